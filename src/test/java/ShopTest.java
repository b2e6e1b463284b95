/*
 * Drives the shop through Phone key presses and frame steps, then checks menu state read through
 * Phone.menu, screen pixels, the player's stats[12] balance and Inventory counts. The first test
 * buys an item, fails to buy a second, leaves the shop and finds the purchase in the item tab. The
 * second walks the cursor into the grid's edges and an empty cell, then changes shopLevel and the
 * SHOPS table between visits, so each '1' press reopens the shop with that state.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The merchant's shop, and the grid it moves on.
 */
@RunWith(FreshGame.class)
public class ShopTest {

   //矩形里有没有这个颜色
   static boolean shows(int color, int x, int y, int w, int h) {
      // Scans column by column and stops at the first matching pixel; a zero width or height scans
      // nothing and gives false.
      for (int i = x; i < x + w; i++) {
         for (int j = y; j < y + h; j++) {
            if (Phone.pixel(i, j) == color) {
               return true;
            }
         }
      }
      return false;
   }

   @Test
   public void buyingPaysIonEnergyAndAddsTheItem() throws Exception {
      Phone.newGame();
      Phone.press('1');
      Phone.frames(1);
      assertEquals("小还丹", Phone.menu("detailTitle"));
      assertTrue(shows(0xffff00, 20, 188, 200, 18));          // "需30离子能量"
      Phone.press(Phone.FIRE);
      // A new game holds 800, and this first item costs 30: 800 - 30 = 770.
      assertEquals(770, Player.current.stats[12]);
      assertEquals(4, Inventory.countOf(0));
      assertEquals("获得一个小还丹", Phone.menu("itemMsg"));
      Phone.frames(8);
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.RIGHT);
      assertEquals("力之丹", Phone.menu("detailTitle"));
      // 299 is set below this item's price, so FIRE must refuse the sale and leave the balance
      // untouched.
      Player.current.stats[12] = 299;
      Phone.press(Phone.FIRE);
      Phone.frames(2);
      assertTrue((Boolean)Phone.menu("noCashShown"));        // "没有足够的离子能量！" stays a while
      assertEquals(0, Inventory.countOf(4));
      assertEquals(299, Player.current.stats[12]);
      Phone.frames(8);
      Phone.press(Phone.SOFT_RIGHT);
      Phone.frames(1);
      assertEquals(Phone.PLAY, Phone.pixel(120, 200));
      GameMenuTest.openTab(2);
      Phone.press(Phone.FIRE);
      assertEquals("小还丹x4", ((String[])Phone.menu("itemLabels"))[0]);
   }

   @Test
   public void theGridStopsAtItsEdgesAndEmptyCellsSellNothing() throws Exception {
      Phone.newGame();
      Phone.press('1');
      Phone.press(Phone.LEFT);
      Phone.press(Phone.UP);
      assertEquals(0, ((int[])Phone.menu("shopCursor"))[0]);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.DOWN);
      assertEquals(4, ((int[])Phone.menu("shopCursor"))[0]);
      // Cell 4 holds nothing at shop level 0, so it has no title and FIRE below must leave the 800
      // untouched.
      assertEquals("", Phone.menu("detailTitle"));
      Phone.press(Phone.FIRE);
      assertEquals(800, Player.current.stats[12]);
      Phone.press(Phone.UP);
      Phone.press(Phone.RIGHT);
      assertEquals("清心散", Phone.menu("detailTitle"));
      GameCanvas.shopLevel = 1;
      Phone.press(Phone.SOFT_RIGHT);
      Phone.press('1');
      for (int i = 0; i < 9; i++) {
         Phone.press(Phone.RIGHT);
      }
      assertEquals("天元丹", Phone.menu("detailTitle"));   // the eighth cell, and no further
      Phone.press(Phone.FIRE);
      // This item costs 500: 800 - 500 = 300, and the last purchase spends from that balance.
      assertEquals(300, Player.current.stats[12]);
      Phone.frames(8);
      Phone.press(Phone.SOFT_RIGHT);
      Field shops = Inventory.class.getDeclaredField("SHOPS");
      shops.setAccessible(true);
      ((int[][])shops.get(null))[1] = new int[] { 0 };      // a merchant with one item
      Phone.press('1');
      assertEquals("小还丹", Phone.menu("detailTitle"));
      Phone.press(Phone.FIRE);
      // With SHOPS[1] cut to item 0 alone, the first cell sells that item again at 30: 300 - 30 =
      // 270.
      assertEquals(270, Player.current.stats[12]);
   }
}
