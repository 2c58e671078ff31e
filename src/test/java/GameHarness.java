import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the real MIDlet on MicroEmulator's MIDP implementation without a window. Each harness
 * loads the emulator in a class loader of its own, and the emulator loads the MIDlet in another,
 * so every test starts from the game's initial static state and an empty in-memory record store;
 * restart() starts a new MIDlet on the same record store. State is read and set by name through
 * reflection.
 */
public class GameHarness {
	static final String[] KEEP = { "java.", "javax.", "sun.", "jdk.", "org.junit.", "org.hamcrest." };

	final ClassLoader loader;
	final Object emulator;
	Object midlet;

	GameHarness(String... options) throws Exception {
		List<URL> urls = new ArrayList<URL>();
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// Test classes are left out, and the platform loader is the parent, so the game and
			// emulator classes load afresh here and each harness gets its own static state.
			if (!path.contains("test-classes")) {
				urls.add(new File(path).toURI().toURL());
			}
		}
		urls.add(new File("stubs").toURI().toURL());
		loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		// Code that looks up classes through the context loader then finds the emulator's.
		Thread.currentThread().setContextClassLoader(loader);
		Class<?> headless = loader.loadClass("org.microemu.app.Headless");
		Object app = headless.getDeclaredConstructor().newInstance();
		emulator = field(headless, "emulator").get(app);
		List<String> args = new ArrayList<String>();
		// "--rms memory" keeps the record store in memory.
		args.add("--rms");
		args.add("memory");
		args.addAll(java.util.Arrays.asList(options));
		args.add("Baseball2007");
		Object device = loader.loadClass("org.microemu.app.util.DeviceEntry")
				.getConstructor(String.class, String.class, String.class, boolean.class, boolean.class)
				.newInstance("Default device", null, "org/microemu/device/default/game-keys.xml", true, false);
		emulator.getClass().getMethod("initParams", List.class, device.getClass(), Class.class).invoke(emulator, args,
				device, loader.loadClass("org.microemu.device.j2se.J2SEDevice"));
		launch();
	}

	/**
	 * Starts the MIDlet and waits until the splash screen has loaded the game's resources. Options
	 * go to the emulator, e.g. "--propertiesjad" with a jad of app properties.
	 */
	public static GameHarness start(String... options) throws Exception {
		GameHarness game = new GameHarness(options);
		game.waitForSplash();
		return game;
	}

	/** Starts the MIDlet and puts the game on screen 1, behind the licence check, as the check would. */
	public static GameHarness startBehindCheck() throws Exception {
		GameHarness game = start();
		game.call("setPendingScreen", 1);
		game.waitFor("screen 1", () -> game.i("screenId") == 1);
		return game;
	}

	void launch() throws Exception {
		emulator.getClass().getMethod("initMIDlet", boolean.class).invoke(emulator, true);
		Class<?> bridge = loader.loadClass("org.microemu.MIDletBridge");
		// The MIDlet shows on the bridge only once initMIDlet has started it.
		waitFor("MIDlet", () -> invokeStatic(bridge, "getCurrentMIDlet") != null);
		midlet = invokeStatic(bridge, "getCurrentMIDlet");
	}

	void waitForSplash() {
		// Screen 2 is the splash; two ticks on it mean loading is over.
		waitFor("splash loaded", () -> i("screenId") != 2 || i("screenTicks") > 2);
	}

	/** Ends the MIDlet as the phone would and starts a new one on the same record store. */
	public GameHarness restart() throws Exception {
		stop();
		launch();
		waitForSplash();
		return this;
	}

	public void stop() {
		try {
			set("running", false);
			Thread.sleep(300);
			midlet.getClass().getMethod("destroyApp", boolean.class).invoke(midlet, true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses a key and waits until the game loop has taken it. */
	public void key(int code) {
		call("keyPressed", code);
		// -1000 marks the key slot empty, so the loop has read the key; one more frame lets it act
		// on it.
		waitFor("key " + code, () -> i("pendingKey") == -1000);
		frames(1);
	}

	public void keys(int... codes) {
		for (int code : codes) {
			key(code);
		}
	}

	/** Lets the game loop run about n frames. */
	public void frames(int n) {
		try {
			// About 180 ms a frame.
			Thread.sleep(n * 180L);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the screen takes keys. */
	public void at(int screen) {
		// A screen takes keys after 4 ticks with no message up.
		waitFor("screen " + screen, () -> i("screenId") == screen && i("screenTicks") > 4 && !b("messageShown")
				&& !b("messagePending"));
	}

	public void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, condition, 20000);
	}

	public void waitFor(String what, BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				StringBuilder loop = new StringBuilder();
				// On a timeout the game loop's stack goes into the error to show where it is
				// stuck.
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
					if (java.util.Arrays.toString(stack).contains("GameCanvas.run")) {
						loop.append(java.util.Arrays.toString(stack));
					}
				}
				throw new AssertionError("timed out waiting for " + what + " (screen " + get("screenId") + ", ticks "
						+ get("screenTicks") + ", game loop at " + loop + ")");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The canvas the MIDlet shows; every screen shares GameCanvas's static state. */
	public Object canvas() {
		try {
			return field(midlet.getClass(), "canvas").get(midlet);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A static field, "name" on GameCanvas or "Class.name" on another class. */
	public Object get(String name) {
		try {
			return staticField(name).get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int i(String name) {
		return ((Number) get(name)).intValue();
	}

	public boolean b(String name) {
		return (Boolean) get(name);
	}

	public void set(String name, Object value) {
		try {
			staticField(name).set(null, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Calls a method of the game's canvas (or of the object given first if it is not a String). */
	public Object call(String method, Object... args) {
		return invoke(canvas(), method, args);
	}

	public Object invoke(Object target, String method, Object... args) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// The first method matching name and argument count wins, subclass first, so
				// overloads are not told apart by type. Method.invoke unboxes the arguments.
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(target, args);
					} catch (java.lang.reflect.InvocationTargetException e) {
						// The game's own exception is passed on, not the reflection wrapper.
						throw new RuntimeException(e.getCause());
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException("no method " + method);
	}

	/** A class of the game, as the emulator's MIDlet class loader loaded it. */
	public Class<?> type(String name) {
		try {
			// Loaded through the MIDlet's loader, so the fields read are those of the running
			// game.
			return midlet.getClass().getClassLoader().loadClass(name);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	Field staticField(String name) throws Exception {
		int dot = name.lastIndexOf('.');
		Class<?> c = type(dot < 0 ? "GameCanvas" : name.substring(0, dot));
		return field(c, name.substring(dot + 1));
	}

	static Field field(Class<?> c, String name) throws NoSuchFieldException {
		// Superclasses are searched too, so GameCanvas's statics are found from any screen class.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				;
			}
		}
		throw new NoSuchFieldException(name);
	}

	static Object invokeStatic(Class<?> c, String method) {
		try {
			return c.getMethod(method).invoke(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
