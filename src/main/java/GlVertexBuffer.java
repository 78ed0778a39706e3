/**
 * A GL_ARRAY_BUFFER (34962) of interleaved vertices, the twin of GlIndexBuffer.
 */
final class GlVertexBuffer extends GlBuffer implements VertexData {
	/**
	 * Byte distance from one interleaved vertex to the next, which getStride reports and each
	 * upload replaces.
	 */
	private int stride;

	final void bind() {
		context.bindArrayBuffer(this);
	}

	public final int getId() {
		return super.getBufferId();
	}

	public final int getStride() {
		return stride;
	}

	/**
	 * Uploads the new bytes first, then records their stride, so getStride describes the data last
	 * uploaded.
	 */
	public final void upload(int stride, byte[] data, int size) {
		upload(data, size);
		this.stride = stride;
	}

	GlVertexBuffer(RenderContext context, int stride, byte[] data, int size, boolean dynamic) {
		super(context, 34962, data, size, dynamic);
		this.stride = stride;
	}
}
