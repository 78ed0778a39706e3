/**
 * The sky of the current map square: what ModelCache2.buildSceneModel makes from a sky config
 * (ConfigReader: defaultValue, the CelestialBody parts, mode) and the four values the region decode
 * returns beside it (SubInterface). ModelRenderer.lastState holds the current one; GameThread resets
 * it when the toolkit changes, which drops the images the bodies rendered with the old toolkit.
 */
final class SceneModel {
	int defaultValue;
	CelestialBody[] bodies;
	int mode;
	int kind;
	int width;
	int height;

	SceneModel(int defaultValue, CelestialBody[] bodies, int mode, int kind, int width, int height) {
		this.defaultValue = defaultValue;
		this.bodies = bodies;
		this.mode = mode;
		this.kind = kind;
		this.width = width;
		this.height = height;
	}

	final void reset(int dummy) {
		if (bodies != null) {
			for (int index = 0; index < bodies.length; index++) {
				bodies[index].clearImage();
			}
		}
	}

	/**
	 * Gets the sky's bodies ready to be drawn into the game view or the minimap (client.java's a,
	 * from client.processWidgets for those components): each body makes its image with the
	 * toolkit, lit by the first body, the sun; one that can't yet tries again next frame. The
	 * dummy and the view's height are not used.
	 */
	final void prepare(int dummy, int viewHeight, SceneContext ctx) {
		if (bodies == null) {
			return;
		}
		for (int index = 0; index < bodies.length; index++) {
			bodies[index].prepare(ctx, bodies[0]);
		}
	}
}
