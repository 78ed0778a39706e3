/**
 * Turns an appearance into renderable ToolkitModels; the appearance is twelve part entries, five
 * colour indices, a flag, a transform state id and an optional NPC definition id. Every setter
 * (setState, setValue, setFlag, setVertexColor) rehashes all of this into cacheKey through
 * updateChecksum. That key finds models already built in ModelCache3.cache or
 * PlayerEntity.modelCache. Each build method first derives render flags from the animation frames
 * it must apply and reuses a cached model whose flags cover them. Otherwise it checks that the
 * parts are loaded (returning null if not), merges and recolours the part models, caches the
 * result and animates a child model. buildCombinedModel also applies overlay animation layers
 * through the shared static scratch arrays, and per-part offsets and rotations from a TileInfo,
 * while static helpers load effector definitions and reset the caches.
 */
final class PlayerAppearance {

   /**
    * Call counters, each raised by one on every call of a single method: flagSetCount by setFlag,
    * clearAllCount by clearAll, setCount by setValue, checksumCount by updateChecksum, clearCount
    * by clearStatics, spriteCount by loadDefinition, stateCount by setState, callCount by
    * loadModel, stringCount by readString, modelCount by buildCombinedModel, flagCount by
    * setVertexColor, resetCount by resetCaches and methodCount by buildModelFromParts. Nothing in
    * this class reads them.
    */
   static int flagSetCount = 0;
   static int clearAllCount = 0;
   static int setCount = 0;
   static int checksumCount = 0;
   static int clearCount = 0;
   /**
    * Five colour indices, one per colour slot. Entry i picks a target from
    * PrimaryColors.targets[i] and SecondaryColors.targets[i] when it is below that table's length;
    * otherwise that recolour is skipped. Only the low byte of each entry enters cacheKey.
    */
   int[] frameIndices;
   static int spriteCount = 0;
   /**
    * Twelve part entries, kept as the same array setState was given, so setVertexColor writes into
    * the caller's array. Bit 31 marks a ModelLoader part and bit 30 a location part from
    * ItemLoader.loadLocation, and the low 30 bits (mask 1073741823) hold the id. An entry with
    * neither bit set is skipped by the builders. The build loops read indices 0 to 11, so the
    * array needs at least twelve entries.
    */
   private int[] vertexFlags;
   /**
    * Per-part 15-int transform arrays, built lazily by buildCombinedModel from TileInfo.transforms
    * and indexed by part slot. The table stays null until a rebuild that has transforms, and
    * setState drops it when stateId changes. buildCombinedModel also hands entry i to the overlay
    * layer with index i.
    */
   private int[][] colorTable;
   /**
    * Passed to every location part call (checkModelsLoaded, isReady, buildModel,
    * buildModelFromSlot) and hashed into cacheKey as 0 or 1.
    */
   boolean flagValue;
   /**
    * Result of updateChecksum. It is the key for this appearance in ModelCache3.cache in
    * loadModel, and in PlayerEntity.modelCache in buildCombinedModel unless an animation overrides
    * slot 3 or 5. Each setter recomputes it after writing, so arrays changed any other way leave
    * it out of date.
    */
   private long cacheKey;
   /**
    * Id passed to ArchiveGlobals.loadTileInfo by buildCombinedModel; -1 skips that lookup. It is 0
    * until setState sets it.
    */
   private int stateId;
   static int stateCount = 0;
   static int callCount = 0;
   static int stringCount = 0;
   // the local player's rank in the clan channel (CommandNode's channel and member packets)
   static byte resetMode = 0;
   static int modelCount = 0;
   static int flagCount = 0;
   static int resetCount = 0;
   static int methodCount = 0;
   /**
    * With -1, models are built from this appearance's parts. Any other value is an NPC definition
    * id, and NpcDefinitions builds the model instead: in buildCombinedModel whenever the value is
    * not -1, and in loadModel whenever it differs from expectedType.
    */
   int modelType = -1;
   /**
    * PlayerEntity.modelCache key of the last model buildCombinedModel cached with cacheResult set,
    * used as a fallback while parts load. A value of -1 turns the fallback off, and the field
    * starts at 0.
    */
   private long cachedKey;
   /**
    * The interface components' shapes by their four packed shape values (CachedTile.getShape).
    */
   static ObjectCache cache = new ObjectCache(4);
   /**
    * The global (type 2) effector definitions by id: each holds, as a ModelDef, its index into
    * LongIndexSorter.nodes (loadDefinition fills it, Particle.advance reads it). That array has 16
    * slots, so the table has 16 buckets.
    */
   static NodeTable effectorIndices = new NodeTable(16);
   /**
    * Scratch space shared by player (buildCombinedModel) and NPC (WidgetDefinition.getModel) model
    * building: per overlay layer, the current frame set and frame, the next frame set and frame,
    * the frame delay, the cycle and the animation. Sized for the 12 layers a mob holds
    * (Actor.spriteSlots).
    */
   static MapDimensions[] overlayFrames = new MapDimensions[12];
   static MapDimensions[] overlayNextFrames = new MapDimensions[12];
   static int[] overlayDelays = new int[12];
   static int[] overlayCycles = new int[12];
   static int[] overlayFrameIds = new int[12];
   static int[] overlayNextFrameIds = new int[12];
   static Animation[] overlayAnimations = new Animation[12];


   public PlayerAppearance() {}

