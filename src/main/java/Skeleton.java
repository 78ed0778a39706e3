/**
 * Holds a 128-slot table parsed from one byte stream. Each slot has a model index, delta, scale,
 * alpha, smoothing value and a shared Instrument. resolveModels later turns the indices into ModelNodes.
 */
final class Skeleton extends Node {

	/**
	 * Incremented once per resolveModels call, including calls that return early on a check other
	 * than 98.
	 */
	static int resolveCalls = 0;
	static int spareCounter = 0;
	/**
	 * Set by the constructor to one more than the stream's byte read just after the smoothing
	 * values, so it is at least 1.
	 */
	int count;
	/**
	 * Filled by resolveModels: a slot gets the sample loaded for its index, and consecutive slots
	 * sharing an index share one object.
	 */
	PcmSample[] nodes;
	byte[] smoothed;
	/**
	 * Per-slot id from the index runs; zero means the slot is empty or its sample has already been
	 * resolved into nodes.
	 */
	private int[] indices;
	/**
	 * Per-slot Instrument chosen through the bone runs; only slots with a nonzero index get one,
	 * and many slots can share the same object.
	 */
	Instrument[] bones;
	byte[] scales;
	/**
	 * Low byte is a running sum of the first 128 stream bytes, the next byte a running sum of the
	 * second 128, and BitUtils.and(2, modelId - 1) is added at bit 14.
	 */
	short[] deltaValues;
	byte[] alphas;
	static int updateCalls = 0;
	static int applyCalls = 0;
	static {
		new LocalizedText("You are temporarily blocked from joining channels - please try again later!", "Du darfst derzeit keine Chatr\u00e4ume betreten - bitte versuch es sp\u00e4ter.", "Vous \u00eates temporairement exclu des canaux - veuillez r\u00e9essayer ult\u00e9rieurement.", "Voc\u00ea est\u00e1 temporariamente impedido de entrar em canais. Tente de novo depois!");
	}
	static int resetCalls = 0;
	static boolean enabled = false;
	// The canvas size (client.java rm.P and ca.d): the game loop sets it from the frame's or
	// applet's inner size; the loading screen (GameCamera.drawDialog) and the title screen
	// (BaseScene) centre on it.
	static int canvasWidth;
	static int canvasHeight;

	final void clearIndices(int i) {
		try {
			resetCalls++;
			// A later resolveModels call with check 98 and any enabled slot reads this array, so
			// it must not run on this skeleton afterwards.
			indices = null;
			// When (14 - i) / 36 is zero (i from -21 to 49) the remainder throws
			// ArithmeticException, which the catch wraps like any other failure.
			int check = -35 % ((14 - i) / 36);
		} catch (RuntimeException runtimeexception) {
			// Wraps any runtime failure with a tag and the argument so the report shows where it
			// came from.
			throw PacketBuffer.wrapError(runtimeexception, ("rm.D(" + i + ')'));
		}
	}

