/*
 * Drives the game from one thread that runs a frame about every 70 ms. Each frame takes in keys,
 * updates the current state (title, play or an open menu), clears the keys and repaints. From the
 * title, a continue pick starts a loader that runs one step a frame. The loader resets Inventory,
 * makes a new Player, and either reads the save or grants starting items, then pops two screens
 * and enters play. The save is one record in the "save" store; writeSave and loadSave must walk
 * the same fields in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The full-screen canvas and its frame loop: the title, the loading of a session, the play state
 * and the menus over it, the save.
 */
public class GameCanvas extends Canvas implements Runnable {

   public static boolean       gameLoaded;         //游戏已载入
   public static int           loadProgress;       //载入进度 0..100
   public static boolean       exitScreen;         //退出界面
   public static boolean       hasSave;            //有存档
   public static int           shopLevel;          //商店等级
   /**
    * Each element is a one-slot int array holding a skill id. Player.learn adds them and writeSave
    * reads element 0.
    */
   public static Vector        skillList = new Vector();      //已学技能 {技能编号}
   //技能名称，说明
   public static final String[] skillTexts = {
      "剑气斩", "挥剑发出剑气，攻击前方的敌人",
      "旋风斩", "旋身横扫，攻击身边所有敌人",
      "破空击", "凌空下劈，造成大量伤害",
      "回风诀", "运转真气，恢复少量生命",
      "御剑术", "驭剑而行，可在空中再跳一次",
      "九剑合一", "九剑齐出，攻击全屏的敌人",
   };

   /**
    * This is the target frame length; run sleeps for whatever part of it the step did not use.
    */
   private static final int    FRAME_MS = 70;
   private static final int    BACKGROUND = 0x203040;
   private static final String SAVE = "save";
   private static final int    LOAD_STEPS = 3;
   /**
    * Packs 6 above bit 16 and 2 above bit 8. These match the group 6, layer 2 frame where
    * MakeResources puts the map box mark.
    */
   private static final int    MAP_RECT = 6 << 16 | 2 << 8;   //小地图位置

   private static final int    TITLE = 0;
   private static final int    PLAY = 1;
   private static final int    MENU = 2;

   /**
    * scene and room are saved as single bytes and start at 1 again on each new load.
    */
   static int                  scene = 1;          //场景 1..16
   static int                  room = 1;           //房间 1..4
   private static int[]        values = new int[64];          //游戏变量
   private static boolean      continuing;         //载入存档
   private static int          loadStep;
   private static boolean      mapOpen;

   private final GameMIDlet    midlet;
   /**
    * It is volatile because destroyApp clears it from the platform's thread while the loop thread
    * reads it.
    */
   volatile boolean            running = true;
   Thread                      loop;
   private int                 state = TITLE;
   private int                 menu;               //游戏中打开的菜单

   /**
    * Resources, the sound setting and whether a save exists are all settled before the loop thread
    * starts, so the first frame sees them. getRect(1) is the same call made when returning to the
    * title.
    */
   GameCanvas(GameMIDlet midlet) {
      this.midlet = midlet;
      setFullScreenMode(true);
      GameMenu.loadResources();
      GameMenu.preloadImages();
      Sound.loadSetting();
      hasSave = readSave() != null;
      GameMenu.getRect(1);
      GameMenu.sfxEnabled = true;
      loop = new Thread(this);
      loop.start();
   }

   /**
    * Each pass times one step and sleeps the rest of FRAME_MS. A 25 ms step sleeps 45 ms, and a
    * step over 70 ms runs the next one at once.
    */
   public void run() {
      while (running) {
         long start = System.currentTimeMillis();
         step();
         long wait = FRAME_MS - (System.currentTimeMillis() - start);
         if (wait > 0) {
            try {
               Thread.sleep(wait);
            } catch (InterruptedException e) {
            }
         }
      }
   }

   //一帧：更新并绘制
   void step() {
      // Once tick reports the loop stopped, nothing more is painted.
      if (tick()) {
         repaint();
         serviceRepaints();
      }
   }

