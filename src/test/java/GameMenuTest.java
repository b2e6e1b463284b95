/*
 * Drives the game menu with key presses on a fresh phone. It checks the results through screen
 * pixels, private GameMenu fields read by Phone.menu, and the Player, Inventory and GameCanvas
 * statics. Each test starts with Phone.newGame, opens a tab with openTab, and mixes presses with
 * Phone.frames so a frame is painted before pixels are sampled.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The game menu's tabs, and the stats, unlock, achievements, items and skills tabs.
 */
@RunWith(FreshGame.class)
public class GameMenuTest {

   /**
    * Soft right opens the menu on its first tab, and each RIGHT moves one tab along, so tab 2
    * takes three presses; tab 0 is stats, 1 unlock, 2 items and 3 achievements.
    */
   static void openTab(int tab) {
      Phone.press(Phone.SOFT_RIGHT);
      for (int i = 0; i < tab; i++) {
         Phone.press(Phone.RIGHT);
      }
   }

   @Test
   public void leftAndRightMoveOverFiveTabsWithTheCursorTrailFollowing() throws Exception {
      Phone.newGame();
      openTab(0);
      // Tab header colours are sampled, not fixed: x 42 gives the selected header colour and x 90
      // an unselected one, and later checks compare against these two samples.
      int on = Phone.pixel(42, 34);
      int off = Phone.pixel(90, 34);
      assertNotEquals(on, off);
      Phone.press(Phone.FIRE);
      assertFalse((Boolean)Phone.menu("subActive"));        // the stats tab is view-only
      Phone.press(Phone.RIGHT);
      assertEquals(on, Phone.pixel(90, 34));
      assertEquals(off, Phone.pixel(42, 34));
      // The press has run only one frame, so the trail is still moving; two more frames bring it
      // to 66.
      assertNotEquals(66, Phone.menu("trailX"));            // on its way
      Phone.frames(2);
      assertEquals(66, Phone.menu("trailX"));
      Phone.press(Phone.LEFT);
      Phone.press(Phone.LEFT);
      // From tab 1, two LEFT presses pass tab 0 and wrap to the fifth tab, whose header lies at x
      // 234.
      assertEquals(on, Phone.pixel(234, 34));               // wrapped to the last tab
      Phone.press(Phone.RIGHT);
      // Two RIGHT presses from the last tab wrap to tab 0 and then reach tab 1, the unlock tab,
      // which FIRE enters.
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.FIRE);
      assertTrue((Boolean)Phone.menu("subActive"));
      Phone.press(Phone.RIGHT);                              // moves in the unlock grid
      assertEquals(1, Phone.menu("unlockIndex"));
      assertEquals(on, Phone.pixel(90, 34));
      // The first soft right only leaves the grid, and the second closes the menu, so play is
      // painted after one frame.
      Phone.press(Phone.SOFT_RIGHT);
      assertFalse((Boolean)Phone.menu("subActive"));
      Phone.press(Phone.SOFT_RIGHT);
      Phone.frames(1);
      assertEquals(Phone.PLAY, Phone.pixel(120, 200));
   }

   @Test
   public void theStatsTabShowsThePlayersNumbersAndBars() throws Exception {
      Phone.newGame();
      // Index 2 holds current HP. At 60 of 120, the bar is drawn at x 70 and empty at x 170.
      Player.current.stats[2] = 60;
      openTab(0);
      assertNotEquals(0, Phone.pixel(70, 88));               // HP 60/120
      assertEquals(0, Phone.pixel(170, 88));
      assertNotEquals(0, Phone.pixel(170, 122));             // MP full
      assertEquals(0, Phone.pixel(70, 156));                 // no experience
      // Text is not read; two points merely have to differ where digits are drawn.
      assertNotEquals(Phone.pixel(135, 72), Phone.pixel(162, 72));   // "60/120"
      assertNotEquals(Phone.pixel(135, 175), Phone.pixel(176, 175)); // attack "10"
   }

   @Test
   public void unlockingPaysIonEnergyAndTeachesOrRaises() throws Exception {
      Phone.newGame();
      openTab(1);
      Phone.press(Phone.FIRE);
      // The first FIRE opens entry 0's details, and the second FIRE unlocks it.
      assertEquals(Inventory.unlocks.getInfo(0), Phone.menu("detailText"));
      assertEquals("未解锁", Phone.menu("detailTitle"));
      Phone.press(Phone.FIRE);
      assertTrue((Boolean)Phone.menu("unlockOk"));          // "解锁成功！"
      assertEquals("已解锁", Phone.menu("detailTitle"));
      // Index 12 holds ion energy, which starts at 800 in a new game, so entry 0 took 100.
      assertEquals(700, Player.current.stats[12]);
      assertEquals(0, ((int[])GameCanvas.skillList.elementAt(0))[0]);
      assertEquals(0, Player.current.skills[0].id);
      Phone.frames(8);
      // In the four-wide grid, DOWN takes index 0 to 4 and RIGHT takes it to 5.
      Phone.press(Phone.DOWN);
      Phone.press(Phone.RIGHT);
      assertEquals(Inventory.unlocks.getInfo(5), Phone.menu("detailText"));
      Phone.press(Phone.FIRE);
      assertTrue((Boolean)Phone.menu("unlockNotAvail"));    // "尚无法解锁！": 强身 first
      Phone.frames(8);
      Player.current.stats[12] = 100;
      // LEFT goes back to entry 4, which now costs more than the 100 left, so the unlock fails and
      // no energy is taken.
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      assertTrue((Boolean)Phone.menu("unlockNoPower"));     // "离子能量不足！"
      assertTrue(Inventory.unlocks.isLocked(4));
      assertEquals(100, Player.current.stats[12]);
      Phone.frames(8);
      Player.current.stats[12] = 800;
      // UP and RIGHT from 4 reach entry 1, which raises max HP (index 1) from 120 to 150 and adds
      // no skill.
      Phone.press(Phone.UP);
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.FIRE);
      assertEquals(150, Player.current.stats[1]);           // 强身: max HP +30
      assertEquals(1, GameCanvas.skillList.size());
   }

   @Test
   public void theAchievementsTabShowsTwelveSlotsAndTheSelectedOne() throws Exception {
      Phone.newGame();
      // '7' fires the achievement event, so the first slot is earned before the tab opens.
      Phone.press('7');
      openTab(3);
      Phone.press(Phone.FIRE);
      assertEquals("初出茅庐", Phone.menu("detailTitle"));
      assertNotEquals(Phone.pixel(78, 70), Phone.pixel(28, 70));  // earned and empty slots
      Phone.press(Phone.RIGHT);
      assertEquals("尚未获得", Phone.menu("detailTitle"));
      Phone.press(Phone.DOWN);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.DOWN);
      assertEquals(9, ((int[])Phone.menu("achievementCursor"))[0]);
   }

   @Test
   public void theItemsTabUsesItemsAndSetsTheHotkeys() throws Exception {
      Phone.newGame();
      // HP is lowered to 50 so that using item 0 shows, raising it to 100.
      Player.current.stats[2] = 50;
      openTab(2);
      Phone.press(Phone.FIRE);
      assertArrayEquals(new String[] { "小还丹x3", "清心散x3" }, (String[])Phone.menu("itemLabels"));
      // The first FIRE opened the list. The panel's actions are used in order: the first uses the
      // item, the second sets the * hotkey and the third sets the # hotkey.
      Phone.press(Phone.FIRE);
      Phone.press(Phone.FIRE);
      assertEquals(100, Player.current.stats[2]);
      assertEquals("小还丹x2", ((String[])Phone.menu("itemLabels"))[0]);
      assertTrue((Boolean)Phone.menu("itemUsed"));          // "使用了小还丹"
      assertEquals("小还丹", Phone.menu("usedName"));
      Phone.frames(20);
      Phone.press(Phone.FIRE);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      // assertSame checks that the hotkey holds the stack object find returns, not a copy.
      assertSame(Inventory.find(0), Inventory.starItem);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      Phone.press(Phone.DOWN);                               // the panel stays on its last action
      Phone.press(Phone.FIRE);
      assertSame(Inventory.find(2), Inventory.poundItem);
      // Items 0 and 2 now hold 2 and 3, so these removals empty the list.
      Inventory.removeItem(0, 2);
      Inventory.removeItem(2, 3);
      Phone.press(Phone.SOFT_RIGHT);
      // Leaving the menu and stepping back onto the items tab shows the list as it is now, empty.
      Phone.press(Phone.LEFT);
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.FIRE);
      Phone.press(Phone.FIRE);
      assertFalse((Boolean)Phone.menu("itemPanelOpen"));    // an empty list opens nothing
   }

   @Test
   public void theSkillsTabPagesTheLearnedSkills() throws Exception {
      Phone.newGame();
      // Six learned skills are more than the four rows the tab shows, which makes it page.
      for (int i = 0; i < 6; i++) {
         Player.current.learn(i);
      }
      Phone.press(Phone.SOFT_RIGHT);
      // LEFT from tab 0 wraps to the last tab, the skills tab.
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      assertEquals("九剑合一", ((String[])Phone.menu("skillNames"))[5]);
      for (int i = 0; i < 4; i++) {
         Phone.press(Phone.DOWN);
      }
      // The fifth skill sits on the bottom row, and the cursor stays on the rows.
      assertEquals(105, Phone.menu("targetX"));
      assertEquals(150, Phone.menu("targetY"));
      Phone.press(Phone.SOFT_RIGHT);
      assertFalse((Boolean)Phone.menu("subActive"));
   }
}
