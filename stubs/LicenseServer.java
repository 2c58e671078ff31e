// A stand-in for the game's licence server (license.example, port 8093), not the real one. It
// reads LicenseChecker's request (a 2-byte little-endian length that counts itself, message
// 0x9001, device id(100), product code(100)) and always refuses: it answers message 0x9002 with
// the 4-byte code 2, which LicenseChecker.readResponse maps to STATE_INVALID.
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LicenseServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("licence server stand-in on port " + port);
		while (true) {
			final Socket socket = server.accept();
			new Thread() {
				public void run() {
					serve(socket);
				}
			}.start();
		}
	}

	static void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] request = new byte[(in.readUnsignedByte() | in.readUnsignedByte() << 8) - 2];
			in.readFully(request);
			System.out.println("licence request 0x" + Integer.toHexString((request[0] & 255) | (request[1] & 255) << 8)
					+ " device " + new String(request, 2, 100).trim() + " product " + new String(request, 102, 100).trim()
					+ ": refused");
			socket.getOutputStream().write(new byte[] { 8, 0, 0x02, (byte) 0x90, 2, 0, 0, 0 });
			socket.getOutputStream().flush();
		} catch (IOException e) {
			System.out.println("connection ended: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
