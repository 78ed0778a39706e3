/**
 * Holds one item's definition, decoded from an opcode stream, and turns it into raw meshes, cached
 * render models and 36x32 inventory icons. decodeOpcodes feeds each opcode to readOpcode until a
 * zero byte. resolveVariant and buildRenderModel swap in another definition from modelCache when a
 * stack amount reaches one of up to ten thresholds. buildModel and buildModelFromSlot merge meshes
 * from the file archive, and checkModelsLoaded and isReady report whether those same files are
 * ready. renderIcon draws the render model into a pixel buffer, then adds outline rings, a shadow,
 * an overlay bitmap and stack-count text. copyFrom and copyOverrides fill this definition from two
 * others by assigning their array references, so those arrays end up shared.
 */
final class ItemDefinition {

   /**
    * Set together with spriteR by opcode 128; -1 until then.
    */
   int tagB;
   /**
    * Horizontal icon offset from opcode 7, read as 16 unsigned bits and sign-extended, so 65535
    * becomes -1.
    */
   int offsetX;
   /**
    * Second mesh file for buildModelFromSlot and isReady when alternate is true (opcode 26); -1
    * means none.
    */
   private int altSecondaryId;
   /**
    * Unsigned byte from opcode 128; buildRenderModel overwrites it with 111 when its guard is
    * below 75.
    */
   int spriteR;
   /**
    * Yaw from opcode 95; renderIcon negates it before applying it as the camera's Y rotation.
    */
   int yaw;
   /**
    * Base zoom distance for renderIcon (opcode 4, default 2000); a large icon uses 1.5 times it,
    * outline mode 2 uses 1.04 times it.
    */
   int scale;
   /**
    * Per-axis mesh scale where 128 means unscaled; any other value sets build flag 2 and triggers
    * a scale call.
    */
   private int scaleY;
   /**
    * Set to 1 by opcode 11 and always by copyOverrides; in text mode 2, renderIcon then draws the
    * count even when the stack size is 1.
    */
   int flagO;
   /**
    * Display name, read by opcode 2; the constructor sets the four-letter string "null", not a
    * null reference.
    */
   String name;
   /**
    * Angle from opcode 5, used as an index into the sine and cosine tables and as a rotation in
    * renderIcon.
    */
   int angle;
   int countY;
   int auxGb;
   int auxHb;
   int auxEb;
   /**
    * Integer from opcode 12, default 1; copyFrom zeroes it and copyOverrides takes it from the
    * data source.
    */
   int mode;
   /**
    * Set by opcode 98; when it is not -1, renderIcon builds its overlay bitmap from auxIb and
    * ignores auxEb.
    */
   int animIndex;
   int countD;
   int sizeL;
   int lightH;
   /**
    * Replacement definition ids for stack variants, slot n filled by opcode 100+n and paired with
    * thresholds[n].
    */
   int[] mappedIds;
   /**
    * Opcode 114's signed byte times five; added to the light constant when a renderer is created
    * (850 for world models, 768 for icons).
    */
   private int heightQ;
   private int altShiftZ;
   private int shiftY;
   private int shiftX;
   /**
    * Supplies the file archive, the render-model cache, the language id and variant loading; every
    * method that builds or copies through it needs it set first.
    */
   ItemLoader modelCache;
   /**
    * Low part of the key for this definition's entry in modelCache.secondaryCache; expandMask sets
    * it to 88 if called with a guard other than -2049.
    */
   int keyC;
   int groupJ;
   /**
    * Mesh used by buildRenderModel and renderIcon (opcode 1); copyFrom and copyOverrides take it
    * from the model source.
    */
   private int modelId;
   /**
    * First mesh for buildModel and checkModelsLoaded (opcode 90); -1 makes both report nothing to
    * load.
    */
   private int primaryModelId;
   int auxIb;
   /**
    * Colors to replace, read by opcode 40 together with recolorTargets, so both arrays always have
    * the same length.
    */
   private short[] recolorSources;
   private short[] recolorTargets;
   int lightG;
   /**
    * Optional per-pair palette indices from opcode 42; where an index exists, icon and render
    * paths use LayoutHelper.shortBuffer of it (masked to 0..255) instead of recolorTargets.
    */
   private byte[] colorIndices;
   int primaryId;
   int groupCount;
   private int altShiftX;
   /**
    * Signed byte from opcode 113, added to 64 when a renderer is created.
    */
   private int shiftOffset;
   private int altTertiaryId;
   private int tertiaryId;
   int offsetHeight;
   boolean forceFlag;
   private int scaleX;
   /**
    * Minimum stack amount for each mappedIds slot; a zero threshold marks an unused slot.
    */
   int[] thresholds;
   private int altPrimaryModelId;
   int altPrimaryId;
   /**
    * Z counterpart of scaleX and scaleY; starts at 128 here while the other two are set in the
    * constructor.
    */
   private int scaleZ = 128;
   /**
    * Five action labels from opcodes 30 to 34; the array must already exist when those opcodes
    * arrive.
    */
   String[] actions;
   /**
    * Five more labels from opcodes 35 to 39; copyFrom replaces the array with a fresh one of
    * length five.
    */
   String[] menuActions;
   private int secondaryKey;
   private int altSecondaryKey;
   private int altShiftY;
   /**
    * Keyed parameters from opcode 249: integer entries are ModelDef nodes, text entries are
    * ByteGrid nodes; decodeOpcodes drops the table unless told to keep it.
    */
   NodeTable lookupTable;
   private int shiftZ;
   private int secondaryId;
   boolean flipR;
   int[] extraIds;
   /**
    * Texture pairs from opcode 41, which reads each target before its source; both arrays share
    * one length.
    */
   private short[] textureSources;
   private short[] textureTargets;
   int rotation;


