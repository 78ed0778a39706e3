/**
 * Holds call counters that EntityDecoder2.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class ModelFactory {
	// The pointer moves of the mouse (MouseClick with button -1) that client.java queues each
	// tick (its rs.s) and GameTick reports and unlinks.
	static NodeQueue entries = new NodeQueue();
	static int clearCounter;
	static int emitCounter;
	static int initCounter;
	static int tickCounter;
	static int updateCounter;
}
