/*
 * Wraps a direct ByteBuffer for a RenderContext, copying bytes in and flipping it so reads cover
 * exactly the copied size.
 */
import java.nio.ByteBuffer;

class ByteBufferHolder {

	RenderContext source;
	ByteBuffer buffer;

	final void fill(byte[] data, int size) {
		// Reallocates only when capacity is below size.
		if (buffer == null || buffer.capacity() < size) {
			buffer = ByteBuffer.allocateDirect(size);
		} else {
			buffer.clear();
		}
		buffer.put(data, 0, size);
		buffer.flip();
	}

	ByteBufferHolder(RenderContext context, byte data[], int size) {
		this.source = context;
		this.buffer = ByteBuffer.allocateDirect(size);
		if (data != null) {
			this.buffer.put(data, 0, size);
		}
		this.buffer.flip();
	}

	ByteBufferHolder(RenderContext context, ByteBuffer buffer) {
		this.source = context;
		this.buffer = buffer;
	}

}
