/*
 * Collects several client routines: building the scene part of the right-click menu from a mouse
 * position, adding the rows for Players, PlayerEntity objects and interface components, decoding a
 * packed list of location placements, drawing one clipped line, stopping the sound emitter filed
 * under a Player, and sending error reports. buildMenu casts a ray from the camera through the
 * mouse to find the tile for the walk row. It then walks the scene's list of hit entries, hands
 * each matching Player or PlayerEntity to addPlayerOptions or addNpcOptions, and adds ground item
 * and object rows itself. Menu rows in this code go in through ChatSender.addMenuEntry, and an
 * entity already listed in the current menu cycle is stamped through its menuCycle field so that
 * overlapping hits add it only once. The static fields are shared state: per-call counters, the
 * menu border sprites, and a few references that reset clears.
 */
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.net.URL;

final class ClientHelper {
   /**
    * Cleared by reset(false), and by buildMenu on its way out when MenuY is not -5.
    */
   static Bitmap menuState;
   // the menu box's border sprites (InputHandler draws them; ArchiveLoader.clearAll drops them
   // with the toolkit): top-left corner (menuState is the top-right one), right side, bottom
   // tile, bottom-left and bottom-right corners
   static Bitmap menuTopLeft;
   static Bitmap menuSideRight;
   static Bitmap menuBottom;
   static Bitmap menuBottomLeft;
   static Bitmap menuBottomRight;
   /**
    * Bumped only after reportError's divisor line has succeeded, so a call that throws there is
    * not counted.
    */
   static int errorCount;
   /**
    * Bumped once per removeObject call, after the check test, whether or not an emitter is found.
    */
   static int removeCount;
   /**
    * Bumped once per decodeTiles call, before any byte is read.
    */
   static int decodeCount;
   /**
    * Cleared only by reset(false); reset(true) leaves it as it is.
    */
   static ClientActions activeRequest = null;
   // The world-map component met in this tick's interface pass (client.java's ce.e); GameTick clears
   // it before each pass and drops the map press state (CameraYaw.mode) when no pass set it.
   static CachedTile current;
   /**
    * Cleared together with activeRequest and menuState by reset(false).
    */
   static TileRenderer entityList;
   /**
    * Bumped on every buildMenu call, even when the mouse or viewport tests skip all the work.
    */
   static int buildCount;
   /**
    * Created by the static block as a LayoutHelper(19, 8) and set to null by every reset call,
    * whatever its argument; nothing in this code creates a new one afterwards.
    */
   static LayoutHelper cache;
   /**
    * Bumped by each processClick call, before the clip test.
    */
   static int callCount;

   /**
    * Draws one line only when ay lies between ClientState.clipTop and Raster.clipBottom inclusive.
    * src and ax are first passed through CachedFile.median with the two bounds.
    */
   static final void processClick(int src, int dst, int ax, int check, int ay) {
      try {
         ++callCount;
         // ~a <= ~b is the same test as a >= b, so this reads ay >= clipTop && ay <=
         // Raster.clipBottom.
         if(~ay <= ~ClientState.clipTop && Raster.clipBottom >= ay) {
            src = CachedFile.median(Raster.clipLeft, Raster.clipRight, src, -3);
            ax = CachedFile.median(Raster.clipLeft, Raster.clipRight, ax, -3);
            MonoRowCache.drawLine(ax, dst, src, ay, check ^ 0xffffac0b);
         }

         // Any check other than -21493 sends a report with no text after the draw; its -113 makes
         // reportError's divisor (-113 - 70) / 46 = -3.
         if(check != -21493) {
            reportError((String)null, (Throwable)null, -113);
         }

      } catch (RuntimeException var6) {
         // Wraps any runtime failure with a tag and the argument values.
         throw PacketBuffer.wrapError(var6, "ce.A(" + src + ',' + dst + ',' + ax + ',' + check + ',' + ay + ')');
      }
   }

   /**
    * Drops cache on every call; with nx false it also drops activeRequest, menuState and
    * entityList. The menu border sprites and current are not touched.
    */
   public static void reset(boolean nx) {
      try {
         cache = null;
         if(!nx) {
            activeRequest = null;
            menuState = null;
            entityList = null;
         }

      } catch (RuntimeException var2) {
         throw PacketBuffer.wrapError(var2, "ce.E(" + nx + ')');
      }
   }

