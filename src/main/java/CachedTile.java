/*
 * Holds one interface component's decoded definition and run-time state, together with static
 * caches and helpers that turn it into drawable assets. decode reads the component's fields from a
 * ByteStream in a fixed order, using readScript for handler lists and readIntArray for trigger
 * lists; setAction and setActionCursor grow the option and cursor arrays afterwards. getModel,
 * getSprite, getFont, getShape and getClipMask turn the decoded ids into renderer objects and
 * reuse keyed ObjectCache entries, several of them raising the shared incomplete flag when source
 * data is not loaded yet. drawMinimap uses a component's clip mask to draw the minimap image and
 * the icon, ground item, NPC, player and hint-arrow markers over it.
 */
import java.awt.Canvas;

/**
 * Instances start from the constructor's defaults and take their definition from decode; the
 * static caches, counters and arrays are shared by all instances.
 */
final class CachedTile {
   int modelOffsetX;
   /**
    * Starts false; readScript sets it once any handler list it reads has at least one entry.
    */
   boolean hasScripts;
   /**
    * Ten key slots filled by decode's key loop; a stored code of 4095 becomes -1, and slots that
    * no entry names keep 0.
    */
   int[] keyCodes;
   /**
    * Static call counters like this one rise by one on each call of the method they are named
    * after.
    */
   static int drawMinimapCalls;
   /**
    * One label in four languages; clearStatics sets it to null.
    */
   static LocalizedText actionLabels = new LocalizedText("Take", "Nehmen", "Prendre", "Pegar");
   /**
    * The component models by toolkit, model type and id (getModel); no file gives the capacity.
    */
   static ObjectCache modelCache = new ObjectCache(64);
   /**
    * The effect base models by model id (getEffectModel).
    */
   static ObjectCache effectModelCache = new ObjectCache(64);
   /**
    * The component sprites by sprite id and drawing options (getSprite); LoadingScreen.clearCaches
    * empties it.
    */
   static ObjectCache spriteCache = new ObjectCache(64);
   /**
    * The clip masks by component id (getClipMask).
    */
   static ObjectCache maskCache = new ObjectCache(64);
   /**
    * Read by decode as an unsigned 16-bit value, so 0 to 65535; the constructor starts it at 0.
    */
   int contentType;
   /**
    * -1 means no parent; otherwise decode stores a parent id that carries the high bits of this
    * component's id.
    */
   int parentId = -1;
   /**
    * A nonzero value makes decode read aspectWidth for a type 6 component; heightMode does the
    * same for aspectHeight.
    */
   byte widthMode;
   int scrollX;
   int targetReleaseCursor;
   int scrollY;
   Object[] keyHandler;
   MapLocation location;
   Object[] resizeHandler;
   /**
    * One byte per key slot from decode; any nonzero entry sets hasKeyModifiers.
    */
   byte[] keyModifiers;
   int textAlignX;
   int modelRotationZ;
   static int getShapeCalls;
   int selectedSlot;
   Object[] chatHandler;
   boolean spriteBlended;
   int animationFrame;
   int lastAnimationId;
   int baseWidth;
   Object[] statTransmitHandler;
   Object[] scrollHandler;
   static int getModelCalls;
   /**
    * Set by getModel, getSprite, getFont and the other asset getters when something they need is not
    * loaded yet, cleared on entry; WidgetRenderer then asks for the component to be drawn again.
    */
   static boolean incomplete;
   /**
    * decode reads this name only when the type byte has its high bit set.
    */
   String componentName;
   static int getSpriteCalls;
   Object[] clickRepeatHandler;
   int[] clientVarTriggers;
   int targetCursor;
   int aspectHeight;
   int renderHeight;
   Object[] clientStringHandler;
   Object[] friendHandler;
   Object[] releaseHandler;
   int animationTick;
   int rotationTick;
   int layoutX;
   int dragRenderMode;
   int[] varTriggers;
   int layoutY;
   int dragParentId;
   Object[] clanHandler;
   Object[] mouseOverHandler;
   int[] itemIds;
   Object[] dragReleaseHandler;
   /**
    * Starts at 0 and is read by decode as an unsigned byte, so 0 to 255.
    */
   int dragDeadZone = 0;
   int shapeSize;
   boolean isDragging;
   String spellName;
   Object[] mouseLeaveHandler;
   int renderX;
   int modelOffsetY;
   int baseX;
   byte[] keyRepeatFlags;
   /**
    * -1 until set; decode adds its bits above the low 16 into parentId, and getClipMask uses it as
    * the maskCache key.
    */
   int id;
   boolean orthographic;
   boolean flipVertical;
   int lastUpdateCycle;
   int zoomFactor;
   byte xPositionMode;
   int spriteRotation;
   boolean isActive;
   String optionBase;
   Object[] loadHandler;
   int itemColumns;
   /**
    * Filled by getClipMask with, per mask row, the x of the row's first opaque pixel;
    * maskLineWidths holds that run's length.
    */
   int[] maskLineOffsets;
   boolean hasKeyModifiers;
   int modelZoom;
   int shadowColor;
   Object[] holdHandler;
   int dragTime;
   Object[] targetEnterHandler;
   int borderThickness;
   int textAlignY;
   int renderY;
   Object[] varTransmitHandler;
   Object[] optionHandler;
   int baseHeight;
   static int setActionCalls;
   Object[] clickHandler;
   byte heightMode;
   static int setActionCursorCalls;
   boolean isHovered;
   short modelDepth;
   int lineHeight;
   Object[] miscHandler;
   String targetVerb;
   /**
    * decode keeps the low seven bits of the type byte; 0, 3, 4, 5, 6 and 9 each read an extra
    * block of fields.
    */
   int type;
   int highlightColor;
   int shapeStyle;
   int renderWidth;
   boolean modelAspectLocked;
   int transparency;
   boolean spriteTiled;
   boolean filled;
   int alphaOverride;
   /**
    * Cursor per action slot; -1 marks a slot without one when decode or setActionCursor fills
    * gaps.
    */
   int[] actionCursors;
   String text;
   int[] clientStringTriggers;
   static int getFontCalls;
   int shapeVariant;
   boolean lineMirrored;
   boolean hidden;
   int spriteId;
   /**
    * Option labels; decode reads up to 15 of them and setAction grows the array to reach a higher
    * index.
    */
   String[] actions;
   int modelAnimationId;
   int scrollWidth;
   int dragDeadTime;
   Object[] targetLeaveHandler;
   boolean noClickThrough;
   int lineWidth;
   static int formatNumberCalls;
   Object[] dragHandler;
   boolean textShadowed;
   static int getEffectModelCalls;
   static int decodeCalls;
   int modelRotationY;
   Object[] stockHandler;
   int color;
   static int getClipMaskCalls;
   Object[] timerHandler;
   int hoverChildIndex;
   int outlineThickness;
   int dragDistance;
   Object[] mouseRepeatHandler;
   Object[] clientVarHandler;
   int shapeId;
   int scrollHeight;
   int aspectWidth;
   boolean flipHorizontal;
   CachedTile dragTarget;
   Object[] dialogAbortHandler;
   Object[] cameraHandler;
   int modelArgument;
   int[] statTriggers;
   /**
    * Picks the model source in getModel; the constructor starts it at 1 and decode sets 1 for type
    * 6.
    */
   int modelType;
   static int renderCalls;
   short modelScale;
   int frameDelay;
   int mouseOverCycle;
   Object[] inventoryTransmitHandler;
   Object[] subChangeHandler;
   int framePosition;
   byte yPositionMode;
   int baseY;
   int modelId;
   int fontId;
   static int readScriptCalls;
   int lineCount;
   int modelRotationX;
   int targetParentId;
   static int readIntArrayCalls;
   int updateCycle;
   int[] inventoryTriggers;
   CachedTile[] children;
   /**
    * 32768 slots, indexed in drawMinimap through NpcIndexList.indices and by type 1 hint-arrow
    * targets; clearStatics sets it to null.
    */
   static PlayerEntity[] tileCache = new PlayerEntity[32768];
   static int loadedCount;
   int[] maskLineWidths;
   /**
    * Created in the static initializer; clearStatics sets it to null.
    */
   static ClientActions playerHeadPacket;
   /**
    * Two ints; clearStatics sets it to null.
    */
   static int[] tempPoint = new int[2];
   static Canvas canvas;
   // The component whose target this one uses (set by GameTick's type 16 update; -1 for none, see
   // MapTileProcessor.findLinkedTarget).
   int linkedId = -1;
   // the value CommandNode's component-value packet (ModelLoader.componentValuePacket) sets; nothing reads it yet
   int value;
   int itemId;
   int itemAmount;
   int amountMode;
   boolean usePlayerAppearance;
   long modelKey;
   int translateX;
   int verticalOffset;
   int patternScrollX;
   int patternScrollY;
   int rectIndex;
   // Slot in the parent's children array for a component created at run time; -1 for one
   // decoded from the cache.
   int index = -1;
   // Per key slot, the earliest cycle at which that key's script may fire again.
   int[] keyRepeatCycles;
   // Change counts already seen for the varp, inventory, stat, client-var and client-string
   // triggers.
   int lastVarChange;
   int lastInventoryChange;
   int lastStatChange;
   int lastClientVarChange;
   int lastClientStringChange;
   // Cycle of the last pass over the counter-driven scripts.
   int lastEventCycle;
   // Who may use the component's options (ResourceCache.dispatchAction asks Interaction.isAllowed
   // when it is not 0): this project's own modes, 0 anyone, 1 members only. No file sets it.
   int accessMode;

