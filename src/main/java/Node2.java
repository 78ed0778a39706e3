/**
 * A particle effector definition (group 1 of the archive ModelLoader2 calls Archives.definitions, not placed yet; loaded and cached
 * by ModelLoader2.loadDefinition, type 2 ones also listed in LongIndexSorter.nodes). Particle.advance
 * reads its fields. Its decode is not written: the byte layout is in no file, so every field but
 * id keeps its default until it is.
 */
final class Node2 {

	int id;
	int type;
	int kind;
	long rangeSquared;
	int dirX;
	int dirY;
	int dirZ;
	int strength;
	int threshold;
	int falloffType;
	int falloffRate;
	int shape;
	int target;
}
