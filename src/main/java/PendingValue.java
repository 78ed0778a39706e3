/**
 * The pick record an entity's buildFrame (draw(toolkit, 7)) returns: one render target per model
 * it drew, filled by the toolkit while drawing, and the entity with the plane and tile it stands
 * on, so that the right-click menu (ClientHelper.buildMenu) can offer the entity's options when
 * the cursor hits one of its models. Widget.clearEntries marks the targets unused and drops the
 * entity when the record is given back.
 */
final class PendingValue extends Node {
	RenderTarget[] values;
	InputHandler entity;
	int plane;
	int tileX;
	int tileY;

	PendingValue(int count) {
		values = new RenderTarget[count];
		for (int i = 0; i < count; i++)
			values[i] = new RenderTarget();
	}

	/**
	 * A record with one target for each of count models. The first argument is a dummy that
	 * callers pass as they like.
	 */
	static final PendingValue create(int check, int count) {
		createCount++;
		return new PendingValue(count);
	}

	static int createCount;
}