   //更新一帧，清除按键；退出后为false，不再绘制
   boolean tick() {
      // Keys arriving during update wait in Input's pending bits for the next poll. Clearing after
      // update makes each press count for exactly one frame.
      Input.poll();
      update();
      Input.clear();
      return running;
   }

   protected void keyPressed(int keyCode) {
      int action = 0;
      try {
         // getGameAction throws for a code that is not a valid key. The action then stays 0, and
         // Input maps by the key code alone.
         action = getGameAction(keyCode);
      } catch (IllegalArgumentException e) {
      }
      Input.press(keyCode, action);
   }

   private void update() {
      switch (state) {
         case TITLE:
            // After a continue pick sets introDone, the title stops reading its menu and runs one
            // loading step per frame until gameLoaded, then switches to PLAY.
            if (GameMenu.introDone && !gameLoaded) {
               updateLoading();
               if (gameLoaded) {
                  state = PLAY;
               }
               return;
            }
            // The splash takes no keys.
            if (GameMenu.sfxEnabled) {
               Input.clear();
            }
            // Menu code 6 starts the title tune and marks music on, 8 loads the saved session, and
            // 9 quits; any other code is ignored.
            switch (GameMenu.updateMenu()) {
               case 6:
                  Sound.play(0);              // plays only when sound is on
                  GameMenu.musicEnabled = true;
                  break;
               case 8:
                  continuing = true;
                  GameMenu.introDone = true;
                  // gameLoaded is set back to false so the loader runs again after a session has
                  // already been played and the player went back to the title.
                  gameLoaded = false;
                  startLoading();
                  break;
               case 9:
                  midlet.quit();
                  break;
               default:
                  break;
            }
            return;
         case PLAY:
            updatePlay();
            return;
         default:
            // Code 1 or 3 returns to play, and code 5 leaves for the title. Any other code keeps
            // the menu open.
            int code = GameMenu.updateMenu();
            // The game menu pops itself before it returns 3; the pause menu and the shop do not.
            if (code == 1 || code == 3 && menu != 2) {
               GameMenu.goBack();
            }
            if (code == 1 || code == 3) {
               state = PLAY;
            } else if (code == 5) {
               GameMenu.goBack();
               // Going back to the title pops the menu and reopens screen 1, as the constructor
               // does.
               GameMenu.getRect(1);
               state = TITLE;
            }
            return;
      }
   }

   //游戏中：软键开菜单，1商人，3存档点，7成就事件，*#快捷道具，0小地图
   private void updatePlay() {
      // Within this else-if chain, a soft key or key 1 opens its screen and ignores the other keys
      // that frame. The keys in the final branch can all act in the same frame.
      if (Input.isPressed(Input.SOFT_LEFT)) {
         open(10);
      } else if (Input.isPressed(Input.SOFT_RIGHT)) {
         open(2);
      } else if (Input.isPressed(Input.KEY_1)) {
         open(18);
      } else {
         if (Input.isPressed(Input.KEY_STAR)) {
            useHotkey(Inventory.starItem);
         }
         if (Input.isPressed(Input.KEY_POUND)) {
            useHotkey(Inventory.poundItem);
         }
         if (Input.isPressed(Input.KEY_0)) {
            // The first press opens the map. A second press sets GameMenu.exitRequested, and
            // drawMap then slides the map out, copying that flag into mapOpen each frame.
            if (!mapOpen) {
               mapOpen = true;
            } else {
               GameMenu.exitRequested = true;
            }
         }
         if (Input.isPressed(Input.KEY_3)) {
            // Key 3 writes the save immediately, with no confirmation.
            writeSave();
         }
         if (Input.isPressed(Input.KEY_7)) {
            Inventory.earnNext();
         }
      }
   }

   /**
    * menu keeps the screen number so the MENU branch can tell whether it must pop that screen
    * itself.
    */
   private void open(int screen) {
      menu = screen;
      GameMenu.getRect(screen);
      state = MENU;
   }

