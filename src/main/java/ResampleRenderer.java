/**
 * Produces an effect's output by shrinking its input by stepWidth and stepHeight and repeating
 * that smaller picture across the whole AudioEffect.width by AudioEffect.height area. readConfig
 * loads the two steps; getColorRows (three channels) and getMonoRow (one) then fill a cached row
 * only when their cache reports it must be rebuilt. setDimensions resizes the shared AudioEffect
 * width, height and lookup tables that those row methods read. The class also holds static
 * helpers: updateSounds sets positional sound emitter volume from distance, clearCaches, setMode
 * and flushLocks drop cached data, and clearEvents empties the scene occluder queue.
 */
final class ResampleRenderer extends AudioEffect {

	/**
	 * Call counters: modeChanges for setMode, settingsReads for readConfig, dimensionChanges for
	 * setDimensions, resampleCalls for getColorRows and rowCalls for getMonoRow.
	 */
	static int modeChanges;
	static int settingsReads;
	static int dimensionChanges;
	static int resampleCalls;
	static int rowCalls;
	// The scene's occluders and how many are queued (InputHandler.initWorld makes room for 500 and
	// zeroes the count, SceneUtils.queueEntity adds one).
	static int tickCount;
	static SceneEvent[] queue;

	/**
	 * Empties the queue of scene occluders (WorldLoader.enterWorld, which calls it SceneEvents.clear);
	 * the arguments are not used.
	 */
	static final void clearEvents(boolean dummy, byte check) {
		// queue may be null until something allocates it; clearing only up to the smaller of the
		// count and the length keeps a count such as 600 with 500 slots from indexing past the
		// end.
		if (queue != null)
			java.util.Arrays.fill(queue, 0, Math.min(tickCount, queue.length), null);
		tickCount = 0;
	}
	/**
	 * sampleCount counts updateSounds calls, syncCount flushLocks calls and dispatchCount
	 * dispatchEvent calls.
	 */
	static int sampleCount;
	static int syncCount;
	static int dispatchCount;

