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

	/**
	 * Whether the screen point (x, y) hits one of the models this record's entity drew: a target
	 * the toolkit marked visible is hit when the point lies within its width of the segment from
	 * its start point to its end point (the model's lowest and highest point on the screen). The
	 * first argument is a dummy (ClientHelper.buildMenu passes -115); the toolkit is the one the
	 * targets were filled by.
	 */
	final boolean matchesAt(byte check, int x, SceneContext context, int y) {
		for (int i = 0; i < values.length; i++) {
			RenderTarget target = values[i];
			if (!target.visible) {
				continue;
			}
			long dx = target.endX - target.startX;
			long dy = target.endY - target.startY;
			long px = x - target.startX;
			long py = y - target.startY;
			long lengthSq = dx * dx + dy * dy;
			long along = px * dx + py * dy;
			long distX;
			long distY;
			if (lengthSq == 0L || along <= 0L) {
				distX = px;
				distY = py;
			} else if (along >= lengthSq) {
				distX = x - target.endX;
				distY = y - target.endY;
			} else {
				distX = px - dx * along / lengthSq;
				distY = py - dy * along / lengthSq;
			}
			if (distX * distX + distY * distY <= (long) target.width * (long) target.width) {
				return true;
			}
		}
		return false;
	}

	static int createCount;
}
