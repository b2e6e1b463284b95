/*
 * Holds the single medium, plain system font shared by text drawing.
 */
import javax.microedition.lcdui.Font;

//字体
public final class Fonts {
   public static final Font main = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
}
