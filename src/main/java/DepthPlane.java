/**
 * The depth of a scene point in the camera's frame as a linear function of its position: depth is
 * c * x + b * y + d * z + a. RenderContext.setCamera takes it from the camera's third row;
 * WorldRenderer sorts billboards by it.
 */
final class DepthPlane {
	float a;
	float b;
	float c;
	float d;
}
