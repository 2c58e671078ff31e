// A stand-in for the game's score server (scores.example and app.example, port 11014), not the
// real one. It speaks ServerConnection's framing: a 2-byte little-endian length that counts
// itself, then a 2-byte command; the reply code is the command + 1 with its status byte at
// offset 2 (offsets below are after the length). Players are kept in memory by name.
//   256 login:   2 name(12) 14 id(2) 16 version tag(4)             -> 257, status 1
//   258 record:  2 name(30) 32 id 33 type 34 count 35 fields        -> 259, status 1
//                (each field is an index byte and an 8-byte long; the record belongs to the
//                player who logged in, as the game sends the name "NONE")
//   336 upload:  2 type 3 name(11) 14 fields, if any, as above      -> 337, status 1, byte 3:
//                0 accepted, 1 refused because the name is already held
//   272 ranking: 2 pair count, pairs (field, 0 high first / 1 low first), value count, values,
//                then 4 bytes of which the last is the most records wanted
//                -> 273, status 1, 3 caller's rank(4), 8 record count, records from 9:
//                name(30), a zero byte, rank(4), then a long for each value asked for
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	static final Map<String, long[]> players = new HashMap<String, long[]>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 11014;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("score server stand-in on port " + port);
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
		String player = "";
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			int low;
			while ((low = in.read()) >= 0) {
				byte[] request = new byte[(low | in.readUnsignedByte() << 8) - 2];
				in.readFully(request);
				int command = (request[0] & 255) | (request[1] & 255) << 8;
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				put(reply, command + 1, 2);
				reply.write(1);
				synchronized (players) {
					if (command == 256) {
						player = text(request, 2, 12);
					} else if (command == 258) {
						store(player, request, 35);
					} else if (command == 336) {
						String name = text(request, 3, 11);
						boolean held = players.containsKey(name);
						if (!held) {
							store(name, request, 14);
						}
						reply.write(held ? 1 : 0);
					} else if (command == 272) {
						rank(request, player, reply);
					} else {
						reply = new ByteArrayOutputStream();
						put(reply, command + 1, 2);
						reply.write(0);
					}
				}
				System.out.println(command + " from " + player);
				byte[] body = reply.toByteArray();
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				put(frame, body.length + 2, 2);
				frame.write(body, 0, body.length);
				out.write(frame.toByteArray());
				out.flush();
			}
		} catch (IOException e) {
			System.out.println("connection ended: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	// Keeps the fields (an index byte and an 8-byte long each) from offset to the end
	static void store(String name, byte[] request, int offset) {
		long[] fields = players.get(name);
		if (fields == null) {
			fields = new long[10];
			players.put(name, fields);
		}
		for (; offset + 9 <= request.length; offset += 9) {
			fields[request[offset]] = number(request, offset + 1, 8);
		}
	}

	static void rank(final byte[] request, String player, ByteArrayOutputStream reply) {
		final int pairs = request[2];
		int valueCount = request[3 + pairs * 2];
		int values = 4 + pairs * 2;
		List<String> names = new ArrayList<String>(players.keySet());
		Collections.sort(names, new Comparator<String>() {
			public int compare(String a, String b) {
				for (int i = 0; i < pairs; i++) {
					int field = request[3 + i * 2];
					int order = Long.compare(players.get(a)[field], players.get(b)[field]);
					if (order != 0) {
						return request[4 + i * 2] == 1 ? order : -order;
					}
				}
				return a.compareTo(b);
			}
		});
		int count = Math.min(names.size(), request[request.length - 1]);
		put(reply, names.indexOf(player) + 1, 4);
		reply.write(0);
		reply.write(count);
		for (int i = 0; i < count; i++) {
			byte[] name = names.get(i).getBytes();
			int length = Math.min(name.length, 30);
			reply.write(name, 0, length);
			for (int n = length; n < 31; n++) {
				reply.write(0);
			}
			put(reply, i + 1, 4);
			for (int v = 0; v < valueCount; v++) {
				put(reply, players.get(names.get(i))[request[values + v]], 8);
			}
		}
	}

	static void put(ByteArrayOutputStream out, long value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((int) (value >>> (i * 8)) & 255);
		}
	}

	static long number(byte[] data, int offset, int bytes) {
		long value = 0;
		for (int i = bytes - 1; i >= 0; i--) {
			value = value << 8 | (data[offset + i] & 255);
		}
		return value;
	}

	static String text(byte[] data, int offset, int length) {
		return new String(data, offset, length).trim();
	}
}
