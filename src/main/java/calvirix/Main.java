package calvirix;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class Main {
	public static void main(String[] args) {
		// Host, password and at least one command word are required.
		if (args.length < 3) {
			System.out.println("usage: CrysisRcon <host[:port]> <password> <command args>");
			return;
		}

		// keep a single persistent http connection
		System.setProperty("http.keepAlive", "true");
		System.setProperty("http.maxConnections", "1");

		String hostname = args[0];
		String password = args[1];

		try {
			// setup rcon
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL("http://" + hostname + "/RPC2"));
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(config);

			Object[] params = null;

			// get the challenge
			String challenge = (String)client.execute("challenge", params);
			System.out.println("CrysisRcon Challenge: " + challenge);

			try {
				// md5-hash the challenge + password
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, so a non-ASCII password hashes
				// differently across platforms.
				byte[] hash = md5.digest((challenge + ":" + password).getBytes());

				// convert the hash to a lowercase hex string, high nibble first
				char[] hextable = "0123456789abcdef".toCharArray();
				StringBuffer hexstr = new StringBuffer(hash.length * 2);
				for (int i = 0; i < hash.length; i++) {
					byte b = hash[i];
					b &= 0xf0;
					b >>>= 4;
					// The compound shift sign-extends a negative byte and narrows it back, so this
					// mask is required: 0xf0 becomes -16, the shift leaves -1, and masking yields
					// 15, 'f'.
					b &= 0xf;
					hexstr.append(hextable[b]);
					b = (byte)(hash[i] & 0xf);
					hexstr.append(hextable[b]);
				}
				String digest = new String(hexstr);

				// send the md5-hash and retreive result
				String result = (String)client.execute("authenticate " + digest, params);
				System.out.println("CrysisRcon result: " + result);

				// assume authorisztion worked if result is "authorized" 
				if (!result.equals("authorized")) {
					return;
				}
				
				// join all the given args into one string
				String command = "";
				for (int i = 2; i < args.length; i++) {
					// Each argument gets a trailing space, so the command always ends with one.
					command += args[i] + " ";
				}
				
				// send the command and retreive result
				result = (String)client.execute(command, params);
				System.out.println(result);

			} catch (NoSuchAlgorithmException e) {
				System.out.println(e);
				return;
			}

		} catch (MalformedURLException e) {
			System.out.println(e);
			return;
		} catch (XmlRpcException e) {
			System.out.println(e);
			return;
		}
	}
}
