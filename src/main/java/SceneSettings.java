/*
 * Holds one environment record for the scene: textureId (defaulting to
 * ObjectCache.defaultSunColour), three shadow floats, three offsets, a colour, a fog mode, three
 * fog floats and waterModel (defaulting to ObjectCache.defaultSkybox). The no-argument constructor
 * gives these defaults. The stream constructor reads a flags byte in which each bit from 1 to 128
 * marks one group of fields as present. readSettings later overwrites the three fog floats from
 * three more bytes, and sameSettings lets SceneController.applySettings skip a transition when the
 * target record has not changed. Static helpers cover language codes, archive file loading, menu
 * text width, title-casing and picking a map label font by MapRegion.lightScale.
 */
import java.awt.Font;

final class SceneSettings {
   static NodeQueue sceneCache;
   /**
    * The settings of each 8-by-8 tile chunk of the scene, indexed by chunk x and y: the map squares'
    * environment records are spread over it (ImageCache.setEntry, from SceneEntity and
    * MapRegionLoader2) and Pathfinder.fillGrid resets every chunk to one default record.
    */
   static SceneSettings[][] grid;
   /**
    * Bit 16 supplies the offsets as three signed shorts in the order offsetY, offsetZ, offsetW;
    * sameSettings does not compare them.
    */
   int offsetY;
   int offsetZ;
   /**
    * Bit 128 builds this from six unsigned shorts; sameSettings compares it by reference, so two
    * records match only if they hold the same object.
    */
   ClanMessages waterModel;
   /**
    * Unless ready is true and StateManager.cachedModel holds at least one entry, the stream
    * constructor reads past the first four groups and keeps their defaults.
    */
   static boolean ready;
   static Archive archiveLoader;
   /**
    * The shadow floats are decoded from unsigned shorts in 1/256 steps, so a stored 256 means 1.0.
    */
   float shadowZ;
   int fogMode;
   int offsetW;
   /**
    * readSettings sets the fog floats to 8 * byte / 255, which runs from 0.0 for 0 to 8.0 for 255.
    */
   float fogFar;
   int colour;
   int textureId;
   static int callsP;
   float shadowY;
   static Font cachedFont;
   float fogDist;
   float shadowX;
   static byte[] sizeTable;
   float fogScale;
   static ClientActions lruTable;
   static String[] languageCodes;
   static int callsK;
   static int[] pixelBuffer;
   static int callsE;
   static int callsG;
   static int callsA;
   static int callsR;
   static int callsV;
   static int callsW;

