import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Baseball2007 extends MIDlet {
   private GameCanvas canvas;
   private Display display = Display.getDisplay(this);

   public Baseball2007() {
      this.canvas = new GameCanvas(this);
   }

   public void startApp() {
      // The game starts only once; a later resume keeps the running canvas as it is.
      if(!GameCanvas.started) {
         this.canvas.setScreen(2);
         this.canvas.setPendingScreen(2);
         this.canvas.startGame();
         this.display.setCurrent(this.canvas);
      }

   }

   public void pauseApp() {
      if(GameCanvas.driver != null) {
         GameCanvas.driver.pauseIfRunning();
      }

   }

   public void destroyApp(boolean unconditional) {
      // Shared static state is dropped before notifying the platform, so a new instance starts
      // from scratch.
      GameCanvas.initialized = false;
      GameCanvas.backBuffer = null;
      GameCanvas.backGraphics = null;
      this.notifyDestroyed();
   }
}
