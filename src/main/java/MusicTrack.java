/*
 * Decodes a byte stream into 128-entry per-note tables (patch id, level, echo byte, pitch offset,
 * envelope byte and a shared Instrument), then turns each pending patch id into a PcmSample
 * through a SoundRequest. The byte-array constructor must run first: it fills pendingFlags, which
 * loadPending consumes, clearing each entry once its sample sits in loadedPatches, so loadPending
 * can be called again until it returns true. clearBuffers drops those arrays afterwards. The
 * static loadModel is separate: it resolves a LoadingScreen through modelCache and scriptArchive,
 * trying three keys in turn. Most methods rethrow runtime failures through PacketBuffer.wrapError,
 * tagged with their argument values.
 */
import java.util.zip.CRC32;

final class MusicTrack extends Node {
	/**
	 * Nulls the shared static scratch buffers, reader, shift ring and checksum.
	 */
	public static void clearStatics(int i) {
		try {
			scratch = null;
			scratchReader = null;
			shifts = null;
			// Throws ArithmeticException, wrapped below, when (-55 - i) / 58 truncates to 0, that
			// is for i from -112 to 2; crc then keeps its value.
			int check = -61 / ((-55 - i) / 58);
			crc = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "oq.B(" + i + ')');
		}
	}

	/**
	 * Drops the pending patch ids and, unless i is 2, the loaded samples. loadPending reads
	 * pendingFlags for every channel its filter lets through, so it cannot run afterwards.
	 */
	final void clearBuffers(int i) {
		try {
			pendingFlags = null;
			clearCount++;
			if (i == 2) {
				return;
			}
			loadedPatches = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "oq.C(" + i + ')');
		}
	}

	/**
	 * Tries three keys in order: primaryId, then fallbackId, then a fixed key. Each is looked up
	 * first in modelCache, then in scriptArchive. The first hit is decoded, bound to helper and
	 * cached.
	 */
	static final LoadingScreen loadModel(int i, RenderHelper helper, int primaryId, int fallbackId) {
		try {
			// Only calls with i below -62 do any lookup; all others return null.
			if (i < -62) {
				loadCount++;
				// The shift distance is masked to 8, so helper.index 3 with primaryId 5 gives key
				// 0x503.
				int key = helper.index | primaryId << 1306567560;
				// The int key is widened before the shift (masked to 16), so the cache key
				// 0x5030000 cannot overflow.
				LoadingScreen screen = ((LoadingScreen) (SampleState.modelCache.get((long) key << -733385072, -33)));
				if (screen != null) {
					return screen;
				}
				byte[] data = ObjectCache.scriptArchive.getFileById(ObjectCache.scriptArchive.resolveId(key, (byte) 55), 0);
				if (data != null) {
					// A stored file of 0 or 1 byte returns null and ends the chain; only a missing
					// file (null) falls through to the next key.
					if (data.length <= 1) {
						return null;
					}
					screen = ScreenDecoder.decode((byte) -123, data);
					screen.renderTarget = helper;
					// Cached under the same long key as the lookup, so the next call with these
					// ids returns this object.
					SampleState.modelCache.put((long) key << 2003561936, screen, false);
					return screen;
				}
				// Addition binds before the shift: index 3 with fallbackId 2 gives (65536 + 2) <<
				// 8 | 3 = 0x1000203.
				key = helper.index | 65536 + fallbackId << 224422696;
				screen = ((LoadingScreen) (SampleState.modelCache.get((long) key << -1791578544, -120)));
				if (screen != null) {
					return screen;
				}
				data = ObjectCache.scriptArchive.getFileById(ObjectCache.scriptArchive.resolveId(key, (byte) 55), 0);
				if (data != null) {
					if (data.length <= 1) {
						return null;
					}
					screen = ScreenDecoder.decode((byte) -128, data);
					screen.renderTarget = helper;
					SampleState.modelCache.put((long) key << 325357200, screen, false);
					return screen;
				}
				// Last resort, independent of both ids.
				key = helper.index | 0xffff00;
				screen = (LoadingScreen) SampleState.modelCache.get((long) key << -1546222000, -110);
				if (screen != null) {
					return screen;
				}
				data = ObjectCache.scriptArchive.getFileById(ObjectCache.scriptArchive.resolveId(key, (byte) 55), 0);
				if (data != null) {
					if (data.length <= 1) {
						return null;
					}
					screen = ScreenDecoder.decode((byte) -123, data);
					screen.renderTarget = helper;
					SampleState.modelCache.put((long) key << -1207588336, screen, false);
					return screen;
				}
				return null;
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "oq.A(" + i + ',' + (helper != null ? "{...}" : "null") + ',' + primaryId + ',' + fallbackId + ')');
		}
	}

	/**
	 * Walks all 128 channels and loads each pending patch id. The return value is true only if no
	 * load returned null.
	 */
	final boolean loadPending(SoundRequest request, byte[] filter, int[] loadArgs, byte i) {
		int unusedFlag = client.unusedFlag;
		try {
			PcmSample patch = null;
			callCount++;
			if (i != 4) {
				clearStatics(-76);
			}
			int lastId = 0;
			boolean flag = true;
			for (int channel = 0; channel < 128; channel++) {
				// A null filter admits every channel; otherwise a channel is admitted only when
				// its filter byte is nonzero.
				if (filter == null || ~filter[channel] != -1) {
					int id = pendingFlags[channel];
					if (id != 0) {
						// Consecutive admitted channels with the same id share one load, because
						// patch keeps the previous result; ids 9, 9, 9 on channels 0 to 2 cause a
						// single request.
						if (~id != ~lastId) {
							lastId = id;
							// Stored ids are one above the coded value so 0 can mean none. After
							// the decrement, bit 0 picks the loader and id >> 2 (distance masked
							// to 2) is passed: stored 13 gives loadPatch with 3, stored 14 gives
							// loadSample with 3.
							id--;
							if (~(id & 1) == -1) {
								patch = request.loadPatch((byte) 120, loadArgs, id >> 1316145858);
								if (unusedFlag != 0) {
									patch = request.loadSample(loadArgs, id >> -2085872958, 0);
								}
							} else {
								patch = request.loadSample(loadArgs, id >> -2085872958, 0);
							}
							// A null result keeps the channel pending and makes the call return
							// false, so the caller can retry later.
							if (patch == null) {
								flag = false;
							}
						}
						// Zeroing the flag makes later calls skip a channel that is already
						// loaded.
						if (patch != null) {
							loadedPatches[channel] = patch;
							pendingFlags[channel] = 0;
						}
					}
				}
			}
			return flag;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "oq.D(" + (request != null ? "{...}" : "null") + ',' + (filter != null ? "{...}" : "null") + ',' + (loadArgs != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	/**
	 * Leaves every table null.
	 */
	public MusicTrack() {
	}

	/**
	 * Reads the patch of the given id from the patch archive, or null while its file is not
	 * there. The last argument is not used.
	 */
	static final MusicTrack loadTrack(Archive archive, int id, int dummy) {
		byte[] data = archive.getFileById(id, 0);
		if (data == null) {
			return null;
		}
		return new MusicTrack(data);
	}

	MusicTrack(byte[] data) {
		super();
		int unusedFlag = client.unusedFlag;
		try {
			// Every table has one slot per note, 0 to 127.
			channels = new Instrument[128];
			volumeLevels = new byte[128];
			pendingFlags = new int[128];
			envelope = new byte[128];
			pitchOffsets = new short[128];
			loadedPatches = new PcmSample[128];
			echoBuffer = new byte[128];
			ByteStream stream = new ByteStream(data);
			// While client.unusedFlag is set, every loop body below runs once before its condition is first tested.
			int volumeRunCount = 0;
			// Counts run-length bytes up to the zero terminator without moving position.
			for (boolean forced = unusedFlag != 0; forced || stream.data[volumeRunCount + stream.position] != 0; forced = false) {
				volumeRunCount++;
			}
			byte[] volumeRuns = new byte[volumeRunCount];
			int volumeRunIndex = 0;
			for (boolean forced = unusedFlag != 0; forced || volumeRunIndex < volumeRunCount; forced = false) {
				volumeRuns[volumeRunIndex] = stream.readByte((byte) 54);
				volumeRunIndex++;
			}
			// Skips the terminator.
			stream.position++;
			// There is one value byte per run plus one for the final open-ended run. They are
			// skipped now and read later from volumeOffset.
			volumeRunCount++;
			int volumeOffset = stream.position;
			stream.position += volumeRunCount;
			int echoRunCount = 0;
			for (boolean forced = unusedFlag != 0; forced || stream.data[echoRunCount + stream.position] != 0; forced = false) {
				echoRunCount++;
			}
			byte[] echoRuns = new byte[echoRunCount];
			int echoRunIndex = 0;
			for (boolean forced = unusedFlag != 0; forced || echoRunIndex < echoRunCount; forced = false) {
				echoRuns[echoRunIndex] = stream.readByte((byte) 54);
				echoRunIndex++;
			}
			echoRunCount++;
			stream.position++;
			// Same layout as the volume values: echo value bytes are skipped here and read later
			// from echoOffset.
			int echoOffset = stream.position;
			stream.position += echoRunCount;
			int channelRunCount = 0;
			for (boolean forced = unusedFlag != 0; forced || stream.data[stream.position + channelRunCount] != 0; forced = false) {
				channelRunCount++;
			}
			byte[] channelRuns = new byte[channelRunCount];
			int channelRunIndex = 0;
			for (boolean forced = unusedFlag != 0; forced || channelRunIndex < channelRunCount; forced = false) {
				channelRuns[channelRunIndex] = stream.readByte((byte) 54);
				channelRunIndex++;
			}
			channelRunCount++;
			stream.position++;
			// One instrument index per channel run plus one for the open-ended last run.
			byte[] instrumentIndices = new byte[channelRunCount];
			int instrumentCount;
			decodeIndices: {
				// With no channel runs, channelRunCount is 1 after the increment, so there is one
				// instrument and index 0 serves every note.
				if (channelRunCount <= 1) {
					instrumentCount = channelRunCount;
					if (unusedFlag == 0) {
						break decodeIndices;
					}
				}
				// The first two runs always use instruments 0 and 1, so coded indices start at
				// position 2.
				instrumentIndices[1] = 1;
				instrumentCount = 2;
				int lastIndex = 1;
				int indexPosition = 2;
				for (boolean forced = unusedFlag != 0; forced || indexPosition < channelRunCount; forced = false) {
					int value = stream.readUnsignedByte(255);
					readIndex: {
						// A zero byte opens a new instrument.
						if (~value == -1) {
							lastIndex = instrumentCount++;
							if (unusedFlag == 0) {
								break readIndex;
							}
						}
						// A nonzero byte v names index v - 1 when v <= lastIndex and v otherwise,
						// so the current index is never coded. With lastIndex 2: v 1 gives 0, v 2
						// gives 1, v 3 gives 3.
						if (lastIndex >= value) {
							value--;
						}
						lastIndex = value;
					}
					instrumentIndices[indexPosition] = (byte) lastIndex;
					indexPosition++;
				}
			}
			Instrument[] instruments = new Instrument[instrumentCount];
			int instrumentIndex = 0;
			for (boolean forced = unusedFlag != 0; forced || instrumentIndex < instruments.length; forced = false) {
				Instrument instrument = instruments[instrumentIndex] = new Instrument();
				int curveALength = stream.readUnsignedByte(255);
				// Curves hold position/level pairs, positions at even slots and levels at odd
				// slots.
				if (~curveALength < -1) {
					instrument.attackEnvelope = new byte[2 * curveALength];
				}
				int curveBLength = stream.readUnsignedByte(255);
				if (curveBLength > 0) {
					// The release curve gets one extra leading pair, at position 0 with level 64.
					instrument.releaseEnvelope = new byte[curveBLength * 2 - -2];
					instrument.releaseEnvelope[1] = 64;
				}
				instrumentIndex++;
			}
			int volumePoints = stream.readUnsignedByte(255);
			byte[] volumeCurve = volumePoints > 0 ? new byte[2 * volumePoints] : null;
			int echoPoints = stream.readUnsignedByte(255);
			byte[] echoCurve = echoPoints > 0 ? new byte[echoPoints * 2] : null;
			int patchRunCount = 0;
			for (boolean forced = unusedFlag != 0; forced || stream.data[patchRunCount + stream.position] != 0; forced = false) {
				patchRunCount++;
			}
			byte[] patchRuns = new byte[patchRunCount];
			int patchRunIndex = 0;
			for (boolean forced = unusedFlag != 0; forced || patchRunIndex < patchRunCount; forced = false) {
				patchRuns[patchRunIndex] = stream.readByte((byte) 54);
				patchRunIndex++;
			}
			stream.position++;
			patchRunCount++;
			int pitch = 0;
			int pitchNote = 0;
			// 128 delta bytes, summed so each note stores the running total.
			for (boolean forced = unusedFlag != 0; forced || pitchNote < 128; forced = false) {
				pitch += stream.readUnsignedByte(255);
				pitchOffsets[pitchNote] = (short) pitch;
				pitchNote++;
			}
			int fine = 0;
			int fineNote = 0;
			for (boolean forced = unusedFlag != 0; forced || fineNote < 128; forced = false) {
				fine += stream.readUnsignedByte(255);
				// A second delta pass is added shifted by 8 (masked): running totals 300 and 2
				// give 300 + 512 = 812.
				pitchOffsets[fineNote] += fine << 1743651016;
				fineNote++;
			}
			int patchRemaining = 0;
			int patchRunPos = 0;
			int patchId = 0;
			int patchNote = 0;
			// With patchRuns {3}, notes 0 to 2 get the first id. At note 3 the runs are used up,
			// so the count becomes -1 and never reaches 0 again, and a second id covers notes 3 to
			// 127. k runs thus give k + 1 ids.
			for (boolean forced = unusedFlag != 0; forced || patchNote < 128; forced = false) {
				if (patchRemaining == 0) {
					if (patchRuns.length <= patchRunPos) {
						patchRemaining = -1;
						if (unusedFlag != 0) {
							patchRemaining = patchRuns[patchRunPos++];
						}
					} else {
						patchRemaining = patchRuns[patchRunPos++];
					}
					patchId = stream.readPatchId(124);
				}
				// Adds BitUtils.and(patchId - 1, 2) shifted left by 14 (masked).
				pitchOffsets[patchNote] += BitUtils.and(-1 + patchId, 2) << 2132265710;
				patchRemaining--;
				// A zero id leaves the note without a patch, and the volume, echo and channel
				// passes skip it.
				pendingFlags[patchNote] = patchId;
				patchNote++;
			}
			int volumeRemaining = 0;
			int volumeRunPos = 0;
			int volume = 0;
			int volumeNote = 0;
			// Only notes with a nonzero patch id consume run slots. Each value is the byte read at
			// volumeOffset minus 1.
			for (boolean forced = unusedFlag != 0; forced || volumeNote < 128; forced = false) {
				if (~pendingFlags[volumeNote] != -1) {
					if (~volumeRemaining == -1) {
						volume = stream.data[volumeOffset++] - 1;
						if (volumeRunPos >= volumeRuns.length) {
							volumeRemaining = -1;
							if (unusedFlag != 0) {
								volumeRemaining = volumeRuns[volumeRunPos++];
							}
						} else {
							volumeRemaining = volumeRuns[volumeRunPos++];
						}
					}
					volumeLevels[volumeNote] = (byte) volume;
					volumeRemaining--;
				}
				volumeNote++;
			}
			int echoRemaining = 0;
			int echoRunPos = 0;
			int echo = 0;
			int echoNote = 0;
			for (boolean forced = unusedFlag != 0; forced || echoNote < 128; forced = false) {
				if (pendingFlags[echoNote] != 0) {
					if (echoRemaining == 0) {
						if (echoRuns.length <= echoRunPos) {
							echoRemaining = -1;
							if (unusedFlag != 0) {
								echoRemaining = echoRuns[echoRunPos++];
							}
						} else {
							echoRemaining = echoRuns[echoRunPos++];
						}
						// Value is (byte + 16) << 2 (masked), so byte 8 gives 96.
						echo = stream.data[echoOffset++] - -16 << 1838294082;
					}
					echoRemaining--;
					echoBuffer[echoNote] = (byte) echo;
				}
				echoNote++;
			}
			int channelRemaining = 0;
			int channelRunPos = 0;
			Instrument current = null;
			// Only notes with a patch take part, and those notes share one Instrument object per
			// run.
			for (int channelNote = 0; channelNote < 128; channelNote++) {
				if (pendingFlags[channelNote] != 0) {
					if (channelRemaining == 0) {
						// The index is read before channelRunPos advances, so the open last run
						// uses the extra index at position channelRuns.length.
						current = instruments[instrumentIndices[channelRunPos]];
						// ~a > ~b is a < b.
						if (~channelRunPos > ~channelRuns.length) {
							channelRemaining = channelRuns[channelRunPos++];
							if (unusedFlag != 0) {
								channelRemaining = -1;
							}
						} else {
							channelRemaining = -1;
						}
					}
					channels[channelNote] = current;
					channelRemaining--;
				}
			}
			int envelopeRunPos = 0;
			int envelopeRemaining = 0;
			int envelopeValue = 0;
			int envelopeNote = 0;
			// Run boundaries reuse patchRuns but count every note. A byte (plus 1) is read only
			// when a run's first note has a positive patch id; otherwise the previous value
			// carries on.
			for (boolean forced = unusedFlag != 0; forced || envelopeNote < 128; forced = false) {
				if (envelopeRemaining == 0) {
					if (envelopeRunPos < patchRuns.length) {
						envelopeRemaining = patchRuns[envelopeRunPos++];
						if (unusedFlag != 0) {
							envelopeRemaining = -1;
						}
					} else {
						envelopeRemaining = -1;
					}
					if (~pendingFlags[envelopeNote] < -1) {
						envelopeValue = stream.readUnsignedByte(255) + 1;
					}
				}
				envelope[envelopeNote] = (byte) envelopeValue;
				envelopeRemaining--;
				envelopeNote++;
			}
			segmentCount = (stream.readUnsignedByte(255) + 1);
			int pointInstrument = 0;
			for (boolean forced = unusedFlag != 0; forced || pointInstrument < instrumentCount; forced = false) {
				Instrument instrument = instruments[pointInstrument];
				// Levels fill odd slots. Attack levels start at 1. Release levels run from 3 to
				// length - 3, so the release curve keeps 64 as its first level and 0 as its last.
				if (instrument.attackEnvelope != null) {
					int curveAPoint = 1;
					for (boolean innerForced = unusedFlag != 0; innerForced || curveAPoint < instrument.attackEnvelope.length; innerForced = false) {
						instrument.attackEnvelope[curveAPoint] = stream.readByte((byte) 54);
						curveAPoint += 2;
					}
				}
				if (instrument.releaseEnvelope != null) {
					int curveBPoint = 3;
					for (boolean innerForced = unusedFlag != 0; innerForced || curveBPoint < instrument.releaseEnvelope.length - 2; innerForced = false) {
						instrument.releaseEnvelope[curveBPoint] = stream.readByte((byte) 54);
						curveBPoint += 2;
					}
				}
				pointInstrument++;
			}
			if (volumeCurve != null) {
				int volumePoint = 1;
				for (boolean forced = unusedFlag != 0; forced || volumePoint < volumeCurve.length; forced = false) {
					volumeCurve[volumePoint] = stream.readByte((byte) 54);
					volumePoint += 2;
				}
			}
			if (echoCurve != null) {
				int echoPoint = 1;
				for (boolean forced = unusedFlag != 0; forced || echoPoint < echoCurve.length; forced = false) {
					echoCurve[echoPoint] = stream.readByte((byte) 54);
					echoPoint += 2;
				}
			}
			int curveBInstrument = 0;
			for (boolean forced = unusedFlag != 0; forced || curveBInstrument < instrumentCount; forced = false) {
				Instrument instrument = instruments[curveBInstrument];
				if (instrument.releaseEnvelope != null) {
					int notePosition = 0;
					int curveBPoint = 2;
					for (boolean innerForced = unusedFlag != 0; innerForced || curveBPoint < instrument.releaseEnvelope.length; innerForced = false) {
						// Positions accumulate with each gap stored minus 1: bytes 4 and 9 give
						// positions 5 and 15. Release positions start at slot 2, after the fixed
						// leading pair.
						notePosition = stream.readUnsignedByte(255) + (notePosition - -1);
						instrument.releaseEnvelope[curveBPoint] = (byte) notePosition;
						curveBPoint += 2;
					}
				}
				curveBInstrument++;
			}
			int curveAInstrument = 0;
			for (boolean forced = unusedFlag != 0; forced || curveAInstrument < instrumentCount; forced = false) {
				Instrument instrument = instruments[curveAInstrument];
				if (instrument.attackEnvelope != null) {
					int notePosition = 0;
					int curveAPoint = 2;
					for (boolean innerForced = unusedFlag != 0; innerForced || curveAPoint < instrument.attackEnvelope.length; innerForced = false) {
						notePosition = stream.readUnsignedByte(255) + notePosition + 1;
						instrument.attackEnvelope[curveAPoint] = (byte) notePosition;
						curveAPoint += 2;
					}
				}
				curveAInstrument++;
			}
			if (volumeCurve != null) {
				// The first position is absolute; later ones add byte + 1.
				int notePosition = stream.readUnsignedByte(255);
				volumeCurve[0] = (byte) notePosition;
				int point = 2;
				for (boolean forced = unusedFlag != 0; forced || point < volumeCurve.length; forced = false) {
					notePosition = 1 + (notePosition - -stream.readUnsignedByte(255));
					volumeCurve[point] = (byte) notePosition;
					point += 2;
				}
				byte start = volumeCurve[0];
				byte level = volumeCurve[1];
				int note = 0;
				for (boolean forced = unusedFlag != 0; forced || note < start; forced = false) {
					// Level is scaled with 64 as unity; adding 32 rounds. Envelope 100 at level 32
					// gives (3200 + 32) >> 6 = 50.
					envelope[note] = (byte) (envelope[note] * level + 32 >> -1901155514);
					note++;
				}
				int segment = 2;
				for (boolean forced = unusedFlag != 0; forced || segment < volumeCurve.length; forced = false) {
					byte end = volumeCurve[segment];
					byte endLevel = volumeCurve[1 + segment];
					// accumulator over the segment length steps linearly from level toward
					// endLevel, rounded by the half length. Level 64 to 32 over notes 10 to 14:
					// 258, 226, 194, 162, giving 64, 56, 48, 40.
					int accumulator = level * (end - start) - -((-start + end) / 2);
					int segmentNote = start;
					for (boolean innerForced = unusedFlag != 0; innerForced || segmentNote < end; innerForced = false) {
						int scaled = MathUtil.divide(110, accumulator, end - start);
						accumulator += -level + endLevel;
						envelope[segmentNote] = (byte) (envelope[segmentNote] * scaled + 32 >> 121111046);
						segmentNote++;
					}
					segment += 2;
					level = endLevel;
					start = end;
				}
				int tailNote = start;
				// Notes after the last point keep the last level.
				for (boolean forced = unusedFlag != 0; forced || tailNote < 128; forced = false) {
					envelope[tailNote] = (byte) (32 + level * envelope[tailNote] >> 1945008614);
					tailNote++;
				}
			}
			if (echoCurve != null) {
				int notePosition = stream.readUnsignedByte(255);
				echoCurve[0] = (byte) notePosition;
				int point = 2;
				for (boolean forced = unusedFlag != 0; forced || point < echoCurve.length; forced = false) {
					notePosition = stream.readUnsignedByte(255) + (1 + notePosition);
					echoCurve[point] = (byte) notePosition;
					point += 2;
				}
				byte start = echoCurve[0];
				// Levels are doubled (shift masked to 1) and added, not multiplied, to the echo
				// bytes read unsigned, then clamped to 0 to 128.
				int level = echoCurve[1] << 687049953;
				int note = 0;
				for (boolean forced = unusedFlag != 0; forced || note < start; forced = false) {
					int value = (echoBuffer[note] & 0xff) + level;
					// ~v > -1 is v < 0, and ~v < -129 is v > 128.
					if (~value > -1) {
						value = 0;
					}
					if (~value < -129) {
						value = 128;
					}
					echoBuffer[note] = (byte) value;
					note++;
				}
				int segment = 2;
				for (boolean forced = unusedFlag != 0; forced || segment < echoCurve.length; forced = false) {
					byte end = echoCurve[segment];
					int endLevel = echoCurve[1 + segment] << -30686559;
					// Same interpolation as the volume curve, but each step yields an offset
					// rather than a scale.
					int accumulator = (end + -start) / 2 + (end - start) * level;
					int segmentNote = start;
					for (boolean innerForced = unusedFlag != 0; innerForced || segmentNote < end; innerForced = false) {
						int delta = MathUtil.divide(112, accumulator, -start + end);
						int value = (0xff & echoBuffer[segmentNote]) - -delta;
						if (~value > -1) {
							value = 0;
						}
						if (~value < -129) {
							value = 128;
						}
						echoBuffer[segmentNote] = (byte) value;
						accumulator += -level + endLevel;
						segmentNote++;
					}
					start = end;
					segment += 2;
					level = endLevel;
				}
				int tailNote = start;
				for (boolean forced = unusedFlag != 0; forced || tailNote < 128; forced = false) {
					int value = (0xff & echoBuffer[tailNote]) + level;
					if (value < 0) {
						value = 0;
					}
					if (~value < -129) {
						value = 128;
					}
					echoBuffer[tailNote] = (byte) value;
					tailNote++;
				}
			}
			// The remaining instrument fields follow in stream order, each block covering every
			// instrument before the next begins.
			int decayInstrument = 0;
			for (boolean forced = unusedFlag != 0; forced || decayInstrument < instrumentCount; forced = false) {
				instruments[decayInstrument].decayRate = stream.readUnsignedByte(255);
				decayInstrument++;
			}
			int paramInstrument = 0;
			for (boolean forced = unusedFlag != 0; forced || paramInstrument < instrumentCount; forced = false) {
				Instrument instrument = instruments[paramInstrument];
				if (instrument.attackEnvelope != null) {
					instrument.attackSpeed = stream.readUnsignedByte(255);
				}
				if (instrument.releaseEnvelope != null) {
					instrument.releaseSpeed = stream.readUnsignedByte(255);
				}
				// Presence is chained: decaySpeed is read only when decayRate is positive,
				// vibratoDepth only when vibratoRate is positive, and vibratoDelay only when
				// vibratoDepth is positive.
				if (~instrument.decayRate < -1) {
					instrument.decaySpeed = stream.readUnsignedByte(255);
				}
				paramInstrument++;
			}
			int valueJInstrument = 0;
			for (boolean forced = unusedFlag != 0; forced || valueJInstrument < instrumentCount; forced = false) {
				instruments[valueJInstrument].vibratoRate = stream.readUnsignedByte(255);
				valueJInstrument++;
			}
			int valueIInstrument = 0;
			for (boolean forced = unusedFlag != 0; forced || valueIInstrument < instrumentCount; forced = false) {
				Instrument instrument = instruments[valueIInstrument];
				if (~instrument.vibratoRate < -1) {
					instrument.vibratoDepth = stream.readUnsignedByte(255);
				}
				valueIInstrument++;
			}
			int valueCInstrument = 0;
			for (boolean forced = unusedFlag != 0; forced || valueCInstrument < instrumentCount; forced = false) {
				Instrument instrument = instruments[valueCInstrument];
				if (~instrument.vibratoDepth < -1) {
					instrument.vibratoDelay = stream.readUnsignedByte(255);
				}
				valueCInstrument++;
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "oq.<init>(" + (data != null ? "{...}" : "null") + ')');
		}
	}

	static int[] scratch = new int[50];
	static ByteStream scratchReader = new ByteStream(new byte[5000]);
	static int maxValue = 255;
	static CRC32 crc = new CRC32();
	static int[] shifts = new int[32];
	// Changes written to shifts so far (the ring keeps the last 32 ids; client.java wb.l_2).
	static int changeCount;
	static int spare;
	/**
	 * Shared Instrument per note; null for notes without a patch.
	 */
	Instrument[] channels;
	/**
	 * Stream byte minus 1, set only for notes with a patch.
	 */
	byte[] volumeLevels;
	/**
	 * Filled by loadPending at the same index as the cleared pendingFlags entry.
	 */
	PcmSample[] loadedPatches;
	/**
	 * Raw (byte + 16) << 2 values, or clamped to 0 to 128 when an echo curve is present.
	 */
	byte[] echoBuffer;
	int segmentCount;
	/**
	 * Per-note byte, scaled by the volume curve when one is present.
	 */
	byte[] envelope;
	/**
	 * Coded patch id per note; nonzero means a sample still to be loaded.
	 */
	private int[] pendingFlags;
	short[] pitchOffsets;
	/**
	 * Counts loadModel calls that pass the i < -62 gate.
	 */
	static int loadCount;
	static int clearCount;
	static int callCount;
	static int tickCount;
}
