/*
 * Checks GameMenu's static layout look-ups and drawing helpers right after Phone.boot, before any
 * menu is opened. It covers the panel rectangles, per-menu rectangles, one drawn layer, and text
 * measured and drawn on a 240x320 offscreen image.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The layout look-ups for other screens answer from the shipped data.
 */
@RunWith(FreshGame.class)
public class LayoutTest {

   /**
    * Masking the alpha byte gives plain 0xRRGGBB, the same form Phone.pixel returns.
    */
   static int pixel(Image image, int x, int y) {
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0] & 0xffffff;
   }

   @Test
   public void lookUpsAnswerFromTheData() throws Exception {
      Phone.boot();
      int[][] panel = GameMenu.getPanelRects();
      assertArrayEquals(new int[] { -1, 30, 108, 180, 20 }, panel[0]);
      assertArrayEquals(new int[] { -1, 30, 132, 180, 60 }, panel[1]);
      assertArrayEquals(new int[] { -1, 30, 196, 180, 20 }, panel[2]);
      assertArrayEquals(new int[] { -1, 20, 100, 200, 120 }, GameMenu.getRectAt(GameMenu.MENU_NEW, 0));
      // MENU_MORE index 0 and index 3 share one array object.
      assertSame(GameMenu.getRectAt(GameMenu.MENU_MORE, 0), GameMenu.getRectAt(GameMenu.MENU_MORE, 3));
      assertNull(GameMenu.getRectAt(GameMenu.MENU_SOUND, 4));
      Image image = Image.createImage(240, 320);
      Graphics graphics = image.getGraphics();
      // A new MIDP Graphics draws in black, so this fill makes every pixel 0 before the layer is
      // drawn.
      graphics.fillRect(0, 0, 240, 320);
      GameMenu.drawLayer(graphics, GameMenu.MENU_CONTINUE);
      assertNotEquals(0, pixel(image, 120, 160));
      assertEquals(0, pixel(image, 10, 10));
      // The results step by 19: 38 for two lines, where '&' splits the text, and 57 for three
      // lines when eight characters wrap in width 45.
      assertEquals(38, GameMenu.drawTextBlock(graphics, "一行&二行", 0, 0, 0, 100, 100, Graphics.TOP | Graphics.LEFT));
      assertEquals(57, GameMenu.drawTextBlock(graphics, "一二三四五六七八", 0, 0, 0, 45, 100, Graphics.TOP | Graphics.LEFT));
      GameMenu.drawCenteredText(graphics, "12/3", 100, 250, 0);
      // Four points 7 apart from x 103 must be inked and x 130 must not, which bounds where the
      // centred text ends.
      for (int i = 0; i < 4; i++) {
         assertNotEquals(0, pixel(image, 103 + 7 * i, 253));
      }
      assertEquals(0, pixel(image, 130, 253));
   }
}
