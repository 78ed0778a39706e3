/*
 * Runs a staged socket handshake that fetches and verifies a world list, one pass per call, with
 * progress kept in AnimatedWall.loginState: 0 opens the socket, 1 sends the request and reads a
 * status byte, 2 reads a two-byte length, 3 reads and verifies the payload and fills
 * WorldEntry.sorted. A stage that finishes falls straight into the next in the same call, so one
 * call can run several stages when data is already buffered. Finishing resets state to 0 and
 * stamps a time that throttles the next attempt for 5000 ms. The other static methods update model
 * lighting, unlink a ground item from tile stacks, combine signed values by a 4-bit selector, and
 * decode a delta-packed location stream into placements for one 8x8 block.
 */
import java.io.IOException;
import java.net.Socket;

abstract class LoginConnector {
   /**
    * Set to null by clearSharedCache, and by updateAudio when keepCache is false.
    */
   static Bitmap sharedCache;
   /**
    * Each ...Calls counter is incremented by its matching method and is not read anywhere in this
    * file.
    */
   static int loginCalls;
   static int loginStatus = 0;
   static int setCalls;
   static int pollCount = 0;
   static int updateCalls;
   static int combineCalls;
   static int packCalls;

   /**
    * Each call advances AnimatedWall.loginState by at most the available data. It returns -1
    * while in progress, 0 when finished or throttled, and otherwise the LoginError.error result.
    */
   static final int performLogin(byte check) {
      int flag = client.unusedFlag;
      try {
         ++loginCalls;
         // Any check other than -70 first calls setCurrentWidget with 45, which returns at once
         // because that method acts only on -16093.
         if(check != -70) {
            setCurrentWidget(null, 45, null);
         }

         try {
            if(AnimatedWall.loginState == 0) {
               // ~a < ~b is the same as a > b: if the last finished exchange stamped
               // Notices.timestamp less than 5000 ms ago, the call returns 0 without opening a
               // socket.
               if(~Notices.timestamp < ~(ClockSource.now(-27580) - 5000L)) {
                  return 0;
               }

               // The open is polled through ConnectHolder.attempt in state 1, and startTime begins
               // the 30000 ms limit tested just below.
               ConnectHolder.attempt = Platform.signlink.openSocket((byte)-71, Options.serverAddress, EntityDecoder.label);
               LevelSet.startTime = ClockSource.now(-27580);
               AnimatedWall.loginState = 1;
            }

            // This test runs in every later state too, so a stalled connect, read or payload ends
            // in error 1000 once 30000 ms have passed since the socket was requested.
            if(LevelSet.startTime + 30000L < ClockSource.now(-27580)) {
               return LoginError.error(1000, 419);
            }

            // ~loginState == -2 means state 1. An attempt status of 2 is failure (error 1001), any
            // status other than 1 is still pending (-1), and status 1 means result holds the
            // Socket.
            if(~AnimatedWall.loginState == -2) {
               if(ConnectHolder.attempt.status == 2) {
                  return LoginError.error(1001, 419);
               }

               if(~ConnectHolder.attempt.status != -2) {
                  return -1;
               }

               LocRegistry.connection = new StateQueue((Socket)ConnectHolder.attempt.result, Platform.signlink);
               // Cleared once the socket is wrapped, so a later call never wraps the same attempt
               // again.
               ConnectHolder.attempt = null;
               // The request is one byte of world list id and then a four-byte int, the stored
               // checksum once WorldEntry.loaded is set and 0 before that.
               int value = 0;
               if(WorldEntry.loaded) {
                  value = WorldEntry.checksum;
               }

               // Resetting position makes the request start at offset 0 of the shared buffer, and
               // write sends exactly position bytes.
               ClientState.textBuffer.position = 0;
               ClientState.textBuffer.writeByte(LocLookup.worldList.id, true);
               ClientState.textBuffer.writeInt(value, 0);
               LocRegistry.connection.write(0, (byte)-35, ClientState.textBuffer.position, ClientState.textBuffer.data);
               if(MusicPlayer.output != null) {
                  // With the normal check of -70, -70 ^ 0xfffff86a is 2000, so both outputs get
                  // 2000 here and again after the status byte is read.
                  MusicPlayer.output.scheduleRefresh(check ^ 0xfffff86a);
               }

               if(NodeCache.effectOutput != null) {
                  NodeCache.effectOutput.scheduleRefresh(2000);
               }

               int status = LocRegistry.connection.readByte(true);
               if(MusicPlayer.output != null) {
                  MusicPlayer.output.scheduleRefresh(2000);
               }

               if(NodeCache.effectOutput != null) {
                  NodeCache.effectOutput.scheduleRefresh(check ^ 0xfffff86a);
               }

               // A nonzero reply byte goes to LoginError.error unchanged; the second argument, -70
               // + 489, is 419.
               if(status != 0) {
                  return LoginError.error(status, check + 489);
               }

               AnimatedWall.loginState = 2;
            }

            if(~AnimatedWall.loginState == -3) {
               // Waits until both length bytes are buffered so that the two reads below have data.
               if(LocRegistry.connection.available(false) < 2) {
                  return -1;
               }

               // The length is big-endian: bytes 0x01 and 0x2C give 256 + 44 = 300.
               SoundRequest.length = LocRegistry.connection.readByte(true);
               SoundRequest.length <<= 8;
               SoundRequest.length += LocRegistry.connection.readByte(true);
               SoundRequest.offset = 0;
               AnimatedWall.loginState = 3;
               // Sized to exactly the announced length; state 3 fills it from SoundRequest.offset.
               MapTileProcessor.scratchBuffer = new byte[SoundRequest.length];
            }

            if(~AnimatedWall.loginState == -4) {
               int available = LocRegistry.connection.available(false);
               if(available < 1) {
                  return -1;
               }

               // Reads never go past the payload: with length 300, offset 250 and 80 bytes
               // available, only 50 are read.
               if(available > -SoundRequest.offset + SoundRequest.length) {
                  available = SoundRequest.length - SoundRequest.offset;
               }

               LocRegistry.connection.read((byte)-128, SoundRequest.offset, available, MapTileProcessor.scratchBuffer);
               SoundRequest.offset += available;
               // ~length < ~offset means length > offset, so -1 is returned until the whole
               // payload has arrived.
               if(~SoundRequest.length < ~SoundRequest.offset) {
                  return -1;
               }

               // Verification covers the full payload; a failure returns error 1002 with the
               // connection still open.
               if(!Rasterizer.verify(-2, MapTileProcessor.scratchBuffer)) {
                  return LoginError.error(1002, 419);
               }

               // The array gets WorldEntry.count slots, but only the non-null results of getSprite
               // for ids firstId through lastIndex are stored, packed from index 0, and any slots
               // past them stay null.
               WorldEntry.sorted = new WorldEntry[WorldEntry.count];
               int count = 0;

               int region = WorldEntry.firstId;
               boolean checkEnd;
               if(flag != 0) {
                  checkEnd = false;
               } else {
                  checkEnd = true;
               }

               // With flag 0, checkEnd starts true, so the loop alternates one end test and one
               // lookup and stops once region passes lastIndex.
               while(true) {
                  if(checkEnd) {
                     if(Region2.lastIndex < region) {
                        // Finishing closes and drops the connection and the buffer, returns
                        // loginState to 0 and stamps Notices.timestamp, which the 5000 ms test at
                        // the top compares against.
                        ScaledSprite.listLength = 0;
                        HostResolver.worldLookup = null;
                        LocRegistry.connection.close(true);
                        MapTileProcessor.scratchBuffer = null;
                        AnimatedWall.loginState = 0;
                        LocRegistry.connection = null;
                        CameraYaw.zoom = 0;
                        Notices.timestamp = ClockSource.now(-27580);
                        return 0;
                     }

                     checkEnd = false;
                     continue;
                  }

                  WorldEntry cache = TextRenderer.getSprite(32368, region);
                  if(cache != null) {
                     WorldEntry.sorted[count++] = cache;
                  }

                  ++region;
                  checkEnd = true;
               }
            }

            // Reached only when loginState holds a value other than 1, 2 or 3 at this point.
            return -1;
         } catch (IOException e) {
            // Any IOException in any stage gives error 1003; -70 ^ 0xfffffe19 is 419, the same
            // second argument the other errors use. The state and connection are left as they
            // were.
            return LoginError.error(1003, check ^ 0xfffffe19);
         }
      } catch (RuntimeException e) {
         // Runtime failures are rethrown through PacketBuffer.wrapError with a label that carries
         // the argument.
         throw PacketBuffer.wrapError(e, new StringBuffer("or.D(").append(check).append(')').toString());
      }
   }