   /**
    * Builds the model for this appearance, or takes it from ModelCache3.cache, and optionally
    * animates it. Returns null while any part is still loading.
    */
   final ToolkitModel loadModel(int expectedType, Animation animation, int nextFrame, ItemLoader models, int baseFlags, int frame, int cycle, SceneContext scene) {
      // Read once per call. With client.unusedFlag at zero, every loop below runs as a plain
      // counted loop and each labelled block ends at its first break; the comments below describe
      // that case.
      int loopFlag = client.unusedFlag;

      try {
         ++callCount;
         // Any modelType other than expectedType hands the whole build, animation included, to
         // that NPC definition; this appearance's parts, colours and cache entry are not used.
         if(this.modelType != expectedType) {
            return NpcDefinitions.get(this.modelType, (byte)61).buildModel(cycle, (byte)113, animation, scene, baseFlags, frame, nextFrame);
         } else {
            int flags = baseFlags;
            if(animation != null) {
               boolean colorsChanged = false;
               boolean alphaChanged = false;
               boolean extraChanged = false;
               // Flag 32 is set for every animated request; 128, 256 and 512 are added below only
               // when a frame changes alpha, changes colours, or the animation blends.
               flags |= 32;
               // Each frames entry packs a frame-set id in the high 16 bits and a frame id in the
               // low 16. Java uses only the low five bits of an int shift count, so this shift is
               // by 16; for example 0x00030007 gives set 3, frame 7.
               int frameData = animation.frames[frame];
               int frameSetId = frameData >>> 341676560;
               int frameId = frameData & '\uffff';
               MapDimensions frames = MapDimensions.loadFrames(false, frameSetId);
               // A frame set that has not loaded yet adds no flags, but the model is still built
               // and animate is still called.
               if(frames != null) {
                  alphaChanged |= frames.modifiesAlpha(frameId, (byte)11);
                  colorsChanged |= frames.modifiesColors(expectedType, frameId);
                  extraChanged |= animation.blend;
               }

               // The next frame counts only when the animation tweens, or Animation.forceTween is
               // set, and nextFrame is a real index; -1 or an index past the end means there is no
               // next frame.
               if((animation.tween || Animation.forceTween) && nextFrame != -1 && nextFrame < animation.frames.length) {
                  int nextData = animation.frames[nextFrame];
                  int nextSetId = nextData >>> -745924976;
                  MapDimensions nextFrames;
                  // When both frames come from the same set, the set already loaded is reused
                  // instead of being loaded a second time.
                  if(frameSetId != nextSetId) {
                     nextFrames = MapDimensions.loadFrames(false, nextSetId);
                  } else {
                     nextFrames = frames;
                  }

                  int nextFrameId = nextData & '\uffff';
                  if(nextFrames != null) {
                     alphaChanged |= nextFrames.modifiesAlpha(nextFrameId, (byte)11);
                     colorsChanged |= nextFrames.modifiesColors(-1, nextFrameId);
                  }
               }

               // These bits go into both the cache check and the build, so a model cached without
               // them is rebuilt once an animation needs them.
               if(alphaChanged) {
                  flags |= 128;
               }

               if(colorsChanged) {
                  flags |= 256;
               }

               if(extraChanged) {
                  flags |= 512;
               }
            }

            ToolkitModel model;
            // Reads and writes of ModelCache3.cache are all made under a lock on the cache object
            // itself, as buildModelFromParts also does.
            synchronized(ModelCache3.cache) {
               model = (ToolkitModel)ModelCache3.cache.getObject(this.cacheKey, 0);
            }

            // A cached model is reused only when scene.filterFlags reports nothing missing from
            // its flags. When it does, the rebuild uses the requested flags merged with the cached
            // model's flags by scene.combineFlags.
            if(model == null || scene.filterFlags(model.getFlags(), flags) != 0) {
               if(model != null) {
                  flags = scene.combineFlags(flags, model.getFlags());
               }

               // buildFlags keeps the merged flags for createRenderer, while flags itself is
               // stored on the finished model.
               int buildFlags = flags;
               boolean notReady = false;
               // runBody starts false, so the bound is tested before each body and slots 0 to 11
               // are each visited once; a single unloaded part marks the whole model as not ready,
               // but the scan still finishes.
               int slot = 0;
               boolean runBody = loopFlag != 0;

               // parts with bit 30 set come from the location models, parts with bit 31 set from the model loader
               while(true) {
                  if(runBody) {
                     int part = this.vertexFlags[slot];
                     check: {
                        if((part & 1073741824) != 0) {
                           // For a location part, only checkModelsLoaded is tested; bit 31 is not
                           // looked at for that entry.
                           if(models.loadLocation(50, part & 1073741823).checkModelsLoaded(this.flagValue, 88)) {
                              break check;
                           }

                           notReady = true;
                           if(loopFlag == 0) {
                              break check;
                           }
                        }

                        // A ModelLoader part is ready once its auxiliary data is loaded;
                        // expectedType + 26058 is passed as the second argument, which is 26057
                        // when expectedType is -1.
                        if((part & Integer.MIN_VALUE) != 0 && !ModelLoader.loadModel(1073741823 & part, expectedType + 26058).areAuxLoaded((byte)11)) {
                           notReady = true;
                        }
                     }

                     ++slot;
                     runBody = false;
                     continue;
                  }

                  if(slot >= 12) {
                     break;
                  }

                  runBody = true;
               }

               // Nothing is built or cached in this case, so a later call repeats the readiness
               // scan.
               if(notReady) {
                  return null;
               }

               // Unlike buildCombinedModel, the parts are packed densely: count grows only for
               // parts that built, and only the first count entries go to RawModel.
               RawModel[] partModels = new RawModel[12];
               int count = 0;
               slot = 0;
               runBody = loopFlag != 0;

               while(true) {
                  if(runBody) {
                     int part = this.vertexFlags[slot];
                     collect: {
                        if((part & 1073741824) == 0) {
                           if((part & Integer.MIN_VALUE) == 0) {
                              break collect;
                           }

                           RawModel partModel = ModelLoader.loadModel(1073741823 & part, 26057).buildAuxModel(true);
                           if(partModel == null) {
                              break collect;
                           }

                           partModels[count++] = partModel;
                           if(loopFlag == 0) {
                              break collect;
                           }
                        }

                        RawModel partModel = models.loadLocation(50, part & 1073741823).buildModel(this.flagValue, (byte) - 124);
                        if(partModel != null) {
                           partModels[count++] = partModel;
                        }
                     }

                     ++slot;
                     runBody = false;
                     continue;
                  }

                  if(slot >= 12) {
                     break;
                  }

                  runBody = true;
               }

               // The 8192 bit is added to the build flags only; setFlags below records flags
               // without it.
               model = scene.createRenderer(new RawModel(partModels, count), buildFlags | 8192, ClanMessages.stateFlag, 64, 768);
               int color = 0;
               runBody = loopFlag != 0;

               // Applies the five colour slots in order, each with a primary and then a secondary
               // target chosen by frameIndices; an index outside a target table skips only that
               // one call.
               while(true) {
                  if(runBody) {
                     if(PrimaryColors.targets[color].length > this.frameIndices[color]) {
                        model.loadDefinition(ModelCache3.shortBuffer[color], PrimaryColors.targets[color][this.frameIndices[color]]);
                     }

                     if(SecondaryColors.targets[color].length > this.frameIndices[color]) {
                        model.loadDefinition(LoadingScreen.palette[color], SecondaryColors.targets[color][this.frameIndices[color]]);
                     }

                     ++color;
                     runBody = false;
                     continue;
                  }

                  if(color >= 5) {
                     break;
                  }

                  runBody = true;
               }

               // The flags are recorded before the model goes into the cache, so the filterFlags
               // test on a later call compares against them.
               model.setFlags(flags);
               synchronized(ModelCache3.cache) {
                  // Stored under cacheKey, so every appearance with the same parts, colours, state
                  // id and flag shares this model.
                  ModelCache3.cache.insertAt(128, this.cacheKey, model);
               }
            }

            // Without an animation the cached model itself is returned; with one, the model, the
            // frame pair and the cycle go to animation.animate, which receives baseFlags rather
            // than the merged flags.
            if(animation == null) {
               return model;
            } else {
               model.createChild((byte)4, flags, true);
               return animation.animate(model, frame, nextFrame, baseFlags, (byte) - 111, cycle);
            }
         }
      } catch (RuntimeException ex) {
         // Runtime failures are rethrown through PacketBuffer.wrapError with the method's tag and
         // its arguments; object arguments appear only as "{...}" or "null".
         throw PacketBuffer.wrapError(ex, "we.B(" + expectedType + ',' + (animation != null?"{...}":"null") + ',' + nextFrame + ',' + (models != null?"{...}":"null") + ',' + baseFlags + ',' + frame + ',' + cycle + ',' + (scene != null?"{...}":"null") + ')');
      }
   }