	static final void updateSounds(int tag, int posX, int elapsed, 
			SoundEmitter visibleTable, int zone, int posY) {
			// Read once so every branch below sees the same flag value.
			int unusedFlag = client.unusedFlag;
	    try {
	        sampleCount++;
	        // An emitter with neither a looping id nor a list of random ids has nothing to play.
	        if (visibleTable.soundId == -1 && visibleTable.randomSoundIds == null) {
	            return;
	        }

	        // distance from the position to the emitter's bounds
	        int distance = 0;
	        // ~posX < ~maxX is posX > maxX and ~minX < ~posX is posX < minX; with unusedFlag 0
	        // only the crossed side adds. For minX 100 and maxX 200, posX 250 adds 50, posX 40
	        // adds 60 and posX 150 adds 0.
	        discriminator_sampleMainNull: {
	            if (~posX < ~visibleTable.maxX) {
	                distance += posX + -visibleTable.maxX;
	                if (unusedFlag==0) 
	                	break discriminator_sampleMainNull;
	            }
	            if (~visibleTable.minX < ~posX) {
	                distance += -posX + visibleTable.minX;
	            }
	        }

	        // Java keeps only the low five bits of an int shift count, here 8, so this is volume *
	        // packetFlag / 256 rounded down: volume 128 with packetFlag 255 gives 127.
	        int maxVolume = visibleTable.volume * client.packetFlag >> -1701373528;
	        // Same edge distance on the y axis, added to the x part, so distance is a Manhattan
	        // distance to the emitter's box.
	        discriminator_sampleLoopNull: {
	            if (visibleTable.maxY < posY) {
	                distance += -visibleTable.maxY + posY;
	                if (unusedFlag==0) 
	                	break discriminator_sampleLoopNull;
	            }
	            if (posY < visibleTable.minY) {
	                distance += visibleTable.minY - posY;
	            }
	        }

	        // ~a == -1 means a == 0 and ~plane != ~zone means plane != zone: a zero range, a
	        // distance more than 64 past range, a zero packetFlag or another plane stops both
	        // streams.
	        if (~visibleTable.range == -1 || distance - 64 > visibleTable.range
	            || ~client.packetFlag == -1 || ~visibleTable.plane != ~zone) {

	            // Removing the stream from NodeCache.currentRef and nulling it lets a later call
	            // in range start a fresh one.
	            if (visibleTable.loopStream != null) {
	                NodeCache.currentRef.remove(visibleTable.loopStream);
	                visibleTable.loopStream = null;
	            }

	            if (visibleTable.randomStream != null) {
	                NodeCache.currentRef.remove(visibleTable.randomStream);
	                visibleTable.randomStream = null;
	            }

	            return;
	        }

	        // The first 64 units are free, so any distance up to 64 plays at maxVolume.
	        distance -= 64;
	        if (distance < 0) {
	            distance = 0;
	        }
	        // Any other tag calls dispatchEvent with code 38, which returns at once because only
	        // code 0 does work.
	        if (tag != -4935) {
	            dispatchEvent(null, 38, null);
	        }

	        // Linear fall-off with distance inside 0..range here, so the result runs from
	        // maxVolume down to 0: range 1000, distance 250 and maxVolume 200 give 750 * 200 /
	        // 1000 = 150.
	        int volume = ((visibleTable.range - distance) * maxVolume) / visibleTable.range;

	        if (visibleTable.loopStream == null) {
	            // ~soundId <= -1 means soundId >= 0; a failed load leaves loopStream null, so the
	            // next call tries again.
	            if (~visibleTable.soundId <= -1) {
	                SoundEffect entry = SoundEffect.load(ByteGrid.archive, visibleTable.soundId,
	                    0);

	                if (entry != null) {
	                    SampleStream sampler = SampleStream.create(entry.decode().resample(Crc32Table.pendingHandle), 100, volume);
	                    sampler.setLoops(-1);
	                    NodeCache.currentRef.add(sampler);
	                    visibleTable.loopStream = sampler;
			            if (unusedFlag!=0) 
				            	visibleTable.loopStream.setVolume(volume);
	                }
	            }
	        } else {
	            visibleTable.loopStream.setVolume(volume);
	        }

	        if (visibleTable.randomStream == null) {
	            if (visibleTable.randomSoundIds != null) {
	                // The countdown runs only while no random stream is active, losing elapsed on
	                // each call.
	                visibleTable.randomDelay -= elapsed;
	                if (visibleTable.randomDelay <= 0) {
	                    // Math.random() is below 1, so index stays within 0..length - 1.
	                    int index = (int) (visibleTable.randomSoundIds.length * Math.random());
	                    SoundEffect entry = SoundEffect.load(ByteGrid.archive,
	                        visibleTable.randomSoundIds[index], 0);

	                    if (entry != null) {
	                        SampleStream sampler = SampleStream.create(entry.decode().resample(Crc32Table.pendingHandle),
	                            100, volume);
	                        sampler.setLoops(0);
	                        NodeCache.currentRef.add(sampler);
	                        visibleTable.randomStream = sampler;
	                        // The next wait lies in minDelay..maxDelay - 1, e.g. 100..299 for 100
	                        // and 300; a null load leaves the delay at 0 or below, so a new pick
	                        // is tried next call.
	                        visibleTable.randomDelay
	                            = ((int) (Math.random()
	                                      * (visibleTable.maxDelay - visibleTable.minDelay))
	                               + visibleTable.minDelay);
	                    }
	                }
	            }
	        } else {
	            visibleTable.randomStream.setVolume(volume);
	            // Once the stream reports it is no longer linked, the slot is cleared so the
	            // countdown resumes.
	            if (!visibleTable.randomStream.isLinked(23586 + tag)) {
	                visibleTable.randomStream = null;
	            }
	        }
	    } catch (RuntimeException e) {
	        throw PacketBuffer.wrapError(e, ("us.C(" + tag + ',' + posX + ',' + elapsed
	                                 + ','
	                                 + (visibleTable != null ? "{...}" : "null")
	                                 + ',' + zone + ',' + posY + ')'));
	    }
	}