   private static void useHotkey(Item item) {
      if (item != null) {
         // One unit is used, then removed. When the count reaches 0, removeItem also empties the *
         // or # slot.
         Player.current.useItem(item);
         Inventory.removeItem(item.id, 1);
      }
   }

   protected void paint(Graphics graphics) {
      // Every non-title state draws the background, the panels and, if open, the map. Every
      // non-play state then draws GameMenu's screens on top, and the title draws only those.
      if (state != TITLE) {
         fillScreen(graphics, BACKGROUND);
         GameMenu.drawPanels(graphics);
         if (mapOpen) {
            drawMap(graphics);
         }
      }
      if (state != PLAY) {
         GameMenu.drawAll(graphics);
      }
   }

   //小地图滑入滑出
   private static void drawMap(Graphics graphics) {
      int[] rect = GameMenu.getRectAt(MAP_RECT, 0);
      if (GameMenu.exitRequested) {
         GameMenu.drawSlideOut(graphics, rect, (byte)scene, (byte)room);
         mapOpen = GameMenu.exitRequested;
      } else {
         GameMenu.drawSlideIn(graphics, rect, (byte)scene, (byte)room);
      }
   }

   /**********************************************
    *载入
    **********************************************/

   public static void startLoading() {
      // The step counter and progress are reset, and screen 3 is opened before updateLoading runs
      // its steps.
      loadStep = 0;
      loadProgress = 0;
      GameMenu.getRect(3);
   }

   /**
    * One step of loading a session a call, once the logo is in place. After the last step the
    * session starts: the title and loading screens are popped.
    */
   public static void updateLoading() {
      if (GameMenu.loading) {
         return;
      }
      if (loadProgress < 100) {
         // The order matters. Step 0 empties the inventory and skills, and step 1 makes the
         // Player. Only then can step 2 fill both from the save, or grant three each of item 0
         // (restore 50 HP) and item 2 (restore 30 MP).
         switch (loadStep++) {
            case 0:
               Inventory.reset();
               skillList.removeAllElements();
               break;
            case 1:
               Player.current = new Player();
               scene = 1;
               room = 1;
               break;
            default:
               if (continuing) {
                  loadSave();
               } else {
                  Item item = Item.create(0);
                  item.count = 3;
                  Inventory.addItem(item);
                  item = Item.create(2);
                  item.count = 3;
                  Inventory.addItem(item);
               }
               break;
         }
         // With 3 steps, progress goes 33, 66, 100. The next call after 100 starts the session, so
         // loading takes four calls.
         loadProgress = loadStep * 100 / LOAD_STEPS;
         return;
      }
      GameMenu.setPlayer(Player.current);
      continuing = false;
      gameLoaded = true;
      GameMenu.introDone = false;
      GameMenu.goBack();
      GameMenu.goBack();
   }

   //载入画面下面的背景
   public static void drawLoading(Graphics graphics) {
      fillScreen(graphics, BACKGROUND);
   }

   /**********************************************
    *存档
    **********************************************/

   private static byte[] readSave() {
      try {
         // Opening with create set to false makes a missing store throw, which is reported as no
         // save. Only record 1 is ever used.
         RecordStore store = RecordStore.openRecordStore(SAVE, false);
         byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
         store.closeRecordStore();
         return data;
      } catch (Exception e) {
         return null;
      }
   }

