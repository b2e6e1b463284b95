/*
 * Runs the title screen, the in-game tab menu, the pause menu, the shop, the HUD panels and a
 * moving selection cursor, all from static state. loadResources reads two binary resource files
 * into index and group tables and precomputes the layout rectangles that every screen later
 * positions itself by. preloadImages, which needs that step done first, decodes only the images
 * those groups reference. Screens live on a stack: getRect pushes or unwinds and calls
 * enterScreen, goBack pops and calls leaveScreen. Each frame updateMenu handles input for the
 * current screen and drawAll paints every stacked screen plus the cursor trail. curRect and
 * curRects are scratch shared by nearly every method.
 */
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, so a single menu state serves the whole program.
 */
public final class GameMenu {

   /**********************************************
    *资源数据
    **********************************************/

   private static Image[]      sprites;            //图片数据
   /**
    * A row whose first value is at least 0 is an image region {image, x, y, width, height,
    * optional transform}. A row whose first value is negative is a layout marker: loadResources
    * reads its width and height from positions 4 and 5, and drawGroup skips it.
    */
   private static short[][]    resourceIndex;      //图片资源引索 {图片编号，X，Y，宽，高，翻转}
   /**
    * Indexed [group][layer][frame]. Each frame is a flat list of triples {resourceIndex row,
    * offset X, offset Y}, with offsets measured from the centre the group is drawn at.
    */
   private static short[][][][]resourceGroups;     //组合图片数据 {图片引索，偏移X，偏移Y}...

   /**
    * Maps String.valueOf(packed key) to int[][] rectangles {marker value, left, top, width,
    * height} in 240x320 screen coordinates. Only frames that contain at least one marker row get
    * an entry.
    */
   private static Hashtable    groupCache;         //组合图片位置
   /**
    * Scratch rectangle for the last stage of the splash sequence, so that stage allocates nothing
    * per frame.
    */
   private static int[]        tmpRect = new int[5];
   /**
    * Rectangles use slot 1 for x, 2 for y, 3 for width and 4 for height. This one is the full
    * screen, so drawing at its centre places a group at (120,160), the origin the cached layouts
    * assume.
    */
   private static int[]        screenRect = { 0, 0, 0, 240, 320 };                //画面位置

   /**
    * Index of the top entry in screenStack, or -1 when no screen is active. drawAll paints entries
    * 0 through this index.
    */
   private static int          stackTop = -1;      //当前菜单位置
   private static int          currentScreen;      //当前菜单
   private static int          prevScreen;         //上一个菜单
   /**
    * getRect writes the next slot without a bound check, so at most 15 distinct screens may be
    * stacked at once.
    */
   private static int[]        screenStack = new int[15];                         //返回菜单队列

   /**
    * curRect and curRects are overwritten by most draw and input methods. Read them only right
    * after assigning them in the same method.
    */
   private static int[]        curRect = new int[5]; //当前位置
   private static int[][]      curRects;           //当前菜单信息

   /**********************************************
    *主菜单资源引索
    **********************************************/

   private static int          titleRect = packKey(0,0,0);
   /**
    * Second title background layer, drawn over titleRect on every title frame.
    */
   private static int          titleRect2 = packKey(0,0,1);

   //选项（新游戏，继续游戏，更多游戏，声音，帮助，关于，退出）
   private static int          optionBase = packKey(0,2,0);
   private static int          optionBase2 = packKey(0,10,0);   //标题进场动画
   private static int          optionBase3 = packKey(0,11,0);   //标题循环动画
   /**
    * Only the length of this array is used here, to wrap menuSelected over 0..6. The title screen
    * shows options as image frames of optionBase, not as these strings.
    */
   private static String[]     menuItems = { "新游戏", "继续游戏", "更多游戏", "声音 开", "帮助", "关于", "退出" };
   /**
    * Index into the seven title options. It also chooses which optionBase frame drawScreen shows.
    */
   private static int          menuSelected;       //选中项目
   /**
    * These dialog flags are tested in updateMenu in the order quit, about, help, no-save, delete,
    * and the first one set takes all input. showHelp and showQuitConfirm are also used by the
    * pause menu, screen 10.
    */
   private static boolean      showHelp;
   private static boolean      showAbout;
   private static boolean      showQuitConfirm;
   private static boolean      showNoSave;
   private static boolean      showDeleteConfirm;
   /**
    * Frame offset added to optionBase2 or optionBase3. updateMenu advances it once per title frame
    * and wraps it by the size of the active layer.
    */
   private static int          helpTimer;          //标题动画帧计数
   /**
    * Set by enterScreen(1). Cleared once helpTimer has stepped through every frame of the intro
    * layer, after which the looping layer plays.
    */
   private static boolean      introActive;        //是否播放标题进场动画
   /**
    * Fetched on entering the title screen and released on leaving it. drawScreen takes rectangle 0
    * from it to place the selected-option image.
    */
   private static int[][]      introRects;         //主菜单位置

   //主菜单动画效果
   private static final int    menuRectA      =packKey(0,12,0);      //动画位置
   /**
    * Frame drawn, shaking and then still, at the end of the splash sequence.
    */
   private static final int    menuRectB      =packKey(0,12,5);      //动画结束画面
   /**
    * spriteA through spriteD fly in one after another during splash stages 0 to 3 and then stay on
    * screen.
    */
   private static final int    spriteA        =packKey(0,12,1);
   private static final int    spriteB        =packKey(0,12,2);
   private static final int    spriteC        =packKey(0,12,3);
   private static final int    spriteD        =packKey(0,12,4);

   /**
    * While true, drawScreen plays the splash sequence on top of the title screen. The sequence
    * clears this flag and musicEnabled together when it ends. New Game does nothing while this is
    * true.
    */
   public static boolean       sfxEnabled;
   /**
    * Starts true and is cleared with sfxEnabled when the splash finishes. updateMenu returns 6
    * from the title screen when both flags are false and the game is not loaded, and from New Game
    * whenever this flag is false.
    */
   public static boolean       musicEnabled = true;

   /**
    * Shake frames left in the current splash stage. Each stage change reloads it: 10 for stage 1,
    * 4 for stages 2 and 3, 8 for stage 4.
    */
   private static int          timerA = 10;              //计时器
   /**
    * Frames to hold the still final image after the stage-4 shake, before the splash flags are
    * cleared.
    */
   private static int          timerB         =5;
   /**
    * Toggled every shake frame so the sprite offset alternates sign.
    */
   private static boolean      flipFlag       =true;
   /**
    * Frames since the current splash sprite began to fly. Its path is quadratic in this count, so
    * the sprite speeds up. It is reset to 0 at every stage change.
    */
   private static int          animCount = 0;            //动画序列计数
   /**
    * Splash stage from 0 to 4. Stages 0 to 3 fly in sprites A to D, stage 4 shows the end frame,
    * and the value returns to 0 when done.
    */
   private static int          animState = 0;            //动画状态

   /**
    * Fetched on the first splash frame and released by leaveScreen(3). Rectangles 0 to 3 are the
    * resting places of sprites A to D.
    */
   private static int[][]      splashRects;      //动画位置

   /**
    * Fetched on the first stage-4 frame and released by leaveScreen(3).
    */
   private static int[][]      splashEndRects;      //动画结束位置

   /**
    * Vertical offset of the scrolling help and about text. drawHelpDialog lowers it 2 pixels per
    * frame and wraps it, and resetMenuState starts it at 40.
    */
   private static int          scrollY;      //滚动位置

   /**
    * Once set, the title screen draws GameCanvas's loading view instead of the menu. updateMenu
    * drives GameCanvas.updateLoading while the game is not yet loaded.
    */
   public static boolean       introDone;      //是否已经开始游戏

   //分页列表初始化
   private static void pagerSetup(byte[] pagerBuf, int count, int perPage, int lo, int hi) {
      pagerBuf[0] = 0;              // index at 0
      pagerBuf[8] = 0;
      pagerBuf[1] = 0;              // current page 0
      // Ceiling division: count 10 with 4 per page gives 2, then 3 because a remainder of 2 is
      // left.
      byte pages = (byte)(count / perPage);
      if (count % perPage != 0) pages++;
      pagerBuf[2] = pages;          // total pages
      pagerBuf[3] = (byte)perPage;  // items per page
      byte last = (byte)(count % perPage);
      // An exact multiple leaves a full last page, so count 8 with 4 per page stores 4 rather than
      // 0. A count of 0 keeps 0 pages and 0 on the last page, which pagerCount reports as empty.
      if (count != 0 && count % perPage == 0) last = pagerBuf[3];
      pagerBuf[4] = last;           // last-page count
      pagerBuf[5] = (byte)lo;
      pagerBuf[6] = (byte)hi;
      pagerBuf[7] = 1;
   }

   //返回菜单项目数量
   private static int pagerCount(byte[] pagerBuf) {
      // Without this guard an empty list would compute (0-1)*perPage + 0, a negative count.
      if (pagerBuf[2] == 0) return 0;
      // Rebuilds the item count from the page fields. For example, 3 pages of 4 with 2 on the last
      // page gives (3-1)*4+2 = 10.
      return (pagerBuf[2] - 1) * pagerBuf[3] + pagerBuf[4];
   }

   //菜单输入
   private static int pagerInput(byte[] pagerBuf) {
      if (Input.isPressed(2)) {
         pagerAdvance(pagerBuf);
         return -3;
      }
      if (Input.isPressed(1)) {
         byte[] buf = pagerBuf;
         if (pagerBuf[2] > 0) {
            // The cursor row goes up first. Whether the move left the list or only the window is
            // decided from the absolute index.
            buf[0]--;
            // Moving above item 0 wraps to the last item. Page becomes pages-1, and the shift in
            // [8] is chosen so that page*perPage + cursor + shift = count-1. For 10 items at 4 per
            // page: page 2, cursor 3, shift 9-8-3 = -2, and index 8+3-2 = 9.
            if (pagerIndex(buf) < 0) {
               buf[1] = (byte)(buf[2] - 1);
               if (buf[2] == 1) {
                  // With a single page, [1] equals [2]-1, so the cursor goes to the last item of
                  // that page with no shift.
                  buf[0] = (byte)((buf[1] == buf[2] - 1 ? buf[4] : buf[3]) - 1);
                  buf[8] = 0;
               } else {
                  buf[0] = (byte)(buf[3] - 1);
                  buf[8] = (byte)(pagerCount(buf) - 1 - buf[3] * buf[1] - buf[0]);
               }
            } else if (buf[0] < 0) {
               buf[0]++;
               buf[8]--;
               // A shift of -perPage means a whole page was scrolled, so it folds into page-1 with
               // shift 0 and the index stays the same. For example, page 1 and shift -4 give index
               // 4-4 = 0, and so do page 0 and shift 0.
               if (buf[8] <= -buf[3]) {
                  buf[1]--;
                  buf[8] = 0;
               }
            }
         }
         return -3;
      }
      // Confirm is the key mask 16512 or the left soft key. When a move key was also pressed, the
      // move is handled first and -3 is returned.
      if (Input.isPressed(16512) || Input.isPressed(Input.SOFT_LEFT)) {
         return -1;
      }
      if (Input.isPressed(40960)) {
         return -2;
      }
      return 0;
   }

   /**
    * Moves one item forward. After the last item it wraps to the first, and when the cursor would
    * leave the bottom of the window the window scrolls one row. It always returns 0, and an empty
    * list is left untouched.
    */
   private static final int pagerAdvance(byte[] pagerBuf) {
      if (pagerBuf[2] <= 0) return 0;
      pagerBuf[0]++;
      // Past the end: every field resets, so the cursor is on row 0 of page 0 and the index is 0.
      if (pagerIndex(pagerBuf) > pagerCount(pagerBuf) - 1) {
         pagerBuf[0] = 0;
         pagerBuf[1] = 0;
         pagerBuf[8] = 0;
      } else if (pagerBuf[0] > pagerBuf[3] - 1) {
         pagerBuf[0] = (byte)(pagerBuf[3] - 1);
         pagerBuf[8]++;
         // A positive shift becomes the next page with shift 1-perPage, which leaves the index the
         // same. With 4 per page, page 0, cursor 3 and shift 1 give index 4, and page 1, cursor 3
         // and shift -3 also give index 4.
         if (pagerBuf[8] > 0) {
            pagerBuf[1]++;
            pagerBuf[8] = (byte)(-pagerBuf[3] + 1);
         }
      }
      return 0;
   }

   private static int pagerIndex(byte[] pagerBuf) {
      // Absolute item index. pagerInput and pagerAdvance keep it between 0 and pagerCount-1 on
      // every key they handle.
      return pagerBuf[1] * pagerBuf[3] + pagerBuf[0] + pagerBuf[8];
   }

   /**
    * Draws the visible window of a paged list. Row i shows labels[page*perPage + shift + i], and
    * drawing stops at the first index past the item count. rects[i] places row i, and only the
    * cursor row gets the highlight group and color 0.
    */
   private static void drawPagedList(Graphics graphics, byte[] pagerBuf, String[] labels, int[][] rects, int groupId, int extra2, int extra3, int extra4, int extra5, int extra6, int extra7, int extra8, boolean selectedOnly) {
      if (pagerBuf[2] <= 0) {
         return;
      }
      byte page = pagerBuf[1];
      byte perPage = pagerBuf[3];
      graphics.setFont(Fonts.main);
      int itemIndex;
      for (int i = 0; i < pagerBuf[3]; i++) {
         if ((itemIndex = perPage * page + pagerBuf[8] + i) >= pagerCount(pagerBuf)) {
            return;
         }
         int color;
         if (i == pagerBuf[0]) {
            if (groupId != -1) {
               drawGroupAt(graphics, groupId, rects[i]);
            }
            color = 0;
         } else {
            color = 0x00ffffff;
         }
         // The text is centred in the row assuming a 15-pixel line, the same glyph size
         // drawTextLines uses.
         int textY = rects[i][2] + (rects[i][4] - 15) / 2;
         int textX = rects[i][1] + rects[i][3] / 2;
         UnlockTable.drawText(graphics, labels[itemIndex], textX, textY, Graphics.TOP | Graphics.HCENTER, color);
      }
   }

