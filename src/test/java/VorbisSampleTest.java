/*
 * Compares VorbisSample with the JOrbis decoder on a bundled Ogg file. The file is split into
 * packets by walking each page's segment table, repacked into VorbisSample's layout and decoded.
 * Each output byte must lie within 1 of the library's float sample scaled by 128 and clamped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

/**
 * A short mono Vorbis stream (vorbis-sweep.ogg: a 0.5 s sweep at 22050 Hz, made with Debian's
 * oggenc -q 2) decodes through VorbisSample to the samples the JOrbis library decoder gives.
 */
public class VorbisSampleTest {
	/**
	 * Set as a side effect of packets and left at the final page's granule position, the stream's
	 * sample count, so packets must run before the layout's count is written.
	 */
	private long lastGranule;

	/** The packets of an Ogg stream, from its pages' segment tables. */
	private List<byte[]> packets(byte[] ogg) {
		List<byte[]> packets = new ArrayList<>();
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		int page = 0;
		while (page < ogg.length) {
			// The granule position is 8 little-endian bytes at offset 6 of the page header, read
			// here from the highest byte down.
			lastGranule = 0;
			for (int i = 7; i >= 0; i--)
				lastGranule = lastGranule << 8 | ogg[page + 6 + i] & 0xff;
			// Byte 26 holds the segment count, the lacing table starts at 27, and the packet data
			// follows the table.
			int segments = ogg[page + 26] & 0xff;
			int data = page + 27 + segments;
			for (int s = 0; s < segments; s++) {
				int length = ogg[page + 27 + s] & 0xff;
				packet.write(ogg, data, length);
				data += length;
				// A lacing value of 255 means the packet goes on into the next segment, possibly
				// on the next page, so the buffer is only flushed on a shorter value.
				if (length < 255) {
					packets.add(packet.toByteArray());
					packet.reset();
				}
			}
			// data now points past the last segment, where the next page begins.
			page = data;
		}
		return packets;
	}

	private static float[] library(byte[] ogg) {
		SyncState sync = new SyncState();
		StreamState stream = new StreamState();
		Page page = new Page();
		Packet packet = new Packet();
		Info info = new Info();
		Comment comment = new Comment();
		DspState dsp = new DspState();
		Block block = new Block(dsp);
		sync.init();
		// JOrbis takes input by handing out buffer space and then being told how many bytes were
		// written into it.
		int index = sync.buffer(ogg.length);
		System.arraycopy(ogg, 0, sync.data, index, ogg.length);
		sync.wrote(ogg.length);
		List<Float> out = new ArrayList<>();
		int headers = 0;
		while (sync.pageout(page) == 1) {
			// Stream, info and comment state are set up on the first page only, from its serial
			// number.
			if (headers == 0) {
				stream.init(page.serialno());
				info.init();
				comment.init();
			}
			stream.pagein(page);
			while (stream.packetout(packet) == 1) {
				// The first three packets are the identification, comment and setup headers, and
				// synthesis is set up after the third.
				if (headers < 3) {
					info.synthesis_headerin(comment, packet);
					if (++headers == 3) {
						dsp.synthesis_init(info);
						block.init(dsp);
					}
					continue;
				}
				if (block.synthesis(packet) == 0)
					dsp.synthesis_blockin(block);
				float[][][] pcm = new float[1][][];
				int[] offsets = new int[info.channels];
				int count;
				// pcm[0][0] is channel 0 and offsets[0] is where its ready samples start;
				// synthesis_read marks them used so the next pcmout returns new ones.
				while ((count = dsp.synthesis_pcmout(pcm, offsets)) > 0) {
					for (int i = 0; i < count; i++)
						out.add(pcm[0][0][offsets[0] + i]);
					dsp.synthesis_read(count);
				}
			}
		}
		float[] samples = new float[out.size()];
		for (int i = 0; i < samples.length; i++)
			samples[i] = out.get(i);
		return samples;
	}

	@Test
	public void decodesAsTheLibraryDecoderDoes() throws Exception {
		byte[] ogg;
		try (InputStream in = VorbisSampleTest.class.getResourceAsStream("/vorbis-sweep.ogg")) {
			ogg = in.readAllBytes();
		}
		List<byte[]> packets = packets(ogg);
		// VorbisSample's layout: sample count, loop start and end, looped, then the identification,
		// setup and audio packets (the comment header is left out).
		ByteStream file = new ByteStream(ogg.length + 4 * packets.size() + 13);
		// The buffer has room for all the Ogg bytes, a 4-byte length per packet and the 13 fixed
		// bytes; page headers are not copied, so space is left over.
		file.writeInt((int) lastGranule, 0);
		file.writeInt(0, 0);
		file.writeInt(0, 0);
		file.writeByte(0, true);
		for (int i = 0; i < packets.size(); i++) {
			if (i == 1)
				continue;
			file.writeInt(packets.get(i).length, 0);
			file.writeBytes((byte) 0, 0, packets.get(i), packets.get(i).length);
		}
		byte[] data = java.util.Arrays.copyOf(file.data, file.position);
		PcmSample sample = new VorbisSample(data).toPcm();
		float[] expected = library(ogg);
		assertEquals(22050, sample.sampleRate);
		assertEquals(lastGranule, sample.samples.length);
		// The library may yield more samples than the granule count, so only the first sample
		// count are compared.
		assertTrue(expected.length >= sample.samples.length);
		int loud = 0;
		for (int i = 0; i < sample.samples.length; i++) {
			// Scaling by 128 and clamping to -128..127 puts the library's floats on the byte
			// scale; for example 0.5 becomes 64 and 1.0 clamps to 127.
			int value = Math.round(expected[i] * 128.0F);
			value = Math.max(-128, Math.min(127, value));
			assertTrue("sample " + i, Math.abs(value - sample.samples[i]) <= 1);
			// Requiring more than a quarter of the samples above 16 in magnitude stops a
			// near-silent decode from passing the tolerance check.
			if (Math.abs(value) > 16)
				loud++;
		}
		assertTrue(loud > sample.samples.length / 4);
	}
}