   final void readSettings(byte guard, ByteStream stream) {
      try {
         // The three bytes are read in the order fogDist, fogFar, fogScale; a byte of 32 gives
         // about 1.004.
         this.fogDist = 8.0F * (float)stream.readUnsignedByte(255) / 255.0F;
         ++callsW;
         this.fogFar = 8.0F * (float)stream.readUnsignedByte(255) / 255.0F;
         // The integer product is at most 2040, so multiplying before the float conversion gives
         // the same value as the other two lines.
         this.fogScale = (float)(8 * stream.readUnsignedByte(255)) / 255.0F;
         if(guard <= 31) {
            flushCache(-5);
         }
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tg.F(" + guard + ',' + (stream != null?"{...}":"null") + ')');
      }
   }

   static final RawModel loadPalette(int fileId, int groupId, Archive archive, int guard) {
      try {
         ++callsP;
         if(guard != 18325) {
            titleCase('d', -53);
         }

         byte[] data = archive.getFile(groupId, -20334, fileId);
         // A missing file gives null, not an empty model.
         return data == null?null:new RawModel(data);
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tg.D(" + fileId + ',' + groupId + ',' + (archive != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   public static void reset(int guard) {
      try {
         sceneCache = null;
         cachedFont = null;
         archiveLoader = null;
         sizeTable = null;
         lruTable = null;
         int check = 121 / ((76 - guard) / 36);
         pixelBuffer = null;
         languageCodes = null;
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tg.E(" + guard + ')');
      }
   }

   final boolean sameSettings(boolean guard, SceneSettings other) {
      try {
         ++callsK;
         if(!guard) {
            getTierBySize(14, (byte) 120);
         }

         // Floats are compared with ==, so only exactly equal decoded values match; the three
         // offsets are not part of this test.
         return other.textureId == this.textureId && other.shadowX == this.shadowX && this.shadowY == other.shadowY && other.shadowZ == this.shadowZ && other.fogFar == this.fogFar && this.fogDist == other.fogDist && this.fogScale == other.fogScale && other.colour == this.colour && other.fogMode == this.fogMode && this.waterModel == other.waterModel;
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tg.H(" + guard + ',' + (other != null?"{...}":"null") + ')');
      }
   }

   public SceneSettings() {
      // A decoded record keeps these fog values of 1.0, 0.25 and 1.0 until readSettings runs,
      // because the stream constructor never reads them.
      this.fogDist = 1.0F;
      this.fogFar = 0.25F;
      this.fogScale = 1.0F;

      try {
         this.textureId = ObjectCache.defaultSunColour;
         this.offsetZ = -60;
         // 1.1523438 is 295/256 and 0.69921875 is 179/256, both on the 1/256 grid that the stream
         // constructor decodes.
         this.shadowX = 1.1523438F;
         this.offsetY = -50;
         this.shadowY = 0.69921875F;
         this.offsetW = -50;
         this.waterModel = ObjectCache.defaultSkybox;
         this.colour = ObjectCache.defaultFogColour;
         this.shadowZ = 1.2F;
         this.fogMode = 0;
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tg.<init>(" + ')');
      }
   }

   static final void flushCache(int guard) {
      try {
         if(guard >= 63) {
            ++callsR;
            // Only guard 63 or above clears SceneObject.cache; lower values return without doing
            // anything.
            SceneObject.cache.clear((byte)73);
         }
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tg.A(" + guard + ')');
      }
   }

   static final char titleCase(char value, int guard) {
      try {
         ++callsG;
         if(guard != -11076) {
            return '\uffb7';
         } else {
            // micro sign and U+0192 are left unchanged
            return value != '\u00b5' && ~value != -403?Character.toTitleCase(value):value;
         }
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tg.G(" + value + ',' + guard + ')');
      }
   }

   static final int measureTextWidth(int guard, MenuEntry option) {
      try {
         ++callsA;
         if(guard != 2) {
            return 90;
         }

         // Because guard must be 2 to get here, MenuText.getText receives -1.
         String text = MenuText.getText(option, guard - 3);
         int[] values = null;
         // Three opcode families can add image tags: TextInputHandler.isSpecialKey,
         // StoredMessage.isNpcAction and BlurEffect.isObjectAction. The first that matches wins,
         // and any other option is measured as plain text.
         if(TextInputHandler.isSpecialKey(23, option.opcode)) {
            values = SceneController.itemLoader.loadLocation(50, (int)option.identifier).extraIds;
         } else if(StoredMessage.isNpcAction(125, option.opcode)) {
            // An empty slot leaves values null, so the option is measured without tags.
            PlayerEntity entity = CachedTile.tileCache[(int)option.identifier];
            if(entity != null) {
               WidgetDefinition definition = entity.definition;
               // A transforming definition is replaced by its current transform; if that is null,
               // no tags are added.
               if(definition.transformIds != null) {
                  definition = definition.getTransform(guard + 4);
               }

               if(definition != null) {
                  values = definition.op160Values;
               }
            }
         } else if(BlurEffect.isObjectAction(option.opcode, -102)) {
            Object pending = null;
            ObjectDefinition objDef;
            if(~option.opcode != -1003) {
               // A long shift uses only the low six bits of its distance, so 692478880 shifts by
               // 32. The id is therefore the upper half of identifier, masked to 31 bits. Opcode
               // 1002 uses the whole identifier instead.
               objDef = ModelCache2.loadModel(0, (int)(option.identifier >>> 692478880 & 2147483647L));
            } else {
               objDef = ModelCache2.loadModel(0, (int)option.identifier);
            }

            if(objDef.morphIds != null) {
               objDef = objDef.getMorphTarget(6796);
            }

            if(objDef != null) {
               values = objDef.animatedMorphs;
            }
         }

         if(values != null) {
            text = text + RenderStateHolder.buildImageTags((byte) -114, values);
         }

         // An icon adds its width from LoginConnector.sharedCache plus 4 to the text width.
         int width = Mixer.font.stringWidth(text, TextRenderer.images, (byte) -55);
         if(option.hasIcon) {
            width += 4 + LoginConnector.sharedCache.getWidth();
         }

         return width;
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tg.C(" + guard + ',' + (option != null?"{...}":"null") + ')');
      }
   }

   SceneSettings(ByteStream stream) {
      int flowFlag = client.unusedFlag;
      this.fogDist = 1.0F;
      this.fogFar = 0.25F;
      this.fogScale = 1.0F;

      try {
         // When ready holds, each set bit means its fields follow in bit order. For example, flags
         // 18 (2 + 16) reads one unsigned short for shadowX, where 512 gives 2.0, and then the
         // three offsets.
         int flags = stream.readUnsignedByte(255);
         lighting: {
            // ~count < -1 is the test count > 0.
            if(ready && ~StateManager.cachedModel.getCount() < -1) {
               if(~(1 & flags) == -1) {
                  this.textureId = ObjectCache.defaultSunColour;
                  if(flowFlag != 0) {
                     this.textureId = stream.readInt(255);
                  }
               } else {
                  this.textureId = stream.readInt(255);
               }

               if((2 & flags) != 0) {
                  this.shadowX = (float)stream.readUnsignedShort(-127) / 256.0F;
                  if(flowFlag != 0) {
                     this.shadowX = 1.1523438F;
                  }
               } else {
                  this.shadowX = 1.1523438F;
               }

               if((4 & flags) == 0) {
                  this.shadowY = 0.69921875F;
                  if(flowFlag != 0) {
                     this.shadowY = (float)stream.readUnsignedShort(-10) / 256.0F;
                  }
               } else {
                  this.shadowY = (float)stream.readUnsignedShort(-10) / 256.0F;
               }

               if(~(8 & flags) != -1) {
                  this.shadowZ = (float)stream.readUnsignedShort(-95) / 256.0F;
                  if(flowFlag == 0) {
                     break lighting;
                  }
               }

               this.shadowZ = 1.2F;
               if(flowFlag == 0) {
                  break lighting;
               }
            }

            // values are skipped and defaults used
            if((1 & flags) != 0) {
               stream.readInt(255);
            }

            if(~(flags & 2) != -1) {
               stream.readUnsignedShort(-117);
            }

            if((4 & flags) != 0) {
               stream.readUnsignedShort(-41);
            }

            if(~(8 & flags) != -1) {
               stream.readUnsignedShort(-105);
            }

            this.shadowZ = 1.2F;
            this.textureId = ObjectCache.defaultSunColour;
            this.shadowX = 1.1523438F;
            this.shadowY = 0.69921875F;
         }

         if((16 & flags) == 0) {
            this.offsetZ = -60;
            this.offsetY = -50;
            this.offsetW = -50;
            if(flowFlag != 0) {
               this.offsetY = stream.readShort((byte) -116);
               this.offsetZ = stream.readShort((byte) -116);
               this.offsetW = stream.readShort((byte) -116);
            }
         } else {
            this.offsetY = stream.readShort((byte) -116);
            this.offsetZ = stream.readShort((byte) -116);
            this.offsetW = stream.readShort((byte) -116);
         }

         if((32 & flags) == 0) {
            this.colour = ObjectCache.defaultFogColour;
            if(flowFlag != 0) {
               this.colour = stream.readInt(255);
            }
         } else {
            this.colour = stream.readInt(255);
         }

         if((flags & 64) != 0) {
            this.fogMode = stream.readUnsignedShort(-114);
            if(flowFlag != 0) {
               this.fogMode = 0;
            }
         } else {
            this.fogMode = 0;
         }

         if((flags & 128) == 0) {
            this.waterModel = ObjectCache.defaultSkybox;
            return;
         }

         // Java evaluates arguments left to right, so the six shorts are read in argument order;
         // the byte -83 between them reads nothing.
         this.waterModel = ModelFactory.create(stream.readUnsignedShort(-63), stream.readUnsignedShort(-95), (byte) -83, stream.readUnsignedShort(-101), stream.readUnsignedShort(-29), stream.readUnsignedShort(-72), stream.readUnsignedShort(-5));
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tg.<init>(" + (stream != null?"{...}":"null") + ')');
      }
   }

   static {
      // A code's language number is its index here: en 0, de 1, fr 2, pt 3, nl 4.
      languageCodes = new String[]{"en", "de", "fr", "pt", "nl"};
      sceneCache = new NodeQueue();
      sizeTable = new byte[]{0, 4, 4, 8, 0, 0, 8, 0, 0};
      lruTable = new ClientActions(54, -2);
      pixelBuffer = new int[4096];
      new LocalizedText("System update in: ", "System-Update in: ", "Mise à jour système dans : ", "Atualização do sistema em: ");
   }

   /**
    * The language number of a language code (client.main's third argument): its place in
    * languageCodes, or -1 for a code not there (client.main then accepts english and german).
    * client.main passes true.
    */
   static final int getLanguage(String code, boolean dummy) {
      // String.equals is case-sensitive and returns false for null, so "EN" or a null code gives
      // -1.
      for(int language = 0; language < languageCodes.length; ++language) {
         if(languageCodes[language].equals(code)) {
            return language;
         }
      }

      return -1;
   }

   /**
    * Picks an entry by kind 0..2 and MapRegion.lightScale. Scales 3, 4 and 6 must match
    * exactly and 8 or more counts as the top step. Any other scale or kind gives null. Each kind
    * repeats the previous kind's list shifted two steps; for example, kind 1 at scale 3 equals
    * kind 0 at scale 6.
    */
   static final TextRenderer getTierBySize(int kind, byte guard) {
      try {
         if(guard != -58) {
            languageCodes = null;
         }

         ++callsE;
         if(kind == 0) {
            if(MapRegion.lightScale == 3.0D) {
               return AnimatedWall.mapLabelFont;
            }

            if(MapRegion.lightScale == 4.0D) {
               return PanelWindow.mapLabelFont;
            }

            if(MapRegion.lightScale == 6.0D) {
               return ItemDefinition.mapLabelFont;
            }

            if(MapRegion.lightScale >= 8.0D) {
               return MapRegion.mapLabelFont;
            }
         } else if(kind == 1) {
            if(MapRegion.lightScale == 3.0D) {
               return ItemDefinition.mapLabelFont;
            }

            if(MapRegion.lightScale == 4.0D) {
               return MapRegion.mapLabelFont;
            }

            if(MapRegion.lightScale == 6.0D) {
               return LayerRenderer.mapLabelFont;
            }

            if(MapRegion.lightScale >= 8.0D) {
               return Notices.mapLabelFont;
            }
         } else if(kind == 2) {
            if(MapRegion.lightScale == 3.0D) {
               return LayerRenderer.mapLabelFont;
            }

            if(MapRegion.lightScale == 4.0D) {
               return Notices.mapLabelFont;
            }

            if(MapRegion.lightScale == 6.0D) {
               return MidiVoice.mapLabelFont;
            }

            if(MapRegion.lightScale >= 8.0D) {
               return TerrainRenderer.mapLabelFont;
            }
         }

         return null;
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tg.B(" + kind + ',' + guard + ')');
      }
   }

    // call counters, zeroed by ParamTable.resetState
    static int validateValue;
}
