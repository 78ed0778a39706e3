/**
 * Pairs a source rectangle on one plane, bounded by sourceMin and sourceMax X and Y, with a
 * destination origin minX, minY, and maps points between the two. fillBounds turns a destination
 * point into plane and source coordinates, and toScreenCoords turns a source point into
 * destination coordinates. matchesRegion and isInside test a source point, while containsPoint
 * tests a destination point. The static fields hold shared caches that reset clears.
 */
final class RectangleBounds extends Node {
	RectangleBounds(int plane, int sourceMinX, int sourceMinY, int sourceMaxX, int sourceMaxY, int minX, int minY, int width, int height) {
		try {
			this.sourceMinY = sourceMinY;
			this.width = width;
			this.minY = minY;
			this.sourceMaxX = sourceMaxX;
			this.sourceMinX = sourceMinX;
			this.plane = plane;
			this.height = height;
			this.minX = minX;
			this.sourceMaxY = sourceMaxY;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, ("du.<init>(" + plane + ',' + sourceMinX + ',' + sourceMinY + ',' + sourceMaxX + ',' + sourceMaxY + ',' + minX + ',' + minY + ',' + width + ',' + height + ')'));
		}
	}

	final void fillBounds(byte code, int[] bounds, int offsetX, int offsetY) {
		try {
			bounds[0] = plane;
			// A point p maps to p - min + sourceMin, with the third argument going to bounds[2]
			// and the fourth to bounds[1]. With minX 10, sourceMinX 50 and a fourth argument of
			// 12, bounds[1] becomes 52.
			bounds[2] = offsetX + -minY + sourceMinY;
			bounds[1] = -minX + sourceMinX + offsetY;
			if (code < 53)
				return;
			transformCount++;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "du.E(" + code + ',' + (bounds != null ? "{...}" : "null") + ',' + offsetX + ',' + offsetY + ')');
		}
	}

	final boolean matchesRegion(byte code, int id, int regionId, int value) {
		try {
			hitCount++;
			// Codes up to 118 always report no match.
			if (code <= 118)
				return false;
			// The plane must equal value and both coordinates must lie inside the source bounds,
			// ends included; ~a > ~b means a < b.
			if (plane != value || ~id > ~sourceMinX || ~id < ~sourceMaxX || ~regionId > ~sourceMinY || ~regionId < ~sourceMaxY)
				return false;
			return true;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, ("du.D(" + code + ',' + id + ',' + regionId + ',' + value + ')'));
		}
	}

	public static void reset(int tag) {
		try {
			spriteCache = null;
			tiles = null;
			fontCache = null;
			// Tag 1 keeps the active flag as it is.
			if (tag == 1)
				return;
			active = false;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "du.F(" + tag + ')');
		}
	}

	final boolean isInside(int tag, int y, int x) {
		try {
			containsCount++;
			if (tag != 48)
				minY = -119;
			// The same inclusive test without the plane; ~x <= ~sourceMinX means x >= sourceMinX.
			if (~x <= ~sourceMinX && ~sourceMaxX <= ~x && y >= sourceMinY && ~sourceMaxY <= ~y)
				return true;
			return false;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "du.C(" + tag + ',' + y + ',' + x + ')');
		}
	}

	final boolean containsPoint(int x, byte scale, int z) {
		try {
			// (16 - scale) / 61 is 0 for scales from -44 to 76, and the remainder then throws
			// ArithmeticException, so only scales up to -45 or from 77 get past this line.
			int remainder = -15 % ((16 - scale) / 61);
			checkCount++;
			// Here width and height act as inclusive upper limits, not as sizes.
			if (~minX >= ~x && x <= width && ~minY >= ~z && z <= height)
				return true;
			return false;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "du.B(" + x + ',' + scale + ',' + z + ')');
		}
	}

	final void toScreenCoords(int x, int y, int[] bounds, int tag) {
		try {
			// The inverse of fillBounds: with sourceMinX 50 and minX 10, source x 52 becomes 12.
			// bounds[0] is set to 0, not to the plane.
			bounds[1] = x + (minX + -sourceMinX);
			bounds[2] = y - -minY - sourceMinY;
			if (tag != -916)
				sourceMinX = 85;
			bounds[0] = 0;
			copyCount++;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "du.A(" + x + ',' + y + ',' + (bounds != null ? "{...}" : "null") + ',' + tag + ')');
		}
	}

	int width;
	int height;
	private int sourceMinY;
	private int plane;
	private int sourceMaxY;
	private int sourceMaxX;
	private int sourceMinX;
	int minX;
	int minY;
	static int sceneCount = 0;
	static int hitCount = 0;
	static int copyCount = 0;
	static int containsCount = 0;
	static Archive spriteCache;
	static Tile[] tiles;
	static int checkCount = 0;
	static volatile boolean active = true;
	static int transformCount = 0;
	static LayoutHelper fontCache;

	static {
		new LocalizedText(null, "die k\u00FCrzlich gesprochen oder gehandelt haben.", null, null);
		fontCache = new LayoutHelper(48, 11);
	}
}
