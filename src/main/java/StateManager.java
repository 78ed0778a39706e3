/**
 * Holds static client routines that share counters and cached references. One empties caches and
 * resets archive holders in a fixed order. Another walks up to three emitter lists to refresh
 * sound state and bounds around a scene point. Others format a number, round up to a power of two,
 * take the next due queued update, or drop cached references. Most calls bump a per-routine
 * counter, and each wraps a RuntimeException through PacketBuffer.wrapError with a tag and its
 * arguments. The loops read client.unusedFlag to choose whether their first step is the check or
 * the work.
 */
final class StateManager extends PixelRenderer2 {
   /**
    * Counts renderObjects calls, incremented once per call before any list is walked.
    */
   static int frameCount = 0;
   /** A reference ParamTable.resetState drops; no file shows its type or sets it. */
   static Object selection;

   /**
    * Empties client caches, clears tile slots when client.modeWhat is non-zero, and resets each
    * archive holder in sequence. A mode below 23 also sets pendingReset to 78; otherwise mode only
    * appears in the error tag.
    */
   static final void update(int mode) {
      // flag decides whether the slot loop below starts by clearing a slot or by checking bounds;
      // with 0 the bounds check runs first.
      int flag = client.unusedFlag;

      try {
         ++updateCount;
         ResampleRenderer.setMode((byte)99);
         // Each call below empties one or more caches (README "Holders": which ones, where no file
         // ties a clear to its caches).
         FrameQueue.setEnabled(false);
         OverlayGroup.reset(-1824122228);
         FailingOutputStream.clearCaches(21);
         EntityMover.flushCaches(-1);
         SceneController.itemLoader.clearCaches((byte)111);
         Images.clear((byte)-9);
         ResampleRenderer.flushLocks(30396);
         GameThread.clearQueue((byte)-115);
         FailingOutputStream.clearPool(-1913498960);
         ModelCache3.clearCache(true);
         PlayerAppearance.resetCaches(false);
         SpotAnimDefinition.clearDefinitions(19);
         GameUtils.clearCaches((byte)-93);
         LoaderCache.reset((byte)71);
         TextureCache.clear((byte)84);
         SceneLocLoader.flushPending(-14);
         StringCache.flush((byte)120);
         ClipMinY.update(0);
         Actor.resetCaches(1);
         LoadingScreen.clearCaches(30541);
         SharedStateBase.notifyListener(0);
         // Slot clearing runs only when client.modeWhat is non-zero, and Animation.tick is reset
         // only on that loop's exit.
         if (client.modeWhat != 0) {
            int index = 0;
            // alternates between the bounds check and clearing one slot
            int checkStep;
            if (flag != 0) {
               checkStep = 0;
            } else {
               checkStep = 1;
            }

            while(true) {
               if (checkStep != 0) {
                  // Since ~ reverses integer order, this holds exactly when index >= slots.length,
                  // so with a 3-slot array slots 0, 1 and 2 are nulled before Animation.tick is
                  // set to 0.
                  if (~index <= ~TileSlots.slots.length) {
                     Animation.tick = 0;
                     break;
                  }

                  checkStep = 0;
               } else {
                  TileSlots.slots[index] = null;
                  ++index;
                  checkStep = 1;
               }
            }
         }

         SpriteSequence.clearCache(-128);
         CollisionCheck.process(17516);
         LevelSet.flush(128);
         ObjectStore.clear(3496);
         LevelSet.reload(128);
         GameState.stateLock.clearAll(-22032);
         RegionLoader.flush();
         SampleState.modelCache.clearAll(true);
         AudioResampler.releaseFrame(-123);
         CommandNode.frameArchive.reset(-104);
         MapDimensions.baseArchive.reset(124);
         BlurEffect.configArchive.reset(-106);
         Dialog.archive.reset(125);
         ByteGrid.archive.reset(-128);
         MapBuilder.mapArchive.reset(-111);
         Interface.archive.reset(126);
         SpriteSequence.modelArchive.reset(-92);
         ClientSettings.archive.reset(127);
         ArchiveHolder.archive.reset(-75);
         Tile.huffmanArchive.reset(-6);
         ChildModel.archive.reset(127);
         ObjectCache.scriptArchive.reset(126);
         CollisionCheck.archive.reset(124);
         MapBuilder.sampleArchive.reset(-76);
         SceneView.patchArchive.reset(123);
         SceneContext.archive.reset(-67);
         BlurEffect.secondaryArchive.reset(124);
         ResourceLinks.archive.reset(124);
         ResourceStore.archive.reset(127);
         GameThread.sequenceArchive.reset(123);
         GameShell.spotAnimArchive.reset(127);
         ItemLoader.archive.reset(-128);
         MapRegionLoader.worldMapArchive.reset(127);
         SoundStore.archive.reset(127);
         SceneSettings.archiveLoader.reset(-65);
         ChatStore.archive.reset(-47);
         EasedAngle.particleArchive.reset(-18);
         // This write depends only on mode: mode 10 sets pendingReset to 78, while mode 30 leaves
         // it as it was.
         if (mode < 23) {
            pendingReset = 78;
         }

         Panel.defaultsArchive.reset(-87);
         PlayerAppearance.cache.clearAll(-22032);
         GameThread.pool.clearAll(-22032);
         BlurEffect.cacheSlots.clearAll(-22032);
         Panel.drawBuffer.clearAll(-22032);
      } catch (RuntimeException e) {
         // The tag names this method as cs.N together with the mode, so the wrapped error shows
         // which call failed.
         throw PacketBuffer.wrapError(e, "cs.N(" + mode + ')');
      }
   }