   /**
    * Draws a scroll thumb one count-th of the track height, offset by index*height/count. For
    * count 10, height 100 and index 3, the thumb is 10 pixels tall and starts 30 pixels down. The
    * clip keeps the drawn group inside the thumb.
    */
   private static final void drawScrollThumb(Graphics graphics, int count, int index, int[] rect) {
      if (count <= 0) {
         return;
      }
      int x = rect[1];
      int y = rect[2];
      if (count != 1) {
         y += index * rect[4] / count;
      }
      graphics.setClip(x, y, rect[3], rect[4] / count);
      drawGroup(graphics, itemBase + 2, x, y);
   }

   //菜单初始化
   private static void pagerReset(byte[] pagerBuf, int count, int orientation) {
      pagerBuf[0] = 0;      
      pagerBuf[1] = (byte)count;
      pagerBuf[2] = (byte)orientation;
   }

   //菜单控制
   private static int pagerHandleKeys(byte[] pagerBuf) {
      int result = 0;
      if (pagerBuf[1] > 0) {
         if (pagerBuf[2] == 0 && Input.isPressed(4) || pagerBuf[2] == 1 && Input.isPressed(1)) {
            // The stored index is decremented in place first and replaced only if it went
            // negative. For a count of 4, index 0 becomes 3.
            pagerBuf[0] = --pagerBuf[0] < 0 ? (byte)(pagerBuf[1] - 1) : pagerBuf[0];
            result = -3;
         }
         if (pagerBuf[2] == 0 && Input.isPressed(8) || pagerBuf[2] == 1 && Input.isPressed(2)) {
            pagerBuf[0] = ++pagerBuf[0] > pagerBuf[1] - 1 ? (byte)0 : pagerBuf[0];
            result = -3;
         }
      }
      if (Input.isPressed(16512)) {
         result = -1;
      } else if (Input.isPressed(40960)) {
         result = -2;
      }
      return result;
   }

   /**
    * Fills an int[8] grid-list buffer: [0] cursor cell, [1] total cells, [2] visible cells
    * (rows*4), [3] rows, [4] row stride, always 4, [5] first visible cell, [6] 0, [7] -1. The shop
    * call listInit(shopCursor, 8, 2, 4) shows 8 cells out of 8.
    */
   private static final void listInit(int[] list, int total, int rows, int columns) {
      list[0] = 0;
      list[1] = total;
      list[3] = rows;
      list[4] = 4;
      list[2] = rows << 2;
      list[5] = 0;
      list[6] = 0;
      list[7] = -1;
   }

   /**
    * Up and down move by the row stride, left and right by one cell. A move that would go before
    * cell 0 or past the last cell is dropped and the cursor keeps its old cell, but -3 is still
    * returned. Moving just outside the visible window scrolls [5] by one row.
    */
   private static final int listInput(int[] list) {
      int result = 0;
      int cursor = list[0];
      if (Input.isPressed(1)) {
         cursor -= list[4];
         result = -3;
      } else if (Input.isPressed(2)) {
         cursor += list[4];
         result = -3;
      } else if (Input.isPressed(4)) {
         cursor--;
         result = -3;
      } else if (Input.isPressed(8)) {
         cursor++;
         result = -3;
      }
      // Example with 12 cells and stride 4: from cell 2, up gives -2, which is below 0, so the
      // cursor stays at 2. From cell 10, down gives 14, which is past cell 11, so it stays at 10.
      if (cursor < list[5]) {
         if (cursor < 0) {
            cursor = list[0];
         } else {
            list[5] -= list[4];
         }
      } else if (cursor > list[5] + list[2] - 1) {
         if (cursor > list[1] - 1) {
            cursor = list[0];
         } else {
            list[5] += list[4];
         }
      }
      list[0] = cursor;
      // Confirm and back are tested after movement and replace its -3, matching pagerInput.
      if (Input.isPressed(16512) || Input.isPressed(Input.SOFT_LEFT)) {
         result = -1;
      } else if (Input.isPressed(40960)) {
         result = -2;
      }
      return result;
   }


   //加载图片与组合资源
   public static void loadResources() {
      try {

         //加载资源编号
         DataInputStream stream;
         resourceIndex = new short[(stream = GameCanvas.openStream("resmap14.bin")).readShort()][];
         for (int i = 0; i < resourceIndex.length; i++) {
            resourceIndex[i] = new short[stream.readShort()];
            for (int j2 = 0; j2 < resourceIndex[i].length; j2++) {
               resourceIndex[i][j2] = stream.readShort();
            }
         }

         //加载资源组合
         resourceGroups = new short[stream.readShort()][][][];
         for (int i = 0; i < resourceGroups.length; i++) {
            resourceGroups[i] = new short[stream.readShort()][][];

            for (int j2 = 0; j2 < resourceGroups[i].length; j2++) {
               resourceGroups[i][j2] = new short[stream.readShort()][];

               for (int k2 = 0; k2 < resourceGroups[i][j2].length; k2++) {
                  resourceGroups[i][j2][k2] = new short[stream.readShort()];
                  for (int m2 = 0; m2 < resourceGroups[i][j2][k2].length; m2++) {
                     resourceGroups[i][j2][k2][m2] = stream.readShort();
                  }
               }
            }
         }

         //图片数量
         stream.close();
         // Only the array is created here. preloadImages or loadImagesFromFile decode the images
         // later, and sprites[id] stays null until then.
         sprites = new Image[(stream = GameCanvas.openStream("resmap13.bin")).readShort()];
         stream.close();
      } catch (Exception e) {
      }

      // Resets screen tracking so the first getRect pushes onto an empty stack.
      currentScreen = -1;
      prevScreen = -1;
      for (int i = screenStack.length - 1; i >= 0; i--) {
         screenStack[i] = -1;
      }


      groupCache = new Hashtable();
      // Collects marker rows, those with a negative first value, keyed by their row number as a
      // string so group entries can be looked up by resource id.
      Hashtable hashtable = new Hashtable();
      for (int i = 0; i < resourceIndex.length; i++) {
         if (resourceIndex[i][0] < 0) {
            hashtable.put(String.valueOf(i), resourceIndex[i]);
         }
      }

      if (hashtable.size() != 0) {
         for (int i = 0; i < resourceGroups.length; i++) {
            for (int j2 = 0; j2 < resourceGroups[i].length; j2++) {
               for (int k2 = 0; k2 < resourceGroups[i][j2].length; k2++) {
                  Vector vector = new Vector();
                  int count;
                  // Number of triples in the frame, but at least 1, so a frame with fewer than 3
                  // shorts is still examined for a marker.
                  int size = (count = resourceGroups[i][j2][k2].length / 3) == 0 ? 1 : count;
                  for (int m2 = 0; m2 < size; m2++) {
                     String key = String.valueOf(resourceGroups[i][j2][k2][m2 * 3]);
                     if (hashtable.containsKey(key)) {
                        short[] res;
                        short w0 = (res = (short[])hashtable.get(key))[0];
                        short w1 = res[4];
                        short w2 = res[5];
                        short px = resourceGroups[i][j2][k2][m2 * 3 + 1];
                        short py = resourceGroups[i][j2][k2][m2 * 3 + 2];
                        // Turns the marker's centre offset from (120,160) into a top-left
                        // rectangle. An offset of (0,0) with width 40 and height 20 becomes left
                        // 100, top 150. Slot 0 keeps the marker row's negative first value.
                        vector.addElement(new int[] { w0, px - (w1 >> 1) + 120, py - (w2 >> 1) + 160, w1, w2 });
                     }
                  }

                  if (vector.size() != 0) {
                     int[][] group = new int[vector.size()][5];
                     for (int n = 0; n < group.length; n++) {
                        group[n] = (int[])vector.elementAt(n);
                     }
                     // The key is packed like packKey(i, j2, k2), so getGroup(packKey(...)) finds
                     // these rectangles. Frames without markers get no entry, and getGroup returns
                     // null for them.
                     groupCache.put(String.valueOf(i << 16 | j2 << 8 | k2), group);
                  }
               }
            }
         }
      }
   }

   //菜单图片资源
   public static void preloadImages() {
      // Must run after loadResources, because it reads resourceIndex and sprites. It collects
      // every image id that some group frame references and that is not loaded yet. An id may
      // appear more than once, which is harmless because loadImagesFromFile only matches ids.
      Vector vector = new Vector();

      for (int g = 0; g < resourceGroups.length; g++) {
         short[][][] layers = resourceGroups[g];
         for (int l2 = 0; l2 < layers.length; l2++) {
            short[][] frames = layers[l2];
            for (int f2 = 0; f2 < frames.length; f2++) {
               short[] parts = frames[f2];
               for (int p2 = 0; p2 < parts.length; p2 += 3) {
                  short resId = parts[p2];
                  short imageId;
                  if((imageId = resourceIndex[resId][0]) >= 0) {
                     if(sprites[imageId]==null) {
                        vector.addElement(new int[] { imageId });
                     }
                  }
               }
            }
         }
      }

      int[] ids = new int[vector.size()];
      for (int n2 = 0; n2 < ids.length; n2++) {
         ids[n2] = ((int[])vector.elementAt(n2))[0];
      }
      loadImagesFromFile("resmap13.bin", ids);
   }

   /**
    * The file is a short header, a short entry count, then entries of {short id, int byte length,
    * encoded image bytes}. Wanted images that are not loaded yet are decoded and the rest are
    * skipped, and a null ids array loads every entry. The stream is read in order, so each entry's
    * bytes must be read or skipped exactly. Any exception stops loading silently, and images
    * decoded before it remain.
    */
   private static void loadImagesFromFile(String fileName, int[] ids) {
      try {
         DataInputStream stream;
         (stream = GameCanvas.openStream(fileName)).readShort();
         short count = stream.readShort();
         for (int n2 = 0; n2 < count; n2++) {
            short id = stream.readShort();
            int size = stream.readInt();
            boolean found = false;
            if (ids != null) {
               for (int m2 = 0; m2 < ids.length; m2++) {
                  if (ids[m2] == id) {
                     found = true;
                     break;
                  }
               }
            } else {
               found = true;
            }

            // An image already loaded is skipped, so calling this again never decodes it twice.
            if (found && sprites[id] == null) {
               byte[] bytes = new byte[size];
               stream.readFully(bytes);
               sprites[id] = Image.createImage(bytes, 0, bytes.length);
            } else {
               stream.skipBytes(size);
            }
         }
         stream.close();
         return;
      } catch (Exception e) {
         return;
      }
   }

   //获取组合图片数量
   private static int groupSize(int key) {
      // Number of frames in the key's layer. Animations use it as their cycle length, for example
      // helpTimer and frameIndex.
      return resourceGroups[key >> 16 & 0xff][key >> 8 & 0xff].length;
   }

   private static int[][] getGroup(int key) {
      // Returns the cached array itself, which other callers share, so it must not be modified.
      // The result is null for keys whose frame holds no marker rows.
      return (int[][])groupCache.get(String.valueOf(key));
   }

   //获取组合图片位置
   private static int[][] getGroupRects(int key, int cx, int cy) {
      int[][] src;
      // Copies the cached layout and moves it by (cx-120, cy-160), so a layout built around the
      // screen centre lands centred on (cx,cy). With cx = 60 every x moves 60 pixels left. Slot 0
      // of each copy is left at 0.
      int[][] rects = new int[(src = (int[][])groupCache.get(String.valueOf(key))).length][5];
      for (int i = 0; i < rects.length; i++) {
         rects[i][1] = src[i][1] + (cx - 120);
         rects[i][2] = src[i][2] + (cy - 160);
         rects[i][3] = src[i][3];
         rects[i][4] = src[i][4];
      }
      return rects;
   }

   //绘制组合图片
   private static void drawGroup(Graphics graphics, int key, int x, int y) {
      // The key's high, middle and low bytes select group, layer and frame, matching packKey.
      short[] parts = resourceGroups[key >> 16 & 0xff][key >> 8 & 0xff][key & 0xff];

      for (int i = 0; i < parts.length; i++) {
         short resId = parts[i];
         short[] res;
         // Marker rows only carry layout data. Stepping over their two offsets keeps the loop
         // aligned on triples.
         if ((res = resourceIndex[resId])[0] < 0) {
            i += 2;
         } else {
            short transform;
            if (res.length > 5) {
               transform = res[5];
            } else {
               transform = 0;
            }
            short offX = parts[++i];
            short offY = parts[++i];
            // The sprite is drawn centred on (x+offX, y+offY): subtracting half its width and
            // height gives the top-left corner needed for TOP|LEFT anchoring.
            GameCanvas.drawRegion(graphics, sprites[res[0]], res[1], res[2], res[3], res[4], x + offX - (res[3] >> 1), y + offY - (res[4] >> 1), Graphics.TOP | Graphics.LEFT, transform);
         }
      }
   }

   //按位置绘制组合图片
   private static void drawGroupAt(Graphics graphics, int key, int[] rect) {
      // Draws the group centred in rect, the inverse of how loadResources turns centres into
      // top-left rectangles.
      drawGroup(graphics, key, rect[1] + (rect[3] >> 1), rect[2] + (rect[4] >> 1));
   }

   private static void drawScreenLayer(Graphics graphics, int key) {
      // Centres the group on (120,160), where the cached layouts were laid out.
      drawGroupAt(graphics, key, screenRect);
   }

