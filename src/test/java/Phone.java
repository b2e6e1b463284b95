/*
 * Boots MicroEmulator headless with its large device once per process, then creates a GameMIDlet
 * and stops its canvas thread. Frames then advance only when a test calls frames or press. Each
 * ticked frame that asks to be painted is drawn into screen, which pixel samples. boot clears
 * every record store, while restart keeps them to act as a power cycle. menu reads GameMenu's
 * private statics by reflection.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * The game on MicroEmulator's 240x320 phone with no window. The frame loop's thread is stopped, and
 * the test runs the loop's frames itself, each painted by the canvas into an image of the screen.
 */
final class Phone {

   /**
    * press(char) sends digits, '*' and '#' as their character codes, beside these negative key
    * codes.
    */
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
   static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
   static final int PLAY = 0x203040, NOTICE = 16050123;      //游戏背景，提示框底色

   static GameMIDlet midlet;
   static Image screen;

   //开机（同一进程里只开一次，存储清空）并启动游戏
   static void boot() throws Exception {
      // The device outlives the per-test class reload, so Headless is started only while none
      // exists.
      if (DeviceFactory.getDevice() == null) {
         Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml" });
      }
      screen = Image.createImage(240, 320);
      String[] stores = RecordStore.listRecordStores();
      // listRecordStores returns null when the suite has no stores, hence the null check.
      for (int i = 0; stores != null && i < stores.length; i++) {
         RecordStore.deleteRecordStore(stores[i]);
      }
      start();
   }

   private static void start() throws Exception {
      midlet = new GameMIDlet();
      MIDletBridge.setCurrentMIDlet(midlet);
      midlet.startApp();
      // Clearing running and joining ends the canvas's own loop thread, so only frames() advances
      // the game; running is set back once the thread is gone.
      midlet.canvas.running = false;
      midlet.canvas.loop.join();
      midlet.canvas.running = true;
   }

   //关机再开：存储保留，静态状态如同新的虚拟机
   static void restart() throws Exception {
      // Fifteen goBack calls back out of the menus before the new MIDlet starts. gameLoaded is a
      // GameCanvas static, so it is cleared by hand.
      for (int i = 0; i < 15; i++) {
         GameMenu.goBack();
      }
      GameCanvas.gameLoaded = false;
      start();
   }

   static void frames(int n) {
      for (int i = 0; i < n; i++) {
         // Only frames where tick returns true are painted, so pixel shows the last painted frame,
         // which can be older than the last tick.
         if (midlet.canvas.tick()) {
            midlet.canvas.paint(screen.getGraphics());
         }
      }
   }

   //按键，走一帧
   static void press(int keyCode) {
      midlet.canvas.keyPressed(keyCode);
      frames(1);
   }

   static void press(char key) {
      press((int)key);
   }

   //上一帧画面的像素
   static int pixel(int x, int y) {
      int[] rgb = new int[1];
      screen.getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0] & 0xffffff;
   }

   //GameMenu 的内部状态
   static Object menu(String field) throws Exception {
      // getDeclaredField sees only fields declared in GameMenu, and get(null) needs them to be
      // static.
      Field f = GameMenu.class.getDeclaredField(field);
      f.setAccessible(true);
      return f.get(null);
   }

   //开机到标题接受按键
   static void toTitle() throws Exception {
      boot();
      frames(120);
   }

   //新游戏进入游戏中
   static void newGame() throws Exception {
      toTitle();
      press(FIRE);
      frames(20);
   }
}
