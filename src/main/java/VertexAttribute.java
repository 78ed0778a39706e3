/**
 * One vertex attribute read from a vertex buffer: size components of a GL type (GL_FLOAT 5126,
 * GL_UNSIGNED_BYTE 5121) at offset bytes into each vertex. RenderContext.bindVertexArrays points
 * the position, normal, colour and texture-coordinate arrays at these. A null buffer means the
 * attribute has no data yet.
 */
final class VertexAttribute {
	VertexData buffer;
	int type;
	int size;
	int offset;

	VertexAttribute(RenderContext context, VertexData buffer, int type, int size, int offset) {
		this.buffer = buffer;
		this.type = type;
		this.size = size;
		this.offset = offset;
	}
}
