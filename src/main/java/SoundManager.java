import javax.microedition.lcdui.Display;

import app.core.SoundPlayer;

public class SoundManager extends GameCanvas {
   public static SoundPlayer player;
   public static int pendingTrack;
   public static boolean pendingLoop;
   public static int playingTrack;
   public static boolean[] midiFlags;
   public static String wavExtension;
   public static String wavMimeType;

   public SoundManager(Baseball2007 midlet) {
      super(midlet);
      player = new SoundPlayer(30, 0, true);
      pendingTrack = -1;
      playingTrack = -1;
   }

   public void setPendingTrack(int track, boolean loop) {
      pendingTrack = track;
      pendingLoop = loop;
   }

   public void stopPlayback() {
      playingTrack = -1;
      player.stop();
   }

   public void pausePlayback() {
      player.releaseFinished();
   }

   public void resumeTrack() {
      if(playingTrack >= 0) {
         this.setPendingTrack(playingTrack, true);
      }

   }

   /**
    * A pending request is played only while enabled is non-zero, and is cleared after one attempt.
    */
   public void playPending(int enabled) {
      if(enabled != 0) {
         if(pendingTrack != -1) {
            int track = pendingTrack;
            boolean loop = pendingLoop;
            // The current track is stopped before the new one loads, so only one plays at a time.
            this.stopPlayback();
            if(!this.loadTrack(track)) {
               ;
            }

            player.requestPlay(track, loop);
            // Only looping tracks are remembered, so resumeTrack restarts background music but
            // never a one-shot effect.
            if(loop) {
               playingTrack = track;
               loopingTrack = track;
            } else {
               playingTrack = -1;
               loopingTrack = -1;
            }

            pendingTrack = -1;
         }
      }
   }

   public void setCurrentTrack(int track) {
      loopingTrack = track;
      playingTrack = track;
   }

   // Tracks flagged in midiFlags load as MIDI, the others as WAV
   public boolean loadTrack(int track) {
      // midiFlags has 31 entries; a larger track number throws ArrayIndexOutOfBoundsException.
      if(!midiFlags[track]) {
         // Track 5 loads from "/5.wav" as audio/x-wav.
         String path = (new StringBuffer()).append("/").append(track).append(".").append(wavExtension).toString();
         player.preload(path, track, wavMimeType, 0);
      } else {
         String path = (new StringBuffer()).append("/").append(track).append(".mid").toString();
         player.preload(path, track, "audio/midi", 0);
      }

      return true;
   }

   public void vibrate(int duration) {
      // The condition 0 != 0 is always false, so this never vibrates.
      if(0 != 0 && GameCanvas.vibrationOn) {
         try {
            Display.getDisplay(midlet).vibrate(duration);
         } catch (Exception e) {
            ;
         }
      }

   }

   public void stopVibration() {
      if(0 != 0) {
         try {
            Display.getDisplay(midlet).vibrate(0);
         } catch (Exception e) {
            ;
         }
      }

   }

   public void setVolume(int volume) {
      if(player != null) {
         player.setVolume(volume);
      }
   }

   public int getPlayingTrack() {
      return player.getNowPlayingIndex();
   }

   static {
      midiFlags = new boolean[]{true, true, true, true, true, false, true, true, true, true, true, true, true, true,
            true, true, false, false, false, false, false, false, false, false, false, false, false, false, false,
            false, false};
      wavExtension = "wav";
      wavMimeType = "audio/x-wav";
   }
}