   /**
    * Adds the scene's rows for a mouse at (MenuX, cursorY): first a walk or use-on-tile row for
    * the tile under the ray, then rows for each hit entry in SpriteRenderer.tmBuffer. MenuY is
    * expected to be -5, which turns each MenuY ^ 0xfffffffb and MenuY + 5 below into 0 and keeps
    * menuState set at the end. A negative coordinate or a zero viewport size skips everything,
    * which also keeps the divisions by viewportWidth and viewportHeight below from dividing by
    * zero.
    */
   static final void buildMenu(int MenuX, SceneContext sy, int cursorY, int MenuY) {
      int flag = client.unusedFlag;

      try {
         ++buildCount;
         if(MenuX >= 0 && cursorY >= 0 && ModelFactory.viewportWidth != 0 && SceneCache.viewportHeight != 0) {
            sy.setViewport(ViewportLayout.originX, RenderLayer.originY, ModelFactory.viewportWidth, SceneCache.viewportHeight);
            sy.setCenter(ViewportState.centerX, Panel.centerY, ModelFactory.viewportWidth, SceneCache.viewportHeight);
            // The camera is fetched, overwritten with the current position and angles, and set
            // back, so the inverse transforms below use this frame's view.
            Transform transform = sy.getCurrentCamera();
            transform.setTransform(ModelRenderer.cameraX, OptionsEntry.cameraY, StateManager.spare, GameTick.cameraPitch, TileProcessorValidator.cameraYaw, QuadSource.cameraRoll);
            sy.setCamera(transform);
            if(ObjectDefinition.sharedLayers != null) {
               int tileX = -1;
               int tileY = -1;
               int near = sy.getNearPlane();
               // Mouse offsets from the viewport origin are scaled by plane distance over viewport
               // size, with integer division; e.g. width 512, origin 0, MenuX 256 and near 50 give
               // nearX = 256 * 50 / 512 = 25. The far point is found the same way with far.
               int nearX = (-ViewportLayout.originX + MenuX) * near / ModelFactory.viewportWidth;
               int nearY = (-RenderLayer.originY + cursorY) * near / SceneCache.viewportHeight;
               int far = sy.getFarPlane();
               int farX = far * (MenuX + -ViewportLayout.originX) / ModelFactory.viewportWidth;
               int farY = (cursorY + -RenderLayer.originY) * far / SceneCache.viewportHeight;
               int[] start = new int[]{nearX, nearY, near};
               // inverseTransform rewrites the array in place, and the walk below reads the result
               // from it, so start and end must be built before it runs.
               transform.inverseTransform(start);
               int[] end = new int[]{farX, farY, far};
               transform.inverseTransform(end);
               // step runs from 0 toward 1 in 0.01 steps, so at most about 100 points between the
               // near and far points are sampled.
               float step = 0.0F;
               int dx = end[0] + -start[0];
               int dy = -start[1] + end[1];
               int dz = -start[2] + end[2];
               // With flag 0 the state starts at 1, so each pass first checks step < 1 and then
               // samples at state 0; every miss adds 0.01 and goes back to state 1.
               int state = flag != 0?0:1;

               // Walk along the ray from the near to the far plane until it passes below the terrain.
               while(true) {
                  if(state == 0) {
                     int pointX = (int)((float)start[0] + step * (float)dx);
                     // Java reduces the shift count mod 32 to 7, so this is pointX shifted right
                     // by 7 (divided by 128, rounding down): the map tile holding the sample.
                     int pointTileX = pointX >> 1742045767;
                     int pointZ = (int)((float)dz * step + (float)start[2]);
                     int pointTileZ = pointZ >> 1618924967;
                     // Samples on tile 0 or at or beyond the map width or height are skipped; they
                     // do not end the walk.
                     if(pointTileX <= 0 || ~pointTileZ >= -1 || ~pointTileX <= ~MapBuilder.mapWidth || MapBuilder.mapHeight <= pointTileZ) {
                        step = (float)(step + 0.01);
                        state = 1;
                        continue;
                     }

                     // Where the plane is below 3 and bit 2 of the tile in TileSettings.flags[1]
                     // is set, the height layer of the plane above is used.
                     int plane = SceneHelper.activeScene.plane;
                     if(~plane > -4 && ~(TileSettings.flags[1][pointTileX][pointTileZ] & 2) != -1) {
                        ++plane;
                     }

                     // The ray hits when the terrain height at the sample is less than the ray's y
                     // there. For example, with start[1] = 100, dy = 400 and step 0.5, the ray's y
                     // is 300, so a terrain height of 250 counts as a hit.
                     if(!((float)ObjectDefinition.sharedLayers[plane].interpolateHeight(pointX, pointZ) < step * (float)dy + (float)start[1])) {
                        step = (float)(step + 0.01);
                        state = 1;
                        continue;
                     }

                     // Since + binds tighter than >>, this is (pointX + 64 * (s - 1)) >> 7 with s
                     // = activeScene.getCurrentLevel(0); s = 1 gives the sample's own tile. tileY
                     // is found the same way from pointZ.
                     tileX = -64 + SceneHelper.activeScene.getCurrentLevel(0) * 64 + pointX >> 1765609479;
                     tileY = (SceneHelper.activeScene.getCurrentLevel(MenuY ^ 0xfffffffb) - 1) * 64 + pointZ >> 815420775;
                     if(flag != 0) {
                        step = (float)(step + 0.01);
                        state = 1;
                        continue;
                     }
                  } else if(step < 1.0F) {
                     state = 0;
                     continue;
                  }

                  // ~tileY != 0 is the same as tileY != -1.
                  if(tileX != -1 && ~tileY != 0) {
                     // While a component is selected and tiles are among its target kinds
                     // (targetFlags bit 64), only the use-on-tile row (opcode 17) is added, and
                     // only if Widgets.find still finds the selected component; otherwise
                     // processPendingFrame(-1) runs. Either way the walk row is left out.
                     if(SceneController.spellSelected && ~(SceneController.targetFlags & 64) != -1) {
                        if(Widgets.find(SceneController.selectedSlot, false, SceneController.selectedComponentId) != null) {
                           ChatSender.addMenuEntry(tileY, 17, tileX, false, GameCamera.selectedActionText, (byte)-65, " ->", Tally.useCursor, 0L, true);
                           if(flag == 0) {
                              break;
                           }
                        }

                        GameCamera.processPendingFrame(-1);
                        if(flag == 0) {
                           break;
                        }
                     }

                     // Opcode 59 row, added only while currentMode is titleLabel and before the
                     // walk row.
                     if(StaticObject.currentMode == StaticObject.titleLabel) {
                        ChatSender.addMenuEntry(tileY, 59, tileX, false, CacheKey.debugText.get((byte)123, LocalizedText.language), (byte)-65, "", -1, 0L, true);
                     }

                     // The walk row (opcode 20) goes in before any entity row, so entity rows end
                     // above it; its identifier is 0.
                     ++TileSettings.walkOptionCount;
                     ChatSender.addMenuEntry(tileY, 20, tileX, false, ControlCharsTable.walkHereText, (byte)-65, "", -1, 0L, true);
                  }
                  break;
               }
            }

            // Each entry in tmBuffer is a hit the scene recorded; only those on the active plane
            // whose matchesAt accepts the mouse position add rows.
            TileNode list = SpriteRenderer.tmBuffer;
            PendingValue entry = (PendingValue)list.first(-1489721243);
            int listState = flag != 0?0:1;

            while(true) {
               if(listState != 0) {
                  if(entry == null) {
                     // A MenuY other than -5 also clears menuState once the list is used up.
                     if(MenuY != -5) {
                        menuState = null;
                        return;
                     }

                     return;
                  }

                  listState = 0;
               } else {
                  entryBlock: {
                     // entryBlock is left early whenever an entity is already in this menu cycle
                     // or a targeting test fails, which skips the later type checks for that
                     // entry.
                     if(entry.plane == SceneHelper.activeScene.plane && entry.matchesAt((byte)-115, MenuX, sy, cursorY)) {
                        if(entry.entity instanceof Player) {
                           Player npc = (Player)entry.entity;
                           int size = npc.getCurrentLevel(0);
                           // A Player pulls in others inside its footprint only when it stands on
                           // the grid: an even size s needs x and z at multiples of 128, an odd
                           // size needs them 64 past a multiple. E.g. s = 1 at x = 1344 (10 * 128
                           // + 64) qualifies; x = 1350 does not.
                           if((1 & size) == 0 && (npc.x & 127) == 0 && (npc.z & 127) == 0 || ~(size & 1) == -2 && (npc.x & 127) == 64 && (npc.z & 127) == 64) {
                              // minX and minY are the footprint's low corner, x - 64 * (s - 1);
                              // for s = 3 at x = 1344 that gives 1216.
                              int minX = npc.x - (-64 + 64 * npc.getCurrentLevel(0));
                              int minY = npc.z + -((npc.getCurrentLevel(MenuY ^ 0xfffffffb) - 1) * 64);
                              int index = 0;
                              int playerState = flag != 0?0:1;

                              // Entities standing exactly on the same tiles get their options too.
                              while(true) {
                                 if(playerState != 0) {
                                    // PlayerEntity objects listed in NpcIndexList.indices are
                                    // checked first, then Players through
                                    // LoadingScreen.fillBuffer; each loop stops at its count.
                                    if(index >= SceneBuilder.npcCount) {
                                       int npcCount = PlayerList.count;
                                       int[] npcIndices = LoadingScreen.fillBuffer;
                                       int npcIndex = 0;
                                       int npcState = flag != 0?0:1;

                                       while(true) {
                                          if(npcState != 0) {
                                             if(~npcCount >= ~npcIndex) {
                                                break;
                                             }

                                             npcState = 0;
                                          } else {
                                             Player other = PlayerList.players[npcIndices[npcIndex]];
                                             // Only Players with stacked set and not yet listed in
                                             // this cycle are candidates, and the owner itself is
                                             // excluded.
                                             if(other != null && ~other.menuCycle != ~MenuState.menuCycle && npc != other && (other.stacked || flag != 0)) {
                                                int otherX = other.x - -64 - 64 * other.getCurrentLevel(0);
                                                int otherY = other.z - other.getCurrentLevel(MenuY + 5) * 64 + 64;
                                                // Another entity fits when its low corner is not
                                                // below the owner's and its size is at most the
                                                // owner's size minus the tile offset between them.
                                                // E.g. an owner with s = 3 at minX 1216 and another
                                                // with s = 1 at otherX 1472 give an offset of (1472
                                                // - 1216) >> 7 = 2, and 1 <= 3 - 2, so it is inside.
                                                if(~minX >= ~otherX && other.getCurrentLevel(0) <= npc.getCurrentLevel(0) - (otherX + -minX >> -1739535225) && minY <= otherY && other.getCurrentLevel(MenuY ^ 0xfffffffb) <= -(otherY + -minY >> -1232272793) + npc.getCurrentLevel(0)) {
                                                   ClientHelper.addPlayerOptions(SceneHelper.activeScene.plane != entry.plane, other, (byte)122);
                                                   // Stamping menuCycle keeps this Player from getting
                                                   // a second set of rows from another entry in the
                                                   // same build.
                                                   other.menuCycle = MenuState.menuCycle;
                                                }
                                             }

                                             ++npcIndex;
                                             npcState = 1;
                                          }
                                       }
                                       break;
                                    }

                                    playerState = 0;
                                 } else {
                                    PlayerEntity player = CachedTile.tileCache[NpcIndexList.indices[index]];
                                    if(player != null && ~MenuState.menuCycle != ~player.menuCycle && (player.stacked || flag != 0)) {
                                       int playerX = player.x + 64 + -(player.definition.op12Value * 64);
                                       int playerY = player.z - -64 - player.definition.op12Value * 64;
                                       if(minX <= playerX && player.definition.op12Value <= -(-minX + playerX >> -1922899417) + npc.getCurrentLevel(MenuY + 5) && ~playerY <= ~minY && player.definition.op12Value <= -(-minY + playerY >> 2000096519) + npc.getCurrentLevel(MenuY ^ 0xfffffffb)) {
                                          ClientHelper.addNpcOptions(~SceneHelper.activeScene.plane != ~entry.plane, player, (byte)60);
                                          player.menuCycle = MenuState.menuCycle;
                                       }
                                    }

                                    ++index;
                                    playerState = 1;
                                 }
                              }
                           }

                           // The owner's own rows come after those of the entities inside it, so
                           // they end above them; an owner already stamped this cycle is skipped
                           // entirely.
                           if(~MenuState.menuCycle == ~npc.menuCycle) {
                              break entryBlock;
                           }

                           ClientHelper.addPlayerOptions(entry.plane != SceneHelper.activeScene.plane, npc, (byte)53);
                           npc.menuCycle = MenuState.menuCycle;
                        }

                        if(entry.entity instanceof PlayerEntity) {
                           PlayerEntity player = (PlayerEntity)entry.entity;
                           // PlayerEntity entries without a definition add nothing; op12Value
                           // plays the part of the size here, with the same grid and footprint
                           // tests as for Players.
                           if(player.definition != null) {
                              if(~(player.definition.op12Value & 1) == -1 && (127 & player.x) == 0 && ~(127 & player.z) == -1 || (1 & player.definition.op12Value) == 1 && ~(player.x & 127) == -65 && ~(127 & player.z) == -65) {
                                 int minX = 64 + -(player.definition.op12Value * 64) + player.x;
                                 int minY = player.z + (-(64 * player.definition.op12Value) - -64);
                                 int index = 0;
                                 int playerState = flag != 0?0:1;

                                 while(true) {
                                    if(playerState != 0) {
                                       if(~SceneBuilder.npcCount >= ~index) {
                                          int npcCount = PlayerList.count;
                                          int[] npcIndices = LoadingScreen.fillBuffer;
                                          int npcIndex = 0;
                                          int npcState = flag != 0?0:1;

                                          while(true) {
                                             if(npcState != 0) {
                                                if(npcCount <= npcIndex) {
                                                   break;
                                                }

                                                npcState = 0;
                                             } else {
                                                Player npc = PlayerList.players[npcIndices[npcIndex]];
                                                if(npc != null && ~MenuState.menuCycle != ~npc.menuCycle && (npc.stacked || flag != 0)) {
                                                   int npcX = npc.x + -((-1 + npc.getCurrentLevel(0)) * 64);
                                                   int npcY = npc.z - 64 * npc.getCurrentLevel(0) + 64;
                                                   if(minX <= npcX && npc.getCurrentLevel(0) <= player.definition.op12Value - (-minX + npcX >> 855620071) && ~minY >= ~npcY && ~npc.getCurrentLevel(MenuY + 5) >= ~(player.definition.op12Value - (-minY + npcY >> 693581639))) {
                                                      ClientHelper.addPlayerOptions(SceneHelper.activeScene.plane != entry.plane, npc, (byte)19);
                                                      npc.menuCycle = MenuState.menuCycle;
                                                   }
                                                }

                                                ++npcIndex;
                                                npcState = 1;
                                             }
                                          }
                                          break;
                                       }

                                       playerState = 0;
                                    } else {
                                       PlayerEntity other = CachedTile.tileCache[NpcIndexList.indices[index]];
                                       if(other != null && ~other.menuCycle != ~MenuState.menuCycle && other != player && (other.stacked || flag != 0)) {
                                          // The same low-corner formula, x - 64 * (size - 1),
                                          // written another way.
                                          int otherX = other.x - 64 * (other.definition.op12Value - 1);
                                          int otherY = other.z - -64 - 64 * other.definition.op12Value;
                                          if(otherX >= minX && ~(player.definition.op12Value - (-minX + otherX >> -2036507513)) <= ~other.definition.op12Value && ~minY >= ~otherY && other.definition.op12Value <= -(otherY - minY >> 758778311) + player.definition.op12Value) {
                                             ClientHelper.addNpcOptions(entry.plane != SceneHelper.activeScene.plane, other, (byte)60);
                                             other.menuCycle = MenuState.menuCycle;
                                          }
                                       }

                                       ++index;
                                       playerState = 1;
                                    }
                                 }
                              }

                              if(~MenuState.menuCycle == ~player.menuCycle) {
                                 break entryBlock;
                              }

                              ClientHelper.addNpcOptions(~entry.plane != ~SceneHelper.activeScene.plane, player, (byte)60);
                              player.menuCycle = MenuState.menuCycle;
                           }
                        }

                        if(entry.entity instanceof ItemPileEntity) {
                           // The shift counts reduce mod 32 to 14 and 28, so the pile key is tileX
                           // | tileY << 14 | plane << 28; e.g. tile (5, 3) on plane 1 gives 5 +
                           // 49152 + 268435456 = 268484613.
                           GroundItemPile pile = (GroundItemPile)GroundItems.piles.get((long)(entry.tileX | (entry.tileY << -1998070834 | entry.plane << 1949032572)), 23576);
                           if(pile != null) {
                              // Items are walked from the last one back through previousCursor
                              // until null, and each item adds its rows.
                              Notices item = (Notices)pile.items.removeLast(63);
                              int itemState = flag != 0?0:1;

                              while(true) {
                                 if(itemState != 0) {
                                    if(item == null) {
                                       break;
                                    }

                                    itemState = 0;
                                 } else {
                                    // item.level serves as the item id: it loads the definition
                                    // here and is the row identifier below.
                                    ItemDefinition definition = SceneController.itemLoader.loadLocation(50, item.level);
                                    itemBlock: {
                                       // Without a component selected, an item gets its action
                                       // rows and an examine row (1009); with flag 0 the break
                                       // then skips the targeting part.
                                       if(!SceneController.spellSelected) {
                                          if(~SceneHelper.activeScene.plane == ~entry.plane) {
                                             String[] actions = definition.actions;
                                             // Slots 4 down to 0 map to opcodes 22, 46, 12, 44 and
                                             // 23, so slot 0 is added last and lands on top.
                                             int slot = 4;
                                             int slotState = flag != 0?0:1;

                                             while(true) {
                                                if(slotState != 0) {
                                                   if(~slot > -1) {
                                                      break;
                                                   }

                                                   slotState = 0;
                                                } else {
                                                   if(actions != null && actions[slot] != null) {
                                                      int action = 0;
                                                      int cursor = LocConfig.defaultCursor;
                                                      if(slot == 0) {
                                                         action = 23;
                                                      }

                                                      if(~slot == -2) {
                                                         action = 44;
                                                      }

                                                      if(slot == 2) {
                                                         action = 12;
                                                      }

                                                      if(slot == 3) {
                                                         action = 46;
                                                      }

                                                      if(slot == 4) {
                                                         action = 22;
                                                      }

                                                      // When groupCount and spriteR both equal the slot,
                                                      // tagB wins because it is assigned second; otherwise
                                                      // the default cursor stays.
                                                      if(~slot == ~definition.groupCount) {
                                                         cursor = definition.lightG;
                                                      }

                                                      if(~definition.spriteR == ~slot) {
                                                         cursor = definition.tagB;
                                                      }

                                                      ++GroundItemStats.optionCount;
                                                      ChatSender.addMenuEntry(entry.tileY, action, entry.tileX, false, actions[slot], (byte)-65, new StringBuffer("<col=ff9040>").append(definition.name).toString(), cursor, item.level, true);
                                                   }

                                                   --slot;
                                                   slotState = 1;
                                                }
                                             }
                                          }

                                          ChatSender.addMenuEntry(entry.tileY, 1009, entry.tileX, SceneHelper.activeScene.plane != entry.plane, StringTable.examineText.get((byte)106, LocalizedText.language), (byte)-65, new StringBuffer("<col=ff9040>").append(definition.name).toString(), SceneCache.examineCursor, item.level, true);
                                          ++Sounds.itemExamineCount;
                                          if(flag == 0) {
                                             break itemBlock;
                                          }
                                       }

                                       // With a component selected, an item is a target only when
                                       // targetFlags bit 1 is set and either no spell id is
                                       // selected or definition.getIntParam returns something
                                       // other than spell.params; the row is a use row (opcode
                                       // 51).
                                       if(SceneHelper.activeScene.plane == entry.plane) {
                                          PropertySet spell = SceneController.selectedSpellId != -1?SceneCache.loadModel(SceneController.selectedSpellId, (byte)-110):null;
                                          if((SceneController.targetFlags & 1) != 0 && (spell == null || ~definition.getIntParam(MenuY ^ 0x764e, SceneController.selectedSpellId, spell.params) != ~spell.params)) {
                                             ++SpellStats.itemTargetCount;
                                             ChatSender.addMenuEntry(entry.tileY, 51, entry.tileX, false, GameCamera.selectedActionText, (byte)-65, new StringBuffer(String.valueOf(GameCamera.selectedName)).append(" -> <col=ff9040>").append(definition.name).toString(), Tally.useCursor, item.level, true);
                                          }
                                       }
                                    }

                                    item = (Notices)pile.items.previousCursor(-1);
                                    itemState = 1;
                                 }
                              }
                           }
                        }

                        if(entry.entity instanceof Renderable) {
                           Renderable object = (Renderable)entry.entity;
                           // MenuY ^ 0xfffffffb is 0 when MenuY is -5. A morphing definition is
                           // swapped for its current target, which may be null, and a null
                           // definition adds no rows.
                           ObjectDefinition definition = ModelCache2.loadModel(MenuY ^ 0xfffffffb, object.getId(true));
                           if(definition.morphIds != null) {
                              definition = definition.getMorphTarget(6796);
                           }

                           if(definition != null) {
                              // With a component selected, an object gives at most one row: the
                              // use row (opcode 2), when objects are among the target kinds (bit
                              // 4) and the param test passes. The break after it skips the action
                              // and examine rows.
                              if(SceneController.spellSelected) {
                                 if(entry.plane != SceneHelper.activeScene.plane) {
                                    break entryBlock;
                                 }

                                 PropertySet spell = ~SceneController.selectedSpellId == 0?null:SceneCache.loadModel(SceneController.selectedSpellId, (byte)-48);
                                 if(~(4 & SceneController.targetFlags) == -1 || spell != null && definition.getParam(82, SceneController.selectedSpellId, spell.params) == spell.params) {
                                    break entryBlock;
                                 }

                                 ++MapTileProcessor.objectTargetCount;
                                 // computeKey builds the row identifier from the tile and the
                                 // object; the action rows use it too.
                                 ChatSender.addMenuEntry(entry.tileY, 2, entry.tileX, false, GameCamera.selectedActionText, (byte)-65, new StringBuffer(String.valueOf(GameCamera.selectedName)).append(" -> <col=00ffff>").append(definition.name).toString(), Tally.useCursor, InterfaceConfig.computeKey(entry.tileY, -121, entry.tileX, object), true);
                                 if(flag == 0) {
                                    break entryBlock;
                                 }
                              }

                              if(entry.plane == SceneHelper.activeScene.plane) {
                                 String[] actions = definition.actions;
                                 if(actions != null) {
                                    // Slots 4 down to 0 map to opcodes 1010, 3, 4, 48 and 45;
                                    // cursor2 wins over cursor1 when both options name the same
                                    // slot.
                                    int slot = 4;
                                    int slotState = flag != 0?0:1;

                                    while(true) {
                                       if(slotState != 0) {
                                          if(~slot > -1) {
                                             break;
                                          }

                                          slotState = 0;
                                       } else {
                                          if(actions[slot] != null) {
                                             int action = 0;
                                             int cursor = LocConfig.defaultCursor;
                                             if(~slot == -1) {
                                                action = 45;
                                             }

                                             if(slot == 1) {
                                                action = 48;
                                             }

                                             if(~slot == -3) {
                                                action = 4;
                                             }

                                             if(~slot == -4) {
                                                action = 3;
                                             }

                                             if(~definition.cursorOption1 == ~slot) {
                                                cursor = definition.cursor1;
                                             }

                                             if(~slot == -5) {
                                                action = 1010;
                                             }

                                             if(definition.cursorOption2 == slot) {
                                                cursor = definition.cursor2;
                                             }

                                             ++ErrorCounter.objectOptionCount;
                                             ChatSender.addMenuEntry(entry.tileY, action, entry.tileX, false, actions[slot], (byte)-65, new StringBuffer("<col=00ffff>").append(definition.name).toString(), cursor, InterfaceConfig.computeKey(entry.tileY, 102, entry.tileX, object), true);
                                          }

                                          --slot;
                                          slotState = 1;
                                       }
                                    }
                                 }
                              }

                              // When not targeting, every loaded definition gets the examine row
                              // (1002), with definition.instanceId as identifier instead of the
                              // computed key.
                              ChatSender.addMenuEntry(entry.tileY, 1002, entry.tileX, entry.plane != SceneHelper.activeScene.plane, StringTable.examineText.get((byte)124, LocalizedText.language), (byte)-65, new StringBuffer("<col=00ffff>").append(definition.name).toString(), SceneCache.examineCursor, definition.instanceId, true);
                              ++Atlas.objectExamineCount;
                           }
                        }
                     }
                  }

                  // Advances to the next hit entry; a null entry ends the list at the state-1
                  // test.
                  entry = (PendingValue)list.next(-80);
                  listState = 1;
               }
            }
         }

      } catch (RuntimeException var72) {
         throw PacketBuffer.wrapError(var72, "ce.C(" + MenuX + ',' + (sy != null?"{...}":"null") + ',' + cursorY + ',' + MenuY + ')');
      }
   }

