/**
 * Holds per-entity placement fields and static helpers used elsewhere in the client: clearing
 * three synchronized caches, escaping angle brackets in text, and moving an actor once per cycle.
 * moveActor compares GameClock.cycle with the actor's move window to choose a camera update,
 * forced movement or a path step. It then snaps actors that stray past the allowed edge back to
 * their first path step, and applies the tile animation and ActorUpdater.update. Each method
 * except the constructor counts its calls in a static counter and rethrows any RuntimeException
 * through PacketBuffer.wrapError, with a tag and its arguments.
 */
abstract class EntityMover extends InputHandler {
   int nextIndex;
   static int callsS = 0;
   /**
    * Group id of a font that Tile.countMatches waits for in the font archive (13) and the sprite
    * archive (8), beside GameThread.groupId. The font loader that sets it is not in these files.
    */
   static int archiveKey;
   boolean active;
   int stepTimer;
   static int callsJ = 0;
   static int callsQ = 0;
   static int callsP = 0;
   static int mode = 2;
   static int callsO = 0;
   static int callsL = 0;
   static int callsM = 0;
   int index;
   // Where ParamTable.setTileLocation places the entity (a ground-item pile): the fine
   // position on the two horizontal axes, its height, and whether that height was lifted onto an
   // entity standing on the tile (active).
   int sceneX;
   int sceneY;
   int priority;

