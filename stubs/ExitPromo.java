import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the operator's "more games" and exit promotion, an ad service that is not part of
 * this game. open() only records the request; draw() paints a plain exit page.
 */
public final class ExitPromo {

   public static int requests;             //打开推广的次数

   public static void open(boolean fromGame) {
      requests++;
   }

   public static void draw(Graphics graphics, int width, int height) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, width, height);
      UnlockTable.drawText(graphics, "感谢游玩", width / 2, height / 2 - 20, Graphics.TOP | Graphics.HCENTER, 0xffffff);
      UnlockTable.drawText(graphics, "更多游戏", 0, height, Graphics.BOTTOM | Graphics.LEFT, 0xffffff);
      UnlockTable.drawText(graphics, "退出", width, height, Graphics.BOTTOM | Graphics.RIGHT, 0xffffff);
   }
}
