/*
 * Wraps one OpenGL buffer object created through the ARB buffer calls. Each constructor generates
 * a name, binds it through the subclass's bind, allocates size bytes (filled or not) with a usage
 * hint picked by dynamic, and adds that size to context.bufferMemory. finalize hands the name and
 * size back through releaseBuffer.
 */
import jaggl.opengl;

import java.nio.ByteBuffer;

abstract class GlBuffer {
	RenderContext context;
	private int target;
	private int bufferId;

	int getBufferId() {
		return bufferId;
	}

	abstract void bind();

	/**
	 * Grows the store with glBufferDataARB when newSize exceeds size, adding the difference to
	 * bufferMemory. Otherwise it rewrites the first newSize bytes in place, and size keeps the
	 * larger value.
	 */
	final void upload(byte[] data, int newSize) {
		bind();
		if (newSize > size) {
			context.gl.glBufferDataARB(target, newSize, ByteBuffer.wrap(data, 0, newSize), dynamic ? 35040 : 35044);
			context.bufferMemory += newSize - size;
			size = newSize;
		}
		else {
			context.gl.glBufferSubDataARB(target, 0, newSize, ByteBuffer.wrap(data, 0, newSize));
		}
	}

	protected final void finalize() throws Throwable {
		context.releaseBuffer(bufferId, size);
		super.finalize();
	}

	private static int[] idBuffer = new int[1];
	private boolean dynamic;
	private int size;

	GlBuffer(RenderContext context, int target, byte[] data, int size, boolean dynamic) {
		this.context = context;
		this.target = target;
		this.size = size;
		this.dynamic = dynamic;
		opengl gl = context.gl;
		gl.glGenBuffersARB(1, idBuffer, 0);
		bufferId = idBuffer[0];
		bind();
		// A null data array allocates size bytes without filling them.
		gl.glBufferDataARB(target, this.size, data != null ? ByteBuffer.wrap(data, 0, this.size) : null, this.dynamic ? 35040 : 35044);
		this.context.bufferMemory += this.size;
	}

	GlBuffer(RenderContext context, int target, ByteBuffer data, boolean dynamic) {
		this.context = context;
		this.target = target;
		this.size = data.limit();
		this.dynamic = dynamic;
		opengl opengl = context.gl;
		opengl.glGenBuffersARB(1, idBuffer, 0);
		bufferId = idBuffer[0];
		bind();
		opengl.glBufferDataARB(target, this.size, data, this.dynamic ? 35040 : 35044);
		this.context.bufferMemory += this.size;
	}
}
