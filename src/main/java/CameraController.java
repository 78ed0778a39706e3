import java.awt.Canvas;

final class CameraController {
   static int sortCount = 0;
   static int fixedCount = 0;
   static int tickCount = 0;
   static int[] sizes = new int[]{32, 39, 44, 47};
   static int updateCount = 0;
   static Archive archive = null;
   static LayoutHelper option49Packet = new LayoutHelper(68, 3);
   // The key events of this tick (client.tick copies up to 128 from the keyboard) and their count.
   static KeyPress[] keyEvents = new KeyPress[128];
   static int spareCount;
   static int keyEventCount;
   static LayoutHelper fallbackPool;
   // The camera focus x and z in scene units: GameCamera.updateCamera eases them toward the local
   // player, updateCamera samples the terrain around them, CachedTile centres the map on them in
   // camera mode 4. Other files hold x under GameState, a name that is a real class (a loc) in
   // StaticObject, and z under AnimatedWall.preset (a static of AnimatedWall's own, which
   // only its dummy branches write) and Npc.cameraFocusY; client.java calls them h.L and wn.sc.
   static int cameraX;
   static int cameraZ;

   // Eases CachedFile.lastState toward a value derived from the highest terrain around the camera.
   static final void updateCamera(int check) {
      int flag = client.unusedFlag;
      try {
         // Zoom is clamped to 1024..3072 on every call.
         if (Mixer.zoom < 1024.0F) {
            Mixer.zoom = 1024.0F;
         }

         ++updateCount;
         if (check >= -75) {
            sortPairs(-59, null, true, null, -120);
         }

         if (Mixer.zoom > 3072.0F) {
            Mixer.zoom = 3072.0F;
            if (flag != 0) {
               CameraYaw.angle -= 16384.0F;
            }
         }

         // Wraps the angle into [0, 16384), the same range the trig tables are masked to.
         while(CameraYaw.angle >= 16384.0F) {
            CameraYaw.angle -= 16384.0F;
         }

         if (flag != 0) {
            CameraYaw.angle += 16384.0F;
         }

         while(CameraYaw.angle < 0.0F) {
            CameraYaw.angle += 16384.0F;
         }

         // both shift counts reduce to 7
         int tileX = CameraController.cameraX >> -1577194585;
         int tileY = CameraController.cameraZ >> -633438777;
         int baseHeight = GameUtils.getTileHeight(HeightLayer.plane, 0, CameraController.cameraZ, CameraController.cameraX);
         int maxHeight = 0;
         // The 4-tile margin keeps the 9x9 window, from tile-4 to tile+4, within indices 0..103.
         if (tileX > 3 && tileY < 100 && tileX < 100 && tileY > 3) {
            for(int x = -4 + tileX; x <= tileX + 4; ++x) {
               for(int y = tileY - 4; y <= tileY + 4; ++y) {
                  int level = HeightLayer.plane;
                  // On a bridge tile the level above is sampled instead.
                  if (level < 3 && CollisionCheck.isBridge(27156, x, y)) {
                     ++level;
                  }

                  int offset = 0;
                  if (SceneEntity.tileMasks != null && SceneEntity.tileMasks[level] != null) {
                     offset = (SceneEntity.tileMasks[level][x][y] & 255) * 8;
                  }

                  // Height is relative: the camera's ground height plus the tile offset minus the
                  // terrain height at (x, y).
                  int height = -MapDecoder.tiles[level].getElevation(x, y) + offset + baseHeight;
                  if (height > maxHeight) {
                     maxHeight = height;
                  }
               }
            }
         }

         // Scaled and clamped to 262144..786432. Relative heights of 170 and below give the floor,
         // and 512 and above give the cap.
         maxHeight *= 1536;
         if (maxHeight > 786432) {
            maxHeight = 786432;
         }

         // Same as maxHeight < 262144.
         if (-262145 < ~maxHeight) {
            maxHeight = 262144;
         }

         // Same as lastState < maxHeight. The value rises by 1/24 of the gap per call but falls by
         // only 1/80, e.g. a gap of 480 gives +20 up or -6 down. Integer division stops the easing
         // once the gap is under 24 or 80.
         if (~CachedFile.lastState > ~maxHeight) {
            CachedFile.lastState += (maxHeight - CachedFile.lastState) / 24;
         } else if (~CachedFile.lastState < ~maxHeight) {
            CachedFile.lastState += (maxHeight - CachedFile.lastState) / 80;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("pn.D(").append(check).append(')').toString());
      }
   }

   // Loads class "BufferedFrameBuffer" by name and falls back to ResourceStore when that fails.
   static final FrameBuffer createRenderer(byte check, Canvas canvas) {
      try {
         ++tickCount;

         FrameBuffer renderer;
         try {
            Class rendererClass = Class.forName("BufferedFrameBuffer");
            // check is tested only after the class loads. If loading fails, the fallback is
            // returned whatever check is.
            if (check != 102) {
               return null;
            }

            renderer = (FrameBuffer)rendererClass.newInstance();
            renderer.initialize(canvas, -118);
            return renderer;
         } catch (Throwable t) {
            renderer = new ResourceStore();
            renderer.initialize(canvas, -98);
            return renderer;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("pn.B(").append(check).append(',')
               .append(canvas != null ? "{...}" : "null").append(')').toString());
      }
   }

   // Quicksort of keys[low..high], moving values along with their keys.
   static final void sortPairs(int high, int[] values, boolean count, int[] keys, int low) {
      try {
         // Bounds are inclusive. An empty or one-element range does nothing; otherwise keys and
         // values must both cover low..high.
         if (high > low) {
            int mid = (low + high) / 2;
            int store = low;
            int pivotKey = keys[mid];
            // The middle element is parked at high as the pivot and moved to store after
            // partitioning.
            keys[mid] = keys[high];
            keys[high] = pivotKey;
            int pivotValue = values[mid];
            values[mid] = values[high];
            values[high] = pivotValue;

            for(int index = low; index < high; ++index) {
               // the low bit of the index splits runs of equal keys
               if ((1 & index) + pivotKey > keys[index]) {
                  int key = keys[index];
                  keys[index] = keys[store];
                  keys[store] = key;
                  int value = values[index];
                  values[index] = values[store];
                  values[store++] = value;
               }
            }

            // Everything before store ranks below the pivot, so the pivot lands in its final slot.
            keys[high] = keys[store];
            keys[store] = pivotKey;
            values[high] = values[store];
            values[store] = pivotValue;
            sortPairs(-1 + store, values, true, keys, low);
            sortPairs(high, values, true, keys, 1 + store);
         }

         // Recursive calls always pass true, so sortCount counts every nested call even when the
         // outermost call passed false.
         if (count) {
            ++sortCount;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("pn.C(").append(high).append(',')
               .append(values != null ? "{...}" : "null").append(',').append(count).append(',')
               .append(keys != null ? "{...}" : "null").append(',').append(low).append(')').toString());
      }
   }

   public static void resetStatics(byte check) {
      try {
         // Integer division by zero throws for check in -123..-51, before any field is cleared.
         int guard = -107 / ((check - -87) / 37);
         keyEvents = null;
         archive = null;
         sizes = null;
         option49Packet = null;
         fallbackPool = null;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("pn.A(").append(check).append(')').toString());
      }
   }

   static {
      new LocalizedText(null, "bevor du die Option 'Regelversto\u00df melden' benutzt.", null, null);
      fallbackPool = new LayoutHelper(21, -1);
   }
}