   /**
    * Only check -16093 has any effect: archive becomes the element archive and pending the sprite
    * archive, and entry 36 of archive is then queried, so archive must be non-null on that path.
    */
   static final void setCurrentWidget(Archive pending, int check, Archive archive) {
      try {
         if(check != -16093) {
            return;
         }

         ++setCalls;
         SceneObjectLoader.elementArchive = archive;
         EasedAngle.spriteArchive = pending;
         SceneObjectLoader.elementArchive.getEntrySize(36, (byte) -41);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("or.B(").append(pending != null ? "{...}" : "null").append(',').append(check).append(',')
               .append(archive != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Picks two of the three inputs and their signs from the low four bits of selector; a check
    * under 94 returns -29 without using them.
    */
   static final int combineSigned(int first, int selector, int second, int check, int third) {
      try {
         ++combineCalls;
         if(check >= 94) {
            int bits = selector & 15;
            // Bits 8 to 15 make third the primary value and 0 to 7 make it first. The secondary
            // value is third for bits 0 to 3, first for 12 or 14, and second otherwise.
            int primary = ~bits <= -9?third:first;
            int secondary = ~bits <= -5?(~bits != -13 && bits != 14?second:first):third;
            // Bit 1 negates secondary and bit 0 negates primary. For selector 5 with first 1,
            // second 2 and third 3: primary is 1, secondary is 2, bit 1 is clear and bit 0 is set,
            // giving 2 - 1 = 1.
            return (~(bits & 2) != -1?-secondary:secondary) + (~(bits & 1) == -1?primary:-primary);
         } else {
            return -29;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("or.A(").append(first).append(',').append(selector).append(',').append(second).append(',')
               .append(check).append(',').append(third).append(')').toString());
      }
   }

   /**
    * Visits every tile in the inclusive footprint on item.plane and skips null tiles. On each tile
    * it unlinks only the first link that holds item and clears it.
    */
   static final void removeFromTiles(GroundItem item) {
      for(int y = item.minY; y <= item.maxY; ++y) {
         for(int x = item.minX; x <= item.maxX; ++x) {
            Tile tile = MapLoader.regionTiles[item.plane][x][y];
            if(tile != null) {
               TileLink node = tile.stackTop;
               TileLink previous = null;

               while(true) {
                  if(node != null) {
                     if(node.item != item) {
                        previous = node;
                        node = node.next;
                        continue;
                     }

                     // When the match is the head, stackTop itself moves to the next link.
                     if(previous != null) {
                        previous.next = node.next;
                     } else {
                        tile.stackTop = node.next;
                     }

                     node.clear(-30533);
                  }

                  // Recomputed even when item was not on the tile, so pendingState always equals
                  // the OR of the flags of the links that remain.
                  tile.pendingState = 0;

                  for(TileLink entry = tile.stackTop; entry != null; entry = entry.next) {
                     tile.pendingState |= entry.flags;
                  }
                  break;
               }
            }
         }
      }

   }

   public LoginConnector() {}

   /**
    * Pushes brightness and sun lighting from SavedSettings and ObjectCache onto
    * StateManager.cachedModel and then attaches ObjectCache.skybox.
    */
   static final void updateAudio(boolean keepCache) {
      try {
         ++updateCalls;
         // For example, brightness 3 gives 0.3 + 0.7 = 1.0 times scale.
         StateManager.cachedModel.setBrightness((SavedSettings.brightness * 0.1F + 0.7F) * ObjectCache.brightness);
         StateManager.cachedModel.setLight(ObjectCache.sunColour, ObjectCache.ambientIntensity, ObjectCache.sunIntensity, ObjectCache.sunDirectionX, ObjectCache.sunDirectionY, ObjectCache.sunDirectionZ);
         if(!keepCache) {
            // Passing false also drops the shared bitmap.
            sharedCache = null;
         }

         StateManager.cachedModel.attachEffect(ObjectCache.skybox);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("or.E(").append(keepCache).append(')').toString());
      }
   }

   public static void clearSharedCache(int check) {
      try {
         // Cleared for every check; the second assignment only repeats it.
         sharedCache = null;
         if(check != 3) {
            sharedCache = null;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("or.G(").append(check).append(')').toString());
      }
   }

   /**
    * Decodes a stream of location spawns and places those that fall inside one 8x8 block of the
    * source plane at rotated positions on the target plane.
    */
   static final void decodeSpawns(int rotation, int chunkY, int sourcePlane, int plane, boolean skipMaps, int baseX, byte[] data, int chunkX, ControlCharsTable[] maps, SceneContext context, int baseY, byte check) {
      int flag = client.unusedFlag;
      try {
         ++packCalls;
         // The division throws ArithmeticException, which is wrapped below, for any check from
         // -107 to 3, since (check + 52) / 56 is 0 there.
         int guard = 82 / ((check - -52) / 56);
         ByteStream stream = new ByteStream(data);
         // Ids are delta-coded from -1, so a first delta of 1 is id 0. A zero delta ends the whole
         // stream.
         int locId = -1;

         do {
            int idDelta = stream.readExtendedSmart((byte)40);
            if(idDelta == 0) {
               return;
            }

            locId += idDelta;
            // Positions restart for each id. Each nonzero delta adds delta - 1, so a delta of 1
            // repeats the previous position, and a zero delta ends this id's group.
            int position = 0;

            while(true) {
               int positionDelta = stream.readSmart(true);
               if(positionDelta == 0) {
                  break;
               }

               // packed position: plane << 12 | x << 6 | y
               position += positionDelta - 1;
               // For position 4756, which is 1 << 12 | 10 << 6 | 20, this gives plane 1, x 10 and
               // y 20. The mask 4094 keeps bits 1 to 11, and the shift then drops the low six.
               int localY = position & 63;
               int localX = (position & 4094) >> 6;
               int locPlane = position >> 12;
               // Read for every entry, including those outside the block, so the stream stays
               // aligned.
               int attributes = stream.readUnsignedByte(255);
               int type = attributes >> 2;
               int orientation = attributes & 3;
               // Keeps only entries on sourcePlane that lie inside the 8x8 block starting at
               // chunkX, chunkY.
               if(locPlane == sourcePlane && chunkX <= localX && chunkX + 8 > localX && chunkY <= localY && chunkY + 8 > localY) {
                  ObjectDefinition definition = ModelCache2.loadModel(0, locId);
                  // The offsets inside the block (& 7) are rotated by rotation together with the
                  // definition's size and orientation, and then shifted by baseX and baseY.
                  int tileX = baseX + Rotation.rotatedOffset(2, definition.sizeY, definition.sizeX, localX & 7, rotation, localY & 7, orientation);
                  int tileY = baseY + TerrainDecorator.rotateCoordinate(localX & 7, rotation, definition.sizeY, orientation, definition.sizeX, localY & 7, 3);
                  // Excludes the outermost row and column on each side of the map.
                  if(tileX > 0 && tileY > 0 && MapBuilder.mapWidth - 1 > tileX && MapBuilder.mapHeight - 1 > tileY) {
                     ControlCharsTable map = null;
                     if(!skipMaps) {
                        int mapPlane = plane;
                        // ~(v & 2) == -3 means bit 2 is set in plane 1's flags for this tile. The
                        // collision map one plane lower is then used, and none if that plane would
                        // be -1.
                        if(~(TileSettings.flags[1][tileX][tileY] & 2) == -3) {
                           --mapPlane;
                        }

                        if(mapPlane >= 0) {
                           map = maps[mapPlane];
                        }
                     }

                     // The + binds before & 3, so orientation 3 with rotation 2 gives 5 & 3 = 1.
                     SceneLocLoader.placeLocation(true, orientation + rotation & 3, context, map, tileY, locId, skipMaps, plane, -1, (byte)85, tileX, plane, type);
                     if(flag != 0) {
                        break;
                     }
                  }
               }
            }
         } while(flag == 0);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("or.C(").append(rotation).append(',').append(chunkY).append(',').append(sourcePlane).append(',')
               .append(plane).append(',').append(skipMaps).append(',').append(baseX).append(',')
               .append(data != null ? "{...}" : "null").append(',').append(chunkX).append(',')
               .append(maps != null ? "{...}" : "null").append(',').append(context != null ? "{...}" : "null")
               .append(',').append(baseY).append(',').append(check).append(')').toString());
      }
   }

   static {
      // Holds one message in English, German, French and Portuguese.
      new LocalizedText("Nothing interesting happens.", "Nichts Interessantes passiert.", "Il ne se passe rien d\'intéressant.", "Nada de interessante acontece.");
   }
}