   /**
    * Stops and drops the SoundEmitter filed in RenderCache.modelCache under the Player's index.
    * Its loop stream is removed from NodeCache.currentRef and cleared before the emitter is
    * unlinked, so a second call for the same index finds nothing. A check other than 1 first sends
    * a report with no text.
    */
   static final void removeObject(int check, Player npc) {
      try {
         if(check != 1) {
            reportError((String)null, (Throwable)null, -127);
         }

         ++removeCount;
         SoundEmitter tableEntry = (SoundEmitter)RenderCache.modelCache.get((long)npc.index, 23576);
         if(tableEntry != null) {
            if(tableEntry.loopStream != null) {
               NodeCache.currentRef.remove(tableEntry.loopStream);
               tableEntry.loopStream = null;
            }

            tableEntry.unlink((byte)-50);
         }

      } catch (RuntimeException var4) {
         throw PacketBuffer.wrapError(var4, "ce.D(" + check + ',' + (npc != null?"{...}":"null") + ')');
      }
   }

   /**
    * Reads a byte stream of location placements and places each one through
    * SceneLocLoader.placeLocation. The outer loop adds each extended smart to startY to get the
    * value y and ends on 0. The inner loop adds delta - 1 to a packed position x, ends on 0, and
    * reads one attribute byte per placement.
    */
   static final void decodeTiles(int minTileX, int minTileY, boolean fetchEntities, int startY, SceneContext scene, byte[] data, ControlCharsTable[] entityEntries) {
      int flag = client.unusedFlag;

      try {
         ++decodeCount;
         ByteStream stream = new ByteStream(data);
         int y = startY;

         do {
            int y1 = stream.readExtendedSmart((byte)40);
            if(y1 == 0) {
               return;
            }

            y += y1;
            int x = 0;

            while(true) {
               int delta = stream.readSmart(true);
               if(delta == 0) {
                  break;
               }

               // x packs the local column in bits 0-5, the local row in bits 6-11 and the height
               // level from bit 12 up, since the shifts reduce mod 32 to 6 and 12. E.g. x = 4096 +
               // 3 * 64 + 5 = 4293 gives localX 5, localY 3 and height 1.
               x += delta - 1;
               int localX = x & 63;
               int localY = (x & 4092) >> 993002630;
               int height = x >> 736325292;
               // The byte's low two bits are the shape, and the rest, shifted right by 2 (the
               // count reduces mod 32 to 2), are the tileUpdateFlags passed on.
               int attributes = stream.readUnsignedByte(startY ^ 0xffffff00);
               int tileUpdateFlags = attributes >> 101922114;
               int shape = attributes & 3;
               int tileY = localY - -minTileY;
               int tileX = localX + minTileX;
               // Placements on the map's outer ring or outside it are skipped; the row is compared
               // with mapWidth and the column with mapHeight.
               if(~tileY >= -1 || ~tileX >= -1 || -1 + MapBuilder.mapWidth <= tileY || ~(MapBuilder.mapHeight - 1) >= ~tileX) {
                  continue;
               }

               ControlCharsTable table = null;
               // When fetchEntities is false, the table comes from entityEntries at the height
               // level, one lower where bit 2 of the tile flag is set; height 0 on such a tile
               // gives -1 and leaves the table null.
               if(!fetchEntities) {
                  int level = height;
                  if((TileSettings.flags[1][tileY][tileX] & 2) == 2) {
                     --level;
                  }

                  if(~level <= -1) {
                     table = entityEntries[level];
                  }
               }

               SceneLocLoader.placeLocation(true, shape, scene, table, tileX, y, fetchEntities, height, -1, (byte)116, tileY, height, tileUpdateFlags);
               // With flag 0 both loops run until the stream's zero markers.
               if(flag != 0) {
                  break;
               }
            }
         } while(flag == 0);

      } catch (RuntimeException var53) {
         throw PacketBuffer.wrapError(var53, "ce.F(" + minTileX + ',' + minTileY + ',' + fetchEntities + ',' + startY + ',' + (scene != null?"{...}":"null") + ',' + (data != null?"{...}":"null") + ',' + (entityEntries != null?"{...}":"null") + ')');
      }
   }

