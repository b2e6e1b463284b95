/*
 * Builds everything in memory, then writes it out. index holds unique six-short entries, and
 * groups is a group/layer/frame tree. Each frame is a flat list of three-short parts: entry id, x
 * offset, y offset. frame pads any missing levels with empty lists, so builders can run in any
 * order. Every frame created must still receive a part before writeIndex.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Writes the game's data beside itself: resmap14.bin (picture index and groups), resmap13.bin
 * (images) and title.mid (the title tune). The art is missing: every picture is cut from one blank,
 * faintly white placeholder image. Layout markers place every rect that GameMenu reads on the
 * 240x320 screen.
 *
 * Run from the project's root: java src/main/resources/MakeResources.java src/main/resources
 */
public class MakeResources {

   /**
    * An entry's position in this list is its id.
    */
   static final List<short[]> index = new ArrayList<>();
   /**
    * Identical entries share one id; the key is the entry's text form.
    */
   static final Map<String, Integer> entries = new HashMap<>();
   /**
    * Nesting runs groups, layers, frames, then the shorts of a frame.
    */
   static final List<List<List<List<Short>>>> groups = new ArrayList<>();

   public static void main(String[] args) throws IOException {
      // The output folder is the first argument, or the current folder if none is given.
      File dir = new File(args.length > 0 ? args[0] : ".");
      title();
      menus();
      otherScreens();
      digits();
      // A layer of -1 creates group 4 with no layers, so it is written with a layer count of 0.
      frame(4, -1, 0);
      for (int i = 0; i < 3; i++) {
         // Three trail frames of size 12, 9 and 6, each offset by (6, 6).
         pic(frame(5, 0, i), 12 - 3 * i, 12 - 3 * i, 6, 6);          // cursor trail
      }
      map();
      // Writing the index throws if any frame was left without parts.
      writeIndex(new File(dir, "resmap14.bin"));
      writeImages(new File(dir, "resmap13.bin"));
      writeTune(new File(dir, "title.mid"));
   }

   //标题，载入，开场
   static void title() {
      List<Short> f = frame(0, 0, 0);
      picAt(f, 20, 24, 200, 110);
      markAt(f, 20, 250, 200, 30);                 // the selected item's row
      f = frame(0, 0, 1);
      picAt(f, 40, 140, 160, 8);
      for (int i = 0; i < 7; i++) {
         picAt(f, 30 + 28 * i, 261, 8, 8);
      }
      // Frames 3 and 4 share slot 3, and frame 4 is 12 high. The x offset is -86 + 28·slot, so it
      // runs from -86 to 82.
      int[] slots = { 0, 1, 2, 3, 3, 4, 5, 6 };    // sound has an on and an off frame
      for (int i = 0; i < slots.length; i++) {
         pic(frame(0, 2, i), 24, i == 4 ? 12 : 24, -86 + 28 * slots[i], 0);
      }
      markAt(frame(0, 8, 0), 25, 162, 190, 20);      // loading bar
      pic(frame(0, 8, 1), 190, 16, 0, 0);
      pic(frame(0, 8, 2), 200, 40, 0, 0);
      // Creates empty layer 9 so the layers that follow keep numbers 10 and up; it is written with
      // 0 frames.
      frame(0, 9, -1);
      for (int i = 0; i < 6; i++) {
         // Widths grow by 32 from 40 and stay centred on x 120; for i = 5 the width is 200,
         // starting at x 20.
         int w = 40 + 32 * i;
         picAt(frame(0, 10, i), 120 - w / 2, 227, w, 6);
      }
      for (int i = 0; i < 4; i++) {
         // Four 12x12 pictures at x 42, 90, 138 and 186.
         picAt(frame(0, 11, i), 42 + 48 * i, 221, 12, 12);
      }
      f = frame(0, 12, 0);
      // Four 70x50 marks in a 2x2 layout.
      markAt(f, 40, 100, 70, 50);
      markAt(f, 130, 100, 70, 50);
      markAt(f, 40, 170, 70, 50);
      markAt(f, 130, 170, 70, 50);
      for (int i = 1; i <= 4; i++) {
         pic(frame(0, 12, i), 70, 50, 0, 0);
      }
      f = frame(0, 12, 5);
      pic(f, 160, 120, 0, 0);
      markAt(f, 40, 100, 160, 120);
   }

