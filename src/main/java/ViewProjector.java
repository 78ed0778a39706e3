/**
 * The world-to-screen projection of SpriteCache.drawViewport (WorldMarker.projector): the 3D game
 * view's camera (as Renderer2D.project takes it) with the yaw of the angles last given to
 * setRotation added to the view's own.
 */
final class ViewProjector {
	private int yaw;

	final void setRotation(ViewAngles angles) {
		yaw = angles.yaw;
	}

	/**
	 * Projects the fine point (x, z) at height y into out (x, y relative to the viewport's
	 * centre), or -1, -1 when it lies behind the camera.
	 */
	final void project(int x, int y, int z, int[] out) {
		Transform camera = StateManager.cachedModel.createCamera();
		camera.setTransform(ModelRenderer.cameraX, OptionsEntry.cameraY, StateManager.spare, GameTick.cameraPitch, TileProcessorValidator.cameraYaw + yaw & 0x3fff, QuadSource.cameraRoll);
		int[] point = new int[3];
		camera.transform(x, y, z, point);
		if (point[2] < 50) {
			out[0] = -1;
			out[1] = -1;
			return;
		}
		out[0] = point[0] * ModelFactory.viewportWidth / point[2];
		out[1] = point[1] * SceneCache.viewportHeight / point[2];
	}
}
