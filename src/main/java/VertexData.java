/**
 * A buffer of interleaved vertices, stride bytes each (GlVertexBuffer is the OpenGL one, made by
 * RenderContext.createVertexBuffer). Its attributes are read through VertexAttribute pointers into it.
 */
interface VertexData {
	int getId();

	int getStride();

	// Replaces the contents with size bytes of data, stride bytes a vertex.
	void upload(int stride, byte[] data, int size);
}
