/**
 * An item and how many of it are held. Attribute 6 is the stat it acts on, 7 its value and 9 its
 * price in ion energy.
 */
public class Item extends GameObject {

   public static final int COUNT = 8;

   //名称，说明
   private static final String[] TEXTS = {
      "小还丹", "恢复50点生命",
      "大还丹", "恢复200点生命",
      "清心散", "恢复30点真气",
      "玉露丸", "恢复100点真气",
      "力之丹", "攻击永久提升1点",
      "固元丹", "防御永久提升1点",
      "灵风丹", "身法永久提升1点",
      "天元丹", "生命上限永久提升10点",
   };
   //{作用属性，数值，价格}
   private static final int[][] TABLE = {
      {2, 50, 30},
      {2, 200, 100},
      {4, 30, 40},
      {4, 100, 120},
      {5, 1, 300},
      {6, 1, 300},
      {7, 1, 300},
      {1, 10, 500},
   };

   public int count;

   private Item(int id, int[] attrs) {
      super(id, TEXTS[id << 1], TEXTS[(id << 1) + 1], id, attrs);
   }

   //创建一个道具
   public static Item create(int id) {
      int[] attrs = new int[10];
      attrs[6] = TABLE[id][0];
      attrs[7] = TABLE[id][1];
      attrs[9] = TABLE[id][2];
      Item item = new Item(id, attrs);
      item.count = 1;
      return item;
   }
}
