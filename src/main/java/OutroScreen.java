import javax.microedition.lcdui.Graphics;

class OutroScreen extends GameCanvas {
   public static SpriteSheet outroSprite;
   long startTime;

   public OutroScreen(Baseball2007 midlet) {
      super(midlet);
      // The start time is set on construction, so the three seconds count from when this screen is
      // created.
      outroSprite = this.loadSprite("outro");
      this.startTime = System.currentTimeMillis();
   }

   // Shows the outro for three seconds, then closes the application
   public void renderOutro(Graphics graphics) {
      GraphicsUtil.fillRect(graphics, 0, 0, screenWidth, screenHeight, 0);
      // The first frame is centred horizontally, 20 pixels above the middle; the second sits near
      // the bottom.
      outroSprite.drawFrame(graphics, halfWidth - outroSprite.getFrameWidth(0) / 2, halfHeight - 20, 0);
      outroSprite.drawFrame(graphics, halfWidth - outroSprite.getFrameWidth(1) / 2, screenHeight - 20, 1);
      // Once more than 3000 ms have passed, the next render ends the application.
      if(System.currentTimeMillis() - this.startTime > 3000L) {
         midlet.destroyApp(true);
      }

   }
}
