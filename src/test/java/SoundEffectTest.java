/*
 * For both builder effects, decodes the file and checks the sample rate, that the sample count
 * equals the effect's length in milliseconds times the rate over 1000, and that some sample has a
 * magnitude above 32.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A sound effect of the small world (SoundsBuilder) synthesized through SoundEffect.
 */
public class SoundEffectTest {
	@Test
	public void builderEffectSynthesizesNonSilentSampleOfItsLength() {
		for (byte[] file : new byte[][] {SoundsBuilder.noteEffect(), SoundsBuilder.sweepEffect()}) {
			SoundEffect effect = new SoundEffect(file);
			PcmSample sample = effect.decode();
			assertEquals(SoundEffect.SAMPLE_RATE, sample.sampleRate);
			assertEquals(effect.length() * SoundEffect.SAMPLE_RATE / 1000, sample.samples.length);
			int peak = 0;
			for (byte value : sample.samples)
				peak = Math.max(peak, Math.abs(value));
			assertTrue("peak " + peak, peak > 32);
		}
	}
}
