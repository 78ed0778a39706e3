/**
 * A vertex normal of RenderModel's build: the sum of the unit normals (256 long) of the smooth
 * faces at a vertex and how many there are, or, for a flat face, that face's own normal
 * (VectorNormal in RenderModel, count unused).
 */
final class NormalAccumulator {
	int x;
	int y;
	int z;
	int count;
}
