/**
 * The third value of the map-marker packet (MixerPackets.mapMarkerPacket; AnimatedWall.markerX and
 * Display.markerY the others). Nothing reads it yet.
 */
final class MarkerState {
	static int markerType;
}
