/**
 * General tile mesh of the textured terrain grid, built by Landscape.buildTexturedMesh: world
 * vertices with shades, and the visible faces with their colours and textures.
 */
final class TexturedMesh {
	short vertexCount;
	short faceCount;
	int[] vertexX;
	int[] vertexY;
	int[] vertexZ;
	short[] vertexShade;
	int[] faceColor;
	int[] faceTexture;
	short[] faceA;
	short[] faceB;
	short[] faceC;
	short[] faceAltTexture;
	short[] faceTextureScale;
}