   //状态栏与游戏菜单
   static void menus() {
      List<Short> f = frame(1, 0, 0);
      picAt(f, 0, 0, 240, 56);
      // Each row is a screen rect (x, y, w, h), marked in this order.
      int[][] bar = {
         { 44, 6, 100, 8 }, { 44, 18, 100, 8 }, { 44, 30, 100, 4 }, { 4, 4, 36, 36 },
         { 0, 300, 48, 20 }, { 192, 300, 48, 20 }, { 152, 4, 28, 28 }, { 184, 4, 28, 28 },
         { 44, 36, 22, 18 }, { 70, 36, 22, 18 }, { 96, 36, 22, 18 }, { 122, 36, 22, 18 },
         { 216, 4, 20, 20 }, { 152, 38, 14, 14 }, { 168, 38, 44, 14 },
      };
      for (int[] r : bar) {
         markAt(f, r[0], r[1], r[2], r[3]);
      }
      for (int i = 0; i < 6; i++) {
         // Six 4x8 marks at x 4 to 34 in steps of 6.
         markAt(f, 4 + 6 * i, 44, 4, 8);
      }
      pic(frame(1, 0, 1), 48, 20, 0, 0);
      pic(frame(1, 0, 2), 48, 20, 0, 0);
      pic(frame(1, 0, 3), 36, 36, 0, 0);
      for (int i = 4; i < 8; i++) {
         pic(frame(1, 0, i), 1, 1, 0, 0);
      }
      pic(frame(1, 0, 8), 100, 8, 0, 0);
      pic(frame(1, 0, 9), 100, 8, 0, 0);
      pic(frame(1, 0, 10), 100, 4, 0, 0);
      for (int i = 11; i < 17; i++) {
         pic(frame(1, 0, i), 4, 8, 0, 0);
      }

      // 1: the game menu's tab bar, one frame a tab
      for (int t = 0; t < 5; t++) {
         f = frame(1, 1, t);
         picAt(f, 0, 0, 240, 36);
         // The underline under tab t starts at x 48t+4, so tab 2's starts at 100.
         picAt(f, 48 * t + 4, 32, 40, 4);
         // Only tab 0's frame carries marks: the content area, five tab rects and two softkey
         // rects.
         if (t == 0) {
            markAt(f, 0, 36, 240, 248);
            for (int i = 0; i < 5; i++) {
               markAt(f, 48 * i, 0, 48, 36);
            }
            markAt(f, 0, 296, 60, 24);
            markAt(f, 180, 296, 60, 24);
         }
      }
      // 2: stats
      f = panel(2);
      for (int i = 0; i < 3; i++) {
         picAt(f, 20, 84 + 34 * i, 200, 8);
      }
      for (int i = 0; i < 3; i++) {
         // Each of the three rows adds two marks in turn: a label rect, then a bar rect at y 84,
         // 118 or 152.
         markAt(f, 130, 66 + 34 * i, 100, 14);
         markAt(f, 20, 84 + 34 * i, 200, 8);
      }
      for (int i = 0; i < 5; i++) {
         markAt(f, 130, 170 + 20 * i, 100, 14);
      }
      // 3: unlock grid
      f = panel(3);
      grid(f);
      markAt(f, 150, 42, 80, 16);
      markAt(f, 20, 198, 200, 18);
      markAt(f, 10, 218, 220, 76);
      pic(frame(1, 3, 1), 40, 40, 0, 0);
      pic(frame(1, 3, 2), 24, 24, 0, 0);
      // 4: items and skills lists
      f = panel(4);
      for (int i = 0; i < 4; i++) {
         markAt(f, 20, 66 + 26 * i, 180, 22);
      }
      markAt(f, 206, 66, 10, 100);
      markAt(f, 10, 176, 220, 114);
      pic(frame(1, 4, 1), 180, 22, 0, 0);
      // The offset (5, 50) is half of 10x100, so the bar is centred on its point.
      pic(frame(1, 4, 2), 10, 100, 5, 50);
      // 5: achievements, then a present and an empty frame for each
      f = panel(5);
      grid(f);
      markAt(f, 20, 198, 200, 18);
      markAt(f, 10, 218, 220, 76);
      for (int i = 0; i < 12; i++) {
         // Achievement i gets frames 1+2i and 2+2i, so achievement 11 uses frames 23 and 24.
         pic(frame(1, 5, 1 + 2 * i), 40, 40, 0, 0);
         pic(frame(1, 5, 2 + 2 * i), 24, 24, 0, 0);
      }
      for (int i = 0; i < 5; i++) {
         pic(frame(1, 6, i), 40, 28, 0, 0);
      }
      // 7: pause menu
      f = frame(1, 7, 0);
      picAt(f, 50, 90, 140, 150);
      for (int i = 0; i < 4; i++) {
         markAt(f, 60, 100 + 34 * i, 120, 28);
      }
      // 8: item actions
      f = frame(1, 8, 0);
      pic(f, 140, 104, 0, -6);
      for (int i = 0; i < 3; i++) {
         markAt(f, 60, 110 + 30 * i, 120, 26);
      }
      // 9: message box
      f = frame(1, 9, 0);
      picAt(f, 20, 140, 200, 40);
      markAt(f, 20, 140, 200, 40);
      pic(frame(1, 10, 0), 14, 14, 0, 0);
      for (int i = 0; i < 8; i++) {
         pic(frame(1, 11, i), 24, 24, 0, 0);
      }
      for (int i = 0; i < 8; i++) {
         pic(frame(1, 11, 8 + i), 36, 36, 0, 0);
      }
      for (int i = 0; i < 4; i++) {
         pic(frame(1, 12, i), 22, 18, 0, 0);
      }
      for (int i = 0; i < 4; i++) {
         // Half-height 22x9 versions, shifted down by 4.
         pic(frame(1, 12, 4 + i), 22, 9, 0, 4);
      }
      // 13: shop
      f = frame(1, 13, 0);
      picAt(f, 0, 36, 240, 260);
      markAt(f, 140, 40, 90, 16);
      for (int i = 0; i < 8; i++) {
         // Four columns 54 apart and two rows 52 apart; i = 5 lands at (70, 114).
         markAt(f, 16 + 54 * (i % 4), 62 + 52 * (i / 4), 44, 44);
      }
      markAt(f, 20, 168, 200, 18);
      markAt(f, 20, 188, 200, 18);
      markAt(f, 10, 208, 220, 58);
      markAt(f, 150, 270, 80, 16);
      markAt(f, 0, 296, 60, 24);
      markAt(f, 180, 296, 60, 24);
      pic(frame(1, 14, 0), 60, 24, 0, 0);
      pic(frame(1, 14, 1), 60, 24, 0, 0);
   }

