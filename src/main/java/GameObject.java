/**
 * A thing of the game with a name, a description, an icon and numbered attributes.
 */
public class GameObject {

   public int id;
   public String name;
   public String description;
   protected int icon;
   protected int[] attrs;      //属性，按属性编号

   protected GameObject(int id, String name, String description, int icon, int[] attrs) {
      this.id = id;
      this.name = name;
      this.description = description;
      this.icon = icon;
      this.attrs = attrs;
   }

   public String getName() {
      return name;
   }

   public String getDescription() {
      return description;
   }

   public int getIcon() {
      return icon;
   }

   /**
    * Attribute number attr, or fallback when the object has no such attribute.
    */
   public int getAttr(int attr, int fallback) {
      if (attr >= 0 && attr < attrs.length) {
         return attrs[attr];
      }
      return fallback;
   }
}
