/**
 * Decodes one 8×8 chunk of a packed 64×64 map region into the client's scene, rotated into place,
 * plus related pooling and packet work. decodeMapRegion reads the tile stream for every level and
 * places the selected chunk's tiles and edge heights. It then reads the trailing mask and header
 * records and, unless skipObjects is set, settings and oscillator records. purgeEntries drops
 * override nodes by key and can first call clearCaches, which nulls the static caches and, with
 * flush set, runs decodeMapRegion with fixed arguments. Most methods count their calls in a static
 * field and rethrow runtime failures through PacketBuffer.wrapError, with the arguments in the
 * message.
 */
final class MapRegionLoader2 {
   short regionSeed;
   byte tileFlagsR;
   byte tileFlagsW;
   byte tileFlagsV;
   byte tileFlagsE;
   byte tileFlagsT;
   byte tileFlagsC;
   byte tileFlagsZ;
   boolean hasOverlay;
   boolean hasBridge;
   boolean isRoof;
   boolean isBridgeEdge;
   boolean hasDecoration;
   boolean isBlocked;
   boolean isWalkable;
   boolean wallFlagged;
   boolean shadowed;
   static int purgeInvocations;
   static int releaseInvocations;
   static int flushInvocations;
   static int decodeInvocations;
   static int computeInvocations;
   static int purgeCallCount;
   static int lastRegionId;
   static int frameCounter = 0;
   static boolean renderDirty = false;
   static byte[][] tileHeightCache;
   static HeightLayer[] tileObjectCache;
   static boolean[] boolMaskCache;

   static final void purgeEntries(int regionId, int key) {
      try {
         purgeInvocations++;
         // Any region id other than 65535 clears the static caches before the purge.
         if(regionId != 65535) {
            clearCaches(true);
         }

         for(Node node = MapLocation.overrides.first(5773); node != null; node = MapLocation.overrides.next(100)) {
            // In Java a long shift uses only the low six bits of its distance, so this shifts by
            // 48. A node matches when bits 48–63 of its key equal key.
            if((node.key >> -680241424 & 65535L) == (long)key) {
               node.unlink((byte)-50);
            }
         }

      } catch (RuntimeException e) {
         // The message names the method and its arguments, so a wrapped failure shows the call
         // that raised it.
         throw PacketBuffer.wrapError(e, "he.B(" + regionId + ',' + key + ')');
      }
   }