   /**
    * Prints the message and throwable text locally and, when an applet is present, sends them to
    * the error page beside the applet's code base, then waits until the request finishes. Any
    * Exception after the first line is swallowed. The first line throws ArithmeticException
    * whenever (check - 70) / 46 is 0, that is for check 25 to 115; the callers here pass -113 and
    * -127, giving -3 and -4.
    */
   static final void reportError(String message, Throwable cause, int check) {
      int flag = client.unusedFlag;

      try {
         int errorType = 52 % ((check - 70) / 46);
         ++errorCount;

         try {
            // The text is the throwable's description, then " | " and the message when both are
            // given; with neither, it stays empty.
            String text = "";
            if(cause != null) {
               text = ItemDefinition.describeThrowable(cause, (byte) -97);
            }

            if(message != null) {
               if(cause != null) {
                  text = text + " | ";
               }

               text = text + message;
            }

            ColorPalette.printError(text, (byte) 113);
            // Colons, at signs, ampersands and hashes are turned into percent codes, so the text
            // stays inside the e parameter of the query string.
            String encodedMessage = StringUtil.replaceAll("#", "%23", 1, StringUtil.replaceAll("&", "%26", 1, StringUtil.replaceAll("@", "%40", 1, StringUtil.replaceAll(":", "%3a", 1, text))));
            // Without an applet the report ends after the local print.
            if(Platform.signlink.applet == null) {
               return;
            }

            DataEntry resource = Platform.signlink.openUrl(new URL(Platform.signlink.applet.getCodeBase(), new StringBuffer("clienterror.ws?c=").append(GameShell.revision).append("&u=").append(ClientSession.userId).append("&v1=").append(Platform.javaVendor).append("&v2=").append(Platform.javaVersion).append("&e=").append(encodedMessage).toString()), (byte) 65);
            int state = flag != 0?0:1;

            // Wait until the request has finished.
            while(true) {
               if(state != 0) {
                  // While status is 0 the loop keeps waiting; status 1 gives a stream whose first
                  // byte is read before it is closed; any other value ends the call.
                  if(~resource.status != -1) {
                     if(~resource.status == -2) {
                        FilterInputStream in = (DataInputStream) resource.result;
                        in.read();
                        in.close();
                        return;
                     }

                     return;
                  }

                  state = 0;
               } else {
                  // Each waiting pass calls SceneUtils.queueAmount with 1 before the status is
                  // checked again.
                  SceneUtils.queueAmount((byte) 99, 1L);
                  state = 1;
               }
            }
         } catch (Exception var7) {
            return;
         }

      } catch (RuntimeException var8) {
         throw var8;
      }
   }

