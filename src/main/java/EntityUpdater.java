/**
 * Mixes the MidiVoice entries of a queue into an int sample buffer as an audio node, and also
 * carries static helpers for the view position, tile visibility and drawing, and state reset. mix
 * and skip first run the shared StreamMixer, then walk the queue, splitting each voice's block at
 * the point where its layer count runs out and handing control to the MidiSynth's renderVoice
 * there. For voices whose channel has flag 4 and a negative tileIndex, writeEntitySamples and
 * moveEntity track a 20-bit position and rebuild the stream on each wrap. On such a wrap,
 * writeEntitySamples fades the old stream out and gives it to the mixer if it is still playing.
 * firstChild and nextChild walk the same queue to expose each voice's stream.
 */
final class EntityUpdater extends AudioNode {
    /**
     * firstChild and mix and skip start a walk of this queue with advanceFirst, and nextChild and
     * the per-voice loops continue it with nextCursor.
     */
    NodeQueue queue;
    /**
     * Holds old streams that were still playing after their fade-out began on a wrap; mix and skip
     * run it before any voice, so those tails keep sounding in later blocks.
     */
    StreamMixer mixer;
    /**
     * Each method bumps its own counter: getCost this one, skip updateCount, setViewport
     * drawCount, firstChild currentCount, mix writeCount, applyState syncCount, moveEntity
     * moveCount, writeEntitySamples bulkCount, nextChild nextCount.
     */
    static int maCount;
    private MidiSynth world;
    static int updateCount;
    static int drawCount;
    static int currentCount;
    static int writeCount;
    /**
     * Set to null by reset, and by writeEntitySamples whenever its check argument is not -28373;
     * mix always passes -28373.
     */
    static ClientActions packetBuffer = new ClientActions(63, 2);
    static int syncCount;
    static int moveCount;
    static int bulkCount;
    static int nextCount;
    static int spareCounter;
    static boolean pendingFlag;
    static int spareValue;
    static Cache cacheRoot;
    static ClientActions scratch;

    static {
        new LocalizedText("Your clan channel has now been enabled!", "Dein Chatraum ist jetzt eingeschaltet.", "Votre canal de clan est activé !", "Seu canal de clã já está ativado!");
        cacheRoot = null;
        scratch = new ClientActions(33, 6);
    }
    