   /**
    * Replaces the whole appearance. parts and colors are kept by reference, modelType is taken as
    * given, and the hash is recomputed last, so it covers every new value.
    */
   final void setState(int[] colors, int stateId, int modelType, int check, int[] parts, boolean flag) {
      try {
         this.vertexFlags = parts;
         this.modelType = modelType;
         // colorTable holds transforms derived from the old stateId, so it is dropped only when
         // the id really changes; buildCombinedModel then rebuilds it on the next build that has
         // transforms.
         if(stateId != this.stateId) {
            this.stateId = stateId;
            this.colorTable = null;
         }

         this.flagValue = flag;
         // For any check of -92 or more this looks up effector 126 with check -35, which returns a
         // cached definition or null and never loads one.
         if(check >= -92) {
            loadDefinition(-35, 126);
         }

         ++stateCount;
         // frameIndices must be set before updateChecksum, which reads all five colour entries
         // along with the parts, stateId and flag.
         this.frameIndices = colors;
         this.updateChecksum(0);
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.E(" + (colors != null?"{...}":"null") + ',' + stateId + ',' + modelType + ',' + check + ',' + (parts != null?"{...}":"null") + ',' + flag + ')');
      }
   }

   /**
    * Returns the effector definition with this id from Pathfinder.cache. On a miss, it decodes one
    * from the particle archive only when check is -31686; otherwise it returns null.
    */
   static final EffectorDefinition loadDefinition(int check, int id) {
      try {
         ++spriteCount;
         // A cached definition is returned whatever check is.
         EffectorDefinition definition = (EffectorDefinition)Pathfinder.cache.getObject((long)id, 0);
         if(definition != null) {
            return definition;
         } else if(-31686 != check) {
            return null;
         } else {
            // Loading happens only on a cache miss with check == -31686. Any other check returns
            // null for ids that are not cached.
            // Cache archive 27 (client.java hands it to EffectorArchive.keep at loading stage 150 and reads it nowhere
            // else); its group 1 holds these effectors.
            byte[] data = EasedAngle.particleArchive.getFile(1, -20334, id);
            definition = new EffectorDefinition();
            definition.id = id;
            // A missing file still yields a definition with only its id set; it is post-decoded
            // and cached like a decoded one.
            if(data != null) {
               definition.decode(new ByteStream(data), 0);
            }

            definition.postDecode(-104);
            // Each new type 2 definition takes the next LongIndexSorter.nodes slot,
            // PlayerSquare.count, and its id is mapped to that slot in effectorIndices. The get
            // check keeps an id from being indexed twice; for example, with PlayerSquare.count at
            // 3 the definition lands in slot 3 and the count becomes 4.
            if(definition.type == 2 && PlayerAppearance.effectorIndices.get((long)id, 23576) == null) {
               PlayerAppearance.effectorIndices.put(99, new ModelDef(PlayerSquare.count), id);
               LongIndexSorter.nodes[PlayerSquare.count++] = definition;
            }

            // The definition is cached after indexing, so the next lookup for this id returns it
            // from the cache and skips indexing.
            Pathfinder.cache.insertAt(128, id, definition);
            return definition;
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.M(" + check + ',' + id + ')');
      }
   }

   /**
    * Reads a string from the stream through ScriptBuffer.readString with 32767 as its first
    * argument.
    */
   static final String readString(int check, ByteStream stream) {
      try {
         // The divisor is (check + 14) / 49, which is 0 for every check from -62 to 34. That
         // throws an ArithmeticException, wrapped below, before the stream is read.
         int unused = 103 / ((check - -14) / 49);
         ++stringCount;
         return ScriptBuffer.readString(32767, (byte) - 114, stream);
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.D(" + check + ',' + (stream != null?"{...}":"null") + ')');
      }
   }

   /**
    * Builds the model for an appearance with two main animations and a list of overlay layers, or
    * delegates it to NpcDefinitions when modelType is not -1. It returns null while parts load and
    * no usable cached model exists, and whenever check is above -120; cacheResult decides whether
    * a rebuilt model is stored.
    */
   final ToolkitModel buildCombinedModel(SlotAnimation[] layers, int secondCycle, boolean cacheResult, Animation firstAnim, ItemLoader models, SceneContext scene, int firstFrame, int baseFlags, int check, int firstCycle, Animation secondAnim, int secondFrame, int firstNextFrame, int secondNextFrame) {
      int loopFlag = client.unusedFlag;

      try {
         ++modelCount;
         if(this.modelType != -1) {
            return NpcDefinitions.get(this.modelType, (byte)61).getModel(secondCycle, secondNextFrame, 121, firstAnim, firstCycle, scene, secondFrame, baseFlags, secondAnim, layers, firstNextFrame, firstFrame);
         } else {
            int flags = baseFlags;
            // key and parts start as this appearance's own; both change only when firstAnim
            // overrides slot 5 or slot 3, and then the copy keeps this.vertexFlags untouched.
            long key = this.cacheKey;
            int[] parts = this.vertexFlags;
            if(firstAnim != null && (firstAnim.slot5Override >= 0 || firstAnim.slot3Override >= 0)) {
               parts = new int[12];
               int index = 0;
               boolean copy = loopFlag != 0;

               while(true) {
                  if(copy) {
                     parts[index] = this.vertexFlags[index];
                     ++index;
                     copy = false;
                     continue;
                  }

                  if(index >= 12) {
                     if(firstAnim.slot5Override >= 0) {
                        // An override of 0xffff empties the slot; any other non-negative value
                        // becomes the slot's part through TileUtil.combineFlags with bit 30.
                        if(firstAnim.slot5Override != '\uffff') {
                           parts[5] = TileUtil.combineFlags(firstAnim.slot5Override, 1073741824);
                           // A long shift count uses only its low six bits, so this shift is by 32
                           // and the new slot 5 part changes the high half of key. An emptied slot
                           // 5 instead flips all high 32 bits, so either change gives a key other
                           // than the appearance's own.
                           key ^= (long)parts[5] << -792461600;
                           if(loopFlag != 0) {
                              parts[5] = 0;
                              key ^= -4294967296L;
                           }
                        } else {
                           parts[5] = 0;
                           key ^= -4294967296L;
                        }
                     }

                     if(firstAnim.slot3Override >= 0) {
                        if(firstAnim.slot3Override != '\uffff') {
                           parts[3] = TileUtil.combineFlags(firstAnim.slot3Override, 1073741824);
                           // Slot 3 changes the low half of key instead; when it is emptied, key
                           // is XORed with 4294967295, flipping all 32 low bits.
                           key ^= (long)parts[3];
                           if(loopFlag == 0) {
                              break;
                           }
                        }

                        parts[3] = 0;
                        key ^= 4294967295L;
                     }
                     break;
                  }

                  copy = true;
               }
            }

            boolean alphaChanged = false;
            boolean colorsChanged = false;
            boolean animated = firstAnim != null || secondAnim != null;
            // A null layers array means no overlay layers. Each non-null layer uses index i of the
            // shared overlay arrays, which hold 12 entries.
            int layerCount = layers != null?layers.length:0;
            int layer = 0;
            boolean runLayer = loopFlag != 0;

            while(true) {
               if(runLayer) {
                  // Each used entry is cleared first, so a null layer, or one whose animation has
                  // no frames, leaves no frame set behind for the drawing loop below.
                  PlayerAppearance.overlayFrames[layer] = null;
                  layerCheck: {
                     if(layers[layer] != null) {
                        Animation layerAnim = EntityDecoder.loadSprite(layers[layer].animationId, (byte) - 115);
                        if(layerAnim.frames != null) {
                           PlayerAppearance.overlayAnimations[layer] = layerAnim;
                           animated = true;
                           int frame = layers[layer].frame;
                           int nextFrame = layers[layer].nextFrame;
                           int frameData = layerAnim.frames[frame];
                           // Same packing as the main frames: the shift count is masked to 16, so
                           // the high 16 bits pick the frame set and the low 16 the frame.
                           PlayerAppearance.overlayFrames[layer] = MapDimensions.loadFrames(false, frameData >>> 1029446160);
                           int frameId = frameData & '\uffff';
                           PlayerAppearance.overlayFrameIds[layer] = frameId;
                           if(PlayerAppearance.overlayFrames[layer] != null) {
                              alphaChanged |= PlayerAppearance.overlayFrames[layer].modifiesAlpha(frameId, (byte)11);
                              colorsChanged |= PlayerAppearance.overlayFrames[layer].modifiesColors(-1, frameId);
                           }

                           // Without tweening or a valid next frame, the layer gets delay 0, cycle
                           // 0, no next set and next id -1, and the rest of this block is skipped.
                           if(!layerAnim.tween && !Animation.forceTween || nextFrame == -1 || layerAnim.frames.length <= nextFrame) {
                              PlayerAppearance.overlayDelays[layer] = 0;
                              PlayerAppearance.overlayCycles[layer] = 0;
                              PlayerAppearance.overlayNextFrames[layer] = null;
                              PlayerAppearance.overlayNextFrameIds[layer] = -1;
                              if(loopFlag == 0) {
                                 break layerCheck;
                              }
                           }

                           // The delay is the duration of the current frame, and the cycle comes
                           // from the layer; the drawing loop later passes the cycle less one.
                           PlayerAppearance.overlayDelays[layer] = layerAnim.frameDurations[frame];
                           PlayerAppearance.overlayCycles[layer] = layers[layer].cycle;
                           int nextData = layerAnim.frames[nextFrame];
                           PlayerAppearance.overlayNextFrames[layer] = MapDimensions.loadFrames(false, nextData >>> 876091920);
                           int nextFrameId = nextData & '\uffff';
                           PlayerAppearance.overlayNextFrameIds[layer] = nextFrameId;
                           if(PlayerAppearance.overlayNextFrames[layer] != null) {
                              alphaChanged |= PlayerAppearance.overlayNextFrames[layer].modifiesAlpha(nextFrameId, (byte)11);
                              colorsChanged |= PlayerAppearance.overlayNextFrames[layer].modifiesColors(-1, nextFrameId);
                           }
                        }
                     }
                  }

                  ++layer;
                  runLayer = false;
                  continue;
               }

               if(layerCount <= layer) {
                  break;
               }

               runLayer = true;
            }

            int firstFrameId = -1;
            int firstNextFrameId = -1;
            int firstDelay = 0;
            MapDimensions firstFrames = null;
            MapDimensions firstNextFrames = null;
            int secondFrameId = -1;
            // Any check above -120 ends the call here, after the overlay arrays have been filled.
            if(check > -120) {
               return null;
            } else {
               int secondNextFrameId = -1;
               int secondDelay = 0;
               MapDimensions secondFrames = null;
               MapDimensions secondNextFrames = null;
               // Flags are derived only when something animates; a layer with frames counts as
               // well, so flag 32 is also set when only layers animate.
               if(animated) {
                  if(firstAnim != null) {
                     int frameData = firstAnim.frames[firstFrame];
                     int frameSetId = frameData >>> 1634611440;
                     firstFrameId = frameData & '\uffff';
                     firstFrames = MapDimensions.loadFrames(false, frameSetId);
                     if(firstFrames != null) {
                        alphaChanged |= firstFrames.modifiesAlpha(firstFrameId, (byte)11);
                        colorsChanged |= firstFrames.modifiesColors(-1, firstFrameId);
                     }

                     if((firstAnim.tween || Animation.forceTween) && firstNextFrame != -1 && firstNextFrame < firstAnim.frames.length) {
                        int nextData = firstAnim.frames[firstNextFrame];
                        // The delay used for tweening is the current frame's duration, read only
                        // when a next frame is used; otherwise firstDelay stays 0.
                        firstDelay = firstAnim.frameDurations[firstFrame];
                        int nextSetId = nextData >>> 101266064;
                        if(nextSetId == frameSetId) {
                           firstNextFrames = firstFrames;
                        } else {
                           firstNextFrames = MapDimensions.loadFrames(false, nextSetId);
                        }

                        firstNextFrameId = nextData & '\uffff';
                        if(firstNextFrames != null) {
                           alphaChanged |= firstNextFrames.modifiesAlpha(firstNextFrameId, (byte)11);
                           colorsChanged |= firstNextFrames.modifiesColors(-1, firstNextFrameId);
                        }
                     }
                  }

                  flags |= 32;
                  if(secondAnim != null) {
                     int frameData = secondAnim.frames[secondFrame];
                     int frameSetId = frameData >>> 2032667504;
                     secondFrames = MapDimensions.loadFrames(false, frameSetId);
                     secondFrameId = frameData & '\uffff';
                     if(secondFrames != null) {
                        alphaChanged |= secondFrames.modifiesAlpha(secondFrameId, (byte)11);
                        colorsChanged |= secondFrames.modifiesColors(-1, secondFrameId);
                     }

                     if((secondAnim.tween || Animation.forceTween) && secondNextFrame != -1 && secondNextFrame < secondAnim.frames.length) {
                        secondDelay = secondAnim.frameDurations[secondFrame];
                        int nextData = secondAnim.frames[secondNextFrame];
                        int nextSetId = nextData >>> -649952464;
                        secondNextFrameId = nextData & '\uffff';
                        // As with the first animation, a next frame from the same set reuses the
                        // set already loaded.
                        if(frameSetId != nextSetId) {
                           secondNextFrames = MapDimensions.loadFrames(false, nextSetId);
                        } else {
                           secondNextFrames = secondFrames;
                        }

                        if(secondNextFrames != null) {
                           alphaChanged |= secondNextFrames.modifiesAlpha(secondNextFrameId, (byte)11);
                           colorsChanged |= secondNextFrames.modifiesColors(-1, secondNextFrameId);
                        }
                     }
                  }

                  if(alphaChanged) {
                     flags |= 128;
                  }

                  if(colorsChanged) {
                     flags |= 256;
                  }
               }

               // PlayerEntity.modelCache is always read and written under a lock on the cache
               // object itself.
               ToolkitModel model;
               synchronized(PlayerEntity.modelCache) {
                  model = (ToolkitModel)PlayerEntity.modelCache.getObject(key, 0);
               }

               TileInfo info = null;
               // A stateId of -1 means no TileInfo, and with it no part transforms.
               if(this.stateId != -1) {
                  info = ArchiveGlobals.loadTileInfo(false, this.stateId);
               }

               // A model is also rebuilt when the TileInfo has transforms but colorTable is not
               // built yet, because colorTable is filled only by the rebuild below.
               if(model == null || scene.filterFlags(model.getFlags(), flags) != 0 || info != null && info.transforms != null && this.colorTable == null) {
                  if(model != null) {
                     flags = scene.combineFlags(flags, model.getFlags());
                  }

                  int buildFlags = flags;
                  boolean notReady = false;
                  int slot = 0;
                  boolean runBody = loopFlag != 0;

                  while(true) {
                     if(runBody) {
                        int part = parts[slot];
                        check: {
                           if((1073741824 & part) == 0) {
                              // A ModelLoader part is ready when isLoaded reports so, and a
                              // location part when isReady does; an entry with neither bit set
                              // needs nothing.
                              if((Integer.MIN_VALUE & part) == 0 || ModelLoader.loadModel(part & 1073741823, 26057).isLoaded((byte) - 67)) {
                                 break check;
                              }

                              notReady = true;
                              if(loopFlag == 0) {
                                 break check;
                              }
                           }

                           if(!models.loadLocation(50, 1073741823 & part).isReady((byte) - 93, this.flagValue)) {
                              notReady = true;
                           }
                        }

                        ++slot;
                        runBody = false;
                        continue;
                     }

                     if(slot >= 12) {
                        break;
                     }

                     runBody = true;
                  }

                  // While parts load, the model cached by this appearance's last stored build is
                  // used if it still passes the same three tests; otherwise null is returned and
                  // nothing is cached.
                  if(notReady) {
                     // fall back to the last model this loader cached
                     if(this.cachedKey != -1L) {
                        synchronized(PlayerEntity.modelCache) {
                           model = (ToolkitModel)PlayerEntity.modelCache.getObject(this.cachedKey, 0);
                        }
                     }

                     if(model == null || scene.filterFlags(model.getFlags(), flags) != 0 || info != null && info.transforms != null && this.colorTable == null) {
                        return null;
                     }
                  } else {
                     // The slots stay positional here: partModels[i] comes from parts[i] or stays
                     // null.
                     RawModel[] partModels = new RawModel[12];
                     slot = 0;
                     runBody = loopFlag != 0;

                     while(true) {
                        if(runBody) {
                           int part = parts[slot];
                           collect: {
                              if((1073741824 & part) == 0) {
                                 if((Integer.MIN_VALUE & part) == 0) {
                                    break collect;
                                 }

                                 RawModel partModel = ModelLoader.loadModel(part & 1073741823, 26057).buildModel(0);
                                 if(partModel == null) {
                                    break collect;
                                 }

                                 // Part models keep their slot index here, unlike in loadModel,
                                 // and the transforms loop depends on this: transforms[i] must
                                 // apply to the part in slot i. Empty slots stay null, and the
                                 // full length of 12 is passed to RawModel.
                                 partModels[slot] = partModel;
                                 if(loopFlag == 0) {
                                    break collect;
                                 }
                              }

                              RawModel partModel = models.loadLocation(50, 1073741823 & part).buildModelFromSlot((byte)103, this.flagValue);
                              if(partModel != null) {
                                 partModels[slot] = partModel;
                              }
                           }

                           ++slot;
                           runBody = false;
                           continue;
                        }

                        if(slot >= 12) {
                           break;
                        }

                        runBody = true;
                     }

                     // transforms[i] moves and rotates part i. A null entry, or a slot without a
                     // part model, is skipped.
                     if(info != null && info.transforms != null) {
                        int index = 0;
                        runBody = loopFlag != 0;

                        while(true) {
                           if(runBody) {
                              if(info.transforms[index] != null && (partModels[index] != null || loopFlag != 0)) {
                                 int offsetX = info.transforms[index][0];
                                 int offsetY = info.transforms[index][1];
                                 int offsetZ = info.transforms[index][2];
                                 // Each angle is multiplied by 8, since the shift count masks to
                                 // 3, before it indexes MapDecoder.cosTable and sinTable.
                                 int pitch = info.transforms[index][3] << 1372931235;
                                 int yaw = info.transforms[index][4] << 669334243;
                                 int roll = info.transforms[index][5] << -1764302877;
                                 if(this.colorTable == null) {
                                    this.colorTable = new int[info.transforms.length][];
                                 }

                                 // The array for a slot is built once and kept in colorTable until
                                 // setState drops it, while the part model itself is rotated and
                                 // moved again on every rebuild.
                                 if(this.colorTable[index] == null) {
                                    // per-part rotation matrix with translation, fixed point with 16384 rounding
                                    int[] matrix = this.colorTable[index] = new int[15];
                                    rotation: {
                                       if(pitch != 0 || yaw != 0 || roll != 0) {
                                          int cosPitch = MapDecoder.cosTable[pitch];
                                          int sinPitch = MapDecoder.sinTable[pitch];
                                          int cosYaw = MapDecoder.cosTable[yaw];
                                          int sinYaw = MapDecoder.sinTable[yaw];
                                          int cosRoll = MapDecoder.cosTable[roll];
                                          int sinRoll = MapDecoder.sinTable[roll];
                                          // Products are taken back into range by shifting 15
                                          // bits, as every shift count here masks to 15, after
                                          // adding 16384, half of 32768, so each result rounds to
                                          // nearest.
                                          int sinPitchCosRoll = sinPitch * cosRoll - -16384 >> 358424111;
                                          int sinPitchSinRoll = 16384 + sinRoll * sinPitch >> -933908305;
                                          matrix[2] = 16384 + cosPitch * sinYaw >> -603366545;
                                          matrix[8] = cosPitch * cosYaw + 16384 >> 271322863;
                                          matrix[0] = 16384 + cosRoll * cosYaw + sinYaw * sinPitchSinRoll >> 1639472015;
                                          // Entries 0 to 8 are the 3x3 rotation, row by row; this
                                          // one entry is the negated sine with no shift.
                                          matrix[5] = -sinPitch;
                                          matrix[4] = cosRoll * cosPitch + 16384 >> -163942449;
                                          matrix[6] = sinPitchSinRoll * cosYaw + cosRoll * -sinYaw - -16384 >> 1399948367;
                                          matrix[1] = sinYaw * sinPitchCosRoll + -sinRoll * cosYaw - -16384 >> -586564273;
                                          matrix[3] = 16384 + sinRoll * cosPitch >> 770341359;
                                          matrix[7] = 16384 + (-sinYaw * -sinRoll + cosYaw * sinPitchCosRoll) >> -1123968049;
                                          // Entries 12 to 14 are each minus the dot product of the
                                          // offset with one column of the 3x3 block; for example,
                                          // 12 uses entries 0, 3 and 6.
                                          matrix[13] = 16384 + -offsetZ * matrix[7] + (-offsetX * matrix[1] + -offsetY * matrix[4]) >> 1119119439;
                                          matrix[14] = matrix[2] * -offsetX + (matrix[5] * -offsetY + (-offsetZ * matrix[8] - -16384)) >> 372380303;
                                          matrix[12] = 16384 + matrix[0] * -offsetX - (-(-offsetY * matrix[3]) + -(matrix[6] * -offsetZ)) >> 1976180687;
                                          if(loopFlag == 0) {
                                             break rotation;
                                          }
                                       }

                                       // Without rotation, the block is the identity with 32768 as
                                       // 1.0, and entries 12 to 14 are simply the negated offsets.
                                       matrix[14] = -offsetZ;
                                       matrix[12] = -offsetX;
                                       matrix[8] = 32768;
                                       matrix[4] = 32768;
                                       matrix[0] = 32768;
                                       matrix[13] = -offsetY;
                                    }

                                    // Entries 9 to 11 keep the raw offsets. For example, offsets
                                    // (10, 0, -4) with no rotation give 9 to 11 as 10, 0, -4 and
                                    // 12 to 14 as -10, 0, 4.
                                    matrix[9] = offsetX;
                                    matrix[11] = offsetZ;
                                    matrix[10] = offsetY;
                                 }

                                 // The part is rotated before it is moved, and each step runs only
                                 // when it changes something.
                                 if(pitch != 0 || yaw != 0 || roll != 0) {
                                    partModels[index].rotate(yaw, roll, pitch, 89);
                                 }

                                 if(offsetX != 0 || offsetY != 0 || offsetZ != 0) {
                                    partModels[index].translate((byte)122, offsetX, offsetY, offsetZ);
                                 }
                              }

                              ++index;
                              runBody = false;
                              continue;
                           }

                           if(index >= info.transforms.length) {
                              break;
                           }

                           runBody = true;
                        }
                     }

                     // All twelve positional slots are passed, nulls included, since the
                     // transforms loop relies on slot order.
                     model = scene.createRenderer(new RawModel(partModels, partModels.length), buildFlags | 8192, ClanMessages.stateFlag, 64, 850);
                     int color = 0;
                     runBody = loopFlag != 0;

                     while(true) {
                        if(runBody) {
                           if(PrimaryColors.targets[color].length > this.frameIndices[color]) {
                              model.loadDefinition(ModelCache3.shortBuffer[color], PrimaryColors.targets[color][this.frameIndices[color]]);
                           }

                           if(this.frameIndices[color] < SecondaryColors.targets[color].length) {
                              model.loadDefinition(LoadingScreen.palette[color], SecondaryColors.targets[color][this.frameIndices[color]]);
                           }

                           ++color;
                           runBody = false;
                           continue;
                        }

                        if(color >= 5) {
                           break;
                        }

                        runBody = true;
                     }

                     // Only with cacheResult set is the model stored and cachedKey moved to key;
                     // otherwise the build is used for this call only and the fallback keeps
                     // pointing at the older entry.
                     if(cacheResult) {
                        model.setFlags(flags);
                        synchronized(PlayerEntity.modelCache) {
                           PlayerEntity.modelCache.insertAt(128, key, model);
                        }

                        this.cachedKey = key;
                     }
                  }
               }

               // Layer and main animations are drawn onto this child, not onto the model held in
               // PlayerEntity.modelCache.
               ToolkitModel result = model.createChild((byte)4, flags, true);
               if(!animated) {
                  return result;
               } else {
                  int layerIndex = 0;
                  int mask = 1;
                  boolean runBody = loopFlag != 0;

                  while(true) {
                     if(runBody) {
                        if(PlayerAppearance.overlayFrames[layerIndex] != null) {
                           // Layer i is drawn with bit mask 1 << i, its delay, frame pair and
                           // cycle less one, plus colorTable[i] when colorTable exists.
                           result.renderTile(PlayerAppearance.overlayDelays[layerIndex], PlayerAppearance.overlayNextFrames[layerIndex], PlayerAppearance.overlayFrames[layerIndex], this.colorTable == null?null:this.colorTable[layerIndex], PlayerAppearance.overlayFrameIds[layerIndex], PlayerAppearance.overlayNextFrameIds[layerIndex], 0, mask, 0, false, -1 + PlayerAppearance.overlayCycles[layerIndex]);
                        }

                        ++layerIndex;
                        // Doubling mask per layer gives 1, 2, 4 and so on, so each layer's bit is
                        // distinct.
                        mask <<= 1;
                        runBody = false;
                        continue;
                     }

                     if(layerIndex >= layerCount) {
                        break;
                     }

                     runBody = true;
                  }

                  apply: {
                     // When both main animations have frames, they are combined in one drawModel
                     // call using firstAnim.mask. Otherwise whichever one loaded is applied alone.
                     if(firstFrames != null && secondFrames != null) {
                        result.drawModel(secondNextFrameId, secondFrames, false, secondFrameId, secondDelay, secondNextFrames, firstFrameId, 0, firstFrames, firstNextFrameId, firstDelay, -1 + secondCycle, firstAnim.mask, firstNextFrames, -1 + firstCycle);
                        if(loopFlag == 0) {
                           break apply;
                        }
                     }

                     // When only one main animation has frames loaded, it is drawn alone with
                     // drawItem; when neither does, nothing is drawn for the main animations.
                     if(firstFrames == null) {
                        if(secondFrames != null) {
                           result.drawItem(secondDelay, secondNextFrameId, 0, (byte)122, secondNextFrames, secondCycle - 1, secondFrames, false, secondFrameId);
                           if(loopFlag != 0) {
                              result.drawItem(firstDelay, firstNextFrameId, 0, (byte)79, firstNextFrames, firstCycle - 1, firstFrames, false, firstFrameId);
                           }
                        }
                     } else {
                        result.drawItem(firstDelay, firstNextFrameId, 0, (byte)79, firstNextFrames, firstCycle - 1, firstFrames, false, firstFrameId);
                     }
                  }

                  // The frame sets and animations of the used layers are released so the shared
                  // static arrays hold no references from this call after it returns; delays,
                  // cycles and ids are overwritten by the next user.
                  layerIndex = 0;
                  runBody = loopFlag != 0;

                  while(true) {
                     if(runBody) {
                        PlayerAppearance.overlayFrames[layerIndex] = null;
                        PlayerAppearance.overlayNextFrames[layerIndex] = null;
                        PlayerAppearance.overlayAnimations[layerIndex] = null;
                        ++layerIndex;
                        runBody = false;
                        continue;
                     }

                     if(layerIndex >= layerCount) {
                        return result;
                     }

                     runBody = true;
                  }
               }
            }
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.K(" + (layers != null?"{...}":"null") + ',' + secondCycle + ',' + cacheResult + ',' + (firstAnim != null?"{...}":"null") + ',' + (models != null?"{...}":"null") + ',' + (scene != null?"{...}":"null") + ',' + firstFrame + ',' + baseFlags + ',' + check + ',' + firstCycle + ',' + (secondAnim != null?"{...}":"null") + ',' + secondFrame + ',' + firstNextFrame + ',' + secondNextFrame + ')');
      }
   }

   /**
    * Empties ModelCache3.cache and PlayerEntity.modelCache, and with clearOwnCache also drops the
    * interface shape cache by setting it to null.
    */
   static final void resetCaches(boolean clearOwnCache) {
      try {
         ++resetCount;
         if(clearOwnCache) {
            cache = null;
         }

         ModelCache3.cache.clearAll(-22032);
         PlayerEntity.modelCache.clearAll(-22032);
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.L(" + clearOwnCache + ')');
      }
   }

   // 64-bit table hash over the state id, the part ids, the colours and the flag
   private final void updateChecksum(int start) {
      // Read once per call. With client.unusedFlag at zero, each loop below visits its indices
      // once, testing the bound before each body.
      int loopFlag = client.unusedFlag;

      try {
         ++checksumCount;
         // Each step shifts the key right by 8 bits and XORs in the entry of the 256-entry
         // StateQueue.hashTable chosen by the low byte of key XOR the next input byte, starting
         // from -1.
         this.cacheKey = -1L;
         long[] table = StateQueue.hashTable;
         // Both shift counts mask to 8, so the high byte of stateId's low 16 bits goes in first
         // and its low byte next; bits above 16 do not change the key.
         this.cacheKey = this.cacheKey >>> -681117240 ^ table[(int)((this.cacheKey ^ (long)(this.stateId >> -1761111416)) & 255L)];
         this.cacheKey = table[(int)(((long)this.stateId ^ this.cacheKey) & 255L)] ^ this.cacheKey >>> -1257990968;
         int slot = 0;
         boolean checkEnd = loopFlag == 0;

         while(true) {
            if(checkEnd) {
               if(slot >= 12) {
                  break;
               }

               checkEnd = false;
            } else {
               // Each part adds four bytes, highest first, since its shift counts mask to 24, 16,
               // 8 and 0.
               this.cacheKey = this.cacheKey >>> 2075244232 ^ table[(int)(255L & ((long)(this.vertexFlags[slot] >> 11113720) ^ this.cacheKey))];
               this.cacheKey = table[(int)(255L & (this.cacheKey ^ (long)(this.vertexFlags[slot] >> -1704942480)))] ^ this.cacheKey >>> 1233093000;
               this.cacheKey = table[(int)(((long)(this.vertexFlags[slot] >> 1615065064) ^ this.cacheKey) & 255L)] ^ this.cacheKey >>> 2064660360;
               this.cacheKey = this.cacheKey >>> 1552281864 ^ table[(int)(((long)this.vertexFlags[slot] ^ this.cacheKey) & 255L)];
               ++slot;
               checkEnd = true;
            }
         }

         // Every call in this class passes start as 0, so all five colour indices are hashed, one
         // byte each.
         int color = start;
         checkEnd = loopFlag == 0;

         while(true) {
            if(checkEnd) {
               if(color >= 5) {
                  break;
               }

               checkEnd = false;
            } else {
               this.cacheKey = this.cacheKey >>> 1486986120 ^ table[(int)(255L & ((long)this.frameIndices[color] ^ this.cacheKey))];
               ++color;
               checkEnd = true;
            }
         }

         // The flag goes in last, as one byte of 0 or 1.
         this.cacheKey = table[(int)(255L & (this.cacheKey ^ (long)(this.flagValue?1:0)))] ^ this.cacheKey >>> 1451015944;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.G(" + start + ')');
      }
   }

   /**
    * Sets one colour index and rehashes. The divisor (check + 74) / 39 is 0 for check from -112 to
    * -36, which throws after the value is written but before cacheKey is updated.
    */
   final void setValue(int index, int value, int check) {
      try {
         this.frameIndices[index] = value;
         int unused = 63 % ((check - -74) / 39);
         ++setCount;
         this.updateChecksum(0);
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.C(" + index + ',' + value + ',' + check + ')');
      }
   }

   /**
    * Sets the flag and rehashes. The divisor (check + 31) / 32 is 0 for check from -62 to 0, which
    * throws after the flag and cacheKey are already updated.
    */
   final void setFlag(boolean flag, int check) {
      try {
         this.flagValue = flag;
         ++flagSetCount;
         this.updateChecksum(0);
         int unused = -58 % ((check - -31) / 32);
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.I(" + flag + ',' + check + ')');
      }
   }

   /**
    * Calls releaseMarked on ModelCache3.cache and then on PlayerEntity.modelCache; unless keepMode
    * is set, it also sets resetMode to 11.
    */
   static final void clearStatics(boolean keepMode) {
      try {
         ModelCache3.cache.releaseMarked((byte)81);
         if(!keepMode) {
            resetMode = 11;
         }

         ++clearCount;
         PlayerEntity.modelCache.releaseMarked((byte)67);
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.H(" + keepMode + ')');
      }
   }

   /**
    * Drops the interface shape cache by setting it to null, and sets resetMode to 82 when setMode
    * is true.
    */
   public static void clearCache(boolean setMode) {
      try {
         cache = null;
         if(setMode) {
            resetMode = 82;
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.J(" + setMode + ')');
      }
   }

   /**
    * Clears Caches and sets a group of static fields in other classes to null; the shape cache
    * here is kept only when check is 11074.
    */
   static final void clearAll(int check) {
      try {
         if(11074 != check) {
            cache = null;
         }

         Caches.clearCache(-127);
         ++clearAllCount;
         ModelDefinition.cache = null;
         ScriptBuffer.buffer = null;
         ControlCharsTable.table = null;
         ResourceHolder.instance = null;
         Iterator.current = null;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.F(" + check + ')');
      }
   }

   /**
    * Builds a model from three ModelLoader part ids, cached in ModelCache3.cache under a key
    * packed from the ids, then animates a child of it when animation is set. The frame flags are
    * derived as in loadModel, and null is returned when check is not -103 or while any of the
    * three parts is unloaded.
    */
   final ToolkitModel buildModelFromParts(int nextFrame, SceneContext scene, int cycle, byte check, int thirdPart, int firstPart, int secondPart, int baseFlags, Animation animation, int frame) {
      int loopFlag = client.unusedFlag;

      try {
         ++methodCount;
         int flags = baseFlags;
         if(animation != null) {
            boolean colorsChanged = false;
            boolean alphaChanged = false;
            boolean extraChanged = false;
            int frameData = animation.frames[frame];
            flags |= 32;
            int frameSetId = frameData >>> 1266443184;
            MapDimensions frames = MapDimensions.loadFrames(false, frameSetId);
            int frameId = frameData & '\uffff';
            if(frames != null) {
               alphaChanged |= frames.modifiesAlpha(frameId, (byte)11);
               colorsChanged |= frames.modifiesColors(-1, frameId);
               extraChanged |= animation.blend;
            }

            if((animation.tween || Animation.forceTween) && nextFrame != -1 && nextFrame < animation.frames.length) {
               int nextData = animation.frames[nextFrame];
               int nextSetId = nextData >>> 1724649936;
               int nextFrameId = nextData & '\uffff';
               MapDimensions nextFrames;
               if(nextSetId != frameSetId) {
                  nextFrames = MapDimensions.loadFrames(false, nextSetId);
               } else {
                  nextFrames = frames;
               }

               if(nextFrames != null) {
                  alphaChanged |= nextFrames.modifiesAlpha(nextFrameId, (byte)11);
                  colorsChanged |= nextFrames.modifiesColors(-1, nextFrameId);
               }
            }

            if(alphaChanged) {
               flags |= 128;
            }

            if(colorsChanged) {
               flags |= 256;
            }

            if(extraChanged) {
               flags |= 512;
            }
         }

         if(check != -103) {
            return null;
         } else {
            // The int shift count masks to 16 and the long one to 32. For example, ids 5, 2 and 1
            // give 5 | 131072 | 4294967296 = 4295098373; first and second ids below 65536 keep the
            // three fields apart.
            long key = firstPart | (secondPart << 868033200 | (long)thirdPart << 454278112);
            ToolkitModel model;
            synchronized(ModelCache3.cache) {
               model = (ToolkitModel)ModelCache3.cache.getObject(key, 0);
            }

            if(model == null || scene.filterFlags(model.getFlags(), flags) != 0) {
               if(model != null) {
                  flags = scene.combineFlags(flags, model.getFlags());
               }

               int buildFlags = flags;
               RawModel[] partModels = new RawModel[3];
               int count = 0;
               // All three parts must have their auxiliary data loaded before any is built;
               // otherwise nothing is built or cached and null is returned.
               if(ModelLoader.loadModel(firstPart, 26057).areAuxLoaded((byte)11) && ModelLoader.loadModel(secondPart, 26057).areAuxLoaded((byte)11) && ModelLoader.loadModel(thirdPart, 26057).areAuxLoaded((byte)11)) {
                  // A part whose buildAuxModel returns null is left out, and the rest are packed
                  // densely, as in loadModel.
                  RawModel firstModel = ModelLoader.loadModel(firstPart, 26057).buildAuxModel(true);
                  if(firstModel != null) {
                     partModels[count++] = firstModel;
                  }

                  RawModel secondModel = ModelLoader.loadModel(secondPart, 26057).buildAuxModel(true);
                  if(secondModel != null) {
                     partModels[count++] = secondModel;
                  }

                  RawModel thirdModel = ModelLoader.loadModel(thirdPart, 26057).buildAuxModel(true);
                  if(thirdModel != null) {
                     partModels[count++] = thirdModel;
                  }

                  model = scene.createRenderer(new RawModel(partModels, count), buildFlags | 8192, ClanMessages.stateFlag, 64, 768);
                  int color = 0;
                  boolean runBody = loopFlag != 0;

                  while(true) {
                     if(runBody) {
                        if(PrimaryColors.targets[color].length > this.frameIndices[color]) {
                           model.loadDefinition(ModelCache3.shortBuffer[color], PrimaryColors.targets[color][this.frameIndices[color]]);
                        }

                        if(SecondaryColors.targets[color].length > this.frameIndices[color]) {
                           model.loadDefinition(LoadingScreen.palette[color], SecondaryColors.targets[color][this.frameIndices[color]]);
                        }

                        ++color;
                        runBody = false;
                        continue;
                     }

                     if(color >= 5) {
                        break;
                     }

                     runBody = true;
                  }

                  model.setFlags(flags);
                  synchronized(ModelCache3.cache) {
                     // check can only be -103 here, so this inserts with 128, the same value the
                     // other inserts pass.
                     ModelCache3.cache.insertAt(check + 231, key, model);
                  }
               } else {
                  return null;
               }
            }

            if(animation == null) {
               return model;
            } else {
               // Animation is applied to a child from createChild, with baseFlags rather than the
               // merged flags, so the cached model is not animated itself.
               return animation.animate(model.createChild((byte)4, flags, true), frame, nextFrame, baseFlags, (byte) 55, cycle);
            }
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.N(" + nextFrame + ',' + (scene != null?"{...}":"null") + ',' + cycle + ',' + check + ',' + thirdPart + ',' + firstPart + ',' + secondPart + ',' + baseFlags + ',' + (animation != null?"{...}":"null") + ',' + frame + ')');
      }
   }

   /**
    * Replaces the part in an occupied slot with a ModelLoader part and rehashes. slot goes through
    * Renderer.slotMap to find the part index, and the change is skipped when that entry is 0 or
    * ModelLoader.loadModel returns null for partId.
    */
   final void setVertexColor(int slot, int partId, byte check) {
      try {
         ++flagCount;
         // Any check other than 39 also sets resetMode to -27 before the slot is changed.
         if(check != 39) {
            resetMode = -27;
         }

         int index = Renderer.slotMap[slot];
         if(0 == this.vertexFlags[index]) {
            return;
         }

         if(null == ModelLoader.loadModel(partId, 26057)) {
            return;
         }

         // The entry becomes partId combined with bit 31 by TileUtil.combineFlags, so the builders
         // treat it as a ModelLoader part; the rehash then moves this appearance to a new cache
         // key.
         this.vertexFlags[index] = TileUtil.combineFlags(partId, Integer.MIN_VALUE);
         this.updateChecksum(0);
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, "we.A(" + slot + ',' + partId + ',' + check + ')');
      }
   }
}