   //子菜单背景与标题位置
   static List<Short> panel(int layer) {
      // Frame 0 of the layer gets a 240x248 background below the tab bar plus a title mark.
      List<Short> f = frame(1, layer, 0);
      picAt(f, 0, 36, 240, 248);
      markAt(f, 10, 42, 220, 20);
      return f;
   }

   //4x3格子
   static void grid(List<Short> f) {
      for (int i = 0; i < 12; i++) {
         // i = 5 sits at column 1, row 1, which is (74, 110).
         markAt(f, 24 + 50 * (i % 4), 66 + 44 * (i / 4), 40, 40);
      }
   }

   //其他画面的对话框：框，标题，内容，按钮
   static void otherScreens() {
      // Each pair is a layer and frame in group 2, and each gets the same box: frame, title, body
      // and button.
      int[][] keys = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 2, 0 }, { 3, 0 } };
      for (int[] k : keys) {
         List<Short> f = frame(2, k[0], k[1]);
         picAt(f, 20, 100, 200, 120);
         markAt(f, 20, 100, 200, 120);
         markAt(f, 30, 108, 180, 20);
         markAt(f, 30, 132, 180, 60);
         markAt(f, 30, 196, 180, 20);
      }
   }

   //数字字体，宽高同GameMenu.charWidths
   static void digits() {
      // Eight sizes, 13 glyphs each, every glyph centred by offsetting half its size; a 7x10 glyph
      // gets (3, 5).
      int[][] sizes = { { 7, 7 }, { 5, 7 }, { 7, 10 }, { 4, 5 }, { 4, 5 }, { 10, 14 }, { 10, 14 }, { 16, 17 } };
      for (int m = 0; m < sizes.length; m++) {
         for (int c = 0; c < 13; c++) {
            int w = sizes[m][0];
            int h = sizes[m][1];
            pic(frame(3, m, c), w, h, w >> 1, h >> 1);
         }
      }
   }

   //小地图：16个场景各4个房间，房间闪烁，地图框
   static void map() {
      for (int s = 0; s < 16; s++) {
         List<Short> f = frame(6, 0, s);
         pic(f, 180, 110, 0, 0);
         for (int r = 0; r < 4; r++) {
            // Room marks sit at x 52, 92, 132 and 172. y shifts by (r+s)%3 - 1 rows of 25, giving
            // 129, 154 or 179; scene 0, room 0 gets 129.
            markAt(f, 52 + 40 * r, 154 + 25 * ((r + s) % 3 - 1), 16, 12);
         }
      }
      pic(frame(6, 1, 0), 12, 12, 0, 0);
      pic(frame(6, 1, 1), 8, 8, 0, 0);
      // One mark gives the map box's screen rect.
      markAt(frame(6, 2, 0), 20, 70, 200, 130);
   }

   /**********************************************/

   //取得帧，没有就建；frame -1 只建到层
   static List<Short> frame(int g, int l, int f) {
      // Asking for index g first makes every smaller index as well.
      while (groups.size() <= g) {
         groups.add(new ArrayList<>());
      }
      List<List<List<Short>>> layers = groups.get(g);
      // A negative layer stops after the group, and a negative frame stops after the layer; both
      // return null.
      if (l < 0) {
         return null;
      }
      while (layers.size() <= l) {
         layers.add(new ArrayList<>());
      }
      List<List<Short>> frames = layers.get(l);
      if (f < 0) {
         return null;
      }
      while (frames.size() <= f) {
         frames.add(new ArrayList<>());
      }
      return frames.get(f);
   }

   static int entry(short... e) {
      // The key is the array's text form because arrays do not compare by content.
      String key = java.util.Arrays.toString(e);
      Integer id = entries.get(key);
      if (id == null) {
         id = index.size();
         index.add(e);
         entries.put(key, id);
      }
      return id;
   }

   //图片：从占位图左上角切出 w x h，相对绘制点偏移 (dx, dy)
   static void pic(List<Short> f, int w, int h, int dx, int dy) {
      // The width and height go in the fourth and fifth shorts, cut from the placeholder's
      // top-left corner.
      add(f, entry((short)0, (short)0, (short)0, (short)w, (short)h, (short)0), dx, dy);
   }

   //图片放在屏幕矩形上（以屏幕中心绘制的层）
   static void picAt(List<Short> f, int x, int y, int w, int h) {
      // The offset is the rect's centre minus (120, 160). The rect 20, 24, 200x110 has its centre
      // at (120, 79), so the offset is (0, -81).
      pic(f, w, h, x + (w >> 1) - 120, y + (h >> 1) - 160);
   }

   //位置标记：屏幕矩形
   static void markAt(List<Short> f, int x, int y, int w, int h) {
      // A mark entry starts with -1 and carries w and h in its last two shorts. Its offset is
      // computed as in picAt, so 20, 250, 200x30 gives (0, 105).
      add(f, entry((short)-1, (short)0, (short)0, (short)0, (short)w, (short)h), x + (w >> 1) - 120, y + (h >> 1) - 160);
   }

   static void add(List<Short> f, int id, int dx, int dy) {
      f.add((short)id);
      f.add((short)dx);
      f.add((short)dy);
   }

   static void writeIndex(File file) throws IOException {
      try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
         // The index is written as an entry count, then each entry's length and shorts. Then comes
         // the tree: a group count, a layer count per group, a frame count per layer, and each
         // frame's short count and shorts. All values are big-endian shorts.
         out.writeShort(index.size());
         for (short[] e : index) {
            out.writeShort(e.length);
            for (short v : e) {
               out.writeShort(v);
            }
         }
         out.writeShort(groups.size());
         for (List<List<List<Short>>> layers : groups) {
            out.writeShort(layers.size());
            for (List<List<Short>> frames : layers) {
               out.writeShort(frames.size());
               for (List<Short> parts : frames) {
                  if (parts.isEmpty()) {
                     throw new IllegalStateException("empty frame");
                  }
                  out.writeShort(parts.size());
                  for (short v : parts) {
                     out.writeShort(v);
                  }
               }
            }
         }
      }
   }

   //一张240x320的空白占位图
   static void writeImages(File file) throws IOException {
      BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_ARGB);
      for (int y = 0; y < 320; y++) {
         for (int x = 0; x < 240; x++) {
            image.setRGB(x, y, 0x40ffffff);
         }
      }
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
         out.writeShort(1);          // images
         out.writeShort(1);          // entries
         out.writeShort(0);
         // The PNG's byte length comes just before its bytes.
         out.writeInt(png.size());
         out.write(png.toByteArray());
      }
   }

   //短小的占位旋律
   static void writeTune(File file) throws IOException {
      ByteArrayOutputStream track = new ByteArrayOutputStream();
      // Delta 0, then a program change on channel 0 to program 0.
      track.write(new byte[] { 0, (byte)0xc0, 0 });
      int[] notes = { 60, 64, 67, 72 };
      for (int n : notes) {
         // Each note turns on at delta 0 with velocity 100 and turns off 0x60 ticks later. At 96
         // ticks per quarter that is one quarter note each, rising through C4, E4, G4 and C5.
         track.write(new byte[] { 0, (byte)0x90, (byte)n, 100, 0x60, (byte)0x80, (byte)n, 0 });
      }
      // End-of-track meta event.
      track.write(new byte[] { 0, (byte)0xff, 0x2f, 0 });
      try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
         out.writeBytes("MThd");
         // The header is 6 bytes long: format 0, one track, 96 ticks per quarter note.
         out.writeInt(6);
         out.writeShort(0);
         out.writeShort(1);
         out.writeShort(96);
         out.writeBytes("MTrk");
         out.writeInt(track.size());
         out.write(track.toByteArray());
      }
   }
}
