/**
 * Holder of the orbit camera's farthest zoom (the original build kept it here): see Scale.minZoom.
 */
final class Network {
	static int maxZoom = 332;
}
