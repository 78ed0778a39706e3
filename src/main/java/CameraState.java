/**
 * offset is a random camera drift: EntityDecoder2.resetState sets it to -60..59, and GameTick steps
 * it by DriftRate.step every 500 ticks, turning back beyond 60 either way. Other files use this name
 * for statics of their own that are not joined here (poll, pitch, zoom); the yaw drift lives in
 * Camera3.yawOffset.
 */
final class CameraState {
	static int offset;
}
