import org.microemu.MIDletBridge;

/**
 * Opens the real MIDlet in MicroEmulator's window for trying the game by hand. Once the splash
 * has loaded, it puts the game on screen 1, behind the licence check, as a test does. The MIDlet
 * gets the app properties from the built target/baseball2007.jad, and the emulator's keypad the
 * game's key codes from stubs' game-keys.xml (soft keys, navigation keys and fire).
 */
public class TryGame {
	public static void main(String[] args) throws Exception {
		org.microemu.app.Main.main(new String[] { "--propertiesjad", "target/baseball2007.jad",
				"--device", "org/microemu/device/default/game-keys.xml", "Baseball2007" });
		while (MIDletBridge.getCurrentMIDlet() == null) {
			Thread.sleep(50);
		}
		Class<?> canvas = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("GameCanvas");
		while (canvas.getField("screenId").getInt(null) != 2 || canvas.getField("screenTicks").getInt(null) <= 2) {
			Thread.sleep(50);
		}
		canvas.getMethod("setPendingScreen", int.class).invoke(canvas.getField("driver").get(null), 1);
	}
}
