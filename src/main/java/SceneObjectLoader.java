/**
 * Decodes a small opcode-driven entry (one character and one flag) and holds static helpers for
 * map elements and scene locs. readOptions reads opcodes until it meets 0 and hands each to
 * decodeOption. loadFrame returns a FrameInfo from DefinitionLoader.cache, or on a miss decodes it
 * from group 36 of elementArchive and caches it. refresh sends the interface acknowledgement
 * followed by AnimatedWall.sequenceMark, and addLocation builds a SceneBuilder for a loc tied to
 * an entity for a span of cycles and queues it in EasedAngle.stateTable. Each method except the
 * constructor rethrows RuntimeException through PacketBuffer.wrapError.
 */
final class SceneObjectLoader extends CacheEntry {
   /**
    * Set by opcode 1 from one CP1252-decoded byte, or to '|' when decodeOption gets a nonzero
    * mode; readOptions always passes 0.
    */
   char tileType;
   static int callsL;
   /**
    * Starts at 1; opcode 2 clears it to 0 and reads no data.
    */
   int flag = 1;
   static int callsN;
   static ClientActions itemRemoveForwardPacket;
   // The config archive whose group 36 holds the map-element definitions that loadFrame reads;
   // LoginConnector.setCurrentWidget keeps it.
   static Archive elementArchive;
   static int[] unusedTable;
   static int callsU;
   static int callsV;
   static ClientActions selectionPacket;
   static int callsM;
   static int callsT;
   static int callsW;
   static int callsO;