	/**
	 * Moves the actor's fine position 1/remaining of the way to the forced move's first tile
	 * (moveStartX, moveStartY), so it arrives when remaining reaches 1, at moveStartCycle (EntityMover
	 * runs this until that cycle). If moveStartCycle equals GameClock.cycle, the division throws.
	 */
	static final void updateCamera(Actor actor, int i) {
		try {
			updateCalls++;
			// Example: with 4 cycles left, x at 0 and a target of 640, x moves by 160 now and by a
			// quarter of the shrinking gap on each later call.
			int remaining = -GameClock.cycle + actor.moveStartCycle;
			int targetX = 128 * actor.moveStartX - -(actor.getCurrentLevel(0) * 64);
			int targetY = actor.moveStartY * 128 - -(actor.getCurrentLevel(0) * 64);
			actor.stepCount = 0;
			// z is moved toward targetY, so it serves as the second ground axis here.
			actor.z += (targetY - actor.z) / remaining;
			actor.x += (-actor.x + targetX) / remaining;
			// Directions 0 to 3 select mask values 8192, 12288, 0 and 4096; the test written with
			// ~ matches direction 2.
			if (actor.moveDirection == 0)
				actor.applyMask(8192, 16383);
			// Throws, and is wrapped, when (i + 18) / 55 is zero, i.e. i from -72 to 36.
			int check = -5 % ((i - -18) / 55);
			if (actor.moveDirection == 1)
				actor.applyMask(12288, 16383);
			if (~actor.moveDirection == -3)
				actor.applyMask(0, 16383);
			if (actor.moveDirection == 3)
				actor.applyMask(4096, 16383);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("rm.A(" + (actor != null ? "{...}" : "null") + ',' + i + ')'));
		}
	}

	/**
	 * The other version's music stop, the twin of PacketBuffer.resetGlobals: no track, fade step
	 * target, then Refresher.refresh puts the player in its fade stage. No file calls it.
	 */
	static final void resetState(int target, byte check) {
		try {
			// Any other check value makes the call do nothing.
			if (check == 49) {
				MusicPlayer.group = -1;
				applyCalls++;
				MusicPlayer.file = -1;
				MusicPlayer.fadeStep = target;
				Refresher.refresh((byte) -109);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("rm.B(" + target + ',' + check + ')'));
		}
	}

	final boolean resolveModels(byte check, byte[] enabledFlags, SoundRequest loader, int[] params) {
		// When this flag is set, even indices load through loadPatch and then loadSecondary, and
		// the second result replaces the first.
		final boolean loopFlag = client.unusedFlag != 0;
		try {
			resolveCalls++;
			boolean complete = true;
			int lastIndex = 0;
			// Any check other than 98 skips all loading and reports success.
			if (check != 98)
				return true;
			PcmSample modelnode = null;
			for (int slot = 0; slot < 128; slot++) {
				// A null flag array enables every slot; otherwise only slots whose flag is nonzero
				// are tried.
				if (enabledFlags == null || enabledFlags[slot] != 0) {
					int index = indices[slot];
					if (~index != -1) {
						// Loading happens only when the index changes from the previous tried
						// slot, so a run of equal indices costs one load and reuses modelnode.
						if (lastIndex != index) {
							lastIndex = index;
							index--;
							// After the decrement, an even value goes to loadPatch and an odd one
							// to loadSecondary; the shift count is masked to its low five bits, so
							// both pass index >> 2. Example: stored 5 becomes 4, so loadPatch(1);
							// stored 6 becomes 5, so loadSecondary(1).
							if (~(index & 1) == -1) {
								modelnode = loader.loadPatch(index >> -1104222942, params, false);
								if (loopFlag)
									modelnode = loader.loadSecondary(false, params, index >> 562980514);
							} else
								modelnode = loader.loadSecondary(false, params, index >> 562980514);
							if (modelnode == null)
								complete = false;
						}
						if (modelnode != null) {
							nodes[slot] = modelnode;
							// Zeroing the index marks the slot done, so a repeated call skips it
							// and only retries slots whose load returned null.
							indices[slot] = 0;
						}
					}
				}
			}
			// False if any load in this pass returned null; the caller can call again until it
			// returns true.
			return complete;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("rm.C(" + check + ',' + (enabledFlags != null ? "{...}" : "null") + ',' + (loader != null ? "{...}" : "null") + ',' + (params != null ? "{...}" : "null") + ')'));
		}
	}

	Skeleton(byte[] data) {
		final boolean loopFlag = client.unusedFlag != 0;
		try {
			this.indices = new int[128];
			this.smoothed = new byte[128];
			this.bones = new Instrument[128];
			this.scales = new byte[128];
			this.deltaValues = new short[128];
			this.alphas = new byte[128];
			this.nodes = new PcmSample[128];
			ByteStream reader = new ByteStream(data);
			// When loopFlag is set, each of these loops runs its body once before testing its condition.
			int scaleRunLength = 0;
			// Peeks ahead without moving position to measure the zero-terminated scale run list.
			for (boolean skip = loopFlag; skip || reader.data[reader.position + scaleRunLength] != 0; skip = false)
				scaleRunLength++;
			byte[] scaleRuns = new byte[scaleRunLength];
			int pos = 0;
			for (boolean skip = loopFlag; skip || pos < scaleRunLength; skip = false)
				scaleRuns[pos++] = reader.readByte((byte) -109);
			// The value block after the terminator has one byte per run plus one for the final
			// open-ended run; it is skipped now and read later through scaleOffset.
			scaleRunLength++;
			reader.position++;
			int scaleOffset = reader.position;
			reader.position += scaleRunLength;
			int alphaRunLength = 0;
			for (boolean skip = loopFlag; skip || reader.data[reader.position + alphaRunLength] != 0; skip = false)
				alphaRunLength++;
			byte[] alphaRuns = new byte[alphaRunLength];
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < alphaRunLength; skip = false)
				alphaRuns[pos++] = reader.readByte((byte) -80);
			reader.position++;
			alphaRunLength++;
			int alphaOffset = reader.position;
			reader.position += alphaRunLength;
			int boneRunLength = 0;
			for (boolean skip = loopFlag; skip || reader.data[reader.position + boneRunLength] != 0; skip = false)
				boneRunLength++;
			byte[] boneRuns = new byte[boneRunLength];
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < boneRunLength; skip = false)
				boneRuns[pos++] = reader.readByte((byte) 89);
			reader.position++;
			boneRunLength++;
			// boneMap[0] stays 0 and boneMap[1] is 1; a reference byte is read for each further
			// run.
			byte[] boneMap = new byte[boneRunLength];
			int boneCount;
			fill: {
				// With no bone runs boneRunLength is 1 here, so a single instrument serves every
				// slot.
				if (boneRunLength <= 1) {
					boneCount = boneRunLength;
					if (!loopFlag)
						break fill;
				}
				boneMap[1] = 1;
				int previous = 1;
				boneCount = 2;
				pos = 2;
				for (boolean skip = loopFlag; skip || pos < boneRunLength; skip = false) {
					// A zero reference allocates the next instrument; a nonzero one names an
					// earlier instrument, lowered by one when it is not above previous. Example:
					// previous 1, read 0 gives 2 (count 3); then read 2 against previous 2 gives
					// 1.
					int reference = reader.readUnsignedByte(-23121);
					if (reference != 0) {
						if (previous >= reference)
							reference--;
						previous = reference;
						if (loopFlag)
							previous = boneCount++;
					} else
						previous = boneCount++;
					boneMap[pos] = (byte) previous;
					pos++;
				}
			}
			Instrument[] boneTable = new Instrument[boneCount];
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < boneTable.length; skip = false) {
				// Envelopes are (position, level) byte pairs: the attack has 2n bytes, and the
				// release has 2n + 2 bytes with a fixed first pair of position 0 and level 64.
				Instrument created = boneTable[pos] = new Instrument();
				int envelopeLength = reader.readUnsignedByte(-23121);
				if (envelopeLength > 0)
					created.attackEnvelope = new byte[envelopeLength * 2];
				int releaseLength = reader.readUnsignedByte(-23121);
				if (releaseLength > 0) {
					created.releaseEnvelope = new byte[2 + 2 * releaseLength];
					created.releaseEnvelope[1] = 64;
				}
				pos++;
			}
			int smoothLength = reader.readUnsignedByte(-23121);
			// Each global curve has the same pair layout; a length of zero leaves it null and
			// skips every later step for it.
			byte[] smoothCurve = smoothLength > 0 ? new byte[smoothLength * 2] : null;
			int alphaLength = reader.readUnsignedByte(-23121);
			byte[] alphaCurve = alphaLength <= 0 ? null : new byte[2 * alphaLength];
			int indexRunLength = 0;
			for (boolean skip = loopFlag; skip || reader.data[indexRunLength + reader.position] != 0; skip = false)
				indexRunLength++;
			byte[] indexRuns = new byte[indexRunLength];
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < indexRunLength; skip = false)
				indexRuns[pos++] = reader.readByte((byte) 125);
			indexRunLength++;
			reader.position++;
			int lowDelta = 0;
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < 128; skip = false) {
				// The first 128 bytes are deltas summed into the low part of each slot's value.
				lowDelta += reader.readUnsignedByte(-23121);
				deltaValues[pos] = (short) lowDelta;
				pos++;
			}
			int highDelta = 0;
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < 128; skip = false) {
				highDelta += reader.readUnsignedByte(-23121);
				// The shift count is masked to 8, so the second running sum lands in the high
				// byte.
				deltaValues[pos] += highDelta << 1236992328;
				pos++;
			}
			int runLeft = 0;
			int runPos = 0;
			int modelId = 0;
			pos = 0;
			// Each run length covers that many slots with one readPatchId value. Once the run list
			// is used up, runLeft becomes -1 and never returns to zero, so the last id fills all
			// remaining slots. Example: runs {3, 5} give slots 0 to 2, then 3 to 7, then 8 to 127.
			for (boolean skip = loopFlag; skip || pos < 128; skip = false) {
				if (runLeft == 0) {
					if (indexRuns.length <= runPos) {
						runLeft = -1;
						if (loopFlag)
							runLeft = indexRuns[runPos++];
					} else
						runLeft = indexRuns[runPos++];
					modelId = reader.readPatchId(106);
				}
				// The shift count is masked to 14.
				deltaValues[pos] += BitUtils.and(2, modelId - 1) << 244461134;
				indices[pos] = modelId;
				runLeft--;
				pos++;
			}
			runLeft = 0;
			runPos = 0;
			int scale = 0;
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < 128; skip = false) {
				// Empty slots take no value and do not count toward a run.
				if (indices[pos] != 0) {
					if (runLeft == 0) {
						if (runPos < scaleRuns.length) {
							runLeft = scaleRuns[runPos++];
							if (loopFlag)
								runLeft = -1;
						} else
							runLeft = -1;
						// Reads through scaleOffset rather than reader, so this block is decoded
						// out of stream order from the region skipped earlier.
						scale = -1 + reader.data[scaleOffset++];
					}
					runLeft--;
					scales[pos] = (byte) scale;
				}
				pos++;
			}
			runLeft = 0;
			runPos = 0;
			int alpha = 0;
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < 128; skip = false) {
				if (indices[pos] != 0) {
					if (runLeft == 0) {
						if (runPos >= alphaRuns.length) {
							runLeft = -1;
							if (loopFlag)
								runLeft = alphaRuns[runPos++];
						} else
							runLeft = alphaRuns[runPos++];
						// The shift count is masked to 2, so a stored byte b gives (16 + b) * 4;
						// for example, 0 gives 64.
						alpha = 16 + reader.data[alphaOffset++] << 234193762;
					}
					runLeft--;
					alphas[pos] = (byte) alpha;
				}
				pos++;
			}
			runLeft = 0;
			runPos = 0;
			Instrument current = null;
			for (int i = 0; i < 128; i++) {
				if (indices[i] != 0) {
					if (runLeft == 0) {
						// boneMap is indexed before runPos advances, so run k uses instrument
						// boneMap[k].
						current = boneTable[boneMap[runPos]];
						if (boneRuns.length <= runPos) {
							runLeft = -1;
							if (loopFlag)
								runLeft = boneRuns[runPos++];
						} else
							runLeft = boneRuns[runPos++];
					}
					runLeft--;
					this.bones[i] = current;
				}
			}
			runLeft = 0;
			runPos = 0;
			int smooth = 0;
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < 128; skip = false) {
				if (runLeft == 0) {
					if (indexRuns.length <= runPos) {
						runLeft = -1;
						if (loopFlag)
							runLeft = indexRuns[runPos++];
					} else
						runLeft = indexRuns[runPos++];
					// A new smoothing byte is read only when the slot starting the run has a
					// positive id; otherwise the run keeps the previous value.
					if (indices[pos] > 0)
						smooth = 1 + reader.readUnsignedByte(-23121);
				}
				runLeft--;
				smoothed[pos] = (byte) smooth;
				pos++;
			}
			count = 1 + reader.readUnsignedByte(-23121);
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < boneCount; skip = false) {
				Instrument entry = boneTable[pos];
				if (entry.attackEnvelope != null) {
					int point = 1;
					// Attack levels fill the odd bytes 1, 3, 5 and so on.
					for (boolean innerSkip = loopFlag; innerSkip || point < entry.attackEnvelope.length; innerSkip = false) {
						entry.attackEnvelope[point] = reader.readByte((byte) 112);
						point += 2;
					}
				}
				if (entry.releaseEnvelope != null) {
					int point = 3;
					// Release levels start at byte 3 after the fixed first pair, and the last
					// pair's level is not read, so it stays 0.
					for (boolean innerSkip = loopFlag; innerSkip || point < -2 + entry.releaseEnvelope.length; innerSkip = false) {
						entry.releaseEnvelope[point] = reader.readByte((byte) 43);
						point += 2;
					}
				}
				pos++;
			}
			if (smoothCurve != null) {
				int point = 1;
				for (boolean skip = loopFlag; skip || point < smoothCurve.length; skip = false) {
					smoothCurve[point] = reader.readByte((byte) 75);
					point += 2;
				}
			}
			if (alphaCurve != null) {
				int point = 1;
				for (boolean skip = loopFlag; skip || point < alphaCurve.length; skip = false) {
					alphaCurve[point] = reader.readByte((byte) -106);
					point += 2;
				}
			}
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < boneCount; skip = false) {
				Instrument entry = boneTable[pos];
				if (entry.releaseEnvelope != null) {
					int coord = 0;
					int point = 2;
					for (boolean innerSkip = loopFlag; innerSkip || point < entry.releaseEnvelope.length; innerSkip = false) {
						// Positions are cumulative, each one larger than the last by the byte plus
						// one, so they strictly increase.
						coord = 1 + coord + reader.readUnsignedByte(-23121);
						entry.releaseEnvelope[point] = (byte) coord;
						point += 2;
					}
				}
				pos++;
			}
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < boneCount; skip = false) {
				Instrument entry = boneTable[pos];
				if (entry.attackEnvelope != null) {
					int coord = 0;
					int point = 2;
					for (boolean innerSkip = loopFlag; innerSkip || point < entry.attackEnvelope.length; innerSkip = false) {
						coord = reader.readUnsignedByte(-23121) + 1 + coord;
						entry.attackEnvelope[point] = (byte) coord;
						point += 2;
					}
				}
				pos++;
			}
			if (smoothCurve != null) {
				// The first point's position is a raw byte, not offset by one like the later ones.
				int coord = reader.readUnsignedByte(-23121);
				smoothCurve[0] = (byte) coord;
				pos = 2;
				for (boolean skip = loopFlag; skip || pos < smoothCurve.length; skip = false) {
					coord = reader.readUnsignedByte(-23121) + (1 + coord);
					smoothCurve[pos] = (byte) coord;
					pos += 2;
				}
				byte start = smoothCurve[0];
				byte level = smoothCurve[1];
				pos = 0;
				for (boolean skip = loopFlag; skip || pos < start; skip = false) {
					// The shift count is masked to 6, so each value is multiplied by level / 64
					// with rounding; this applies to slots before the first point.
					smoothed[pos] = (byte) (level * smoothed[pos] + 32 >> 871930598);
					pos++;
				}
				int point = 2;
				for (boolean skip = loopFlag; skip || point < smoothCurve.length; skip = false) {
					byte end = smoothCurve[point];
					byte endLevel = smoothCurve[point - -1];
					// The accumulator starts at level * width + width / 2 and gains endLevel -
					// level per slot, which is the numerator of a linear ramp handed to
					// MathUtil.divide with the width. Example: from 0 to 4 with levels 64 to 0, it
					// holds 258, 194, 130 and 66.
					int accumulator = (end - start) / 2 + level * (-start + end);
					int j = start;
					for (boolean innerSkip = loopFlag; innerSkip || j < end; innerSkip = false) {
						int factor = MathUtil.divide(-start + end, (byte) -77, accumulator);
						smoothed[j] = (byte) (32 + smoothed[j] * factor >> 616424646);
						accumulator += endLevel + -level;
						j++;
					}
					point += 2;
					start = end;
					level = endLevel;
				}
				pos = start;
				for (boolean skip = loopFlag; skip || pos < 128; skip = false) {
					// Slots after the last point are scaled by the last level.
					smoothed[pos] = (byte) (smoothed[pos] * level - -32 >> 29515334);
					pos++;
				}
			}
			if (alphaCurve != null) {
				int coord = reader.readUnsignedByte(-23121);
				alphaCurve[0] = (byte) coord;
				pos = 2;
				for (boolean skip = loopFlag; skip || pos < alphaCurve.length; skip = false) {
					coord = 1 + coord + reader.readUnsignedByte(-23121);
					alphaCurve[pos] = (byte) coord;
					pos += 2;
				}
				byte start = alphaCurve[0];
				// The shift count is masked to 1, so alpha curve levels are doubled and then added
				// to each alpha rather than multiplied.
				int level = alphaCurve[1] << 375386113;
				pos = 0;
				for (boolean skip = loopFlag; skip || pos < start; skip = false) {
					// Read as unsigned and clamped to 0 to 128 so that negative offsets cannot
					// wrap.
					int value = (alphas[pos] & 0xff) + level;
					if (value < 0)
						value = 0;
					if (value > 128)
						value = 128;
					alphas[pos] = (byte) value;
					pos++;
				}
				int point = 2;
				for (boolean skip = loopFlag; skip || point < alphaCurve.length; skip = false) {
					byte end = alphaCurve[point];
					int endLevel = alphaCurve[point + 1] << 400091137;
					int accumulator = (end - start) / 2 + (-start + end) * level;
					int j = start;
					for (boolean innerSkip = loopFlag; innerSkip || j < end; innerSkip = false) {
						int offset = MathUtil.divide(-start + end, (byte) -77, accumulator);
						int value = (0xff & alphas[j]) - -offset;
						if (value < 0)
							value = 0;
						if (value > 128)
							value = 128;
						alphas[j] = (byte) value;
						accumulator += endLevel - level;
						j++;
					}
					level = endLevel;
					start = end;
					point += 2;
				}
				pos = start;
				for (boolean skip = loopFlag; skip || pos < 128; skip = false) {
					int value = (alphas[pos] & 0xff) - -level;
					if (value < 0)
						value = 0;
					if (value > 128)
						value = 128;
					alphas[pos] = (byte) value;
					pos++;
				}
			}
			// The remaining per-instrument sections must be read in this order, and each
			// conditional byte is present only when the earlier value or envelope it depends on
			// exists.
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < boneCount; skip = false) {
				boneTable[pos].decayRate = reader.readUnsignedByte(-23121);
				pos++;
			}
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < boneCount; skip = false) {
				Instrument entry = boneTable[pos];
				if (entry.attackEnvelope != null)
					entry.attackSpeed = reader.readUnsignedByte(-23121);
				if (entry.releaseEnvelope != null)
					entry.releaseSpeed = reader.readUnsignedByte(-23121);
				if (entry.decayRate > 0)
					entry.decaySpeed = reader.readUnsignedByte(-23121);
				pos++;
			}
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < boneCount; skip = false) {
				boneTable[pos].vibratoRate = reader.readUnsignedByte(-23121);
				pos++;
			}
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < boneCount; skip = false) {
				Instrument entry = boneTable[pos];
				// Depth is stored only for instruments with a nonzero vibrato rate, and delay only
				// for those with a nonzero depth.
				if (entry.vibratoRate > 0)
					entry.vibratoDepth = reader.readUnsignedByte(-23121);
				pos++;
			}
			pos = 0;
			for (boolean skip = loopFlag; skip || pos < boneCount; skip = false) {
				Instrument entry = boneTable[pos];
				if (entry.vibratoDepth > 0)
					entry.vibratoDelay = reader.readUnsignedByte(-23121);
				pos++;
			}
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("rm.<init>(" + (data != null ? "{...}" : "null") + ')'));
		}
	}

	public Skeleton() {
	}
}
