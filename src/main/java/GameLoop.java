public class GameLoop extends GameCanvas {
   public GameLoop(Baseball2007 midlet) {
      super(midlet);
   }

   public void yieldFrame() {
      try {
         Thread.yield();
         // Yields and then sleeps 200 ms, capping this loop at about five frames per second.
         Thread.sleep(200L);
      } catch (InterruptedException e) {
         ;
      }

   }

   public void onPauseChanged(boolean shown) {
   }

   /**
    * Synchronized with pauseGame so pause and resume cannot interleave on the shared flags.
    */
   synchronized void resumeGame() {
      if(GameCanvas.started) {
         GameCanvas.paused = false;
         if(GameCanvas.soundManager != null) {
            GameCanvas.soundManager.resumeTrack();
         }

         // On screen 200 outside modes 0, 1 and 19, resuming opens the dialog and repaints its
         // 81x82 area above the base line.
         if(GameCanvas.screenId == 200 && GameCanvas.busyState != 1 && GameCanvas.screenTicks > 0 && GameCanvas.panelState != 2 && GameCanvas.gameMode != 0 && GameCanvas.gameMode != 1 && GameCanvas.gameMode != 19) {
            GameCanvas.dialogTicks = 0;
            GameCanvas.busyState = 1;
            this.markAllDirty();
            this.markDirty(GameCanvas.dialogX, GameCanvas.viewTop + GameCanvas.viewHeight - 82, 81, 82);
            GameCanvas.refreshCorner = true;
         }

         // The whole screen is repainted after a resume, because the pause overlay covered it.
         this.markDirty(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }
   }

   synchronized void pauseGame() {
      if(GameCanvas.started) {
         if(!GameCanvas.paused) {
            GameCanvas.paused = true;
            GameCanvas.pauseState = 1;
            if(GameCanvas.soundManager != null) {
               GameCanvas.soundManager.pausePlayback();
            }

            this.markAllDirty();
         }
      }
   }

   public void resumeIfPaused() {
      // Screens 1, 2, 3 and 11 are never paused or resumed here.
      if(GameCanvas.screenId != 2 && GameCanvas.screenId != 11 && GameCanvas.screenId != 1 && GameCanvas.screenId != 3) {
         if(GameCanvas.paused) {
            this.resumeGame();
         }
      }

   }

   public void pauseIfRunning() {
      // Called from pauseApp; screens 1, 2, 3 and 11 are left running.
      if(GameCanvas.screenId != 2 && GameCanvas.screenId != 11 && GameCanvas.screenId != 1 && GameCanvas.screenId != 3) {
         if(!GameCanvas.paused) {
            this.pauseGame();
         }
      }

   }
}