   static final void flushCaches(int guard) {
      try {
         // Each cache is cleared while holding a lock on that cache object, so other code that
         // synchronizes on the same object waits until the clear has finished.
         synchronized(ClientState.recentList) {
            ClientState.recentList.clearAll(-22032);
         }

         ++callsL;
         synchronized(WidgetLayer.cache) {
            if(guard != -1) {
               flushCaches(114);
            }

            // With guard -1, guard ^ 22031 is -22032, which is the same argument the other two
            // clears pass.
            WidgetLayer.cache.clearAll(guard ^ 22031);
         }

         synchronized(NpcDefinitions.headModelCache) {
            NpcDefinitions.headModelCache.clearAll(-22032);
         }

      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tl.D(" + guard + ')');
      }
   }

   final void handleChild(boolean enabled, int guard, InputHandler parent, int x, int y, int z, SceneContext region) {
      try {
         if(guard != 0) {
            this.active = false;
         }

         ++callsQ;
         // The method always ends here, and the catch below wraps this exception, so callers
         // always receive the wrapped error.
         throw new IllegalStateException();
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tl.H(" + enabled + ',' + guard + ',' + (parent != null?"{...}":"null") + ',' + x + ',' + y + ',' + z + ',' + (region != null?"{...}":"null") + ')');
      }
   }

   static final String escapeHtml(int guard, String text) {
      int flowFlag = client.unusedFlag;

      try {
         ++callsJ;
         // A null text throws here, before the guard is tested, and the catch wraps that exception
         // with the arguments.
         int length = text.length();
         if(guard != -63) {
            return null;
         }

         // each '<' or '>' grows by three characters
         int extra = 0;
         // ~i > ~length is the same test as i < length; ~c == -61 matches '<' (60) and ~c == -63
         // matches '>' (62).
         for(int i = 0; ~i > ~length; ++i) {
            char c = text.charAt(i);
            if(~c == -61 || ~c == -63) {
               extra += 3;
            }
         }

         // The buffer is sized exactly: "a<b" has length 3 and one bracket, so it holds 6
         // characters for the result "a<lt>b".
         StringBuffer buffer = new StringBuffer(extra + length);

         for(int i = 0; i < length; ++i) {
            char c = text.charAt(i);
            // When client.unusedFlag is 0, '<' becomes "<lt>", '>' becomes "<gt>", and every other
            // character is copied unchanged.
            escape: {
               if(~c != -61) {
                  if(~c != -63) {
                     buffer.append(c);
                     if(flowFlag == 0) {
                        break escape;
                     }
                  }

                  buffer.append("<gt>");
                  if(flowFlag != 0) {
                     buffer.append("<lt>");
                  }
               } else {
                  buffer.append("<lt>");
               }
            }
         }

         return buffer.toString();
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tl.C(" + guard + ',' + (text != null?"{...}":"null") + ')');
      }
   }

   final void processTick(byte guard) {
      try {
         ++callsM;
         if(guard <= -45) {
            // Any guard of -45 or below throws; other values only count the call.
            throw new IllegalStateException();
         }
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tl.T(" + guard + ')');
      }
   }

   final boolean checkReady(boolean guard) {
      try {
         if(!guard) {
            this.stepTimer = -50;
         }

         ++callsP;
         // Always returns false; a false guard also sets stepTimer to -50 first.
         return false;
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tl.L(" + guard + ')');
      }
   }

   static final void moveActor(Actor actor, int index, int guard) {
      int flowFlag = client.unusedFlag;

      try {
         ++callsS;
         int direction = -1;
         int speed = 0;
         if(guard < 62) {
            mode = -89;
         }

         movement: {
            // Before moveStartCycle only Skeleton.updateCamera runs. From moveStartCycle through
            // moveEndCycle, ForcedMovement.apply runs. After that, ActorMovement.step walks the
            // path and leaves the direction and speed in MoveState.direction and MoveSpeed.value.
            if(GameClock.cycle < actor.moveStartCycle) {
               Skeleton.updateCamera(actor, -24715);
               if(flowFlag == 0) {
                  break movement;
               }
            }

            if(GameClock.cycle <= actor.moveEndCycle) {
               ForcedMovement.apply(actor, false);
               if(flowFlag != 0) {
                  ActorMovement.step((byte) -128, false, actor);
                  direction = MoveState.direction;
                  speed = MoveSpeed.value;
               }
            } else {
               ActorMovement.step((byte) -128, false, actor);
               direction = MoveState.direction;
               speed = MoveSpeed.value;
            }
         }

         // outside the map: put the actor back on its first path step
         if(~actor.x > -129 || ~actor.z > -129 || ~actor.x <= ~(MapBuilder.mapWidth * 128 - 128) || ~actor.z <= ~(MapBuilder.mapHeight * 128 - 128)) {
            direction = -1;
            speed = 0;
            actor.focusIndex = -1;
            actor.moveStartCycle = 0;
            actor.moveEndCycle = 0;
            actor.targetId = -1;
            // The position is rebuilt from offsets[0] and heights[0] in units of 128 plus
            // getCurrentLevel(0) * 64; offsets[0] 10 with getCurrentLevel(0) 1 gives x 1344.
            actor.x = actor.offsets[0] * 128 + actor.getCurrentLevel(0) * 64;
            actor.z = actor.heights[0] * 128 + actor.getCurrentLevel(0) * 64;
            actor.resetCounters((byte) -80);
         }

         // For SceneHelper.activeScene the margin is twelve tiles (1536 units) on every side, so
         // that actor is snapped back sooner than the others.
         if(SceneHelper.activeScene == actor && (~actor.x > -1537 || ~actor.z > -1537 || ~actor.x <= ~((MapBuilder.mapWidth - 12) * 128) || MapBuilder.mapHeight * 128 - 1536 <= actor.z)) {
            direction = -1;
            speed = 0;
            actor.focusIndex = -1;
            actor.moveStartCycle = 0;
            actor.moveEndCycle = 0;
            actor.targetId = -1;
            actor.x = actor.offsets[0] * 128 + actor.getCurrentLevel(0) * 64;
            actor.z = actor.heights[0] * 128 + actor.getCurrentLevel(0) * 64;
            actor.resetCounters((byte) 45);
         }

         // Direction -1 and speed 0 reach here unless ActorMovement.step ran and no snap-back
         // followed.
         ViewportScene.applyTileAnimation(speed, true, ActorPose.compute((byte) 33, actor), actor, direction);
         ActorUpdater.update(actor, -8079);
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tl.A(" + (actor != null?"{...}":"null") + ',' + index + ',' + guard + ')');
      }
   }

   public EntityMover() {
   }

   static {
      Math.sqrt(8192.0D);
   }
}
