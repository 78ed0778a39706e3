/**
 * The locs of one base-level world-map tile that holds more than one, kept in MapRegion's loc
 * cache under the key x << 16 | z: loc ids and their shape bytes, index for index.
 */
final class LocGroup extends Node {
	short[] ids;
	byte[] shapes;

	LocGroup(short[] ids, byte[] shapes) {
		this.ids = ids;
		this.shapes = shapes;
	}
}
