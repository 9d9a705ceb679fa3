// A plain stand-in for the game's dedicated server, not the server itself: it answers the remote console client over XML-RPC.
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.UUID;

import org.apache.xmlrpc.webserver.WebServer;

public class RconServer {
	MessageDigest md5;
	String password, challenge;
	boolean authorized;

	public static WebServer start(int port, String password) throws Exception {
		RconServer rcon = new RconServer();
		rcon.md5 = MessageDigest.getInstance("MD5");
		rcon.password = password;
		WebServer server = new WebServer(port);
		// the client's calls are whole strings, so every method name comes here
		server.getXmlRpcServer().setHandlerMapping(name -> request -> rcon.call(name));
		server.start();
		return server;
	}

	synchronized String call(String name) {
		if (name.equals("challenge")) {
			authorized = false;
			return challenge = UUID.randomUUID().toString();
		}
		if (name.startsWith("authenticate ")) {
			String digest = HexFormat.of().formatHex(md5.digest((challenge + ":" + password).getBytes()));
			authorized = challenge != null && name.equals("authenticate " + digest);
			return authorized ? "authorized" : "not authorized";
		}
		return authorized ? "received: " + name : "not authorized";
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]);
	}
}
