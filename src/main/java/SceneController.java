final class SceneController {
   static ItemLoader itemLoader;
   /** The id of the component whose spell or item is selected (client.java th.d). */
   static int selectedComponentId;
   /** A spell (or item) is selected for use on something (client.java dj.eb). */
   static boolean spellSelected;
   /** The child slot of the selected component (client.java eb.t), sent beside its id. */
   static int selectedSlot;
   /** The item id of the selected component, sent with the "use on" packets. */
   static int selectedItemId;
   /** What the selection can target (client.java af.L): 1 ground items, 4 locs, 64 the ground. */
   static int targetFlags;
   /** The parameter a target must not hold at its default for the selection to offer it (-1 none). */
   static int selectedSpellId;
   static ObjectCache lock = new ObjectCache(30);
   static int callsB = 0;
   static int callsC = 0;
   static int callsA = 0;
   static int callsD = 0;

   static int frameCount;

   /**
    * The in-game frame (client.java's o.a, game state 30, with the milliseconds since the last
    * frame), as the other version's AssetCache.processFrame: eases the camera toward the local
    * player and places it behind the player in the camera modes that GameTick leaves to the frame
    * (all but 2 and 3), opens the root interface if its group came
    * after its packet (Scripts.prepare), draws the root interface (its
    * components draw the game view, the minimap and the world map by their content type) and the
    * right-click menu when it is open, then rolls the rectangle flags for the flip client.draw does
    * next: a rectangle drawn this frame is flipped and redrawn, and its drawn flag cleared (the
    * slots are handed out again next frame while a root interface is open); last it
    * updates the area sounds around the local player (StateManager.renderObjects) and plays the
    * sound effects the server queued (Sound.playQueued). The dummy is not used.
    */
   static final void drawFrame(long elapsed, int dummy) {
      ++frameCount;
      // The camera modes GameTick moves itself are 2 (TextRenderer) and 3 (the camera path); in the
      // others the frame places the camera.
      if (MapLoader.regionTiles != null && Channel.mode != 2 && Channel.mode != 3) {
         GameCamera.updateCamera(elapsed, false);
         // The camera orbits the eased focus point, 50 above the ground there, pitched at the orbit
         // pitch or at the terrain's floor (CachedFile.lastState, eased by CameraController in
         // 1/256ths of the pitch), whichever is higher: this project's own distance and zoom.
         int pitch = (int) Mixer.zoom;
         if (CachedFile.lastState >> 8 > pitch) {
            pitch = CachedFile.lastState >> 8;
         }
         ColorPalette.setCameraPosition(CameraController.cameraX, GameUtils.getTileHeight(HeightLayer.plane, 0, CameraController.cameraZ, CameraController.cameraX) - 50, 600, (byte) -50, pitch, (int) CameraYaw.angle, 334, CameraController.cameraZ);
      }

      // A root whose group was not loaded yet when its packet came is opened once it is.
      if (BaseScene.layerIndex != -1 && BaseScene.layerIndex != Scripts.preparedGroup) {
         Scripts.prepare(BaseScene.layerIndex);
      }
      if (BaseScene.layerIndex != -1) {
         BaseScene.renderInterface((byte) -62);
      }

      if (MenuOption.visible) {
         InputHandler.drawOverlay(StateManager.cachedModel, 16);
      }

      for (int slot = 0; slot < BaseScene.rectCount; ++slot) {
         if (BaseScene.visitedFlags[slot]) {
            BaseScene.flipFlags[slot] = true;
         }

         BaseScene.redrawFlags[slot] = BaseScene.visitedFlags[slot];
         BaseScene.visitedFlags[slot] = false;
      }
      // While a root interface is open its draw hands the rectangle slots out again next frame.
      if (BaseScene.layerIndex != -1) {
         BaseScene.rectCount = 0;
      }

      if (SceneHelper.activeScene != null) {
         StateManager.renderObjects(SceneHelper.activeScene.x, SceneHelper.activeScene.plane, (int) elapsed, SceneHelper.activeScene.z, false);
      }
      Sound.playQueued();
   }

   public static void reset(int guard) {
      try {
         itemLoader = null;
         if(guard != 0) {
            reset(120);
         }

         lock = null;
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "th.C(" + guard + ')');
      }
   }

   /**
    * Applies scene settings only when they differ from the current ones by sameSettings. The
    * reference is stored, not a copy.
    */
   static final void applySettings(int gate, SceneSettings settings, int index) {
      try {
         // A pending reload is consumed once and forces gate 0 for this call.
         if(GroundRegistry.needsRefresh) {
            GroundRegistry.needsRefresh = false;
            gate = 0;
         }

         ++callsB;
         if(ObjectCache.targetSettings == null || !ObjectCache.targetSettings.sameSettings(true, settings)) {
            ObjectCache.targetSettings = settings;
            // With index 12921 the value passed is -27580.
            ObjectCache.transitionTime = ClockSource.now(index - 40501);
            PathQueue.noIndex = gate;
            ObjectCache.transitionDuration = gate;
            // A nonzero gate starts a transition from the values in use now: each current value
            // is copied into its start value. Gate 0 lets blendPalette take the target at once.
            if(~ObjectCache.transitionDuration != -1) {
               ScriptBuffer.hostTier = ObjectCache.skybox;
               ObjectCache.startSunColour = ObjectCache.sunColour;
               ObjectCache.startAmbientIntensity = ObjectCache.ambientIntensity;
               UpdateReader.scale = ObjectCache.fogScale;
               ObjectCache.startSunIntensity = ObjectCache.sunIntensity;
               CameraPath.dCount = ObjectCache.fogColour;
               TextureGenerator.brightness = ObjectCache.brightness;
               ObjectCache.startFogFar = ObjectCache.fogFar;
               ObjectCache.startFogDist = ObjectCache.fogDist;
               ObjectCache.startFogDepth = ObjectCache.fogDepth;
               if(client.unusedFlag != 0) {
                  ObjectCache.blendPalette(30721);
               }
            } else {
               ObjectCache.blendPalette(30721);
            }
         }

         if(index != 12921) {
            reset(114);
         }

      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "th.B(" + gate + ',' + (settings != null?"{...}":"null") + ',' + index + ')');
      }
   }

   /**
    * Each cache is cleared under its own monitor. The monitors are taken one after another, never
    * nested.
    */
   static final void flushAll(int guard) {
      try {
         if(guard != -17470) {
            applySettings(-118, null, 21);
         }

         ++callsC;
         synchronized(CacheStore.cache) {
            CacheStore.cache.releaseMarked((byte) 84);
         }

         synchronized(lock) {
            lock.releaseMarked((byte) -97);
         }
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "th.A(" + guard + ')');
      }
   }

   /**
    * The statics reset of client.resetStatics (client.java's af.f): the statics traced to af (the selection's
    * flags and ids) are numbers and flags, so there is nothing to drop. The code is not used.
    */
   static final void clearStatics(int code) {
   }
}
