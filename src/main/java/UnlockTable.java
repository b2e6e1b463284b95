/*
 * Each TABLE row lists type, target (a skill id or stat number), amount, price and prerequisite.
 * The display entries are built once and shared by all tables, and they carry only the price as
 * attribute 9. The unlocked flags belong to each instance, and Inventory.reset makes a new
 * instance every session. unlock applies an effect to Player.current, while restore only marks the
 * flag.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The 12 unlock entries in a 4x3 grid. An entry costs attribute 9 in ion energy and needs the entry
 * above it unlocked first; it teaches a skill or raises a stat of the player.
 */
public class UnlockTable {

   public static final int COUNT = 12;
   private static final int COLUMNS = 4;

   private static final String[] NAMES = {
      "剑气斩", "强身", "凝气", "旋风斩",
      "破空击", "刚猛", "坚韧", "回风诀",
      "御剑术", "轻灵", "静心", "九剑合一",
   };
   //{类型(0技能 1属性)，技能编号或属性编号，提升值，价格，前置}
   private static final int[][] TABLE = {
      {0, 0, 0, 100, -1}, {1, 1, 30, 120, -1}, {1, 3, 20, 120, -1}, {0, 1, 0, 150, -1},
      {0, 2, 0, 250, 0},  {1, 5, 3, 200, 1},   {1, 6, 3, 200, 2},   {0, 3, 0, 300, 3},
      {0, 4, 0, 450, 4},  {1, 7, 3, 350, 5},   {1, 8, 3, 350, 6},   {0, 5, 0, 500, 7},
   };
   private static final String[] STAT_NAMES = { "", "生命上限", "", "真气上限", "", "攻击", "防御", "身法", "灵力", "运气" };

   /**
    * Built on the first construction and reused afterwards, since names and prices do not change.
    */
   private static GameObject[] entries;
   private boolean[] unlocked = new boolean[COUNT];

   public UnlockTable() {
      if (entries == null) {
         entries = new GameObject[COUNT];
         for (int i = 0; i < COUNT; i++) {
            int[] attrs = new int[10];
            attrs[9] = TABLE[i][3];
            // The description stays null; attribute 9 holds the price and the other attributes are
            // 0.
            entries[i] = new GameObject(i, NAMES[i], null, i, attrs);
         }
      }
   }

   //绘制文字
   public static void drawText(Graphics graphics, String text, int x, int y, int anchor, int color) {
      graphics.setFont(Fonts.main);
      graphics.setColor(color);
      graphics.drawString(text, x, y, anchor);
   }

   public boolean isLocked(int index) {
      return !unlocked[index];
   }

   //前置已解锁
   public boolean canUnlock(int index) {
      int before = TABLE[index][4];
      // A prerequisite of -1 means none; index 4, for example, needs entry 0. Price is not checked
      // here.
      return before < 0 || unlocked[before];
   }

   public int getAttr(int index, byte attr) {
      // Attributes outside 0 to 9 give 0, and attribute 9 gives the price.
      return entries[index].getAttr(attr, 0);
   }

   //解锁并生效
   public void unlock(int index) {
      unlocked[index] = true;
      int[] entry = TABLE[index];
      // Type 0 teaches skill entry[1] through Player.learn. Type 1 adds entry[2] to that stat, so
      // index 5 adds 3 to stat 5 (attack).
      if (entry[0] == 0) {
         Player.current.learn(entry[1]);
      } else {
         Player.current.stats[entry[1]] += entry[2];
      }
   }

   //读档时恢复，不再生效
   void restore(int index) {
      unlocked[index] = true;
   }

   public String getInfo(int index) {
      int[] entry = TABLE[index];
      // The parts are joined by &. For index 5 the result is its name, then 攻击+3, then the 200
      // energy price, then the prerequisite 强身.
      StringBuffer info = new StringBuffer().append(NAMES[index]).append("&");
      if (entry[0] == 0) {
         // skillTexts holds name/description pairs, so index 2·id is the skill's name.
         info.append("学会").append(GameCanvas.skillTexts[entry[1] << 1]);
      } else {
         info.append(STAT_NAMES[entry[1]]).append("+").append(entry[2]);
      }
      info.append("&需要").append(entry[3]).append("离子能量");
      if (entry[4] >= 0) {
         info.append("&前置：").append(NAMES[entry[4]]);
      }
      return info.toString();
   }

   /**
    * Moves on the 4x3 grid: direction 0 left, 1 right, 2 up, 3 down. A move off the grid stays.
    */
   public int move(int index, int direction) {
      // column = index % 4. From index 7 (column 3), moving right stays at 7. From 9, moving down
      // would reach 13, which is off the grid, so it stays at 9.
      int column = index % COLUMNS;
      switch (direction) {
         case 0:
            return column > 0 ? index - 1 : index;
         case 1:
            return column < COLUMNS - 1 ? index + 1 : index;
         case 2:
            return index >= COLUMNS ? index - COLUMNS : index;
         case 3:
            return index + COLUMNS < COUNT ? index + COLUMNS : index;
         default:
            return index;
      }
   }
}
