/*
 * Runs the developer console's per-frame input step, plus several small client helpers kept as
 * statics. processInput scrolls the output view with the mouse wheel and applies each key event
 * queued in CameraController to inputText and cursorPos: editing, history recall through
 * HistoryLoader, clipboard copy and paste, and submission through InputSubmitter. It then clears
 * the queue, animates the background stars and calls FrameUpdater.update. appendLine pushes output
 * into lines, creating the table on first use, while closeConsole only clears consoleOpen. The
 * other methods poll a pending URL request, format a time as a GMT string, assign animations to a
 * player's slots, and return instance fields while counting calls; most rethrow runtime errors
 * through PacketBuffer.wrapError with a tag naming the method and its arguments.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Date;

final class TextInputHandler extends Node {
   /**
    * Each of these counters goes up by one per call of its method.
    */
   static int pollCount;
   static int[] keyBuffer;
   static int longCallCount;
   static client gameClient;
   static int eCallCount;
   int pendingState;
   static int dCallCount;
   static int aCallCount;
   static int mCallCount;
   static int bCallCount;
   int stateValue;

   /** The scene draw's tile visibility cycle (MinimapRenderer.drawMinimap counts it up each frame; SceneLocLoader.isTileVisible caches its tests under it in client.tileVisibility). */
   static int visibilityCycle;
   static int dateCallCount;
   static LayoutHelper screenBuffer = new LayoutHelper(78, 4);
   /**
    * Width for star x positions: a respawned star gets an x from 0 up to, but not including, this
    * value.
    */
   static int baseValue = 765;
   long timestamp;
   static int hCallCount;
   int mValue;
   static String[] commandHistory = new String[100];
   static LayoutHelper sharedBuffer = new LayoutHelper(94, 15);
   static int stateMarker;
   // The developer console: open flag, input line and cursor, output lines (newest at index 0),
   // the history position that page up/down step through, and the system clipboard.
   static boolean consoleOpen;
   static String inputText = "";
   static int cursorPos;
   // Allocated (500 empty lines) by ToneOscillator.initStringTable when the console first opens.
   static String[] lines;
   static int lineCount;
   // Console line height (font top + bottom + 2) and input row height, set by
   // ToneOscillator.initStringTable; LoadingScreen.drawLoadingScreen lays the console out with them.
   static int lineHeight;
   static int inputHeight;
   static int historyIndex;
   static java.awt.datatransfer.Clipboard clipboard;
   // The console's 100 background stars: position, brightness (the alpha byte, 0 to 102) and
   // whether each is brightening. SpriteLighter.initRandomTables fills them when the console opens.
   static int[] starX;
   static int[] starY;
   static int[] starBrightness;
   static boolean[] starActive;

   // Applies the queued key events to the input line, then advances the 100 flag counters.
   static final void processInput(boolean keep) {
      try {
         if(!keep) {
            keyBuffer = null;
         }

         // Steps ImageCache.currentIndex by 6 per call until it is at least 102; starting from 0
         // that takes 17 calls.
         if(ImageCache.currentIndex < 102) {
            ImageCache.currentIndex += 6;
         }

         bCallCount++;
         int index;
         // Each wheel notch moves the view five lines the opposite way, so rotation -2 on offset
         // 10 gives 20, which is then clamped to lineCount - 1. The upper clamp runs first, so
         // with no lines it yields -1 and the lower clamp lifts that to 0.
         if(MouseWheel.rotation != 0) {
            RecordHeader.spareIndex -= MouseWheel.rotation * 5;
            if(RecordHeader.spareIndex >= TextInputHandler.lineCount) {
               RecordHeader.spareIndex = TextInputHandler.lineCount - 1;
            }

            if(RecordHeader.spareIndex < 0) {
               RecordHeader.spareIndex = 0;
            }

            // The rotation is consumed so the next call does not scroll again.
            MouseWheel.rotation = 0;
         }

         // CameraController.keyEventCount counts the queued events. It is zeroed after the loop, so every
         // event is handled once, even one skipped with continue.
         for(index = 0; index < CameraController.keyEventCount; ++index) {
            int keyCode = CameraController.keyEvents[index].getKeyCode(55);
            char keyChar = CameraController.keyEvents[index].getKeyChar((byte)-100);
            // Key code 84 submits the current line instead of editing it.
            if(84 == keyCode) {
               InputSubmitter.submit(112);
            } else {
               String data;
               int i;
               // While key 82 is held, code 66 copies and code 67 pastes; any other code falls
               // through to the editing branch.
               if(KeyboardHolder.keyboard.isKeyDown(false, 82) && keyCode == 66) {
                  // Copies the non-empty history lines, newest last, to the clipboard.
                  if(TextInputHandler.clipboard != null) {
                     data = "";

                     // Index 0 is the newest line, so walking down from the end yields the oldest
                     // line first, each followed by a newline.
                     for(i = TextInputHandler.lines.length - 1; i >= 0; --i) {
                        if(TextInputHandler.lines[i] != null && TextInputHandler.lines[i].length() > 0) {
                           data = data + TextInputHandler.lines[i] + '\n';
                        }
                     }

                     TextInputHandler.clipboard.setContents(new StringSelection(data), null);
                  }
               } else if(KeyboardHolder.keyboard.isKeyDown(!keep, 82) && keyCode == 67) {
                  if(TextInputHandler.clipboard != null) {
                     Transferable contents = TextInputHandler.clipboard.getContents(null);
                     if(contents == null) {
                        continue;
                     }

                     try {
                        data = (String)contents.getTransferData(DataFlavor.stringFlavor);
                        if(data != null) {
                           // Several lines are submitted one by one; a single line is appended.
                           String[] lines = StringUtil.split('\n', data, (byte)-117);
                           if(lines.length > 1) {
                              for(int line = 0; line < lines.length; ++line) {
                                 // Each pasted line replaces inputText before its submit, so
                                 // "a\nb" submits "a" and then "b".
                                 TextInputHandler.inputText = lines[line];
                                 InputSubmitter.submit(107);
                              }
                           } else {
                              // A single line is added at the end of inputText, and cursorPos is
                              // not moved.
                              TextInputHandler.inputText = TextInputHandler.inputText + data;
                           }
                        }
                     } catch (Exception e) {
                        // Clipboard contents that cannot be read as text are ignored.
                     }
                  }
               } else {
                  // Removes the character before the cursor: "abc" with the cursor at 2 becomes
                  // "ac" with the cursor at 1.
                  if(85 == keyCode && TextInputHandler.cursorPos > 0) {
                     TextInputHandler.inputText = TextInputHandler.inputText.substring(0, -1 + TextInputHandler.cursorPos) + TextInputHandler.inputText.substring(TextInputHandler.cursorPos);
                     --TextInputHandler.cursorPos;
                  } else if(101 == keyCode && TextInputHandler.cursorPos < TextInputHandler.inputText.length()) {
                     // Removes the character at the cursor and leaves the cursor where it is; the
                     // length check keeps both substrings in range.
                     TextInputHandler.inputText = TextInputHandler.inputText.substring(0, TextInputHandler.cursorPos) + TextInputHandler.inputText.substring(1 + TextInputHandler.cursorPos);
                  } else if(96 == keyCode && TextInputHandler.cursorPos > 0) {
                     // These four codes move the cursor one left, one right, to the start or to
                     // the end, keeping it within 0 to the input length.
                     --TextInputHandler.cursorPos;
                  } else if(97 == keyCode && TextInputHandler.cursorPos < TextInputHandler.inputText.length()) {
                     ++TextInputHandler.cursorPos;
                  } else if(102 == keyCode) {
                     TextInputHandler.cursorPos = 0;
                  } else if(103 == keyCode) {
                     TextInputHandler.cursorPos = TextInputHandler.inputText.length();
                  } else if(105 == keyCode && TextInputHandler.historyIndex > 0) {
                     // Codes 105 and 104 step historyIndex down or up, HistoryLoader.loadLine(0)
                     // loads the input for the new index, and the cursor then goes to the end of
                     // inputText.
                     --TextInputHandler.historyIndex;
                     HistoryLoader.loadLine(0);
                     TextInputHandler.cursorPos = TextInputHandler.inputText.length();
                  } else if(104 == keyCode && TextInputHandler.lines.length > TextInputHandler.historyIndex) {
                     ++TextInputHandler.historyIndex;
                     HistoryLoader.loadLine(0);
                     TextInputHandler.cursorPos = TextInputHandler.inputText.length();
                  } else if(CharTable.contains(-1, keyChar) || keyChar == 58 || keyChar == 44 || keyChar == 32 || keyChar == 95 || keyChar == 45 || keyChar == 43 || keyChar == 91 || keyChar == 93) {
                     // Inserts at the cursor: "ac" with the cursor at 1 and 'b' gives "abc" with
                     // the cursor at 2.
                     TextInputHandler.inputText = TextInputHandler.inputText.substring(0, TextInputHandler.cursorPos) + CameraController.keyEvents[index].getKeyChar((byte)-100) + TextInputHandler.inputText.substring(TextInputHandler.cursorPos);
                     ++TextInputHandler.cursorPos;
                  }
               }
            }
         }

         CameraController.keyEventCount = 0;

         // Inactive stars fade by one per call and, once below 0, respawn at a random spot with
         // brightness 0 and turn active. Active stars brighten by one per call until they pass
         // 102. A full cycle takes 207 calls: 103 rising and 104 falling.
         for(index = 0; index < 100; ++index) {
            if(!TextInputHandler.starActive[index]) {
               TextInputHandler.starBrightness[index]--;
               if(TextInputHandler.starBrightness[index] < 0) {
                  TextInputHandler.starX[index] = (int)(Math.random() * (double) TextInputHandler.baseValue);
                  // The y position is drawn from 0 up to, but not including, 350.
                  TextInputHandler.starY[index] = (int)(350.0D * Math.random());
                  TextInputHandler.starBrightness[index] = 0;
                  TextInputHandler.starActive[index] = true;
                  continue;
               }
            } else {
               TextInputHandler.starBrightness[index]++;
               if(TextInputHandler.starBrightness[index] > 102) {
                  TextInputHandler.starActive[index] = false;
               }
            }
         }

         // FrameUpdater.update runs only after the key queue and the stars have been handled.
         FrameUpdater.update((byte)-91);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "aa.K(" + keep + ')');
      }
   }

   static final void pollSession(byte seed) {
      try {
         ++dCallCount;
         if(ClientActions.urlRequest != null) {
            // Status 1 drops the request. Status 2 opens ClientActions.requestedUrl through
            // Platform.signlink and then drops it. Any other status keeps the request for the next
            // poll.
            if(ClientActions.urlRequest.status == 1) {
               ClientActions.urlRequest = null;
               return;
            } else if(ClientActions.urlRequest.status == 2) {
               ClientActions.openUrl(-120, ClientActions.requestedUrl, Platform.signlink, 2);
               ClientActions.urlRequest = null;
               return;
            }
         }

         int check = -64 % ((seed + 53) / 46);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "aa.N(" + seed + ')');
      }
   }

   final long getTimestamp(int salt) {
      try {
         if(salt != -7904) {
            this.getMValue(-94);
         }

         ++longCallCount;
         return this.timestamp;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "aa.C(" + salt + ')');
      }
   }

   final int getFrame(int limit) {
      try {
         ++eCallCount;
         // A limit of 69 or less returns -119 instead of pendingState.
         return limit <= 69?-119:this.pendingState;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "aa.F(" + limit + ')');
      }
   }

   final int getState(byte seed) {
      try {
         if(seed > -80) {
            stateMarker = -57;
         }

         ++pollCount;
         return this.stateValue;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "aa.D(" + seed + ')');
      }
   }

   static final boolean isSpecialKey(int raw, int code) {
      try {
         ++aCallCount;
         // True when raw, cut to a signed 16-bit value, equals code, or when code is one of the
         // listed values; raw 65580 becomes 44 and so matches a code of 44.
         return (short)raw == code?true:(44 == code?true:(12 == code?true:(46 == code?true:(22 == code?true:(51 == code?true:1009 == code)))));
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "aa.L(" + raw + ',' + code + ')');
      }
   }

   static final String formatDate(byte guard, long millis) {
      try {
         if(guard >= -82) {
            formatDate((byte)20, 54L);
         }

         ++dateCallCount;
         // The shared calendar is reset to millis on every call. The fields read below are, in
         // order, the Calendar day of week, day of month, month, year, hour of day, minute and
         // second.
         Pathfinder.gmtCalendar.setTime(new Date(millis));
         int day = Pathfinder.gmtCalendar.get(7);
         int date = Pathfinder.gmtCalendar.get(5);
         int month = Pathfinder.gmtCalendar.get(2);
         int year = Pathfinder.gmtCalendar.get(1);
         int hour = Pathfinder.gmtCalendar.get(11);
         int minute = Pathfinder.gmtCalendar.get(12);
         int second = Pathfinder.gmtCalendar.get(13);
         // Day of week starts at 1, hence day - 1, while month is 0-based and indexes the table
         // directly. Date, hour, minute and second get two digits through /10 and %10, so 7 prints
         // as 07; the year is not padded.
         return "" + RecordHeader.dayNames[day - 1] + ", " + date / 10 + date % 10 + "-" + MapTile.MONTH_TABLES[month] + "-" + year + " " + hour / 10 + hour % 10 + ":" + minute / 10 + minute % 10 + ":" + second / 10 + second % 10 + " GMT";
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "aa.J(" + guard + ',' + millis + ')');
      }
   }

   // Each mask bit selects a slot of the entity that receives the id at the same position.
   static final void updateEntities(Player entities, byte seed, int[] masks, int[] ids, int[] values) {
      try {
         int check = -4 % ((-13 - seed) / 50);

         for(int i = 0; i < ids.length; ++i) {
            int id = ids[i];
            int mask = masks[i];
            int value = values[i];

            // Mask bits are read lowest first, so mask 5 selects slots 0 and 2. The loop stops
            // when the mask empties or the slots run out.
            for(int bit = 0; mask != 0 && bit < entities.spriteSlots.length; ++bit) {
               if((mask & 1) != 0) {
                  // An id of -1 clears every selected slot.
                  if(id != -1) {
                     Animation def = EntityDecoder.loadSprite(id, (byte)-115);
                     int type = def.replayMode;
                     SlotAnimation sprite = entities.spriteSlots[bit];
                     if(sprite != null) {
                        // A different animation replaces the slot only when its priority is at
                        // least that of the one playing; otherwise the old one keeps playing.
                        if(sprite.animationId != id) {
                           if(def.priority >= EntityDecoder.loadSprite(sprite.animationId, (byte)-115).priority) {
                              entities.spriteSlots[bit] = null;
                              sprite = null;
                           }
                        } else if(type == 0) {
                           entities.spriteSlots[bit] = null;
                           sprite = null;
                        } else if(type == 1 || type == 2) {
                           if(type == 2) {
                              sprite.tick = 0;
                           } else {
                              sprite.tick = 0;
                              sprite.delay = value;
                              sprite.nextFrame = 1;
                              sprite.cycle = 0;
                              sprite.frame = 0;
                              DefinitionLoader.triggerAnimation(entities == SceneHelper.activeScene, 0, entities.x, entities.z, def, entities.plane, (byte)-118);
                           }
                        }
                     }

                     // A new slot starts at frame 0 with the given delay, and the trigger is told
                     // whether the entity is SceneHelper.activeScene.
                     if(sprite == null) {
                        sprite = entities.spriteSlots[bit] = new SlotAnimation();
                        sprite.animationId = id;
                        sprite.tick = 0;
                        sprite.frame = 0;
                        sprite.cycle = 0;
                        sprite.delay = value;
                        sprite.nextFrame = 1;
                        boolean member = entities == SceneHelper.activeScene;
                        DefinitionLoader.triggerAnimation(member, 0, entities.x, entities.z, def, entities.plane, (byte)-118);
                     }
                  } else {
                     entities.spriteSlots[bit] = null;
                  }
               }

               mask >>>= 1;
            }
         }

         ++mCallCount;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "aa.M(" + (entities != null?"{...}":"null") + ',' + seed + ',' + (masks != null?"{...}":"null") + ',' + (ids != null?"{...}":"null") + ',' + (values != null?"{...}":"null") + ')');
      }
   }

   final int getMValue(int key) {
      try {
         if(key != 9) {
            // Any key other than 9 returns -86 without counting the call.
            return -86;
         }

         ++hCallCount;
         return this.mValue;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "aa.H(" + key + ')');
      }
   }

   /**
    * The console's line append: puts text on the newest output line (index 0) and moves the others
    * up by one; the oldest falls out once the 500 lines are full. The scroll offset stays.
    */
   static final void appendLine(String text) {
      if(lines == null) {
         ToneOscillator.initStringTable((byte)106);
      }

      // System.arraycopy copies overlapping ranges as if through a temporary array, so each line
      // moves up one slot and the last one is lost.
      System.arraycopy(lines, 0, lines, 1, lines.length - 1);
      lines[0] = text;
      // lineCount stops at the table length once the table is full.
      if(lineCount < lines.length) {
         ++lineCount;
      }
   }

   /**
    * Closes the console (client.java's vp.e, on the console key while it is open); its lines and
    * history stay for the next time. The dummy is accepted as callers pass it.
    */
   static final void closeConsole(int dummy) {
      consoleOpen = false;
   }

   public static void reset(int code) {
      try {
         // Drops the static buffers, tables and client reference held by this class.
         sharedBuffer = null;
         screenBuffer = null;
         gameClient = null;
         keyBuffer = null;
         commandHistory = null;
         if(code != -4547) {
            isSpecialKey(80, -34);
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, "aa.I(" + code + ')');
      }
   }
}