    /**
     * Advances one voice by samples without writing output, following the same wrap rule as
     * writeEntitySamples but rebuilding the stream at most once per call and with no fade.
     */
    private final void moveEntity(int samples, int check, MidiVoice entity) {
        try {
            moveCount++;
            if ((this.world.channelFlags[entity.rotation] & 4) != 0 && ~entity.tileIndex > -1) {
                // A size below SoundMixer.sampleRate makes step 0, and the division below then throws.
                int step = this.world.pitchRatios[entity.rotation] / SoundMixer.sampleRate;
                // the position wraps at 2^20; the stream is recreated on each wrap
                int untilWrap = (-entity.scale + 1048575 - -step) / step;
                // The mask keeps the position in 0..1048575. For example, scale 1048000, step 100
                // and samples 10 give untilWrap (575 + 100) / 100 = 6 and a new scale of 1049000 &
                // 0xfffff = 424, so the wrap branch runs.
                entity.scale = 0xfffff & entity.scale + samples * step;
                if (untilWrap <= samples) {
                    // With a zero channel gain, the new stream keeps the old volume; otherwise it
                    // starts at volume 0 and updateVoiceVolume sets it from the voice.
                    if (~this.world.channelGains[entity.rotation] == -1) {
                        entity.motion = SampleStream.create(entity.animator, entity.motion.getRate(), entity.motion.getVolume(), entity.motion.getPan());
                        if (client.unusedFlag != 0) {
                            entity.motion = SampleStream.create(entity.animator, entity.motion.getRate(), 0, entity.motion.getPan());
                            this.world.updateVoiceVolume(32141, entity, entity.renderState.pitchOffsets[entity.sizeY] < 0);
                        }
                    } else {
                        entity.motion = SampleStream.create(entity.animator, entity.motion.getRate(), 0, entity.motion.getPan());
                        this.world.updateVoiceVolume(32141, entity, entity.renderState.pitchOffsets[entity.sizeY] < 0);
                    }
                    // A negative pitch offset for the voice makes the rebuilt stream loop without
                    // end.
                    if (~entity.renderState.pitchOffsets[entity.sizeY] > -1) {
                        entity.motion.setLoops(-1);
                    }
                    // Only the samples past the wrap are skipped on the new stream: in the example
                    // above, 424 / 100 = 4.
                    samples = entity.scale / step;
                }
            }
            // Runs for every voice, wrapping or not, so the stream position always moves with the
            // block.
            entity.motion.skip(samples);
            int guard = -50 % ((-30 - check) / 52);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "gd.B(" + samples + ',' + check + ',' + (entity != null ? "{...}" : "null") + ')');
        }
    }
    
    /**
     * Mixes count samples of one voice into buffer at offset; end is the index up to which an old
     * stream that starts fading here keeps mixing.
     */
    private final void writeEntitySamples(int end, int[] buffer, int check, int count, int offset, MidiVoice entity) {
        boolean fastPath = client.unusedFlag != 0;
        try {
            if ((this.world.channelFlags[entity.rotation] & 4) != 0 && ~entity.tileIndex > -1) {
                int step = this.world.pitchRatios[entity.rotation] / SoundMixer.sampleRate;
                while (true) {
                    int untilWrap = (-entity.scale + 1048575 - -step) / step;
                    // If the block ends before the next wrap, the loop stops and the rest is mixed
                    // below.
                    if (count < untilWrap) {
                        break;
                    }
                    // Mix exactly up to the wrap, then move count, position and offset past it.
                    entity.motion.mix(buffer, offset, untilWrap);
                    count -= untilWrap;
                    // Subtracting 2^20 keeps the remainder, as the mask does in moveEntity: scale
                    // 1048000, step 100 and untilWrap 6 give 1048600 - 1048576 = 24.
                    entity.scale += step * untilWrap - 1048576;
                    offset += untilWrap;
                    // The fade lasts the shorter of a hundredth of a second and a quarter of the
                    // wrap period: at rate 22050 that is 220 samples, but a step of 2000 gives
                    // 262144 / 2000 = 131, so 131 is used.
                    int fadeTime = SoundMixer.sampleRate / 100;
                    int maxFade = 262144 / step;
                    if (~maxFade > ~fadeTime) {
                        fadeTime = maxFade;
                    }
                    // the old stream fades out while the new one starts
                    SampleStream sampleStream = entity.motion;
                    // A zero channel gain rebuilds the stream at the old volume, with a fade-in
                    // only when fastPath is set; a non-zero gain starts it at 0 and fades it up to
                    // the old volume, crossfading against the old stream.
                    if (this.world.channelGains[entity.rotation] == 0) {
                        entity.motion = SampleStream.create(entity.animator, sampleStream.getRate(), sampleStream.getVolume(), sampleStream.getPan());
                        if (fastPath) {
                            entity.motion = SampleStream.create(entity.animator, sampleStream.getRate(), 0, sampleStream.getPan());
                            // updateVoiceVolume takes 32141 (with any other value it calls MidiSynth.reset, which
                            // recurses without end).
                            this.world.updateVoiceVolume(32141, entity, entity.renderState.pitchOffsets[entity.sizeY] < 0);
                            entity.motion.fadeTo(fadeTime, sampleStream.getVolume());
                        }
                    } else {
                        entity.motion = SampleStream.create(entity.animator, sampleStream.getRate(), 0, sampleStream.getPan());
                        this.world.updateVoiceVolume(32141, entity, entity.renderState.pitchOffsets[entity.sizeY] < 0);
                        entity.motion.fadeTo(fadeTime, sampleStream.getVolume());
                    }
                    if (entity.renderState.pitchOffsets[entity.sizeY] < 0) {
                        entity.motion.setLoops(-1);
                    }
                    // The old stream fades out over the same time and is mixed from the wrap to
                    // end.
                    sampleStream.fadeOut(fadeTime);
                    sampleStream.mix(buffer, offset, -offset + end);
                    // A tail still playing after this block goes to the mixer, which mixes it in
                    // later blocks; with fastPath set, the loop stops after the first such
                    // hand-off.
                    if (sampleStream.isPlaying()) {
                        this.mixer.add(sampleStream);
                        if (fastPath) {
                            break;
                        }
                    }
                }
                // No wrap remains in this block, so the position just moves by count steps.
                entity.scale += count * step;
            }
            if (check != -28373) {
                packetBuffer = null;
            }
            bulkCount++;
            // Mixes whatever samples remain after the last wrap, or the whole count for a voice
            // that does not wrap.
            entity.motion.mix(buffer, offset, count);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "gd.E(" + end + ',' + (buffer != null ? "{...}" : "null") + ',' + check + ',' + count + ',' + offset + "," + (entity != null ? "{...}" : "null") + ')');
        }
    }
    
    /**
     * Moves the mixer and every unfinished voice on by samples without writing audio, splitting at
     * layer boundaries as mix does.
     */
    final void skip(int samples) {
        boolean fastPath = client.unusedFlag != 0;
        try {
            updateCount++;
            this.mixer.skip(samples);
            MidiVoice entity = (MidiVoice) this.queue.advanceFirst((byte) 61);
            // while set, the next pass checks for the end of the queue instead of handling an entity
            int checkEnd = fastPath ? 0 : 1;
            for (;;) {
                if (checkEnd != 0) {
                    if (entity == null) {
                        break;
                    }
                    checkEnd = 0;
                } else {
                    if (!this.world.isFinished(true, entity)) {
                        int remaining = samples;
                        int checkFits = fastPath ? 0 : 1;
                        for (;;) {
                            if (checkFits != 0) {
                                // ~layer <= ~remaining means layer >= remaining: the rest of the
                                // block fits before the voice's next event, so it is skipped and
                                // layer shrinks by it.
                                if (~entity.layer <= ~remaining) {
                                    moveEntity(remaining, -117, entity);
                                    entity.layer -= remaining;
                                    break;
                                }
                                checkFits = 0;
                            } else {
                                // Otherwise skip up to the event and let renderVoice act there.
                                // For example, samples 512 and layer 200 skip 200 and leave 312;
                                // if renderVoice returns false, the new layer is checked against
                                // 312 again.
                                moveEntity(entity.layer, 73, entity);
                                remaining -= entity.layer;
                                // A true result ends this voice's work for the block, unless
                                // fastPath is set.
                                if (this.world.renderVoice(null, entity, true, remaining, 0) && !fastPath) {
                                    break;
                                }
                                checkFits = 1;
                            }
                        }
                    }
                    entity = (MidiVoice) this.queue.nextCursor(-120);
                    checkEnd = 1;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "gd.LA(" + samples + ')');
        }
    }
    
    /**
     * Scales x and y by 8 and level by 2^shift, then stores them as view targets; the error text
     * in the catch shows these scaled values.
     */
    static final void setViewport(int x, int shift, int y, int level) {
        try {
            level <<= shift;
            x <<= 3;
            drawCount++;
            y <<= 3;
            ViewState.targetZ = y;
            // Only mode 2 also copies the values into the anchor fields.
            if (DisplaySettings.mode == 2) {
                ModelDef.anchorY = level;
                SavedView.x = x;
                ViewAnchor.z = y;
            }

            ViewTarget.targetY = level;
            ViewUpdater.refresh((byte) 91);
            ViewFlags.dirty = true;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "gd.C(" + x + ',' + shift + ',' + y + ',' + level + ')');
        }
    }
    
    /**
     * Runs two passes over planes ClanMessages.minPlane up to MapLoader.planeCount. The first pass
     * marks each cell in the view box visible or hidden and counts the visible ones. The second
     * pass draws each plane, with an optional lit grid built from the first pass.
     */
    static final void refreshTiles(int drawMode, byte[][][] settings, int minPlane, byte bail, int baseX, int baseY) {
        Lock.frameCount++;
        // Reset here so it counts only the cells marked visible in this call.
        Stats.cellCount = 0;
        for (int plane = ClanMessages.minPlane; plane < MapLoader.planeCount; plane++) {
            Tile[][] cells = MapLoader.regionTiles[plane];
            for (int x = ViewConfig.minX; x < ViewConfig.maxX; x++) {
                for (int z = ViewConfig.minZ; z < ViewConfig.maxZ; z++) {
                    Tile cell = cells[x][z];
                    if (cell != null) {
                        // GameTick.visibilityGrid is indexed relative to the focus, which lands at index
                        // loadCount in each axis. With settings, planes from minPlane up hide
                        // cells whose setting equals bail.
                        if (GameTick.visibilityGrid[x - ViewConfig.centerX + ViewConfig.radius][z - ViewConfig.centerZ + ViewConfig.radius] && (settings == null || plane < minPlane || settings[plane][x][z] != bail)) {
                            cell.visible = true;
                            cell.locked = true;                           
                            // blocked mirrors whether the cell holds a model.
                            if (cell.model != null) {
                                cell.blocked = true;
                            } else {
                                cell.blocked = false;
                            }
                            Stats.cellCount++;
                        } else {
                            cell.visible = false;
                            cell.locked = false;
                            cell.kind = 0;
                            // Hidden cells are refreshed only within 16 cells of the center on
                            // both axes, a 33 by 33 box, and only when they hold some content.
                            if (x >= ViewConfig.centerX - 16 && x <= ViewConfig.centerX + 16 && z >= ViewConfig.centerZ - 16 && z <= ViewConfig.centerZ + 16 &&
                                (cell.cursor != null || cell.stackTop != null || cell.owner != null || cell.seqOwner != null || cell.listener != null || cell.model != null)) {
                                CacheEntry.renderer.refreshCell((byte) 121, cell);
                            }
                        }
                    }
                }
            }
        }
        // flatMode is 1 only when both fields refer to the same array.
        int flatMode = MapRegionLoader2.tileObjectCache != MapDecoder.tiles ? 0 : 1;
        for (int plane = ClanMessages.minPlane; plane < MapLoader.planeCount; plane++) {
            // The ternary binds first, so flat mode uses 251.5 for every plane; otherwise plane 0
            // gets 201.0 and plane 1 gets 151.0.
            float f = flatMode != 0 ? 251.5F : 201.5F - 50.0F * plane - 0.5F;
            // The lit grid is built only when the scene context is enabled, settings are given and
            // the plane is at least minPlane; otherwise the plane is drawn with false.
            if (ImageCache.sceneContext.isEnabled() && plane >= minPlane && settings != null) {
                int rows = GameTick.visibilityGrid.length;
                // This clamps so the rows end at MapBounds.sizeX. For example, 104 rows with top 10
                // and maxRow 104 leave 94.
                if (ViewConfig.minX + GameTick.visibilityGrid.length > MapBounds.sizeX) {
                    rows -= ViewConfig.minX + GameTick.visibilityGrid.length - MapBounds.sizeX;
                }
                int cols = GameTick.visibilityGrid[0].length;
                // Same clamp for columns against MapBounds.sizeY.
                if (ViewConfig.minZ + GameTick.visibilityGrid[0].length > MapBounds.sizeY) {
                    cols -= ViewConfig.minZ + GameTick.visibilityGrid[0].length - MapBounds.sizeY;
                }
                for (int row = ViewConfig.gridOffsetX; row < rows; row++) {
                    // Grid rows start at gridOffsetX, which maps to world x minX.
                    int worldX = row + ViewConfig.minX - ViewConfig.gridOffsetX;
                    for (int col = ViewConfig.gridOffsetZ; col < cols; col++) {
                        // Cleared first, so a cell stays unlit if it is not visible or no tile
                        // below matches this plane.
                        Lighting.lit[row][col] = false;
                        if (GameTick.visibilityGrid[row][col]) {
                            int worldZ = col + ViewConfig.minZ - ViewConfig.gridOffsetZ;
                            // take the visibility of the topmost cell drawn on this plane
                            for (int below = plane; below >= 0; below--) {
                                // A tile counts only if its depthCode names the plane being drawn,
                                // searching down from that plane.
                                if (MapLoader.regionTiles[below][worldX][worldZ] != null && MapLoader.regionTiles[below][worldX][worldZ].depthCode == plane) {
                                    Lighting.lit[row][col] = MapLoader.regionTiles[below][worldX][worldZ].visible;
                                    break;
                                }
                            }
                        }
                    }
                }
                CacheEntry.renderer.drawPlane(plane, f, MapDecoder.tiles[plane], true, 1);
            } else {
                CacheEntry.renderer.drawPlane(plane, f, MapDecoder.tiles[plane], false, 1);
            }
            // Flushes after each plane so planes are drawn in order.
            CacheEntry.renderer.flush(99);
        }
        // If swap(true) returns false, the swap is tried once more with false.
        if (!Display.swap(true)) {
            Display.swap(false);
        }
    }
    
    /**
     * Clears the three static references. Index -6417 returns at once; any other index also runs
     * applyState(-59, 42), which clears pendingFlag because 42 is not -80.
     */
    public static void reset(int index) {
        try {
            cacheRoot = null;
            scratch = null;
            packetBuffer = null;
            if (index == -6417) {
                return;
            }
            applyState(-59, (byte) 42);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "gd.D(" + index + ')');
        }
    }
    
    static final void applyState(int value, byte mode) {
        try {
            InputState.keyCode = value;
            // Only mode -80 leaves pendingFlag as it is.
            if (mode != -80) {
                pendingFlag = false;
            }
            syncCount++;
            // The flush runs while holding the list's monitor, so it cannot overlap other code
            // synchronized on the same list.
            synchronized (SceneUtils.nodeList) {
                SceneUtils.nodeList.flush((byte) -83);
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "gd.A(" + value + ',' + mode + ')');
        }
    }
    
    /**
     * Returns 0 on every call.
     */
    final int getCost() {
        try {
            maCount++;
            return 0;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "gd.MA(" + ')');
        }
    }
    
    /**
     * Writes count samples at offset: first the mixer's tails, then each unfinished voice, split
     * at layer boundaries.
     */
    final void mix(int[] buffer, int offset, int count) {
        boolean fastPath = client.unusedFlag != 0;
        try {
            writeCount++;
            this.mixer.mix(buffer, offset, count);
            MidiVoice entity = (MidiVoice) this.queue.advanceFirst((byte) 61);
            // while set, the next pass checks for the end of the queue instead of handling an entity
            int checkEnd = fastPath ? 0 : 1;
            for (;;) {
                if (checkEnd != 0) {
                    if (entity == null) {
                        break;
                    }
                    checkEnd = 0;
                } else {
                    if (!this.world.isFinished(true, entity)) {
                        int remaining = count;
                        int position = offset;
                        int checkFits = fastPath ? 0 : 1;
                        for (;;) {
                            if (checkFits != 0) {
                                // ~remaining >= ~layer means remaining <= layer: the rest fits
                                // before the next event.
                                if (~remaining >= ~entity.layer) {
                                    writeEntitySamples(position + remaining, buffer, -28373, remaining, position, entity);
                                    entity.layer -= remaining;
                                    break;
                                }
                                checkFits = 0;
                            } else {
                                // The end passed is the block end, not the event point, so a
                                // stream fading out at a wrap here still mixes to the end of the
                                // block.
                                writeEntitySamples(remaining + position, buffer, -28373, entity.layer, position, entity);
                                remaining -= entity.layer;
                                // position moves past the mixed part so renderVoice and the next
                                // segment write after it.
                                position += entity.layer;
                                if (this.world.renderVoice(buffer, entity, true, remaining, position) && !fastPath) {
                                    break;
                                }
                                checkFits = 1;
                            }
                        }
                    }
                    entity = (MidiVoice) this.queue.nextCursor(-120);
                    checkEnd = 1;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "gd.KA(" + (buffer != null ? "{...}" : "null") + ',' + offset + ',' + count + ')');
        }
    }
    
    /**
     * Moves the shared queue cursor on, skipping voices with no stream, and returns null at the
     * end of the queue.
     */
    final AudioNode nextChild() {
        try {
            nextCount++;
            MidiVoice entity;
            do {
                entity = (MidiVoice) this.queue.nextCursor(-120);
                if (entity == null) {
                    return null;
                }
            } while (entity.motion == null);
            return entity.motion;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "gd.H(" + ')');
        }
    }
    
    /**
     * Starts the walk at the queue head and falls through to nextChild when the head has no
     * stream.
     */
    final AudioNode firstChild() {
        try {
            currentCount++;
            MidiVoice entity = (MidiVoice) this.queue.advanceFirst((byte) 61);
            if (entity == null) {
                return null;
            }
            if (entity.motion != null) {
                return entity.motion;
            }
            return nextChild();
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "gd.TA(" + ')');
        }
    }
    
    /**
     * The queue and mixer are created before the try block; only storing world is inside it.
     */
    EntityUpdater(MidiSynth world) {
        this.queue = new NodeQueue();
        this.mixer = new StreamMixer();
        try {
            this.world = world;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "gd.<init>(" + (world != null ? "{...}" : "null") + ')');
        }
    }
}
