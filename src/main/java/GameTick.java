/*
 * Blends rows of two inputs under a per-pixel weight row, and runs the client's per-tick update.
 * getColorRows and getMonoRow rebuild a cached row only when their cache reports it stale. They
 * mix inputs 0 and 1 using weights from input 2, where 4096 means all of input 0. updateGameTick
 * reads up to 100 packets and then, only when SceneCache.ticks is 30, does the rest of the tick:
 * it appends movement, click, key, camera and focus records to the shared outgoing
 * ClientState.textBuffer, applies queued widget updates and runs queued widget scripts. It ends by
 * writing that whole buffer to LocRegistry.connection and emptying it. readConfig reads a
 * monochrome flag from a stream, and reset sets the static tables to null.
 */
import java.io.IOException;

/**
 * Extends AudioEffect, whose width, input rows and caches the two row methods read; the
 * constructor passes 3 and false to it.
 */
final class GameTick extends AudioEffect {
    /**
     * updateCount, readCount and transformCount go up by one for each call of updateGameTick,
     * readConfig and getColorRows, even when the call then returns early.
     */
    static int updateCount;
    // The camera pitch in 1/16384-turn units, held in 1024..3072: TextRenderer.updateCamera turns it
    // toward the look tile, ClientHelper.buildMenu hands it to the view transform.
    static int cameraPitch;
    static int readCount;
    static int transformCount;

    /**
     * Returns the three channel rows for slot from colorCache. The cache is asked with !probe, and
     * the rows are refilled when the cache reports the entry missing. With probe true the rows are
     * still filled, but null is returned.
     */
    final int[][] getColorRows(boolean probe, int slot) {
        int unusedFlag = client.unusedFlag;
        try {
            transformCount++;
            // When colorCache reports the entry missing, all three channels are recomputed for
            // AudioEffect.width pixels. Otherwise the cached arrays are used as they are.
            int[][] frames = colorCache.getFrame(slot, !probe);
            if (colorCache.wasMissing) {
                // Input 2 gives one weight per pixel. Inputs 0 and 1 give the three-channel source
                // and target rows that are mixed.
                int[] weights = getInputRow(2, slot, -2);
                int[][] source = getInputChannels(slot, (byte) -127, 0);
                int[][] target = getInputChannels(slot, (byte) 86, 1);
                int[] outR = frames[0];
                int[] outG = frames[1];
                int[] outB = frames[2];
                int[] srcR = source[0];
                int[] srcG = source[1];
                int[] srcB = source[2];
                int[] dstR = target[0];
                int[] dstG = target[1];
                int[] dstB = target[2];
                // running switches between the bound test (1) and the pixel body (0). With
                // unusedFlag 0 the loop starts on the test, so index walks from 0 up to
                // AudioEffect.width - 1.
                int index = 0;
                int running;
                if (unusedFlag != 0) {
                    running = 0;
                } else {
                    running = 1;
                }
                while (true) {
                    if (running != 0) {
                        // ~index <= ~width holds exactly when index >= width, because ~a equals -a
                        // - 1.
                        if (~index <= ~AudioEffect.width) {
                            break;
                        }
                        running = 0;
                    } else {
                        // Weight 4096 takes the source, 0 the target, anything else mixes both.
                        int weight = weights[index];
                        skipPixel: {
                            // ~weight == -4097 means weight is 4096. With unusedFlag 0, this copy
                            // of the source finishes the pixel.
                            if (~weight == -4097) {
                                outR[index] = srcR[index];
                                outG[index] = srcG[index];
                                outB[index] = srcB[index];
                                if (unusedFlag == 0) {
                                    break skipPixel;
                                }
                            }
                            // ~weight != -1 means weight is not 0. Java uses only the low five
                            // bits of an int shift distance, so each of the three shifts below is
                            // by 12, a division by 4096. Example: weight 1024, source 200 and
                            // target 40 give (1024*200 + 3072*40) >> 12 = 327680 >> 12 = 80.
                            if (~weight != -1) {
                                int inverse = -weight + 4096;
                                outR[index] = weight * srcR[index] + dstR[index] * inverse >> 2109192076;
                                outG[index] = dstG[index] * inverse + srcG[index] * weight >> 1974189388;
                                outB[index] = dstB[index] * inverse + srcB[index] * weight >> 1164313228;
                                if (unusedFlag != 0) {
                                    outR[index] = dstR[index];
                                    outG[index] = dstG[index];
                                    outB[index] = dstB[index];
                                }
                            } else {
                                outR[index] = dstR[index];
                                outG[index] = dstG[index];
                                outB[index] = dstB[index];
                            }
                        }
                        index++;
                        running = 1;
                    }
                }
            }
            // The rows are filled before this test, so a probe call still leaves the cache entry
            // computed.
            if (probe) {
                return null;
            }
            return frames;
        } catch (RuntimeException e) {
            // Any RuntimeException is passed to PacketBuffer.wrapError together with a text
            // holding the call's arguments, and the result is thrown.
            throw PacketBuffer.wrapError(e, new StringBuffer("jc.B(").append(probe).append(',').append(slot).append(')').toString());
        }
    }

