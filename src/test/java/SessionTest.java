/*
 * Follows a session across power cycles. Phone.restart keeps the record stores but starts a new
 * MIDlet, so tests save with the '3' key, restart, and check the title's new-game and continue
 * entries with and without a save. The '7' key fires the achievement event, and GameCanvas.hasSave
 * tells whether a save exists.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * New game, continue, the save point and the achievement event.
 */
@RunWith(FreshGame.class)
public class SessionTest {

   @Test
   public void newGameLoadsIntoPlay() throws Exception {
      Phone.toTitle();
      Phone.press(Phone.FIRE);
      assertTrue(GameMenu.loading);                         // the logo slides in first
      StringBuffer seen = new StringBuffer();
      // Records each new loadProgress value once until gameLoaded turns true, capped at 30 frames.
      for (int i = 0; i < 30 && !GameCanvas.gameLoaded; i++) {
         Phone.frames(1);
         if (seen.length() == 0 || !seen.toString().endsWith(" " + GameCanvas.loadProgress)) {
            seen.append(' ').append(GameCanvas.loadProgress);
         }
      }
      assertEquals(" 0 33 66 100", seen.toString());
      Phone.frames(1);
      assertEquals(Phone.PLAY, Phone.pixel(120, 200));
      // A new game starts with 800 ion energy and three of item 0.
      assertEquals(800, Player.current.stats[12]);
      assertEquals(3, Inventory.countOf(0));
   }

   @Test
   public void newGameWithASaveAsksToDeleteIt() throws Exception {
      Phone.newGame();
      Phone.press('3');
      Phone.restart();
      // 120 frames after restart, the title takes keys again, as in Phone.toTitle.
      Phone.frames(120);
      Phone.press(Phone.FIRE);
      assertEquals(Phone.NOTICE, Phone.pixel(120, 200));          // "是否删除存档"
      Phone.press(Phone.SOFT_RIGHT);
      Phone.frames(1);
      assertEquals(0x404040, Phone.pixel(120, 80));         // back at the title
      assertTrue(GameCanvas.hasSave);
      // FIRE asks again, and soft left confirms, deleting the save before the game loads.
      Phone.press(Phone.FIRE);
      Phone.press(Phone.SOFT_LEFT);
      assertFalse(GameCanvas.hasSave);
      Phone.frames(20);
      assertTrue(GameCanvas.gameLoaded);
      Phone.restart();
      assertFalse(GameCanvas.hasSave);                      // the save is gone for good
   }

   @Test
   public void continueBringsTheSavedSessionBack() throws Exception {
      Phone.newGame();
      // Each value changed before the save is checked after continue. Item 0's three come from the
      // new game itself.
      Player.current.stats[12] = 345;
      Player.current.stats[6] = 21;
      Inventory.addItem(Item.create(5));
      Inventory.starItem = Inventory.find(5);
      Inventory.poundItem = Inventory.find(2);
      Inventory.unlocks.unlock(3);
      Phone.press('7');
      GameCanvas.scene = 6;
      GameCanvas.room = 2;
      Phone.press('3');
      Phone.restart();
      Phone.frames(120);
      // RIGHT moves the title cursor to continue.
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.FIRE);
      Phone.frames(20);
      assertTrue(GameCanvas.gameLoaded);
      assertEquals(345, Player.current.stats[12]);
      assertEquals(21, Player.current.stats[6]);
      assertEquals(1, Inventory.countOf(5));
      assertEquals(3, Inventory.countOf(0));
      assertSame(Inventory.find(5), Inventory.starItem);
      assertSame(Inventory.find(2), Inventory.poundItem);
      assertFalse(Inventory.unlocks.isLocked(3));
      assertTrue(Inventory.unlocks.isLocked(0));
      assertEquals(1, GameCanvas.skillList.size());
      // Unlocking 3 taught skill 1, and that skill comes back with the unlock state.
      assertEquals(1, Player.current.skills[0].id);
      assertNotNull(Inventory.getAchievements()[0]);
      assertNull(Inventory.getAchievements()[1]);
      assertEquals(6, GameCanvas.scene);
      assertEquals(2, GameCanvas.room);
   }

   @Test
   public void continueWithNoSaveSaysSo() throws Exception {
      Phone.toTitle();
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.FIRE);
      Phone.frames(5);
      // introDone stays false because the game never started.
      assertFalse(GameMenu.introDone);
      assertEquals(Phone.NOTICE, Phone.pixel(120, 200));          // "没有有效的存档"
      Phone.press(Phone.SOFT_RIGHT);
      Phone.frames(1);
      assertEquals(0x404040, Phone.pixel(120, 80));
   }

   @Test
   public void theAchievementEventEarnsTheNextOneAndTheSavePointSaves() throws Exception {
      Phone.newGame();
      // Two events earn achievements 0 and 1 but not 2. No save exists until '3' is pressed, and
      // it survives the restart.
      Phone.press('7');
      Phone.press('7');
      assertNotNull(Inventory.getAchievements()[1]);
      assertNull(Inventory.getAchievements()[2]);
      assertFalse(GameCanvas.hasSave);
      Phone.press('3');
      assertTrue(GameCanvas.hasSave);
      Phone.restart();
      assertTrue(GameCanvas.hasSave);
   }
}