   static {
      // Runs once when the class is initialised; clearStatics later drops playerHeadPacket again.
      loadedCount = 0;
      playerHeadPacket = new ClientActions(32, 6);
   }

   /**
    * Builds this component's model from modelType: 1 loads modelId through modelCache, 2 and 6 ask
    * NpcDefinitions, 3 and 7 need the given appearance, 4 goes through items.loadLocation; 0, 5
    * and other types give null. It returns null unless check is -16527, and only type 1 applies
    * the animation itself, the other types hand it to their builder.
    */
   final ToolkitModel getModel(int frame, int check, PlayerAppearance appearance, SceneContext renderer, int nextFrame, int flags, ItemLoader items, Animation animation, int cycle) {
      try {
         // Cleared first so the flag reports on this call alone; a null return with incomplete
         // still false means there is nothing to draw rather than data still loading.
         CachedTile.incomplete = false;
         getModelCalls++;
         if(this.modelType == 0) {
            return null;
         }

         if(check != -16527) {
            return null;
         }

         if(this.modelType == 1 && this.modelId == -1) {
            return null;
         }

         if(this.modelType == 1) {
            // Kept because flags is widened below for the cache lookup and the animation, while
            // the returned model is set back to the caller's request.
            int originalFlags = flags;
            if(animation != null) {
               // The animation adds the flags it needs for frame and nextFrame, so the model built
               // below can take that animation.
               flags |= animation.getRequiredFlags(28432, frame, true, nextFrame);
            }

            ToolkitModel model = (ToolkitModel)CachedTile.modelCache.getObject((long)((renderer.id << -464099299) - -(this.modelType << 918101808) + this.modelId), 0);
            // A cached model is reused only when renderer.filterFlags returns 0 for its flags
            // against the wanted ones; otherwise a new one is built.
            if(model == null || renderer.filterFlags(model.getFlags(), flags) != 0) {
               if(model != null) {
                  // Merging the old model's flags into the request lets the rebuilt entry serve
                  // both the earlier callers and this one.
                  flags = renderer.combineFlags(flags, model.getFlags());
               }

               // A null raw model means the model archive does not hold the data yet, so the call
               // ends with incomplete set and the component is drawn again later.
               RawModel raw = SceneSettings.loadPalette(0, this.modelId, SpriteSequence.modelArchive, 18325);
               if(raw == null) {
                  CachedTile.incomplete = true;
                  return null;
               }

               model = renderer.createRenderer(raw, flags, ClanMessages.stateFlag, 64, 768);
               CachedTile.modelCache.insertAt(128, this.modelId + (this.modelType << 530050000), model);
            }

            if(animation != null) {
               // model becomes whatever animate returns for the two frames at cycle.
               model = animation.animate(model, nextFrame, frame, flags, (byte)-91, cycle);
            }

            model.setFlags(originalFlags);
            return model;
         }

         if(this.modelType == 2) {
            // modelId is an NPC definition id here; a null model from buildModel is taken as data
            // not yet loaded.
            ToolkitModel model = NpcDefinitions.get(this.modelId, (byte)61).buildModel(cycle, (byte)122, animation, renderer, flags, nextFrame, frame);
            if(model == null) {
               CachedTile.incomplete = true;
               return null;
            }

            return model;
         }

         if(this.modelType == 3) {
            // Without an appearance there is nothing to build from, so this returns null and
            // leaves incomplete false.
            if(appearance == null) {
               return null;
            }

            ToolkitModel model = appearance.loadModel(-1, animation, frame, items, flags, nextFrame, cycle, renderer);
            if(model == null) {
               CachedTile.incomplete = true;
               return null;
            }

            return model;
         }

         if(this.modelType == 4) {
            // modelId is passed to items.loadLocation, and its result builds the model with the
            // same frames, flags and appearance.
            ToolkitModel model = items.loadLocation(50, this.modelId).buildRenderModel(10, flags, cycle, renderer, (byte)115, nextFrame, frame, animation, appearance);
            if(model == null) {
               CachedTile.incomplete = true;
               return null;
            }

            return model;
         }

         if(this.modelType == 6) {
            ToolkitModel model = NpcDefinitions.get(this.modelId, (byte)61).getModel(0, 0, 117, animation, cycle, renderer, 0, flags, null, null, frame, nextFrame);
            if(model == null) {
               CachedTile.incomplete = true;
               return null;
            }

            return model;
         }

         if(this.modelType == 7) {
            if(appearance == null) {
               return null;
            }

            // the model id carries two 16-bit values
            int upperId = this.modelId >>> 1653349168;
            // The low half comes from masking: modelId 0x00050003 gives upperId 5 and lowerId 3,
            // and the unsigned shift keeps upperId non-negative when the top bit is set.
            int lowerId = 0xffff & this.modelId;
            ToolkitModel model = appearance.buildModelFromParts(frame, renderer, cycle, (byte)-103, this.modelArgument, upperId, lowerId, flags, animation, nextFrame);
            if(model == null) {
               CachedTile.incomplete = true;
               return null;
            }

            return model;
         }

         // Types without a branch, such as 5, fall through to null without setting incomplete.
         return null;
      } catch (RuntimeException e) {
         // As in the other catch blocks here, a runtime failure is rethrown through
         // PacketBuffer.wrapError with a tag and the arguments, object arguments shown only as
         // "{...}" or "null".
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.N(").append(frame).append(',').append(check).append(',').append(appearance != null ? "{...}" : "null").append(',').append(renderer != null ? "{...}" : "null").append(',').append(nextFrame).append(',').append(flags).append(',').append(items != null ? "{...}" : "null").append(',').append(animation != null ? "{...}" : "null").append(',').append(cycle).append(')').toString());
      }
   }

   /**
    * Returns value as decimal text; a grouped request for a non-negative value goes through
    * TextFormat.formatDigits in radix 10, and a negative value always uses Integer.toString, so
    * -1500 gives "-1500" either way.
    */
   static final String formatNumber(boolean grouped, int check, int value) {
      try {
         formatNumberCalls++;
         if(check != 15511) {
            getEffectModel(-16, 110, (byte)0, null, 104, null, 9, -59, 100, 127, 36);
         }

         if(grouped && value >= 0) {
            // With check 15511 the last argument is 15511 ^ 0xffffc368 = 0xffffffff, that is -1.
            return TextFormat.formatDigits(10, value, grouped, check ^ 0xffffc368);
         }

         return Integer.toString(value);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.L(").append(grouped).append(',').append(check).append(',').append(value).append(')').toString());
      }
   }

   /**
    * Draws the minimap into component's rendered rectangle at x, y through the component's clip
    * mask: first the map image rotated and zoomed around the view centre, then icons, map
    * functions, ground items, NPCs, other players, hint arrows, and the walk flag with a centre
    * dot, each later layer over the earlier ones. When the map state or image does not allow
    * drawing, the mask area gets a plain fill instead.
    */
   static final void drawMinimap(int x, int y, CachedTile component, SceneContext renderer, int check) {
      int guard = client.unusedFlag;
      try {
         drawMinimapCalls++;
         if(check < 106) {
            drawMinimap(115, 33, null, null, 16);
         }

         // Without a mask, for instance while its sprite is still loading, the method draws
         // nothing at all, not even the fallback fill.
         LoginConnector mask = component.getClipMask((byte)80, renderer);
         if(mask == null) {
            return;
         }

         renderer.setClipRect(x, y, x + component.renderWidth, component.renderHeight + y);
         // minimapState 2 or 5, or a missing image, skips every layer and goes to the
         // drawTexturedRow fill at the end.
         if(Node.minimapState != 2 && Node.minimapState != 5 && Minimap.image != null) {
            int angle;
            int zoom;
            int centerX;
            int centerY;
            // In Channel.mode 4 the view centres on the camera with a fixed zoom of 4096 and the
            // camera yaw alone; otherwise it centres on the active scene actor, adds yawOffset and
            // lowers the zoom by 16 per instanceCounter, so 10 gives 4096 - 160 = 3936.
            if(Channel.mode == 4 && guard == 0) {
               // Masking with 0x3fff keeps the angle in 0 to 16383, so -100 becomes 16284.
               angle = (int)-CameraYaw.angle & 0x3fff;
               zoom = 4096;
               centerX = CameraController.cameraX;
               centerY = CameraController.cameraZ;
            } else {
               zoom = -(16 * ModelLoader.instanceCounter) + 4096;
               centerX = SceneHelper.activeScene.x;
               angle = CameraYaw.yawOffset + (int)-CameraYaw.angle & 0x3fff;
               centerY = SceneHelper.activeScene.z;
            }

            // Positions are divided by 32 to reach map pixels; with mapWidth 104 and centerX 3200
            // this gives 0 + 100 + 48 = 148.
            int mapX = -(2 * (MapBuilder.mapWidth - 104)) + centerX / 32 + 48;
            // The expression reduces to 256 + 2 * mapHeight - centerY / 32, so mapHeight 104 and
            // centerY 3200 give 256 + 208 - 100 = 364.
            int mapY = 208 - (2 * MapBuilder.mapHeight - -(centerY / 32)) + (48 + MapBuilder.mapHeight * 4);
            // Java keeps only the low five bits of an int shift distance, so the angle is shifted
            // left by 2 here, four times its 0 to 16383 range.
            Minimap.image.draw(x + component.renderWidth / 2.0F, y + component.renderHeight / 2.0F, mapX, mapY, zoom, angle << -1921988446, mask, x, y);

            // Each element indexes spawnData; its tile coordinates become minimap pixels at 4 per
            // tile plus 2 for the tile centre, less the view centre, so tileX 10 with centerX 1280
            // gives 2 + 40 - 40 = 2.
            ModelDef icon = (ModelDef)Minimap.elements.advanceFirst((byte)61);
            if(guard != 0 || icon != null) {
               do {
                  int iconIndex = icon.value;
                  // The int shift distance reduces to its low five bits, 14, so tileX comes from
                  // the bits above the low 14 and tileY from the low 14; both are made relative to
                  // the region base before drawing.
                  int tileX = ((MapRegion.spawnData.positions[iconIndex] & 0xfffca4a) >> 834510446) + -StaticObject.stateCount;
                  int tileY = (MapRegion.spawnData.positions[iconIndex] & 0x3fff) - MapBuilder.baseY;
                  int iconX = -(centerX / 32) + (2 + tileX * 4);
                  MinimapIcon.draw(123, -(centerY / 32) + 2 + tileY * 4, MapRegion.spawnData.ids[iconIndex], component, y, mask, x, iconX, renderer);
                  icon = (ModelDef)Minimap.elements.nextCursor(38);
               } while(icon != null);
            }

            // Map functions use the same 4-pixels-per-tile conversion; a morphing object is first
            // resolved to its current form and is skipped when that form is null or has mapIconId
            // -1.
            int functionIndex = 0;
            if(guard != 0 || functionIndex < Minimap.functionCount) {
               do {
                  int functionX = -(centerX / 32) + Minimap.functionX[functionIndex] * 4 + 2;
                  int functionY = -(centerY / 32) + (2 + Minimap.functionY[functionIndex] * 4);
                  ObjectDefinition mapObject = ModelCache2.loadModel(0, Minimap.functionIds[functionIndex]);
                  if(mapObject.morphIds != null) {
                     mapObject = mapObject.getMorphTarget(6796);
                     if(mapObject != null && (mapObject.mapIconId != -1 || guard != 0)) {
                        MinimapIcon.draw(127, functionY, mapObject.mapIconId, component, y, mask, x, functionX, renderer);
                     }
                  } else {
                     MinimapIcon.draw(127, functionY, mapObject.mapIconId, component, y, mask, x, functionX, renderer);
                  }

                  ++functionIndex;
               } while(functionIndex < Minimap.functionCount);
            }

            // Piles are walked in list order, and only those on the current plane get sprite 0 at
            // their tile centre.
            Node pile = (GroundItemPile)GroundItems.piles.first(5773);
            if(guard != 0 || pile != null) {
               do {
                  // the key holds the plane above bit 28 and two 14-bit tile coordinates
                  int plane = (int)(pile.key >> 934045148 & 3L);
                  if(HeightLayer.plane == plane) {
                     // The x is the low 14 bits of the key and the y the 14 bits above it, since
                     // the long shift distance keeps its low six bits and reduces to 14.
                     int pileX = -(centerX / 32) + (4 * (int)(0x3fffL & pile.key) + 2);
                     int pileY = -(centerY / 32) + (2 + (int)(pile.key >> -1920755954 & 0x3fffL) * 4);
                     Rasterizer.drawSprite(SpriteArrays.loadedSprites[0], 0, mask, component, y, x, pileX, pileY);
                  }

                  pile = (GroundItemPile)GroundItems.piles.next(100);
               } while(pile != null);
            }

            // NPCs come from tileCache through NpcIndexList.indices; one is drawn only when it has
            // a definition, stands on the active plane and its possibly transformed definition has
            // both op93Flag and op107Flag set.
            int npcIndex = 0;
            if(guard != 0 || npcIndex < SceneBuilder.npcCount) {
               do {
                  PlayerEntity npc = tileCache[NpcIndexList.indices[npcIndex]];
                  if(npc != null && npc.hasDefinition((byte)64) && npc.plane == SceneHelper.activeScene.plane) {
                     WidgetDefinition definition = npc.definition;
                     if(definition != null && definition.transformIds != null) {
                        definition = definition.getTransform(6);
                     }

                     if(definition != null && definition.op93Flag && definition.op107Flag) {
                        // Actors are placed at 1/32 of their position with no +2, unlike the
                        // tile-based markers.
                        int npcX = -(centerX / 32) + npc.x / 32;
                        int npcY = -(centerY / 32) + npc.z / 32;
                        // op122Value -1 draws sprite 1; any other value is drawn as that map icon.
                        if(definition.op122Value == -1) {
                           Rasterizer.drawSprite(SpriteArrays.loadedSprites[1], 0, mask, component, y, x, npcX, npcY);
                           if(guard != 0) {
                              MinimapIcon.draw(96, npcY, definition.op122Value, component, y, mask, x, npcX, renderer);
                           }
                        } else {
                           MinimapIcon.draw(96, npcY, definition.op122Value, component, y, mask, x, npcX, renderer);
                        }
                     }
                  }

                  ++npcIndex;
               } while(npcIndex < SceneBuilder.npcCount);
            }

            // Players come from PlayerList through the first PlayerList.count entries of
            // LoadingScreen.fillBuffer; the active scene actor and players on other planes are
            // skipped.
            int playerCount = PlayerList.count;
            int[] playerIndices = LoadingScreen.fillBuffer;
            int playerIndex = 0;
            if(guard != 0 || playerIndex < playerCount) {
               do {
                  Player player = PlayerList.players[playerIndices[playerIndex]];
                  if(player != null && player.isVisible((byte)23) && player != SceneHelper.activeScene && SceneHelper.activeScene.plane == player.plane) {
                     int playerX = player.x / 32 + -(centerX / 32);
                     int playerY = player.z / 32 - centerY / 32;
                     boolean isFriend = false;
                     int friendIndex = 0;
                     // A player counts as a friend only when the name matches a friend entry whose
                     // world is nonzero.
                     if(guard != 0 || friendIndex < LocalizedText.friendCount) {
                        do {
                           if(player.name.equals(TextRenderer.tagStrings[friendIndex]) && LocalizedText.friendWorlds[friendIndex] != 0) {
                              isFriend = true;
                              if(guard == 0) {
                                 break;
                              }
                           }

                           ++friendIndex;
                        } while(friendIndex < LocalizedText.friendCount);
                     }

                     boolean isClanMember = false;
                     int memberIndex = 0;
                     if(guard != 0 || memberIndex < ClanChat.memberCount) {
                        do {
                           if(player.name.equals(ClanChat.members[memberIndex].displayName)) {
                              isClanMember = true;
                              if(guard == 0) {
                                 break;
                              }
                           }

                           ++memberIndex;
                        } while(memberIndex < ClanChat.memberCount);
                     }

                     boolean sameTeam = false;
                     // Team 0 on either side means no team, so two players with team 0 are not
                     // teammates.
                     if(SceneHelper.activeScene.team != 0 && player.team != 0 && SceneHelper.activeScene.team == player.team) {
                        sameTeam = true;
                     }

                     // One sprite per player, first match wins: friend 3, clan member 5, not a
                     // teammate 2, teammate 4; a friend who is also in the clan therefore shows
                     // sprite 3.
                     marker: {
                        if(isFriend) {
                           Rasterizer.drawSprite(SpriteArrays.loadedSprites[3], 0, mask, component, y, x, playerX, playerY);
                           if(guard == 0) {
                              break marker;
                           }
                        }

                        if(isClanMember) {
                           Rasterizer.drawSprite(SpriteArrays.loadedSprites[5], 0, mask, component, y, x, playerX, playerY);
                           if(guard == 0) {
                              break marker;
                           }
                        }

                        if(!sameTeam) {
                           Rasterizer.drawSprite(SpriteArrays.loadedSprites[2], 0, mask, component, y, x, playerX, playerY);
                           if(guard == 0) {
                              break marker;
                           }
                        }

                        Rasterizer.drawSprite(SpriteArrays.loadedSprites[4], 0, mask, component, y, x, playerX, playerY);
                     }
                  }

                  ++playerIndex;
               } while(playerIndex < playerCount);
            }

            HintIcon[] arrows = HintIcon.hints;
            int arrowIndex = 0;
            if(guard != 0 || arrowIndex < arrows.length) {
               do {
                  HintIcon arrow = arrows[arrowIndex];
                  // arrows blink: shown for half of every 20 cycles
                  if(arrow != null && arrow.type != 0 && GameClock.cycle % 20 < 10) {
                     // Type 1 targets a tileCache entry; the fixed 360000 stands in the argument
                     // where type 2 below passes its squared range.
                     if(arrow.type == 1 && arrow.target >= 0 && tileCache.length > arrow.target) {
                        Actor target = tileCache[arrow.target];
                        if(target != null) {
                           int targetX = target.x / 32 + -(centerX / 32);
                           ModelRenderer.drawMinimapIcon(component, 360000, mask, x, y, target.z / 32 - centerY / 32, arrow.icon, true, targetX);
                        }
                     }

                     if(arrow.type == 2) {
                        int arrowX = (arrow.tileX - StaticObject.stateCount) * 4 - -2 + -(centerX / 32);
                        int arrowY = (-MapBuilder.baseY + arrow.tileY) * 4 - (-2 + centerY / 32);
                        // The range is scaled to pixels and squared, so range 5 gives 20 and
                        // passes 400.
                        int range = arrow.range * 4;
                        ModelRenderer.drawMinimapIcon(component, range * range, mask, x, y, arrowY, arrow.icon, true, arrowX);
                     }

                     // Type 10 targets a player by index, bounds-checked against
                     // PlayerList.players.
                     if(arrow.type == 10 && arrow.target >= 0 && arrow.target < PlayerList.players.length) {
                        Actor target = PlayerList.players[arrow.target];
                        if(target != null) {
                           int targetX = -(centerX / 32) + target.x / 32;
                           ModelRenderer.drawMinimapIcon(component, 360000, mask, x, y, target.z / 32 - centerY / 32, arrow.icon, true, targetX);
                        }
                     }
                  }

                  ++arrowIndex;
               } while(arrowIndex < arrows.length);
            }

            // The walk flag and the centre dot are skipped in Channel.mode 4; flagX 0 means no
            // flag.
            if(Channel.mode != 4) {
               if(ClientActions.flagX != 0) {
                  // Uses the same 4-per-tile rule, shifted by twice the active actor's current
                  // level; flagX 10 at level 0 with centerX 0 gives 40 + 2 + 0 - 2 = 40.
                  int flagX = -(centerX / 32) + (ClientActions.flagX * 4 - -2 + SceneHelper.activeScene.getCurrentLevel(0) * 2) - 2;
                  int flagY = 4 * ClientActions.pendingAction - -2 - (centerY / 32 - (2 * SceneHelper.activeScene.getCurrentLevel(0) - 2));
                  // flagAlternate picks the second cached slot sprite instead of the first.
                  Rasterizer.drawSprite(StateManager.cachedSlots[!ClientActions.flagAlternate ? 0 : 1], 0, mask, component, y, x, flagX, flagY);
               }

               // A 3 by 3 rectangle one pixel up and left of the component centre.
               renderer.blendRect(3, -1, 3, -1 + (x + component.renderWidth / 2), -1 + (component.renderHeight / 2 + y), (byte)-119);
            }

            return;
         }

         // Fallback when no map layer can be drawn: the mask area is filled with 0xff000000, that
         // is -16777216.
         renderer.drawTexturedRow(-16777216, mask, x, y);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.E(").append(x).append(',').append(y).append(',').append(component != null ? "{...}" : "null").append(',').append(renderer != null ? "{...}" : "null").append(',').append(check).append(')').toString());
      }
   }

   /**
    * Stores cursor at slot index, growing actionCursors to index + 1 when needed; nothing changes
    * unless check is 1.
    */
   final void setActionCursor(int index, int check, int cursor) {
      int guard = client.unusedFlag;
      try {
         if(check != 1) {
            return;
         }

         // Growing from length 2 for index 4 gives length 5: slots 0 and 1 are copied, 2 and 3
         // become -1 and 4 takes cursor. A null array instead becomes fresh zeros below index.
         if(this.actionCursors == null || this.actionCursors.length <= index) {
            int[] resized = new int[index + 1];
            if(this.actionCursors != null) {
               int copyIndex = 0;
               if(guard != 0 || copyIndex < this.actionCursors.length) {
                  do {
                     resized[copyIndex] = this.actionCursors[copyIndex];
                     ++copyIndex;
                  } while(copyIndex < this.actionCursors.length);
               }

               int fillIndex = this.actionCursors.length;
               if(guard != 0 || fillIndex < index) {
                  do {
                     resized[fillIndex] = -1;
                     ++fillIndex;
                  } while(fillIndex < index);
               }
            }

            this.actionCursors = resized;
         }

         setActionCursorCalls++;
         this.actionCursors[index] = cursor;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.J(").append(index).append(',').append(check).append(',').append(cursor).append(')').toString());
      }
   }

   /**
    * Reads a count byte and then that many 4-byte ints, so at most 255 values; a count of 0
    * returns null, not an empty array.
    */
   private final int[] readIntArray(int check, ByteStream stream) {
      try {
         readIntArrayCalls++;
         int count = stream.readUnsignedByte(255);
         if(count == 0) {
            return null;
         }

         if(check != 15431) {
            this.modelDepth = -66;
         }

         int[] values = new int[count];
         for(int index = 0; index < count; ++index) {
            values[index] = stream.readInt(255);
         }

         return values;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.F(").append(check).append(',').append(stream != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Sets five static references to null; with check 58 nothing else happens.
    */
   public static void clearStatics(int check) {
      try {
         canvas = null;
         playerHeadPacket = null;
         CachedTile.actionLabels = null;
         tempPoint = null;
         tileCache = null;
         if(check == 58) {
            return;
         }

         drawMinimap(-14, -84, null, null, -43);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.M(").append(check).append(')').toString());
      }
   }

   /**
    * Returns a new child of the model cached under modelId in effectModelCache, built with flags
    * 1031 the first time, then applies the nonzero adjustments: rotationX to setAlpha, rotationY
    * to setWidth, rotationZ to setHeight and offsetY as a move. A model not yet in the archive
    * gives null without touching incomplete.
    */
   static final ToolkitModel getEffectModel(int orientation, int offsetY, byte check, SceneContext renderer, int modelId, ToolkitModel base, int rotationX, int rotationY, int scale, int rotationZ, int cycle) {
      try {
         getEffectModelCalls++;
         int remainder = -11 % ((58 - check) / 50);
         long key = modelId;
         ToolkitModel cached = (ToolkitModel)CachedTile.effectModelCache.getObject(key, 0);
         int flags = 1031;
         if(cached == null) {
            RawModel raw = SceneSettings.loadPalette(0, modelId, SpriteSequence.modelArchive, 18325);
            if(raw == null) {
               return null;
            }

            cached = renderer.createRenderer(raw, flags, ClanMessages.stateFlag, 64, 768);
            CachedTile.effectModelCache.insertAt(128, key, cached);
         }

         // Each call adjusts the model createChild returns, not the cached entry itself.
         ToolkitModel model = cached.createChild((byte)2, flags, true);
         if(rotationX != 0) {
            model.setAlpha(rotationX);
         }

         if(rotationY != 0) {
            model.setWidth(rotationY);
         }

         if(rotationZ != 0) {
            model.setHeight(rotationZ);
         }

         if(offsetY != 0) {
            model.moveTo(0, offsetY, 0);
         }

         return model;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.B(").append(orientation).append(',').append(offsetY).append(',').append(check).append(',').append(renderer != null ? "{...}" : "null").append(',').append(modelId).append(',').append(base != null ? "{...}" : "null").append(',').append(rotationX).append(',').append(rotationY).append(',').append(scale).append(',').append(rotationZ).append(',').append(cycle).append(')').toString());
      }
   }

   /**
    * Returns the renderer image for spriteId with this component's flips, outline and shadow,
    * built once per option set and kept in spriteCache. incomplete is cleared on entry and set
    * when the sprite frame is not loaded; a check of 33 or less returns null before the lookup.
    */
   final Bitmap getSprite(int check, SceneContext renderer) {
      try {
         CachedTile.incomplete = false;
         getSpriteCalls++;
         // the cache key combines the sprite id with its drawing options
         long key = ((!this.flipHorizontal ? 0L : 1L) << 2106937574) + ((this.spriteBlended ? 1L : 0L) << 1483013603) + this.spriteId - -((long)this.outlineThickness << -462724892) - (-((this.flipVertical ? 1L : 0L) << -1188237785) - ((long)this.shadowColor << -1688971096));
         if(check <= 33) {
            return null;
         }

         Bitmap sprite = (Bitmap)CachedTile.spriteCache.getObject(key, 0);
         if(sprite != null) {
            return sprite;
         }

         Sprite image = Sprite.loadFrameFromGroup(Widgets.spriteArchive, this.spriteId, 0);
         if(image == null) {
            CachedTile.incomplete = true;
            return null;
         }

         // Flips come first, so the outline and shadow added below follow the flipped image.
         if(this.flipHorizontal) {
            image.flipHorizontal();
         }

         if(this.flipVertical) {
            image.flipVertical();
         }

         // With guard at 0 one crop applies: outlineThickness when positive, else 1 for a shadow;
         // thickness 2 with a shadow crops by 2.
         expand: {
            if(this.outlineThickness > 0) {
               image.crop(this.outlineThickness);
               if(client.unusedFlag == 0) {
                  break expand;
               }
            }

            if(this.shadowColor != 0) {
               image.crop(1);
            }
         }

         // Thickness 1 adds colour 1, and thickness 2 or more also adds 16777215, in that order.
         if(this.outlineThickness >= 1) {
            image.addColor(1);
         }

         if(this.outlineThickness >= 2) {
            image.addColor(16777215);
         }

         if(this.shadowColor != 0) {
            // OR-ing 0xff000000 sets the top byte of the shadow colour whatever the decoded value
            // held there.
            image.bleedColor(this.shadowColor | 0xff000000);
         }

         Bitmap created = renderer.createImage(image, true);
         CachedTile.spriteCache.insertAt(128, key, created);
         return created;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.H(").append(check).append(',').append(renderer != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Returns the ComponentShape for shapeId with its style, size and variant, building it with
    * Definitions.createShape on a cache miss and storing it in PlayerAppearance.cache; shapeId -1,
    * or a check other than 805095472, gives null. Unlike the other asset getters it never touches
    * incomplete.
    */
   final ComponentShape getShape(int check) {
      try {
         getShapeCalls++;
         if(check != 805095472) {
            return null;
         }

         if(this.shapeId == -1) {
            return null;
         }

         // packs the four 16-bit shape values into one cache key
         long key = (long)this.shapeStyle << -1616840080 & 65535L << 805095472 | 65535L << -1287942368 & (long)this.shapeSize << 1299321952 | (this.shapeVariant & 0xffffL) << 727815760 | this.shapeId & 0xffffL;
         ComponentShape shape = (ComponentShape)PlayerAppearance.cache.getObject(key, 0);
         if(shape == null) {
            shape = Definitions.createShape(this.shapeStyle, this.shapeId, this.shapeSize, this.shapeVariant, 0);
            PlayerAppearance.cache.insertAt(128, key, shape);
         }

         return shape;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.D(").append(check).append(')').toString());
      }
   }

   /**
    * Returns the TextRenderer for fontId from ToolkitModel.fontCache, or builds one from the
    * font's sprite frames and its metrics; either part missing sets incomplete and returns null,
    * while fontId -1 returns null with incomplete false.
    */
   final TextRenderer getFont(SceneContext renderer, int check) {
      try {
         getFontCalls++;
         CachedTile.incomplete = false;
         if(check != 2) {
            // getShape(1) fails its own check at once and only counts the call.
            this.getShape(1);
         }

         if(this.fontId == -1) {
            return null;
         }

         TextRenderer font = (TextRenderer)ToolkitModel.fontCache.getObject((long)this.fontId, 0);
         if(font != null) {
            return font;
         }

         Sprite[] images = Sprite.loadAllFrames(Widgets.spriteArchive, this.fontId);
         if(images == null) {
            CachedTile.incomplete = true;
            return null;
         }

         FontMetrics metrics = FontMetricsLoader.load((byte)122, this.fontId, Widgets.fontArchive);
         if(metrics == null) {
            CachedTile.incomplete = true;
            return null;
         }

         TextRenderer created = renderer.createMesh(metrics, images, true);
         // With check 2 this is 2 ^ 0x82 = 0x80 = 128, the same first argument the other insertAt
         // calls here pass.
         ToolkitModel.fontCache.insertAt(check ^ 0x82, this.fontId, created);
         return created;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.K(").append(renderer != null ? "{...}" : "null").append(',').append(check).append(')').toString());
      }
   }

   /**
    * Builds and caches, under this component's id, a renderer mask with one horizontal run per row
    * taken from the opaque pixels of frame 0 of sprite spriteId. A missing frame returns null,
    * which makes drawMinimap draw nothing; incomplete is not set.
    */
   final LoginConnector getClipMask(byte check, SceneContext renderer) {
      int guard = client.unusedFlag;
      try {
         getClipMaskCalls++;
         LoginConnector mask = (LoginConnector)CachedTile.maskCache.getObject((long)this.id, 0);
         if(mask != null) {
            return mask;
         }

         Sprite image = Sprite.loadFrameFromGroup(Widgets.spriteArchive, this.spriteId, 0);
         if(image == null) {
            return null;
         }

         // The mask spans the frame's offsets and padding, so rows outside the pixel data keep
         // offset 0 and width 0.
         int width = image.padRight + (image.offsetX + image.width);
         int height = image.padBottom + (image.offsetY + image.height);
         // The two arrays are replaced before the check below and stay on this component after
         // createMask.
         this.maskLineOffsets = new int[height];
         this.maskLineWidths = new int[height];
         if(check != 80) {
            return null;
         }

         // Only the first opaque run of a row enters the mask: pixels 0 0 5 5 0 5 give start 2 and
         // end 4, so offset offsetX + 2 and width 2. A fully transparent row gives start 0 and end
         // 0, width 0.
         int row = 0;
         if(guard != 0 || row < image.height) {
            do {
               // first opaque pixel of the row
               int start = 0;
               int column = 0;
               if(guard != 0 || column < image.width) {
                  do {
                     if(image.pixels[image.width * row + column] != 0) {
                        start = column;
                        if(guard == 0) {
                           break;
                        }
                     }

                     ++column;
                  } while(column < image.width);
               }

               // first transparent pixel after it
               int end = image.width;
               int scan = start;
               if(guard != 0 || scan < image.width) {
                  do {
                     if(image.pixels[row * image.width + scan] == 0) {
                        end = scan;
                        if(guard == 0) {
                           break;
                        }
                     }

                     ++scan;
                  } while(scan < image.width);
               }

               // Rows are stored shifted down by offsetY to line up with the padded height.
               this.maskLineOffsets[image.offsetY + row] = image.offsetX + start;
               this.maskLineWidths[row - -image.offsetY] = -start + end;
               ++row;
            } while(row < image.height);
         }

         LoginConnector created = renderer.createMask(width, height, this.maskLineOffsets, this.maskLineWidths);
         CachedTile.maskCache.insertAt(128, this.id, created);
         return created;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.G(").append(check).append(',').append(renderer != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Fills this component from its encoded definition in one forward pass: header and geometry, a
    * block chosen by type, key bindings, options and cursors, drag and target settings, then
    * handler lists and trigger lists. Each read starts where the previous one stopped, so the
    * order of reads is the format. With check 1031, derived arguments such as check - 776 and
    * check ^ 0x4f8 both come to 255, the value the plain readUnsignedByte calls pass.
    */
   final void decode(ByteStream stream, int check) {
      int guard = client.unusedFlag;
      try {
         decodeCalls++;
         // One byte before the type is skipped unread.
         stream.position++;
         this.type = stream.readUnsignedByte(255);
         // A type byte of 0x85, for example, gives type 5 with a name string following.
         if((0x80 & this.type) != 0) {
            this.type &= 0x7f;
            this.componentName = stream.readString(95);
         }

         this.contentType = stream.readUnsignedShort(-104);
         this.baseX = stream.readShort((byte)-116);
         this.baseY = stream.readShort((byte)-116);
         this.baseWidth = stream.readUnsignedShort(-10);
         this.baseHeight = stream.readUnsignedShort(check ^ 0xfffffbea);
         this.widthMode = stream.readByte((byte)54);
         this.heightMode = stream.readByte((byte)54);
         this.xPositionMode = stream.readByte((byte)54);
         this.yPositionMode = stream.readByte((byte)54);
         // 65535 means no parent; otherwise a component with id 0x00120007 and stored parent 3
         // gets parentId 0x00120003.
         this.parentId = stream.readUnsignedShort(check ^ 0xfffffb84);
         if(this.parentId == 65535) {
            this.parentId = -1;
            if(guard != 0) {
               this.parentId += ~0xffff & this.id;
            }
         } else {
            // the parent takes the high bits of this component's id
            this.parentId += ~0xffff & this.id;
         }

         this.hidden = stream.readUnsignedByte(255) == 1;
         if(this.type == 0) {
            this.scrollWidth = stream.readUnsignedShort(-1);
            this.scrollHeight = stream.readUnsignedShort(-53);
            this.noClickThrough = stream.readUnsignedByte(255) == 1;
         }

         // The flags byte uses bit 0 for tiling and bit 1 for blending, so 3 sets both.
         if(this.type == 5) {
            this.spriteId = stream.readInt(check ^ 0x4f8);
            this.spriteRotation = stream.readUnsignedShort(-55);
            int spriteFlags = stream.readUnsignedByte(255);
            this.spriteTiled = (spriteFlags & 1) != 0;
            this.spriteBlended = (spriteFlags & 2) != 0;
            this.transparency = stream.readUnsignedByte(check - 776);
            this.outlineThickness = stream.readUnsignedByte(255);
            this.shadowColor = stream.readInt(255);
            this.flipHorizontal = stream.readUnsignedByte(255) == 1;
            this.flipVertical = stream.readUnsignedByte(check ^ 0x4f8) == 1;
            this.color = stream.readInt(check - 776);
         }

         // modelType is forced to 1 so getModel loads modelId directly; 65535 in modelId or the
         // animation id becomes -1.
         if(this.type == 6) {
            this.modelType = 1;
            this.modelId = stream.readUnsignedShort(check - 1049);
            if(this.modelId == 65535) {
               this.modelId = -1;
            }

            this.modelOffsetX = stream.readShort((byte)-116);
            this.modelOffsetY = stream.readShort((byte)-116);
            this.modelRotationX = stream.readUnsignedShort(-81);
            this.modelRotationY = stream.readUnsignedShort(-122);
            this.modelRotationZ = stream.readUnsignedShort(-92);
            this.modelZoom = stream.readUnsignedShort(-8);
            this.modelAnimationId = stream.readUnsignedShort(-10);
            if(this.modelAnimationId == 65535) {
               this.modelAnimationId = -1;
            }

            this.orthographic = stream.readUnsignedByte(255) == 1;
            this.modelDepth = (short)stream.readUnsignedShort(check ^ 0xfffffbe4);
            this.modelScale = (short)stream.readUnsignedShort(-17);
            this.modelAspectLocked = stream.readUnsignedByte(255) == 1;
            // The aspect values are present only for nonzero size modes, so the mode bytes read
            // earlier decide how many bytes follow here.
            if(this.widthMode != 0) {
               this.aspectWidth = stream.readUnsignedShort(check ^ 0xfffffbfb);
            }

            if(this.heightMode != 0) {
               this.aspectHeight = stream.readUnsignedShort(check ^ 0xfffffbfd);
            }
         }

         if(this.type == 4) {
            // 65535 marks no font and becomes -1, which getFont answers with null.
            this.fontId = stream.readUnsignedShort(-125);
            if(this.fontId == 65535) {
               this.fontId = -1;
            }

            this.text = stream.readString(check ^ 0x45c);
            this.lineHeight = stream.readUnsignedByte(check - 776);
            this.textAlignX = stream.readUnsignedByte(255);
            this.textAlignY = stream.readUnsignedByte(check - 776);
            this.textShadowed = stream.readUnsignedByte(255) == 1;
            this.color = stream.readInt(255);
         }

         if(this.type == 3) {
            this.color = stream.readInt(255);
            this.filled = stream.readUnsignedByte(255) == 1;
            this.transparency = stream.readUnsignedByte(255);
         }

         if(this.type == 9) {
            this.lineWidth = stream.readUnsignedByte(check - 776);
            this.color = stream.readInt(255);
            this.lineMirrored = stream.readUnsignedByte(255) == 1;
         }

         // Three bytes of flags, later combined with targetMask into location.
         int flags = stream.readMedium((byte)-93);
         // A zero byte ends the key list, so 0 here means no key bindings and the three key arrays
         // stay null.
         int keyEntry = stream.readUnsignedByte(255);
         if(keyEntry != 0) {
            this.keyModifiers = new byte[10];
            this.keyRepeatFlags = new byte[10];
            this.keyCodes = new int[10];

            do {
               // the high nibble picks the slot, the rest with the next byte is the key code
               int slot = -1 + (keyEntry >> 235630116);
               int code = (keyEntry << 1054986376 | stream.readUnsignedByte(255)) & 0xfff;
               // 4095, the all-ones 12-bit code, is stored as -1.
               if(code == 4095) {
                  this.keyCodes[slot] = -1;
                  if(guard != 0) {
                     this.keyCodes[slot] = code;
                  }
               } else {
                  this.keyCodes[slot] = code;
               }

               this.keyModifiers[slot] = stream.readByte((byte)54);
               if(this.keyModifiers[slot] != 0) {
                  this.hasKeyModifiers = true;
               }

               this.keyRepeatFlags[slot] = stream.readByte((byte)54);
               keyEntry = stream.readUnsignedByte(check - 776);
            } while(keyEntry != 0);
         }

         this.optionBase = stream.readString(58);
         int counts = stream.readUnsignedByte(255);
         // The low nibble counts actions and the high nibble cursors, since the shift reduces to
         // 4; 0x23 means 3 actions and 2 cursors.
         int actionCount = 0xf & counts;
         int cursorCount = counts >> 1842221572;
         if(actionCount > 0) {
            this.actions = new String[actionCount];

            for(int actionIndex = 0; actionIndex < actionCount; ++actionIndex) {
               this.actions[actionIndex] = stream.readString(117);
            }
         }

         if(cursorCount > 0) {
            // The first cursor entry sizes actionCursors to its slot index + 1 and fills the rest
            // with -1; a second entry has to name a slot inside that array.
            int cursorIndex = stream.readUnsignedByte(255);
            this.actionCursors = new int[cursorIndex + 1];

            for(int fillIndex = 0; fillIndex < this.actionCursors.length; ++fillIndex) {
               this.actionCursors[fillIndex] = -1;
            }

            this.actionCursors[cursorIndex] = stream.readUnsignedShort(-23);
         }

         if(cursorCount > 1) {
            int cursorIndex = stream.readUnsignedByte(255);
            this.actionCursors[cursorIndex] = stream.readUnsignedShort(-2);
         }

         this.targetVerb = stream.readString(check ^ 0x476);
         // An empty verb is stored as null.
         if(this.targetVerb.equals("")) {
            this.targetVerb = null;
         }

         if(check != 1031) {
            this.setAction(41, null, 126);
         }

         this.dragDeadZone = stream.readUnsignedByte(255);
         this.dragDeadTime = stream.readUnsignedByte(255);
         this.dragRenderMode = stream.readUnsignedByte(255);
         this.spellName = stream.readString(check - 917);
         int targetMask = -1;
         // Target data follows only when ClickFlags reports target flags; otherwise targetMask
         // stays -1 and both target cursors keep the constructor's -1.
         if(ClickFlags.getTargetFlags(flags, 124) != 0) {
            targetMask = stream.readUnsignedShort(-5);
            if(targetMask == 65535) {
               targetMask = -1;
            }

            this.targetCursor = stream.readUnsignedShort(-79);
            if(this.targetCursor == 65535) {
               this.targetCursor = -1;
            }

            this.targetReleaseCursor = stream.readUnsignedShort(-6);
            if(this.targetReleaseCursor == 65535) {
               this.targetReleaseCursor = -1;
            }
         }

         this.location = new MapLocation(flags, targetMask);
         // Twenty handler lists follow in this fixed order, each possibly null; moving one would
         // misread every list after it.
         this.loadHandler = this.readScript(stream, (byte)95);
         this.mouseOverHandler = this.readScript(stream, (byte)114);
         this.mouseLeaveHandler = this.readScript(stream, (byte)86);
         this.targetLeaveHandler = this.readScript(stream, (byte)109);
         this.targetEnterHandler = this.readScript(stream, (byte)96);
         this.varTransmitHandler = this.readScript(stream, (byte)118);
         this.inventoryTransmitHandler = this.readScript(stream, (byte)88);
         this.statTransmitHandler = this.readScript(stream, (byte)114);
         this.timerHandler = this.readScript(stream, (byte)108);
         this.optionHandler = this.readScript(stream, (byte)88);
         this.mouseRepeatHandler = this.readScript(stream, (byte)115);
         this.clickHandler = this.readScript(stream, (byte)125);
         this.clickRepeatHandler = this.readScript(stream, (byte)84);
         this.releaseHandler = this.readScript(stream, (byte)99);
         this.holdHandler = this.readScript(stream, (byte)114);
         this.dragHandler = this.readScript(stream, (byte)119);
         this.dragReleaseHandler = this.readScript(stream, (byte)119);
         this.scrollHandler = this.readScript(stream, (byte)112);
         this.clientVarHandler = this.readScript(stream, (byte)117);
         this.clientStringHandler = this.readScript(stream, (byte)110);
         // Each trigger list gets check + 14400 or check ^ 0x3840, both 15431 when check is 1031:
         // 1031 + 14400, and 0x407 ^ 0x3840 = 0x3c47.
         this.varTriggers = this.readIntArray(check + 14400, stream);
         this.inventoryTriggers = this.readIntArray(15431, stream);
         this.statTriggers = this.readIntArray(check + 14400, stream);
         this.clientVarTriggers = this.readIntArray(15431, stream);
         this.clientStringTriggers = this.readIntArray(check ^ 0x3840, stream);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.C(").append(stream != null ? "{...}" : "null").append(',').append(check).append(')').toString());
      }
   }

   /**
    * Sets actions[index] to action, growing the array to index + 1 when needed; new slots between
    * the old length and index stay null, so growing length 2 for index 4 leaves slots 2 and 3
    * null. action itself may be null.
    */
   final void setAction(int check, String action, int index) {
      int guard = client.unusedFlag;
      try {
         if(check != -1688971096) {
            getEffectModel(-70, -128, (byte)38, null, -46, null, 72, 36, 48, 31, 17);
         }

         if(this.actions == null || this.actions.length <= index) {
            String[] resized = new String[1 + index];
            if(this.actions != null) {
               int copyIndex = 0;
               if(guard != 0 || copyIndex < this.actions.length) {
                  do {
                     resized[copyIndex] = this.actions[copyIndex];
                     ++copyIndex;
                  } while(copyIndex < this.actions.length);
               }
            }

            this.actions = resized;
         }

         setActionCalls++;
         this.actions[index] = action;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.I(").append(check).append(',').append(action != null ? "{...}" : "null").append(',').append(index).append(')').toString());
      }
   }

   /**
    * Reads a handler list: a count byte, then per entry a type byte followed by a string for type
    * 1 or a 4-byte int, boxed as Integer, for type 0. A count of 0 returns null and leaves
    * hasScripts alone; any other entry type leaves that slot null and reads no value for it.
    */
   private final Object[] readScript(ByteStream stream, byte check) {
      int guard = client.unusedFlag;
      try {
         readScriptCalls++;
         int count = stream.readUnsignedByte(255);
         if(count == 0) {
            return null;
         }

         Object[] values = new Object[count];
         for(int index = 0; index < count; ++index) {
            // type 0 holds an int, type 1 a string
            int valueType = stream.readUnsignedByte(255);
            if(valueType == 1) {
               values[index] = stream.readString(66);
            }

            if(valueType == 0 || valueType == 1 && guard != 0) {
               values[index] = new Integer(stream.readInt(255));
            }
         }

         // Set for any non-empty list, so hasScripts stays true once a single handler exists.
         this.hasScripts = true;
         if(check < 76) {
            formatNumber(false, 93, 67);
         }

         return values;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("fh.A(").append(stream != null ? "{...}" : "null").append(',').append(check).append(')').toString());
      }
   }

   /**
    * Sets the state a component has before decode: many ids, cursors and parents at -1, modelType
    * 1, modelZoom 100, modelScale 3000, lineCount, lineWidth, itemColumns and zoomFactor 1, and
    * location MapLocation.empty.
    */
   public CachedTile() {
      this.rotationTick = 0;
      this.isDragging = false;
      this.widthMode = 0;
      this.modelOffsetX = 0;
      this.renderHeight = 0;
      this.renderX = 0;
      this.location = MapLocation.empty;
      this.scrollX = 0;
      this.targetCursor = -1;
      this.borderThickness = 2;
      this.isHovered = false;
      this.scrollY = 0;
      this.zoomFactor = 1;
      this.contentType = 0;
      this.textAlignX = 0;
      this.hasScripts = false;
      this.xPositionMode = 0;
      this.hasKeyModifiers = false;
      this.baseWidth = 0;
      this.scrollWidth = 0;
      this.spriteTiled = false;
      this.isActive = false;
      this.alphaOverride = 0;
      this.renderY = 0;
      this.id = -1;
      this.filled = false;
      this.highlightColor = 0;
      this.baseHeight = 0;
      this.shadowColor = 0;
      this.layoutX = 0;
      this.modelRotationZ = 0;
      this.dragParentId = -1;
      this.lastUpdateCycle = -1;
      this.optionBase = "";
      this.lineWidth = 1;
      this.itemColumns = 1;
      this.modelAspectLocked = false;
      this.color = 0;
      this.animationTick = 0;
      this.spriteBlended = false;
      this.scrollHeight = 0;
      this.lineHeight = 0;
      this.modelZoom = 100;
      this.lineMirrored = false;
      this.dragTarget = null;
      this.frameDelay = 0;
      this.modelOffsetY = 0;
      this.aspectWidth = 0;
      this.targetReleaseCursor = -1;
      this.heightMode = 0;
      this.spriteId = -1;
      this.text = "";
      this.noClickThrough = false;
      this.modelRotationY = 0;
      this.modelDepth = 0;
      this.layoutY = 0;
      this.lastAnimationId = -1;
      this.fontId = -1;
      this.animationFrame = 0;
      this.dragDeadTime = 0;
      this.modelRotationX = 0;
      this.spriteRotation = 0;
      this.modelArgument = -1;
      this.yPositionMode = 0;
      this.shapeId = -1;
      this.outlineThickness = 0;
      this.modelAnimationId = -1;
      this.hidden = false;
      this.orthographic = false;
      this.textShadowed = false;
      this.baseX = 0;
      this.selectedSlot = -1;
      this.framePosition = 0;
      this.updateCycle = 0;
      this.modelType = 1;
      this.transparency = 0;
      this.hoverChildIndex = -1;
      this.spellName = "";
      // Copies DragDefaults.mode at construction; a later change to that static does not reach
      // components already built.
      this.dragRenderMode = DragDefaults.mode;
      this.lineCount = 1;
      this.renderWidth = 0;
      this.modelScale = 3000;
      this.aspectHeight = 0;
      this.targetParentId = -1;
      this.textAlignY = 0;
      this.baseY = 0;
      this.itemId = -1;
   }

    // call counters, zeroed by ParamTable.resetState
    static int openClearCounter;
}
