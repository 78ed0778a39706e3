/**
 * Holds call counters. Other files also use statics of this class that are not written yet.
 */
final class ClientInfo {
	// idle packets queued (GameTick.updateGameTick)
	static int idlePackets;
}
