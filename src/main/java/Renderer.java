/**
 * Stand-in for an interactive loc while a timed loc change (SceneBuilder, run by
 * TerrainDecorator.processChanges) covers it: it takes the loc's tiles, draws nothing and keeps
 * the loc it hides in entity, which TerrainDecorator.processChanges puts back when the change
 * ends and SceneBuilder.resolveComponent asks for its model. The counterpart of Panel (walls),
 * TerrainRenderer (wall decorations) and GroundDecorationPlaceholder (ground decorations); like them it has no
 * model, id, shape or rotation of its own.
 */
final class Renderer extends GroundItem implements Renderable {
	GroundItem entity;

	Renderer(int type, int rotation, int level, int x, int y, int z, int minX, int maxX, int minY, int maxY, GroundItem entity) {
		super(level, x, y, z, minX, maxX, minY, maxY, false, (byte) 0);
		this.entity = entity;
	}

	public final void reset(int i) {
	}

	public final void flushModel(byte b, SceneContext context) {
	}

	// Nothing to build, as for Panel.
	public final boolean hasPendingUpdate(int i) {
		return false;
	}

	public final void prepareModel(SceneContext context, int i) {
	}

	public final int getId(boolean bool) {
		return 0;
	}

	public final int getRotation(byte b) {
		return 0;
	}

	// No model: the hidden loc's is asked for through entity.
	public final ToolkitModel getModel(SceneContext context, int i, byte b) {
		return null;
	}

	public final int getType(int i) {
		return 0;
	}

	final void render(SceneContext context, int i) {
	}

	final boolean handleEvent(int i, int j, SceneContext context, int k) {
		return false;
	}

	final PendingValue buildFrame(SceneContext context, int i) {
		return null;
	}

	final boolean checkReady(boolean bool) {
		return false;
	}

	final void handleChild(boolean bool, int i, InputHandler child, int j, int k, int l, SceneContext context) {
	}

	final void processTick(byte i) {
	}

	/** Frames of one sprite group, as NodeCache.loadArrays loads them at loading stage 120; no file reads them yet. */
	static Bitmap[] loadedSprites;
	/**
	 * The appearance slot (of PlayerAppearance's 12) that a body part of each part slot goes into
	 * (PlayerAppearance.setVertexColor); no file gives the table, so each part slot is its own
	 * appearance slot.
	 */
	static int[] slotMap = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
}
