/**
 * RenderModel's handle on its index buffer: buffer is null until the faces are uploaded, and is
 * dropped again when the model changes; copies of a model may share the handle.
 */
final class BufferHandle {
	IndexBuffer buffer;
}
