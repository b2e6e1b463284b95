/*
 * Starts a new game and checks the in-play screen by sampling pixels and reading the Player,
 * Inventory, GameCanvas and GameMenu statics. It covers the status bar, the * and # hotkey items,
 * the map panel the '0' key slides in and out, and the pause menu. titleReads checks the map
 * panel's title by drawing the expected text with the same Util helper on a blank image.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * In play: the status bar, the hotkeys, the map panel and the pause menu.
 */
@RunWith(FreshGame.class)
public class PlayTest {

   @Test
   public void theStatusBarShowsBarsHotkeysSkillsAndSoftKeys() throws Exception {
      Phone.newGame();
      // The full-bar colour is sampled at x 60, and later checks compare other points with it.
      int bar = Phone.pixel(60, 10);
      assertEquals(bar, Phone.pixel(130, 10));               // full HP
      assertEquals(Phone.pixel(60, 20), Phone.pixel(130, 20)); // full MP
      assertNotEquals(bar, Phone.pixel(60, 31));             // no experience yet
      assertEquals(bar, Phone.pixel(160, 12));               // no hotkey item
      // At HP 60 of 120, x 130 on the HP bar turns empty, and experience 50 fills the row at y 31
      // up to x 60.
      Player.current.stats[2] = 60;
      Player.current.stats[4] = 30;
      Player.current.stats[10] = 50;
      Inventory.starItem = Inventory.find(0);
      // Skill 0 goes into the first slot, whose icon is sampled at x 55 between y 40 and y 51.
      Player.current.learn(0);
      Phone.frames(1);
      assertEquals(bar, Phone.pixel(60, 10));
      assertNotEquals(bar, Phone.pixel(130, 10));            // half the HP bar is empty
      assertNotEquals(Phone.pixel(60, 20), Phone.pixel(130, 20));
      assertEquals(Phone.pixel(60, 31), Phone.pixel(60, 10));
      assertNotEquals(bar, Phone.pixel(160, 12));            // the * item's icon
      assertEquals(Phone.pixel(55, 40), Phone.pixel(55, 51));
      // The overlay shows at MP 9 and is gone at 10, so 10 is the skill's cost and an equal MP
      // counts as enough.
      Player.current.stats[4] = 9;
      Phone.frames(1);
      assertNotEquals(Phone.pixel(55, 40), Phone.pixel(55, 51));  // MP below the cost: the overlay
      Player.current.stats[4] = 10;
      Phone.frames(1);
      assertEquals(Phone.pixel(55, 40), Phone.pixel(55, 51));
      assertNotEquals(Phone.PLAY, Phone.pixel(10, 310));           // soft key labels
      assertNotEquals(Phone.PLAY, Phone.pixel(230, 310));
   }

   @Test
   public void starAndPoundUseTheirItems() throws Exception {
      Phone.newGame();
      Player.current.stats[2] = 50;
      Player.current.stats[4] = 10;
      Inventory.starItem = Inventory.find(0);
      Inventory.poundItem = Inventory.find(2);
      // '*' uses item 0, lifting HP from 50 to 100 and leaving 2. '#' uses item 2, lifting MP from
      // 10 to 40 and leaving 2.
      Phone.press('*');
      assertEquals(100, Player.current.stats[2]);
      assertEquals(2, Inventory.countOf(0));
      Phone.press('#');
      assertEquals(40, Player.current.stats[4]);
      assertEquals(2, Inventory.countOf(2));
      // Two more uses empty the stack and clear starItem; a further '*' with no hotkey item
      // changes nothing.
      Phone.press('*');
      Phone.press('*');
      assertEquals(120, Player.current.stats[2]);            // never past max HP
      assertNull(Inventory.starItem);                        // used up
      Phone.press('*');
      assertEquals(0, Inventory.countOf(0));
   }

