/**
 * Resamples signed 8-bit sample arrays from one rate to another with a polyphase windowed-sinc
 * filter, and also holds static helpers for scene, overlay and colour state. The constructor
 * reduces both rates by their gcd and builds filterTable, which resample, scalePosition and
 * scaleOffset then read. When the rates are equal the table stays null and no scaling or
 * resampling happens. The constructor and each method wrap any RuntimeException through
 * PacketBuffer.wrapError, with a tag that carries the arguments.
 */
final class AudioResampler {

	/**
	 * Scales offset by inputSamples/outputSamples through a long product, so the multiplication
	 * cannot overflow before the division. With reduced rates 1 and 2, an offset of 50 becomes 25.
	 * When unused is at most 82, it also calls scaleOffset, whose result is dropped, so
	 * sampleCalls is counted too.
	 */
	final int scalePosition(int offset, byte unused) {
		try {
			if (unused <= 82)
				scaleOffset(50, (byte) 107);
			if (filterTable != null)
				offset = (int) (((long) inputSamples * offset) / outputSamples);
			gainCalls++;
			return offset;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "gp.G(" + offset + ','
					+ unused + ')');
		}
	}

	static final void markEntityDirty(CachedTile entity, int flags) {
		try {
			if (GameClock.cycle == entity.lastUpdateCycle) {
				BaseScene.visitedFlags[entity.rectIndex] = true;
			}
			if (flags < 123)
				frameDelay = 112;
			drawCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "gp.F(" + (entity != null ? "{...}" : "null") + ',' + flags
					+ ')');
		}
	}

	/**
	 * Blends colorA toward colorC field by field over the masks 0x7f, 0x380 and 0xfc00. colorC is
	 * weighted by factor and colorA by colorB - factor. Each shift count keeps only its low five
	 * bits, so every sum is shifted right by 7. With factor 64, colorB 128 and low fields 0x10 and
	 * 0x30, (0x30*64 + 0x10*64) >> 7 gives 0x20.
	 */
	static final int interpolateColor(int factor, int colorA, int colorB, int colorC) {
		try {
			blendCount++;
			if (colorA == colorC)
				return colorA;
			return 0x7f & (colorC & 0x7f) * factor + (colorA & 0x7f)
					* (-factor + colorB) >> 1920946439
					| 0x380 & (-factor + colorB) * (colorA & 0x380)
							+ factor * (0x380 & colorC) >> 727347399
					| 0xfc00 & factor * (0xfc00 & colorC)
							+ ((-factor + colorB) * (0xfc00 & colorA)) >> -445790105;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "gp.E(" + factor + ',' + colorA
					+ ',' + colorB + ',' + colorC + ')');
		}
	}

	public static void clearPending(int level) {
		try {
			// The divisor is zero for any level from -125 to -39. The ArithmeticException is then
			// wrapped and rethrown, and pendingFrame stays set.
			int unused = 113 % ((-82 - level) / 44);
			pendingFrame = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "gp.D(" + level + ')');
		}
	}

	/**
	 * Does the same scaling as scalePosition and then adds 6, so with rates 1 and 2 an offset of
	 * 50 becomes 31. Any flags value of -3 or more returns -128 instead.
	 */
	final int scaleOffset(int offset, byte flags) {
		try {
			if (filterTable != null)
				offset = 6 - -((int) (((long) inputSamples * offset) / outputSamples));
			sampleCalls++;
			if (flags >= -3)
				return -128;
			return offset;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "gp.C(" + offset + ',' + flags + ')');
		}
	}

	/**
	 * Holds outputSamples rows, one per phase, each with 14 taps in 16.16 fixed point.
	 */
	private int[][] filterTable;

	private int inputSamples;
	private int outputSamples;
	static int frameDelay = 1407;
	static int drawCount = 0;
	static int resetCount;
	static int resampleCount;
	static int gainCalls;
	static int resampled;
	static int sampleCalls;
	static int blendCount;
	static CachedTile pendingFrame = null;

	static {
		new LocalizedText("Join your channel by clicking 'Join Chat' and typing: ",
				"Klick auf 'Betreten' und gib ein: ",
				"Pour rejoindre votre canal, cliquez sur \u00ab Participer \u00bb et entrez : ",
				"Para entrar no seu canal, clique em \"Acessar bate-papo\" e digite: ");
	}

	static final void releaseFrame(int channelId) {
		try {
			// The overlay toolkit is released before it and its font are dropped.
			if (SceneContext.overlayToolkit != null) {
				SceneContext.overlayToolkit.release((byte) -37);
				SceneContext.overlayToolkit = null;
				SceneContext.overlayFont = null;
			}
			resetCount++;
			// Below -100 the method returns before pendingFrame is cleared, but the toolkit is
			// still released and counted.
			if (channelId < -100)
				return;
			pendingFrame = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "gp.A(" + channelId + ')');
		}
	}

	AudioResampler(int outputRate, int inputRate) {
		try {
			int nyquistFrequency = 6;
			int windowSize = 14;
			if (inputRate == outputRate)
				return;
			// Rates of 44100 and 22050 reduce to 2 and 1, so the table needs only two rows.
			int gcd = SpriteRenderer.gcd((byte) -110, outputRate, inputRate);
			inputRate /= gcd;
			outputRate /= gcd;
			outputSamples = outputRate;
			filterTable = new int[outputRate][windowSize];
			inputSamples = inputRate;
			// One row of Hamming-windowed sinc taps per output phase
			for (int i = 0; ~i > ~outputRate; i++) {
				int[] coefficients = filterTable[i];
				// Row 0 of two has position 6, which gives taps 0 to 12, and row 1 has 6.5, which
				// gives taps 0 to 13. The clamps keep j inside 0 to 14.
				double position = i / (double) outputRate + nyquistFrequency;
				int startIndex = (int) Math.floor(1.0 + (position - windowSize / 2));
				if (startIndex < 0)
					startIndex = 0;
				int endIndex = (int) Math.ceil(position + windowSize / 2);
				if (endIndex > windowSize)
					endIndex = windowSize;
				double gain = inputRate / (double) outputRate;
				for (int j = startIndex; ~j > ~endIndex; j++) {
					double delta = j - position;
					double angle = Math.PI * delta;
					double hammingCoeff = 0.54 + 0.46 * Math.cos(delta
							* (Math.PI / windowSize));
					double sincValue = gain;
					// Near zero the sinc limit of 1 is kept, which avoids dividing by a tiny
					// angle.
					if (angle < -0.0001 || angle > 0.0001)
						sincValue *= Math.sin(angle) / angle;
					coefficients[j] = (int) Math.floor(sincValue * hammingCoeff * 65536.0
							+ 0.5);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "gp.<init>(" + outputRate + ',' + inputRate
					+ ')');
		}
	}

	static int spareCounter2 = 0;
	static int spareCounter = 0;

	final byte[] resample(int dummy, byte[] input) {
		try {
			resampleCount++;
			if (dummy != 6440)
				resample(-3, null);
			if (filterTable != null) {
				// The 14 extra slots let the last input bytes write all of their taps.
				int outputLength = (int) (((long) inputSamples * input.length) / outputSamples) + 14;
				int[] output = new int[outputLength];
				int outputPos = 0;
				int phase = 0;
				// Each byte adds 14 weighted taps from outputPos. The phase then grows by
				// inputSamples, and each whole outputSamples moves outputPos by one. With rates 1
				// and 2, rows 0 and 1 alternate and outputPos advances once every two bytes.
				for (int inputPos = 0; inputPos < input.length; inputPos++) {
					byte sample = input[inputPos];
					int[] coefficients = filterTable[phase];
					for (int tap = 0; tap < 14; tap++)
						output[outputPos + tap] += sample * coefficients[tap];
					int nextPhase = phase + inputSamples;
					int step = nextPhase / outputSamples;
					outputPos += step;
					phase = nextPhase - outputSamples * step;
				}
				input = new byte[outputLength];
				// Round the 16.16 fixed-point sums and clamp them to a signed byte
				for (int j = 0; ~j > ~outputLength; j++) {
					// Because + binds tighter than >>, adding 32768 first rounds the sum to the
					// nearest value.
					int sampleInt = 32768 + output[j] >> 16;
					if (sampleInt >= -128) {
						if (sampleInt > 127)
							input[j] = 127;
						else
							input[j] = (byte) sampleInt;
					} else
						input[j] = -128;
				}
				return input;
			}
			return input;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "gp.B(" + dummy + ',' + (input != null ? "{...}" : "null") + ')');
		}
	}

	// the component an interface drag is over (the drop target); cleared when the drag ends
	static CachedTile target;

	/**
	 * The mode that CommandNode's document packet tests against 1 (its last argument to
	 * EffectPackets.openDocument); no file sets it yet, so the test is false.
	 */
	static int mode;
}
