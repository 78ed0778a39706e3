/**
 * Holds a level and depth pair as a Node, and gathers static client helpers. The helpers start or
 * restart an entity's animation by priority, draw every loaded tile's objects into a scene, test
 * for a power of two, release static state, and call a page script function. They share no state
 * beyond the statics they update, though assignEntity calls renderTiles with a null scene when its
 * dummy exceeds -14.
 */
final class Notices extends Node {
   int depth;
   static SoundRequest cache;
   static int setCount;
   int level;
   static int mode;
   static ClientActions scrollPacket;
   static int checkCount;
   static TextRenderer mapLabelFont;
   static int flag;
   static long timestamp;
   static int counter;
   /**
    * The CameraPath.phase at which CommandNode last replaced an entry of SlotTable.entries (the
    * slot packet); client.java fires a component's stock handler while this is ahead of its
    * lastEventCycle.
    */
   static int slotStamp;

   static {
      timestamp = 0L;
      mode = 0;
      scrollPacket = new ClientActions(26, 8);
      counter = 0;
   }

   Notices(int level, int depth) {
      try {
         this.depth = depth;
         this.level = level;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("ng.<init>(").append(level).append(',').append(depth).append(')').toString());
      }
   }

   static final void assignEntity(int animId, PlayerEntity entity, byte dummy, int startTime) {
      try {
         // Applies animation animId to entity at startTime. Asking again for the animation already
         // playing restarts it when its replayMode is 1, only resets the loop count when it is 2,
         // and otherwise leaves it running. A different id, or -1 to stop, replaces the current
         // animation when none is playing or when the new one's priority is at least the current
         // one's; for example, priority 5 replaces 5 or lower but not 6.
         update: {
            if(entity.focusIndex == animId && animId != -1) {
               Animation animation = EntityDecoder.loadSprite(animId, (byte)-115);
               int state = animation.replayMode;
               if(state == 1) {
                  entity.tileMode = 0;
                  entity.animLoopCount = 0;
                  entity.lastFace = 1;
                  entity.rotation = 0;
                  entity.cachedValue = startTime;
                  DefinitionLoader.triggerAnimation(false, entity.tileMode, entity.x, entity.z, animation, entity.plane, (byte)-118);
               }

               if(state != 2) {
                  break update;
               }

               entity.animLoopCount = 0;
               if(client.unusedFlag == 0) {
                  break update;
               }
            }

            // a new animation only replaces one of higher priority
            if(animId == -1 || entity.focusIndex == -1 || EntityDecoder.loadSprite(animId, (byte)-115).priority >= EntityDecoder.loadSprite(entity.focusIndex, (byte)-115).priority) {
               // Replacing resets the frame, loop and facing state and sets stepCount to
               // ticksLeft. The animation is triggered only for a real id, not for -1.
               entity.stepCount = entity.ticksLeft;
               entity.focusIndex = animId;
               entity.animLoopCount = 0;
               entity.cachedValue = startTime;
               entity.rotation = 0;
               entity.tileMode = 0;
               entity.lastFace = 1;
               if(entity.focusIndex != -1) {
                  DefinitionLoader.triggerAnimation(false, entity.tileMode, entity.x, entity.z, EntityDecoder.loadSprite(entity.focusIndex, (byte)-115), entity.plane, (byte)-118);
               }
            }
         }

         if(dummy > -14) {
            renderTiles(null);
         }

         ++setCount;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("ng.B(").append(animId).append(',').append(entity != null?"{...}":"null").append(',').append(dummy).append(',').append(startTime).append(')').toString());
      }
   }

   static final void renderTiles(SceneContext scene) {
      // Visits every tile from ClanMessages.minPlane up to MapLoader.planeCount across the map
      // bounds, drawing each ready object into scene and calling processTick after each draw. The
      // handler object is drawn and joined to the cursor object only when the cursor object is
      // ready too. Ground items are drawn with their footprint; for example, minX 3 and maxX 4
      // give a width of 2.
      for(int plane = ClanMessages.minPlane; plane < MapLoader.planeCount; ++plane) {
         for(int x = 0; x < MapBounds.sizeX; ++x) {
            for(int y = 0; y < MapBounds.sizeY; ++y) {
               Tile tile = MapLoader.regionTiles[plane][x][y];
               if(tile != null) {
                  InputHandler cursor = tile.cursor;
                  InputHandler handler = tile.handler;
                  if(cursor != null && cursor.checkReady(true)) {
                     NodeQueue.drawTiles(scene, cursor, plane, x, y, 1, 1);
                     if(handler != null && handler.checkReady(true)) {
                        NodeQueue.drawTiles(scene, handler, plane, x, y, 1, 1);
                        handler.handleChild(false, 0, cursor, 0, 0, 0, scene);
                        handler.processTick((byte)-62);
                     }

                     cursor.processTick((byte)-92);
                  }

                  for(TileLink stack = tile.stackTop; stack != null; stack = stack.next) {
                     GroundItem item = stack.item;
                     if(item != null && item.checkReady(true)) {
                        NodeQueue.drawTiles(scene, item, plane, x, y, item.maxX - item.minX + 1, item.maxY - item.minY + 1);
                        item.processTick((byte)-125);
                     }
                  }

                  // The seqOwner object goes through GameThread.processNeighbours instead of a
                  // plain draw.
                  InputHandler seqOwner = tile.seqOwner;
                  if(seqOwner != null && seqOwner.checkReady(true)) {
                     GameThread.processNeighbours(scene, seqOwner, plane, x, y);
                     seqOwner.processTick((byte)-64);
                  }
               }
            }
         }
      }
   }

   /**
    * value & -value keeps only the lowest set bit, which equals value only when at most one bit is
    * set. For example, 8 & -8 is 8, giving true, while 12 & -12 is 4, giving false. Zero and
    * Integer.MIN_VALUE also pass. A dummy of -76 or higher returns false without testing.
    */
   static final boolean isPowerOfTwo(byte dummy, int value) {
      try {
         if(dummy < -76) {
            ++checkCount;
            if((value & -value) == value) {
               return true;
            }
         }

         return false;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("ng.C(").append(dummy).append(',').append(value).append(')').toString());
      }
   }

   /**
    * Releases the static packet, font and sound cache.
    */
   public static void reset(byte dummy) {
      try {
         scrollPacket = null;
         mapLabelFont = null;
         cache = null;
         if(dummy > -111) {
            isPowerOfTwo((byte)-61, -30);
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("ng.A(").append(dummy).append(')').toString());
      }
   }

   // mouse y inside the dragged component when the drag began (UpdateReader.setActiveTarget)
   static int originY;

   // mouse x and y where a press on the world map began (client.java ds.k and ng.u); client.java
   // pans the map by the distance from it
   static int mapPressX;
   static int mapPressY;

	/**
	 * Calls the page's JavaScript function of that name (CommandNode's notice packet), as the
	 * login's notices ("zap", "loggedin") do; a failed call is ignored, since no page need host the
	 * client. The dummy is passed on.
	 */
	static final void show(byte dummy, String function) {
		try {
			BrowserBridge.call(Platform.signlink.applet, dummy, function);
		} catch (Throwable throwable) {
		}
	}
}
