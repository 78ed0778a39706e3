/**
 * One animation frame: the transform slots of its base (holder) that it sets, in ascending slot
 * order, with their x, y and z values (coordA, coordB, coordD). coordC names the origin slot to
 * apply before a slot, or -1; flags bits 1 and 2 stop tweening into or out of a slot.
 */
final class FaceGroup {
	CacheHolder holder;
	int count;
	short[] indices;
	short[] coordA;
	short[] coordB;
	short[] coordC;
	short[] coordD;
	byte[] flags;
	boolean modifiesAlpha = false;
	boolean modifiesColors = false;
}