   /**
    * Returns the stack variant for amount, or this definition when there is none; an amount of 1
    * or less never switches.
    */
   final ItemDefinition resolveVariant(byte guard, int amount) {
      try {
         ++counterQ;
         if(this.mappedIds != null && amount > 1) {
            // picks the last variant whose threshold the amount reaches
            int variantId = -1;

            // All ten slots are scanned and later matches overwrite earlier ones, so the highest
            // reached slot wins: with thresholds {10, 100, 0, ...} an amount of 150 picks
            // mappedIds[1] and an amount of 50 picks mappedIds[0].
            for (int index = 0; index < 10; index++) {
                if (amount >= this.thresholds[index] && this.thresholds[index] != 0) {
                    variantId = this.mappedIds[index];
                }
            }

            if (variantId != -1) {
                // The loaded variant is returned as is, without resolving its own thresholds.
                return this.modelCache.loadLocation(50, variantId);
            }
         }

         // A guard below 68 overwrites secondaryId, which changes the second mesh
         // buildModelFromSlot merges.
         if(guard < 68) {
            this.secondaryId = 123;
         }

         return this;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.J(" + guard + ',' + amount + ')');
      }
   }

   /**
    * Draws the shadow in place, from the last row and column back towards the first.
    */
   private final void fillHoles(int color, int[] pixels, int guard) {
      try {
         // paints a one-pixel shadow below and right of every drawn pixel
         for (int row = 31; row > 0; row--) {
            int rowStart = 36 * row;
            for (int column = 35; column > 0; column--) {
               // Index-37 is one row up and one column left in the 36-wide buffer: a drawn pixel
               // at row 2, column 3 (index 75) shades row 3, column 4 (index 112).
               if (pixels[rowStart + column] == 0 && pixels[rowStart + column - 37] != 0) {
                  pixels[rowStart + column] = color;
               }
            }
         }

         ++counterW;
         // renderIcon passes 0, so it only gets the shadow pass.
         if(guard != 0) {
            this.decodeOpcodes(true, null);
         }

      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.R(" + color + ',' + (pixels != null?"{...}":"null") + ',' + guard + ')');
      }
   }


   /**
    * Looks up an integer parameter by key in lookupTable, falling back to defaultValue when there
    * is no table or no entry.
    */
   final int getIntParam(int guard, int key, int defaultValue) {
      try {
         ++counterK;
         // Any guard other than -30283 overwrites groupCount with 33.
         if(guard != -30283) {
            this.groupCount = 33;
         }

         if(this.lookupTable == null) {
            return defaultValue;
         } else {
            // With the expected guard of -30283, the XOR gives 23576, the same value
            // getStringParam passes to get; the entry under key must be an integer node for the
            // cast to succeed.
            ModelDef entry = (ModelDef)this.lookupTable.get((long)key, guard ^ 0xffffd5ad);
            return entry == null?defaultValue:entry.value;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.N(" + guard + ',' + key + ',' + defaultValue + ')');
      }
   }


   /**
    * Builds a raw mesh from primaryModelId and secondaryKey, or from their alternate pair when
    * alternate is true, then applies the recolor and texture pairs.
    */
   final RawModel buildModel(boolean alternate, byte guard) {
      int unusedFlag = client.unusedFlag;
      try {
         ++counterD;
         int primary = this.primaryModelId;
         int secondary = this.secondaryKey;
         if(alternate) {
            secondary = this.altSecondaryKey;
            primary = this.altPrimaryModelId;
         }

         // Only -124 is accepted; the load below then passes -124 + 18449 = 18325, the same value
         // the other loads use.
         if(guard != -124) {
            return null;
         }

         // No primary mesh means there is nothing to build, which checkModelsLoaded reports as
         // ready.
         if(primary == -1) {
            return null;
         } else {
            RawModel model = SceneSettings.loadPalette(0, primary, this.modelCache.fileArchive, guard + 18449);
            if(secondary != -1) {
               RawModel secondModel = SceneSettings.loadPalette(0, secondary, this.modelCache.fileArchive, 18325);
               RawModel[] parts = new RawModel[]{model, secondModel};
               // Both parts go into one new mesh, so later recolors affect the merged result.
               model = new RawModel(parts, 2);
            }

            if(this.recolorSources != null) {
               int index = 0;
               // while the flag is set the first bounds check is skipped
               boolean skipCheck = unusedFlag != 0;
               while (skipCheck || index < this.recolorSources.length) {
                   skipCheck = false;
                   // This mesh API takes the replacement color first and the color being replaced
                   // last, the reverse of the render-model recolor.
                   model.recolor(this.recolorTargets[index], true, this.recolorSources[index]);
                   index++;
               }
            }

            if(this.textureTargets != null) {
               int index = 0;
               boolean skipCheck = unusedFlag != 0;
               while (skipCheck || index < this.textureTargets.length) {
                   skipCheck = false;
                   model.retexture(this.textureSources[index], this.textureTargets[index], (byte)86);
                   index++;
               }
            }

            return model;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.F(" + alternate + ',' + guard + ')');
      }
   }


   /**
    * Counts the call; a guard of 118 or less also overwrites lightG with 111.
    */
   final void touch(int guard) {
      try {
         if(guard <= 118) {
            this.lightG = 111;
         }

         ++counterV;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.K(" + guard + ')');
      }
   }


   /**
    * Drops the shared action layout and holder, but only for a guard of -77; getStringParam passes
    * -78 and resetState passes -97, so their calls return without clearing anything.
    */
   public static void clearSharedState(byte guard) {
      try {
         if(guard != -77) {
            return;
         }

         sharedActions = null;
         sharedHolder = null;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.G(" + guard + ')');
      }
   }

   /**
    * Returns a render model for this definition in the given scene context, reusing or rebuilding
    * the entry in modelCache.secondaryCache and then applying the animation frames.
    */
   final ToolkitModel buildRenderModel(int amount, int flags, int cycle, SceneContext context, byte guard, int firstFrame, int secondFrame, Animation animation, PlayerAppearance appearance) {
      int unusedFlag = client.unusedFlag;
      try {
         if(guard < 75) {
            this.spriteR = 111;
         }

         ++counterP;
         // A variant is rendered with an amount of 1, so the recursive call cannot switch variants
         // again.
         if(this.mappedIds != null && amount > 1) {
            int variantId = -1;

            for(int index = 0; index < 10; ++index) {
               if (this.thresholds[index] <= amount && this.thresholds[index] != 0) {
                  variantId = this.mappedIds[index];
               }
            }

            if(variantId != -1) {
               return this.modelCache.loadLocation(50, variantId).buildRenderModel(1, flags, cycle, context, (byte)113, firstFrame, secondFrame, animation, appearance);
            }
         }

         int combinedFlags = flags;
         if(animation != null) {
            // The animation's needed flags are added, so a cached model built for them can be
            // animated without a rebuild.
            combinedFlags = flags | animation.getRequiredFlags(28432, secondFrame, true, firstFrame);
         }

         ToolkitModel model;
         // The cache is shared with other callers, so each lookup and insert is done while holding
         // its lock.
         synchronized(this.modelCache.secondaryCache) {
            model = (ToolkitModel)this.modelCache.secondaryCache.getObject((long)(context.id << -443302499 | this.keyC), 0);
         }

         // A cached model is rebuilt when filterFlags reports capabilities it lacks; the new flags
         // then include both the old and the new needs, so the rebuilt entry still serves earlier
         // callers.
         if(model == null || context.filterFlags(model.getFlags(), combinedFlags) != 0) {
            if(model != null) {
               combinedFlags = context.combineFlags(combinedFlags, model.getFlags());
            }

            // Build bits are added for what the mesh changes below: 16384 for retexturing, 8192
            // for recoloring (including player colors), and 1, 2 and 4 for each axis scaled away
            // from 128.
            int buildFlags = combinedFlags;
            if(this.textureTargets != null) {
               buildFlags |= 16384;
            }

            if(null != this.recolorSources || null != appearance) {
               buildFlags |= 8192;
            }

            if(this.scaleX != 128) {
               buildFlags |= 1;
            }

            if(this.scaleY != 128) {
               buildFlags |= 2;
            }

            if(this.scaleZ != 128) {
               buildFlags |= 4;
            }

            // The raw mesh may not be loaded yet; null is returned without caching, so a later
            // call tries again.
            RawModel mesh = SceneSettings.loadPalette(0, this.modelId, this.modelCache.fileArchive, 18325);
            if(null == mesh) {
               return null;
            }

            model = context.createRenderer(mesh, buildFlags, this.modelCache.focusLevel, this.shiftOffset + 64, 850 + this.heightQ);
            if(this.scaleX != 128 || this.scaleY != 128 || this.scaleZ != 128) {
               model.scale(this.scaleX, this.scaleY, this.scaleZ);
            }

            if(this.recolorSources != null) {
               int index = 0;
               boolean skipCheck = unusedFlag != 0;
               while (skipCheck || index < this.recolorSources.length) {
                   skipCheck = false;
                   // A pair without a palette index falls back to its recolorTargets value; for
                   // example, with three pairs and two indices, pair 2 uses recolorTargets[2].
                   if(null == this.colorIndices || this.colorIndices.length <= index) {
                       model.recolor(this.recolorSources[index], this.recolorTargets[index]);
                       if (unusedFlag != 0) {
                           model.recolor(this.recolorSources[index], LayoutHelper.shortBuffer[255 & this.colorIndices[index]]);
                       }
                   } else {
                       model.recolor(this.recolorSources[index], LayoutHelper.shortBuffer[255 & this.colorIndices[index]]);
                   }

                   ++index;
               }
            }

            if(null != this.textureTargets) {
               int index = 0;
               boolean skipCheck = unusedFlag != 0;
               while (skipCheck || index < this.textureTargets.length) {
                   skipCheck = false;
                   model.retexture(this.textureTargets[index], this.textureSources[index]);
                   ++index;
               }
            }

            if(appearance != null) {
               // Each of the five appearance slots picks a frame index and, when that index fits
               // the table, swaps one primary and one secondary base color for that frame's color.
               for(int index = 0; index < 5; ++index) {
                   if (appearance.frameIndices[index] < PrimaryColors.targets[index].length) {
                       model.recolor(ModelCache3.shortBuffer[index], PrimaryColors.targets[index][appearance.frameIndices[index]]);
                   }

                   if(appearance.frameIndices[index] < SecondaryColors.targets[index].length) {
                      model.recolor(LoadingScreen.palette[index], SecondaryColors.targets[index][appearance.frameIndices[index]]);
                   }
               }
            }

            // The cache entry stores the full flags it was built with, which the filterFlags test
            // above compares on the next call.
            model.setFlags(combinedFlags);
            synchronized(this.modelCache.secondaryCache) {
               this.modelCache.secondaryCache.insertAt(128, context.id << 223640381 | this.keyC, model);
            }
         }

         if(animation != null) {
            // Animation works on the cached model using the combined flags; the result then gets
            // the caller's own flags.
            model = animation.animate(model, firstFrame, secondFrame, combinedFlags, (byte)120, cycle);
         }

         model.setFlags(flags);
         return model;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.C(" + amount + ',' + flags + ',' + cycle + ',' + (context != null?"{...}":"null") + ',' + guard + ',' + firstFrame + ',' + secondFrame + ',' + (animation != null?"{...}":"null") + ',' + (appearance != null?"{...}":"null") + ')');
      }
   }

   /**
    * Returns a new 36x32 buffer in which each empty pixel next to a drawn one (left, above, right
    * or below) takes the given color.
    */
   private final int[] expandMask(int color, int[] source, int guard) {
      try {
         ++counterN;
         // paints every empty pixel that touches a drawn one
         int[] result = new int[1152];
         int index = 0;

         for (int row = 0; row < 32; row++) {
            for (int column = 0; column < 36; column++) {
                int value = source[index];
                if(value == 0) {
                    // Edge tests keep every neighbor read inside the buffer: column 0 has no left
                    // neighbor, row 31 has no row below.
                    if(column > 0 && source[index - 1] != 0) {
                        value = color;
                    } else if (row > 0 && source[index - 36] != 0) {
                        value = color;
                    } else if(column < 35 && 0 != source[index + 1]) {
                        value = color;
                    } else if(row < 31 && source[index + 36] != 0) {
                        value = color;
                    }
                }

                result[index++] = value;
            }
         }

         // renderIcon passes -2049; any other guard changes keyC and so the render cache key.
         if (guard != -2049) {
             this.keyC = 88;
         }

         return result;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.Q(" + color + ',' + (source != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   /**
    * Reads one opcode's payload from buffer into the matching fields; an opcode with no case reads
    * nothing.
    */
   private final void readOpcode(int opcode, ByteStream buffer, int guard) {
      int unusedFlag = client.unusedFlag;
      try {
         // decodeOpcodes passes -90, which skips this call.
         if(guard > -67) {
            this.expandMask(74, null, 95);
         }

         // while the flag is set, the cases from 249 on fall through into the next one
         switch (opcode) {
         case 1:
            this.modelId = buffer.readUnsignedShort(-117);
            break;
         case 4:
            this.scale = buffer.readUnsignedShort(-26);
            break;
         case 8:
            this.offsetHeight = buffer.readUnsignedShort(-31);
            // Sign-extends the 16-bit value: 65535 becomes -1, 32767 stays as it is.
            if (this.offsetHeight > 32767) {
                this.offsetHeight -= 65536;
            }
            break;
         case 11:
            this.flagO = 1;
            break;
         case 16:
            this.forceFlag = true;
            break;
         case 23:
            this.primaryId = buffer.readUnsignedShort(-115);
            break;
         case 24:
            this.secondaryId = buffer.readUnsignedShort(-54);
            break;
         case 26:
            this.altSecondaryId = buffer.readUnsignedShort(-87);
            break;
         case 42: {
            // The count is one unsigned byte, so at most 255 palette indices.
            int count = buffer.readUnsignedByte(255);
            this.colorIndices = new byte[count];

            int index = 0;
            boolean skipCheck = unusedFlag != 0;
            while (skipCheck || index < count) {
                skipCheck = false;
                this.colorIndices[index] = buffer.readByte((byte) 54);
                index++;
            }
            break;
         }
         case 91:
            this.altPrimaryModelId = buffer.readUnsignedShort(-123);
            break;
         case 95:
            this.yaw = buffer.readUnsignedShort(-40);
            break;
         case 96:
            this.countD = buffer.readUnsignedByte(255);
            break;
         case 97:
            this.auxIb = buffer.readUnsignedShort(-124);
            break;
         case 100:
         case 101:
         case 102:
         case 103:
         case 104:
         case 105:
         case 106:
         case 107:
         case 108:
         case 109:
            // The first opcode in 100..109 allocates both arrays at ten slots, which
            // resolveVariant and buildRenderModel rely on when they scan ten entries.
            if (this.mappedIds == null) {
                this.thresholds = new int[10];
                this.mappedIds = new int[10];
            }

            // The slot is the opcode minus 100, so opcode 103 fills slot 3 with an id followed by
            // its threshold.
            this.mappedIds[opcode - 100] = buffer.readUnsignedShort(-81);
            this.thresholds[opcode - 100] = buffer.readUnsignedShort(-36);
            break;
         case 113:
            this.shiftOffset = buffer.readByte((byte)54);
            break;
         case 115:
            this.groupJ = buffer.readUnsignedByte(255);
            break;
         case 122:
            this.auxEb = buffer.readUnsignedShort(-67);
            break;
         case 125:
            this.shiftX = buffer.readByte((byte)54);
            this.shiftY = buffer.readByte((byte)54);
            this.shiftZ = buffer.readByte((byte)54);
            break;
         case 126:
            this.altShiftX = buffer.readByte((byte)54);
            this.altShiftY = buffer.readByte((byte)54);
            this.altShiftZ = buffer.readByte((byte)54);
            break;
         case 128:
            this.spriteR = buffer.readUnsignedByte(255);
            this.tagB = buffer.readUnsignedShort(-126);
            break;
         case 129:
            this.countY = buffer.readUnsignedByte(255);
            this.sizeL = buffer.readUnsignedShort(-72);
            break;
         case 130:
            this.auxHb = buffer.readUnsignedByte(255);
            this.auxGb = buffer.readUnsignedShort(-8);
            break;
         case 132: {
            int count = buffer.readUnsignedByte(255);
            this.extraIds = new int[count];

            int index = 0;
            boolean skipCheck = unusedFlag != 0;
            while (skipCheck || index < count) {
                skipCheck = false;
                this.extraIds[index] = buffer.readUnsignedShort(-4);
                index++;
            }
            break;
         }
         case 249: {
            int count = buffer.readUnsignedByte(255);
            // A second opcode 249 adds to the existing table rather than replacing it; its
            // capacity comes from the first count through BitMath.smearBits.
            if(this.lookupTable == null) {
               int capacity = BitMath.smearBits(40, count);
               this.lookupTable = new NodeTable(capacity);
            }

            int index = 0;
            boolean skipCheck = unusedFlag != 0;
            while (skipCheck || index < count) {
               skipCheck = false;
               // A flag byte of 1 marks a text value; each entry then has a 24-bit key and either
               // a string or a 32-bit integer.
               boolean isString = buffer.readUnsignedByte(255) == 1;
               int key = buffer.readMedium((byte)-115);
               Node node;
               if(!isString) {
                  node = new ModelDef(buffer.readInt(255));
                  if (unusedFlag != 0) {
                     node = new ByteGrid(buffer.readString(61));
                  }
               } else {
                  node = new ByteGrid(buffer.readString(61));
               }

               this.lookupTable.put(38, node, key);
               index++;
            }

            if (unusedFlag == 0) {
               break;
            }
         }
         case 127:
            this.groupCount = buffer.readUnsignedByte(255);
            this.lightG = buffer.readUnsignedShort(-19);
            if (unusedFlag == 0) {
               break;
            }
         case 121:
            this.lightH = buffer.readUnsignedShort(-34);
            if (unusedFlag == 0) {
               break;
            }
         case 114:
            // The signed byte is multiplied by five, so a stored -3 gives -15.
            this.heightQ = buffer.readByte((byte)54) * 5;
            if (unusedFlag == 0) {
               break;
            }
         case 112:
            this.scaleZ = buffer.readUnsignedShort(-74);
            if (unusedFlag == 0) {
               break;
            }
         case 111:
            this.scaleY = buffer.readUnsignedShort(-37);
            if (unusedFlag == 0) {
               break;
            }
         case 110:
            this.scaleX = buffer.readUnsignedShort(-62);
            if (unusedFlag == 0) {
               break;
            }
         case 98:
            this.animIndex = buffer.readUnsignedShort(-58);
            if (unusedFlag == 0) {
               break;
            }
         case 93:
            this.altSecondaryKey = buffer.readUnsignedShort(-31);
            if (unusedFlag == 0) {
               break;
            }
         case 92:
            this.secondaryKey = buffer.readUnsignedShort(-72);
            if (unusedFlag == 0) {
               break;
            }
         case 90:
            this.primaryModelId = buffer.readUnsignedShort(-92);
            if (unusedFlag == 0) {
               break;
            }
         case 79:
            this.altTertiaryId = buffer.readUnsignedShort(-32);
            if (unusedFlag == 0) {
               break;
            }
         case 78:
            this.tertiaryId = buffer.readUnsignedShort(-100);
            if (unusedFlag == 0) {
               break;
            }
         case 65:
            this.flipR = true;
            if (unusedFlag == 0) {
               break;
            }
         case 41: {
            int count = buffer.readUnsignedByte(255);
            this.textureSources = new short[count];
            this.textureTargets = new short[count];

            int index = 0;
            boolean skipCheck = unusedFlag != 0;
            while (skipCheck || index < count) {
               skipCheck = false;
               // Each texture pair is stored target first, the reverse of the recolor pairs below.
               this.textureTargets[index] = (short)buffer.readUnsignedShort(-64);
               this.textureSources[index] = (short)buffer.readUnsignedShort(-102);
               ++index;
            }

            if (unusedFlag == 0) {
               break;
            }
         }
         case 40: {
            int count = buffer.readUnsignedByte(255);
            this.recolorSources = new short[count];
            this.recolorTargets = new short[count];

            int index = 0;
            boolean skipCheck = unusedFlag != 0;
            while (skipCheck || index < count) {
                skipCheck = false;
                // Each recolor pair is stored source first, then target.
                this.recolorSources[index] = (short)buffer.readUnsignedShort(-3);
                this.recolorTargets[index] = (short)buffer.readUnsignedShort(-123);
                index++;
            }

            if (unusedFlag == 0) {
               break;
            }
         }
         case 35:
         case 36:
         case 37:
         case 38:
         case 39:
            // Opcodes 35 to 39 fill menu action slots 0 to 4; menuActions must already be
            // allocated.
            this.menuActions[opcode - 35] = buffer.readString(62);
            if (unusedFlag == 0) {
               break;
            }
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
            // Opcodes 30 to 34 fill slots 0 to 4; a label equal (ignoring case) to the
            // hidden-action text for this language is stored as null.
            this.actions[opcode - 30] = buffer.readString(59);
            if (!this.actions[opcode - 30].equalsIgnoreCase(ItemDefinition.hiddenAction.get((byte) 114, this.modelCache.ownerId))) {
                break;
            }

            this.actions[-30 + opcode] = null;
            if (unusedFlag == 0) {
               break;
            }
         case 25:
            this.altPrimaryId = buffer.readUnsignedShort(-125);
            if (unusedFlag == 0) {
               break;
            }
         case 12:
            this.mode = buffer.readInt(255);
            if (unusedFlag == 0) {
               break;
            }
         case 7:
            this.offsetX = buffer.readUnsignedShort(-86);
            // Values up to 32767 are kept; larger ones are sign-extended, so 40000 becomes -25536.
            if (this.offsetX <= 32767) {
               break;
            }

            this.offsetX -= 65536;
            if (unusedFlag == 0) {
               break;
            }
         case 6:
            this.rotation = buffer.readUnsignedShort(-95);
            if (unusedFlag == 0) {
               break;
            }
         case 5:
            this.angle = buffer.readUnsignedShort(-11);
            if (unusedFlag == 0) {
               break;
            }
         case 2:
            this.name = buffer.readString(79);
            break;
         default:
            break;
         }

         ++counterAb;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.I(" + opcode + ',' + (buffer != null?"{...}":"null") + ',' + guard + ')');
      }

   }

   /**
    * Reads opcodes until a zero byte, handing each to readOpcode; when keepParams is false the
    * parameter table is dropped afterwards.
    */
   final void decodeOpcodes(boolean keepParams, ByteStream buffer) {
      int unusedFlag = client.unusedFlag;
      try {
         do {
             int opcode = buffer.readUnsignedByte(255);
             if (opcode == 0) {
                 break;
             }

             // While client.unusedFlag is set, the loop ends after one opcode.
             this.readOpcode(opcode, buffer, -90);
         } while (unusedFlag == 0);

         ++counterF;
         if(!keepParams) {
            this.lookupTable = null;
         }

      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.B(" + keepParams + ',' + (buffer != null?"{...}":"null") + ')');
      }
   }

   /**
    * Reports whether the archive files for buildModel's meshes are ready, using the same normal or
    * alternate pair.
    */
   final boolean checkModelsLoaded(boolean alternate, int guard) {
      try {
         ++counterE;
         int primary = this.primaryModelId;
         // A guard below 46 calls resolveVariant and discards its result.
         if(guard < 46) {
            this.resolveVariant((byte)-110, 65);
         }

         int secondary = this.secondaryKey;
         if(alternate) {
            secondary = this.altSecondaryKey;
            primary = this.altPrimaryModelId;
         }

         // With no primary mesh there is nothing to wait for, so true is returned.
         if(primary == -1) {
            return true;
         } else {
            boolean ready = true;
            if(!this.modelCache.fileArchive.isFileReady(primary, 0, -30600)) {
               ready = false;
            }

            // Both checks run, and either missing file makes the result false.
            if(secondary != -1 && !this.modelCache.fileArchive.isFileReady(secondary, 0, -30600)) {
               ready = false;
            }

            return ready;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.S(" + alternate + ',' + guard + ')');
      }
   }

   /**
    * Builds a raw mesh from up to three files (primaryId, secondaryId and tertiaryId, or the
    * alternate set), shifts it, and applies the recolor and texture pairs.
    */
   final RawModel buildModelFromSlot(byte guard, boolean alternate) {
      int unusedFlag = client.unusedFlag;
      try {
         ++counterA;
         int primary = this.primaryId;
         int secondary = this.secondaryId;
         int tertiary = this.tertiaryId;
         if(alternate) {
            secondary = this.altSecondaryId;
            primary = this.altPrimaryId;
            tertiary = this.altTertiaryId;
         }

         if (primary == -1) {
             return null;
         }
         RawModel model = SceneSettings.loadPalette(0, primary, this.modelCache.fileArchive, 18325);
         // The third part is used only when there is a second one; with two parts the merged mesh
         // has two, with three parts it has three.
         if(secondary != -1) {
            RawModel secondModel = SceneSettings.loadPalette(0, secondary, this.modelCache.fileArchive, 18325);
            if(tertiary != -1) {
               RawModel thirdModel = SceneSettings.loadPalette(0, tertiary, this.modelCache.fileArchive, 18325);
               RawModel[] parts = new RawModel[]{model, secondModel, thirdModel};
               model = new RawModel(parts, 3);
            }

            if(tertiary == -1 || unusedFlag != 0) {
               RawModel[] parts = new RawModel[]{model, secondModel};
               model = new RawModel(parts, 2);
            }
         }

         if(model == null) {
            return null;
         } else {
            // Opcode 125 gives the shift for the normal meshes and opcode 126 the shift for the
            // alternate ones; a zero shift skips translate.
            if(!alternate && (this.shiftX != 0 || this.shiftY != 0 || this.shiftZ != 0)) {
               model.translate((byte)113, this.shiftX, this.shiftY, this.shiftZ);
            }

            if(alternate && (this.altShiftX != 0 || this.altShiftY != 0 || this.altShiftZ != 0)) {
               model.translate((byte)105, this.altShiftX, this.altShiftY, this.altShiftZ);
            }

            if(guard < 91) {
               this.copyOverrides(null, null, (byte)-98);
            }

            if(this.recolorSources != null) {
               int index = 0;
               boolean skipCheck = unusedFlag != 0;
               while (skipCheck || index < this.recolorSources.length) {
                  skipCheck = false;
                  model.recolor(this.recolorTargets[index], true, this.recolorSources[index]);
                  ++index;
               }
            }

            if(this.textureTargets != null) {
               int index = 0;
               boolean skipCheck = unusedFlag != 0;
               while (skipCheck || index < this.textureTargets.length) {
                  skipCheck = false;
                  model.retexture(this.textureSources[index], this.textureTargets[index], (byte)86);
                  ++index;
               }
            }

            return model;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.D(" + guard + ',' + alternate + ')');
      }
   }


   /**
    * Reports whether all files buildModelFromSlot would load are ready; no primary id counts as
    * ready.
    */
   final boolean isReady(byte guard, boolean alternate) {
      try {
         ++counterB;
         int primary = this.primaryId;
         int secondary = this.secondaryId;
         int tertiary = this.tertiaryId;
         if(alternate) {
            secondary = this.altSecondaryId;
            tertiary = this.altTertiaryId;
            primary = this.altPrimaryId;
         }

         if(primary == -1) {
            return true;
         } else {
            boolean ready = true;
            if(!this.modelCache.fileArchive.isFileReady(primary, 0, -30600)) {
               ready = false;
            }

            if(secondary != -1 && !this.modelCache.fileArchive.isFileReady(secondary, 0, -30600)) {
               ready = false;
            }

            // Callers must pass -92 or less; a larger guard returns false before the third file is
            // checked.
            if(guard > -92) {
               return false;
            }

            if(tertiary != -1 && !this.modelCache.fileArchive.isFileReady(tertiary, 0, -30600)) {
               ready = false;
            }

            return ready;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.H(" + guard + ',' + alternate + ')');
      }
   }

   /**
    * Looks up a text parameter by key, returning defaultValue when there is no table or no entry;
    * the entry under key must be a text node for the cast.
    */
   final String getStringParam(int key, byte guard, String defaultValue) {
      try {
         ++counterCb;
         if(null == this.lookupTable) {
            return defaultValue;
         }

         // A guard of -120 or more calls clearSharedState with -78, which returns without
         // clearing.
         if(guard >= -120) {
            clearSharedState((byte)-78);
         }

         ByteGrid entry = (ByteGrid)this.lookupTable.get((long)key, 23576);
         return null == entry?defaultValue:entry.text;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.O(" + key + ',' + guard + ',' + (defaultValue != null?"{...}":"null") + ')');
      }
   }

   /**
    * Formats a stack amount with a color tag: below 100000 it is shown in full in yellow, below
    * 10000000 in thousands in white, otherwise in millions in green.
    */
   private final String formatStackValue(int value, int guard) {
      try {
         ++counterFormat;
         if(value < 100000) {
            return "<col=ffff00>" + value + "</col>";
         }

         // renderIcon passes 1000000, which skips this lookup.
         if(guard != 1000000) {
            this.getStringParam(-117, (byte)-17, null);
         }

         // Integer division truncates: 2500000 shows as 2500 plus the language's short label, and
         // 12345678 as 12 plus the millions label.
         if(value < 10000000) {
            return "<col=ffffff>" + value / 1000 + StaticObject.shortLabels.get((byte)-98, this.modelCache.ownerId) + "</col>";
         }

         return "<col=00ff80>" + value / 1000000 + Actor.fontRef.get((byte)120, this.modelCache.ownerId) + "</col>";
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.M(" + value + ',' + guard + ')');
      }
   }

   /**
    * Draws this item into a 36x32 pixel array for the inventory, or returns null when the mesh,
    * model or overlay is not ready yet, so the caller can try again.
    */
   final int[] renderIcon(boolean large, SceneContext context, byte guard, int stackSize, TextRenderer font, int shadowColor, SceneContext overlayContext, int textMode, int outline, PlayerAppearance appearance) {
      int unusedFlag = client.unusedFlag;
      try {
         ++counterNb;
         RawModel mesh = SceneSettings.loadPalette(0, this.modelId, this.modelCache.fileArchive, 18325);
         if(null == mesh) {
            return null;
         }

         if(this.recolorSources != null) {
            int index = 0;
            boolean skipCheck = unusedFlag != 0;
            while (skipCheck || index < this.recolorSources.length) {
               skipCheck = false;
               if(this.colorIndices != null && index < this.colorIndices.length) {
                  // Icon meshes use the palette entry for a pair when colorIndices covers it, and
                  // recolorTargets otherwise.
                  mesh.recolor(LayoutHelper.shortBuffer[this.colorIndices[index] & 255], true, this.recolorSources[index]);
                  if (unusedFlag != 0) {
                     mesh.recolor(this.recolorTargets[index], true, this.recolorSources[index]);
                  }
               } else {
                  mesh.recolor(this.recolorTargets[index], true, this.recolorSources[index]);
               }
               ++index;
            }
         }

         if(this.textureTargets != null) {
            int index = 0;
            boolean skipCheck = unusedFlag != 0;
            while (skipCheck || index < this.textureTargets.length) {
               skipCheck = false;
               mesh.retexture(this.textureSources[index], this.textureTargets[index], (byte)86);
               ++index;
            }
         }

         if(null != appearance) {
            // Each of the five appearance slots swaps one primary and one secondary base color for
            // the color at that slot's frame index, when the index fits the table.
            for(int index = 0; index < 5; index++) {
               if (PrimaryColors.targets[index].length > appearance.frameIndices[index]) {
                  mesh.recolor(PrimaryColors.targets[index][appearance.frameIndices[index]], true, ModelCache3.shortBuffer[index]);
               }
               if (SecondaryColors.targets[index].length > appearance.frameIndices[index]) {
                  mesh.recolor(SecondaryColors.targets[index][appearance.frameIndices[index]], true, LoadingScreen.palette[index]);
               }
            }
         }

         // Bit 1024 is always set; the three per-axis scale bits (7) are added together when any
         // axis differs from 128.
         int buildFlags = 1024;
         boolean scaled = false;
         if(128 != this.scaleX || 128 != this.scaleY || 128 != this.scaleZ) {
            scaled = true;
            buildFlags |= 7;
         }

         ToolkitModel model = context.createRenderer(mesh, buildFlags, 0, 64 + this.shiftOffset, 768 - -this.heightQ);
         // A toolkit model that is not loaded yet yields null rather than a partial icon.
         if(!model.isLoaded()) {
            return null;
         }

         if(scaled) {
            model.scale(this.scaleX, this.scaleY, this.scaleZ);
         }

         Bitmap overlay = null;
         // The overlay is built before drawing, so a missing overlay aborts before any pixel work:
         // with animIndex set it comes from auxIb, otherwise with auxEb set from lightH, the
         // outline, shadow and stack size.
         if(this.animIndex != -1) {
            overlay = this.modelCache.buildModel(appearance, 0, font, 0, 1, overlayContext, 0, context, true, this.auxIb, true, 10);
            if(null == overlay) {
               return null;
            }
         } else if(this.auxEb != -1) {
            overlay = this.modelCache.buildModel(appearance, 0, font, 0, outline, overlayContext, shadowColor, context, true, this.lightH, false, stackSize);
            if(overlay == null) {
               return null;
            }
         }

         int zoom;
         // For scale 2000, a large icon zooms to 3000 and outline mode 2 to 2080; otherwise the
         // zoom is scale itself.
         if(large && unusedFlag == 0) {
            zoom = (int)(1.5 * this.scale);
         } else if(outline == 2) {
            zoom = (int)(this.scale * 1.04);
            if (unusedFlag != 0) {
               zoom = this.scale;
            }
         } else {
            zoom = this.scale;
         }

         context.setViewport(16, 16, 512, 512);
         Transform camera = context.createCamera();
         camera.reset();
         context.setCamera(camera);
         context.setBrightness(1.0F);
         context.setLight(16777215, 1.0F, 1.0F, -50.0F, -10.0F, -50.0F);
         Transform transform = context.getCurrentCamera();
         transform.setRotationY(-this.yaw << 1960340515);
         transform.rotateZ(this.rotation << 1316627683);
         // Sine and cosine of the angle, scaled by zoom, place the camera on a circle around the
         // model; half the model's getRotation value and offsetHeight shift it vertically.
         transform.translate(this.offsetX, (MapDecoder.sinTable[this.angle << 1087911203] * zoom >> 1000495375) + (-(model.getRotation() / 2) + this.offsetHeight), (zoom * MapDecoder.cosTable[this.angle << 955717123] >> -2011903249) - -this.offsetHeight);
         transform.multiplyRotation(this.angle << -282464381);
         // The near and far planes are saved here and restored after the model is drawn with the
         // depth range 50 to Integer.MAX_VALUE.
         int rangeStart = context.getNearPlane();
         int rangeEnd = context.getFarPlane();
         // Callers must pass -62 or less; otherwise null is returned after the camera is set but
         // before drawing.
         if(guard >= -61) {
            return null;
         }

         context.setDepthRange(50, Integer.MAX_VALUE);
         context.resetViewport();
         context.clearDepth();
         // The 36x32 area is cleared to zero first, so zero pixels in the copy below mean nothing
         // was drawn there.
         context.fillRect(0, 0, 36, 32, 0, 0);
         model.bind(transform, null, 1);
         context.setDepthRange(rangeStart, rangeEnd);
         int[] pixels = context.copyPixels(0, 0, 36, 32);
         // Outline 1 adds one ring in -16777214; outline 2 adds a second ring outside it in -1.
         if(outline >= 1) {
            pixels = this.expandMask(-16777214, pixels, -2049);
            if(outline >= 2) {
               pixels = this.expandMask(-1, pixels, -2049);
            }
         }

         // The shadow is added after the outline, so it falls below and right of the outline as
         // well.
         if(shadowColor != 0) {
            this.fillHoles(shadowColor, pixels, 0);
         }

         // The processed pixels are drawn back, then the overlay on top, so the stack text below
         // ends up over both.
         context.createIndexedImage(pixels, 0, 36, 36, 32).draw(0, 0);
         if(this.animIndex == -1) {
            if(this.auxEb != -1) {
               overlay.draw(0, 0);
               if (unusedFlag != 0) {
                  overlay.draw(0, 0);
               }
            }
         } else {
            overlay.draw(0, 0);
         }

         // Since && binds tighter than ||, text mode 1 always draws the count; text mode 2 draws
         // it only when the stack size is not -1 and either flagO is 1 or the size is not 1.
         if(textMode == 1 || textMode == 2 && (this.flagO == 1 || stackSize != 1) && stackSize != -1) {
            font.drawText(this.formatStackValue(stackSize, 1000000), 0, 9, -256, -16777215, 0);
         }

         // The final copy includes the overlay and text; pixels with no color bits become 0, and
         // the rest are passed through TileUtil.combineFlags with -16777216.
         int[] result = context.copyPixels(0, 0, 36, 32);

         int index = 0;
         boolean skipCheck = unusedFlag != 0;
         while (skipCheck || index < result.length) {
            skipCheck = false;
            if((result[index] & 16777215) != 0) {
               result[index] = TileUtil.combineFlags(result[index], -16777216);
               if (unusedFlag != 0) {
                  result[index] = 0;
               }
            } else {
               result[index] = 0;
            }
            ++index;
         }

         return result;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.L(" + large + ',' + (context != null?"{...}":"null") + ',' + guard + ',' + stackSize + ',' + (font != null?"{...}":"null") + ',' + shadowColor + ',' + (overlayContext != null?"{...}":"null") + ',' + textMode + ',' + outline + ',' + (appearance != null?"{...}":"null") + ')');
      }
   }

   /**
    * Resets session progress, reloads the current configuration data (the second argument is the
    * opposite of reset) and stamps it with time, then zeroes ModelDef.count.
    */
   static final void resetState(boolean reset, long time) {
      try {
         ++counterZ;
         SessionState.active.progress = 0;
         SessionState.active.load(SessionConfig.current.data, !reset);
         SessionState.active.setTimestamp(time, (byte)-36);
         ModelDef.count = 0;
         // clearSharedState with -97 returns without clearing, so reset only changes the load
         // argument here.
         if(reset) {
            clearSharedState((byte)-97);
         }

         // Sets the stage, UI mode and world index to fixed start values after the reload.
         StageFlags.stage = -3;
         UiState.mode = 1;
         WorldState.index = 0;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.E(" + reset + ',' + time + ')');
      }
   }

   /**
    * Makes this definition a copy of dataSource that uses the view fields of modelSource (modelId,
    * scale, yaw, rotation, angle, offsetX and offsetHeight); arrays and the parameter table are
    * shared by reference, not duplicated.
    */
   final void copyFrom(ItemDefinition modelSource, ItemDefinition dataSource, int guard) {
      try {
         this.recolorTargets = dataSource.recolorTargets;
         this.textureTargets = dataSource.textureTargets;
         this.forceFlag = dataSource.forceFlag;
         this.groupJ = dataSource.groupJ;
         this.modelId = modelSource.modelId;
         this.altSecondaryKey = dataSource.altSecondaryKey;
         this.primaryId = dataSource.primaryId;
         this.altPrimaryId = dataSource.altPrimaryId;
         this.offsetHeight = modelSource.offsetHeight;
         this.recolorSources = dataSource.recolorSources;
         this.colorIndices = dataSource.colorIndices;
         this.altTertiaryId = dataSource.altTertiaryId;
         this.scale = modelSource.scale;
         this.shiftZ = dataSource.shiftZ;
         this.secondaryKey = dataSource.secondaryKey;
         this.actions = dataSource.actions;
         this.shiftY = dataSource.shiftY;
         this.yaw = modelSource.yaw;
         ++counterVb;
         this.secondaryId = dataSource.secondaryId;
         this.altShiftZ = dataSource.altShiftZ;
         this.offsetX = modelSource.offsetX;
         this.shiftX = dataSource.shiftX;
         // A fresh five-slot array, so the menu labels set below do not change dataSource's array.
         this.menuActions = new String[5];
         this.lookupTable = dataSource.lookupTable;
         this.rotation = modelSource.rotation;
         this.altSecondaryId = dataSource.altSecondaryId;
         this.primaryModelId = dataSource.primaryModelId;
         this.mode = 0;
         this.textureSources = dataSource.textureSources;
         this.angle = modelSource.angle;
         this.altShiftY = dataSource.altShiftY;
         this.altPrimaryModelId = dataSource.altPrimaryModelId;
         this.tertiaryId = dataSource.tertiaryId;
         // Only -5 finishes the copy; any other guard leaves altShiftX, name and menuActions
         // unset.
         if(guard != -5) {
            return;
         }

         this.altShiftX = dataSource.altShiftX;
         this.name = dataSource.name;
         if (dataSource.menuActions != null) {
             // The first four menu labels come from dataSource; slot 4 always gets the language's
             // label from Cache.labels, which needs modelCache set on this definition.
             for(int index = 0; index < 4; ++index) {
                 this.menuActions[index] = dataSource.menuActions[index];
             }
         }

         this.menuActions[4] = Cache.labels.get((byte)119, this.modelCache.ownerId);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.A(" + (modelSource != null?"{...}":"null") + ',' + (dataSource != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   /**
    * Takes the model, view, recolor and texture fields from modelSource and only name, forceFlag
    * and mode from dataSource; flagO is forced to 1, so text mode 2 draws the count even for a
    * single item.
    */
   final void copyOverrides(ItemDefinition modelSource, ItemDefinition dataSource, byte guard) {
      try {
         ++counterOb;
         this.textureTargets = modelSource.textureTargets;
         this.flagO = 1;
         this.recolorTargets = modelSource.recolorTargets;
         // Callers pass 16; any other guard calls buildRenderModel.
         if(guard != 16) {
            this.buildRenderModel(-45, -92, 124, null, (byte)-95, -123, -96, null, null);
         }

         this.textureSources = modelSource.textureSources;
         this.colorIndices = modelSource.colorIndices;
         this.name = dataSource.name;
         this.yaw = modelSource.yaw;
         this.offsetHeight = modelSource.offsetHeight;
         this.forceFlag = dataSource.forceFlag;
         this.modelId = modelSource.modelId;
         this.rotation = modelSource.rotation;
         this.scale = modelSource.scale;
         this.angle = modelSource.angle;
         this.recolorSources = modelSource.recolorSources;
         this.mode = dataSource.mode;
         this.offsetX = modelSource.offsetX;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "ko.P(" + (modelSource != null?"{...}":"null") + ',' + (dataSource != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   /**
    * Dropped by clearSharedState when it is called with -77.
    */
   static LayoutHelper sharedActions = new LayoutHelper(98, 6);
   // The action text that marks an action as absent (item and NPC decodes test their actions
   // against it). Its words are in no file, so it holds none and no action matches it.
   static LocalizedText hiddenAction = new LocalizedText(null, null, null, null);
   /**
    * Dropped together with sharedActions by clearSharedState.
    */
   static SharedHolder sharedHolder;
   // call counters, zeroed by ParamTable.resetState (its name for this class is GameState:
   // the one name there with eighteen counters, as this class uses eighteen; counterSb is unused)
   static int counterA;
   static int counterB;
   static int counterCb;
   static int counterD;
   static int counterE;
   static int counterF;
   static int counterNb;
   static int counterK;
   static int counterSb;
   static int counterW;
   static int counterQ;
   static int counterN;
   static int counterVb;
   static int counterV;
   static int sentinelQb = -1;
   static int counterZ;
   static int counterAb;
   static int counterOb;
   static int counterP;
   /**
    * Incremented by formatStackValue.
    */
   static int counterFormat;

   /**
    * The text of a failure for the error report (ClientHelper.reportError puts it before the
    * report's own message). A failure that went through PacketBuffer.wrapError is a SceneHelper:
    * its text is the call tags it gathered, then the failure it wraps. The failure itself is its
    * class and message followed by its stack frames, all on one line, as the report is sent in a
    * URL. The second argument is a dummy that callers pass as they like.
    */
   static final String describeThrowable(Throwable throwable, byte dummy) {
      String text = "";
      if(throwable instanceof SceneHelper) {
         SceneHelper wrapped = (SceneHelper)throwable;
         text = wrapped.message + " | ";
         throwable = wrapped.cause;
      }

      // Appending a Throwable uses its toString, which gives the class name followed by the
      // message, if any.
      text = text + throwable;
      StackTraceElement[] frames = throwable.getStackTrace();
      for(int index = 0; index < frames.length; ++index) {
         text = text + ' ' + frames[index];
      }

      return text;
   }

   /**
    * Sets the defaults that decoding overrides: -1 marks every id as absent, 128 on each axis
    * means unscaled, scale starts at 2000 and mode at 1; the action arrays, recolor arrays and
    * parameter table stay null.
    */
   public ItemDefinition() {
      this.groupJ = 0;
      this.offsetX = 0;
      this.altSecondaryId = -1;
      this.spriteR = -1;
      this.yaw = 0;
      this.scale = 2000;
      this.scaleY = 128;
      this.flagO = 0;
      this.name = "null";
      this.angle = 0;
      this.countY = -1;
      this.auxGb = -1;
      this.auxEb = -1;
      this.mode = 1;
      this.animIndex = -1;
      this.countD = 0;
      this.altShiftY = 0;
      this.lightH = -1;
      this.heightQ = 0;
      this.altShiftZ = 0;
      this.shiftY = 0;
      this.shiftX = 0;
      this.tagB = -1;
      this.sizeL = -1;
      this.primaryModelId = -1;
      this.auxIb = -1;
      this.lightG = -1;
      this.primaryId = -1;
      this.rotation = 0;
      this.shiftZ = 0;
      this.flipR = false;
      this.scaleX = 128;
      this.secondaryId = -1;
      this.shiftOffset = 0;
      this.altTertiaryId = -1;
      this.altSecondaryKey = -1;
      this.tertiaryId = -1;
      this.forceFlag = false;
      this.auxHb = -1;
      this.groupCount = -1;
      this.altPrimaryId = -1;
      this.altPrimaryModelId = -1;
      this.secondaryKey = -1;
      this.offsetHeight = 0;
      this.altShiftX = 0;
   }


   /**
    * One of the eight world-map label fonts (the third by size in SceneSettings.getTierBySize);
    * Panel.resetState drops it with the others.
    */
   static TextRenderer mapLabelFont;
}
