import javax.microedition.lcdui.Canvas;

/**
 * Key state as bits. 1 up (also key 2), 2 down (also key 8), 4 left (also key 4), 8 right (also
 * key 6), 0x80 fire, 0x4000 key 5, 0x1000 left soft, 0x2000 right soft, 0x8000 clear, and free
 * bits for keys 0, 1, 3, 7, * and #. A press is taken in at the start of the next frame and counts
 * until clear().
 */
public final class Input {

   public static final int KEY_0     = 0x10;
   public static final int KEY_1     = 0x20;
   public static final int KEY_3     = 0x40;
   public static final int KEY_7     = 0x100;
   public static final int KEY_STAR  = 0x200;
   public static final int KEY_POUND = 0x400;
   public static final int SOFT_LEFT  = 0x1000;
   public static final int SOFT_RIGHT = 0x2000;

   private static int pending;          //按下未处理的键
   private static int pressed;          //本帧的键

   //键码转为按键位
   static synchronized void press(int keyCode, int gameAction) {
      int bit = 0;
      switch (keyCode) {
         case Canvas.KEY_NUM0: bit = KEY_0; break;
         case Canvas.KEY_NUM1: bit = KEY_1; break;
         case Canvas.KEY_NUM2: bit = 1; break;
         case Canvas.KEY_NUM3: bit = KEY_3; break;
         case Canvas.KEY_NUM4: bit = 4; break;
         case Canvas.KEY_NUM5: bit = 0x4000; break;
         case Canvas.KEY_NUM6: bit = 8; break;
         case Canvas.KEY_NUM7: bit = KEY_7; break;
         case Canvas.KEY_NUM8: bit = 2; break;
         case Canvas.KEY_STAR: bit = KEY_STAR; break;
         case Canvas.KEY_POUND: bit = KEY_POUND; break;
         case -6: bit = SOFT_LEFT; break;
         case -7: bit = SOFT_RIGHT; break;
         case -8: bit = 0x8000; break;
         default:
            switch (gameAction) {
               case Canvas.UP: bit = 1; break;
               case Canvas.DOWN: bit = 2; break;
               case Canvas.LEFT: bit = 4; break;
               case Canvas.RIGHT: bit = 8; break;
               case Canvas.FIRE: bit = 0x80; break;
               default: break;
            }
      }
      pending |= bit;
   }

   //帧开始时取入按键
   static synchronized void poll() {
      pressed |= pending;
      pending = 0;
   }

   public static boolean isPressed(int mask) {
      return (pressed & mask) != 0;
   }

   public static void clear() {
      pressed = 0;
   }
}
