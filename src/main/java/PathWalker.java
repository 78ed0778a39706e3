/**
 * Tracks one location's animation frame against GameClock.cycle and caches the model and layer data
 * built for it. A lastLocKey that differs from the definition's instanceId is treated as a change.
 */
final class PathWalker {
   private boolean allowed;
   private byte layerFlags;
   private byte typeCode;
   /**
    * Layer data last applied for this location. applyToSprites receives it with the old
    * coordinates before it is replaced or released.
    */
   private Matrix cachedPath;
   private boolean[] cachedFlags;
   Level renderer;
   /**
    * The coordinates that the stored layers and heights belong to; resolveLocation moves them only
    * after its model is built.
    */
   private int originX;
   private int targetY;
   int locKey;
   static ClientActions defaultMoveInfo = new ClientActions(82, -1);
   /**
    * The animation being played, or null when none is.
    */
   private Animation route;
   static Bitmap[] cacheArray;
   /**
    * GameClock.cycle minus the ticks already spent in routeIndex, so cycle - routeOffset gives the
    * elapsed ticks of the current frame.
    */
   private int routeOffset;
   private int routeIndex;
   /**
    * The definition instanceId seen at the last resolve. Its start value of -1, and the reset to
    * -1 after a failed lookup, make the next resolve count as a change.
    */
   private int lastLocKey = -1;
   /**
    * A model built without animation, reused while the key and requested flags still match. It is
    * cleared whenever a route is chosen or an animated model is built.
    */
   private ToolkitModel cachedResult;
   private int stepCount;
   /**
    * -32768 until the first resolve, 0 when no model could be built, and otherwise the last
    * model's rotation.
    */
   private int resolvedState = -32768;
   /**
    * The frame after routeIndex, wrapped by the loop offset, or -1 when there is none.
    */
   private int nextIndex;
   private int lastSavedIndex = -1;
   int sizeBoost;
   static int blendCalls;
   static int resolveCalls;
   static int renderCalls;
   static int releaseCalls;
   static int routeCalls;
   static int getIdCalls;
   /**
    * Once set, neither resolveLocation nor stepAlongPath picks a default route, so when the
    * requested animation ends nothing replaces it.
    */
   private boolean pendingRequest = false;
   static int mode = 0;
   int clientIndex;
   static int checkCalls;
   static int finalizeCalls;
   static int resetCalls;
   private boolean isLocal = false;
   static int chooseCalls;
   static int stepCalls;

