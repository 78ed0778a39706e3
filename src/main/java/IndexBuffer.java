/**
 * A buffer of triangle indices that the toolkit draws from (GlIndexBuffer is the OpenGL one, made by
 * RenderContext.createIndexBuffer). Its vertex twin is VertexData.
 */
interface IndexBuffer {
	// Draws count indices of the given primitive mode from the first index on.
	void draw(int mode, int first, int count);

	int getId();

	// Replaces the contents with size bytes of data holding indices of the given GL type.
	void update(int type, byte[] data, int size);
}
