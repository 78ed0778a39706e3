import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * The sound output on a device: SoundMixer's hooks played through the JDK's javax.sound.sampled
 * as signed 16-bit little-endian samples at SoundMixer.sampleRate, mono or stereo as
 * SoundMixer.stereo says. Without a device the output still mixes every block, as if a device
 * played them at SoundMixer.sampleRate, and drops them; it tries the device again each time the
 * line is reopened.
 */
final class DeviceSoundMixer extends SoundMixer {
	private AudioFormat format;
	private SourceDataLine line;
	/**
	 * The line's buffer size in samples.
	 */
	private int lineSamples;
	/**
	 * One 256-sample block as bytes.
	 */
	private byte[] bytes;
	/**
	 * Without a device: when the blocks written since (written, in samples) began to play.
	 */
	private long playStart;
	private long written;

	/**
	 * Prepares the format and the block buffer; the component is not needed here.
	 */
	final void attach(java.awt.Component component) {
		this.format = new AudioFormat((float) SoundMixer.sampleRate, 16, SoundMixer.stereo ? 2 : 1, true, false);
		this.bytes = new byte[256 << (SoundMixer.stereo ? 2 : 1)];
	}

	/**
	 * Opens the line with room for samples samples.
	 */
	final void adjustRate(int samples) throws LineUnavailableException {
		try {
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, this.format, samples << (SoundMixer.stereo ? 2 : 1));
			this.line = (SourceDataLine) AudioSystem.getLine(info);
			this.line.open();
			this.line.start();
			this.lineSamples = samples;
		} catch (LineUnavailableException | IllegalArgumentException e) {
			// No device, or none that takes this format: the blocks are dropped as they are mixed.
			this.line = null;
			this.lineSamples = samples;
			this.playStart = ClockSource.now(-27580);
			this.written = 0;
		}
	}

	/**
	 * Samples written to the line and not yet played.
	 */
	final int getCapacity() {
		if (this.line == null) {
			long played = (ClockSource.now(-27580) - this.playStart) * SoundMixer.sampleRate / 1000L;
			return (int) Math.max(0L, this.written - played);
		}
		return this.lineSamples - (this.line.available() >> (SoundMixer.stereo ? 2 : 1));
	}

	/**
	 * Writes the block just mixed in sampleBuffer, clamped to 16 bits. The mix holds samples
	 * scaled by 256.
	 */
	final void advance() {
		int count = 256;
		if (SoundMixer.stereo) {
			count <<= 1;
		}
		for (int i = 0; i < count; i++) {
			int sample = this.sampleBuffer[i];
			if ((sample + 8388608 & -16777216) != 0) {
				sample = 8388607 ^ sample >> 31;
			}
			this.bytes[i * 2] = (byte) (sample >> 8);
			this.bytes[i * 2 + 1] = (byte) (sample >> 16);
		}
		if (this.line == null) {
			this.written += 256;
			return;
		}
		this.line.write(this.bytes, 0, count << 1);
	}

	/**
	 * Closes the line; a later retry opens it again.
	 */
	final void resetTimer() {
		if (this.line != null) {
			this.line.close();
			this.line = null;
		}
	}

	/**
	 * Drops what the line still holds.
	 */
	final void processTick() {
		if (this.line == null) {
			this.playStart = ClockSource.now(-27580);
			this.written = 0;
			return;
		}
		this.line.flush();
	}
}
