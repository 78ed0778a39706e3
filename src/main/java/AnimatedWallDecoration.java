/**
 * A wall decoration loc (loc types 4 to 8) that is animated or may change, as
 * SceneLocLoader.placeLocation places it: like the animated wall (AnimatedWall) it keeps a
 * PathWalker, which resolves the model for the current frame and morph, lays its shadow and runs
 * its particles. It is drawn moved by offsetX/offsetZ from its tile position, as its static form
 * WidgetLayer is.
 */
final class AnimatedWallDecoration extends SceneObject implements Renderable {
	PathWalker operations;
	// clickable: buildFrame returns a pick record
	private boolean pickable;

	AnimatedWallDecoration(SceneContext scene, ObjectDefinition def, int locType, int rotation, int plane, int level, int x, int y, int z, boolean update, int sideRotation, int offsetX, int offsetZ, int animationId) {
		super(x, y, z, sideRotation, offsetX, offsetZ, Flags.pack(locType, rotation, -20999));
		this.operations = new PathWalker(scene, def, locType, rotation, plane, level, x, z, update, animationId);
		this.pickable = def.interactionFlag != 0 && !update;
	}

	final PendingValue buildFrame(SceneContext scene, int dummy) {
		return drawAnimated(operations, scene, x, y, z, x + offsetX, z + offsetZ, pickable);
	}

	final void render(SceneContext scene, int dummy) {
		renderAnimated(operations, scene, x, z);
	}

	/**
	 * The hit test uses the tile position without the offsets, as WidgetLayer's does.
	 */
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
}
