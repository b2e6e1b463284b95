import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game on MicroEmulator's 240x320 phone with no window. The frame loop's thread is stopped, and
 * the test runs the loop's frames itself.
 */
final class Phone {

   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
   static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

   static GameMIDlet midlet;

   //开机并启动游戏
   static void boot() throws Exception {
      Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml" });
      start();
   }

   private static void start() throws Exception {
      midlet = new GameMIDlet();
      MIDletBridge.setCurrentMIDlet(midlet);
      midlet.startApp();
      midlet.canvas.running = false;
      midlet.canvas.loop.join();
   }

   //关机再开：存储保留，静态状态如同新的虚拟机
   static void restart() throws Exception {
      for (int i = 0; i < 15; i++) {
         GameMenu.goBack();
      }
      GameCanvas.gameLoaded = false;
      start();
   }

   static void frames(int n) {
      for (int i = 0; i < n; i++) {
         midlet.canvas.step();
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