   //画面上与参考文字相同的红色像素
   static boolean titleReads(String title) {
      Image reference = Image.createImage(240, 320);
      // The reference is red text with a white border at the title's spot. Only the 90 by 24
      // region from (150, 86) is compared.
      Util.drawBorderedText(reference.getGraphics(), title, 156, 86, Graphics.TOP | Graphics.LEFT, 0xff0000, 0xffffff);
      int[] px = new int[1];
      for (int y = 86; y < 110; y++) {
         for (int x = 150; x < 240; x++) {
            reference.getRGB(px, 0, 1, x, y, 1, 1);
            // Each pixel must agree on being pure red or not, so different glyphs anywhere in the
            // region fail the match.
            if (((px[0] & 0xffffff) == 0xff0000) != (Phone.pixel(x, y) == 0xff0000)) {
               return false;
            }
         }
      }
      return true;
   }

   @Test
   public void zeroSlidesTheMapInWithTheScenesTitleAndOut() throws Exception {
      Phone.newGame();
      // The title is checked for scenes 4 and 13. A title with the wrong number fails, so the
      // number shown follows the scene.
      GameCanvas.scene = 4;
      Phone.press('0');
      // The panel slides in over frames, so right after the press the left edge still shows play;
      // forty frames later it is in place.
      assertEquals(Phone.PLAY, Phone.pixel(20, 150));
      Phone.frames(40);
      assertEquals(10440704, Phone.pixel(20, 150));          // the frame in place
      assertTrue(titleReads("晨曦之道4"));
      assertFalse(titleReads("晨曦之道3"));
      Phone.press('0');
      // exitRequested stays set while the panel slides out and is cleared within sixty frames.
      assertTrue(GameMenu.exitRequested);
      Phone.frames(60);
      assertFalse(GameMenu.exitRequested);
      assertEquals(Phone.PLAY, Phone.pixel(20, 150));
      GameCanvas.scene = 13;
      Phone.press('0');
      Phone.frames(40);
      assertTrue(titleReads("黑暗之林1"));
   }

   @Test
   public void thePauseMenuContinuesTogglesSoundHelpsAndGoesBackToTheTitle() throws Exception {
      Phone.newGame();
      // Soft left opens the pause menu, whose box at (120, 300) is NOTICE; DOWN steps through
      // continue, sound, help and back to the title.
      Phone.press(Phone.SOFT_LEFT);
      Phone.frames(1);
      assertEquals(Phone.NOTICE, Phone.pixel(120, 300));
      Phone.press(Phone.FIRE);
      Phone.frames(1);
      assertEquals(Phone.PLAY, Phone.pixel(120, 200));
      Phone.press(Phone.SOFT_LEFT);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      assertFalse(Sound.isOn());
      Phone.press(Phone.FIRE);
      assertTrue(Sound.isOn());
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      Phone.frames(1);
      assertEquals(0, Phone.pixel(120, 300));                // help
      Phone.press(Phone.SOFT_RIGHT);
      Phone.frames(1);
      assertEquals(Phone.NOTICE, Phone.pixel(120, 300));
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      Phone.frames(1);
      // Going back to the title asks first. Soft right cancels to the menu, FIRE asks again, and
      // soft left confirms.
      assertEquals(Phone.NOTICE, Phone.pixel(120, 95));            // "未保存的进度将丢失！"
      Phone.press(Phone.SOFT_RIGHT);
      Phone.frames(1);
      assertNotEquals(Phone.NOTICE, Phone.pixel(120, 95));         // the menu again
      Phone.press(Phone.FIRE);
      Phone.press(Phone.SOFT_LEFT);
      Phone.frames(1);
      assertEquals(0x404040, Phone.pixel(120, 80));          // the title
      // Ten frames let the title take keys again before FIRE starts a new game.
      Phone.frames(10);
      Phone.press(Phone.FIRE);
      Phone.frames(20);
      assertEquals(Phone.PLAY, Phone.pixel(120, 200));             // and a new game from it
   }
}
