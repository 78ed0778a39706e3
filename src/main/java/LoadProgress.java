/**
 * The loading screen's progress (client.java's loading sequence): the percent the bar shows and
 * the stage the sequence has reached (0 to 180 in steps of 10, and 95).
 */
final class LoadProgress {
	static int percent;
	static int stage;
}
