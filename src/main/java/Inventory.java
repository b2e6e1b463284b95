/*
 * Static session state that GameCanvas loads, saves and changes during play. Items of the same id
 * stack into one entry. The * and # slots refer to held Item objects. reset swaps in a new
 * achievement array and unlock table for each new session.
 */
import java.util.Vector;

/**
 * What the session holds: items and their counts, the * and # items, the unlock table and the
 * achievements.
 */
public final class Inventory {

   //商店等级对应的道具
   private static final int[][] SHOPS = {
      { 0, 2, 4, 5 },
      { 0, 1, 2, 3, 4, 5, 6, 7 },
   };

   private static Vector items = new Vector();
   private static Achievement[] achievements = new Achievement[Achievement.COUNT];
   public static UnlockTable unlocks = new UnlockTable();
   public static Item starItem;       //*键道具
   public static Item poundItem;      //#键道具

   //新的一局
   static void reset() {
      items.removeAllElements();
      // New objects replace the old ones, so an array taken from getAchievements before reset no
      // longer shows the session.
      achievements = new Achievement[Achievement.COUNT];
      unlocks = new UnlockTable();
      starItem = null;
      poundItem = null;
   }

   static Item find(int id) {
      for (int i = 0; i < items.size(); i++) {
         Item item = (Item)items.elementAt(i);
         if (item.id == id) {
            return item;
         }
      }
      return null;
   }

   //同种道具叠加数量
   public static void addItem(Item item) {
      // A held item of the same id absorbs the count and the passed object is dropped. Holding 3
      // and adding 3 gives 6.
      Item held = find(item.id);
      if (held == null) {
         items.addElement(item);
      } else {
         held.count += item.count;
      }
   }

   //用完的道具从背包和快捷键中去掉
   public static void removeItem(int id, int n) {
      Item held = find(id);
      if (held == null) {
         return;
      }
      held.count -= n;
      // At 0 or below, the item leaves the list. Any hotkey slot pointing at that same object is
      // emptied.
      if (held.count <= 0) {
         items.removeElement(held);
         if (starItem == held) {
            starItem = null;
         }
         if (poundItem == held) {
            poundItem = null;
         }
      }
   }

   public static int countOf(int id) {
      Item held = find(id);
      return held == null ? 0 : held.count;
   }

   public static Item[] getItems() {
      Item[] list = new Item[items.size()];
      // The array is a fresh copy of the list, but the Items in it are the held objects.
      items.copyInto(list);
      return list;
   }

   public static GameObject[] getShopItems(int level) {
      // level picks a SHOPS row (0 or 1), and each entry is a new Item with count 1.
      int[] ids = SHOPS[level];
      GameObject[] list = new GameObject[ids.length];
      for (int i = 0; i < ids.length; i++) {
         list[i] = Item.create(ids[i]);
      }
      return list;
   }

   //12个成就栏，未获得的为null
   public static Achievement[] getAchievements() {
      // This is the live array; loadSave fills its slots directly.
      return achievements;
   }

   //获得下一个未获得的成就
   static void earnNext() {
      // Fills the lowest empty slot, and does nothing once all 12 are held.
      for (int i = 0; i < achievements.length; i++) {
         if (achievements[i] == null) {
            achievements[i] = new Achievement(i);
            return;
         }
      }
   }
}
