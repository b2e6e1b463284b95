/*
 * Boots the game on a 240 by 320 canvas and checks the title flow by reading pixels and static
 * flags after key presses and frame steps. The splash must finish before the title takes keys.
 * LEFT and RIGHT move over the title's seven items and wrap at both ends, and FIRE opens the item
 * under the cursor. The last test feeds raw key codes through Input and checks that each maps to
 * one bit for one poll.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

/**
 * The start, the title menu, help and about, sound, more games and exit.
 */
@RunWith(FreshGame.class)
public class TitleTest {

   static final int BLACK = 0;

   //标题上第 i 项的选中框是否亮着
   static boolean selected(int item) {
      // The marker for item i sits at x = 24 + 28 * i on row 255, so item 0 is at 24 and item 6 at
      // 192.
      return Phone.pixel(24 + 28 * item, 255) != BLACK;
   }

   @Test
   public void splashPlaysOverTheTitleThenTheTitleTakesKeys() throws Exception {
      Phone.boot();
      assertEquals(240, Phone.midlet.canvas.getWidth());
      assertEquals(320, Phone.midlet.canvas.getHeight());
      Phone.frames(4);
      assertNotEquals(BLACK, Phone.pixel(75, 125));         // the first picture is in
      assertEquals(BLACK, Phone.pixel(165, 195));           // the last is not
      Phone.press(Phone.FIRE);
      boolean allFour = false;
      // Runs until sfxEnabled turns false or 100 frames pass, and records whether all four corner
      // pictures of the splash were ever lit in the same frame.
      for (int i = 0; i < 100 && GameMenu.sfxEnabled; i++) {
         Phone.frames(1);
         allFour |= Phone.pixel(75, 125) != BLACK && Phone.pixel(165, 125) != BLACK
            && Phone.pixel(75, 195) != BLACK && Phone.pixel(165, 195) != BLACK;
      }
      assertTrue(allFour);
      // The FIRE pressed during the splash must not have reached the title.
      assertFalse(GameMenu.introDone);                      // keys do nothing during the splash
      Phone.frames(1);
      assertFalse(GameMenu.sfxEnabled);
      assertTrue(GameMenu.musicEnabled);
      assertNotEquals(BLACK, Phone.pixel(120, 80));         // the title
      Phone.press(Phone.FIRE);
      assertTrue(GameMenu.introDone);
   }