	final int[][] getColorRows(boolean reset, int index) {
		int unusedFlag = client.unusedFlag;
	    try {
	        resampleCalls++;
	        // A reset first runs one fill for index -108 with reset false, then fetches this index
	        // with !reset.
	        if (reset) {
	            getColorRows(false, -108);
	        }

	        int[][] result = colorCache.getFrame(index, !reset);
	        // Rows are rebuilt only when colorCache says the frame was missing; otherwise the
	        // cached rows come back as they are.
	        if (colorCache.wasMissing) {
	            // cols and rows are the size of the shrunken tile, which repeats stepWidth times
	            // across and stepHeight times down: width 128 with stepWidth 4 gives 32 columns.
	            int cols = AudioEffect.width / stepWidth;
	            int rows = AudioEffect.height / stepHeight;
	            int[][] sub;

	            int row;
	            // A height below stepHeight leaves rows at 0, so input row 0 is used instead of
	            // dividing by zero.
	            if (rows <= 0) {
	                sub = getInputChannels(0, (byte) 72, 0);
		            if (unusedFlag!=0) {
			            row = index % rows;
			            sub = getInputChannels(AudioEffect.height * row / rows, (byte) -90, 0);
		            }
	            } else {
	                // Output row index maps to input row height * (index % rows) / rows: height
	                // 128, rows 32 and index 40 give row 8, input row 32.
	                row = index % rows;
	                sub = getInputChannels(AudioEffect.height * row / rows, (byte) -90, 0);
	            }

	            int[] src0 = sub[0];
	            int[] src1 = sub[1];
	            int[] src2 = sub[2];
	            int[] out0 = result[0];
	            int[] out1 = result[1];
	            int[] out2 = result[2];

	            boolean loop = unusedFlag == 0;
	            // Runs k from 0 to width - 1; each step sets loop again so the bound is checked
	            // before the next column.
	            for (int k = 0;;) {
	                if (loop) {
	                    if (~AudioEffect.width >= ~k) break;
	                    loop = false;
	                    continue;
	                }

	                int srcIndex = 0;
	                // As with rows, cols of 0 falls back to input column 0; otherwise width 128,
	                // cols 32 and k 33 give column 1, input column 4.
	                if (cols <= 0) {
	                    if (unusedFlag!=0) {
		                    int column = k % cols;
		                    srcIndex = AudioEffect.width * column / cols;
	                    }
	                } else {
	                   int  column = k % cols;
	                    srcIndex = AudioEffect.width * column / cols;
	                }

	                // All three channels take the same source column.
	                out0[k] = src0[srcIndex];
	                out1[k] = src1[srcIndex];
	                out2[k] = src2[srcIndex];
	                k++;
	                loop = true;
	            }
	        }
	        return result;
	    } catch (RuntimeException e) {
	        throw PacketBuffer.wrapError(e, ("us.B(" + reset + ',' + index + ')'));
	    }
	}

	public ResampleRenderer() {
	    super(1, false);
	}

	public static void clearCaches(int i) {
	    try {
	        cachedTable = null;
	        labels = null;
	        // -9724 stops after dropping the two fields; any other value also runs setMode(1),
	        // which clears RenderCache.table and sets mode to -116.
	        if (i == -9724) {
	            return;
	        }
	        setMode((byte) 1);
	    } catch (RuntimeException e) {
	        throw PacketBuffer.wrapError(e, ("us.G(" + i + ')'));
	    }
	}

	/**
	 * Assigned -116 by setMode and 96 by setDimensions in this class.
	 */
	static int mode = 1;
	// Random drift offset, -40..39 (TaskSource.offset in GameTick and ParamTable):
	// ParamTable.resetState draws it, GameTick steps it by mode every 500 ticks, turning mode
	// to 1 below -40 and to -1 above 40. No file reads it.
	static int driftOffset;
	static final void setMode(byte b) {
	    try {
	        RenderCache.table.clearAll(-22032);
	        modeChanges++;
	        // RenderCache.table is cleared for every b; only b of 94 or more keeps mode.
	        if (b >= 94)
	            return;
	        mode = -116;
	    } catch (RuntimeException e) {
	        throw PacketBuffer.wrapError(e, ("us.E(" + b + ')'));
	    }
	}

