/**
 * General tile mesh of the flat terrain grid, built by Landscape.buildTileMesh: tile-local
 * vertices with colours and shades, and faces of three consecutive vertices each.
 */
final class Mesh {
	short vertexCount;
	short faceCount;
	short[] vertexX;
	short[] vertexY;
	short[] vertexZ;
	int[] vertexColor;
	/** Light map intensity per vertex; null without a light map. */
	short[] vertexLight;
	int[] vertexShade;
	int[] faceAlpha;
	int[] faceColor;
	short[] faceA;
	short[] faceB;
	short[] faceC;
	short[] faceTexture;
	short[] faceAltTexture;
	short[] faceTextureScale;
}
