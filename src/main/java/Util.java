import javax.microedition.lcdui.Graphics;

//绘图与数学工具
public final class Util {

   //描边文字
   public static void drawBorderedText(Graphics graphics, String text, int x, int y, int anchor, int color, int borderColor) {
      graphics.setFont(Fonts.main);
      graphics.setColor(borderColor);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x, y - 1, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.setColor(color);
      graphics.drawString(text, x, y, anchor);
   }

   /**
    * Direction of (dx, dy) in whole degrees, 0 to 359, y pointing down: 90 is straight down. CLDC
    * has no atan, so it uses atan(t) = t / (1 + 0.28t^2) on the smaller over the larger side.
    */
   public static int angle(int dx, int dy) {
      if (dx == 0 && dy == 0) {
         return 0;
      }
      double ax = Math.abs(dx);
      double ay = Math.abs(dy);
      double t = Math.min(ax, ay) / Math.max(ax, ay);
      double r = t / (1 + 0.28 * t * t);
      if (ay > ax) {
         r = Math.PI / 2 - r;
      }
      if (dx < 0) {
         r = Math.PI - r;
      }
      if (dy < 0) {
         r = -r;
      }
      return ((int)Math.floor(Math.toDegrees(r) + 0.5) + 360) % 360;
   }

   public static int cosMul(int length, int degrees) {
      return (int)Math.floor(length * Math.cos(Math.toRadians(degrees)) + 0.5);
   }

   public static int sinMul(int length, int degrees) {
      return (int)Math.floor(length * Math.sin(Math.toRadians(degrees)) + 0.5);
   }

   public static int distance(int dx, int dy) {
      return (int)Math.sqrt(dx * dx + dy * dy);
   }
}