	final void readConfig(int i, int check, ByteStream stream) {
		int unusedFlag = client.unusedFlag;
	    try {
	        // Any check but 1 calls dispatchEvent with code 41, which only counts the call.
	        if (check != 1)
	            dispatchEvent(null, 41, null);
	        // With unusedFlag 0, opcode 0 reads stepWidth and opcode 1 reads stepHeight, one
	        // unsigned byte each (0..255); other opcodes read nothing and are only counted. Both
	        // steps are divisors in getColorRows and getMonoRow.
	        switch (i) {
	            case 1:
	                if (unusedFlag == 0) {
	                    stepHeight = stream.readUnsignedByte(255);
		                settingsReads++;
		                return;
	                }
	                // falls through to read both values
	            case 0:
	                stepWidth = stream.readUnsignedByte(255);
	                if (unusedFlag != 0) {
	                    stepHeight = stream.readUnsignedByte(255);
	                }
		            settingsReads++;
		            return;
	        }
	        settingsReads++;
	    } catch (RuntimeException e) {
	        throw PacketBuffer.wrapError(e, ("us.A(" + i + ',' + check + ','
	                                 + (stream != null ? "{...}" : "null")
	                                 + ')'));
	    }
	}

	static final void dispatchEvent(CachedTile tile, int code, SceneContext c) {
	    try {
	        dispatchCount++;
	        // Only code 0 does work, and then tile must not be null.
	        if (code != 0)
	            return;
	        // OR-ing 0xff000000 sets the top byte of shadowColor to all ones, and
	        // usePlayerAppearance passes the active scene's appearance, otherwise null; when
	        // lookupModel returns null, the same fields go into an ActorAnim appended to
	        // StoredMessage.queue.
	        if ((SceneController.itemLoader.lookupModel(0xff000000 | tile.shadowColor,
	                                    tile.itemAmount, -67,
	                                    tile.borderThickness,
	                                    tile.itemId, c,
	                                    tile.amountMode,
	                                    tile.usePlayerAppearance
	                                    ? SceneHelper.activeScene.appearance
	                                    : null))
	                == null)
	            StoredMessage.queue.addLast
	                (42,
	                 new ActorAnim(tile.itemId, tile.itemAmount,
	                                tile.amountMode,
	                                0xff000000 | tile.shadowColor,
	                                tile.borderThickness,
	                                tile.usePlayerAppearance));
	    } catch (RuntimeException e) {
	        throw PacketBuffer.wrapError(e, ("us.I(" + (tile != null ? "{...}" : "null") + ',' + code + ','
	                                 + (c != null
	                                    ? "{...}" : "null")
	                                 + ')'));
	    }
	}

	/**
	 * Single-row form of getColorRows. The row from monoCache is filled only while
	 * changed is set.
	 */
	final int[] getMonoRow(int band, int index) {
	    try {
	        rowCalls++;
	        int[] result = monoCache.getRow(30962 + band, index);
	        if (band != 1)
	            updateSounds(35, 124, 39, null, -1, -128);
	        if (monoCache.changed) {
	            int cols = AudioEffect.width / stepWidth;
	            int rows = AudioEffect.height / stepHeight;
	            int[] sub;
	            // Same row tiling as getColorRows; when rows is 0, input row 0 is used.
	            if (rows > 0) {
		            int col = index % rows;
		            sub = getInputRow(0, AudioEffect.height * col / rows, -2);
		            if (client.unusedFlag!=0) {
			            sub = getInputRow(0, 0, -2);
		            }
	            } else {
	                sub = getInputRow(0, 0, -2);
	            }
	            boolean loop = client.unusedFlag == 0;
	            // Fills result[col] for col 0..width - 1 from input column (col % cols) * width /
	            // cols, or column 0 when cols is 0; ~cols < -1 means cols > 0.
	            for (int col = 0;;) {
	                if (loop) {
	                    if (~AudioEffect.width >= ~col) {
	                        break;
	                    }
	                    loop = false;
	                }
	                else {
		                if (~cols < -1) {
			                result[col] = sub[col % cols * AudioEffect.width / cols];
				            if (client.unusedFlag!=0) {
				                result[col] = sub[0];
			                }
		                } else {
		                    result[col] = sub[0];
		                }
		                col++;
			            loop = true;
	                }
	            }
	        }
	        return result;
	    } catch (RuntimeException e) {
	        throw PacketBuffer.wrapError(e, ("us.L(" + band + ',' + index + ')'));
	    }
	}

