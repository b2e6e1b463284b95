/**
 * A learned skill. Its name and description come from GameCanvas.skillTexts; attribute 3 is its MP
 * cost.
 */
public class Skill extends GameObject {

   //真气消耗
   private static final int[] COSTS = { 10, 15, 20, 30, 25, 40 };

   public Skill(int id) {
      super(id, GameCanvas.skillTexts[id << 1], GameCanvas.skillTexts[(id << 1) + 1], id, new int[] { 0, 0, 0, COSTS[id] });
   }
}
