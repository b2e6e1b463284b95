/**
 * One of the 12 achievements.
 */
public class Achievement extends GameObject {

   /**
    * COUNT sizes the achievement slots that Inventory keeps and that the save writes, one flag per
    * slot.
    */
   public static final int COUNT = 12;

   private static final String[] TEXTS = {
      "初出茅庐", "踏上晨曦之道",
      "小有所成", "第一次解锁能力",
      "百战之身", "击败一百个敌人",
      "寻宝人", "打开十个宝箱",
      "商人之友", "第一次向商人购物",
      "落日之城", "到达落日之城",
      "冰晶魔窟", "到达冰晶魔窟",
      "黑暗之林", "到达黑暗之林",
      "剑气纵横", "学会全部剑技",
      "不败之身", "一次不倒地通过一个区域",
      "收藏家", "集齐全部道具",
      "九剑归一", "完成全部成就以外的挑战",
   };

   public Achievement(int id) {
      // Each id takes two TEXTS entries: the name at 2·id and the description at 2·id+1. The id
      // doubles as the icon, so id 3 reads entries 6 and 7 and has icon 3.
      super(id, TEXTS[id << 1], TEXTS[(id << 1) + 1], id, new int[0]);
   }
}
