/**
 * The number of live particles the debug overlay shows against ClientState.pendingCount
 * (WidgetRenderer); no file counts them yet.
 */
final class Particles {
	static int liveCount;
}
