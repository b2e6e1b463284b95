/*
 * Makes the canvas on the first start and shows it on every start. Quitting stops the canvas loop,
 * then tells the platform the MIDlet is done.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: one canvas for the whole run.
 */
public class GameMIDlet extends MIDlet {

   GameCanvas canvas;

   protected void startApp() {
      if (canvas == null) {
         canvas = new GameCanvas(this);
      }
      Display.getDisplay(this).setCurrent(canvas);
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
      canvas.running = false;
   }

   //退出游戏
   void quit() {
      destroyApp(true);
      notifyDestroyed();
   }
}
