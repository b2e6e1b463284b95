/**
 * The player of the session. stats: 1 max HP, 2 HP, 3 max MP, 4 MP, 5 to 9 attack, defence, agility,
 * spirit and luck, 10 experience, 11 experience for the next level, 12 ion energy, 15 experience at
 * the start of this level.
 */
public class Player {

   public static Player current;

   public int[] stats = { 0, 120, 120, 60, 60, 10, 8, 6, 5, 3, 0, 100, 800, 0, 0, 0 };
   public int coins;
   public Skill[] skills = new Skill[4];      //技能栏

   //使用道具：属性6加上数值7，生命与真气不超过上限
   public void useItem(Item item) {
      int stat = item.getAttr(6, 0);
      stats[stat] += item.getAttr(7, 0);
      if ((stat == 2 || stat == 4) && stats[stat] > stats[stat - 1]) {
         stats[stat] = stats[stat - 1];
      }
   }

   //学会技能：加入技能列表，并放入第一个空的技能栏
   void learn(int skillId) {
      GameCanvas.skillList.addElement(new int[] { skillId });
      for (int i = 0; i < skills.length; i++) {
         if (skills[i] == null) {
            skills[i] = new Skill(skillId);
            return;
         }
      }
   }
}
