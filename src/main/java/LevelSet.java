/**
 * Holder of the start time of the world-list fetch (LoginConnector.performLogin gives it 30 s).
 */
final class LevelSet {
	static long startTime;
}