   /**
    * Asks WorldListState.worldList for a formatted value first and returns that text when it is
    * non-null. Otherwise check alone decides: below 65 gives null, else the plain decimal text, so
    * check 120 with value -42 gives "-42". context and args are only passed on to the formatter.
    */
   static final String formatValue(int context, int[] args, byte check, long value) {
      try {
         ++formatCount;
         // With no world list loaded, formatting goes straight to the fallback.
         if(WorldListState.worldList != null) {
            String formatted = WorldListState.worldList.format(args, value, (byte)120, context);
            if(formatted != null) {
               return formatted;
            }
         }

         return check < 65?null:Long.toString(value);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "cs.P(" + context + ',' + (args != null?"{...}":"null") + ',' + check + ',' + value + ')');
      }
   }

   /**
    * Refreshes sound emitters in up to three passes, handing each one to
    * ResampleRenderer.updateSounds with the scene point and distance. The sceneCache pass always
    * runs. With updateAll false the method returns after it; otherwise it goes on to the npc
    * emitters in MapTile.queue and then the player emitters in RenderCache.modelCache.
    */
   static final void renderObjects(int sceneX, int sceneY, int sceneZ, int distance, boolean updateAll) {
      int flag = client.unusedFlag;

      try {
         ++frameCount;
         // First pass: emitters from sceneCache, walked with advanceFirst and nextCursor, are
         // passed on without any state or bounds update.
         SoundEmitter node = (SoundEmitter)SceneSettings.sceneCache.advanceFirst((byte)61);
         // each loop alternates between the null check and handling one entry
         int checkStep;
         if(flag != 0) {
            checkStep = 0;
         } else {
            checkStep = 1;
         }

         while(true) {
            if(checkStep != 0) {
               // A null node ends the first pass, just as a null ends each later pass.
               if(node == null) {
                  if(!updateAll) {
                     return;
                  }

                  // Second pass: npc emitters from MapTile.queue, each recomputing its state code,
                  // sound id and bounds before updateSounds.
                  SoundEmitter hashed = (SoundEmitter)MapTile.queue.advanceFirst((byte)61);
                  int hashedStep;
                  if(flag != 0) {
                     hashedStep = 0;
                  } else {
                     hashedStep = 1;
                  }

                  while(true) {
                     if(hashedStep != 0) {
                        if(hashed == null) {
                           // Third pass: player emitters, walked with first and next; the end of
                           // this list ends the method.
                           SoundEmitter pooled = (SoundEmitter)RenderCache.modelCache.first(5773);
                           int pooledStep;
                           if(flag != 0) {
                              pooledStep = 0;
                           } else {
                              pooledStep = 1;
                           }

                           while(true) {
                              if(pooledStep != 0) {
                                 if(pooled == null) {
                                    return;
                                 }

                                 pooledStep = 0;
                              } else {
                                 // State is 0 while the owner plays an idle animation, 2 when its tile id matches
                                 // the left, right, top or bottom side, 3 when it matches a
                                 // corner, and 1 otherwise. With a non-zero flag a corner match
                                 // gives 2.
                                 int pooledState = 1;
                                 TileInfo pooledTile = pooled.player.getTileInfo(26647);
                                 pooledCheck: {
                                    if(pooled.player.idleVariant) {
                                       pooledState = 0;
                                       if(flag == 0) {
                                          break pooledCheck;
                                       }
                                    }

                                    if(pooledTile.left != pooled.player.pendingHeight && pooled.player.pendingHeight != pooledTile.right && pooledTile.top != pooled.player.pendingHeight && pooledTile.bottom != pooled.player.pendingHeight) {
                                       if(~pooled.player.pendingHeight == ~pooledTile.corner1 || ~pooledTile.corner2 == ~pooled.player.pendingHeight || pooledTile.corner3 == pooled.player.pendingHeight || pooledTile.corner4 == pooled.player.pendingHeight) {
                                          pooledState = 3;
                                          if(flag != 0) {
                                             pooledState = 2;
                                          }
                                       }
                                    } else {
                                       pooledState = 2;
                                    }
                                 }

                                 // ~a != ~b is the same as a != b. The sound id is fetched again
                                 // only on a state change, and a loopStream is removed from
                                 // NodeCache.currentRef only when that id differs, so a state
                                 // change that keeps the same id keeps its stream.
                                 if(~pooled.stateCode != ~pooledState) {
                                    int key = ActorSounds.getSoundId((byte)-75, pooled.player);
                                    if(~pooled.soundId != ~key) {
                                       if(pooled.loopStream != null) {
                                          NodeCache.currentRef.remove(pooled.loopStream);
                                          pooled.loopStream = null;
                                       }

                                       pooled.soundId = key;
                                    }

                                    pooled.stateCode = pooledState;
                                 }

                                 // Bounds run from the entity's z and x up to 64 units per level
                                 // beyond them. For example, x 3200 at level 2 gives minX 3200 and
                                 // maxX 3328, since the "- -" form is addition.
                                 pooled.minY = pooled.player.z;
                                 pooled.maxY = pooled.player.z + 64 * pooled.player.getCurrentLevel(0);
                                 pooled.minX = pooled.player.x;
                                 pooled.maxX = pooled.player.x - -(64 * pooled.player.getCurrentLevel(0));
                                 ResampleRenderer.updateSounds(-4935, sceneX, sceneZ, pooled, sceneY, distance);
                                 pooled = (SoundEmitter)RenderCache.modelCache.next(100);
                                 pooledStep = 1;
                              }
                           }
                        }

                        hashedStep = 0;
                     } else {
                        // Uses the same state codes as the pooled pass. With flag 0 an edge match
                        // ends the check before the corner test. The key here comes from
                        // MobSounds, not ActorSounds.
                        int hashedState = 1;
                        TileInfo hashedTile = hashed.npc.getTileInfo(26647);
                        hashedCheck: {
                           if(hashed.npc.idleVariant) {
                              hashedState = 0;
                              if(flag == 0) {
                                 break hashedCheck;
                              }
                           }

                           if(hashedTile.left == hashed.npc.pendingHeight || ~hashed.npc.pendingHeight == ~hashedTile.right || hashed.npc.pendingHeight == hashedTile.top || hashedTile.bottom == hashed.npc.pendingHeight) {
                              hashedState = 2;
                              if(flag == 0) {
                                 break hashedCheck;
                              }
                           }

                           if(hashed.npc.pendingHeight == hashedTile.corner1 || hashed.npc.pendingHeight == hashedTile.corner2 || ~hashed.npc.pendingHeight == ~hashedTile.corner3 || hashed.npc.pendingHeight == hashedTile.corner4) {
                              hashedState = 3;
                           }
                        }

                        if(hashedState != hashed.stateCode) {
                           int key = MobSounds.getSoundId(hashed.npc, -1);
                           if(~key != ~hashed.soundId) {
                              if(hashed.loopStream != null) {
                                 NodeCache.currentRef.remove(hashed.loopStream);
                                 hashed.loopStream = null;
                              }

                              hashed.soundId = key;
                           }

                           hashed.stateCode = hashedState;
                        }

                        // Same bounds rule as the player pass, taken from the npc's z, x and
                        // current level.
                        hashed.minY = hashed.npc.z;
                        hashed.maxY = hashed.npc.z - -(hashed.npc.getCurrentLevel(0) * 64);
                        hashed.minX = hashed.npc.x;
                        hashed.maxX = hashed.npc.x - -(hashed.npc.getCurrentLevel(0) * 64);
                        ResampleRenderer.updateSounds(-4935, sceneX, sceneZ, hashed, sceneY, distance);
                        hashed = (SoundEmitter)MapTile.queue.nextCursor(-121);
                        hashedStep = 1;
                     }
                  }
               }

               checkStep = 0;
            } else {
               ResampleRenderer.updateSounds(-4935, sceneX, sceneZ, node, sceneY, distance);
               node = (SoundEmitter)SceneSettings.sceneCache.nextCursor(-108);
               checkStep = 1;
            }
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "cs.Q(" + sceneX + ',' + sceneY + ',' + sceneZ + ',' + distance + ',' + updateAll + ')');
      }
   }

   /**
    * Always nulls cachedSprites, cachedModel and cachedSlots; only mode 64 also nulls
    * cachedTexture, loadingMessages and cachedPlayer.
    */
   public static void clearState(int mode) {
      try {
         cachedSprites = null;
         cachedModel = null;
         cachedSlots = null;
         if(mode != 64) {
            ;
         } else {
            cachedTexture = null;
            loadingMessages = null;
            cachedPlayer = null;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "cs.O(" + mode + ')');
      }
   }

   // rounds value up to the next power of two
   static final int smearBits(int check, int value) {
      try {
         --value;
         ++smearCount;
         // Java masks int shift counts to their low five bits, so the five shifts are by 1, 2, 4,
         // 8 and 16, copying the highest set bit of value-1 into every lower bit. For example, 5
         // becomes 4, smears to 7 and returns 8; 8 returns 8; 1 returns 1; 0 becomes -1, stays all
         // ones and returns 0; inputs above 2^30 return Integer.MIN_VALUE.
         int smeared = value | value >>> -1505160735;
         int result = smeared | smeared >>> -576267134;
         result = result | result >>> -2056962396;
         // A side effect unrelated to the rounding: a check below 2 drops loadingMessages.
         if(check < 2) {
            loadingMessages = null;
         }

         value = result | result >>> 377284776;
         value = value | value >>> -2082657616;
         return value + 1;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "cs.R(" + check + ',' + value + ')');
      }
   }

   /**
    * Returns the next update to process, or null. A queued path update is preferred; otherwise
    * free packets are taken from the head as long as their time from getAge is not later than
    * ClockSource.now. Any non-zero mode also drops cachedSlots, and getAge receives mode - 120.
    */
   static final QueuedUpdate obtainPacket(int mode) {
      try {
         if(mode != 0) {
            cachedSlots = null;
         }

         ++packetCount;
         // A node from the update queue is returned right after it leaves the table and the queue. It skips the age and
         // flag tests applied to free packets.
         QueuedUpdate packet = (QueuedUpdate)GameTick.pathQueue.firstNode(true);
         if(packet != null) {
            packet.unlink((byte)-50);
            packet.unlinkDual(mode);
            return packet;
         } else {
            do {
               packet = (QueuedUpdate)PacketSource.freePackets.firstNode(true);
               if(packet == null) {
                  return null;
               }

               // ~a < ~b holds when a > b, so a head packet whose time is still in the future
               // stops the search and stays in the list.
               if(~packet.getAge(mode - 120) < ~ClockSource.now(-27580)) {
                  return null;
               }

               packet.unlink((byte)-50);
               packet.unlinkDual(mode);
            } while(~(packet.age & Long.MIN_VALUE) == -1L);

            return packet;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "cs.M(" + mode + ')');
      }
   }

   /**
    * Set by the static initializer, and nulled by clearState(64) and by smearBits with a check
    * below 2.
    */
   static LocalizedText loadingMessages;
   /**
    * Written as 78 by update when mode is below 23.
    */
   static int pendingReset;
   /**
    * Call counters for update, smearBits, formatValue and obtainPacket, each incremented once on
    * entry.
    */
   static int updateCount;
   static int smearCount;
   static int formatCount;
   static int packetCount;
   /**
    * Cached references dropped by clearState; cachedSlots is also dropped by obtainPacket with a
    * non-zero mode.
    */
   static Player cachedPlayer;
   static Sprite[] cachedSprites;
   static SceneContext cachedModel;
   static HuffmanCodec cachedTexture;
   static int spare;
   static Bitmap[] cachedSlots;

   static {
      // Four translations of the same interface loading prefix, each ending in " - " so more text
      // can follow.
      loadingMessages = new LocalizedText("Loading interfaces - ", "Lade Benutzeroberfl\u00e4che - ", "Chargement des interfaces - ", "Carregando interfaces - ");
   }
}