   //根据BOX打印字符，'&'换行
   private static int drawTextLines(Graphics graphics, String text, int baseY, int x, int y, int w, int h2, int align, int limit) {
      String line = null;
      int lineWidth = 0;
      int lineX = x;
      int lineY = y;
      int result = 0;
      int color = graphics.getColor();
      int start = 0;
      // A non-negative limit shorter than the text cuts the text to that many characters before
      // wrapping.
      if (limit >= 0 && limit < text.length())
      {
         text = text.substring(0, limit);
      }
      for (int i = 0; i < text.length(); i++) {
         lineWidth += 15;
         if (text.charAt(i) == '&') {
            line = text.substring(start, i - 1 + 1);
            start = i + 1;
            lineWidth = 0;
         } else if (lineWidth > w) {
            i--;
            line = text.substring(start, i + 1);
            lineWidth = 0;
            start = i + 1;
         } else if (i == text.length() - 1) {
            line = text.substring(start, i + 1);
            lineWidth = 0;
         }
         if (line != null) {
            // Lines outside the box are clipped, and the clip returns to the full 240x320 screen
            // after each line so later drawing is not limited.
            graphics.setClip(x, y, w, h2);
            switch (align) {
               // Centred text moves the anchor to the box middle and then falls through to the
               // shared draw call.
               case Graphics.TOP | Graphics.HCENTER:
                  lineX = x + w / 2;
               case Graphics.TOP | Graphics.LEFT:
                  UnlockTable.drawText(graphics, line, lineX, lineY + baseY, align, color);
                  break;
               default:
                  break;
            }
            lineY += 19;
            result = lineY;
            line = null;
            graphics.setClip(0, 0, 240, 320);
         }
      }
      return result - y;
   }

   //填充字符
   public static int drawTextBlock(Graphics graphics, String text, int baseY, int x, int y, int w, int h2, int align) {
      // A limit of -1 draws the whole text.
      return drawTextLines(graphics, text, baseY, x, y, w, h2, align, -1);
   }

   private static int drawWrappedText(Graphics graphics, String text, int baseY, int[] rect, int align) {
      // Passes rect's x, y, width and height as the box.
      return drawTextBlock(graphics, text, baseY, rect[1], rect[2], rect[3], rect[4], align);
   }

   private static int drawTextRect(Graphics graphics, String text, int baseY, int[] rect, int align, int limit) {
      return drawTextLines(graphics, text, baseY, rect[1], rect[2], rect[3], rect[4], Graphics.TOP | Graphics.LEFT, -1);
   }

   /**
    * Indexes 0 to 3 return rectangles of the key's cached layout, and other indexes return null.
    */
   public static final int[] getRectAt(int key, int index) {
      int[][] group = getGroup(key);
      switch (index) {
         case 0:
            return group[0];
         case 1:
            return group[1];
         case 2:
            return group[2];
         case 3:
            return group[0];
      }
      return null;
   }