   static  {
      // The only place cache is created; reset can null it later.
      cache = new LayoutHelper(19, 8);
   }

   // The menu opcodes of the player options 1 to 8 and of the NPC options 1 to 5, in the order of
   // their opcode numbers (this project's own pairing; SoundMixer.handleEvent sends each one's
   // packet); 19 and 50 use the selected component on a player or an NPC, 1003 examines an NPC.
   static final int[] PLAYER_OPCODES = {5, 10, 11, 15, 18, 49, 57, 58};
   static final int[] NPC_OPCODES = {6, 8, 13, 30, 47};
   /**
    * Bumped at the start of each addPlayerOptions, addNpcOptions and addComponentOptions call
    * respectively.
    */
   static int playerOptionCount;
   static int npcOptionCount;
   static int componentOptionCount;

   /**
    * Adds a player's rows to the menu: with a component selected as target and players among its
    * target kinds (SceneController.targetFlags bit 8), only the use row; else the options the
    * server set (CommandNode's option packet: PacketBuffer.pendingNames, their cursors
    * NimbusHazel.slotIds, and BlurEffect.clearedFlags, set for priority 0, which moves a row
    * below the walk row by adding 2000 to its opcode), option 8 first so that option 1 ends on
    * top. The row's identifier is the player's index. The dummy is accepted as callers pass it.
    */
   static final void addPlayerOptions(boolean otherPlane, Player player, byte dummy) {
      playerOptionCount++;
      String target = player.name;
      // Targeting mode returns after at most the use row, so the server's options never appear
      // while a component is selected.
      if(SceneController.spellSelected) {
         if((SceneController.targetFlags & 8) != 0) {
            ChatSender.addMenuEntry(0, 19, 0, otherPlane, GameCamera.selectedActionText, (byte)-65, GameCamera.selectedName + " -> " + target, Tally.useCursor, (long)player.index, true);
         }
         return;
      }
      // Slot 7 (opcode 58) is tried first, and null names leave their slot out. E.g. with only
      // slots 0 and 2 named and slot 2 flagged, the rows go in as opcode 2011 and then 5.
      for(int slot = PLAYER_OPCODES.length - 1; slot >= 0; --slot) {
         String option = PacketBuffer.pendingNames[slot];
         if(option != null) {
            int opcode = PLAYER_OPCODES[slot];
            if(BlurEffect.clearedFlags[slot]) {
               opcode += 2000;
            }
            // The tile arguments are 0; the player's index travels as the identifier.
            ChatSender.addMenuEntry(0, opcode, 0, otherPlane, option, (byte)-65, target, NimbusHazel.slotIds[slot], (long)player.index, true);
         }
      }
   }