	static final void setDimensions(int rows, int tag, int columns) {
	    try {
	        // Any other tag also sets mode to 96.
	        if (tag != 2016454732) {
	            mode = 96;
	        }
			int unusedFlag = client.unusedFlag;
	        // xTable is rebuilt only when the column count changes; width and its derived fields
	        // are set once the table is full.
	        if (columns != AudioEffect.width) {
	            AudioEffect.xTable = new int[columns];
	            boolean loop = unusedFlag == 0;
	            for (int i2 = 0;;) {
	                if (loop) {
	                    if (~columns >= ~i2) {
		                    AudioEffect.width = columns;
		                    AudioEffect.widthMask = columns - 1;
		                    AudioEffect.widthTimes32 = 32 * columns;
		                    break;
	                    }
	                    loop = false;
	                }
	                else {
		                // The shift count keeps its low five bits, 12, so each entry is i2 * 4096
		                // / columns: with 128 columns, entry 64 is 2048.
		                AudioEffect.xTable[i2]
			                = (i2 << 2016454732) / columns;
		                i2++;
		                loop = true;
	                }
	            }
	        }
	        dimensionChanges++;
	        // An unchanged row count keeps yTable and height as they are.
	        if (rows == AudioEffect.height) {
	            return;
	        }
	        // ~width != ~rows is width != rows; with width already updated, a different row count
	        // gets its own table with the same shift of 12, e.g. 64 rows make entry 32 equal 2048.
	        if (~AudioEffect.width != ~rows) {
		        AudioEffect.yTable = new int[rows];
		        boolean loop = unusedFlag == 0;
		        for (int i2 = 0;;) {
			        if (loop) {
				        if (~i2 <= ~rows) {
				            if (unusedFlag!=0) {
					            break;
				            }
				            AudioEffect.height = rows;
				            AudioEffect.heightMask = rows - 1;
				            return;
				        }
				        loop = false;
			        } else {
				        AudioEffect.yTable[i2] = (i2 << 828793132) / rows;
				        i2++;
				        loop = true;
			        }
		        }
	        }
	        // When rows equals the new width the two tables would hold the same values, so yTable
	        // shares the xTable array.
	        AudioEffect.yTable = AudioEffect.xTable;
	        AudioEffect.height = rows;
	        AudioEffect.heightMask = rows - 1;
	    } catch (RuntimeException e) {
	        throw PacketBuffer.wrapError(e, ("us.H(" + rows + ',' + tag + ','
	                                 + columns + ')'));
	    }
	}

	/**
	 * Label text in four languages; clearCaches drops it.
	 */
	static LocalizedText labels
	    = new LocalizedText("glow2:", "leuchten2:", "brillant2:", "brilho2:");
	/**
	 * Dropped by clearCaches.
	 */
	static Archive cachedTable;

	static final void flushLocks(int i) {
	    try {
	        syncCount++;
	        // Any i but 30396 first runs clearCaches(59), which, since 59 is not -9724, also runs
	        // setMode(1).
	        if (i != 30396)
	            clearCaches(59);
	        // Each store is cleared while holding its own monitor, one after the other, so code
	        // that also synchronizes on either object never sees a clear in progress, and the two
	        // monitors are never held together.
	        synchronized (CacheStore.cache) {
	            CacheStore.cache.clearAll(-22032);
	        }
	        synchronized (SceneController.lock) {
	            SceneController.lock.clearAll(-22032);
	        }
	    } catch (RuntimeException e) {
	        throw PacketBuffer.wrapError(e, ("us.D(" + i + ')'));
	    }
	}

	/**
	 * Both steps default to 4 until readConfig replaces them.
	 */
	private int stepWidth = 4;
	/**
	 * stepWidth sets the tile width from AudioEffect.width and stepHeight the tile height from
	 * AudioEffect.height in the row methods.
	 */
	private int stepHeight = 4;
}
