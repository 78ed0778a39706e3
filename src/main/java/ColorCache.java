/**
 * RenderModel's merged copies of its corner normals (faceColorR, faceColorG, faceColorB) and
 * corner flags: merge writes the normals it exchanges with another model into these copies, and
 * the model's own arrays stay unmerged.
 */
final class ColorCache {
	short[] savedR;
	short[] savedG;
	short[] savedB;
	byte[] savedFlags;
}
