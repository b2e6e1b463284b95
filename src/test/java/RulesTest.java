/*
 * Checks game rules by calling UnlockTable, Player, Inventory, Item and Util directly; one test
 * drives the item list through Phone. FreshGame reloads the classes for each method, so statics
 * such as Inventory's stacks, the hotkeys and GameCanvas.skillList start from their initial values
 * without Phone.boot.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rules the game rests on: grid moves, prerequisites, stacking and using items, paging, and the
 * directions the cursor trail moves in.
 */
@RunWith(FreshGame.class)
public class RulesTest {

   @Test
   public void unlockGridMovesStayOnTheFourByThreeGrid() {
      UnlockTable table = new UnlockTable();
      // Each row is {from, direction, expected}. Direction 0 is left, 1 right, 2 up and 3 down on
      // a four-wide grid of three rows. Entry 5 reaches 4, 6, 1 and 9, and a move off an edge
      // keeps the index, as rows 4 left, 3 right, 2 up, 10 down and 11 right show.
      int[][] moves = {
         { 5, 0, 4 }, { 5, 1, 6 }, { 5, 2, 1 }, { 5, 3, 9 },
         { 4, 0, 4 }, { 3, 1, 3 }, { 2, 2, 2 }, { 10, 3, 10 }, { 11, 1, 11 },
      };
      for (int i = 0; i < moves.length; i++) {
         assertEquals(moves[i][2], table.move(moves[i][0], moves[i][1]));
      }
   }

   @Test
   public void anEntryNeedsTheOneAboveItAndAppliesItsEffectOnce() {
      // canUnlock and unlock act on Player.current, so one must be set first.
      Player.current = new Player();
      UnlockTable table = new UnlockTable();
      // Entry 3 has no prerequisite, 7 needs 3 and 11 needs 7. Unlocking 3 teaches skill 1 into
      // the first slot.
      assertTrue(table.canUnlock(3));
      assertFalse(table.canUnlock(7));
      table.unlock(3);
      assertTrue(table.canUnlock(7));
      assertFalse(table.canUnlock(11));
      assertEquals(1, Player.current.skills[0].id);
      assertEquals(15, Player.current.skills[0].getAttr(3, 0));
      table.unlock(6);
      assertEquals(11, Player.current.stats[6]);
      assertTrue(table.getInfo(7).indexOf("前置：旋风斩") > 0);
      assertTrue(table.getInfo(1).indexOf("需要120离子能量") > 0);
      assertEquals(500, table.getAttr(11, (byte)9));
   }

   @Test
   public void skillsFillTheFourSlotsInTheOrderLearned() {
      // Learning 5 down to 0 fills the four slots with 5, 4, 3 and 2 in that order, so slot 3
      // holds 2 and slot 1 holds skill 4, while skillList keeps all six.
      Player player = new Player();
      for (int i = 5; i >= 0; i--) {
         player.learn(i);
      }
      assertEquals(6, GameCanvas.skillList.size());
      assertEquals(2, player.skills[3].id);
      assertEquals("御剑术", player.skills[1].getName());
   }

   @Test
   public void itemsStackAndUsedUpItemsLeaveTheHotkeys() {
      // Two adds of id 3 stack into one entry of 2. Removing one keeps the same object in both
      // hotkeys. Removing the last drops the entry and nulls both hotkeys. A further remove leaves
      // the count at 0.
      Inventory.addItem(Item.create(3));
      Inventory.addItem(Item.create(3));
      Inventory.starItem = Inventory.find(3);
      Inventory.poundItem = Inventory.find(3);
      assertEquals(1, Inventory.getItems().length);
      assertEquals(2, Inventory.countOf(3));
      Inventory.removeItem(3, 1);
      assertSame(Inventory.find(3), Inventory.starItem);
      Inventory.removeItem(3, 1);
      assertEquals(0, Inventory.getItems().length);
      assertNull(Inventory.starItem);
      assertNull(Inventory.poundItem);
      Inventory.removeItem(3, 1);
      assertEquals(0, Inventory.countOf(3));
      assertEquals(500, Inventory.getShopItems(1)[7].getAttr(9, 0));
   }

   @Test
   public void itemsRestoreUpToTheMaximumOrRaiseForGood() {
      Player player = new Player();
      player.stats[4] = 50;
      // Item 3 lifts MP from 50 only to 60. Item 7 raises max HP from 120 to 130 while HP stays at
      // 120, and item 0 then fills HP to the new 130.
      player.useItem(Item.create(3));
      assertEquals(60, player.stats[4]);
      player.useItem(Item.create(7));
      assertEquals(130, player.stats[1]);
      assertEquals(120, player.stats[2]);
      player.useItem(Item.create(0));
      assertEquals(130, player.stats[2]);
   }

   @Test
   public void theItemListPagesFourAtATimeAndWraps() throws Exception {
      Phone.newGame();
      // A new game already holds items 0 and 2, so adding ids 3 to 6 makes six entries: one page
      // of four and one of two.
      for (int i = 3; i < 7; i++) {
         Inventory.addItem(Item.create(i));
      }
      GameMenuTest.openTab(2);
      Phone.press(Phone.FIRE);
      // UP from the first entry wraps to the sixth.
      Phone.press(Phone.UP);
      Phone.frames(1);
      assertEquals("灵风丹", Phone.menu("detailTitle"));    // up from the first wraps to the last
      assertEquals(3, ((byte[])Phone.menu("itemState"))[0]); // on the bottom row
      Phone.press(Phone.DOWN);
      Phone.frames(1);
      assertEquals("小还丹", Phone.menu("detailTitle"));
      // Four DOWN presses from the first entry reach the fifth, on page two.
      for (int i = 0; i < 4; i++) {
         Phone.press(Phone.DOWN);
      }
      Phone.frames(1);
      assertEquals("固元丹", Phone.menu("detailTitle"));     // the fifth, on page two's bottom row
      assertEquals(3, ((byte[])Phone.menu("itemState"))[0]);
   }

   @Test
   public void theTrailHeadsAlongTheAngleToItsTarget() {
      // Each row is {dx, dy, angle in degrees}, from the four axes and two diagonals.
      int[][] cases = { { 10, 0, 0 }, { 0, 10, 90 }, { -10, 0, 180 }, { 0, -10, 270 }, { 10, 10, 45 }, { -7, 7, 135 } };
      for (int i = 0; i < cases.length; i++) {
         assertEquals(cases[i][2], Util.angle(cases[i][0], cases[i][1]));
      }
      // 30·cos 45° is about 21.2 and comes back as 21; distance(30, −40) is 50, a 3-4-5 triangle
      // scaled by 10.
      assertEquals(21, Util.cosMul(30, 45));
      assertEquals(-30, Util.sinMul(30, 270));
      assertEquals(50, Util.distance(30, -40));
   }
}
