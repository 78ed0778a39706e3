/**
 * The third value of the map-marker packet (MixerPackets.mapMarkerPacket; RegionLoader2.markerX and
 * Display.markerY the others). Nothing reads it yet.
 */
final class MarkerState {
	static int markerType;
}
