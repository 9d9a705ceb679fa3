/*
 * Starts one XML-RPC console server for the whole class on a free port with a known password. Each
 * test runs the client's main with captured standard output and checks the printed text.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.xmlrpc.webserver.WebServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import calvirix.Main;

public class RconTest {
	static WebServer server;
	static String host;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port, and getPort reports the one actually bound.
		server = RconServer.start(0, "secret");
		host = "localhost:" + server.getPort();
	}

	@AfterClass
	public static void stop() {
		server.shutdown();
	}

	static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			Main.main(args);
		} finally {
			// Restoring in finally keeps a throwing main from leaving output redirected for later
			// tests.
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void sendsTheJoinedCommandOnceAuthorized() {
		String out = run(host, "secret", "sv_say", "hi");
		// The trailing space after "hi" is part of the command the server echoed back.
		assertTrue(out, out.matches("(?s).*Challenge: [-0-9a-f]+\n.*result: authorized\nreceived: sv_say hi \n"));
	}

	@Test
	public void checkedMistakes() {
		assertTrue(run(host, "secret").startsWith("usage: "));
		// a refused password ends the run at its result line, so no command is sent
		assertTrue(run(host, "wrong", "status").endsWith("result: not authorized\n"));
		// Nothing is expected to listen on port 1, so the failed call's printed text names
		// XmlRpcException.
		assertTrue(run("localhost:1", "secret", "status").contains("XmlRpcException"));
	}
}