   //存档：属性，道具，快捷键，解锁，技能，成就，场景与房间
   static void writeSave() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         int[] stats = Player.current.stats;
         for (int i = 0; i < stats.length; i++) {
            out.writeInt(stats[i]);
         }
         Item[] items = Inventory.getItems();
         out.writeByte(items.length);
         for (int i = 0; i < items.length; i++) {
            out.writeByte(items[i].id);
            out.writeInt(items[i].count);
         }
         // -1 marks an empty hotkey slot. Item ids run 0 to 7, so find(-1) finds nothing and the
         // slot loads back as null.
         out.writeByte(Inventory.starItem == null ? -1 : Inventory.starItem.id);
         out.writeByte(Inventory.poundItem == null ? -1 : Inventory.poundItem.id);
         for (int i = 0; i < UnlockTable.COUNT; i++) {
            out.writeBoolean(!Inventory.unlocks.isLocked(i));
         }
         out.writeByte(skillList.size());
         for (int i = 0; i < skillList.size(); i++) {
            out.writeByte(((int[])skillList.elementAt(i))[0]);
         }
         Achievement[] achievements = Inventory.getAchievements();
         for (int i = 0; i < achievements.length; i++) {
            out.writeBoolean(achievements[i] != null);
         }
         out.writeByte(scene);
         out.writeByte(room);
         writeRecord(SAVE, bytes.toByteArray());
         hasSave = true;
      } catch (Exception e) {
      }
   }

   //写入存储的第一条记录，没有时新建
   static void writeRecord(String name, byte[] data) throws Exception {
      // The first save adds what becomes record 1, and later saves overwrite record 1, so the
      // store always holds one record.
      RecordStore store = RecordStore.openRecordStore(name, true);
      if (store.getNumRecords() == 0) {
         store.addRecord(data, 0, data.length);
      } else {
         store.setRecord(1, data, 0, data.length);
      }
      store.closeRecordStore();
   }

   private static void loadSave() {
      try {
         // A read that fails partway keeps whatever was restored up to that point on top of the
         // fresh session.
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(readSave()));
         Player player = Player.current;
         for (int i = 0; i < player.stats.length; i++) {
            player.stats[i] = in.readInt();
         }
         // Counts come back as signed bytes, and a count of 0 or less reads no entries.
         for (int n = in.readByte(); n > 0; n--) {
            Item item = Item.create(in.readByte());
            item.count = in.readInt();
            Inventory.addItem(item);
         }
         Inventory.starItem = Inventory.find(in.readByte());
         Inventory.poundItem = Inventory.find(in.readByte());
         for (int i = 0; i < UnlockTable.COUNT; i++) {
            if (in.readBoolean()) {
               // restore only sets the flag. The stat raises are already in the saved stats and
               // the skills reload below, so calling unlock would apply them twice.
               Inventory.unlocks.restore(i);
            }
         }
         for (int n = in.readByte(); n > 0; n--) {
            // learn refills both skillList, which step 0 emptied, and the player's skill slots in
            // saved order.
            player.learn(in.readByte());
         }
         Achievement[] achievements = Inventory.getAchievements();
         for (int i = 0; i < achievements.length; i++) {
            if (in.readBoolean()) {
               achievements[i] = new Achievement(i);
            }
         }
         scene = in.readByte();
         room = in.readByte();
      } catch (Exception e) {
      }
   }

   /**
    * A missing store makes the delete throw; that is ignored and hasSave is cleared regardless.
    */
   public static void clearSave() {
      try {
         RecordStore.deleteRecordStore(SAVE);
      } catch (Exception e) {
      }
      hasSave = false;
   }

   /**********************************************
    *资源与绘图
    **********************************************/

   public static DataInputStream openStream(String name) {
      // The name is resolved from the jar's root.
      return new DataInputStream(GameCanvas.class.getResourceAsStream("/" + name));
   }

   public static void drawRegion(Graphics graphics, Image image, int x, int y, int width, int height, int destX, int destY, int anchor, int transform) {
      // The wrapper takes transform last, but Graphics.drawRegion wants it before the destination
      // point.
      graphics.drawRegion(image, x, y, width, height, transform, destX, destY, anchor);
   }

   public static void fillScreen(Graphics graphics, int color) {
      graphics.setColor(color);
      // The fill always covers a fixed 240x320 area, whatever the canvas size.
      graphics.fillRect(0, 0, 240, 320);
   }

   //游戏变量
   public static int getValue(int n) {
      return values[n];
   }
}
