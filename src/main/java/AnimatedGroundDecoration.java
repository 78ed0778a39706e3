/**
 * A ground decoration loc (loc type 22) that is animated or may change, as
 * SceneLocLoader.placeLocation places it: like the animated wall (AnimatedWall) it keeps a
 * PathWalker, which resolves the model for the current frame and morph, lays its shadow and runs
 * its particles. The static form is SceneEntity.
 */
final class AnimatedGroundDecoration extends Dialog implements Renderable {
	PathWalker operations;
	// clickable: buildFrame returns a pick record
	private boolean pickable;

	AnimatedGroundDecoration(SceneContext scene, ObjectDefinition def, int rotation, int plane, int level, int x, int y, int z, boolean update, int animationId) {
		super(x, y, z, def.isStatic, def.ignoreColor);
		this.operations = new PathWalker(scene, def, 22, rotation, plane, level, x, z, update, animationId);
		this.pickable = def.interactionFlag != 0 && !update;
	}

	final PendingValue buildFrame(SceneContext scene, int dummy) {
		return drawAnimated(operations, scene, x, y, z, x, z, pickable);
	}

	final void render(SceneContext scene, int dummy) {
		renderAnimated(operations, scene, x, z);
	}

	final boolean handleEvent(int pointX, int pointY, SceneContext scene, int dummy) {
		return hitsAnimated(operations, pointX, pointY, scene, x, y, z);
	}

	public final void flushModel(byte dummy, SceneContext scene) {
		operations.updateRoute(scene, (byte) 84);
	}

	public final void prepareModel(SceneContext scene, int dummy) {
		operations.releaseResources(true, scene);
	}

	public final ToolkitModel getModel(SceneContext scene, int flags, byte dummy) {
		return operations.resolveLocation(0, false, false, scene, 115, flags, 0);
	}

	public final boolean hasPendingUpdate(int dummy) {
		return operations.isAllowed(-27318);
	}

	public final int getId(boolean dummy) {
		return operations.locKey;
	}

	public final int getType(int dummy) {
		return operations.clientIndex;
	}

	public final int getRotation(byte dummy) {
		return operations.sizeBoost;
	}

	public final void reset(int dummy) {
	}

	/**
	 * An animated model is never merged with its neighbours.
	 */
	final boolean checkReady(boolean dummy) {
		return false;
	}

	final void handleChild(boolean flag, int mode, InputHandler other, int offsetX, int offsetY, int offsetZ, SceneContext scene) {
		throw new IllegalStateException();
	}

	final void processTick(byte dummy) {
		throw new IllegalStateException();
	}
}
