/**
 * Holds drawing indices in a GL element array buffer. The constructor and update record the index
 * type and its byte size from the context. draw then turns the start index j into a byte offset, j
 * times that size, for glDrawElements, which draws k indices.
 */
final class GlIndexBuffer extends GlBuffer implements IndexBuffer
{

    final void bind()
    {
        context.bindElementBuffer(this);
    }

    public final void draw(int i, int j, int k)
    {
        context.gl.glDrawElements(i, k, indexType, j * indexSize);
    }

    public final int getId()
    {
        return super.getBufferId();
    }

    public final void update(int i, byte data[], int j)
    {
        upload(data, j);
        indexType = i;
        indexSize = context.getTypeSize(indexType);
    }

    private int indexType;
    private int indexSize;

    GlIndexBuffer(RenderContext renderContext, int i, byte data[], int j, boolean flag)
    {
        // GL_ELEMENT_ARRAY_BUFFER
        super(renderContext, 0x8893, data, j, flag);
        indexType = i;
        indexSize = context.getTypeSize(indexType);
    }
}