   //控制
   public static int updateMenu() {
      // Runs one frame of input for the screen on top of the stack. It returns 0 to stay, 1 when a
      // subscreen is backed out of, and -1 when no known screen is current. The other codes, 3, 5,
      // 6, 8, 9 and 10, go back to the caller. Subscreen handlers are shared between screen 2's
      // tabs and their own screen numbers.
      int screen = currentScreen;
      int result = -1;
      int next;
      switch (screen) {
         case 1: { //启动界面
            // Before the game has loaded, a started game only advances the loader, and a finished
            // splash yields 6 at once.
            if (!GameCanvas.gameLoaded) {
               if (introDone) {
                  GameCanvas.updateLoading();
                  return 0;
               }
               if (!sfxEnabled && !musicEnabled) {
                  return 6;
               }
            }

            int ret;
            helpTimer++;
            // During the intro, input is ignored. When helpTimer has passed every intro frame, the
            // loop layer takes over from frame 0.
            if (introActive) {
               if (helpTimer >= groupSize(optionBase2)) {
                  helpTimer = groupSize(optionBase2) - 1;
                  introActive = false;
                  helpTimer = 0;
               }
               ret = 0;
            } else {
               // Wraps the loop animation. For a 6-frame layer, helpTimer goes 0 to 5 and then
               // back to 0.
               helpTimer %= groupSize(optionBase3);
               if (showQuitConfirm) {//退出
                  // In the exit screen, left soft reopens the promo and right soft returns 9. The
                  // first left soft press only switches to the exit screen.
                  if (GameCanvas.exitScreen) {
                     if (Input.isPressed(Input.SOFT_LEFT)) {
                        Input.clear();
                        ExitPromo.open(true);
                     }
                     if (Input.isPressed(Input.SOFT_RIGHT)) {
                        Input.clear();
                        ret = 9;
                     } else {
                        ret = 0;
                     }
                  } else if (Input.isPressed(Input.SOFT_LEFT)) {
                     Input.clear();
                     GameCanvas.exitScreen = true;
                     ret = 0;
                  } else {
                     // The back mask closes the quit prompt. It is only tested when left soft was
                     // not pressed on this frame.
                     if (Input.isPressed(40960)) {
                        Input.clear();
                        showQuitConfirm = false;
                     }
                     ret = 0;
                  }
               } else if (showAbout) {//关于
                  if (Input.isPressed(40960)) {
                     Input.clear();
                     showAbout = false;
                  }
                  ret = 0;
               } else if (showHelp) {//帮助信息
                  if (Input.isPressed(40960)) {
                     Input.clear();
                     showHelp = false;
                  }
                  ret = 0;
               } else if (showNoSave) {
                  if (Input.isPressed(40960)) {
                     Input.clear();
                     showNoSave = false;
                  }
                  ret = 0;
               } else if (showDeleteConfirm) {
                  // Confirming here deletes the save and starts a new game by the same steps as
                  // New Game without a save. Back only closes the prompt.
                  if (Input.isPressed(Input.SOFT_LEFT)) {
                     Input.clear();
                     showDeleteConfirm = false;
                     GameCanvas.clearSave();
                     GameCanvas.gameLoaded = false;
                     introDone = true;
                     GameCanvas.startLoading();
                  } else if (Input.isPressed(40960)) {
                     Input.clear();
                     showDeleteConfirm = false;
                  }
                  ret = 0;
               } else {
                  //项目改变
                  if (Input.isPressed(4)) {
                     Input.clear();
                     if (--menuSelected < 0) {
                        menuSelected = menuItems.length - 1;
                     }
                  }
                  if (Input.isPressed(8)) {
                     Input.clear();
                     if (++menuSelected >= menuItems.length) {
                        menuSelected = 0;
                     }
                  }
                  // The confirm mask for title options differs from the 16512 mask used by the
                  // pager helpers.
                  if (Input.isPressed(20608)) {//确定选项
                     Input.clear();
                     switch (menuSelected) {
                        case 0://0 新游戏
                           // New Game acts only after the splash has cleared both flags. While
                           // musicEnabled is false it returns 6. While sfxEnabled is still true it
                           // does nothing. With an existing save it asks before deleting.
                           if (!musicEnabled) {
                              return 6;
                           }
                           if (!sfxEnabled) {
                              if (GameCanvas.hasSave) {
                                 showDeleteConfirm = true;
                                 break;
                              }
                              GameCanvas.gameLoaded = false;
                              introDone = true;
                              GameCanvas.startLoading();
                           }
                           break;
                        case 1://1 继续游戏
                           // Continue returns 8 when GameCanvas reports a save, and otherwise
                           // shows the no-save notice.
                           if (GameCanvas.hasSave) {
                              return 8;
                           }
                           showNoSave = true;
                           break;
                        case 2://2 更多游戏
                           ExitPromo.open(true);
                           break;
                        case 3://3 声音 开关
                           // Toggles sound and persists the choice. Turning it on also plays sound
                           // 0.
                           if (Sound.isOn()) {
                              Sound.turnOff();
                              Sound.saveSetting();
                              break;
                           }
                           Sound.turnOn();
                           Sound.play(0);
                           Sound.saveSetting();
                           break;
                        case 4://4 帮助
                           showHelp = true;
                           // Hides the cursor trail and starts the dialog text at offset 40.
                           resetMenuState();
                           break;
                        case 5://5 关于
                           showAbout = true;
                           resetMenuState();
                           break;
                        case 6://6 退出
                           showQuitConfirm = true;
                           break;
                        default:
                           break;
                     }
                  }
                  // All remaining presses are cleared each frame in the plain menu, so a key held
                  // across frames does not repeat.
                  Input.clear();
                  ret = 0;
               }
            }
            return ret;
         }
         case 2: {
            int ret;
            // While a tab's subscreen has focus, input goes to its handler, chosen by pagerOrder.
            // pagerOrder values 0 to 3 map to the unlock, achievement, item and skill handlers,
            // and 4, the stats page, has no handler.
            if (subActive) {
               int code = 0;
               switch (pagerOrder[pagerState[0]]) {
                  case 0:
                     code = handleUnlockInput();
                     break;
                  case 1:
                     code = handleAchievementInput();
                     break;
                  case 2:
                     code = handleItemInput();
                     break;
                  case 3:
                     code = handleSkillInput();
                     break;
                  default:
                     break;
               }

               // A handler returns 1 when backed out of. Focus then returns to the tab bar and the
               // cursor flies back to the current tab's icon, pagerRects[tab+1].
               if (code == 1) {
                  subActive = false;
                  setTarget((curRect = pagerRects[pagerState[0] + 1])[1] + curRect[3] / 2 - 6, curRect[2] + curRect[4] / 2 - 2, false);
               }
               ret = 0;
            } else {
               // The old tab is remembered so its subscreen can be left, releasing its rectangles,
               // before the new tab's subscreen is entered and rebuilt.
               byte oldIndex = pagerState[0];
               switch (pagerHandleKeys(pagerState)) {
                  case -3:
                     Input.clear();
                     setTarget((curRect = pagerRects[pagerState[0] + 1])[1] + curRect[3] / 2 - 6, curRect[2] + curRect[4] / 2 - 2, false);
                     switch (pagerOrder[oldIndex]) {
                        case 0:
                           leaveScreen(17);
                           break;
                        case 1:
                           leaveScreen(15);
                           break;
                        case 2:
                           leaveScreen(21);
                           break;
                        case 3:
                           leaveScreen(20);
                           break;
                        case 4:
                           leaveScreen(14);
                           break;
                        default:
                           break;
                     }
                     switch (pagerOrder[pagerState[0]]) {
                        case 0:
                           enterScreen(17);
                           break;
                        case 1:
                           enterScreen(15);
                           break;
                        case 2:
                           enterScreen(21);
                           break;
                        case 3:
                           enterScreen(20);
                           break;
                        case 4:
                           enterScreen(14);
                           break;
                        default:
                           break;
                     }
                     break;
                  case -2:
                     Input.clear();
                     // Back on the tab bar pops this screen and returns 3.
                     goBack();
                     return 3;
                  case -1:
                     Input.clear();
                     // Confirm gives focus to tabs 0 to 3 of pagerOrder. The stats page, value 4,
                     // never takes focus.
                     switch (pagerOrder[pagerState[0]]) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                           subActive = true;
                           break;
                        default:
                           break;
                     }
                     break;
                  default:
                     break;
               }
               ret = 0;
            }
            return ret;
         }
         case 3:
            next = 0;
            break;
         case 4:
            next = 0;
            break;
         case 10: { //暂停菜单
            int ret;
            // The help and quit overlays own input while shown, and closing either one turns the
            // cursor trail back on.
            if (showHelp) {
               if (Input.isPressed(40960)) {
                  Input.clear();
                  showHelp = false;
                  trailActive = true;
               }
               ret = 0;
            } else if (showQuitConfirm) {
               if (Input.isPressed(Input.SOFT_LEFT)) {
                  Input.clear();
                  showQuitConfirm = false;
                  // Confirming the pause menu's quit prompt returns 5.
                  ret = 5;
               } else {
                  if (Input.isPressed(40960)) {
                     Input.clear();
                     showQuitConfirm = false;
                     trailActive = true;
                  }
                  ret = 0;
               }
            } else {
               int action = pagerHandleKeys(pagerStateB);
               // Left soft also confirms in the pause menu.
               if (Input.isPressed(Input.SOFT_LEFT)) {
                  action = -1;
               }
               if (action == -1) {
                  Input.clear();
                  // Row 0 resumes and returns 3. Row 1 toggles sound without saving the setting,
                  // unlike the title menu. Row 2 opens help. Row 3 opens the quit prompt and hides
                  // the trail. All rows except row 0 return 10.
                  switch (pagerStateB[0]) {
                     case 0:
                        return 3;
                     case 1:
                        if (Sound.isOn()) {
                           Sound.turnOff();
                           break;
                        }
                        Sound.turnOn();
                        Sound.play(0);
                        break;
                     case 2:
                        showHelp = true;
                        resetMenuState();
                        break;
                     case 3:
                        trailActive = false;
                        showQuitConfirm = true;
                        break;
                     default:
                        break;
                  }
                  ret = 10;
               } else if (action == -2) {
                  Input.clear();
                  ret = 1;
               } else {
                  if (action == -3) {
                     // After a move the cursor flies to the centre of the selected row, two pixels
                     // up.
                     setTarget((curRect = (curRects = getGroup(menuBase))[pagerStateB[0]])[1] + curRect[3] / 2, curRect[2] + curRect[4] / 2 - 2, false);
                  }
                  ret = 0;
               }
            }
            return ret;
         }
         case 14:
            next = 0;
            break;
         case 15:
            next = handleAchievementInput();
            break;
         case 17:
            next = handleUnlockInput();
            break;
         case 18:
            // While a purchase message is showing, shop input is ignored until drawShop clears the
            // flag.
            if (!noCashShown && !itemMsgShown) {
               switch (listInput(shopCursor)) {
                  case -3: {
                     Input.clear();
                     curRect = shopRects[shopCursor[0] + 1];
                     int idx;
                     // Only the first itemDefs.length cells hold goods. Later cells show an empty
                     // detail and clear selectedItem so confirm does nothing.
                     if ((idx = shopCursor[0]) < itemDefs.length) {
                        detailTitle = itemDefs[idx].getName();
                        detailText = itemDefs[idx].getDescription();
                        selectedItem = (Item)itemDefs[idx];
                     } else {
                        detailTitle = "";
                        detailText = "";
                        selectedItem = null;
                     }

                     setTarget(curRect[1] + curRect[3] / 2 - 8, curRect[2] + curRect[4] / 2 - 8, false);
                     break;
                  }
                  case -2:
                     Input.clear();
                     return 1;
                  case -1:
                     Input.clear();
                     if (selectedItem != null) {
                        // The price is the item's attribute 9, paid from Player.current.stats[12].
                        // A successful purchase subtracts it, adds a new Item, shows a message,
                        // and resets msgTimer so the message starts fresh.
                        if (Player.current.stats[12] >= selectedItem.getAttr(9, 0)) {
                           Player.current.stats[12] -= selectedItem.getAttr(9, 0);
                           Inventory.addItem(Item.create(selectedItem.id));
                           itemMsgShown = true;
                           itemMsg = new StringBuffer().append("获得一个").append(selectedItem.name).toString();
                           msgTimer = 0;
                           break;
                        }
                        noCashShown = true;
                        msgTimer = 0;
                     }
                     break;
                  default:
                     break;
               }
            }
            next = 0;
            break;
         case 20:
            next = handleSkillInput();
            break;
         case 21:
            next = handleItemInput();
            break;
         default:
            return result;
      }
      // Screens 3, 4, 14 and 18 return 0 through this path. The subscreen numbers pass on their
      // handler's 0 or 1.
      result = next;
      return result;
    }

   /**
    * Paints every stacked screen from bottom to top, so overlays such as the pause menu are drawn
    * over the screens beneath them. The cursor trail is drawn and advanced last.
    */
   public static void drawAll(Graphics graphics) {
      for (int i = 0; i <= stackTop; i++) {
         drawScreen(graphics, screenStack[i]);
      }
      if (trailActive) {
         // Trail frames are drawn from the oldest position to the newest, so the head is on top.
         for (int i = trailPositions.length - 1; i >= 0; i--) {
            drawGroup(graphics, trailBase + i, trailPositions[i][0], trailPositions[i][1]);
         }
         int dist;
         // The head moves by (trailDx, trailDy), a step of length 30 from setTarget. Within 30
         // pixels it snaps to the target so it never steps past and back.
         if ((dist = Util.distance(targetX - trailX, targetY - trailY)) > 0) {
            if (dist <= 30) {
               trailX = targetX;
               trailY = targetY;
            } else {
               trailX += trailDx;
               trailY += trailDy;
            }
         }
         // Each history slot takes the previous one's position and the head's new position goes
         // into slot 0, so the two tail images lag one and two frames behind.
         for (int i = trailPositions.length - 1; i >= 0; i--) {
            if (i - 1 >= 0) {
               trailPositions[i][0] = trailPositions[i - 1][0];
               trailPositions[i][1] = trailPositions[i - 1][1];
            }
         }
         trailPositions[0][0] = trailX;
         trailPositions[0][1] = trailY;
      }
   }

   /**
    * Makes screen current. If it is already on the stack, everything above it is dropped without
    * leaveScreen calls. Otherwise it is pushed. The stack holds 15 entries. enterScreen always
    * runs, so the screen's state is rebuilt either way.
    */
   public static void getRect(int screen) {
      boolean found = false;
      int idx = 0;
      while (idx <= stackTop) {
         if (screenStack[idx] != screen) {
            idx++;
            continue;
         }
         found = true;
         stackTop = idx;
         currentScreen = screenStack[stackTop];
         // After unwinding, prevScreen becomes the entry below the new top, or -1 at the bottom.
         if (stackTop > 0) {
            prevScreen = screenStack[stackTop - 1];
         } else {
            prevScreen = -1;
         }
         break;
      }
      if (!found) {
         // A new screen is pushed, and the screen it covers becomes prevScreen.
         prevScreen = currentScreen;
         currentScreen = screen;
         stackTop++;
         screenStack[stackTop] = currentScreen;
      }
      enterScreen(currentScreen);
   }

   public static void goBack() {
      // Pops the top screen and calls leaveScreen on it. The revealed screen is not re-entered, so
      // it keeps the state it had. Popping an empty stack leaves stackTop at -1 and currentScreen
      // at -1.
      prevScreen = currentScreen;
      if (--stackTop >= 0) {
         currentScreen = screenStack[stackTop];
      } else {
         currentScreen = -1;
         if (stackTop < -1) {
            stackTop = -1;
         }
      }
      leaveScreen(prevScreen);
   }

   private static void fillRectColor(Graphics graphics, int x, int y, int w, int h2, int color) {
      // The previous color is restored afterwards, so callers that set a text color before this
      // call keep it.
      int oldColor = graphics.getColor();
      graphics.setColor(color);
      graphics.fillRect(x, y, w, h2);
      graphics.setColor(oldColor);
   }

   //进入菜单
   private static void enterScreen(int screen) {
      // Rebuilds the per-screen state that updateMenu and drawScreen rely on. Most cases fetch
      // rectangles, which leaveScreen later releases.
      switch (screen) {
         case 1:
            menuSelected = 0;
            showAbout = false;
            showHelp = false;
            introActive = true;
            helpTimer = 0;
            introRects = getGroup(titleRect);
            trailActive = false;
            animCount = 0;
            return;
         case 2:
            subActive = false;
            // Five tabs side by side, using left and right keys. The index starts at 0, which
            // pagerOrder maps to the stats page.
            pagerReset(pagerState, pagerOrder.length, 0);
            // cursorX and cursorY become the centre of pagerRects[0], the subscreen area. Every
            // getGroupRects call for a tab page centres on this point, so it must be set before
            // enterScreen(14) and the later tab entries.
            cursorX = (curRect = (pagerRects = getGroup(gameMenuBase))[0])[1] + curRect[3] / 2;
            cursorY = curRect[2] + curRect[4] / 2;
            cursorRect = pagerRects[0];
            // Tab 0 shows the stats page, so its rectangles are built here. Later tab changes go
            // through leaveScreen and enterScreen in updateMenu.
            enterScreen(14);
            setTarget((curRect = pagerRects[1])[1] + curRect[3] / 2 - 6, curRect[2] + curRect[4] / 2 - 2, true);
            return;
         case 3:
            loadingRects = getGroup(loadingBase);
            // The logo slides right by shakeStep per frame: -100, -20, 60, then 140, which is
            // clamped to 120 and ends the slide after three frames.
            shakeX = -100;
            shakeStep = 80;
            loading = true;
            shakeDone = false;
            shakeCount = 0;
            shakeFlag = false;
            return;
         case 4:
            return;
         case 10:
            // Vertical list over the four pause rows, so key codes 1 and 2 move it.
            pagerReset(pagerStateB, menuLabels.length, 1);
            setTarget((curRect = (curRects = getGroup(menuBase))[pagerStateB[0]])[1] + curRect[3] / 2, curRect[2] + curRect[4] / 2 - 2, false);
            return;
         case 14:
            statRects = getGroupRects(statsBase, cursorX, cursorY);
            return;
         case 15:
            // Start offset of the scrolling achievement description.
            scrollPos = 28;
            achievementRects = getGroupRects(achievementBase, cursorX, cursorY);
            // Twelve achievement cells in 3 rows of 4, all visible at once.
            listInit(achievementCursor, 12, 3, 4);
            achievements = Inventory.getAchievements();
            refreshDetail();
            return;
         case 17:
            unlockRects = getGroupRects(unlockBase, cursorX, cursorY);
            unlockManager = Inventory.unlocks;
            unlockIndex = 0;
            refreshUnlock();
            return;
         case 18: {
            itemDefs = Inventory.getShopItems(GameCanvas.shopLevel);
            // Eight shop cells in 2 rows of 4. The cursor flies straight to cell 0, which is
            // shopRects[1], because shopRects[0] places the balance label.
            listInit(shopCursor, 8, 2, 4);
            int idx;
            if ((idx = shopCursor[0]) < itemDefs.length) {
               detailTitle = itemDefs[idx].getName();
               detailText = itemDefs[idx].getDescription();
               selectedItem = (Item)itemDefs[idx];
            } else {
               detailTitle = "";
               detailText = "";
               selectedItem = null;
            }

            setTarget((curRect = (shopRects = getGroup(shopBase))[shopCursor[0] + 1])[1] + curRect[3] / 2 - 8, curRect[2] + curRect[4] / 2 - 8, true);
            break;
         }
         case 20: {
            skillRects = getGroupRects(skillBase, cursorX, cursorY);
            skillNames = new String[GameCanvas.skillList.size()];
            skillDescs = new String[GameCanvas.skillList.size()];
            int idx = 0;
            Enumeration enumeration = GameCanvas.skillList.elements();
            while (enumeration.hasMoreElements()) {
               // Each element of GameCanvas.skillList is an int[] whose [0] is a skill id. Name
               // and description are stored at 2*id and 2*id+1 in skillTexts.
               int id = ((int[])enumeration.nextElement())[0];
               skillNames[idx] = GameCanvas.skillTexts[id << 1];
               skillDescs[idx] = GameCanvas.skillTexts[(id << 1) + 1];
               idx++;
            }
            // Four skills per page. The skill page reuses the item page's layout, since skillBase
            // equals itemBase.
            pagerSetup(listState, skillNames.length, 4, -1, 1);
            return;
         }
         case 21:
            detailTitle = "";
            detailText = "";
            itemRects = getGroupRects(itemBase, cursorX, cursorY);
            buildItemList();
            pagerSetup(itemState, itemList.length, 4, -1, 1);
            // The action panel is a vertical list over the three item actions.
            pagerReset(itemActionState, itemActionLabels.length, 1);
            itemActionRects = getGroupRects(itemActionBase, cursorX, cursorY);
            // With an empty inventory the detail stays blank. Otherwise the first item is shown.
            if (itemList.length > 0) {
               detailTitle = itemList[pagerIndex(itemState)].name;
               detailText = itemList[pagerIndex(itemState)].description;
               break;
            }
            detailTitle = "";
            detailText = "";
            return;
         default:
            break;
      }
   }

   //离开菜单
   private static void leaveScreen(int screen) {
      // Releases the rectangle arrays that enterScreen built, so the next visit fetches fresh
      // ones. Leaving the title screen also turns the cursor trail on.
      switch (screen) {
         case 1:
            introRects = null;
            trailActive = true;
            return;
         case 2:
            pagerRects = null;
            return;
         case 3:
            loadingRects = null;
            // Loading state is cleared so the next visit to screen 3 starts from zero.
            loadPercent = 0;
            splashRects = null;
            splashEndRects = null;
            shakeX = 0;
            shakeStep = 0;
            return;
         case 4:
            return;
         case 10:
            return;
         case 14:
            statRects = null;
            return;
         case 15:
            achievementRects = null;
            return;
         case 17:
            unlockRects = null;
            return;
         case 20:
            skillRects = null;
            break;
         case 21:
            itemRects = null;
            itemActionRects = null;
            return;
         default:
            break;
      }
   }

   /**
    * Paints one screen. drawAll calls it for each stacked screen, and screen 2 calls it again for
    * its active tab. Input is handled elsewhere, but the splash and loading animations advance
    * their own state here, one step per draw.
    */
   private static void drawScreen(Graphics graphics, int screen) {
      switch (screen) {
         case 1: {
            Graphics canvas = graphics;
            GameCanvas.fillScreen(graphics, 0);
            // The exit promo and the loading view each replace the whole title screen.
            if (GameCanvas.exitScreen) {//如果进入退出界面
               ExitPromo.draw(canvas, 240, 320);
               break;
            }
            if (introDone) {//如果开始游戏
               GameCanvas.drawLoading(canvas);
               break;
            }
            curRect = (curRects = introRects)[0];
            drawScreenLayer(canvas, titleRect);
            drawScreenLayer(canvas, titleRect2);
            // Frame helpTimer of either the intro or the loop layer. updateMenu keeps helpTimer
            // below that layer's frame count.
            drawScreenLayer(canvas, (introActive ? optionBase2 : optionBase3) + helpTimer);
            canvas.setColor(16777215);
            int itemKey = -1;
            switch (menuSelected) {
               case 0:
                  itemKey = optionBase;
                  break;
               case 1:
                  itemKey = optionBase + 1;
                  break;
               case 2:
                  itemKey = optionBase + 2;
                  break;
               // The sound option has two frames: optionBase+3 when sound is on and optionBase+4
               // when it is off. The options after it therefore use +5 to +7.
               case 3:
                  if (Sound.isOn()) {
                     itemKey = optionBase + 3;
                     break;
                  }
                  itemKey = optionBase + 4;
                  break;
               case 4:
                  itemKey = optionBase + 5;
                  break;
               case 5:
                  itemKey = optionBase + 6;
                  break;
               case 6:
                  itemKey = optionBase + 7;
                  break;
               default:
                  break;
            }
            drawGroupAt(canvas, itemKey, curRect);
            // The label lets stage 4 leave the whole splash block with break waitLoop while it
            // holds the final frame.
            waitLoop:
            if (sfxEnabled) {
               Graphics canvas2 = canvas;
               GameCanvas.fillScreen(canvas, 0);
               if (splashRects == null) {
                  splashRects = getGroup(menuRectA);
               }
               curRects = splashRects;
               if (animState == 0)
               {
                  // Sprite A starts half its width left of its resting rectangle and moves
                  // diagonally by 20n + 10n² pixels, which gives 0, 30, 80 and 150 for n = 0 to 3.
                  // It flies until its x passes the rectangle's right edge.
                  int startX = (curRect = curRects[0])[1] - (curRect[3] >> 1);
                  int startY = curRect[2] - (curRect[4] >> 1);
                  int fx = startX + 20 * animCount + 20 * animCount * animCount / 2;
                  int fy = startY + 20 * animCount + 20 * animCount * animCount / 2;
                  if (fx <= curRect[1] + (curRect[3] >> 1))
                  {
                     drawGroup(canvas2, spriteA, fx, fy);
                     animCount++;
                  }
                  else if (timerA > 0)
                  {
                     // Shake offsets of -3 and 3 are halved by an arithmetic shift to -2 and 1, so
                     // the sprite jitters unevenly for 10 frames.
                     int shiftY = 0 + (flipFlag ? -3 : 3);
                     int shiftX = 0 + (flipFlag ? -3 : 3);
                     timerA--;
                     flipFlag = !flipFlag;
                     drawGroup(canvas2, spriteA, curRect[1] + (curRect[3] >> 1) + (shiftX >> 1),curRect[2] + (curRect[4] >> 1) + (shiftY >> 1));
                  }
                  else
                  {
                     // The stage ends on a frame that draws nothing. The checks after the stages
                     // redraw the finished sprite so it does not vanish for a frame.
                     animState = 1;
                     timerA = 10;
                     animCount = 0;
                  }
               }
               else if (animState == 1)
               {
                  drawGroup(canvas2, spriteA,
                  curRects[0][1] + (curRects[0][3] >> 1),
                  curRects[0][2] + (curRects[0][4] >> 1));
                  curRect = curRects[1];
                  // Sprite B enters from just past the right screen edge and moves left by 50n +
                  // 10n² until it reaches the centre of its rectangle, then jitters up and down by
                  // 2.
                  int startX2 = 240+(curRect[3] >> 1);
                  int startY2 = curRect[2] + (curRect[4] >> 1);
                  int fx2 = startX2 - 50 * animCount - 20 * animCount * animCount / 2;
                  if (fx2 >= curRect[1] + (curRect[3] >> 1))
                  {
                     drawGroup(canvas2, spriteB, fx2, startY2);
                     animCount++;
                  }
                  else if (timerA > 0)
                  {
                     int shiftY2 = 0 + (flipFlag ? -4 : 4);
                     timerA--;
                     flipFlag = !flipFlag;
                     drawGroup(canvas2, spriteB, curRect[1] + (curRect[3] >> 1), curRect[2] + (curRect[4] >> 1) + (shiftY2 >> 1));
                  }
                  else
                  {
                     animState = 2;
                     timerA = 4;
                     animCount = 0;
                  }
               }
               else if (animState == 2)
               {
                  drawGroup(canvas2, spriteA,
                  curRects[0][1] + (curRects[0][3] >> 1),
                  curRects[0][2] + (curRects[0][4] >> 1));
                  drawGroup(canvas2, spriteB,
                  curRects[1][1] + (curRects[1][3] >> 1),
                  curRects[1][2] + (curRects[1][4] >> 1));
                  // Sprite C starts left of its rectangle and below the screen, and rises
                  // diagonally by 10n + 5n².
                  int startX3 = (curRect = curRects[2])[1] - (curRect[3] << 1);
                  int startY3 = 320 + (curRect[4] << 1);
                  int fx3 = startX3 + 10 * animCount + 10 * animCount * animCount / 2;
                  int fy3 = startY3 - 10 * animCount - 10 * animCount * animCount / 2;
                  if (fx3 < curRect[1] + (curRect[3] >> 1))
                  {
                     drawGroup(canvas2, spriteC, fx3, fy3);
                     animCount++;
                  }
                  else if (timerA > 0)
                  {
                     int shift = 0 + (flipFlag ? -4 : 4);
                     timerA--;
                     flipFlag = !flipFlag;
                     drawGroup(canvas2, spriteC, curRect[1]+(curRect[3] >> 1) + (shift >> 1), curRect[2] + (curRect[4] >> 1) + (shift >> 1));
                  }
                  else
                  {
                     animState = 3;
                     timerA = 4;
                     animCount = 0;
                  }
               }
               else if (animState == 3)
               {
                  drawGroup(canvas2, spriteA,
                  curRects[0][1] + (curRects[0][3] >> 1),
                  curRects[0][2] + (curRects[0][4] >> 1));
                  drawGroup(canvas2, spriteB,
                  curRects[1][1] + (curRects[1][3] >> 1),
                  curRects[1][2] + (curRects[1][4] >> 1));
                  drawGroup(canvas2, spriteC,
                  curRects[2][1] + (curRects[2][3] >> 1),
                  curRects[2][2] + (curRects[2][4] >> 1));
                  curRect = curRects[3];
                  // Sprite D enters from the bottom-right corner, moving diagonally up and left by
                  // 20n + 15n².
                  int startX4 = 240 + (curRect[3] >> 1);
                  int startY4 = 320 + (curRect[4] >> 1);
                  int fx4 = startX4 - 20 * animCount - 30 * animCount * animCount / 2;
                  int fy4 = startY4 - 20 * animCount - 30 * animCount * animCount / 2;
                  if (fx4 > curRect[1] + (curRect[3] >> 1))
                  {
                     drawGroup(canvas2, spriteD, fx4, fy4);
                     animCount++;
                  }
                  else if (timerA > 0)
                  {
                     int shift = 0 + (flipFlag ? -4 : 4);
                     timerA--;
                     flipFlag = !flipFlag;
                     drawGroup(canvas2, spriteD, curRect[1] + (curRect[3] >> 1), curRect[2] + (curRect[4] >> 1) + (shift >> 1));
                  }
                  else//完成动画
                  {
                     animState = 4;
                     timerA = 8;
                     animCount = 0;
                  }
               }
               else if (animState == 4)
               {
                  if (splashEndRects == null)
                  {
                     splashEndRects = getGroup(menuRectB);
                  }
                  // curRects now points at the end layout, so the stage-state redraws below do not
                  // apply in this stage.
                  curRect = (curRects = splashEndRects)[0];

                  if (timerA > 0)
                  {
                     // The end frame jitters up and down around the screen centre. tmpRect has
                     // zero size, so drawGroupAt centres it exactly at (120, 160+shift).
                     int shift = 0 + (flipFlag ? 4 : -4);
                     timerA--;
                     flipFlag = !flipFlag;
                     tmpRect[1] = 120;
                     tmpRect[2] = shift + 160;
                     tmpRect[3] = 0;
                     tmpRect[4] = 0;
                     drawGroupAt(canvas2, menuRectB, tmpRect);
                  }
                  else
                  {
                     drawGroup(canvas2, menuRectB, 120, 160);
                     // Before the flags are cleared, the still end frame is held for timerB
                     // frames, each leaving the splash block through the labelled break.
                     if (timerB > 0)
                     {
                        timerB--;
                        break waitLoop;
                     }
                     sfxEnabled = false;
                     musicEnabled = false;
                     animCount = 0;
                     animState = 0;
                  }
               }
               // These checks redraw the sprite finished by the previous stage. They matter on the
               // frame where the stage changed, and on other frames they repeat a sprite that was
               // already drawn.
               if (animState == 1)
               {
                  drawGroup(canvas2, spriteA,
                  curRects[0][1] + (curRects[0][3] >> 1),
                  curRects[0][2] + (curRects[0][4] >> 1));
               }
               if (animState == 2)
               {
                  drawGroup(canvas2, spriteB,
                  curRects[1][1] + (curRects[1][3] >> 1),
                  curRects[1][2] + (curRects[1][4] >> 1));
               }
               if (animState == 3)
               {
                  drawGroup(canvas2, spriteC,
                  curRects[2][1] + (curRects[2][3] >> 1),
                  curRects[2][2] + (curRects[2][4] >> 1));
               }
            }
            // Dialogs are drawn after the menu and splash, so they cover them.
            if (showHelp) {
               drawHelpDialog(canvas, "帮助", "【基本操作】&移动&  导航键或者数字键4/6&攻击&  导航中间键或者数字5键&跳跃&按方向键上键或者数字2键&小地图&  数字0键&其它&  左软键确认，右软键取消。&游戏中左软键调出系统菜单，&右软键调出游戏菜单。");
            }
            if (showAbout) {
               drawHelpDialog(canvas, "关于", "游戏名称：&九剑玄冥& &游戏发行商：示例发行商&游戏提供商：示例开发商&客服电话：000-00000000&客服信箱：support@mail.example&");
            }
            if (showQuitConfirm) {
               GameCanvas.fillScreen(canvas, 0);
               canvas.setColor(16777215);
               canvas.drawString("是否退出游戏？", 120, 153, Graphics.TOP | Graphics.HCENTER);
               canvas.drawString("确定", 0, 320, Graphics.BOTTOM | Graphics.LEFT);
               canvas.drawString("取消", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
            }
            if (showNoSave) {
               GameCanvas.fillScreen(canvas, 16050123);
               canvas.setColor(0);
               canvas.drawString("没有有效的存档", 120, 153, Graphics.TOP | Graphics.HCENTER);
               canvas.drawString("返回", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
            }
            if (showDeleteConfirm) {
               GameCanvas.fillScreen(canvas, 16050123);
               canvas.setColor(0);
               canvas.drawString("是否删除存档", 120, 153, Graphics.TOP | Graphics.HCENTER);
               canvas.drawString("确定", 0, 320, Graphics.BOTTOM | Graphics.LEFT);
               canvas.drawString("返回", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
            }
            return;
         }
         case 2: {
            Graphics canvas = graphics;
            // Each tab has its own background frame, selected by the tab index.
            drawScreenLayer(graphics, gameMenuBase + pagerState[0]);
            curRects = pagerRects;
            for(int i=0;i<pagerOrder.length;i++) {
               curRect = curRects[i+1];
               drawGroupAt(canvas, tabIconBase+i, curRect);
            }
            // The active tab's page is drawn in the subscreen area, using rectangles that
            // enterScreen built for it.
            switch(pagerOrder[pagerState[0]]) {
               case 0:
                  drawScreen(canvas, 17);
               break;
               case 1:
                  drawScreen(canvas, 15);
               break;
               case 2:
                  drawScreen(canvas, 21);
               break;
               case 3:
                  drawScreen(canvas, 20);
               break;
               case 4:
                  drawScreen(canvas, 14);
               break;
               default:
               break;
            }
            curRect = (curRects = pagerRects)[6];
            drawGroupAt(canvas, stateLabel, curRect);
            curRect = curRects[7];
            drawGroupAt(canvas, stateLabel2, curRect);
         return;
         }
         case 3: {
         Graphics canvas = graphics;
         if(loading)
         {
            Graphics canvas2 = canvas;
            if (!shakeDone)
            {
               // First the logo slides in from the left. It then shakes vertically by 2 pixels
               // each frame for shakeMax+1 frames before the progress bar appears.
               if ((shakeX += shakeStep) >= 120)
               {
                  shakeX = 120;
                  shakeDone = true;
               }
               // 2050 and 2049 are packKey(0,8,2) and packKey(0,8,1), frames of the loadingBase
               // layer.
               drawGroup(canvas2, 2050, shakeX,180);
            }
            else
            {
               if (++shakeCount > shakeMax)
               {
                  loading = false;
               }
               int off = shakeFlag ? -2 : 2;
               shakeFlag = !shakeFlag;
               drawGroup(canvas2, 2050, shakeX, off + 180);
            }
         }
         else
         {
            loadPercent = GameCanvas.loadProgress;
            curRect = (curRects = loadingRects)[0];
            // A 190-pixel bar starting at x = 25 is revealed through a clip. At 50% the first 95
            // pixels of the filled frame show over the empty frame.
            int barW = loadPercent * 190 / 100;
            drawGroup(canvas, 2050, 120, 180);
            canvas.setClip(25, curRect[2] + curRect[4] - 10, barW, 47);
            drawGroup(canvas, 2049, 120, 180);
            canvas.setClip(0, 0, 240, 320);
            UnlockTable.drawText(canvas,new StringBuffer().append("载入中").append(loadPercent).append("%").toString(), 240,320, Graphics.BOTTOM | Graphics.RIGHT, 16777215);
         }
         return;
         }
         case 4:
         return;
         case 10:
         drawPauseMenu(graphics);
         return;
         case 13:
         return;
         case 14: { //角色属性
            Graphics canvas = graphics;
            drawGroupAt(graphics, statsBase, cursorRect);
            curRect = (curRects = statRects)[1];
            drawDigitLabel(canvas,new StringBuffer().append(player.stats[2]).append("/").append(player.stats[1]).toString(), curRect, 0, 0);
            // Each bar covers its unfilled part with black. With width 100, stats[2] = 30 and
            // stats[1] = 120, the fill is 25 pixels and a 75-pixel black box is drawn from x+25.
            int barW  = (curRect=curRects[2])[3] * player.stats[2] / player.stats[1];
            fillRectColor(canvas, curRect[1]+barW,  curRect[2], curRect[3]-barW, curRect[4], 0);
            curRect = curRects[3];
            drawDigitLabel(canvas,new StringBuffer().append(player.stats[4]).append("/").append(player.stats[3]).toString(), curRect, 0, 0);
            int barW2  = (curRect=curRects[4])[3] * player.stats[4] / player.stats[3];
            fillRectColor(canvas, curRect[1]+barW2, curRect[2], curRect[3]-barW2, curRect[4], 0);
            curRect = curRects[5];
            drawDigitLabel(canvas,new StringBuffer().append(player.stats[10]-player.stats[15]).append("/").append(player.stats[11]-player.stats[15]).toString(), curRect, 0, 0);
            // Experience is shown as progress within the current range: (stats[10]-stats[15]) out
            // of (stats[11]-stats[15]).
            int barW3  = (curRect=curRects[6])[3] * (player.stats[10]-player.stats[15]) / (player.stats[11]-player.stats[15]);
            fillRectColor(canvas, curRect[1]+barW3, curRect[2], curRect[3]-barW3, curRect[4], 0);
            curRect = curRects[7];
            drawDigitLabel(canvas,new StringBuffer().append(player.stats[5]).append("").toString(), curRect, 0, 0);
            curRect = curRects[8];
            drawDigitLabel(canvas,new StringBuffer().append(player.stats[6]).append("").toString(), curRect, 0, 0);
            curRect = curRects[9];
            drawDigitLabel(canvas,new StringBuffer().append(player.stats[7]).append("").toString(), curRect, 0, 0);
            curRect = curRects[10];
            drawDigitLabel(canvas,new StringBuffer().append(player.stats[8]).append("").toString(), curRect, 0, 0);
            curRect = curRects[11];
            drawDigitLabel(canvas,new StringBuffer().append(player.stats[9]).append("").toString(), curRect, 0, 0);
         return;
         }
         case 15:
            drawAchievements(graphics);
         return;
         case 17:
            drawUnlock(graphics);
         return;
         case 18: //道具购买
            drawShop(graphics);
         break;
         case 20: {
            Graphics canvas = graphics;
            drawGroupAt(graphics, skillBase, cursorRect);
            curRects = skillRects;
            // The first four rectangles of the shared item layout are the visible list rows.
            int[][] is={
               curRects[1],
               curRects[2],
               curRects[3],
               curRects[4]
            };
            drawPagedList(canvas, listState,
            skillNames,
            is, itemBase+1, -1, -1, -1, 0, 0xffffff, 0, 0, true);
            curRect=curRects[5];
            drawScrollThumb(canvas, pagerCount(listState), pagerIndex(listState), curRect);
            if(skillDescs.length>0) {
               canvas.setColor(10027008);
               curRect=curRects[6];
               drawTextRect(canvas, skillDescs[pagerIndex(listState)], 0, curRect, Graphics.TOP | Graphics.LEFT, -1);
            }
         return;
         }
         case 21: //道具栏
            drawItems(graphics);
         return;
         default:
         break;
      }
   }

   //数字文字绘制 mode：字体 align：0居中，1靠左，2靠右
   private static void drawDigitLabel(Graphics graphics, String text, int[] rect, int mode, int align) {
      // charWidths[mode] gives {glyph width, glyph height}. Align 0 centres the label in rect.
      // Aligns 1 and 2 take x from curRect, so callers set curRect to the same rectangle first, as
      // every caller here does.
      int length = text.length();
      int y = rect[2] + (rect[4] - charWidths[mode][1]) / 2;
      int x = rect[1] + (rect[3] - length * charWidths[mode][0]) / 2;
      switch (align) {
         case 1:
            x = curRect[1];
            break;
         case 2:
            x = curRect[1] + curRect[3] - length * charWidths[mode][0];
            break;
         default:
            break;
      }
      drawCenteredText(graphics, text, x, y, mode);
   }

   private static void drawHelpDialog(Graphics graphics, String title, String body) {
      // Draws a full-screen text dialog whose body scrolls up 2 pixels per frame.
      GameCanvas.fillScreen(graphics, 0);
      graphics.setColor(16777215);
      UnlockTable.drawText(graphics, title, 120, 10, Graphics.TOP | Graphics.HCENTER, 16777215);
      int h2 = drawWrappedText(graphics, body, scrollY, new int[] { 0, 5, 40, 230, 240 }, Graphics.TOP | Graphics.HCENTER);
      // When the text has scrolled its full height plus 25 pixels above its start, it restarts at
      // 280. A 190-pixel text resets once the offset falls below -215.
      if ((scrollY -= 2) < -h2 - 10 - 15)
      {
         scrollY = 280;
      }
      UnlockTable.drawText(graphics, "返回", 236, 316, Graphics.BOTTOM | Graphics.RIGHT, 16777215);
   }

   private static void resetMenuState() {
      // Used when a help or about dialog opens: the trail is hidden and the text starts 40 pixels
      // down.
      trailActive = false;
      scrollY = 40;
   }

   private static void refreshDetail() {
      // A null slot means the achievement has not been earned, so a placeholder title and empty
      // text are shown.
      if (achievements[achievementCursor[0]] == null) {
         detailTitle = "尚未获得";
         detailText = "";
         return;
      }
      detailTitle = achievements[achievementCursor[0]].name;
      detailText = achievements[achievementCursor[0]].description;
   }


      /**
       * The cursor is re-aimed every frame, even without a key press, so it follows the selected
       * cell. The method returns 1 only on back, which makes the tab bar take focus again.
       */
      private static int handleAchievementInput() {
         int result = listInput(achievementCursor);
         setTarget((curRect = achievementRects[1 + achievementCursor[0]])[1] + curRect[3] / 2 - 6, curRect[2] + curRect[4] / 2 - 2, false);
         switch (result) {
            case -3:
               Input.clear();
               refreshDetail();
               return 0;
            case -2:
               Input.clear();
               return 1;
            case -1:
               Input.clear();
               return 0;
            default:
               return 0;
         }
      }

      /**
       * Each achievement has two icon frames: 2i when earned and 2i+1 when not. Rectangle 13 holds
       * the title and rectangle 14 the scrolling description.
       */
      private static void drawAchievements(Graphics graphics) {
         drawGroupAt(graphics, achievementBase, cursorRect);
         curRects = achievementRects;
         for (int i = 0; i < achievements.length; i++) {
            curRect = curRects[i + 1];
            if (achievements[i] == null) {
               drawGroupAt(graphics, achievementIconBase + (i << 1) + 1, curRect);
            } else {
               drawGroupAt(graphics, achievementIconBase + (i << 1), curRect);
            }
         }
         curRect = curRects[13];
         Util.drawBorderedText(graphics, detailTitle, curRect[1] + curRect[3] / 2, curRect[2] + (curRect[4] - 15) / 2, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
         curRect = curRects[14];
         graphics.setColor(10027008);
         int h2 = drawWrappedText(graphics,
         detailText,
         scrollPos,
         curRect, Graphics.TOP | Graphics.LEFT);
         // The description scrolls up and restarts at the bottom of the screen, 320 minus the box
         // top, after passing its height plus 25 pixels.
         if ((scrollPos -= 2) < -h2 - 10 - 15) {
            scrollPos = 320 - curRect[2];
         }
   }

      //创建道具列表
      private static void buildItemList() {
         // Labels show the name and count, for example a name followed by x3. Prices come from
         // each item's attribute 7.
         itemLabels = new String[(itemList = Inventory.getItems()).length];
         itemPrices = new String[itemList.length];
         for (int i = 0; i < itemList.length; i++) {
            itemLabels[i] = new StringBuffer().append(itemList[i].name).append("x").append(itemList[i].count).toString();
            itemPrices[i] = new StringBuffer().append(itemList[i].getAttr(7, 0)).append("").toString();
         }
      }

      //道具菜单控制
      private static int handleItemInput() {
         // The action panel works on itemActionState. It opens only when the list is non-empty, so
         // the lookup below has an item.
         if (itemPanelOpen) {
            // While the action panel is open, the list does not move. Back closes the panel, and
            // confirm runs the chosen action and closes it.
            int action = pagerHandleKeys(itemActionState);
            Item current = itemList[pagerIndex(itemState)];
            switch (action) {
               case -2:
                  itemPanelOpen = false;
                  break;
               case -1: //选中
                  switch (itemActionState[0]) {
                     case 0: { //使用
                        // Using an item applies it, removes one from the inventory and rebuilds
                        // the list, because the count or the whole entry may have changed.
                        Player.current.useItem(current);
                        Inventory.removeItem(current.id, 1);
                        buildItemList();
                        int count = pagerIndex(itemState);
                        // The pager is rebuilt and advanced back to the old position, clamped to
                        // the new last item. With index 5 and a new count of 5 it advances 4 times
                        // and lands on index 4.
                        pagerSetup(itemState, itemList.length, itemState[3], itemState[5], itemState[6]);
                        for (int i = 0; i < count && i < pagerCount(itemState) - 1; i++) {
                           pagerAdvance(itemState);
                        }
                        itemUsed = true;
                        usedName = current.name;
                        msgTimer = 0;
                        itemPanelOpen = false;
                        return 0;
                     }
                     case 1: //设置为*键使用
                        Inventory.starItem = current;
                        itemPanelOpen = false;
                        return 0;
                     case 2: //设置为#键使用
                        Inventory.poundItem = current;
                        itemPanelOpen = false;
                        return 0;
                     default:
                        return 0;
                  }
               default:
                  break;
            }
            return 0;
         }
         // List input waits until drawItems has finished showing the use message.
         if (itemUsed) {
            return 0;
         }
         if (itemList.length > 0) {
            detailTitle = itemList[pagerIndex(itemState)].name;
            detailText = itemList[pagerIndex(itemState)].description;
         } else {
            detailTitle = "";
            detailText = "";
         }

         int action = pagerInput(itemState);
         // The cursor aims at the current row, itemRects[1+row], every frame.
         setTarget((curRect = itemRects[1 + itemState[0]])[1] + curRect[3] / 2 - 6, curRect[2] + curRect[4] / 2 - 2, false);
         switch (action) {
            case -3:
               Input.clear();
               break;
            case -2:
               Input.clear();
               return 1;
            case -1:
               Input.clear();
               // The action panel opens only over a non-empty list, which is what lets the panel
               // code read itemList safely.
               if (pagerCount(itemState) > 0) {
                  itemPanelOpen = true;
               }
               break;
            default:
               break;
         }
         return 0;
      }

      private static void drawItems(Graphics graphics) {
         drawGroupAt(graphics, itemBase, cursorRect);
         curRects = itemRects;
         int[][] is = {curRects[1],
         curRects[2],
         curRects[3],
         curRects[4]};
         drawPagedList(graphics, itemState,
         itemLabels,
         is, itemBase + 1, -1, -1, -1, 0, 0xffffff, 0, 0, true);
         curRect = curRects[5];
         int count = pagerCount(itemState);
         int index = pagerIndex(itemState);
         drawScrollThumb(graphics, count, index, curRect);
         // The description is shown only when an item is selected and its detail is not empty.
         if (detailText.length() > 0 && pagerCount(itemState) > 0) {
            curRect = curRects[6];
            graphics.setColor(10027008);
            drawTextRect(graphics, itemList[pagerIndex(itemState)].description, scrollPos, curRect, Graphics.TOP | Graphics.LEFT, -1);
         }
         if (itemPanelOpen) {
            drawGroupAt(graphics, itemActionBase, cursorRect);
            curRects = itemActionRects;
            for (int i = 0; i < itemActionLabels.length; i++) {
               curRect = curRects[i];
               // The selected action is drawn in red and the others in white.
               if (i == itemActionState[0]) {
                  UnlockTable.drawText(graphics, itemActionLabels[i], curRect[1] + curRect[3] / 2, curRect[2] + (curRect[4] - 15) / 2, Graphics.TOP | Graphics.HCENTER, 0xff0000);
               } else {
                  UnlockTable.drawText(graphics, itemActionLabels[i], curRect[1] + curRect[3] / 2, curRect[2] + (curRect[4] - 15) / 2, Graphics.TOP | Graphics.HCENTER, 0xffffff);
               }
            }
         }
         if (itemUsed) {
            // The message stays until drawMessage reports its time is up, after more than 15
            // frames, which then re-enables list input.
            itemUsed = !drawMessage(graphics, new StringBuffer().append("使用了").append(usedName).toString(), 15);
         }
   }

   private static int handleSkillInput() {
         int action = pagerInput(listState);
         // The returned code is 1 on back and 0 otherwise, and the cursor is aimed at the current
         // row each frame.
         setTarget((curRect = skillRects[1 + listState[0]])[1] + curRect[3] / 2 - 5, curRect[2] + curRect[4] / 2 - 5, false);
         switch (action) {
            case -2:
               return 1;
            default:
               return 0;
         }
      }

      private static void drawShop(Graphics graphics) {
         // Shop rectangles: 0 is the balance, 1 to 8 are item cells, 9 the title, 10 the price, 11
         // the description, 12 the count owned, 13 and 14 the state labels.
         curRects = shopRects;
         drawScreenLayer(graphics, shopBase);
         curRect = curRects[0];
         drawDigitLabel(graphics, new StringBuffer().append(Player.current.stats[12]).append("").toString(), curRect, 7, 0);
         curRect = curRects[9];
         Util.drawBorderedText(graphics, detailTitle, curRect[1] + curRect[3] / 2, curRect[2] + curRect[4] / 2 - 7, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
         curRect = curRects[10];
         if (selectedItem != null) {
            Util.drawBorderedText(graphics, new StringBuffer().append("需").append(selectedItem.getAttr(9, 0)).append("离子能量").toString(), curRect[1] + curRect[3] / 2, curRect[2] + curRect[4] / 2 - 7, Graphics.TOP | Graphics.HCENTER, 0xffff00, 0);
         }
         curRect = curRects[11];
         graphics.setColor(10027008);
         drawWrappedText(graphics, detailText, 0, curRect, Graphics.TOP | Graphics.LEFT);
         curRect = curRects[12];
         if (selectedItem != null) {
            int owned = Inventory.countOf(selectedItem.id);
            drawDigitLabel(graphics, new StringBuffer().append(owned).append("").toString(), curRect, 2, 1);
         }
         curRect = curRects[13];
         drawGroupAt(graphics, stateLabel, curRect);
         curRect = curRects[14];
         drawGroupAt(graphics, stateLabel2, curRect);
         for (int i = 0; i < itemDefs.length; i++) {
            curRect = curRects[i + 1];
            // Each good's icon is a frame of the hotkey icon layer, offset by 8 plus the good's
            // icon number.
            drawGroupAt(graphics, itemIconBase + itemDefs[i].getIcon(), curRect);
         }
         // When a message has run its time, drawMessage returns true, which clears the flag and
         // lets updateMenu accept shop input again.
         if (itemMsgShown) {
            itemMsgShown = !drawMessage(graphics, itemMsg, 5);
         }
         if (noCashShown) {
            noCashShown = !drawMessage(graphics, "没有足够的离子能量！", 5);
         }
      }

   //解锁
   //刷新信息
   private static void refreshUnlock() {
         // The title says whether the selected slot is locked, and the detail text comes from the
         // unlock table.
         if (unlockManager.isLocked(unlockIndex)) {
            detailTitle = "未解锁";
         } else {
            detailTitle = "已解锁";
         }
         detailText = unlockManager.getInfo(unlockIndex);
      }

      //解锁菜单控制
      private static int handleUnlockInput() {
         // While any unlock message is showing, input is ignored. drawUnlock clears these flags
         // once each message has run its time.
         if (unlockOk) {
            return 0;
         }
         if (unlockNoPower) {
            return 0;
         }
         if (unlockNotAvail) {
            return 0;
         }
         if (Input.isPressed(1)) {
            Input.clear();
            // Key codes 1, 2, 4 and 8 become directions 2, 3, 0 and 1 for UnlockTable.move, which
            // returns the new slot.
            unlockIndex = unlockManager.move(unlockIndex, 2);
            refreshUnlock();
         } else if (Input.isPressed(2)) {
            Input.clear();
            unlockIndex = unlockManager.move(unlockIndex, 3);
            refreshUnlock();
         } else if (Input.isPressed(4)) {
            Input.clear();
            unlockIndex = unlockManager.move(unlockIndex, 0);
            refreshUnlock();
         } else if (Input.isPressed(8)) {
            Input.clear();
            unlockIndex = unlockManager.move(unlockIndex, 1);
            refreshUnlock();
         } else if (Input.isPressed(16512)) {
            Input.clear();
            // Only a locked slot can be bought. It must be unlockable and its attribute 9 cost
            // must fit in stats[12]. Each outcome sets one message flag, and msgTimer restarts so
            // that message gets its full time.
            if (unlockManager.isLocked(unlockIndex)) {
               if (unlockManager.canUnlock(unlockIndex)) {
                  if (Player.current.stats[12] >= unlockManager.getAttr(unlockIndex, (byte)9)) {
                        Player.current.stats[12] -= unlockManager.getAttr(unlockIndex, (byte)9);
                        unlockManager.unlock(unlockIndex);
                        unlockOk = true;
                        refreshUnlock();
                  } else {
                     unlockNoPower = true;
                  }
               } else {
                  unlockNotAvail = true;
               }
            }
            msgTimer = 0;
         } else if (Input.isPressed(40960)) {
            Input.clear();
            return 1;
         }
         setTarget((curRect = unlockRects[1 + unlockIndex])[1] + curRect[3] / 2 - 3, curRect[2] + curRect[4] / 2 - 3, false);
         return 0;
      }

      private static void drawUnlock(Graphics graphics) {
         drawGroupAt(graphics, unlockBase, cursorRect);
         curRects = unlockRects;
         // The twelve slots use rectangles 1 to 12. Locked slots show unlockOnBase, frame 2, and
         // unlocked slots show unlockOffBase, frame 1.
         for (int i = 1; i <= 12; i++) {
            if (Inventory.unlocks.isLocked(i - 1)) {
               drawGroupAt(graphics, unlockOnBase, curRects[i]);
            } else {
               drawGroupAt(graphics, unlockOffBase, curRects[i]);
            }
         }
         curRect = curRects[13];
         drawDigitLabel(graphics, new StringBuffer().append(Player.current.stats[12]).append("").toString(), curRect, 0, 0);
         curRect = curRects[14];
         Util.drawBorderedText(graphics, detailTitle, curRect[1] + curRect[3] / 2, curRect[2] + (curRect[4] - 15) / 2, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
         curRect = curRects[15];
         graphics.setColor(10027008);
         drawWrappedText(graphics, detailText, 0, curRect, Graphics.TOP | Graphics.LEFT);
         if (unlockOk) {
            unlockOk = !drawMessage(graphics, "解锁成功！", 5);
         }
         if (unlockNoPower) {
            unlockNoPower = !drawMessage(graphics, "离子能量不足！", 5);
         }
         if (unlockNotAvail) {
            unlockNotAvail = !drawMessage(graphics, "尚无法解锁！", 5);
         }
      }

   public static final void drawLayer(Graphics graphics, int key) {
      // Public entry for drawing any packed layout centred on the screen.
      drawScreenLayer(graphics, key);
   }

   public static final int[][] getPanelRects() {
      // Returns rectangles 1 to 3 of the MENU_HELP layout, taken from the shared cache rather than
      // copied.
      int[][] result = new int[3][];
      int[][] src = getGroup(MENU_HELP);
      result[0] = src[1];
      result[1] = src[2];
      result[2] = src[3];
      return result;
   }

   //暂停菜单
   private static void drawPauseMenu(Graphics graphics) {
      // Row 1's label is rebuilt every frame from the current sound state, and the selected row
      // gets a different color.
      GameCanvas.fillScreen(graphics, 16050123);
      drawScreenLayer(graphics, menuBase);
      curRects = getGroup(menuBase);
      for (int i = 0; i < menuLabels.length; i++) {
         int color;
         if (i == pagerStateB[0]) {
            color = 16711680;
         } else {
            color = 0;
         }
         curRect = curRects[i];
         String label = menuLabels[i];
         if (i == 1) {
            label = Sound.isOn() ? "声音 开" : "声音 关";
         }
         UnlockTable.drawText(graphics, label, curRect[1] + curRect[3] / 2, curRect[2] + (curRect[4] - 15) / 2, Graphics.TOP | Graphics.HCENTER, color);
      }
      if (showHelp) {
         drawHelpDialog(graphics, "帮助", "【基本操作】&移动&  导航键或者数字键4/6&攻击&  导航中间键或者数字5键&跳跃&按方向键上键或者数字2键&小地图&  数字0键&其它&  左软键确认，右软键取消。&游戏中左软键调出系统菜单，&右软键调出游戏菜单。");
      }
      if (showQuitConfirm) {
         GameCanvas.fillScreen(graphics, 16050123);
         UnlockTable.drawText(graphics, "确认返回主菜单吗？", 120, 160, Graphics.BASELINE | Graphics.HCENTER, 0);
         UnlockTable.drawText(graphics, "未保存的进度将丢失！", 120, 167, Graphics.TOP | Graphics.HCENTER, 0);
         UnlockTable.drawText(graphics, "确定", 0, 320, Graphics.BOTTOM | Graphics.LEFT, 0);
         UnlockTable.drawText(graphics, "返回", 240, 320, Graphics.BOTTOM | Graphics.RIGHT, 0);
      }
   }

   /**
    * Public keys for group 2 of the menu layouts, packed with packKey.
    */
   public static final int  MENU_NEW      = packKey(2, 0, 0);
   public static final int  MENU_CONTINUE = packKey(2, 0, 1);
   public static final int  MENU_MORE     = packKey(2, 1, 0);
   public static final int  MENU_SOUND    = packKey(2, 2, 0);
   public static final int  MENU_HELP     = packKey(2, 3, 0);

   //提示框
   private static int      overlayBase = packKey(1, 9, 0);
   //暂停菜单信息
   private static final String[] menuLabels = {
      "继续游戏",
      "声音",
      "帮助",
      "返回主菜单",
   };
   //暂停菜单状态 {当前index，数量，方向}
   private static byte[] pagerStateB = new byte[3];

   /**
    * Set through setPlayer. The stats page and the HUD bars read it, while purchases, coins and
    * skills read Player.current.
    */
   private static Player          player;         //玩家信息

   /**
    * Description of the selected entry on whichever page is active. Each page's refresh and input
    * code overwrites it.
    */
   private static String           detailText;     //选中内容详细信息
   //提示信息       
   private static int      msgTimer;         //显示提示时间

   //状态栏
   private static final int     panelBase      =packKey(1,0,0);
   /**
    * Layer 0 frames of the HUD: frames 1 and 2 are always-visible labels, and frame 3 is drawn
    * clipped to rectangle 3.
    */
   private static final int     panelA         =packKey(1,0,3);
   private static final int     panelB         =packKey(1,0,1);
   private static final int     panelC         =packKey(1,0,2);
   /**
    * Drawn clipped to the empty part of each bar, so the frame underneath shows only where the bar
    * is filled.
    */
   private static final int     panelD         =packKey(1,0,8);      //生命气条
   private static final int     panelE         =packKey(1,0,9);      //真气气条
   private static final int     panelF         =packKey(1,0,10);     //经验气条
   /**
    * Icon drawn next to the coin count when the player holds coins.
    */
   private static final int     panelG         =packKey(1,10,0);

   /**
    * HUD rectangles, fetched once and kept for every later frame.
    */
   private static int[][]      pageRects;      //状态栏坐标

   //数字字体
   private static final int     digitBase0      =packKey(3,0,0);
   /**
    * Layers 0 to 7 of group 3 are the eight digit fonts. The frame within a layer is the
    * character's index in digitChars.
    */
   private static final int     digitBase1      =packKey(3,1,0);
   private static final int     digitBase2     =packKey(3,2,0);
   private static final int     digitBase3     =packKey(3,3,0);
   private static final int     digitBase4     =packKey(3,4,0);
   private static final int     digitBase5     =packKey(3,5,0);
   private static final int     digitBase6     =packKey(3,6,0);
   private static final int     digitBase7     =packKey(3,7,0);
   //字符      
   private static final char[] digitChars     ={      '0','1','2','3','4','5','6','7','8','9','/','+','-'};
   //字符宽高        
   private static final int[][] charWidths     ={      {7,7},{5,7},{7,10},{4,5},{4,5},{10,14},{10,14},{16,17}};

   //光标拖尾
   private static final int     trailBase     =packKey(5,0,0);

   public static void setPlayer(Player p) {
      // The stats page and HUD read this player, so it must be set before either is drawn.
      player = p;
   }

   //光标移向目标位置，instant为true时直接跳到目标
   public static void setTarget(int tx, int ty, boolean instant) {
    // The check compares with the trail's current position, not the target, so asking for the
    // place the trail already stands at does nothing.
    if (trailX == tx && trailY == ty)
    {
     return;
    }
    // An instant move also fills the whole history, so no tail is seen trailing from the old
    // position.
    if (instant)
    {
     targetX = tx;
     trailX = tx;
     targetY = ty;
     trailY = ty;
     for (int i = 0; i < trailPositions.length; i++)
     {
        trailPositions[i][0] = trailX;
        trailPositions[i][1] = trailY;
     }
     return;
    }
    targetX = tx;
    targetY = ty;
    // The direction comes from Util.angle, and the per-frame step is 30 pixels along it, split by
    // Util.cosMul and Util.sinMul. drawAll then moves the head until it is within 30 pixels and
    // snaps it.
    trailDir = Util.angle(targetX - trailX, targetY - trailY);
    trailDx = Util.cosMul(30, trailDir);
    trailDy = Util.sinMul(30, trailDir);
   }

   private static boolean drawMessage(Graphics graphics, String text, int duration) {
      // Draws the overlay box and centres the text in its first rectangle.
      drawScreenLayer(graphics, overlayBase);
      curRect = getGroup(overlayBase)[0];
      Util.drawBorderedText(graphics, text, curRect[1] + curRect[3] / 2, curRect[2] + curRect[4] / 2 - 7, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
      // msgTimer is shared by all messages and counts the frames shown. With duration 5, calls see
      // 0 to 5 and return false, and the 7th call returns true.
      if (msgTimer++ > duration) {
         return true;
      }
      return false;
   }

   //绘制状态栏
   public static void drawPanels(Graphics graphics) {
      // Draws the in-game HUD. GameCanvas.getValue(43) decides what is shown: 0 draws everything,
      // and 3 draws only the two label frames.
      if (pageRects == null) {
         pageRects = getGroup(panelBase);
      }
      curRects = pageRects;
      if (GameCanvas.getValue(43) == 0) {
         drawScreenLayer(graphics, panelBase);

         //生命气条
         int barW = (curRect = curRects[0])[3] * player.stats[2] / player.stats[1];
         graphics.setClip(curRect[1] + barW, curRect[2], curRect[3]-barW, curRect[4]);
         drawGroupAt(graphics, panelD, curRect);

         //真气气条
         int barW2 = (curRect = curRects[1])[3] * player.stats[4] / player.stats[3];
         graphics.setClip(curRect[1] + barW2, curRect[2], curRect[3]-barW2, curRect[4]);
         drawGroupAt(graphics, panelE, curRect);

         //经验气条
         int barW3 = (curRect = curRects[2])[3] * (player.stats[10]-player.stats[15]) / (player.stats[11]-player.stats[15]);
         graphics.setClip(curRect[1] + barW3, curRect[2], curRect[3]-barW3, curRect[4]);
         drawGroupAt(graphics, panelF, curRect);

         curRect = curRects[3];
         graphics.setClip(curRect[1], curRect[2], curRect[3], curRect[4]);
         drawGroupAt(graphics, panelA, curRect);
         // The clip is reset before the icons, which must not be cut by the bar clips.
         graphics.setClip(0, 0, 240, 320);

         if (Player.current.coins > 0) {
            curRect = curRects[13];
            drawGroupAt(graphics, panelG, curRect);
            curRect = curRects[14];
            drawDigitLabel(graphics, new StringBuffer().append(Player.current.coins).append("").toString(), curRect, 7, 2);
         }

         //技能图标，真气不足时加遮罩
         for (int i = 0; i < Player.current.skills.length; i++) {
            // Skill slot i uses rectangle 8+i and icon frame i. Frame 4+i is drawn over it as a
            // mask when stats[4] is below the skill's attribute 3 cost.
            if (Player.current.skills[i] != null) {
               curRect = curRects[i + 8];
               drawGroupAt(graphics, skillIconBase + i, curRect);
               if (Player.current.stats[4] < Player.current.skills[i].getAttr(3, 0)) {
                  drawGroupAt(graphics, skillIconBase + 4 + i, curRect);
               }
            }
         }
         //快捷键道具
         if (Inventory.starItem != null) {
            curRect = curRects[6];
            drawGroupAt(graphics, hotkeyIconBase + Inventory.starItem.id, curRect);
            // The stack count is drawn 10 pixels in from the icon's bottom-right corner in digit
            // font 2.
            drawCenteredText(graphics, new StringBuffer().append(Inventory.starItem.count).append("").toString(), curRect[1] + curRect[3] - 10, curRect[2] + curRect[4] - 10, 2);
         }
         if (Inventory.poundItem != null) {
            curRect = curRects[7];
            drawGroupAt(graphics, hotkeyIconBase + Inventory.poundItem.id, curRect);
            drawCenteredText(graphics, new StringBuffer().append(Inventory.poundItem.count).append("").toString(), curRect[1] + curRect[3] - 10, curRect[2] + curRect[4] - 10, 2);
         }

         // Rectangles 15 to 20 hold frames 11 to 16 of the HUD layer.
         for (int i = 0; i < 6; i++) {
            curRect = curRects[i + 15];
            drawGroupAt(graphics, panelBase + i + 11, curRect);
         }
      }
      if (GameCanvas.getValue(43) == 0 || GameCanvas.getValue(43) == 3) {
         // Drawn when the value is 0 or 3, so this part of the HUD remains in mode 3.
         curRect = curRects[4];
         drawGroupAt(graphics, panelB, curRect);
         curRect = curRects[5];
         drawGroupAt(graphics, panelC, curRect);
      }

   }

   //用图片字体绘制数字文字
   public static final void drawCenteredText(Graphics graphics, String text, int x, int y, int mode) {
      // Text is drawn left to right from x, with each glyph moving x by the font's width.
      // Characters not in digitChars fall back to drawChar in red.
      int length = text.length();
      int curX = x;
      for (int i = 0; i < length; i++) {
         char ch = text.charAt(i);
         int key = -1;
         for (int j2 = 0; j2 < digitChars.length; j2++) {
            if (ch == digitChars[j2]) {
               switch (mode) {
                  case 0:
                     key = digitBase0 + j2;
                  break;
                  case 1:
                     key = digitBase1 + j2;
                  break;
                  case 2:
                     key = digitBase2 + j2;
                  break;
                  case 3:
                     key = digitBase3 + j2;
                  break;
                  case 4:
                     key = digitBase4 + j2;
                  break;
                  case 5:
                     key = digitBase5 + j2;
                  break;
                  case 6:
                     key = digitBase6 + j2;
                  break;
                  case 7:
                     key = digitBase7 + j2;
                  break;
                  default:
                  break;
               }
            }
         }
         if (key >= 0) {
            drawGroup(graphics, key, curX, y);
         } else {
            graphics.setColor(0xff0000);
            graphics.drawChar(ch, curX, y, Graphics.TOP | Graphics.HCENTER);
         }
         curX += charWidths[mode][0];
      }
   }

   //光标拖尾位置
   private static int trailX;
   /**
    * The trail head's current position. drawAll moves it toward targetX and targetY.
    */
   private static int trailY;
   private static int targetX;
   private static int targetY;
   /**
    * Per-frame step set by setTarget. It is not recomputed while the head moves.
    */
   private static int trailDx;
   private static int trailDy;
   private static int trailDir;
   /**
    * Positions of the head and two tail images, newest first, shifted one slot each frame by
    * drawAll.
    */
   private static int[][] trailPositions = new int[3][2];
   /**
    * When false, drawAll neither draws nor moves the trail. Dialogs turn it off and leaving the
    * title screen turns it on.
    */
   public static boolean          trailActive=false;

   /**
    * A bordered scene panel slides in diagonally from above and to the right, 6 pixels per frame.
    * Once it reaches rect it is drawn in place with a 1-based area name chosen by groups of four
    * pages. page and slot are 1-based and select the background frame and the rectangle an
    * animated sprite is placed by.
    */
   public static void drawSlideIn(Graphics graphics, int[] rect, byte page, byte slot) {
      int cx = rect[1] + rect[3] / 2;
      int cy = rect[2] + rect[4] / 2;
      byte bgIndex = (byte)(page - 1);
      byte frame = (byte)(slot - 1);
      int[][] src;
      int fx = (src = getGroup(bgBase + bgIndex))[frame][1] + src[frame][3] / 2;
      int fy = src[frame][2] + src[frame][4] / 2;
      int right = rect[1] + rect[3];
      int top = -rect[4];
      int x = right - slideOffset;
      int y = top + slideOffset;
      // While sliding, x = right edge - offset and y = -height + offset. After slideDone the panel
      // stays in place on later calls until drawSlideOut resets it.
      if (x > rect[1] && !slideDone) {
         graphics.setColor(10440704);
         graphics.drawRect(x, y, rect[3], rect[4]);
         graphics.setClip(x + 2, y + 2, rect[3] - 4, rect[4] - 4);
         drawGroup(graphics, bgBase + bgIndex, x + rect[3] / 2, y + rect[4] / 2);
         // The animated sprite steps through every frame of frameBase, one per call.
         frameIndex = ++frameIndex % groupSize(frameBase);
         drawGroup(graphics, frameBase + frameIndex, fx + (cx - 120) - slideOffset, fy + (cy - 160) + slideOffset / 2);
         slideOffset += 6;
      } else {
         graphics.setColor(10440704);
         graphics.drawRect(rect[1], rect[2], rect[3], rect[4]);
         graphics.setClip(rect[1] + 2, rect[2] + 2, rect[3] - 4, rect[4] - 4);
         drawGroup(graphics, bgBase + bgIndex, cx, cy);
         frameIndex = ++frameIndex % groupSize(frameBase);
         drawGroup(graphics, frameBase + frameIndex, fx + (cx - 120), fy + (cy - 160));
         graphics.setClip(0, 0, 240, 320);
         // Pages 1 to 4, 5 to 8, 9 to 12 and 13 to 16 each share an area name, followed by the
         // number 1 to 4 within the group.
         if (bgIndex >= 0 && bgIndex <= 3) {
            Util.drawBorderedText(graphics, new StringBuffer().append("晨曦之道").append(bgIndex + 1).toString(), 156, 86, Graphics.TOP | Graphics.LEFT, 0xff0000, 0xffffff);
         } else if (bgIndex >= 4 && bgIndex <= 7) {
            Util.drawBorderedText(graphics, new StringBuffer().append("落日之城").append(bgIndex - 3).toString(), 156, 86, Graphics.TOP | Graphics.LEFT, 0xff0000, 0xffffff);
         } else if (bgIndex >= 8 && bgIndex <= 11) {
            Util.drawBorderedText(graphics, new StringBuffer().append("冰晶魔窟").append(bgIndex - 7).toString(), 156, 86, Graphics.TOP | Graphics.LEFT, 0xff0000, 0xffffff);
         } else if (bgIndex >= 12 && bgIndex <= 15) {
            Util.drawBorderedText(graphics, new StringBuffer().append("黑暗之林").append(bgIndex - 11).toString(), 156, 86, Graphics.TOP | Graphics.LEFT, 0xff0000, 0xffffff);
         }

         slideDone = true;
      }
      // The offset restarts at 0 so drawSlideOut can use it for the exit slide.
      if (slideDone) {
         slideOffset = 0;
      }
      graphics.setClip(0, 0, 240, 320);
   }

   /**
    * Shared by drawSlideIn and drawSlideOut, and rises 6 each frame of either slide.
    */
   private static int slideOffset = 0;
   private static final int     bgBase         =packKey(6,0,0);         //场景背景
   private static final int     frameBase      =packKey(6,1,0);
   /**
    * Current frame of the animated sprite, shared by both slides.
    */
   private static int frameIndex;
   private static boolean slideDone = false;

   /**
    * Slides the panel out toward the top right, 6 pixels per frame. Once its left edge passes x =
    * 240 it clears exitRequested and resets the slide state for the next drawSlideIn.
    */
   public static void drawSlideOut(Graphics graphics, int[] rect, byte page, byte slot) {
      int cx = rect[1] + rect[3] / 2;
      int cy = rect[2] + rect[4] / 2;
      byte bgIndex = (byte)(page - 1);
      byte frame = (byte)(slot - 1);
      int[][] src;
      int fx = (src = getGroup(bgBase + bgIndex))[frame][1] + src[frame][3] / 2;
      int fy = src[frame][2] + src[frame][4] / 2;
      int left = rect[1];
      int top = rect[2];
      int x = left + slideOffset;
      int y = top - slideOffset;
      if (x <= 240) {
         graphics.setColor(255);
         graphics.drawRect(x, y, rect[3], rect[4]);
         graphics.setClip(x + 2, y + 2, rect[3] - 4, rect[4] - 4);
         drawGroup(graphics, bgBase + bgIndex, x + rect[3] / 2, y + rect[4] / 2);
         frameIndex = ++frameIndex % groupSize(frameBase);
         drawGroup(graphics, frameBase + frameIndex, fx + (cx - 120) + slideOffset, fy + (cy - 160) - slideOffset);
         slideOffset += 6;
      } else {
         exitRequested = false;
         slideOffset = 0;
         slideDone = false;
      }
      graphics.setClip(0, 0, 240, 320);
   }

   //三级编号合成int型key
   private static int packKey(int group, int layer, int frame) {
      // Packs three indexes into one key, for example packKey(1,5,1) = 0x10501. Decoding masks
      // layer and frame with 0xff, so each must stay in 0 to 255.
      return group << 16 | layer << 8 | frame;
   }

   /**
    * Cleared by drawSlideOut when its panel has left the screen.
    */
   public static boolean exitRequested = false;

      /**
       * Frame 2i+1 of this layer is the earned icon of achievement i and 2i+2 the unearned one, as
       * drawAchievements adds 2i or 2i+1 to it.
       */
      private static final int achievementIconBase = packKey(1,5,1);
      /**
       * Grid-list buffer in the listInit layout.
       */
      private static int[] achievementCursor = new int[8];      //光标
      private static Achievement[] achievements;          //成就列表
      private static String detailTitle;                  //选择内容标题
      //道具栏
      private static boolean itemUsed;               //是否显示使用提示
      /**
       * While true, handleItemInput passes keys to the action panel instead of the list.
       */
      private static boolean itemPanelOpen;               //道具功能开启
      private static String usedName;                  //使用道具的名字
      /**
       * Paged-list buffer in the pagerSetup layout.
       */
      private static byte[] itemState = new byte[9]; //道具列表状态
      private static String[] itemLabels;               //道具栏名称
      private static String[] itemPrices;               //道具价格
      private static Item[] itemList; //道具列表
      /**
       * Simple-list buffer for the item action panel, in the pagerReset layout.
       */
      private static byte[] itemActionState = new byte[3];
      private static int[][] itemActionRects;
      private static final int     itemActionBase = packKey(1,8,0);
      private static final String[] itemActionLabels={
         "使用",
         "设为*键使用",
         "设为#键使用",
      };
      /**
       * Text scroll offset for the achievement page and the item description.
       */
      private static int scrollPos = 0;
      //技能
      private static byte[] listState = new byte[9];
      /**
       * skillNames and skillDescs are filled in the same order from GameCanvas.skillList, so the
       * pager index selects both.
       */
      private static String[] skillNames;               //技能名称列表
      private static String[] skillDescs;               //技能说明列表
      //道具购买
      private static GameObject[] itemDefs;
      private static int[][] shopRects;
      private static boolean itemMsgShown;
      private static boolean noCashShown;
      private static String itemMsg;
      /**
       * Grid-list buffer for the shop, in the listInit layout.
       */
      private static int[] shopCursor = new int[8];
      /**
       * The good under the shop cursor, or null on an empty cell. Confirm and the price label rely
       * on this null.
       */
      private static Item selectedItem;
      //解锁
      private static boolean unlockNoPower;
      private static boolean unlockOk;
      private static boolean unlockNotAvail;
      /**
       * Set to Inventory.unlocks when the unlock page is entered.
       */
      private static UnlockTable unlockManager;

   //菜单
      //菜单操作相关
      private static byte[] pagerState = new byte[3];   //{当前index，数量，方向}
      /**
       * Maps tab index to page: 4 stats, 0 unlock, 2 items, 1 achievements, 3 skills. updateMenu
       * and drawScreen switch on these values.
       */
      private static final byte[] pagerOrder = {4,0,2,1,3};      //当前列表index，对应菜单信息index
      //菜单资源引索数据
         private static int gameMenuBase = packKey(1,1,0);
         private static int menuBase = packKey(1,7,0);
         private static int tabIconBase = packKey(1,6,0);
         private static int statsBase = packKey(1,2,0);         //菜单01
         private static int unlockBase = packKey(1,3,0);         //菜单02
         private static int itemBase = packKey(1,4,0);         //菜单03
         private static int achievementBase = packKey(1,5,0);         //菜单04
         /**
          * The skill page shares the item layout, which is why the skill list uses itemBase
          * rectangles and highlight.
          */
         private static int skillBase = itemBase;
         private static int shopBase =packKey(1,13,0);
         private static int skillIconBase = packKey(1,12,0);      //技能图标
         private static int hotkeyIconBase = packKey(1,11,0);      //快捷键道具图标
         private static int itemIconBase = packKey(1,11,8);
         private static int stateLabel = packKey(1,14,0);
         private static int stateLabel2 = packKey(1,14,1);
      //菜单位置
         private static int[][] pagerRects;      //页面坐标
         /**
          * Tab page rectangles from getGroupRects, centred on cursorX and cursorY. enterScreen
          * builds them and leaveScreen releases them.
          */
         private static int[][] statRects;
         private static int[][] unlockRects;
         private static int[][] itemRects;
         private static int[][] achievementRects;
         private static int[][] skillRects;

      /**
       * Whether the active tab's page has focus rather than the tab bar.
       */
      private static boolean subActive;            //是否在子菜单中操作
      private static int cursorX = -1;            //子菜单中心位置
      private static int cursorY = -1;
      /**
       * Layout the tab pages' backgrounds are drawn by, taken from pagerRects[0] when screen 2 is
       * entered.
       */
      private static int[] cursorRect = new int[5];         //子菜单背景位置

   private static final int unlockOnBase = packKey(1,3,2);
   private static final int unlockOffBase = packKey(1,3,1);

   /**
    * Selected unlock slot from 0 to 11, moved by UnlockTable.move.
    */
   private static int unlockIndex;

   //载入
      private static int loadPercent;
      /**
       * Layer 8 of group 0 holds the loading frames drawn as keys 2049 and 2050.
       */
      private static final int     loadingBase      =packKey(0,8,0);
      private static int[][]      loadingRects;
      /**
       * True while the loading logo slides in and shakes, before the progress bar shows.
       */
      public static boolean      loading;            //是否播放载入动画

      /**
       * Slide speed per frame. enterScreen(3) sets it to 80 before every use.
       */
      private static int shakeStep=50;
      private static int shakeCount;
      /**
       * Shake frames after the slide. shakeCount must pass this value before the bar appears.
       */
      private static int shakeMax=7;
      private static boolean shakeFlag;
      private static int shakeX;
      private static boolean shakeDone;
}