   final void requestRoute(int animationId, byte check) {
      try {
         ++resetCalls;
         // The division throws, and is wrapped, for any check from -85 to 9.
         int guard = 15 / ((check - -38) / 48);
         // Set before selection so that later ticks keep this id instead of choosing a default.
         this.pendingRequest = true;
         this.chooseRoute(-101, animationId);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.A(").append(animationId).append(',').append(check).append(')').toString());
      }
   }

   static final int blendColor(int background, int check, int foreground, int alpha) {
      try {
         // Any other check also sets the static mode to 106.
         if(check != -12095) {
            mode = 106;
         }

         ++blendCalls;
         // Red and blue (mask 0xFF00FF) and green (0xFF00) are each scaled by alpha and shifted
         // down 8. With alpha from 0 to 255 each product fits its own slot, so channels do not
         // mix.
         foreground = (-16711936 & (foreground & 16711935) * alpha | 16711680 & (foreground & '\uff00') * alpha) >>> 8;
         int inverse = 255 + -alpha;
         // Background gets weight 255 - alpha. For alpha 128, red 0xFF0000 over blue 0x0000FF
         // gives 255 * 128 >> 8 = 127 and 255 * 127 >> 8 = 126, so the result is 0x7F007E.
         return foreground + ((inverse * (background & '\uff00') & 16711680 | -16711936 & inverse * (background & 16711935)) >>> 8);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.F(").append(background).append(',').append(check).append(',').append(foreground).append(',').append(alpha).append(')').toString());
      }
   }

   final void renderScene(int x, int y, int z, ToolkitModel model, byte check, int angle, SceneContext context, boolean populate) {
      try {
         ++renderCalls;
         // The modulo throws, and is wrapped, for any byte check from 7 to 93.
         int guard = 86 % ((check - 50) / 44);
         ParticleEmitter[] lights = model.getJoints();
         ChildModel[] models = model.getChildModels();
         // A new Level is created only when there is no live renderer, the model has joints or
         // child models, and the location's definition exists after any morph.
         if((this.renderer == null || this.renderer.released) && (lights != null || models != null)) {
            ObjectDefinition definition = ModelCache2.loadModel(0, this.locKey);
            if(definition.morphIds != null) {
               definition = definition.getMorphTarget(6796);
            }

            if(definition != null) {
               this.renderer = new Level(GameClock.cycle);
            }
         }

         if(this.renderer == null) {
            return;
         }

         // With populate set, the renderer receives this model's joints and child models for the
         // current cycle; otherwise it is only advanced to the cycle.
         if(populate) {
            this.renderer.update(context, GameClock.cycle, lights, models, false);
            if(client.unusedFlag != 0) {
               this.renderer.advance((long)GameClock.cycle);
            }
         } else {
            this.renderer.advance((long)GameClock.cycle);
         }

         // Callers pass the tile box here: x, y, z and angle are minX, maxX, minZ and maxZ (SceneView).
         this.renderer.setBounds(this.layerFlags, x, y, z, angle);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.B(").append(x).append(',').append(y).append(',').append(z).append(',')
               .append(model != null ? "{...}" : "null").append(',').append(check).append(',').append(angle).append(',')
               .append(context != null ? "{...}" : "null").append(',').append(populate).append(')').toString());
      }
   }

   final int getResolvedId(int check) {
      try {
         // The modulo throws, and is wrapped, for any check from -118 to -4.
         int guard = 15 % ((check - -61) / 58);
         ++getIdCalls;
         return this.resolvedState;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.C(").append(check).append(')').toString());
      }
   }

   final void releaseResources(boolean count, SceneContext context) {
      try {
         // Hands the stored layers and the coordinates they were applied at to applyToSprites once
         // and then forgets them, so a second call does nothing.
         if(this.cachedPath != null) {
            ObjectDefinition.applyToSprites(this.cachedPath, this.typeCode, this.targetY, this.originX, this.cachedFlags);
            this.cachedPath = null;
            this.cachedFlags = null;
         }

         // count decides only whether the counter moves.
         if(count) {
            ++releaseCalls;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.D(").append(count).append(',').append(context != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Releases the renderer when the walker is garbage-collected.
    */
   protected final void finalize() {
      try {
         if(this.renderer != null) {
            this.renderer.release();
         }

         ++finalizeCalls;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.finalize(").append(')').toString());
      }
   }

   /**
    * Picks the animation to play. An explicit id is used directly without a random start; -1
    * derives it from the definition. A route that is still valid is kept, and a new one starts at
    * frame 0 or at a random point.
    */
   private final void chooseRoute(int check, int animationId) {
      int flag = client.unusedFlag;
      try {
         if(check != -101) {
            return;
         }

         ++chooseCalls;
         int id = animationId;
         boolean randomStart = false;
         resolve: {
            // -1 means the animation is taken from the location definition
            if(id == -1) {
               ObjectDefinition definition = ModelCache2.loadModel(0, this.locKey);
               ObjectDefinition base = definition;
               if(definition.morphIds != null) {
                  definition = definition.getMorphTarget(6796);
               }

               if(definition == null) {
                  return;
               }

               // base is kept only when morphing produced a different definition.
               if(base == definition) {
                  base = null;
               }

               // Without a frame list, textureId serves as a single animation id, taken from the
               // morph target or else from base.
               if(definition.frameIds == null) {
                  if(definition.textureId == -1) {
                     if(base != null && base.frameIds != null) {
                        // If the current route is already one of base's frames, it keeps running
                        // untouched.
                        if(this.route != null && base.hasFrame(true, this.route.id)) {
                           return;
                        }

                        id = base.pickWeightedFrame((byte)93);
                        // An unchanged key still takes the weighted pick but skips the random
                        // start.
                        if(this.lastLocKey == base.instanceId) {
                           break resolve;
                        }

                        randomStart = base.clipping;
                        if(flag == 0) {
                           break resolve;
                        }
                     }

                     // Each early break here leaves id at -1, so the route is cleared below.
                     if(base == null || base.textureId == -1 || this.lastLocKey == base.instanceId) {
                        break resolve;
                     }

                     randomStart = base.clipping;
                     id = base.textureId;
                     if(flag == 0) {
                        break resolve;
                     }
                  }

                  // With an unchanged key, id stays -1 and the route is cleared below.
                  if(this.lastLocKey == definition.instanceId) {
                     break resolve;
                  }

                  id = definition.textureId;
                  randomStart = definition.clipping;
                  if(flag == 0) {
                     break resolve;
                  }
               }

               // With a frame list, a current route that is among its frames is kept. Otherwise a
               // weighted pick is made, with a random start only for a new key.
               if(this.route != null && definition.hasFrame(true, this.route.id)) {
                  return;
               }

               id = definition.pickWeightedFrame((byte)116);
               if(definition.instanceId != this.lastLocKey) {
                  randomStart = definition.clipping;
               }
            }
         }

         if(id == -1) {
            this.route = null;
            return;
         }

         // Any chosen route drops the cached static model.
         this.cachedResult = null;
         load: {
            // A new or different id loads its animation. The same id returns early when its
            // replayMode is 0, keeping the current position; other modes restart below.
            if(this.route == null || id != this.route.id) {
               this.route = EntityDecoder.loadSprite(id, (byte)-115);
               if(flag == 0) {
                  break load;
               }
            }

            if(this.route.replayMode == 0) {
               return;
            }
         }

         if(this.route.frames == null) {
            this.route = null;
            return;
         }

         // Without a random start playback begins at frame 0 with stepCount 1. With one, for 4
         // frames and a random 0.6 the frame is 2, and for a duration of 10 and a random 0.35 the
         // stepCount is 3 + 1 = 4.
         if(!randomStart) {
            this.stepCount = 1;
            this.routeIndex = 0;
            if(flag != 0) {
               this.routeIndex = (int)(Math.random() * (double)this.route.frames.length);
               this.stepCount = (int)(Math.random() * (double)this.route.frameDurations[this.routeIndex]) + 1;
            }
         } else {
            this.routeIndex = (int)(Math.random() * (double)this.route.frames.length);
            this.stepCount = (int)(Math.random() * (double)this.route.frameDurations[this.routeIndex]) + 1;
         }

         this.nextIndex = this.routeIndex + 1;
         // No loop wrap is applied here, so a single-frame animation gets -1.
         if(0 > this.nextIndex || this.nextIndex >= this.route.frames.length) {
            this.nextIndex = -1;
         }

         // Chosen so that cycle - routeOffset equals stepCount right now.
         this.routeOffset = -this.stepCount + GameClock.cycle;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.I(").append(check).append(',').append(animationId).append(')').toString());
      }
   }

   final void updateRoute(SceneContext context, byte check) {
      try {
         // Resolves at the stored coordinates with layer updates allowed and flag 131072. The
         // division after it throws for any check from -42 to 72, and by then the resolve has
         // already run.
         this.resolveLocation(this.originX, true, true, context, 124, 131072, this.targetY);
         int guard = 56 / ((15 - check) / 58);
         ++routeCalls;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.K(").append(context != null ? "{...}" : "null").append(',').append(check).append(')').toString());
      }
   }

   public static void clearCaches(boolean skipSecond) {
      try {
         // Clears both static caches; skipSecond only skips a repeated clear.
         defaultMoveInfo = null;
         cacheArray = null;
         if(skipSecond) {
            return;
         }

         cacheArray = null;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.G(").append(skipSecond).append(')').toString());
      }
   }

   final boolean isAllowed(int check) {
      try {
         // Any other check also overwrites clientIndex with -108.
         if(check != -27318) {
            this.clientIndex = -108;
         }

         ++checkCalls;
         return this.allowed;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.E(").append(check).append(')').toString());
      }
   }

   PathWalker(SceneContext context, ObjectDefinition definition, int clientIndex, int sizeBoost, int layerFlags, int typeCode, int targetY, int originX, boolean isLocal, int animationId) {
      try {
         this.clientIndex = clientIndex;
         this.locKey = definition.instanceId;
         this.layerFlags = (byte)layerFlags;
         this.sizeBoost = sizeBoost;
         this.originX = originX;
         this.typeCode = (byte)typeCode;
         this.isLocal = isLocal;
         this.targetY = targetY;
         // Layer updates in resolveLocation need this: an accelerated context, a definition that
         // clips terrain, and a non-local walker.
         this.allowed = context.isAccelerated() && definition.clipsTerrain && !this.isLocal;
         // An explicit id marks a pending request so that later ticks do not swap in a default
         // route.
         if(animationId != -1) {
            this.pendingRequest = true;
         }

         // lastLocKey is still -1 here, so a default selection treats the location as new.
         this.chooseRoute(-101, animationId);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.<init>(").append(context != null ? "{...}" : "null").append(',')
               .append(definition != null ? "{...}" : "null").append(',').append(clientIndex).append(',').append(sizeBoost).append(',')
               .append(layerFlags).append(',').append(typeCode).append(',').append(targetY).append(',').append(originX).append(',').append(isLocal)
               .append(',').append(animationId).append(')').toString());
      }
   }

   private final void stepAlongPath(int originX, int check, int targetY) {
      int flag = client.unusedFlag;
      try {
         // The division throws for any check from 23 to 125; resolveLocation passes 126, which
         // gives 52 / 52 = 1.
         int guard = -49 % ((check - 74) / 52);
         ++stepCalls;

         while(true) {
            // An ended route stops here for an explicit request; otherwise a default route is
            // chosen, and the method returns if none exists.
            if(this.route == null) {
               if(this.pendingRequest) {
                  return;
               }

               this.chooseRoute(-101, -1);
               if(this.route == null) {
                  return;
               }
            }

            int elapsed = GameClock.cycle + -this.routeOffset;
            boolean checkFrame;
            // after a long pause, skip whole loops instead of stepping every frame
            if(~elapsed < -101 && this.route.loopOffset > 0) {
               int loopStart = -this.route.loopOffset + this.route.frames.length;
               boolean checking;
               if(flag != 0) {
                  checking = false;
               } else {
                  checking = true;
               }

               while(true) {
                  if(checking) {
                     // Frames before the loop start are skipped while fully elapsed. They are not
                     // passed to triggerAnimation, unlike frames stepped below.
                     if(~this.routeIndex > ~loopStart && ~this.route.frameDurations[this.routeIndex] > ~elapsed) {
                        checking = false;
                        continue;
                     }

                     // Inside the loop, elapsed is reduced modulo the loop length. For 6 frames
                     // with loopOffset 2, loopStart is 4; durations of 5 and 7 give 12, and 130
                     // becomes 10.
                     if(loopStart <= this.routeIndex) {
                        int loopDuration = 0;
                        int frame = loopStart;
                        boolean checkEnd;
                        if(flag != 0) {
                           checkEnd = false;
                        } else {
                           checkEnd = true;
                        }

                        while(true) {
                           if(checkEnd) {
                              if(~this.route.frames.length >= ~frame) {
                                 elapsed %= loopDuration;
                                 break;
                              }

                              checkEnd = false;
                           } else {
                              loopDuration += this.route.frameDurations[frame];
                              ++frame;
                              checkEnd = true;
                           }
                        }
                     }

                     // Past the last frame, nextIndex wraps back by loopOffset and becomes -1 if
                     // it is still out of range.
                     this.nextIndex = this.routeIndex + 1;
                     if(this.nextIndex >= this.route.frames.length) {
                        this.nextIndex -= this.route.loopOffset;
                        if(this.nextIndex >= 0 && ~this.route.frames.length < ~this.nextIndex) {
                           checkFrame = true;
                           break;
                        }

                        this.nextIndex = -1;
                        if(flag != 0) {
                           checkFrame = false;
                           break;
                        }

                        checkFrame = true;
                        break;
                     }

                     checkFrame = true;
                     break;
                  }

                  elapsed -= this.route.frameDurations[this.routeIndex];
                  ++this.routeIndex;
                  checking = true;
               }
            } else {
               checkFrame = true;
            }

            while(true) {
               if(checkFrame) {
                  // If the current frame still covers elapsed, the progress is stored and the
                  // method returns.
                  if(this.route.frameDurations[this.routeIndex] >= elapsed) {
                     this.routeOffset = -elapsed + GameClock.cycle;
                     this.stepCount = elapsed;
                     return;
                  }

                  checkFrame = false;
                  continue;
               }

               // Each frame finished here is passed to triggerAnimation before playback moves on.
               DefinitionLoader.triggerAnimation(false, this.routeIndex, originX, targetY, this.route, this.layerFlags, (byte)-118);
               // For durations [3, 4], loopOffset 2, frame 0 and elapsed 5: frame 0 fires, elapsed
               // drops to 2 and the frame becomes 1. nextIndex is 2 - 2 = 0, and since 4 >= 2,
               // stepCount ends as 2.
               elapsed -= this.route.frameDurations[this.routeIndex];
               ++this.routeIndex;
               // ~len >= ~index means index >= len. The frame wraps back by loopOffset; if it is
               // still out of range, the route ends and the outer loop decides what follows.
               if(~this.route.frames.length >= ~this.routeIndex) {
                  this.routeIndex -= this.route.loopOffset;
                  if(0 > this.routeIndex || this.routeIndex >= this.route.frames.length) {
                     this.route = null;
                     if(flag == 0) {
                        break;
                     }
                  }
               }

               this.nextIndex = this.routeIndex + 1;
               if(this.nextIndex >= this.route.frames.length) {
                  this.nextIndex -= this.route.loopOffset;
                  if(0 <= this.nextIndex && ~this.route.frames.length < ~this.nextIndex) {
                     checkFrame = true;
                     continue;
                  }

                  this.nextIndex = -1;
                  checkFrame = true;
                  continue;
               }

               checkFrame = true;
            }
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.J(").append(originX).append(',').append(check).append(',').append(targetY).append(')').toString());
      }
   }

   /**
    * Advances the animation and returns the model to draw, rebuilding it only when needed. When
    * allowed and changed, the old layers are passed on and new ones rendered at the new
    * coordinates. onlyIfChanged returns null with no build if nothing changed.
    */
   final ToolkitModel resolveLocation(int newOriginX, boolean onlyIfChanged, boolean updateLayers, SceneContext context, int check, int flags, int newTargetY) {
      int flag = client.unusedFlag;
      try {
         ++resolveCalls;
         ObjectDefinition definition = ModelCache2.loadModel(0, this.locKey);
         if(definition.morphIds != null) {
            definition = definition.getMorphTarget(6796);
         }

         // A missing definition releases the layers and resets the key to -1, so the next
         // successful resolve counts as a change.
         if(definition == null) {
            this.releaseResources(true, context);
            this.lastLocKey = -1;
            this.lastSavedIndex = this.routeIndex;
            return null;
         }

         // A changed key without an explicit request drops the cache and picks the definition's
         // default route.
         if(!this.pendingRequest && this.lastLocKey != definition.instanceId) {
            this.cachedResult = null;
            this.chooseRoute(-101, -1);
         }

         // Stepping happens before the change test, so lastSavedIndex and routeIndex compare this
         // tick's frame.
         this.stepAlongPath(newOriginX, 126, newTargetY);
         updateLayers &= Node.detailLevel != 0 & this.allowed;
         // A key change alone is enough. Frame or route changes also need Node.detailLevel >= 2.
         updateLayers &= this.lastLocKey != definition.instanceId || (this.lastSavedIndex != this.routeIndex || this.route != null && (this.route.tween || Animation.forceTween) && this.nextIndex != this.routeIndex) && Node.detailLevel >= 2;
         if(onlyIfChanged && !updateLayers) {
            this.lastSavedIndex = this.routeIndex;
            this.lastLocKey = definition.instanceId;
            return null;
         }

         if(updateLayers) {
            // Receives the previous layers with the old originX and targetY before they are
            // replaced.
            ObjectDefinition.applyToSprites(this.cachedPath, this.typeCode, this.targetY, this.originX, this.cachedFlags);
         }

         HeightLayer layer = MapDecoder.tiles[this.typeCode];
         HeightLayer upperLayer;
         if(!this.isLocal) {
            // ~typeCode > -4 means typeCode < 3; typeCode 3 has no layer above it.
            if(~this.typeCode > -4) {
               upperLayer = MapDecoder.tiles[1 + this.typeCode];
            } else {
               upperLayer = null;
            }

            if(flag != 0) {
               upperLayer = ObjectDefinition.sharedLayers[0];
            }
         } else {
            upperLayer = ObjectDefinition.sharedLayers[0];
         }

         ToolkitModel model = null;
         if(this.route != null) {
            if(updateLayers) {
               flags |= 131072;
            }

            // Heights are sampled at the stored, older coordinates. clientIndex 11 is built as 10
            // with sizeBoost + 4.
            model = definition.getLitModel((byte)3, this.targetY, this.originX, context, layer.interpolateHeight(this.targetY, this.originX), layer, this.stepCount, this.nextIndex, this.clientIndex == 11?this.sizeBoost - -4:this.sizeBoost, flags, this.clientIndex == 11?10:this.clientIndex, this.routeIndex, upperLayer, this.route);
            lit: {
               if(model == null) {
                  this.resolvedState = 0;
                  this.cachedPath = null;
                  this.cachedFlags = null;
                  if(flag == 0) {
                     break lit;
                  }
               }

               if(updateLayers) {
                  if(this.cachedFlags == null) {
                     // The four-entry flag array is allocated once and reused by later renders.
                     this.cachedFlags = new boolean[4];
                  }

                  this.cachedPath = model.transform(this.cachedPath);
                  LayerRenderer.renderLayers(this.cachedPath, this.typeCode, newTargetY, newOriginX, this.cachedFlags);
               }

               this.resolvedState = model.getRotation();
            }

            // Animated results are never cached.
            this.cachedResult = null;
         } else if(this.cachedResult == null || (this.cachedResult.getFlags() & flags) != flags || this.lastLocKey != definition.instanceId) {
            if(this.cachedResult != null) {
               // Old flags are merged in: cached 0x4 with requested 0x2 fails (0x4 & 0x2) != 0x2
               // and rebuilds with 0x6.
               flags |= this.cachedResult.getFlags();
            }

            ColorTable built = definition.buildModel(upperLayer, -119, this.originX, this.clientIndex != 11?this.sizeBoost:this.sizeBoost + 4, this.clientIndex != 11?this.clientIndex:10, layer, flags, layer.interpolateHeight(this.targetY, this.originX), context, this.targetY, updateLayers);
            if(built != null) {
               model = built.model;
               this.cachedResult = model;
               if(updateLayers) {
                  this.cachedPath = built.matrix;
                  this.cachedFlags = null;
                  LayerRenderer.renderLayers(this.cachedPath, this.typeCode, newTargetY, newOriginX, (boolean[])null);
               }

               this.resolvedState = model.getRotation();
            } else {
               this.cachedResult = null;
               this.resolvedState = 0;
               this.cachedPath = null;
               this.cachedFlags = null;
               if(flag != 0) {
                  model = this.cachedResult;
               }
            }
         } else {
            // Otherwise the cached model is returned unchanged.
            model = this.cachedResult;
         }

         this.originX = newOriginX;
         // A check below 86 returns null after originX has moved but before lastLocKey, targetY
         // and lastSavedIndex are recorded.
         if(check < 86) {
            return null;
         }

         this.lastLocKey = definition.instanceId;
         this.targetY = newTargetY;
         this.lastSavedIndex = this.routeIndex;
         return model;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("op.H(").append(newOriginX).append(',').append(onlyIfChanged).append(',').append(updateLayers).append(',')
               .append(context != null ? "{...}" : "null").append(',').append(check).append(',').append(flags).append(',')
               .append(newTargetY).append(')').toString());
      }
   }
}
