import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Test;

/**
 * The licence check on screen 11, between the splash and the sound question, in the states the
 * stand-in and the network give: none of them passes, and only key 1 leaves a refusal (for the
 * outro and the end of the MIDlet).
 */
public class LicenceTest {
	/**
	 * The port the server script announces and the two socket tests bind.
	 */
	static final int PORT = 8093;
	GameHarness game;
	Process server;

	@After
	public void stop() throws InterruptedException {
		if (game != null) {
			game.stop();
		}
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	/** Starts the game with the built jad's device id and product code and waits for the check's answer. */
	void check() throws Exception {
		game = GameHarness.start("--propertiesjad", "target/baseball2007.jad");
		// The answer is taken as in once screen 11 has run more than two ticks.
		game.waitFor("licence answer", () -> game.i("screenId") == 11 && game.i("screenTicks") > 2);
	}

	int state() {
		Object auth = game.get("SplashScreen.auth");
		try {
			return GameHarness.field(auth.getClass(), "state").getInt(auth);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	void refusedUntilKey1() throws Exception {
		// -3 is the refused state, reached again after the 0x9003 reply below.
		assertEquals(-3, state());
		// Fire, a soft key and other digits must leave screen 11 as it is.
		game.keys('2', -20, -22, '0');
		game.frames(3);
		assertEquals(11, game.i("screenId"));
		game.key('1');
		game.waitFor("outro", () -> game.i("screenId") == 250);
	}

	@Test
	public void theStandInRefuses() throws Exception {
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LicenseServer.java").start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// readLine blocks until the server prints its ready line, so the check cannot connect
		// before the server listens.
		assertEquals("licence server stand-in on port 8093", out.readLine());
		check();
		assertTrue(out.readLine().contains("device 123456789012345 product BASEBALL: refused"));
		refusedUntilKey1();
	}

	@Test
	public void noServerIsARefusal() throws Exception {
		// The port is bound and released at once, so the connection finds nothing listening.
		new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress()).close();
		check();
		refusedUntilKey1();
	}

	/** Code -1 is neither valid nor a refusal, so it offers a retry; the retry's 0x9003 reply is refused. */
	@Test
	public void aReplyOtherThan0x9002IsRefused() throws Exception {
		try (ServerSocket peer = new ServerSocket(PORT, 2, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				for (int message : new int[] { 0x9002, 0x9003 }) {
					try (Socket socket = peer.accept()) {
						socket.getInputStream().read(new byte[204]);
						// Eight bytes, little-endian: length 8, the message type, then code -1 for
						// the first reply and 0 for the second.
						socket.getOutputStream().write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
								.putShort((short) 8).putShort((short) message).putInt(message == 0x9002 ? -1 : 0).array());
					} catch (Exception e) {
						;
					}
				}
			}).start();
			check();
			// -1 is the code just sent, neither valid nor refused, so a retry is offered.
			assertEquals(-1, state());
			game.key('1');
			game.waitFor("second answer", () -> game.i("screenTicks") > 2 && state() == -3);
		}
		refusedUntilKey1();
	}
}