   /**
    * The scroll update node is queued even when guard is above -29; only the value assignment depends on
    * guard.
    */
   static final void addOption(int value, int id, int guard) {
      try {
         ++callsN;
         // QueuedUpdate.create builds the node with kind 12 for this id, and the node is
         // initialised before value goes into its primary field.
         QueuedUpdate node = QueuedUpdate.create(12, (byte) 97, id);
         node.init(false);
         if(guard > -29) {
            return;
         }

         node.primary = value;
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tj.C(" + value + ',' + id + ',' + guard + ')');
      }
   }

   final void readOptions(byte guard, ByteStream stream) {
      int flowFlag = client.unusedFlag;

      try {
         do {
            // Opcode 0 ends the entry; every other byte is passed on, but decodeOption reads data
            // only for opcode 1.
            int opcode = stream.readUnsignedByte(255);
            if(opcode == 0) {
               break;
            }

            this.decodeOption(0, opcode, stream);
         } while(flowFlag == 0);

         ++callsL;
         if(guard <= 45) {
            itemRemoveForwardPacket = null;
         }
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tj.F(" + guard + ',' + (stream != null?"{...}":"null") + ')');
      }
   }

   static final void refresh(boolean reload) {
      try {
         ++CallStats.refreshCalls;
         // The interface-packet acknowledgement (this project's own: the type SceneUtil.interfaceAckPacket, 2 bytes,
         // carries the sequence mark AnimatedWall.markReady keeps).
         LayerRenderer.submitTransform(SceneUtil.interfaceAckPacket, 0);
         if(reload) {
            // Loads the FrameInfo for id 115 into DefinitionLoader.cache and drops the result;
            // this writes nothing to ClientState.textBuffer, so it does not come between the
            // acknowledgement and its mark.
            loadFrame(115, -77);
         }

         ++callsT;
         ClientState.textBuffer.writeShort(AnimatedWall.sequenceMark, -35);
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tj.E(" + reload + ')');
      }
   }

   private final void decodeOption(int mode, int opcode, ByteStream stream) {
      try {
         ++callsM;
         // ~opcode != -2 is the test opcode != 1.
         if(~opcode != -2) {
            if(opcode == 2) {
               this.flag = 0;
               if(client.unusedFlag != 0) {
                  this.tileType = NodeQueue.decodeCp1252(stream.readByte((byte) 54), (byte) -106);
               }
            }
         } else {
            this.tileType = NodeQueue.decodeCp1252(stream.readByte((byte) 54), (byte) -106);
         }

         if(mode != 0) {
            this.tileType = '|';
         }

      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tj.D(" + mode + ',' + opcode + ',' + (stream != null?"{...}":"null") + ')');
      }
   }

   static final FrameInfo loadFrame(int id, int index) {
      try {
         ++callsO;
         FrameInfo frame = (FrameInfo)DefinitionLoader.cache.getObject((long)id, 0);
         if(frame != null) {
            return frame;
         } else {
            byte[] data = SceneObjectLoader.elementArchive.getFile(36, -20334, id);
            frame = new FrameInfo();
            frame.id = id;
            // A missing file still yields a FrameInfo with its default fields and its id; it is
            // finished and cached, so later calls return it without reading the archive again.
            if(data != null) {
               frame.load(0, new ByteStream(data));
            }

            frame.finish((byte) -34);
            DefinitionLoader.cache.insertAt(index ^ 0xa4, id, frame);
            return frame;
         }
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tj.B(" + id + ',' + index + ')');
      }
   }

   static final void setTexture(int tag, HuffmanCodec codec) {
      try {
         if(tag != -294) {
            addOption(-38, -105, -57);
         }

         ++callsU;
         StateManager.cachedTexture = codec;
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tj.A(" + tag + ',' + (codec != null?"{...}":"null") + ')');
      }
   }

   public static void reset(int guard) {
      try {
         unusedTable = null;
         itemRemoveForwardPacket = null;
         selectionPacket = null;
         if(guard <= 90) {
            itemRemoveForwardPacket = null;
         }
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tj.G(" + guard + ')');
      }
   }

   static final void addLocation(int x1, int cacheIndex, int guard, int x2, int y2, int shapeIndex, int offsetX, int offsetY, int y1, int modelId, int rotation, int tileY, int tileX, int orientation) {
      int flowFlag = client.unusedFlag;

      try {
         ++callsV;
         Actor region;
         lookup: {
            // cacheIndex 0 names no entity; 1 and up index CachedTile.tileCache one slot lower (1
            // reads slot 0), and negative values name players.
            if(cacheIndex == 0) {
               return;
            }
            if(cacheIndex >= 0) {
               region = CachedTile.tileCache[cacheIndex - 1];
               if(flowFlag == 0) {
                  break lookup;
               }
            }

            // negative indices refer to players
            int playerIndex = -1 + -cacheIndex;
            if(~playerIndex != ~PlayerList.localIndex) {
               region = PlayerList.players[playerIndex];
               if(flowFlag != 0) {
                  region = SceneHelper.activeScene;
               }
            } else {
               region = SceneHelper.activeScene;
            }
         }

         if(region == null) {
            return;
         }

         ObjectDefinition objDef = ModelCache2.loadModel(0, modelId);
         int height;
         int width;
         // The test excludes orientations 1 and 3; those swap the definition's sizes, so a loc of
         // sizeX 2 and sizeY 3 covers 3 by 2.
         if(~orientation != -2 && ~orientation != -4) {
            height = objDef.sizeY;
            width = objDef.sizeX;
            if(flowFlag != 0) {
               width = objDef.sizeY;
               height = objDef.sizeX;
            }
         } else {
            width = objDef.sizeY;
            height = objDef.sizeX;
         }

         // The corner tiles lie half the footprint from tileX and tileY: width 3 at tileX 10 gives
         // 11 and 12, and width 1 gives 10 and 11.
         int minTileX = (width >> 1) + tileX;
         int maxTileX = tileX + (width + 1 >> 1);
         int minTileY = (height >> 1) + tileY;
         int maxTileY = tileY + (1 + height >> 1);
         HeightLayer heights = MapDecoder.tiles[shapeIndex];
         // average ground height of the four corners
         int averageHeight = heights.getElevation(minTileX, minTileY) + heights.getElevation(maxTileX, minTileY) + heights.getElevation(minTileX, maxTileY) + heights.getElevation(maxTileX, maxTileY) >> 2;
         SceneBuilder sObj = new SceneBuilder();
         if(guard <= 122) {
            selectionPacket = null;
         }

         sObj.rotation = orientation;
         // tileX is stored in the tileY field and tileY in the plane field; posX and posZ below
         // read them back from those fields.
         sObj.tileY = tileX;
         // The swaps order the bounds so that maxX (x1 + tileX) is never below minX and maxY is
         // never below minY.
         if(~x1 > ~x2) {
            int swap = x2;
            x2 = x1;
            x1 = swap;
         }

         sObj.locId = modelId;
         sObj.plane = tileY;
         sObj.tileX = region.plane;
         sObj.actionType = rotation;
         // The loc spans the cycles from offsetX to offsetY after the current cycle.
         sObj.endCycle = offsetY + GameClock.cycle;
         sObj.startCycle = offsetX + GameClock.cycle;
         sObj.minX = x2 + tileX;
         sObj.maxX = x1 + tileX;
         if(y1 > y2) {
            int swap = y1;
            y1 = y2;
            y2 = swap;
         }

         sObj.maxY = y2 + tileY;
         sObj.minY = tileY - -y1;
         // This is the fine position of the footprint centre: tileX 10 and width 3 give 1280 + 192
         // = 1472.
         sObj.posX = width * 64 + 128 * sObj.tileY;
         sObj.posZ = sObj.plane * 128 - -(height * 64);
         sObj.posY = averageHeight;
         EasedAngle.stateTable.addLast(42, sObj);
         // The entity keeps only the newest loc in bounds, while every loc added stays queued in
         // EasedAngle.stateTable.
         region.bounds = sObj;
      } catch (RuntimeException exception) {
         throw PacketBuffer.wrapError(exception, "tj.H(" + x1 + ',' + cacheIndex + ',' + guard + ',' + x2 + ',' + y2 + ',' + shapeIndex + ',' + offsetX + ',' + offsetY + ',' + y1 + ',' + modelId + ',' + rotation + ',' + tileY + ',' + tileX + ',' + orientation + ')');
      }
   }

   public SceneObjectLoader() {
   }

   static {
      itemRemoveForwardPacket = new ClientActions(52, 3);
      unusedTable = new int[50];
      selectionPacket = new ClientActions(30, 4);
   }
}