    /**
     * Returns at once when Library3D.ensureLoaded(-1, command) is false. Otherwise it hands
     * Widgets.groups[command], with slot, value and flag, to CachedFile.refreshMatching. sendCount
     * counts every call, including those that return early.
     */
    static final void sendCommand(int slot, boolean flag, int command, int extra, int value) {
        try {
            sendCount++;
            if (!Library3D.ensureLoaded(-1, command)) {
                return;
            }
            if (extra != 2109192076) {
                friendListMessages = null;
            }
            CachedFile.refreshMatching(true, slot, value, Widgets.groups[command], -1, flag);
            return;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("jc.E(").append(slot).append(',').append(flag).append(',').append(command).append(',')
                    .append(extra).append(',').append(value).append(')').toString());
        }
    }

    public GameTick() {
        super(3, false);
    }

    /**
     * Runs the tick's steps in a fixed order: key input, timers, the reset check, up to 100
     * incoming packets, then outgoing input records, camera keys, queued state updates, widget
     * scripts and the final buffer write. With mode -105, both mode ^ 0xffffff97 and mode + 105
     * are 0. For any other mode the call returns once the update queue is drained, before the
     * script and write steps.
     */
    static final void updateGameTick(byte mode) {
        // Each loop below uses a flag that switches between its bound test and its body. Each
        // labelled block is left by its break when unusedFlag is 0, and these comments describe
        // that case.
        int unusedFlag = client.unusedFlag;
        try {
            updateCount++;
            // The typed public chat line takes this tick's keys (ChatInput).
            ChatInput.processKeys();
            // ~version < -2 means version > 1. FrameCounter.version therefore counts down to 1,
            // and on each step MapLoader.stamp takes the current CameraPath.phase.
            if (~FrameCounter.version < -2) {
                FrameCounter.version--;
                MapLoader.stamp = CameraPath.phase;
            }
            // Counts Mixer.delay down to 0 and stops there.
            if (~Mixer.delay < -1) {
                Mixer.delay--;
            }
            // A set SharedStateBase.resetFlag is cleared and handled as a lost connection with
            // code 20, and the rest of the tick is skipped.
            if (SharedStateBase.resetFlag) {
                SharedStateBase.resetFlag = false;
                ResourceStore.handleConnectionLost(20);
                return;
            }
            if (!MenuOption.visible) {
                CommandNode.sendPacket(0);
            }
            // Read at most 100 incoming packets per tick.
            int n = 0;
            int looping;
            if (unusedFlag != 0) {
                looping = 0;
            } else {
                looping = 1;
            }
            while (true) {
                if (looping != 0) {
                    // ~n > -101 means n < 100. The loop also ends as soon as Connection.readPacket
                    // returns false, so a quiet connection costs only one read.
                    if (~n > -101) {
                        looping = 0;
                        continue;
                    }
                } else if (Connection.readPacket(mode ^ 0xffffff97) || unusedFlag != 0) {
                    n++;
                    looping = 1;
                    continue;
                }
                break;
            }
            // The rest of the update runs only when SceneCache.ticks is 30.
            if (SceneCache.ticks != 30) {
                return;
            }
            // The key queue is flushed into ClientState.textBuffer with the base value of
            // Ranks.replyPacket. With mode -105 the last argument is 0.
            KeyQueue.flush(ClientState.textBuffer, Ranks.replyPacket.getBaseValue((byte) -31), mode + 105);
            hostPoll: {
                // A host lookup starts only once the clock reaches HostResolver.nextLookupAt. A result of -1
                // means the lookup is still running, so the stream is kept.
                if (ScriptBuffer.hostStream == null) {
                    if (ClockSource.now(-27580) < HostResolver.nextLookupAt) {
                        break hostPoll;
                    }
                    // With unusedFlag 0 the block is left right after the lookup starts, so its
                    // result is first checked on a later pass.
                    ScriptBuffer.hostStream = HostResolver.instance.lookup(mode ^ 0xffff8ea1, EntityDecoder.label);
                    if (unusedFlag == 0) {
                        break hostPoll;
                    }
                }
                // ~result != 0 means result is not -1. A finished lookup queues
                // RenderStateHolder.hostLookupPacket through LayerRenderer.submitTransform and
                // writes the result as a short. It then drops the stream and sets the next lookup
                // 30000 clock units later.
                if (~ScriptBuffer.hostStream.result != 0) {
                    LayerRenderer.submitTransform(RenderStateHolder.hostLookupPacket, 0);
                    ClientState.textBuffer.writeShort(ScriptBuffer.hostStream.result, -94);
                    ScriptBuffer.hostStream = null;
                    HostResolver.nextLookupAt = 30000L + ClockSource.now(-27580);
                }
            }
            // Encode queued pointer samples as delta-compressed movement records.
            if (SceneUtil.spriteCache != null || ~(ClockSource.now(mode ^ 0x6bd3) + -2000L) < ~MotionTimer.lastTime) {
                int dirty = 0;
                // scrollStart marks where writing began, so the loop can bound the size of this
                // block. It moves once the header has been written.
                int scrollStart = ClientState.textBuffer.position;
                // Walks ModelFactory.entries from advanceFirst through nextCursor and unlinks each
                // sample as it is handled. Samples the loop does not reach are not unlinked here.
                TextInputHandler hashing = (TextInputHandler) ModelFactory.entries.advanceFirst((byte) 61);
                int hashLoop;
                if (unusedFlag != 0) {
                    hashLoop = 0;
                } else {
                    hashLoop = 1;
                }
                while (true) {
                    if (hashLoop != 0) {
                        if (hashing != null) {
                            hashLoop = 0;
                            continue;
                        }
                    } else if (~(ClientState.textBuffer.position - scrollStart) > -241) {
                        hashing.unlink((byte) -50);
                        int x = hashing.getState((byte) -106);
                        clampX: {
                            // Coordinates are clamped to 0..65534: ~x > -1 means x < 0, and ~x <
                            // -65535 means x > 65534.
                            if (~x > -1) {
                                x = 0;
                                if (unusedFlag == 0) {
                                    break clampX;
                                }
                            }
                            if (~x < -65535) {
                                x = 65534;
                            }
                        }
                        int y = hashing.getMValue(9);
                        clampY: {
                            if (~y > -1) {
                                y = 0;
                                if (unusedFlag == 0) {
                                    break clampY;
                                }
                            }
                            if (~y < -65535) {
                                y = 65534;
                            }
                        }
                        int clearFlag = 0;
                        // The raw values are read again because the clamp above has already turned
                        // -1 into 0. A sample where both are -1 is encoded as x = y = -1 with
                        // clearFlag set.
                        if (~hashing.getState((byte) -83) == 0 && hashing.getMValue(9) == -1) {
                            x = -1;
                            y = -1;
                            clearFlag = 1;
                        }
                        // A sample equal to the last sent position writes nothing and leaves
                        // MotionTimer.lastTime unchanged.
                        if (y != PointerState.lastY || PointerState.lastX != x) {
                            // The first changed sample writes the opcode and a 0 byte, then moves
                            // scrollStart past them. The length filled in after the loop therefore
                            // counts only the records.
                            if (dirty == 0) {
                                LayerRenderer.submitTransform(MoveEvent.opcode, 0);
                                ModelDefinition.sentCount++;
                                ClientState.textBuffer.writeByte(0, true);
                                scrollStart = ClientState.textBuffer.position;
                                dirty = 1;
                            }
                            // dx holds the change in y and dy the change in x, both measured
                            // against PointerState, which then takes the new position.
                            int dx = -PointerState.lastY + y;
                            PointerState.lastY = y;
                            int dy = -PointerState.lastX + x;
                            PointerState.lastX = x;
                            // delta counts steps of 20 in the sample timestamp since the last sent
                            // sample.
                            int delta = (int) ((hashing.getTimestamp(-7904) - MotionTimer.lastTime) / 20L);
                            placeTile: {
                                // Two-byte form, used when delta is below 8 and both changes are
                                // within -32..31; each change is offset by 32. After masking, the
                                // shifts are 6 and 12, so the short is dy + dx*64 + delta*4096.
                                // Example: x change +5, y change -3 and delta 2 give 37 + 29*64 +
                                // 2*4096 = 10085.
                                if (delta < 8 && dx >= -32 && ~dx >= -32 && ~dy <= 31 && ~dy >= -32) {
                                    dy += 32;
                                    dx += 32;
                                    ClientState.textBuffer.writeShort(dy + (dx << 1249550374) + (delta << 1624422476), -26);
                                    if (unusedFlag == 0) {
                                        break placeTile;
                                    }
                                }
                                // Three-byte form, used when delta is below 32 and both changes
                                // are within -128..127; ~dx <= 127 means dx >= -128. A byte 128 +
                                // delta comes first. Then a short follows: (dx + 128) shifted left
                                // by 8, since 841902312 masks to 8, plus dy + 128.
                                if (~delta > -33 && ~dx <= 127 && ~dx >= -128 && ~dy <= 127 && dy <= 127) {
                                    ClientState.textBuffer.writeByte(128 - -delta, true);
                                    dy += 128;
                                    dx += 128;
                                    ClientState.textBuffer.writeShort((dx << 841902312) - -dy, -36);
                                    if (unusedFlag == 0) {
                                        break placeTile;
                                    }
                                }
                                // Long forms for every remaining case. A delta of 32 or more
                                // writes the short 57344 + delta, and a smaller delta writes the
                                // byte 192 + delta. Either one is followed by the int x << 16 | y,
                                // or by Integer.MIN_VALUE when clearFlag is set.
                                if (delta >= 32) {
                                    ClientState.textBuffer.writeShort(57344 - -delta, mode ^ 0x12);
                                    if (clearFlag == 0) {
                                        ClientState.textBuffer.writeInt(x << 1410160016 | y, mode ^ 0xffffff97);
                                        if (unusedFlag == 0) {
                                            break placeTile;
                                        }
                                    }
                                    ClientState.textBuffer.writeInt(Integer.MIN_VALUE, 0);
                                    if (unusedFlag == 0) {
                                        break placeTile;
                                    }
                                }
                                ClientState.textBuffer.writeByte(192 + delta, true);
                                if (clearFlag == 0) {
                                    ClientState.textBuffer.writeInt(y | x << 303451056, 0);
                                    if (unusedFlag != 0) {
                                        ClientState.textBuffer.writeInt(Integer.MIN_VALUE, 0);
                                    }
                                } else {
                                    ClientState.textBuffer.writeInt(Integer.MIN_VALUE, 0);
                                }
                            }
                            // Only sent samples move MotionTimer.lastTime forward, so the delta of
                            // the next sent sample also spans any unchanged samples before it.
                            MotionTimer.lastTime = hashing.getTimestamp(mode ^ 0x1eb7);
                        }
                        hashing = (TextInputHandler) ModelFactory.entries.nextCursor(-107);
                        hashLoop = 1;
                        continue;
                    }
                    // dirty is still 0 when no sample changed, and then this block wrote nothing
                    // at all.
                    if (dirty != 0) {
                        ClientState.textBuffer.writeSize(-scrollStart + ClientState.textBuffer.position, 65536);
                    }
                    break;
                }
            }
            // Click record. elapsed counts steps of 50 since ClickState.lastTimestamp and is
            // capped at 32767, so it fits in 15 bits.
            if (SceneUtil.spriteCache != null) {
                long elapsed = (SceneUtil.spriteCache.getTimestamp(mode ^ 0x1eb7) - ClickState.lastTimestamp) / 50L;
                if (elapsed > 32767L) {
                    elapsed = 32767L;
                }
                // The next click's elapsed is measured from this click's time.
                ClickState.lastTimestamp = SceneUtil.spriteCache.getTimestamp(-7904);
                // Unlike the movement records, click coordinates are clamped to 0..65535.
                int x = SceneUtil.spriteCache.getState((byte) -91);
                clampSpriteX: {
                    if (~x > -1) {
                        x = 0;
                        if (unusedFlag == 0) {
                            break clampSpriteX;
                        }
                    }
                    if (x > 65535) {
                        x = 65535;
                    }
                }
                int y = SceneUtil.spriteCache.getMValue(9);
                clampSpriteY: {
                    if (y < 0) {
                        y = 0;
                        if (unusedFlag == 0) {
                            break clampSpriteY;
                        }
                    }
                    if (y > 65535) {
                        y = 65535;
                    }
                }
                int flagBit = 0;
                // ~getFrame(78) == -3 means getFrame(78) returned 2, which sets flagBit.
                if (~SceneUtil.spriteCache.getFrame(78) == -3) {
                    flagBit = 1;
                }
                int ticks = (int) elapsed;
                PlayerCount.count++;
                LayerRenderer.submitTransform(ClickPacket.opcode, 0);
                // The shift -1420171249 masks to 15, so flagBit sits above the 15-bit elapsed in
                // one short. The int that follows is x << 16 | y, since 2087784784 masks to 16.
                ClientState.textBuffer.writeShortLittle((byte) -98, flagBit << -1420171249 | ticks);
                ClientState.textBuffer.writeInt(y | x << 2087784784, (byte) -125);
            }
            // Key record. ~keyEventCount < -1 means there is at least one event. The outer loop
            // counts pending events among the first keyEventCount slots, and the inner loop writes
            // them.
            if (~CameraController.keyEventCount < -1) {
                int count = 0;
                int idx = 0;
                int loopOuter;
                if (unusedFlag != 0) {
                    loopOuter = 0;
                } else {
                    loopOuter = 1;
                }
                while (true) {
                    if (loopOuter != 0) {
                        if (~idx <= ~CameraController.keyEventCount) {
                            if (~count < -1) {
                                DefinitionCache.count++;
                                // At most 75 events are written per tick, each as a key-code byte
                                // and an elapsed short. That is why the size byte is count * 3.
                                // Pending events past the cap are not written here.
                                if (count > 75) {
                                    count = 75;
                                }
                                LayerRenderer.submitTransform(ScreenController.keyEventsPacket, 0);
                                ClientState.textBuffer.writeByte(count * 3, true);
                                int j = 0;
                                int loopInner;
                                if (unusedFlag != 0) {
                                    loopInner = 0;
                                } else {
                                    loopInner = 1;
                                }
                                while (true) {
                                    if (loopInner != 0) {
                                        // ~keyEventCount >= ~j means j >= keyEventCount. The loop
                                        // also stops once count, the capped number, reaches 0.
                                        if (~CameraController.keyEventCount >= ~j || count <= 0) {
                                            break;
                                        }
                                        loopInner = 0;
                                    } else {
                                        KeyPress cursor = CameraController.keyEvents[j];
                                        if (cursor.isPending(-105)) {
                                            // elapsed is the gap since the previous written event,
                                            // in steps of 50, capped at 65535. Panel.timeout then
                                            // moves to this event's time.
                                            long elapsed = (cursor.getTime(-72) + -Panel.timeout) / 50L;
                                            if (elapsed > 65535L) {
                                                elapsed = 65535L;
                                            }
                                            Panel.timeout = cursor.getTime(mode - 2);
                                            ClientState.textBuffer.writeByte(cursor.getKeyCode(mode - 15), true);
                                            ClientState.textBuffer.writeShort((int) elapsed, -27);
                                            count--;
                                        }
                                        j++;
                                        loopInner = 1;
                                    }
                                }
                            }
                            break;
                        }
                        loopOuter = 0;
                    } else {
                        if (CameraController.keyEvents[idx].isPending(125)) {
                            count++;
                        }
                        idx++;
                        loopOuter = 1;
                    }
                }
            }
            // LoadingScreen.pageIndex counts down to 0 and throttles the camera record below.
            // After each record it is set to 20, so a moved camera is reported at most once every
            // 20 passes through here.
            if (~LoadingScreen.pageIndex < -1) {
                LoadingScreen.pageIndex--;
            }
            if (CameraYaw.moved && LoadingScreen.pageIndex <= 0) {
                CameraYaw.moved = false;
                LoadingScreen.pageIndex = 20;
                ColorPalette.count++;
                LayerRenderer.submitTransform(ModelCache.opcode, 0);
                // Both shift distances mask to 3, so angle and zoom are sent shifted right by 3.
                // With mode -105 both calls get 1833667168 as their last argument.
                ClientState.textBuffer.writeShortLittleAdd((int) CameraYaw.angle >> 885525283, 1833667168);
                ClientState.textBuffer.writeShortLittleAdd((int) Mixer.zoom >> 1190611715, mode + 1833667273);
            }
            // ConfigReader.active follows SharedStateBase.listenerFlag. Each change writes one
            // focus record, 1 when the flag is set and 0 when it is cleared, and nothing is sent
            // while the two agree.
            if (SharedStateBase.listenerFlag && (ConfigReader.active ? 0 : 1) == 1) {
                ConfigReader.active = true;
                ObjectCache.count++;
                LayerRenderer.submitTransform(RenderCache.focusPacket, 0);
                ClientState.textBuffer.writeByte(1, true);
            }
            if (!SharedStateBase.listenerFlag && ConfigReader.active) {
                ConfigReader.active = false;
                ObjectCache.count++;
                LayerRenderer.submitTransform(RenderCache.focusPacket, mode ^ 0xffffff97);
                ClientState.textBuffer.writeByte(0, true);
            }
            // Sent once: after the ClientInfo.compute value is written, ModelDefinition.reported
            // stays true.
            if (!ModelDefinition.reported) {
                LayerRenderer.submitTransform(DefinitionLoader.opcode, 0);
                SceneEntity.count++;
                ClientState.textBuffer.writeInt(ClientInfo.compute(mode ^ 0x7b9295e3), 0);
                ModelDefinition.reported = true;
            }
            // With map tiles loaded, Channel.mode 2 runs TextRenderer.updateCamera and mode 3 runs
            // CameraPath.updateCamera. ~Channel.mode != -3 means mode is not 2.
            if (MapLoader.regionTiles != null) {
                if (~Channel.mode != -3) {
                    if (Channel.mode == 3) {
                        CameraPath.updateCamera(mode + 106);
                        if (unusedFlag != 0) {
                            TextRenderer.updateCamera(16384);
                        }
                    }
                } else {
                    TextRenderer.updateCamera(16384);
                }
            }
            // The camera keys held: left turns the yaw (ToolkitModel.resetState), up and down
            // the pitch (CachedFile.resetDisplay, ClientState.adjustScroll).
            if (KeyboardHolder.keyboard.isKeyDown(false, 96)) {
                ToolkitModel.resetState((byte) -81);
            }
            if (KeyboardHolder.keyboard.isKeyDown(false, 98)) {
                CachedFile.resetDisplay(-16);
            }
            if (KeyboardHolder.keyboard.isKeyDown(false, 99)) {
                ClientState.adjustScroll(0);
            }
            // Mixer.turnSpeed halves on every call unless ParamTable.dirty was set since
            // the previous call. The flag is consumed either way.
            if (!ParamTable.dirty) {
                Mixer.turnSpeed /= 2.0F;
                if (unusedFlag != 0) {
                    ParamTable.dirty = false;
                }
            } else {
                ParamTable.dirty = false;
            }
            // The same rule applies to CameraYaw.turnSpeed and SharedStateBase.pendingFlag.
            if (SharedStateBase.pendingFlag) {
                SharedStateBase.pendingFlag = false;
                if (unusedFlag != 0) {
                    CameraYaw.turnSpeed /= 2.0F;
                }
            } else {
                CameraYaw.turnSpeed /= 2.0F;
            }
            Pathfinder.updateState(1179648);
            // The work below this point also requires SceneCache.ticks to be 30.
            if (SceneCache.ticks != 30) {
                return;
            }
            // The map, terrain and collision updates run before the idle check, so they also run
            // on the pass that then ends with a lost connection.
            MapDimensions.update(mode + 205316305);
            TerrainDecorator.processChanges((byte) 79);
            CollisionCheck.update(79);
            Timers.idleCycles++;
            // ~idleCycles < -751 means Timers.idleCycles is above 750. The connection is then
            // handled as lost with code mode + 191, which is 86 for mode -105, and the tick ends.
            if (~Timers.idleCycles < -751) {
                ResourceStore.handleConnectionLost(mode + 191);
                return;
            }
            ShapeDraw.update((byte) -103);
            Region2.refreshEntities(true);
            ScreenController.processEntries(-1);
            // Each id polled from CameraState goes to UpdateHandler.handle. It is also recorded in
            // RenderHelper.buffer at a slot from BitUtils.and of RenderHelper.delay and 31. The
            // first poll passes true and later ones false; the rest of the tick runs only after a
            // poll returns -1.
            int next = CameraState.poll(true, -125);
            int loopFlag;
            if (unusedFlag != 0) {
                loopFlag = 0;
            } else {
                loopFlag = 1;
            }
            while (true) {
                if (loopFlag != 0) {
                    if (next == -1) {
                        // Drains StateManager.obtainPacket. Each QueuedUpdate carries a type, an
                        // id, up to three ints and a text, which the chain below applies. The tail
                        // of the tick runs only once the queue returns null.
                        QueuedUpdate node = StateManager.obtainPacket(0);
                        int nodeLoop;
                        if (unusedFlag != 0) {
                            nodeLoop = 0;
                        } else {
                            nodeLoop = 1;
                        }
                        while (true) {
                            if (nodeLoop != 0) {
                                if (node == null) {
                                    // CrossState.cycle rises by 20 per call while a cross is
                                    // shown. Once it reaches 400, CrossState.type is cleared.
                                    if (CrossState.type != 0) {
                                        CrossState.cycle += 20;
                                        if (~CrossState.cycle <= -401) {
                                            CrossState.type = 0;
                                        }
                                    }
                                    Widget.tickCount++;
                                    // A tracked widget is marked dirty and released once
                                    // BaseNode.ticks reaches 15, since ~ticks <= -16 means ticks
                                    // >= 15. BaseNode.ticks is not reset here.
                                    if (ResourceStore.trackedWidget != null) {
                                        BaseNode.ticks++;
                                        if (~BaseNode.ticks <= -16) {
                                            AudioResampler.markEntityDirty(ResourceStore.trackedWidget, 126);
                                            ResourceStore.trackedWidget = null;
                                        }
                                    }
                                    BitUtil.active = false;
                                    // Returns here for any mode other than -105, so the script
                                    // queues and the buffer write below run only with mode -105.
                                    if (mode != -105) {
                                        return;
                                    }
                                    AudioResampler.target = null;
                                    TerrainDecorator.initialised = false;
                                    ClientHelper.current = null;
                                    Actor.setRenderContext(null, -1, -1, (byte) -16);
                                    NodeQueue.assignState(1, -1, null, -1);
                                    Widgets.refresh(-12);
                                    // The interface input pass and the menu's clicks (MenuInput), before the
                                    // phase moves on: the change stamps this tick's packets set (ChatLog.lastChange,
                                    // ClanChat.stamp, ...) are then ahead of each component's lastEventCycle.
                                    MenuInput.process();
                                    CameraPath.phase++;
                                    // A pending StateQueue target is sent once as targetPlane <<
                                    // 28 | targetX << 14 | targetY, the shifts masking to 28 and
                                    // 14, and the flag is then cleared.
                                    if (StateQueue.pending) {
                                        LayerRenderer.submitTransform(Animation.opcode, 0);
                                        ShadeTable.count++;
                                        ClientState.textBuffer.writeIntMiddle(mode ^ 0xffffff68, StateQueue.targetPlane << 1885858812 | StateQueue.targetX << 166633582 | StateQueue.targetY);
                                        StateQueue.pending = false;
                                    }
                                    // Run queued widget scripts whose target is still attached to its parent.
                                    while (true) {
                                        ChatSender chat = (ChatSender) AssetCache.eventQueue.removeFirst(false);
                                        if (chat == null) {
                                            break;
                                        }
                                        // ~tile.index <= -1 means index >= 0. A script whose
                                        // source tile has such an index runs only while
                                        // Widgets.lookup(parentId) still holds that same tile at
                                        // that index among its children. One with a negative index
                                        // always runs. Skipped scripts are still removed from the
                                        // queue.
                                        CachedTile tile = chat.sourceTile;
                                        if (~tile.index <= -1) {
                                            CachedTile cached = Widgets.lookup(tile.parentId, (byte) 89);
                                            if (cached == null || cached.children == null || cached.children.length <= tile.index
                                                    || tile != cached.children[tile.index] && unusedFlag == 0) {
                                                continue;
                                            }
                                        }
                                        ScriptRunner.runScriptState(chat);
                                        if (unusedFlag != 0) {
                                            break;
                                        }
                                    }
                                    // The second and third queues, ArchiveLoader.nodeQueue and
                                    // then TerrainTileBuilder.scratch, use the same attachment
                                    // test and run in this order after the first.
                                    while (true) {
                                        ChatSender chat = (ChatSender) ArchiveLoader.nodeQueue.removeFirst(false);
                                        if (chat == null) {
                                            break;
                                        }
                                        CachedTile tile = chat.sourceTile;
                                        if (~tile.index <= -1) {
                                            CachedTile cached = Widgets.lookup(tile.parentId, (byte) 78);
                                            if (cached == null || cached.children == null || tile.index >= cached.children.length
                                                    || cached.children[tile.index] != tile && unusedFlag == 0) {
                                                continue;
                                            }
                                        }
                                        ScriptRunner.runScriptState(chat);
                                        if (unusedFlag != 0) {
                                            break;
                                        }
                                    }
                                    while (true) {
                                        ChatSender chat = (ChatSender) TerrainTileBuilder.scratch.removeFirst(false);
                                        if (chat == null) {
                                            break;
                                        }
                                        CachedTile tile = chat.sourceTile;
                                        if (tile.index >= 0) {
                                            CachedTile cached = Widgets.lookup(tile.parentId, (byte) 73);
                                            // ~length >= ~index means length <= index, the same
                                            // out-of-range test as the queues above.
                                            if (cached == null || cached.children == null || ~cached.children.length >= ~tile.index
                                                    || cached.children[tile.index] != tile && unusedFlag == 0) {
                                                continue;
                                            }
                                        }
                                        ScriptRunner.runScriptState(chat);
                                        if (unusedFlag != 0) {
                                            break;
                                        }
                                    }
                                    // CameraYaw.mode is reset whenever ClientHelper.current is
                                    // still null after the scripts have run.
                                    if (ClientHelper.current == null) {
                                        CameraYaw.mode = 0;
                                    }
                                    if (ConnectionState.session != null) {
                                        StaticObject.updateHover(-36);
                                    }
                                    // Needs HeightLayer.rank above 0, keys 82 and 81 both held,
                                    // and SceneRenderer.pendingState not 0. step is the active
                                    // scene's plane minus pendingState, clamped to 0..3. For
                                    // example, plane 1 and pendingState 3 give -2, which becomes
                                    // 0.
                                    if (~HeightLayer.rank < -1 && KeyboardHolder.keyboard.isKeyDown(false, 82) && KeyboardHolder.keyboard.isKeyDown(false, 81) && ~SceneRenderer.pendingState != -1) {
                                        int step = SceneHelper.activeScene.plane - SceneRenderer.pendingState;
                                        if (~step <= -1) {
                                            if (step > 3) {
                                                step = 3;
                                                if (unusedFlag != 0) {
                                                    step = 0;
                                                }
                                            }
                                        } else {
                                            step = 0;
                                        }
                                        MapConfig.logTeleport(MapBuilder.baseY - -SceneHelper.activeScene.offsets[0], step, (byte) -62, SceneHelper.activeScene.heights[0] + StaticObject.stateCount);
                                    }
                                    ScreenController.updateSelection(96);
                                    // Adds one to each of Timers.counters[0] through [4]. The rest
                                    // of the tick runs once bump reaches 5.
                                    int bump = 0;
                                    int loopBump;
                                    if (unusedFlag != 0) {
                                        loopBump = 0;
                                    } else {
                                        loopBump = 1;
                                    }
                                    while (true) {
                                        if (loopBump != 0) {
                                            if (bump >= 5) {
                                                // ConnectionState.changed triggers a flush only when
                                                // NamedEntry.timeStamp is more than 60000 behind the
                                                // clock.
                                                if (ConnectionState.changed && ~NamedEntry.timeStamp > ~(-60000L + ClockSource.now(mode ^ 0x6bd3))) {
                                                    PathQueue.flushWriteBuffer((byte) -120);
                                                }
                                                // Random offsets drift every 500 ticks and bounce between fixed bounds.
                                                ModelLoader.driftTicks++;
                                                if (ModelLoader.driftTicks > 500) {
                                                    ModelLoader.driftTicks = 0;
                                                    // roll is 0..7, and its bits 4, 2 and 1 each decide
                                                    // whether one offset moves by its current step. Any
                                                    // combination of the three, or none, can move in one
                                                    // drift.
                                                    int roll = (int) (Math.random() * 8.0);
                                                    if ((roll & 4) == 4) {
                                                        ResampleRenderer.driftOffset += ResampleRenderer.mode;
                                                    }
                                                    if ((roll & 2) == 2) {
                                                        Node.offset += Base.step;
                                                    }
                                                    if ((1 & roll) == 1) {
                                                        ModelLoader.instanceCounter += ModelLoader.driftStep;
                                                    }
                                                }
                                                // Each offset reverses direction once it passes its
                                                // bound: instanceCounter beyond ±50, Node.offset
                                                // beyond ±55 and ResampleRenderer.driftOffset beyond ±40.
                                                if (ModelLoader.instanceCounter < -50) {
                                                    ModelLoader.driftStep = 2;
                                                }
                                                if (~Node.offset > 54) {
                                                    Base.step = 2;
                                                }
                                                if (ModelLoader.instanceCounter > 50) {
                                                    ModelLoader.driftStep = -2;
                                                }
                                                if (~Node.offset < -56) {
                                                    Base.step = -2;
                                                }
                                                if (~ResampleRenderer.driftOffset > 39) {
                                                    ResampleRenderer.mode = 1;
                                                }
                                                Drawable.ticks++;
                                                if (ResampleRenderer.driftOffset > 40) {
                                                    ResampleRenderer.mode = -1;
                                                }
                                                if (Drawable.ticks > 500) {
                                                    Drawable.ticks = 0;
                                                    // Only bits 2 and 1 of roll are used here.
                                                    int roll = (int) (8.0 * Math.random());
                                                    if (~(roll & 2) == -3) {
                                                        CameraJitter.offset += WorldQueues.step;
                                                    }
                                                    if ((roll & 1) == 1) {
                                                        CameraState.offset += DriftRate.step;
                                                    }
                                                }
                                                // The second pair bounces the same way.
                                                // CameraState.offset turns below -60 or above 60
                                                // with a step of 2. CameraJitter.offset turns below
                                                // -20 or above 10 with a step of 1.
                                                if (CameraState.offset < -60) {
                                                    DriftRate.step = 2;
                                                }
                                                if (~CameraJitter.offset > 19) {
                                                    WorldQueues.step = 1;
                                                }
                                                if (~CameraState.offset < -61) {
                                                    DriftRate.step = -2;
                                                }
                                                if (CameraJitter.offset > 10) {
                                                    WorldQueues.step = -1;
                                                }
                                                // IdleCounter.ticks counts passes since the last
                                                // buffer write. Past 50, the idle packet is queued
                                                // on every pass until a successful write below
                                                // resets the count.
                                                IdleCounter.ticks++;
                                                if (~IdleCounter.ticks < -51) {
                                                    LayerRenderer.submitTransform(FormattedText.idlePacket, mode + 105);
                                                    ClientInfo.idlePackets++;
                                                }
                                                // ToneCurve.flagUnused causes one
                                                // SceneObjectLoader.refresh and is then cleared.
                                                if (ToneCurve.flagUnused) {
                                                    SceneObjectLoader.refresh(false);
                                                    ToneCurve.flagUnused = false;
                                                }
                                                try {
                                                    // Every path from here returns, and nothing is sent
                                                    // when there is no connection or the buffer is
                                                    // empty. Otherwise the buffer from 0 to position
                                                    // goes out in one write, and IdleCounter.ticks and
                                                    // the buffer position go back to 0. An IOException
                                                    // is handled as a lost connection, and the buffer
                                                    // position is left as it was.
                                                    if (LocRegistry.connection == null || ClientState.textBuffer.position <= 0) {
                                                        return;
                                                    }
                                                    LocRegistry.connection.write(0, (byte) -35, ClientState.textBuffer.position, ClientState.textBuffer.data);
                                                    IdleCounter.ticks = 0;
                                                    ClientState.textBuffer.position = 0;
                                                    return;
                                                } catch (IOException e) {
                                                    ResourceStore.handleConnectionLost(-114);
                                                    return;
                                                }
                                            }
                                            loopBump = 0;
                                            continue;
                                        }
                                        Timers.counters[bump]++;
                                        bump++;
                                        loopBump = 1;
                                    }
                                }
                                nodeLoop = 0;
                                continue;
                            }
                            int op = node.getType(mode + 964287689);
                            int id = node.getId((byte) -63);
                            // Types applied: 1 variable, 2 string, 3 text, 4 line height and
                            // alignment, 5 animation, 6 colour, 7 hidden, 8 offset and zoom, 9
                            // model, 10 rotation, 11 position, 12 scroll, 14 sprite, 15 flag, 16
                            // linkedId. Type 13 and any other value change nothing.
                            handled: {
                                if (op != 1) {
                                    if (~op == -3) {
                                        // Type 2 stores the text in StringStore.values and records
                                        // id in StringLog.entries at a slot from BitUtils.and of
                                        // 31 and StringLogCursor.position.
                                        StringStore.values[id] = node.text;
                                        StringLog.entries[BitUtils.and(31, StringLogCursor.position++)] = id;
                                        if (unusedFlag == 0) {
                                            break handled;
                                        }
                                    }
                                    if (op != 3) {
                                        if (op != 4) {
                                            if (~op != -6) {
                                                if (op != 6) {
                                                    if (~op != -8) {
                                                        if (op != 8) {
                                                            if (~op != -10) {
                                                                if (op != 10) {
                                                                    if (op == 11) {
                                                                        // Type 11 takes x from secondary and y from primary,
                                                                        // writes them to both the base and render fields,
                                                                        // and sets both position modes to 0.
                                                                        CachedTile tile = Widgets.lookup(id, (byte) 82);
                                                                        tile.xPositionMode = 0;
                                                                        tile.renderX = tile.baseX = node.secondary;
                                                                        tile.yPositionMode = 0;
                                                                        tile.renderY = tile.baseY = node.primary;
                                                                        AudioResampler.markEntityDirty(tile, 127);
                                                                        if (unusedFlag == 0) {
                                                                            break handled;
                                                                        }
                                                                    }
                                                                    if (~op == -13) {
                                                                        // Type 12 scrolls a type-0 widget. primary is
                                                                        // clamped to 0..scrollHeight - renderHeight, upper
                                                                        // bound first, so a widget whose scrollHeight is at
                                                                        // or below renderHeight ends at 0. Example:
                                                                        // scrollHeight 300, renderHeight 100 and primary 250
                                                                        // give 200. Nothing is marked when the value is
                                                                        // unchanged.
                                                                        CachedTile tile = Widgets.lookup(id, (byte) 69);
                                                                        int v = node.primary;
                                                                        if (tile == null || tile.type != 0) {
                                                                            break handled;
                                                                        }
                                                                        if (tile.scrollHeight + -tile.renderHeight < v) {
                                                                            v = -tile.renderHeight + tile.scrollHeight;
                                                                        }
                                                                        if (v < 0) {
                                                                            v = 0;
                                                                        }
                                                                        if (~v == ~tile.scrollY) {
                                                                            break handled;
                                                                        }
                                                                        tile.scrollY = v;
                                                                        AudioResampler.markEntityDirty(tile, 125);
                                                                        if (unusedFlag == 0) {
                                                                            break handled;
                                                                        }
                                                                    }
                                                                    if (~op != -15) {
                                                                        if (~op == -16) {
                                                                            // Type 15 sets the minimap destination flag, x from
                                                                            // primary and y from secondary, drawn with the
                                                                            // second flag sprite.
                                                                            ClientActions.pendingAction = node.secondary;
                                                                            ClientActions.flagAlternate = true;
                                                                            ClientActions.flagX = node.primary;
                                                                            if (unusedFlag == 0) {
                                                                                break handled;
                                                                            }
                                                                        }
                                                                        if (~op != -17) {
                                                                            break handled;
                                                                        }
                                                                        Widgets.lookup(id, (byte) 104).linkedId = node.primary;
                                                                        if (unusedFlag == 0) {
                                                                            break handled;
                                                                        }
                                                                    }
                                                                    // Type 14 sets spriteId, while type 16 above sets
                                                                    // linkedId.
                                                                    Widgets.lookup(id, (byte) 109).spriteId = node.primary;
                                                                    if (unusedFlag == 0) {
                                                                        break handled;
                                                                    }
                                                                }
                                                                // Type 10 sets the model rotation from primary,
                                                                // secondary and tertiary, and marks the widget only
                                                                // if one of them changed.
                                                                CachedTile tile = Widgets.lookup(id, (byte) 94);
                                                                if (~tile.modelRotationX == ~node.primary && tile.modelRotationY == node.secondary
                                                                        && node.tertiary == tile.modelRotationZ) {
                                                                    break handled;
                                                                }
                                                                tile.modelRotationX = node.primary;
                                                                tile.modelRotationY = node.secondary;
                                                                tile.modelRotationZ = node.tertiary;
                                                                AudioResampler.markEntityDirty(tile, mode ^ 0xffffffe8);
                                                                if (unusedFlag == 0) {
                                                                    break handled;
                                                                }
                                                            }
                                                            // Type 9 sets modelType and modelId, marking the
                                                            // widget only on a change.
                                                            CachedTile tile = Widgets.lookup(id, (byte) 123);
                                                            if (~tile.modelType == ~node.primary && ~tile.modelId == ~node.secondary) {
                                                                break handled;
                                                            }
                                                            tile.modelType = node.primary;
                                                            tile.modelId = node.secondary;
                                                            AudioResampler.markEntityDirty(tile, mode ^ 0xffffffe9);
                                                            if (unusedFlag == 0) {
                                                                break handled;
                                                            }
                                                        }
                                                        // Type 8 sets translateX, verticalOffset and
                                                        // modelZoom. When modelType is not -1, the zoom is
                                                        // scaled by 32 over aspectWidth if that is above 0,
                                                        // or else over aspectHeight if that is above 0. For
                                                        // example, zoom 100 with aspectWidth 64 becomes 50.
                                                        // The change test compares against the unscaled
                                                        // tertiary.
                                                        CachedTile tile = Widgets.lookup(id, (byte) 125);
                                                        if (tile.translateX == node.primary && ~tile.verticalOffset == ~node.secondary && node.tertiary == tile.modelZoom) {
                                                            break handled;
                                                        }
                                                        tile.verticalOffset = node.secondary;
                                                        tile.translateX = node.primary;
                                                        tile.modelZoom = node.tertiary;
                                                        if (tile.modelType != -1) {
                                                            if (~tile.aspectWidth >= -1) {
                                                                if (tile.aspectHeight > 0) {
                                                                    tile.modelZoom = tile.modelZoom * 32 / tile.aspectHeight;
                                                                    if (unusedFlag != 0) {
                                                                        tile.modelZoom = 32 * tile.modelZoom / tile.aspectWidth;
                                                                    }
                                                                }
                                                            } else {
                                                                tile.modelZoom = 32 * tile.modelZoom / tile.aspectWidth;
                                                            }
                                                        }
                                                        AudioResampler.markEntityDirty(tile, mode ^ 0xffffffe9);
                                                        if (unusedFlag == 0) {
                                                            break handled;
                                                        }
                                                    }
                                                    // Type 7 sets hidden when primary is 1 and clears it
                                                    // for any other value.
                                                    CachedTile tile = Widgets.lookup(id, (byte) 88);
                                                    boolean on = node.primary == 1;
                                                    if (on == tile.hidden) {
                                                        break handled;
                                                    }
                                                    tile.hidden = on;
                                                    AudioResampler.markEntityDirty(tile, 126);
                                                    if (unusedFlag == 0) {
                                                        break handled;
                                                    }
                                                }
                                                // Expands a 15-bit colour to 24 bits.
                                                int value = node.primary;
                                                // After masking, the shift distances are 3, 10, 19,
                                                // 5 and 11. The 5-bit fields at bits 0, 5 and 10
                                                // move to bits 3, 11 and 19, the top five bits of
                                                // each byte. For example, 0x7FFF gives 0xF8F8F8. The
                                                // masks 0x7fed and 0x3ef keep all five bits of their
                                                // fields.
                                                int packed = ((0x1f & value) << -1766353693)
                                                        + ((value & 0x7fed) >> 265568938 << 231930355)
                                                        - -((value & 0x3ef) >> -485833435 << 1974974059);
                                                CachedTile tile = Widgets.lookup(id, (byte) 71);
                                                if (tile.color == packed) {
                                                    break handled;
                                                }
                                                tile.color = packed;
                                                AudioResampler.markEntityDirty(tile, 126);
                                                if (unusedFlag == 0) {
                                                    break handled;
                                                }
                                            }
                                            // Type 5 resets the animation frame, position and
                                            // tick. A repeated id other than -1 changes nothing,
                                            // while -1 resets the animation every time it is sent.
                                            CachedTile tile = Widgets.lookup(id, (byte) 97);
                                            if (~node.primary == ~tile.modelAnimationId && node.primary != -1) {
                                                break handled;
                                            }
                                            tile.animationFrame = 0;
                                            tile.framePosition = 1;
                                            tile.modelAnimationId = node.primary;
                                            tile.animationTick = 0;
                                            AudioResampler.markEntityDirty(tile, 124);
                                            if (unusedFlag == 0) {
                                                break handled;
                                            }
                                        }
                                        // Type 4 sets lineHeight, textAlignX and textAlignY from
                                        // primary, secondary and tertiary, marking the widget only
                                        // on a change.
                                        CachedTile tile = Widgets.lookup(id, (byte) 71);
                                        int value = node.primary;
                                        int extra = node.secondary;
                                        int other = node.tertiary;
                                        if (tile.lineHeight == value && ~tile.textAlignX == ~extra && tile.textAlignY == other) {
                                            break handled;
                                        }
                                        tile.lineHeight = value;
                                        tile.textAlignY = other;
                                        tile.textAlignX = extra;
                                        AudioResampler.markEntityDirty(tile, 124);
                                        if (unusedFlag == 0) {
                                            break handled;
                                        }
                                    }
                                    // Type 3 replaces the widget text when it differs from
                                    // node.text. equals is called on node.text, so a null text
                                    // throws a NullPointerException, which is wrapped below.
                                    CachedTile tile = Widgets.lookup(id, (byte) 100);
                                    if (!node.text.equals(tile.text)) {
                                        tile.text = node.text;
                                        AudioResampler.markEntityDirty(tile, 125);
                                        if (unusedFlag != 0) {
                                            VarStore.values[id] = node.primary;
                                            ConnectionState.changed |= ConnectionState.flagged[id];
                                            VarStore.changes[BitUtils.and(31, VarStore.changeCount++)] = id;
                                        }
                                    }
                                } else {
                                    // Type 1 stores node.primary as the variable for id and merges
                                    // that id's flagged bit into ConnectionState.changed.
                                    VarStore.values[id] = node.primary;
                                    ConnectionState.changed |= ConnectionState.flagged[id];
                                    // VarStore.changes records recent ids at a slot from
                                    // BitUtils.and of 31 and VarStore.changeCount.
                                    VarStore.changes[BitUtils.and(31, VarStore.changeCount++)] = id;
                                }
                            }
                            node = StateManager.obtainPacket(0);
                            nodeLoop = 1;
                        }
                    }
                    loopFlag = 0;
                    continue;
                }
                UpdateHandler.handle(6, next);
                RenderHelper.buffer[BitUtils.and(RenderHelper.delay++, 31)] = next;
                next = CameraState.poll(false, -120);
                loopFlag = 1;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("jc.C(").append(mode).append(')').toString());
        }
    }

    /**
     * Single-row form of getColorRows. It returns the monoCache row and rebuilds it while
     * monoCache.changed is set. The shift -744920500 masks to 12, so weight 4096 gives input 0 and
     * weight 0 gives input 1. lookupCount counts every call.
     */
    final int[] getMonoRow(int flag, int row) {
        int unusedFlag = client.unusedFlag;
        try {
            if (flag != 1) {
                friendListMessages = null;
            }
            lookupCount++;
            // The cached row is returned untouched unless monoCache reports it changed.
            int[] result = monoCache.getRow(30963, row);
            if (monoCache.changed) {
                int[] colorA = getInputRow(0, row, flag - 3);
                int[] colorB = getInputRow(1, row, -2);
                int[] weights = getInputRow(2, row, -2);
                int index = 0;
                int running;
                if (unusedFlag != 0) {
                    running = 0;
                } else {
                    running = 1;
                }
                while (true) {
                    if (running != 0) {
                        if (AudioEffect.width <= index) {
                            return result;
                        }
                        running = 0;
                    } else {
                        int w = weights[index];
                        skipMix: {
                            if (~w != -4097) {
                                if (~w == -1) {
                                    result[index] = colorB[index];
                                    if (unusedFlag == 0) {
                                        break skipMix;
                                    }
                                }
                                // Example: w 2048, colorA 100 and colorB 50 give (50*2048 +
                                // 100*2048) >> 12 = 75.
                                result[index] = colorB[index] * (-w + 4096) + colorA[index] * w >> -744920500;
                                if (unusedFlag != 0) {
                                    result[index] = colorA[index];
                                }
                            } else {
                                result[index] = colorA[index];
                            }
                        }
                        index++;
                        running = 1;
                    }
                }
            }
            return result;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("jc.L(").append(flag).append(',').append(row).append(')').toString());
        }
    }

    /**
     * Holds one phrase in four languages. reset sets it to null. So does sendCommand when extra is
     * not 2109192076, and so does getMonoRow when flag is not 1.
     */
    static LocalizedText friendListMessages = new LocalizedText(" from your friend list first.", " zuerst von deiner Freunde-Liste!",
            " de votre liste d'amis.", " da sua lista de amigos primeiro.");
    /**
     * dispatchCount counts sendMessage calls that pass the level check, lookupCount counts
     * getMonoRow calls, and sendCount counts sendCommand calls.
     */
    static int dispatchCount;
    static int lookupCount;
    static int sendCount;

    /**
     * Only key 0 reads from the stream: one unsigned byte, where 1 sets monochrome and any other
     * value clears it. Other keys read nothing, so the stream position is unchanged. readCount
     * counts the calls that get past the slot test.
     */
    final void readConfig(int key, int slot, ByteStream stream) {
        try {
            if (slot != 1) {
                getColorRows(false, -86);
            }
            readCount++;
            if (~key != -1) {
                return;
            }
            monochrome = stream.readUnsignedByte(255) == 1;
            return;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("jc.A(").append(key).append(',').append(slot).append(',')
                    .append(stream != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Levels of 90 or below do nothing. Above that, a QueuedUpdate created from 14 and message is
     * submitted, and dispatchCount goes up.
     */
    static final void sendMessage(int level, int message) {
        try {
            if (level <= 90) {
                return;
            }
            dispatchCount++;
            QueuedUpdate.create(14, (byte) 108, message).submit(-17451);
            return;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("jc.G(").append(level).append(',').append(message).append(')').toString());
        }
    }

    /**
     * Sets the static tables, texts, option4Packet and pathQueue to null. zoomLevel becomes 100
     * for any token other than -11317.
     */
    public static void reset(int token) {
        try {
            colourNames = null;
            levelTable = null;
            visibilityGrid = null;
            if (token != -11317) {
                zoomLevel = 100;
            }
            option4Packet = null;
            friendListMessages = null;
            pathQueue = null;
            return;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("jc.D(").append(token).append(')').toString());
        }
    }

    static PathQueue pathQueue = new PathQueue();
    static LocalizedText colourNames = new LocalizedText("green:", "gr\u00fcn:", "vert:", "verde:");
    static int lastIndex = -1;
    /**
     * Twenty-three entries for indexes 0..22; the values never decrease as the index grows and run
     * from 0 to 3.
     */
    static int[] levelTable = new int[] {
            0, 0, 0, 0, 1, 1, 1, 1,
            1, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 3
    };
    static LayoutHelper option4Packet = new LayoutHelper(32, 7);
    static boolean[][] visibilityGrid;
    /**
     * Starts at 0 and is set to 100 by reset unless the token is -11317.
     */
    static int zoomLevel;
}
