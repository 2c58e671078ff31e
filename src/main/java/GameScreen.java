import javax.microedition.lcdui.Graphics;

// SKELETON: placeholder so the tree compiles; the in-match screen is being written.
class GameScreen extends GameCanvas {
	public GameScreen(Baseball2007 midlet) {
		super(midlet);
	}

	public void handleKey(int keyCode) {
	}

	public void paintScene(Graphics graphics) {
	}

	public void setState(int id) {
		activeCursorId = id;
		screenTicks = 0;
	}

	public void startTurn() {
	}

	public void updateState() {
	}

	public void reloadAll() {
	}
}
