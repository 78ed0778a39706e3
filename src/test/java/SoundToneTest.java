import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Synthesises a 440 Hz sine tone at full volume through SoundTone (with its Envelopes and an
 * empty IirFilter) and checks it sounds, stays in 16 bits and has the expected pitch.
 */
public class SoundToneTest {
	private static void putInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}

	private static void putEnvelope(ByteArrayOutputStream out, int form, int start, int end, int level) {
		out.write(form);
		putInt(out, start);
		putInt(out, end);
		out.write(2);
		out.write(0);
		out.write(0);
		out.write(level >>> 8);
		out.write(level);
		out.write(0xff);
		out.write(0xff);
		out.write(level >>> 8);
		out.write(level);
	}

	@Test
	public void sineToneSoundsAtItsPitch() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		putEnvelope(out, 2, 440, 440, 0);
		putEnvelope(out, 0, 0, 0, 65535);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(100); // oscillator volume
		out.write(64); // pitch offset 0
		out.write(0); // delay
		out.write(0); // no more oscillators
		out.write(0); // echo delay
		out.write(0); // echo level
		out.write(0);
		out.write(100); // 100 ms
		out.write(0);
		out.write(0); // offset
		out.write(0); // no filter
		SoundTone tone = new SoundTone();
		tone.decode(new ByteStream(out.toByteArray()));
		int length = tone.duration * 22050 / 1000;
		int[] samples = tone.synthesize(length, tone.duration);
		assertTrue(samples.length >= length);
		int peak = 0;
		int crossings = 0;
		for (int i = 0; i < length; i++) {
			peak = Math.max(peak, Math.abs(samples[i]));
			assertTrue(samples[i] >= -32768 && samples[i] <= 32767);
			if (i > 0 && (samples[i - 1] < 0) != (samples[i] < 0)) {
				crossings++;
			}
		}
		assertTrue("peak " + peak, peak > 30000);
		// 44 cycles in 0.1 s cross zero about 88 times.
		assertTrue("crossings " + crossings, crossings >= 84 && crossings <= 92);
	}
}
