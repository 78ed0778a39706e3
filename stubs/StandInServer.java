/*
 * A stand-in for the game's servers, which lie outside the client: one process that builds the
 * small world's cache (SmallWorld, written from code into a folder) and listens where the
 * application start connects, 127.0.0.1 on ports 40000+world and 50000+world. The first byte of
 * each connection says which server it is for: the update server's handshake (UpdateServer) or
 * the login's (LoginServer, which hands a good login on to GameServer).
 *
 *     java -cp target/classes StandInServer <world> <password> [cache folder]
 */

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class StandInServer {

	public static void main(String[] args) throws IOException {
		int world = args.length > 0 ? Integer.parseInt(args[0]) : 1;
		String password = args.length > 1 ? args[1] : "password";
		File cache = new File(args.length > 2 ? args[2] : "target/small-world");
		SmallWorld.build(cache);
		UpdateServer updates = new UpdateServer(cache);
		LoginServer logins = new LoginServer(password);
		for (int port : new int[] {40000 + world, 50000 + world}) {
			ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			Thread thread = new Thread(() -> accept(server, updates, logins), "stand-in " + port);
			thread.start();
		}
		System.out.println("stand-in servers for world " + world + " on ports " + (40000 + world) + " and " + (50000 + world));
	}

	private static void accept(ServerSocket server, UpdateServer updates, LoginServer logins) {
		while (true) {
			try {
				Socket socket = server.accept();
				socket.setTcpNoDelay(true);
				new Thread(() -> serve(socket, updates, logins), "stand-in connection").start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void serve(Socket socket, UpdateServer updates, LoginServer logins) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			int opcode = in.readUnsignedByte();
			if (opcode == UpdateServer.HANDSHAKE) {
				updates.serve(in, out);
			} else {
				logins.serve(opcode, in, out);
			}
		} catch (IOException e) {
			System.out.println("stand-in: connection closed: " + e);
		}
	}
}
