/**
 * Base of the scene entities that cover a rectangle of tiles: interactive locs, mobs and
 * projectiles. x, y and z are the fine position (y is the height); minX..maxX and minY..maxY is
 * the tile rectangle the entity is stored on.
 */
abstract class GroundItem extends InputHandler {
	/**
	 * The reset ImageCache.renderScene runs before each frame, for a part of the program that is
	 * not in these files: no file gives that part a static, so it has nothing to clear.
	 */
	static final void reset() {
	}

	byte plane;
	int x;
	int y;
	int z;
	short minX;
	short maxX;
	short minY;
	short maxY;
	boolean interactive;
	byte config;

	GroundItem(int plane, int x, int y, int z, int minX, int maxX, int minY, int maxY, boolean interactive, byte config) {
		this.plane = (byte) plane;
		this.x = x;
		this.y = y;
		this.z = z;
		this.minX = (short) minX;
		this.maxX = (short) maxX;
		this.minY = (short) minY;
		this.maxY = (short) maxY;
		this.interactive = interactive;
		this.config = config;
	}

	/**
	 * The top of the entity's model as it was last drawn, which ParamTable.setTileLocation
	 * takes for lifting a ground-item pile onto it. The entities that record it (Projectile,
	 * SpriteSequence, SceneView, StaticObject) override this; -32768, the value they hold before
	 * their first draw and the one setTileLocation skips, stands for an entity that records none.
	 */
	int getLevel(boolean dummy) {
		return -32768;
	}

	/**
	 * Sets the tile rectangle from the fine position: the mobs' and the projectiles' P method
	 * (Actor.updateBounds, Projectile.updateBounds; callers pass 28155), run by
	 * TileUtil.addObject for each entity it places. The other entities keep the rectangle they
	 * were placed with.
	 */
	void updateBounds(int dummy) {
	}
}
