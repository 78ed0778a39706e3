/*
 * Mixes a tree of AudioNode tracks into 256-frame blocks and keeps an output buffer ahead of
 * playback. The same class also holds static client helpers for menu actions, instrument lookup
 * and display state. create builds a DeviceSoundMixer, sizes its buffer and registers it in
 * AudioThread's mixer slots, starting that thread once. update then compares the clock with
 * lastTime, skips or mixes frames through mixSamples, and tracks how far ahead the output runs.
 * setTrack, update and shutdown are synchronized on the mixer, so a track change or a stop waits
 * for a running update. Most methods rethrow a RuntimeException through PacketBuffer.wrapError
 * with a tag such as il.T(index).
 */
import java.awt.Component;

class SoundMixer {

    /**
     * Drops the shared mixBuffer and pendingSound. Unless op is 82, it then also runs
     * flushLocked(-89), which clears SharedCache.cache while holding that cache's monitor.
     */
    public static void reset(int op) {
        try {
            mixBuffer = null;
            pendingSound = null;
            if (op == 82) {
                return;
            }
            flushLocked((byte) -89);
        } catch (RuntimeException runtimeexception) {
            // The tag names the method and its argument, e.g. il.M(5) for op 5; object arguments
            // show only as {...} or null. The other wrapped methods build their tags the same way.
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.M(").append(op).append(')').toString());
        }
    }

    /**
     * Counts the call in lockCount, then holds SharedCache.cache's monitor while clearing it, so
     * code synchronized on that cache never runs in the middle of the clear. A kind at or below
     * 122 (reset passes -89) also drops mixBuffer; a larger kind leaves it.
     */
    static final void flushLocked(byte kind) {
        try {
            lockCount++;
            synchronized (SharedCache.cache) {
                if (kind <= 122) {
                    mixBuffer = null;
                }
                SharedCache.cache.clearAll(-22032);
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.H(").append(kind).append(')').toString());
        }
    }

    /**
     * Produces count frames into samples: the block is zeroed first, then the current track mixes
     * into it. Whenever the frame budget runs out, it reselects which nodes of the track tree take
     * part, taking nodes from eight priority buckets, highest first, until their summed cost
     * reaches maxOutput.
     */
    private final void mixSamples(int[] samples, int count) {
        int amount = count;
        if (SoundMixer.stereo) {
            // Stereo blocks interleave left and right ints, so 256 frames take 512 ints; create
            // sizes sampleBuffer by the same rule.
            amount <<= 1;
        }
        ArrayUtil.clear(samples, 0, amount);
        // budget counts frames left until the next reselection. It only grows again in the branch
        // below and is clamped at 0 after it.
        budget -= count;
        if (currentTrack != null && budget <= 0) {
            // Refills by a sixteenth of a second of frames, e.g. 22050 >> 4 = 1378, so reselection
            // runs about sixteen times per second of output.
            budget += SoundMixer.sampleRate >> 4;
            AudioNode.prepareTrack(currentTrack, -1);
            // The root track is queued with its own priority; insertTrack maps priorities 0..255
            // to buckets 0..7.
            insertTrack(50, currentTrack, currentTrack.getPriority());
            // sum totals the costs of the nodes taken. mask has one bit per bucket still to be
            // read, all eight at the start. level chooses which buckets a pass reads.
            int sum = 0;
            int mask = 255;
            int level = 7;
            // Walk the priority buckets from high to low until the cost limit is reached.
            outer:
            do {
                if (mask == 0) {
                    break;
                }
                int bit;
                int levelOffset;
                // For levels 7 down to 0, a pass starts at bucket level with levelOffset 0. Below
                // 0, it starts at bucket level & 3, and levelOffset rises by one every four
                // levels. Trace: level -1 gives bucket 3 with offset 1, level -4 gives bucket 0
                // with offset 1, and level -5 gives bucket 3 with offset 2.
                if (level < 0) {
                    bit = level & 3;
                    levelOffset = -(level >> 2);
                } else {
                    bit = level;
                    levelOffset = 0;
                }
                // Masking with 0x11111111 keeps every fourth bit, so one pass reads bucket bit and
                // then bit + 4, with levelOffset one higher; e.g. level 2 reads bucket 2 at offset
                // 0 and bucket 6 at offset 1. A bucket's bit is cleared when read and set again
                // only if a node in it is deferred. The outer loop ends once mask is 0.
                for (int bits = mask >>> bit & 0x11111111; bits != 0; bits >>>= 4) {
                    if ((bits & 1) != 0) {
                        mask &= ~(1 << bit);
                        AudioNode prev = null;
                        AudioNode cur = heads[bit];
                        while (cur != null) {
                            AudioGroup owner = cur.group;
                            // A node whose group has already used more cost than levelOffset
                            // allows stays in its bucket for a later pass with a higher offset.
                            // Its bucket bit is set again so that pass reads it.
                            if (owner != null && owner.usage > levelOffset) {
                                mask |= 1 << bit;
                                prev = cur;
                                cur = cur.after;
                                continue;
                            }
                            // A taken node is flagged mixed, and its cost is charged to both sum
                            // and its group. The group charge makes later nodes of the same group
                            // wait for a higher levelOffset.
                            cur.mixed = true;
                            int gain = cur.getCost();
                            sum += gain;
                            if (owner != null) {
                                owner.usage += gain;
                            }
                            // Once the summed cost reaches maxOutput (32 from the constructor),
                            // selection ends at once. Nodes still queued are unlinked by the
                            // cleanup loop below without being taken.
                            if (sum >= maxOutput) {
                                break outer;
                            }
                            AudioNode child = cur.firstChild();
                            if (child != null) {
                                int priority = cur.priority;
                                while (child != null) {
                                    // A child's priority is scaled by its parent's: parent 200 and
                                    // child 128 give 200 * 128 >> 8 = 100, which is bucket 3. A
                                    // child that lands in the bucket being walked is appended
                                    // after cur and is reached later in this same walk.
                                    insertTrack(50, child, priority * child.getPriority() >> 8);
                                    child = cur.nextChild();
                                }
                            }
                            // Unlinks cur: its after link is cleared, and its predecessor or the
                            // bucket head skips to next. When cur was last, the tail moves back to
                            // prev, so later appends from insertTrack still attach to a live node.
                            AudioNode next = cur.after;
                            cur.after = null;
                            if (prev == null) {
                                heads[bit] = next;
                            } else {
                                prev.after = next;
                            }
                            if (next == null) {
                                tails[bit] = prev;
                            }
                            cur = next;
                        }
                    }
                    bit += 4;
                    levelOffset++;
                }
                level--;
            } while (true);
            // Empties all eight buckets and clears every remaining after link. Nodes not reached
            // this round therefore start the next reselection unlinked, and none are carried over.
            for (int k = 0; k < 8; k++) {
                AudioNode cur = heads[k];
                heads[k] = tails[k] = null;
                while (cur != null) {
                    AudioNode next = cur.after;
                    cur.after = null;
                    cur = next;
                }
            }
        }
        // Without a track, budget would otherwise keep falling with every block. Clamping it at 0
        // means the first block after a track is set goes negative at once and triggers a
        // reselection.
        if (budget < 0) {
            budget = 0;
        }
        if (currentTrack != null) {
            // The track mixes count frames into samples from index 0, on top of the zeroed block.
            currentTrack.mix(samples, 0, count);
        }
        // Records the time that output has been produced up to. update compares lastTime with the
        // clock to find how far output has fallen behind.
        lastTime = ClockSource.now(-27580);
    }

    /**
     * Appends track to the tail of the bucket chosen by value and stores value as its priority.
     * Only op 50 does anything, and every call in this class passes 50.
     */
    private final void insertTrack(int op, AudioNode track, int value) {
        try {
            if (op != 50) {
                return;
            }
            insertCount++;
            // Java keeps only the low five bits of an int shift count, so this is value >> 5.
            // Values 0..31 land in bucket 0 and 224..255 in bucket 7, so the eight buckets cover
            // values 0..255.
            int slot = value >> -530065211;
            AudioNode last = tails[slot];
            if (last == null) {
                heads[slot] = track;
                if (client.unusedFlag != 0) {
                    last.after = track;
                }
            } else {
                // A non-empty bucket's old tail links forward to the new node, keeping the bucket
                // in insertion order.
                last.after = track;
            }
            tails[slot] = track;
            // mixSamples multiplies this stored priority into the priorities of the node's
            // children.
            track.priority = value;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.G(").append(op).append(',').append(track != null ? "{...}" : "null").append(',').append(value).append(')').toString());
        }
    }

    /**
     * Gives the cursor from which update mixes; in this class it returns capacity. Its throws
     * clause means update calls it inside the try that schedules a device retry on failure.
     */
    int getCapacity()
            throws Exception {
        try {
            capacityCount++;
            return capacity;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.D(").append(')').toString());
        }
    }

    /**
     * Fills cache.entries with up to four GridEntries objects named by the packed long at
     * sceneData[x][y][z]. It sets cache.count to the number found and nulls the remaining slots.
     */
    static final void loadInstrument(RenderCache cache, int x, int y, int z) {
        long bits = ClientActions.sceneData[x][y][z];
        long shift = 0L;
        cache.count = 0;
        // Up to four 16-bit instrument indexes are packed into one long; zero ends the list.
        for (; shift <= 48L; shift += 16L) {
            // Field n is read from bits 16n to 16n+15, and a stored v names objects[v - 1], which
            // leaves 0 free as the end mark. For 0x0000000000050003 the entries are objects[2] and
            // objects[4], count is 2, and slots 2 and 3 are nulled.
            int value = (int) (bits >> (int) shift & 0xffffL);
            if (value <= 0) {
                break;
            }
            cache.entries[cache.count++] = GridEntries.objects[value - 1];
        }
        // Clearing the rest keeps references from an earlier, longer list out of the cache.
        for (int k = cache.count; k < 4; k++) {
            cache.entries[k] = null;
        }
    }

    /**
     * In this class it only counts calls in stopCount. update, shutdown and rescheduleFrame call
     * it whenever output is stopped or has to be reopened.
     */
    void resetTimer() {
        try {
            stopCount++;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.E(").append(')').toString());
        }
    }

    /**
     * In this class it only counts calls in tickCount. rescheduleFrame calls it and treats an
     * Exception from it as a device failure, retrying two seconds later.
     */
    void processTick()
            throws Exception {
        try {
            tickCount++;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.A(").append(')').toString());
        }
    }

    /**
     * Takes this mixer out of the audio thread and stops that thread when no mixer remains. It
     * leaves the mixer stopped, so update returns at once afterwards. A nonzero op also drops the
     * current track.
     */
    final synchronized void shutdown(int op) {
        int unusedFlag = client.unusedFlag;
        try {
            shutdownCount++;
            if (AudioThread.thread != null) {
                int ok = 1;
                int go = 0;
                int checking;
                if (unusedFlag != 0) {
                    checking = 0;
                } else {
                    checking = 1;
                }
                // The loop alternates between a bounds check and a slot step, so only mixers[0]
                // and mixers[1] are examined; ~go <= -3 holds once go reaches 2. ok drops to 0 if
                // either slot still holds a mixer after this one is removed.
                while (true) {
                    if (checking != 0) {
                        if (~go <= -3) {
                            if (ok != 0) {
                                // No mixer left registered: stop the audio thread and wait for it to finish.
                                AudioThread.thread.stopRequested = true;
                                int waiting;
                                if (unusedFlag != 0) {
                                    waiting = 0;
                                } else {
                                    waiting = 1;
                                }
                                // Polls running and, while the thread still runs, calls
                                // SceneUtils.queueAmount with 50 between checks.
                                // AudioThread.thread is cleared only after the thread reports it
                                // has stopped, so a later create starts a new one.
                                while (true) {
                                    if (waiting != 0) {
                                        if (!AudioThread.thread.running) {
                                            AudioThread.thread = null;
                                            break;
                                        }
                                        waiting = 0;
                                    } else {
                                        SceneUtils.queueAmount((byte) 99, 50L);
                                        waiting = 1;
                                    }
                                }
                            }
                            break;
                        }
                        checking = 0;
                    } else {
                        if (AudioThread.thread.mixers[go] == this) {
                            AudioThread.thread.mixers[go] = null;
                        }
                        if (AudioThread.thread.mixers[go] != null) {
                            ok = 0;
                        }
                        go++;
                        checking = 1;
                    }
                }
            }
            if (op != 0) {
                currentTrack = null;
            }
            resetTimer();
            // With stopped set, update returns before any timing work. With sampleBuffer null,
            // update would also stop before mixing.
            stopped = true;
            sampleBuffer = null;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.O(").append(op).append(')').toString());
        }
    }

    /**
     * In this class it only counts calls in pollCount; update calls it after each 256-frame block
     * is mixed.
     */
    void advance()
            throws Exception {
        try {
            pollCount++;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.B(").append(')').toString());
        }
    }

    /**
     * Replaces the track that mixSamples and reduceBudget read. It is synchronized on the mixer,
     * as update is, so it waits for a running update and takes effect between updates.
     */
    final synchronized void setTrack(AudioNode track, byte kind) {
        try {
            if (kind != 3) {
                position = -42;
            }
            currentTrack = track;
            setTrackCount++;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.J(").append(track != null ? "{...}" : "null").append(',').append(kind).append(')').toString());
        }
    }

    /**
     * Advances time without mixing: budget falls by amount, and the current track skips amount
     * frames. update passes kind -8, which skips handleState; any other kind first runs
     * handleState(true).
     */
    private final void reduceBudget(byte kind, int amount) {
        try {
            budget -= amount;
            budgetCount++;
            if (kind != -8) {
                handleState(true);
            }
            // A budget pushed below 0 is held at 0, so the next mixSamples with a track reselects
            // immediately.
            if (budget < 0) {
                budget = 0;
            }
            if (currentTrack == null) {
                return;
            }
            currentTrack.skip(amount);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.I(").append(kind).append(',').append(amount).append(')').toString());
        }
    }

    /**
     * In this class it only counts calls in rateCount. create and update call it with capacity
     * when the buffer size is set or the device is retried, and treat an Exception as having no
     * device.
     */
    void adjustRate(int amount)
            throws Exception {
        try {
            rateCount++;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.C(").append(amount).append(')').toString());
        }
    }

    /**
     * In this class it only counts calls in attachCount. create calls it with the component passed
     * to create, before sizing the buffer.
     */
    void attach(Component component)
            throws Exception {
        try {
            attachCount++;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.F(").append(component != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Passing true also drops pendingSound. Then, when SceneCache.ticks is 10 or 30, it calls
     * SceneCache.setState(false, …) with 28 or 25 respectively; other tick values leave SceneCache
     * untouched.
     */
    static final void handleState(boolean state) {
        try {
            if (state) {
                pendingSound = null;
            }
            muteCount++;
            if (SceneCache.ticks == 10) {
                SceneCache.setState(false, 28);
            }
            if (SceneCache.ticks == 30) {
                SceneCache.setState(false, 25);
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.K(").append(state).append(')').toString());
        }
    }

    // Sends the outgoing packet that belongs to the chosen menu entry's opcode.
    static final void handleEvent(byte kind, MenuEntry entry) {
        // Returns at once for a null entry or for the menu's cancel entry. No two branches below
        // test the same opcode, so at most one runs. Most set the same four pieces of pending
        // state, queue a packet into ClientState.textBuffer, and may walk toward the target.
        int unusedFlag = client.unusedFlag;
        try {
            eventCount++;
            if (entry == null) {
                return;
            }
            if (MenuState.cancelEntry == entry) {
                return;
            }
            // The coordinates are the entry's local x and y. slot is the low 32 bits of identifier
            // and indexes the player or tileCache tables.
            int px = entry.localX;
            int py = entry.localY;
            int opcode = entry.opcode;
            int slot = (int) entry.identifier;
            // A kind above -62 also drops the shared mixBuffer, as reset does.
            if (kind > -62) {
                mixBuffer = null;
            }
            // Opcodes of 2000 and above act as their value minus 2000, e.g. 2045 runs the 45
            // branch.
            if (opcode >= 2000) {
                opcode -= 2000;
            }
            long packed = entry.identifier;
            int flagValue;
            int pendingValue;
            // Most branches copy flagValue and pendingValue into CameraPath.flags and
            // PlayerEntity.pendingCount2. Without spriteCache, both come from WidgetDefaults, that
            // is WidgetLookup.defaultPending and InputDefaults.defaultFlags.
            if (SceneUtil.spriteCache != null) {
                flagValue = SceneUtil.spriteCache.getMValue(9);
                pendingValue = SceneUtil.spriteCache.getState((byte) -105);
                if (unusedFlag != 0) {
                    pendingValue = WidgetLookup.defaultPending;
                    flagValue = InputDefaults.defaultFlags;
                }
            } else {
                pendingValue = WidgetLookup.defaultPending;
                flagValue = InputDefaults.defaultFlags;
            }
            // ~x equals -x - 1, so ~opcode == -46 means opcode 45; the other ~ tests read the same
            // way (-12 is 11, -1008 is 1007). This object branch sends the high 32 bits of
            // identifier masked to 31 bits. Java keeps only the low six bits of a long shift
            // count, and 2027868576 leaves 32.
            if (~opcode == -46) {
                PlayerEntity.pendingCount2 = pendingValue;
                CameraPath.flags = flagValue;
                CrossState.type = 2;
                Option45Stats.option45Count++;
                CrossState.cycle = 0;
                LayerRenderer.submitTransform(Option45Packets.option45Packet, 0);
                ClientState.textBuffer.writeShortAdd(0x7fffffff & (int) (packed >>> 2027868576), (byte) 106);
                ClientState.textBuffer.writeShort(MapBuilder.baseY + py, -115);
                // isKeyDown(false, 82) supplies the 0 or 1 flag byte that most branches send.
                ClientState.textBuffer.writeByteNegated(128, !KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1);
                ClientState.textBuffer.writeShortLittleAdd(px - -StaticObject.stateCount, 1833667168);
                // After the packet is queued, placeObject receives the full packed identifier with
                // the same local coordinates.
                MapTileProcessor.placeObject(true, packed, px, py);
            }
            // The player branches (11, 15, 10, 19, 5, 18, 49, 58, 57) do nothing when
            // PlayerList.players[slot] is empty. Otherwise each sends its packet and then calls
            // PathFinder.walkTo with the player's first offset, first height and current level.
            if (~opcode == -12) {
                Player player = PlayerList.players[slot];
                if (player != null) {
                    PlayerEntity.pendingCount2 = pendingValue;
                    CameraPath.flags = flagValue;
                    CrossState.type = 2;
                    InitStats.initCount++;
                    CrossState.cycle = 0;
                    LayerRenderer.submitTransform(Option11Packets.option11Packet, 0);
                    ClientState.textBuffer.writeByteSubtracted(true, !KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1);
                    ClientState.textBuffer.writeShort(slot, -28);
                    PathFinder.walkTo(player.getCurrentLevel(0), -58, player.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, player.heights[0], player.getCurrentLevel(0), true, 0);
                }
            }
            // Opcode 21 acts only when no widget is tracked yet. It selects the widget at px, py,
            // tracks it and marks it dirty, and sends no packet.
            if (~opcode == -22) {
                if (ResourceStore.trackedWidget == null) {
                    WidgetSelector.selectWidget(-17357, py, px);
                    ResourceStore.trackedWidget = Widgets.find(px, false, py);
                    AudioResampler.markEntityDirty(ResourceStore.trackedWidget, 126);
                }
            }
            // Opcodes 1007, 1011, 1012, 1008 and 1001 go to ExtendedOptions.handle with slot, px
            // and the opcode.
            if (~opcode == -1008 || ~opcode == -1012 || opcode == 1012 || opcode == 1008 || opcode == 1001) {
                ExtendedOptions.handle(-1002, slot, px, opcode);
            }
            // Unlike the other tileCache branches, 1003 sets the pending state before checking the
            // slot, so that state changes even when nothing is found. A definition with
            // transformIds is replaced by getTransform(6); if that gives null, no packet is sent.
            if (opcode == 1003) {
                PlayerEntity.pendingCount2 = pendingValue;
                CrossState.cycle = 0;
                CrossState.type = 2;
                CameraPath.flags = flagValue;
                PlayerEntity npc = CachedTile.tileCache[slot];
                if (npc != null) {
                    WidgetDefinition definition = npc.definition;
                    if (definition.transformIds != null) {
                        definition = definition.getTransform(6);
                    }
                    if (definition != null) {
                        Option1003Stats.option1003Count++;
                        LayerRenderer.submitTransform(Option1003Packets.option1003Packet, 0);
                        ClientState.textBuffer.writeShort(definition.id, -57);
                    }
                }
            }
            // Opcode 9 activates the widget found at px, py, if there is one.
            if (~opcode == -10) {
                CachedTile widget = Widgets.find(px, false, py);
                if (widget != null) {
                    WidgetActions.activate((byte) -3, widget);
                }
            }
            // Opcode 25 enters target selection for the widget at px, py and stores its display
            // name and a white-tagged name. It returns early, so the trailing spellSelected and
            // lastSpecialWidget steps are skipped.
            if (opcode == 25) {
                CachedTile widget = Widgets.find(px, false, py);
                if (widget != null) {
                    GameCamera.processPendingFrame(-1);
                    MapLocation widgetData = client.getOptions(widget);
                    TargetSelection.select(29, widgetData.getSelectMask(5), py, px, widgetData.secondary, widget.targetCursor, widget.targetReleaseCursor);
                    GameCamera.selectedActionText = MapTileProcessor.getDisplayName(0, widget);
                    GameCamera.selectedName = (new StringBuilder()).append(widget.optionBase).append("<col=ffffff>").toString();
                    // A missing display name is stored as the text Null rather than left null.
                    if (GameCamera.selectedActionText == null) {
                        GameCamera.selectedActionText = "Null";
                    }
                }
                return;
            }
            // Opcode 50, like 19, also sends the selected item's slot, id and component id, so it
            // uses whatever SceneController holds as the current selection.
            if (opcode == 50) {
                PlayerEntity npc = CachedTile.tileCache[slot];
                if (npc != null) {
                    CrossState.cycle = 0;
                    Option50Stats.option50Count++;
                    CameraPath.flags = flagValue;
                    PlayerEntity.pendingCount2 = pendingValue;
                    CrossState.type = 2;
                    LayerRenderer.submitTransform(TextureGenerator.option50Packet, 0);
                    ClientState.textBuffer.writeShort(SceneController.selectedSlot, -7);
                    ClientState.textBuffer.writeShortLittleAdd(SceneController.selectedItemId, 1833667168);
                    ClientState.textBuffer.writeByteAdded(!KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1, -128);
                    ClientState.textBuffer.writeIntInverse(-121, SceneController.selectedComponentId);
                    ClientState.textBuffer.writeShortLittle((byte) -61, slot);
                    PathFinder.walkTo(npc.getCurrentLevel(0), -70, npc.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, npc.heights[0], npc.getCurrentLevel(0), true, 0);
                }
            }
            // Opcode 1002 sends only the slot, with no table lookup and no walk.
            if (~opcode == -1003) {
                CameraPath.flags = flagValue;
                PlayerEntity.pendingCount2 = pendingValue;
                CrossState.type = 2;
                Option46Packets.option1002Count++;
                CrossState.cycle = 0;
                LayerRenderer.submitTransform(Option1002Packets.option1002Packet, 0);
                ClientState.textBuffer.writeShort(slot, -46);
            }
            if (opcode == 15) {
                Player player = PlayerList.players[slot];
                if (player != null) {
                    CrossState.cycle = 0;
                    CrossState.type = 2;
                    // Opcode 15 increments client.regionIndex where other branches increment a
                    // counter of their own.
                    client.regionIndex++;
                    CameraPath.flags = flagValue;
                    PlayerEntity.pendingCount2 = pendingValue;
                    LayerRenderer.submitTransform(AccountInfo.option15Packet, 0);
                    ClientState.textBuffer.writeByte(KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0, true);
                    ClientState.textBuffer.writeShortAdd(slot, (byte) 62);
                    PathFinder.walkTo(player.getCurrentLevel(0), -78, player.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, player.heights[0], player.getCurrentLevel(0), true, 0);
                }
            }
            // Opcode 4 is an object branch like 45: its coordinates are offset by MapBuilder.baseY
            // and StaticObject.stateCount, and its shift by -2049353376 also reduces to 32.
            if (opcode == 4) {
                CrossState.type = 2;
                CameraPath.flags = flagValue;
                PlayerEntity.pendingCount2 = pendingValue;
                Option4Stats.option4Count++;
                CrossState.cycle = 0;
                LayerRenderer.submitTransform(GameTick.option4Packet, 0);
                ClientState.textBuffer.writeShortLittleAdd(MapBuilder.baseY + py, 1833667168);
                ClientState.textBuffer.writeShortLittleAdd(StaticObject.stateCount + px, 1833667168);
                ClientState.textBuffer.writeShortLittle((byte) -128, 0x7fffffff & (int) (packed >>> -2049353376));
                ClientState.textBuffer.writeByte(!KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1, true);
                MapTileProcessor.placeObject(true, packed, px, py);
            }
            // The tile branches (12, 46, 51, 44, 22, 23) send the offset coordinates and the slot,
            // then call GroundMarker.markTile at px, py instead of walking.
            if (~opcode == -13) {
                CrossState.type = 2;
                RetryStats.retries++;
                CrossState.cycle = 0;
                PlayerEntity.pendingCount2 = pendingValue;
                CameraPath.flags = flagValue;
                LayerRenderer.submitTransform(Option12Packets.option12Packet, 0);
                ClientState.textBuffer.writeShortAdd(StaticObject.stateCount + px, (byte) 61);
                ClientState.textBuffer.writeShortLittle((byte) -50, slot);
                ClientState.textBuffer.writeByteNegated(128, !KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1);
                ClientState.textBuffer.writeShortAdd(MapBuilder.baseY + py, (byte) 75);
                GroundMarker.markTile(py, 22696, px);
            }
            if (opcode == 30) {
                PlayerEntity npc = CachedTile.tileCache[slot];
                if (npc != null) {
                    CountStats.countCount++;
                    CrossState.cycle = 0;
                    CrossState.type = 2;
                    CameraPath.flags = flagValue;
                    PlayerEntity.pendingCount2 = pendingValue;
                    LayerRenderer.submitTransform(WidgetSelection.option30Packet, 0);
                    ClientState.textBuffer.writeShortLittle((byte) -104, slot);
                    ClientState.textBuffer.writeByteNegated(128, KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0);
                    PathFinder.walkTo(npc.getCurrentLevel(0), -120, npc.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, npc.heights[0], npc.getCurrentLevel(0), true, 0);
                }
            }
            if (opcode == 10) {
                Player player = PlayerList.players[slot];
                if (player != null) {
                    CrossState.type = 2;
                    CrossState.cycle = 0;
                    PlayerEntity.pendingCount2 = pendingValue;
                    SceneUtil.unusedCount++;
                    CameraPath.flags = flagValue;
                    LayerRenderer.submitTransform(Option10Packets.option10Packet, 0);
                    ClientState.textBuffer.writeByte(KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0, true);
                    ClientState.textBuffer.writeShort(slot, -45);
                    PathFinder.walkTo(player.getCurrentLevel(0), -103, player.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, player.heights[0], player.getCurrentLevel(0), true, 0);
                }
            }
            if (opcode == 46) {
                CameraPath.flags = flagValue;
                CrossState.type = 2;
                Option46Stats.option46Count++;
                CrossState.cycle = 0;
                PlayerEntity.pendingCount2 = pendingValue;
                LayerRenderer.submitTransform(Option46Packets.option46Packet, 0);
                ClientState.textBuffer.writeShort(py + MapBuilder.baseY, -63);
                ClientState.textBuffer.writeShortLittleAdd(slot, 1833667168);
                ClientState.textBuffer.writeByteNegated(128, KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0);
                ClientState.textBuffer.writeShort(px + StaticObject.stateCount, -87);
                GroundMarker.markTile(py, 22696, px);
            }
            // Opcode 59: with rank above 0 (~rank < -1) and keys 82 and 81 both held, it logs a
            // teleport to the offset tile and, when client.unusedFlag is 0, sends nothing else.
            // Otherwise it sets CrossState.type to 1 and sends both offset coordinates.
            l1:
            {
                if (opcode != 59) {
                    break l1;
                }
                if (~HeightLayer.rank < -1
                        && KeyboardHolder.keyboard.isKeyDown(false, 82)
                        && KeyboardHolder.keyboard.isKeyDown(false, 81)) {
                    MapConfig.logTeleport(py + MapBuilder.baseY, SceneHelper.activeScene.plane, (byte) -62, px + StaticObject.stateCount);
                    if (unusedFlag == 0) {
                        break l1;
                    }
                }
                PlayerEntity.pendingCount2 = pendingValue;
                CrossState.cycle = 0;
                CrossState.type = 1;
                Option59Stats.option59Count++;
                CameraPath.flags = flagValue;
                LayerRenderer.submitTransform(Option59Packets.option59Packet, 0);
                ClientState.textBuffer.writeShortLittleAdd(py + MapBuilder.baseY, 1833667168);
                ClientState.textBuffer.writeShortLittleAdd(px + StaticObject.stateCount, 1833667168);
            }
            // Opcode 1009 sends only the slot, like 1002.
            if (opcode == 1009) {
                AudioThreadHolder.option1009Count++;
                CrossState.cycle = 0;
                CameraPath.flags = flagValue;
                PlayerEntity.pendingCount2 = pendingValue;
                CrossState.type = 2;
                LayerRenderer.submitTransform(InstrumentRegistry.option1009Packet, 0);
                ClientState.textBuffer.writeShort(slot, -17);
            }
            if (opcode == 19) {
                Player player = PlayerList.players[slot];
                if (player != null) {
                    ClearStats.clearCallCountB++;
                    CrossState.type = 2;
                    PlayerEntity.pendingCount2 = pendingValue;
                    CameraPath.flags = flagValue;
                    CrossState.cycle = 0;
                    LayerRenderer.submitTransform(Option19Packets.option19Packet, 0);
                    ClientState.textBuffer.writeByte(KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0, true);
                    ClientState.textBuffer.writeIntLE(SceneController.selectedComponentId, 0);
                    ClientState.textBuffer.writeShort(slot, -115);
                    ClientState.textBuffer.writeShortAdd(SceneController.selectedSlot, (byte) 87);
                    ClientState.textBuffer.writeShortLittleAdd(SceneController.selectedItemId, 1833667168);
                    PathFinder.walkTo(player.getCurrentLevel(0), -92, player.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, player.heights[0], player.getCurrentLevel(0), true, 0);
                }
            }
            // Opcode 20 has the same rank and key test as 59. Otherwise it resets render state for
            // the tile. When slot is not 1 (~slot != -2), it sets the pending state with type 1
            // and skips the extra bytes; slot 1 instead writes a block of camera and scene values.
            // Both paths then walk to px, py.
            if (opcode == 20) {
                if (HeightLayer.rank > 0
                        && KeyboardHolder.keyboard.isKeyDown(false, 82)
                        && KeyboardHolder.keyboard.isKeyDown(false, 81)) {
                    MapConfig.logTeleport(py + MapBuilder.baseY, SceneHelper.activeScene.plane, (byte) -62, px + StaticObject.stateCount);
                } else {
                    MapRegionLoader2.resetRenderState(slot, px, py, (byte) 98);
                    l2:
                    {
                        if (~slot != -2) {
                            CameraPath.flags = flagValue;
                            CrossState.cycle = 0;
                            PlayerEntity.pendingCount2 = pendingValue;
                            CrossState.type = 1;
                            if (unusedFlag == 0) {
                                break l2;
                            }
                        }
                        // No submitTransform call precedes these ten fields in this branch, so
                        // they are appended to ClientState.textBuffer after whatever was queued
                        // before.
                        ClientState.textBuffer.writeByte(-1, true);
                        ClientState.textBuffer.writeByte(-1, true);
                        ClientState.textBuffer.writeShort((int) CameraYaw.angle, -98);
                        ClientState.textBuffer.writeByte(57, true);
                        ClientState.textBuffer.writeByte(CameraYaw.yawOffset, true);
                        ClientState.textBuffer.writeByte(ModelLoader.instanceCounter, true);
                        ClientState.textBuffer.writeByte(89, true);
                        ClientState.textBuffer.writeShort(SceneHelper.activeScene.x, -84);
                        ClientState.textBuffer.writeShort(SceneHelper.activeScene.z, -106);
                        ClientState.textBuffer.writeByte(63, true);
                    }
                    PathFinder.walkTo(1, -77, px, 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -4, py, 1, true, 0);
                    if (unusedFlag != 0) {
                        MapConfig.logTeleport(py + MapBuilder.baseY, SceneHelper.activeScene.plane, (byte) -62, px + StaticObject.stateCount);
                    }
                }
            }
            // The tileCache branches (1003, 50, 30, 8, 47, 6, 13) skip an empty entry. Apart from
            // 1003, each walks toward that entity's first offset and height after sending.
            if (opcode == 8) {
                PlayerEntity npc = CachedTile.tileCache[slot];
                if (npc != null) {
                    MenuState.option8Count++;
                    CameraPath.flags = flagValue;
                    PlayerEntity.pendingCount2 = pendingValue;
                    CrossState.cycle = 0;
                    CrossState.type = 2;
                    LayerRenderer.submitTransform(Option8Packets.option8Packet, 0);
                    ClientState.textBuffer.writeByte(KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0, true);
                    ClientState.textBuffer.writeShortLittleAdd(slot, 1833667168);
                    PathFinder.walkTo(npc.getCurrentLevel(0), -89, npc.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, npc.heights[0], npc.getCurrentLevel(0), true, 0);
                }
            }
            if (opcode == 51) {
                CameraPath.flags = flagValue;
                CrossState.cycle = 0;
                TileStats.lastTile++;
                PlayerEntity.pendingCount2 = pendingValue;
                CrossState.type = 2;
                LayerRenderer.submitTransform(Option51Packets.option51Packet, 0);
                ClientState.textBuffer.writeShortLittleAdd(SceneController.selectedSlot, 1833667168);
                ClientState.textBuffer.writeShort(slot, -20);
                ClientState.textBuffer.writeShortAdd(StaticObject.stateCount + px, (byte) 82);
                ClientState.textBuffer.writeShortLittleAdd(py + MapBuilder.baseY, 1833667168);
                ClientState.textBuffer.writeByte(!KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1, true);
                ClientState.textBuffer.writeShortLittle((byte) -49, SceneController.selectedItemId);
                ClientState.textBuffer.writeIntMiddle(255, SceneController.selectedComponentId);
                GroundMarker.markTile(py, 22696, px);
            }
            // Opcode 3 is another object branch; its shift count also reduces to 32, so it sends
            // the identifier's high half.
            if (~opcode == -4) {
                PacketFactory.resetCount++;
                CrossState.type = 2;
                PlayerEntity.pendingCount2 = pendingValue;
                CrossState.cycle = 0;
                CameraPath.flags = flagValue;
                LayerRenderer.submitTransform(SceneUtils.option3Packet, 0);
                ClientState.textBuffer.writeShortLittleAdd(MapBuilder.baseY + py, 1833667168);
                ClientState.textBuffer.writeShortAdd((int) (packed >>> -365673056) & 0x7fffffff, (byte) 106);
                ClientState.textBuffer.writeByte(!KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1, true);
                ClientState.textBuffer.writeShortLittleAdd(StaticObject.stateCount + px, 1833667168);
                MapTileProcessor.placeObject(true, packed, px, py);
            }
            // Opcodes 60 and 1006 are passed on to ResourceCache.dispatchAction with the entry's argument.
            if (~opcode == -61 || ~opcode == -1007) {
                ResourceCache.dispatchAction(entry.option, slot, px, 3188, py);
            }
            // Opcode 5 sends a negated flag byte and the slot, then walks toward the player like
            // the other player branches.
            if (~opcode == -6) {
                Player player = PlayerList.players[slot];
                if (player != null) {
                    CameraPath.flags = flagValue;
                    CrossState.type = 2;
                    PlayerEntity.pendingCount2 = pendingValue;
                    CrossState.cycle = 0;
                    Option5Stats.option5Count++;
                    LayerRenderer.submitTransform(Option5Packets.option5Packet, 0);
                    ClientState.textBuffer.writeByteNegated(128, !KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1);
                    ClientState.textBuffer.writeShort(slot, -40);
                    PathFinder.walkTo(player.getCurrentLevel(0), -64, player.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, player.heights[0], player.getCurrentLevel(0), true, 0);
                }
            }
            if (opcode == 44) {
                CameraPath.flags = flagValue;
                CrossState.type = 2;
                CrossState.cycle = 0;
                PlayerEntity.pendingCount2 = pendingValue;
                TickStats.tickCount++;
                LayerRenderer.submitTransform(Option44Packets.option44Packet, 0);
                ClientState.textBuffer.writeShortLittle((byte) -69, px + StaticObject.stateCount);
                ClientState.textBuffer.writeShort(py + MapBuilder.baseY, -88);
                ClientState.textBuffer.writeShort(slot, -105);
                ClientState.textBuffer.writeByteSubtracted(true, KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0);
                GroundMarker.markTile(py, 22696, px);
            }
            if (~opcode == -19) {
                Player player = PlayerList.players[slot];
                if (player != null) {
                    CrossState.cycle = 0;
                    CrossState.type = 2;
                    PlayerEntity.pendingCount2 = pendingValue;
                    CameraPath.flags = flagValue;
                    CameraPath.iValue++;
                    LayerRenderer.submitTransform(Option18Packets.option18Packet, 0);
                    ClientState.textBuffer.writeShort(slot, -33);
                    ClientState.textBuffer.writeByteSubtracted(true, KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0);
                    PathFinder.walkTo(player.getCurrentLevel(0), -86, player.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, player.heights[0], player.getCurrentLevel(0), true, 0);
                }
            }
            // Opcode 17 uses type 1. It sends the offset tile together with the selected item, and
            // walks straight to px, py, as opcode 20 does.
            if (opcode == 17) {
                Option17Stats.option17Count++;
                CrossState.type = 1;
                PlayerEntity.pendingCount2 = pendingValue;
                CameraPath.flags = flagValue;
                CrossState.cycle = 0;
                LayerRenderer.submitTransform(UpdateReader.option17Packet, 0);
                ClientState.textBuffer.writeShort(px + StaticObject.stateCount, -18);
                ClientState.textBuffer.writeShortLittleAdd(SceneController.selectedSlot, 1833667168);
                ClientState.textBuffer.writeIntInverse(-86, SceneController.selectedComponentId);
                ClientState.textBuffer.writeShortLittle((byte) -120, MapBuilder.baseY + py);
                ClientState.textBuffer.writeShortLittle((byte) -88, SceneController.selectedItemId);
                PathFinder.walkTo(1, -70, px, 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -4, py, 1, true, 0);
            }
            if (opcode == 49) {
                Player player = PlayerList.players[slot];
                if (player != null) {
                    CrossState.cycle = 0;
                    Option49Stats.option49Count++;
                    CrossState.type = 2;
                    PlayerEntity.pendingCount2 = pendingValue;
                    CameraPath.flags = flagValue;
                    LayerRenderer.submitTransform(CameraController.option49Packet, 0);
                    ClientState.textBuffer.writeShortLittle((byte) -46, slot);
                    ClientState.textBuffer.writeByte(KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0, true);
                    PathFinder.walkTo(player.getCurrentLevel(0), -84, player.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, player.heights[0], player.getCurrentLevel(0), true, 0);
                }
            }
            // Opcode 2 is an object branch that also sends the selected item id, slot and
            // component id around the offset tile.
            if (~opcode == -3) {
                PlayerEntity.pendingCount2 = pendingValue;
                CameraPath.flags = flagValue;
                CrossState.type = 2;
                CrossState.cycle = 0;
                MapLocation.option2Count++;
                LayerRenderer.submitTransform(Region2.option2Packet, 0);
                ClientState.textBuffer.writeShortAdd(0x7fffffff & (int) (packed >>> 35215008), (byte) 74);
                ClientState.textBuffer.writeShortAdd(StaticObject.stateCount + px, (byte) 110);
                ClientState.textBuffer.writeShortLittle((byte) -94, SceneController.selectedItemId);
                ClientState.textBuffer.writeByteSubtracted(true, !KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1);
                ClientState.textBuffer.writeInt(SceneController.selectedComponentId, (byte) 98);
                ClientState.textBuffer.writeShortLittle((byte) -105, SceneController.selectedSlot);
                ClientState.textBuffer.writeShortLittle((byte) -90, MapBuilder.baseY + py);
                MapTileProcessor.placeObject(true, packed, px, py);
            }
            if (opcode == 47) {
                PlayerEntity npc = CachedTile.tileCache[slot];
                if (npc != null) {
                    CameraPath.flags = flagValue;
                    PlayerEntity.pendingCount2 = pendingValue;
                    CrossState.type = 2;
                    Option47Stats.option47Count++;
                    CrossState.cycle = 0;
                    LayerRenderer.submitTransform(Option19Packets.option47Packet, 0);
                    ClientState.textBuffer.writeShortLittleAdd(slot, 1833667168);
                    ClientState.textBuffer.writeByteAdded(KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0, -128);
                    PathFinder.walkTo(npc.getCurrentLevel(0), -100, npc.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, npc.heights[0], npc.getCurrentLevel(0), true, 0);
                }
            }
            // Opcode 1010 is an object branch; the shift by 630865888 reduces to 32 like the
            // others.
            if (opcode == 1010) {
                Option1010Stats.option1010Count++;
                PlayerEntity.pendingCount2 = pendingValue;
                CameraPath.flags = flagValue;
                CrossState.cycle = 0;
                CrossState.type = 2;
                LayerRenderer.submitTransform(Option1010Packets.option1010Packet, 0);
                ClientState.textBuffer.writeShortLittle((byte) -78, py + MapBuilder.baseY);
                ClientState.textBuffer.writeShort(px + StaticObject.stateCount, -10);
                ClientState.textBuffer.writeShort(0x7fffffff & (int) (packed >>> 630865888), -128);
                ClientState.textBuffer.writeByte(!KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1, true);
                MapTileProcessor.placeObject(true, packed, px, py);
            }
            if (~opcode == -23) {
                PlayerEntity.pendingCount2 = pendingValue;
                CrossState.type = 2;
                CameraPath.flags = flagValue;
                ExtendedOptions.option22Count++;
                CrossState.cycle = 0;
                LayerRenderer.submitTransform(Option22Packets.option22Packet, 0);
                ClientState.textBuffer.writeShortLittle((byte) -68, MapBuilder.baseY + py);
                ClientState.textBuffer.writeShortLittle((byte) -89, px + StaticObject.stateCount);
                ClientState.textBuffer.writeShort(slot, -72);
                ClientState.textBuffer.writeByteAdded(!KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1, -128);
                GroundMarker.markTile(py, 22696, px);
            }
            // Opcode 48 is an object branch; it sends x, the flag, y and then the identifier's
            // high half.
            if (opcode == 48) {
                Option48Stats.option48Count++;
                CameraPath.flags = flagValue;
                PlayerEntity.pendingCount2 = pendingValue;
                CrossState.cycle = 0;
                CrossState.type = 2;
                LayerRenderer.submitTransform(Option48Packets.option48Packet, 0);
                ClientState.textBuffer.writeShortLittle((byte) -109, StaticObject.stateCount + px);
                ClientState.textBuffer.writeByteNegated(128, !KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1);
                ClientState.textBuffer.writeShortLittle((byte) -125, py + MapBuilder.baseY);
                ClientState.textBuffer.writeShort((int) (packed >>> 1717401376) & 0x7fffffff, -72);
                MapTileProcessor.placeObject(true, packed, px, py);
            }
            if (~opcode == -7) {
                PlayerEntity npc = CachedTile.tileCache[slot];
                if (npc != null) {
                    CrossState.type = 2;
                    Entity.frameCounter++;
                    CameraPath.flags = flagValue;
                    PlayerEntity.pendingCount2 = pendingValue;
                    CrossState.cycle = 0;
                    LayerRenderer.submitTransform(Option6Packets.option6Packet, 0);
                    ClientState.textBuffer.writeByteAdded(KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0, -128);
                    ClientState.textBuffer.writeShortLittle((byte) -123, slot);
                    PathFinder.walkTo(npc.getCurrentLevel(0), -95, npc.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, npc.heights[0], npc.getCurrentLevel(0), true, 0);
                }
            }
            if (opcode == 23) {
                Option23Stats.option23Count++;
                CrossState.cycle = 0;
                CameraPath.flags = flagValue;
                CrossState.type = 2;
                PlayerEntity.pendingCount2 = pendingValue;
                LayerRenderer.submitTransform(Option23Packets.option23Packet, 0);
                ClientState.textBuffer.writeByte(!KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1, true);
                ClientState.textBuffer.writeShortLittle((byte) -50, slot);
                ClientState.textBuffer.writeShortLittle((byte) -73, StaticObject.stateCount + px);
                ClientState.textBuffer.writeShortLittle((byte) -96, py + MapBuilder.baseY);
                GroundMarker.markTile(py, 22696, px);
            }
            if (~opcode == -59) {
                Player player = PlayerList.players[slot];
                if (player != null) {
                    LandscapeCache.loadCalls++;
                    PlayerEntity.pendingCount2 = pendingValue;
                    CrossState.cycle = 0;
                    CameraPath.flags = flagValue;
                    CrossState.type = 2;
                    LayerRenderer.submitTransform(Option58Packets.option58Packet, 0);
                    ClientState.textBuffer.writeByteAdded(!KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1, -128);
                    ClientState.textBuffer.writeShortLittleAdd(slot, 1833667168);
                    PathFinder.walkTo(player.getCurrentLevel(0), -116, player.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, player.heights[0], player.getCurrentLevel(0), true, 0);
                }
            }
            if (opcode == 13) {
                PlayerEntity npc = CachedTile.tileCache[slot];
                if (npc != null) {
                    CrossState.cycle = 0;
                    PlayerEntity.pendingCount2 = pendingValue;
                    CameraPath.flags = flagValue;
                    Option44Packets.option13Count++;
                    CrossState.type = 2;
                    LayerRenderer.submitTransform(Option13Packets.option13Packet, 0);
                    ClientState.textBuffer.writeByteSubtracted(true, !KeyboardHolder.keyboard.isKeyDown(false, 82) ? 0 : 1);
                    ClientState.textBuffer.writeShortLittleAdd(slot, 1833667168);
                    PathFinder.walkTo(npc.getCurrentLevel(0), -89, npc.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, npc.heights[0], npc.getCurrentLevel(0), true, 0);
                }
            }
            if (~opcode == -58) {
                Player player = PlayerList.players[slot];
                if (player != null) {
                    CrossState.type = 2;
                    PlayerEntity.pendingCount2 = pendingValue;
                    Option57Stats.option57Count++;
                    CameraPath.flags = flagValue;
                    CrossState.cycle = 0;
                    LayerRenderer.submitTransform(Option57Packets.option57Packet, 0);
                    ClientState.textBuffer.writeByte(KeyboardHolder.keyboard.isKeyDown(false, 82) ? 1 : 0, true);
                    ClientState.textBuffer.writeShortLittleAdd(slot, 1833667168);
                    PathFinder.walkTo(player.getCurrentLevel(0), -72, player.offsets[0], 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -2, player.heights[0], player.getCurrentLevel(0), true, 0);
                }
            }
            // These two steps follow every branch except 25, which returned earlier. A selected
            // spell gets its pending frame processed, and lastSpecialWidget is marked dirty when
            // minimapState is 0 (~state == -1).
            if (SceneController.spellSelected) {
                GameCamera.processPendingFrame(-1);
            }
            if (client.lastSpecialWidget != null && ~Node.minimapState == -1) {
                AudioResampler.markEntityDirty(client.lastSpecialWidget, 125);
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.L(").append(kind).append(',').append(entry != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Brings the output up to date with the clock. It skips frames that fell behind, retries a
     * missing device, and grows the buffer when the target does not fit. It then mixes 256-frame
     * blocks until the cursor reaches the target, and every two seconds adjusts carry from how far
     * ahead the output ran.
     */
    final synchronized void update(int index) {
        int unusedFlag = client.unusedFlag;
        try {
            updateCount++;
            if (stopped) {
                return;
            }
            long now = ClockSource.now(-27580);
            try {
                int ok;
                // A gap of more than 500000 is cut to exactly 500000, which bounds how many skip
                // steps the loop below can take.
                if (lastTime + 500000L < now) {
                    lastTime = -500000L + now;
                    if (unusedFlag != 0) {
                        ok = 0;
                    } else {
                        ok = 1;
                    }
                } else {
                    ok = 1;
                }
                // Skip the samples that fell behind in 256-sample steps.
                do {
                    // Each step drops 256 frames through reduceBudget and moves lastTime forward
                    // by 256000 / sampleRate, the length of 256 frames in thousandths of a second;
                    // e.g. 11 at 22050 (11.6 truncated). Skipping stops once lastTime is within
                    // 5000 of now.
                    if (ok != 0) {
                        if (5000L + lastTime >= now) {
                            break;
                        }
                        ok = 0;
                    } else {
                        reduceBudget((byte) -8, 256);
                        lastTime += 256000 / SoundMixer.sampleRate;
                        ok = 1;
                    }
                } while (true);
            } catch (Exception e) {
                // Any failure while skipping, including the division when sampleRate is still 0,
                // just marks the output as current.
                lastTime = now;
            }
            // A mixer without sampleBuffer stops here; that covers a shut-down mixer and the
            // silent fallback from create.
            if (sampleBuffer == null) {
                return;
            }
            try {
                // When index differs from retryTime, a device retry is pending. Nothing happens
                // until now reaches retryTime (~now > ~retryTime means now < retryTime); then
                // adjustRate reopens at capacity, retryTime returns to 0 and a refill is
                // requested.
                if (index != retryTime) {
                    if (~now > ~retryTime) {
                        return;
                    }
                    adjustRate(capacity);
                    retryTime = 0L;
                    needsRefill = true;
                }
                // pending keeps the largest distance position - cursor seen since the last window
                // closed.
                int cursor = getCapacity();
                if (~(position + -cursor) < ~pending) {
                    pending = -cursor + position;
                }
                // The target is offset plus carry, capped at 16128 so that the target plus one
                // 256-frame block fits in 16384 (~x < -16385 means x > 16384).
                int limit = carry + offset;
                if (~(256 + limit) < -16385) {
                    limit = 16128;
                }
                int step;
                // If a block past the target would not fit, the buffer grows by 1024 up to 16384
                // and is reopened from cursor 0. If it is still too small, the target is cut to
                // capacity - 256 and carry is recomputed to match. E.g. capacity 3072, offset 2048
                // and carry 1024 need 3328, so capacity becomes 4096.
                if (capacity < 256 + limit) {
                    capacity += 1024;
                    if (capacity > 16384) {
                        capacity = 16384;
                    }
                    resetTimer();
                    cursor = 0;
                    adjustRate(capacity);
                    if (~capacity > ~(256 + limit)) {
                        limit = capacity - 256;
                        carry = limit + -offset;
                    }
                    needsRefill = true;
                    if (unusedFlag != 0) {
                        step = 0;
                    } else {
                        step = 1;
                    }
                } else {
                    step = 1;
                }
                // Mixes 256-frame blocks into sampleBuffer, calling advance after each, until
                // cursor reaches the target; a target of 2048 from cursor 0 takes eight blocks.
                while (true) {
                    if (step != 0) {
                        if (~cursor <= ~limit) {
                            // A two-second window closes once now passes nextDeadline. If
                            // needsRefill is set, the close only clears it. Otherwise, a window in
                            // which pending and prevRate are both 0 pauses output and schedules a
                            // retry. Any other window sets carry to the smaller of this window's
                            // and the previous window's pending.
                            if (~nextDeadline > ~now) {
                                refill:
                                {
                                    if (needsRefill) {
                                        needsRefill = false;
                                        if (unusedFlag == 0) {
                                            break refill;
                                        }
                                    }
                                    if (~pending == -1 && prevRate == 0) {
                                        resetTimer();
                                        retryTime = 2000L + now;
                                        return;
                                    }
                                    // Example: pending 700 now and 500 in the last window gives
                                    // carry 500, so the next target is offset + 500.
                                    carry = Math.min(prevRate, pending);
                                    prevRate = pending;
                                }
                                nextDeadline = now + 2000L;
                                pending = 0;
                            }
                            // position keeps the cursor so the next update can measure pending
                            // against it.
                            position = cursor;
                            return;
                        }
                        step = 0;
                    } else {
                        mixSamples(sampleBuffer, 256);
                        advance();
                        cursor += 256;
                        step = 1;
                    }
                }
            } catch (Exception e) {
                // Any Exception from the device calls stops output through resetTimer and retries
                // once the clock passes now + 2000.
                resetTimer();
                retryTime = 2000L + now;
                return;
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.T(").append(index).append(')').toString());
        }
    }

    /**
     * Requests a refill at the next window close. op 2000 stops there; any other op also runs
     * rescheduleFrame(-104).
     */
    final void scheduleRefresh(int op) {
        try {
            extendCount++;
            needsRefill = true;
            if (op == 2000) {
                return;
            }
            rescheduleFrame(-104);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.N(").append(op).append(')').toString());
        }
    }

    /**
     * For op 1, brings DisplayHolder.display to the wanted state; any other op returns true at
     * once. It returns true when the display already matched or was switched, and false when
     * activation failed. A real switch sets DisplayFlags.dirty to the new state and saves settings
     * through Platform.signlink.
     */
    static final boolean applyState(int op, boolean state) {
        try {
            applyCount++;
            if (op != 1) {
                return true;
            }
            boolean active = DisplayHolder.display.isActive();
            if (active != state) {
                if (state) {
                    if (!DisplayHolder.display.activate()) {
                        state = false;
                        if (client.unusedFlag != 0) {
                            DisplayHolder.display.deactivate();
                        }
                    }
                } else {
                    DisplayHolder.display.deactivate();
                }
                // state == !active holds only after a successful switch. A failed activation
                // leaves state false while !active is true, so the method returns false without
                // marking anything dirty.
                if (state == !active) {
                    DisplayFlags.dirty = state;
                    SettingsWriter.save(op ^ 0xffffb8e8, Platform.signlink);
                    return true;
                }
                return false;
            }
            return true;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.P(").append(op).append(',').append(state).append(')').toString());
        }
    }

    /**
     * Requests a refill and runs processTick; if that throws, output is reset and retried two
     * seconds later. Any op other than 1 then sets retryTime to 97, whatever happened before.
     */
    final synchronized void rescheduleFrame(int op) {
        try {
            needsRefill = true;
            flushCount++;
            try {
                processTick();
            } catch (Exception e) {
                resetTimer();
                retryTime = 2000L + ClockSource.now(-27580);
            }
            if (op == 1) {
                return;
            }
            retryTime = 97L;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("il.Q(").append(op).append(')').toString());
        }
    }

    /**
     * Shared ClientActions object that reset, flushLocked and handleEvent set to null; nothing in
     * this class creates it again.
     */
    static ClientActions mixBuffer = new ClientActions(27, 3);
    /**
     * Apart from pendingSound, each of the static ints from here through updateCount, and
     * lockCount below, counts calls to one method of this class, incremented on entry.
     */
    static int muteCount;
    static int eventCount;
    static int tickCount;
    static int attachCount;
    static int capacityCount;
    static int budgetCount;
    static int shutdownCount;
    static int applyCount;
    /**
     * Dropped by reset and by handleState(true).
     */
    static TileInfo pendingSound = new TileInfo();
    static int insertCount;
    static int setTrackCount;
    static int rateCount;
    static int flushCount;
    static int stopCount;
    static int pollCount;
    static int extendCount;
    static int updateCount;
    /**
     * Scratch block of 256 frames (512 ints in stereo) that update passes to mixSamples. It is
     * null after shutdown, which makes update stop before mixing.
     */
    int[] sampleBuffer;
    /**
     * tails and heads hold eight singly linked priority buckets chained through AudioNode.after.
     * insertTrack appends to them, and mixSamples drains them and empties all eight at the end of
     * each reselection.
     */
    private AudioNode tails[];
    private AudioNode heads[];
    /**
     * Cost limit for one reselection, 32 from the constructor.
     */
    private int maxOutput;
    /**
     * Frames left before mixSamples reselects; reduceBudget and update's skip step lower it as
     * well.
     */
    private int budget;
    /**
     * When set, the next window close skips the carry update. It is set by the constructor, device
     * retries, buffer growth, scheduleRefresh and rescheduleFrame.
     */
    private boolean needsRefill;
    /**
     * Cursor left by the last update's mixing; the next update compares it with getCapacity to
     * measure pending.
     */
    private int position;
    /**
     * Device buffer size in frames: a multiple of 1024 of at most 16384, set by create and grown
     * by update.
     */
    int capacity;
    /**
     * Queued frames asked for by create's size argument; the mixing target is offset plus carry.
     */
    int offset;
    /**
     * Extra frames added to offset for the target, set at each window close to the smaller of the
     * last two pending values.
     */
    private int carry;
    /**
     * Largest lead of position over cursor seen in the current two-second window; reset to 0 when
     * the window closes.
     */
    private int pending;
    /**
     * pending of the previous window, used with the current one to set carry.
     */
    private int prevRate;
    /**
     * Clock time that output has been produced or skipped up to.
     */
    private long lastTime;
    /**
     * Time at which the current two-second window closes.
     */
    private long nextDeadline;
    /**
     * Clock time of the next device retry; 0 means no retry is pending.
     */
    private long retryTime;
    /**
     * Root of the track tree that is mixed and skipped; null means silence.
     */
    private AudioNode currentTrack;
    private boolean stopped;
    /**
     * Counts flushLocked calls.
     */
    static int lockCount;
    /**
     * Output rate in samples per second, set once by configure; 0 until then.
     */
    static int sampleRate;
    /**
     * True when the outputs play two channels, the mix holding left and right ints in turn.
     */
    static boolean stereo;
    /**
     * How many outputs the client starts (slots of AudioThread).
     */
    static int outputCount;

    /**
     * Sets the rate and channels of every output started afterwards. The boolean dummy is not used.
     */
    static final void configure(int count, boolean dummy, int rate, boolean stereoOut) {
        // These statics are read on every mix, so changing them affects mixers already created
        // too, while each sampleBuffer keeps the size chosen for the stereo setting at its
        // creation.
        outputCount = count;
        sampleRate = rate;
        stereo = stereoOut;
    }

    /**
     * Starts an output in AudioThread slot index that keeps about size samples queued on the
     * device. Without a working device the output still comes back: DeviceSoundMixer retries its
     * line every two seconds, and if even that output cannot be built a silent SoundMixer is
     * returned, so callers never get null. The dummy and the signlink are not used: AudioThread
     * runs on a thread of its own.
     */
    static final SoundMixer create(byte dummy, int index, Component component, Object signlink, int size) {
        try {
            SoundMixer mixer = new DeviceSoundMixer();
            // 256 frames per block, doubled for stereo, matching the count update passes to
            // mixSamples.
            mixer.sampleBuffer = new int[256 * (stereo ? 2 : 1)];
            mixer.offset = size;
            mixer.attach(component);
            // The device buffer is the next multiple of 1024 above size, at most 16384.
            mixer.capacity = (size & -1024) + 1024;
            if (mixer.capacity > 16384) {
                mixer.capacity = 16384;
            }
            try {
                mixer.adjustRate(mixer.capacity);
            } catch (Exception e) {
                // No device now: update retries in two seconds.
                mixer.retryTime = 2000L + ClockSource.now(-27580);
            }
            // Locking SoundMixer.class keeps two concurrent creates from both starting a thread.
            // The daemon flag lets the JVM exit while the thread runs. An index outside mixers
            // throws here and ends in the fallback below, without registering the mixer.
            synchronized (SoundMixer.class) {
                if (AudioThread.thread == null) {
                    AudioThread.thread = new AudioThread();
                    Thread thread = new Thread(AudioThread.thread);
                    thread.setDaemon(true);
                    thread.start();
                }
                AudioThread.thread.mixers[index] = mixer;
            }
            return mixer;
        } catch (Throwable t) {
            // The fallback has no sampleBuffer, so update only keeps its clock bookkeeping and
            // never mixes.
            return new SoundMixer();
        }
    }

    /**
     * Starts with budget 0, so the first mixSamples call with a track reselects at once.
     * needsRefill starts set, so the first window close only begins the two-second cycle.
     */
    public SoundMixer() {
        maxOutput = 32;
        stopped = false;
        // lastTime starts at the current time, so the first update does not skip frames for time
        // before creation.
        lastTime = ClockSource.now(-27580);
        nextDeadline = 0L;
        budget = 0;
        needsRefill = true;
        position = 0;
        retryTime = 0L;
        // Eight buckets, matching the 0..255 priority range divided by insertTrack's shift of
        // five.
        heads = new AudioNode[8];
        tails = new AudioNode[8];
        prevRate = 0;
        pending = 0;
    }
}