   /**
    * Adds an NPC's rows to the menu: with a component selected as target and NPCs among its
    * target kinds (SceneController.targetFlags bit 2), only the use row; else its definition's
    * actions (option 5 first, so that option 1 ends on top) and the examine row, whose text is in
    * no file. An NPC whose transform resolves to nothing gets none. The row's identifier is the
    * NPC's index. The dummy is accepted as callers pass it.
    */
   static final void addNpcOptions(boolean otherPlane, PlayerEntity npc, byte dummy) {
      npcOptionCount++;
      WidgetDefinition definition = npc.definition;
      // A definition with transformIds is replaced by its getTransform result before any row is
      // added.
      if(definition.transformIds != null) {
         definition = definition.getTransform(6);
      }
      if(definition == null) {
         return;
      }
      String target = definition.name;
      if(SceneController.spellSelected) {
         if((SceneController.targetFlags & 2) != 0) {
            ChatSender.addMenuEntry(0, 50, 0, otherPlane, GameCamera.selectedActionText, (byte)-65, GameCamera.selectedName + " -> " + target, Tally.useCursor, (long)npc.index, true);
         }
         return;
      }
      if(definition.actions != null) {
         // At most 5 slots are read, even if actions is longer; e.g. 3 actions give slots 2, 1 and
         // 0 with opcodes 13, 8 and 6.
         for(int slot = Math.min(NPC_OPCODES.length, definition.actions.length) - 1; slot >= 0; --slot) {
            if(definition.actions[slot] != null) {
               ChatSender.addMenuEntry(0, NPC_OPCODES[slot], 0, otherPlane, definition.actions[slot], (byte)-65, target, LocConfig.defaultCursor, (long)npc.index, true);
            }
         }
      }
      // The examine row is added even when actions is null, with the examine cursor and the NPC's
      // index.
      ChatSender.addMenuEntry(0, 1003, 0, otherPlane, StringTable.examineText.get((byte)106, LocalizedText.language), (byte)-65, target, SceneCache.examineCursor, (long)npc.index, true);
   }

