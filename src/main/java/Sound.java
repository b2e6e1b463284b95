/*
 * Keeps one MMAPI player at a time. play closes the previous one first, and any failure leaves no
 * player. The on/off setting is a single byte in record 1 of the "sound" store, read once at start
 * and written by saveSetting.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Sound on or off, saved in its own record store, and the tunes played through MMAPI. A phone
 * whose audio fails plays nothing; the game goes on.
 */
public final class Sound {

   private static final String STORE = "sound";
   /**
    * play indexes this array by id.
    */
   private static final String[] TUNES = { "/title.mid" };

   private static boolean on = true;
   static Player player;             //正在播放的声音

   public static boolean isOn() {
      return on;
   }

   public static void turnOn() {
      on = true;
   }

   public static void turnOff() {
      on = false;
      stop();
   }

   //播放声音
   public static void play(int id) {
      if (!on) {
         return;
      }
      // Closing the old player first keeps at most one tune playing.
      stop();
      try {
         InputStream stream = Sound.class.getResourceAsStream(TUNES[id]);
         player = Manager.createPlayer(stream, "audio/midi");
         player.start();
      } catch (Throwable e) {
         player = null;
      }
   }

   private static void stop() {
      if (player != null) {
         try {
            player.close();
         } catch (Throwable e) {
         }
         player = null;
      }
   }

   public static void saveSetting() {
      try {
         GameCanvas.writeRecord(STORE, new byte[] { (byte)(on ? 1 : 0) });
      } catch (Exception e) {
      }
   }

   //启动时读取声音设置，没有设置时为开
   static void loadSetting() {
      try {
         RecordStore store = RecordStore.openRecordStore(STORE, true);
         // An empty store means sound on; otherwise any nonzero first byte means on.
         on = store.getNumRecords() == 0 || store.getRecord(1)[0] != 0;
         store.closeRecordStore();
      } catch (Exception e) {
      }
   }
}