   static final void releaseEntry(boolean debug, CounterHolderEntry entry) {
      try {
         releaseInvocations++;
         if(debug) {
            // The debug path runs computeOffset with fixed values and throws its result away. For
            // seed 34 the divisor in computeOffset is 43 / 32 = 1.
            computeOffset(34, -103, 55);
         }

         // The payload is cleared before the pool check, so an entry that is not pooled also loses
         // its payload.
         entry.payload = null;
         // At most 20 entries are pooled; at 20 or more the entry is dropped.
         if(CounterHolder.pooledCount >= 20) {
            return;
         }

         VisibleTable.pool.add(entry, -29983);
         CounterHolder.pooledCount++;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "he.E(" + debug + ',' + (entry != null?"{...}":"null") + ')');
      }
   }

   static final void resetRenderState(int chunkX, int f, int c, byte b) {
      try {
         // ~chunkX equals -1 only when chunkX is 0, so 0 selects the walk packet.
         if(-1 == ~chunkX) {
            LayerRenderer.submitTransform(Iterator.walkPacket, 0);
            SceneLocLoader.auxCountA++;
         }

         flushInvocations++;
         // ~chunkX equals -2 only when chunkX is 1, so 1 selects the minimap walk packet; any
         // other value sends neither.
         if(-2 == ~chunkX) {
            LayerRenderer.submitTransform(Tile.minimapWalkPacket, 0);
            ActionStats.counter++;
         }

         // Three fields go out in this order: the short stateCount + f, an added byte that is 1
         // when key 82 is held, and the little-endian short baseY + c.
         ClientState.textBuffer.writeShort(StaticObject.stateCount + f, -122);
         ClientState.textBuffer.writeByteAdded((KeyboardHolder.keyboard.isKeyDown(false, 82))?1:0, -128);
         ClientState.textBuffer.writeShortLittle((byte)-117, MapBuilder.baseY + c);
         ClientActions.flagX = f;
         ClientActions.pendingAction = c;
         ClientActions.flagAlternate = false;
         if(b <= 89) {
            releaseEntry(true, (CounterHolderEntry)null);
         }

         SharedStateBase.flushPending(-90);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "he.F(" + chunkX + ',' + f + ',' + c + ',' + b + ')');
      }
   }

   static final int[] decodeMapRegion(boolean skipObjects, boolean keepEntries, ControlCharsTable[] controlTables, int chunkX, int plane, int baseX, int regionIndex, int baseY, SceneContext scene, byte[] data, int level, int rotationY) {
      try {
         decodeInvocations++;
         // rotationY & 7 and chunkX & 7 pick the chunk inside the 64×64 block. For example,
         // rotationY 13 gives 5, so minX is 40.
         int minX = 8 * (7 & rotationY);
         int minY = 8 * (chunkX & 7);
         int maxIndex;
         // Without objects, only level 0 of the stream is walked.
         if(!skipObjects) {
            maxIndex = 4;
         } else {
            maxIndex = 1;
         }

         if(!skipObjects) {
            ControlCharsTable table = controlTables[regionIndex];

            for(int cx = 0; cx < 8; ++cx) {
               for(int cy = 0; cy < 8; ++cy) {
                  int localX = Rotation.rotatedOffset(2, 1, 1, 7 & cx, plane, 7 & cy, 0) + baseX;
                  int localY = TerrainDecorator.rotateCoordinate(7 & cx, plane, 1, 0, 1, cy & 7, 3) + baseY;
                  // Border tiles are not marked: a destination must be strictly inside the map,
                  // not on its first or last row or column.
                  if(localX > 0 && localX < MapBuilder.mapWidth - 1 && localY > 0 && localY < MapBuilder.mapHeight - 1) {
                     table.mark(localX, -1, localY);
                  }
               }
            }
         }

         ByteStream stream = new ByteStream(data);
         // The shift distance reduces to 3, and << binds tighter than &. So originX is rotationY *
         // 8 rounded down to a multiple of 64; rotationY 13 gives 104 & ~63 = 64.
         int originX = ~0x3f & rotationY << 1443349923;
         // The distance also reduces to 3, giving chunkX * 8 rounded down to a multiple of 64.
         int originY = chunkX << -1646971997 & ~0x3f;
         int shiftX = 0;
         int shiftY = 0;
         // plane acts as a rotation from 0 to 3. The shifts choose which neighbour's height is
         // copied when a tile on column or row 63 fills the edge past it.
         if(plane == 1) {
            shiftY = 1;
         } else if(plane == 2) {
            shiftY = 1;
            shiftX = 1;
         } else if(plane == 3) {
            shiftX = 1;
         }

         // Every one of the 64×64 tiles on each level is passed the same stream in order. Tiles
         // outside the chunk get region 0 and -1 coordinates.
         for(int lvl = 0; lvl < maxIndex; ++lvl) {
            for(int tx = 0; tx < 64; ++tx) {
               for(int ty = 0; ty < 64; ++ty) {
                  // The test spans a 9×9 range from minX to minX + 8. Only the inner 8×8 is placed
                  // by rotation; the extra row and column take the else branch with the edge flag
                  // set.
                  if(lvl == level && tx >= minX && tx <= minX + 8 && ty >= minY && ty <= minY + 8) {
                     if(tx != minX + 8 && ty != minY + 8) {
                        int tileX = Rotation.rotatedOffset(2, 1, 1, tx & 7, plane, 7 & ty, 0) + baseX;
                        int tileY = baseY + TerrainDecorator.rotateCoordinate(tx & 7, plane, 1, 0, 1, 7 & ty, 3);
                        TileDecoder.decodeTile(skipObjects, regionIndex, tileX, originX + tx, tileY, -50, stream, false, shiftY, plane, shiftX, originY + ty);
                        // Column or row 63 has no neighbour at 64 in the stream, so position 64 is
                        // filled here. For plane 0 with minX 56 and baseX 16, edgeX is 64 and
                        // destX is 64 - 40 = 24, that is baseX + 8.
                        if(tx == 63 || ty == 63) {
                           int edgeX = tx != 63?tx:64;
                           int edgeY = ty != 63?ty:64;
                           int destX;
                           int destY;
                           if(plane == 0) {
                              destY = baseY + edgeY - minY;
                              destX = edgeX - (minX - baseX);
                           } else if(plane == 1) {
                              destX = baseX + edgeY - minY;
                              destY = baseY + 8 + (minX - edgeX);
                           } else if(plane == 2) {
                              destX = baseX + (8 + minX) - edgeX;
                              destY = -edgeY - (-minY - baseY - 8);
                           } else {
                              destY = -minX + edgeX + baseY;
                              destX = baseX + (8 - edgeY) + minY;
                           }

                           // copy the height of the neighbouring tile onto the outer edge
                           if(destX >= 0 && destX < MapBuilder.mapWidth && destY >= 0 && destY < MapBuilder.mapHeight) {
                              client.tileHeights[regionIndex][destX][destY] = client.tileHeights[regionIndex][tileX + shiftX][shiftY + tileY];
                           }
                        }
                     } else {
                        int edgeX;
                        int edgeY;
                        if(plane == 0) {
                           // For plane 0 this is ty - minY + baseY. At ty = minY + 8 the tile
                           // lands at baseY + 8, just past the chunk.
                           edgeY = -minY - (-ty - baseY);
                           edgeX = tx + (-minX + baseX);
                        } else if(plane == 1) {
                           edgeX = -minY + ty + baseX;
                           edgeY = -tx + minX + (baseY + 8);
                        } else if(plane == 2) {
                           edgeY = -ty + minY + 8 + baseY;
                           edgeX = -tx + minX + (baseX + 8);
                        } else {
                           edgeY = baseY - minX + tx;
                           edgeX = minY - (ty - baseX - 8);
                        }

                        TileDecoder.decodeTile(skipObjects, regionIndex, edgeX, tx + originX, edgeY, -50, stream, true, 0, 0, 0, ty + originY);
                     }
                  } else {
                     TileDecoder.decodeTile(skipObjects, 0, -1, 0, -1, -50, stream, false, 0, 0, 0, 0);
                  }
               }
            }
         }

         int found = 0;
         int retained = 0;

         // Trailing records follow the tile data. Marker 129 holds tile masks and 128 holds a
         // 16-byte header; any other byte is pushed back so the settings loop below reads it.
         while(stream.position < stream.data.length) {
            int marker = stream.readUnsignedByte(255);
            if(marker != 128) {
               if(marker != 129) {
                  --stream.position;
                  break;
               }

               if(SceneEntity.tileMasks == null) {
                  SceneEntity.tileMasks = new byte[4][][];
               }

               for(int lvl = 0; lvl < 4; ++lvl) {
                  byte type = stream.readByte((byte)54);
                  // Type 0 clears the mask only if one already exists for regionIndex. Type 1
                  // carries 256 bytes, and any other type carries nothing after its type byte.
                  if(type == 0 && SceneEntity.tileMasks[regionIndex] != null) {
                     if(lvl <= level) {
                        // Bounds are clamped into the map, and endX and endY are exclusive. So
                        // baseX 8 clears columns 8 to 14 and rows baseY to baseY + 6.
                        int startX = baseX;
                        int endX = baseX + 7;
                        int startY = baseY;
                        if(endX < 0) {
                           endX = 0;
                        } else if(endX >= MapBuilder.mapWidth) {
                           endX = MapBuilder.mapWidth;
                        }

                        if(startX < 0) {
                           startX = 0;
                        } else if(startX >= MapBuilder.mapWidth) {
                           startX = MapBuilder.mapWidth;
                        }

                        int endY = 7 + baseY;
                        if(startY < 0) {
                           startY = 0;
                        } else if(startY >= MapBuilder.mapHeight) {
                           startY = MapBuilder.mapHeight;
                        }

                        if(endY < 0) {
                           endY = 0;
                        } else if(endY >= MapBuilder.mapHeight) {
                           endY = MapBuilder.mapHeight;
                        }

                        for(; startX < endX; ++startX) {
                           for(int y = startY; y < endY; ++y) {
                              SceneEntity.tileMasks[regionIndex][startX][y] = 0;
                           }
                        }
                     }
                  } else if(type == 1) {
                     if(SceneEntity.tileMasks[regionIndex] == null) {
                        SceneEntity.tileMasks[regionIndex] = new byte[1 + MapBuilder.mapWidth][MapBuilder.mapHeight + 1];
                     }

                     // Each byte covers a 4×4 block, so 16 × 16 bytes fill the 64×64 area. The
                     // byte is read even for levels above level, which keeps the stream aligned.
                     for(int bx = 0; bx < 64; bx += 4) {
                        for(int by = 0; by < 64; by += 4) {
                           byte value = stream.readByte((byte)54);
                           if(lvl <= level) {
                              // Any mask data read at or below level marks the chunk as having
                              // masks, which stops the zeroing after the loops.
                              retained = 1;
                              for(int px = bx; px < bx + 4; ++px) {
                                 for(int py = by; py < by + 4; ++py) {
                                    // Only the parts of a block that fall inside the selected
                                    // chunk are written, at their rotated destination.
                                    if(px >= minX && px < minX + 8 && py >= minY && py < minY + 8) {
                                       int destX = Rotation.rotatedOffset(2, 1, 1, 7 & px, plane, py & 7, 0) + baseX;
                                       int destY = baseY + TerrainDecorator.rotateCoordinate(px & 7, plane, 1, 0, 1, py & 7, 3);
                                       if(destX >= 0 && destX < MapBuilder.mapWidth && destY >= 0 && destY < MapBuilder.mapHeight) {
                                          SceneEntity.tileMasks[regionIndex][destX][destY] = value;
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
               continue;
            }

            // The header is a 4-byte int, three shorts and another int, stored in order. A later
            // 128 record overwrites an earlier one.
            SceneEntity.regionHeader[0] = stream.readInt(-56);
            SceneEntity.regionHeader[1] = stream.readShort((byte)-116);
            SceneEntity.regionHeader[2] = stream.readShort((byte)-116);
            SceneEntity.regionHeader[3] = stream.readShort((byte)-116);
            SceneEntity.regionHeader[4] = stream.readInt(-41);
            found = 1;
         }

         if(!skipObjects) {
            SceneSettings settings = null;

            // Records run to the end of the data. Flag 0 starts new settings from the stream, 2
            // reads into the current or a fresh object, and 1 introduces a counted list of
            // oscillators. Any other flag throws IllegalStateException, which the catch block
            // wraps.
            while(stream.data.length > stream.position) {
               int flags = stream.readUnsignedByte(255);
               if(flags == 0) {
                  settings = new SceneSettings(stream);
               } else {
                  if(1 != flags) {
                     if(flags != 2) {
                        throw new IllegalStateException();
                     }

                     if(settings == null) {
                        settings = new SceneSettings();
                     }

                     settings.readSettings((byte) 33, stream);
                     continue;
                  }

                  int count = stream.readUnsignedByte(255);

                  for(int index = 0; index < count; ++index) {
                     ToneOscillator oscillator = new ToneOscillator(stream);
                     // Waveform 31 carries an extra int that selects a cached model, whose
                     // envelope is copied onto the oscillator.
                     if(oscillator.waveform == 31) {
                        Model model = MapConfig.getCachedModel(stream.readInt(-48), (byte) 108);
                        oscillator.setEnvelope(model.attack, model.decay, model.sustain, model.release, -69);
                     }

                     // Both distances reduce to 7, so positions are in 128ths of a tile. An x of
                     // 5200 is tile 40.
                     int tileX = oscillator.x >> 1422645575;
                     int tileY = oscillator.z >> -2019170073;
                     // Only oscillators on the decoded level and inside the chunk are moved.
                     // Others are read so the stream advances, but they are not added to the grid.
                     if(level == oscillator.type && tileX >= minX && 8 + minX > tileX && tileY >= minY && minY + 8 > tileY) {
                        // x & 1023 keeps the offset within the 8-tile chunk (8 × 128 = 1024).
                        // After rotation, baseX << 7 converts the target tile to the same fine
                        // units.
                        int sceneX = (baseX << 1344779527) + Rotation.rotateFineX(oscillator.x & 1023, plane, oscillator.z & 1023);
                        oscillator.z = Rotation.rotateFineZ(plane, 1023 & oscillator.z, oscillator.x & 1023) + (baseY << -1178609433);
                        oscillator.x = sceneX;
                        tileX = oscillator.x >> -680422201;
                        tileY = oscillator.z >> -1928393017;
                        if(tileX >= 0 && tileY >= 0 && tileX < MapBuilder.mapWidth && tileY < MapBuilder.mapHeight) {
                           // The stored y is subtracted from the ground height under the moved
                           // position, so it is taken as a height above the tile.
                           oscillator.y = client.tileHeights[regionIndex][tileX][tileY] + -oscillator.y;
                           // Oscillators go to the grid only while the scene reports a positive
                           // count.
                           if(scene.getCount() > 0) {
                              ScriptBuffer.addToGrid(oscillator);
                           }
                        }
                     }
                  }
               }
            }

            if(settings != null) {
               // Both distances reduce to 3, so the settings are keyed by chunk coordinates baseX
               // / 8 and baseY / 8.
               ImageCache.setEntry(settings, 115, baseX >> 935470883, baseY >> -1826195197);
            }
         }

         // If no mask data at or below level was read, the existing mask for this chunk is zeroed
         // over baseX to baseX + 6 and baseY to baseY + 6. These bounds are not clamped to the
         // map.
         if(retained == 0 && SceneEntity.tileMasks != null && null != SceneEntity.tileMasks[regionIndex]) {
            int endX = baseX + 7;
            int endY = baseY + 7;

            for(int x = baseX; x < endX; ++x) {
               for(int y = baseY; y < endY; ++y) {
                  SceneEntity.tileMasks[regionIndex][x][y] = 0;
               }
            }
         }

         if(!keepEntries) {
            // Region id 65535 purges without clearCaches, which would drop the scene's ground layers
            // and light flags.
            purgeEntries(65535, 99);
         }

         // The shared SceneEntity.regionHeader array is returned, so the next decode overwrites it. null
         // means no 128 record was read.
         return found == 0?null:SceneEntity.regionHeader;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "he.C(" + skipObjects + ',' + keepEntries + ',' + (controlTables != null?"{...}":"null") + ',' + chunkX + ',' + plane + ',' + baseX + ',' + regionIndex + ',' + baseY + ',' + (scene != null?"{...}":"null") + ',' + (data != null?"{...}":"null") + ',' + level + ',' + rotationY + ')');
      }
   }

   public static void clearCaches(boolean flush) {
      try {
         // The three static caches are nulled whether or not flush is set, which leaves them to be
         // rebuilt by whatever code fills them.
         tileHeightCache = null;
         if(flush) {
            // The flush path decodes with fixed arguments: skipObjects and keepEntries set, and
            // null tables, scene and data.
            decodeMapRegion(true, true, (ControlCharsTable[])null, -82, 112, -8, 119, 0, (SceneContext)null, (byte[])null, -79, -34);
         }

         boolMaskCache = null;
         tileObjectCache = null;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "he.A(" + flush + ')');
      }
   }

   static final int computeOffset(int seed, int a, int b) {
      try {
         computeInvocations++;
         // The divisor (77 - seed) / 32 is zero for seeds 46 to 108, and ArithmeticException then
         // goes through the catch block.
         int mixed = -53 % ((77 - seed) / 32);
         // The distance reduces to 31, so shifted is 1 for a negative a and 0 otherwise. For a =
         // -103 and b = 55 the result is -1 + (-102 / 55) = -1 + (-1) = -2.
         int shifted = a >>> -604563873;
         return -shifted + (shifted + a) / b;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "he.D(" + seed + ',' + a + ',' + b + ')');
      }
   }

   public MapRegionLoader2() {}
}