   @Test
   public void leftAndRightMoveOverSevenItemsAndWrapWhileTheLoopFramesRepeat() throws Exception {
      Phone.toTitle();
      assertTrue(selected(0));
      Phone.press(Phone.LEFT);
      assertTrue(selected(6));
      assertFalse(selected(0));
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.RIGHT);
      assertTrue(selected(1));
      boolean[] lit = new boolean[4];
      for (int i = 0; i < 8; i++) {
         Phone.frames(1);
         for (int k = 0; k < 4; k++) {
            // The four spots sit 48 apart, from x = 48 to 192, and each must light in at least one
            // of the eight frames.
            lit[k] |= Phone.pixel(48 + 48 * k, 223) != BLACK;
         }
         assertEquals(BLACK, Phone.pixel(30, 230));         // the intro played once, at the start
      }
      assertArrayEquals(new boolean[] { true, true, true, true }, lit);
   }

   //从上往下第一行有白字的位置
   static int firstTextRow() {
      // Rows above 40 are skipped; -1 means no white text was found.
      for (int y = 40; y < 300; y++) {
         for (int x = 0; x < 240; x++) {
            if (Phone.pixel(x, y) == 0xffffff) {
               return y;
            }
         }
      }
      return -1;
   }

   @Test
   public void helpAndAboutScrollTheirTextAndCloseWithRightSoft() throws Exception {
      Phone.toTitle();
      for (int i = 0; i < 4; i++) {
         Phone.press(Phone.RIGHT);
      }
      // Four RIGHT presses from item 0 reach item 4, and the RIGHT at the end of each pass moves
      // to item 5.
      for (int item = 4; item <= 5; item++) {
         Phone.press(Phone.FIRE);
         Phone.frames(1);
         int top = firstTextRow();
         Phone.frames(10);
         assertTrue(firstTextRow() < top);
         Phone.press(Phone.SOFT_RIGHT);
         Phone.frames(1);
         // This grey at the title's centre shows the title is drawn again.
         assertEquals(0x404040, Phone.pixel(120, 80));
         assertTrue(selected(item));
         Phone.press(Phone.RIGHT);
      }
   }

   @Test
   public void soundTurnsOnAndOffAndIsReadBackAtTheNextStart() throws Exception {
      Phone.toTitle();
      assertTrue(Sound.isOn());
      for (int i = 0; i < 3; i++) {
         Phone.press(Phone.RIGHT);
      }
      Phone.press(Phone.FIRE);
      assertFalse(Sound.isOn());
      assertNull(Sound.player);
      // The setting is read back on restart, and 120 frames are stepped before the title is
      // pressed again.
      Phone.restart();
      Phone.frames(120);
      assertFalse(Sound.isOn());
      for (int i = 0; i < 3; i++) {
         Phone.press(Phone.RIGHT);
      }
      Phone.press(Phone.FIRE);
      assertTrue(Sound.isOn());
      assertNotNull(Sound.player);                          // sound 0 plays
      Phone.restart();
      assertTrue(Sound.isOn());
   }

   @Test
   public void moreGamesOpensThePromotion() throws Exception {
      Phone.toTitle();
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.FIRE);
      assertEquals(1, ExitPromo.requests);
   }

   @Test
   public void exitAsksShowsTheExitPageAndEndsTheMidlet() throws Exception {
      Phone.toTitle();
      // LEFT wraps from item 0 to item 6, the exit item.
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      assertEquals(BLACK, Phone.pixel(120, 80));            // the question over a black screen
      // Right soft cancels the question and returns to the title; FIRE then asks again and left
      // soft confirms.
      Phone.press(Phone.SOFT_RIGHT);
      Phone.frames(1);
      assertEquals(0x404040, Phone.pixel(120, 80));
      Phone.press(Phone.FIRE);
      Phone.press(Phone.SOFT_LEFT);
      assertTrue(GameCanvas.exitScreen);
      // Left soft here raises a promotion request and keeps the game running, while right soft
      // stops the canvas so the bridge no longer reports this MIDlet as current.
      Phone.press(Phone.SOFT_LEFT);
      assertEquals(1, ExitPromo.requests);
      assertTrue(Phone.midlet.canvas.running);
      Phone.press(Phone.SOFT_RIGHT);
      assertFalse(Phone.midlet.canvas.running);
      assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
   }

   @Test
   public void keysMapToTheirBitsForOneFrame() throws Exception {
      Phone.toTitle();
      Canvas canvas = Phone.midlet.canvas;
      int[][] keys = {
         { Canvas.KEY_NUM2, 1 }, { Canvas.KEY_NUM8, 2 }, { Canvas.KEY_NUM4, 4 }, { Canvas.KEY_NUM6, 8 },
         { Phone.FIRE, 0x80 }, { Canvas.KEY_NUM5, 0x4000 }, { Phone.SOFT_LEFT, 0x1000 }, { Phone.SOFT_RIGHT, 0x2000 },
         { -8, 0x8000 }, { Canvas.KEY_STAR, Input.KEY_STAR }, { Canvas.KEY_POUND, Input.KEY_POUND }, { Canvas.KEY_NUM0, Input.KEY_0 },
      };
      for (int i = 0; i < keys.length; i++) {
         Phone.midlet.canvas.keyPressed(keys[i][0]);
         Input.poll();
         assertTrue(Input.isPressed(keys[i][1]));
         // The complement of the bit must not read as pressed, so the key sets no other bit.
         assertFalse(Input.isPressed(~keys[i][1]));
         // After clear and a fresh poll the bit is gone: a press counts for one poll only.
         Input.clear();
         Input.poll();
         assertFalse(Input.isPressed(keys[i][1]));
      }
   }
}
