/*
 * Builds a minimal MIDI file, a 14-byte header with format 0, one track and division 96 followed
 * by one track chunk, and steps through it with TickClock. The test reads each delta and message,
 * marks the track's tick position, goes back to the track to read the pending note off, marks the
 * track done, and resets.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Reads a one-track MIDI file through TickClock: the tempo event, a note on, a note off by
 * running status 96 ticks later, and the end of the track.
 */
public class TickClockTest {
	@Test
	public void readsEventsTicksAndTempo() {
		// The tempo bytes 0x07a120 make 500000, which is the factor in the tickTime expectation
		// below.
		byte[] track = {0, (byte) 0xff, 0x51, 3, 0x07, (byte) 0xa1, 0x20, 0, (byte) 0x90, 60, 100, 0x60, 60, 0, 0, (byte) 0xff, 0x2f, 0};
		byte[] file = new byte[14 + 8 + track.length];
		byte[] header = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, (byte) track.length};
		System.arraycopy(header, 0, file, 0, header.length);
		System.arraycopy(track, 0, file, header.length, track.length);
		TickClock clock = new TickClock();
		clock.load(file);
		assertTrue(clock.isLoaded());
		assertEquals(1, clock.trackCount());
		assertEquals(96, clock.division);
		clock.gotoTrack(0);
		clock.readDeltaTime(0);
		assertEquals(2, clock.readMessage(0));
		clock.readDeltaTime(0);
		assertEquals(0x90 | 60 << 8 | 100 << 16, clock.readMessage(0));
		clock.readDeltaTime(0);
		clock.markTrackPosition(0);
		assertEquals(96, clock.trackTicks[0]);
		assertEquals(0, clock.nextTrack());
		assertEquals(96L * 500000L, clock.tickTime(96));
		clock.gotoTrack(0);
		// gotoTrack resumes at the marked position, where the delta was already read, so this
		// reads the running-status note off with velocity 0.
		assertEquals(0x90 | 60 << 8, clock.readMessage(0));
		clock.readDeltaTime(0);
		assertEquals(1, clock.readMessage(0));
		clock.setTrackDone();
		clock.markTrackPosition(0);
		assertTrue(clock.isDone());
		// Resetting to tick 0 clears both the track's tick count and the done state.
		clock.reset(0L);
		assertFalse(clock.isDone());
		assertEquals(0, clock.trackTicks[0]);
	}
}