   /**
    * Adds the rows of the component under the mouse (client.java's rs.a, from processWidgets while
    * no menu is open): when the component can be used on something (its target kinds and verb),
    * a row that selects it as target (opcode 25); then each of its options that its option flags
    * turn on (opcode 60; SoundMixer hands the row to ResourceCache.dispatchAction with the option
    * number as identifier, the component's id and run-time slot), option 10 first so that option
    * 1 ends on top. x and y are the mouse position within the component; the first argument is a
    * dummy (0).
    */
   static final void addComponentOptions(int dummy, int x, CachedTile widget, int y) {
      componentOptionCount++;
      MapLocation options = client.getOptions(widget);
      // A nonzero getSelectMask(5) marks the component as usable on targets. The select row
      // (opcode 25) also needs a non-null display name and is never offered while a component is
      // already selected.
      if(!SceneController.spellSelected && options.getSelectMask(5) != 0) {
         String verb = MapTileProcessor.getDisplayName(0, widget);
         if(verb != null) {
            // Here the first and third arguments carry the component's id and index in place of
            // tile coordinates.
            ChatSender.addMenuEntry(widget.id, 25, widget.index, false, verb, (byte)-65, widget.optionBase, widget.targetCursor, 0L, false);
         }
      }
      if(widget.actions == null || SceneController.spellSelected) {
         return;
      }
      // Options run from the last index down, and option 0 becomes identifier 1; e.g. option 2 is
      // sent as 3, with its cursor from getParamInt.
      for(int option = widget.actions.length - 1; option >= 0; --option) {
         String action = widget.actions[option];
         if(action != null && options.isEnabled(option, -1)) {
            ChatSender.addMenuEntry(widget.id, 60, widget.index, false, action, (byte)-65, widget.optionBase, PixelRenderer2.getParamInt(widget, 31368, option), (long)(option + 1), false);
         }
      }
   }
}
