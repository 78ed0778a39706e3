/**
 * One drawing slot of the software toolkit: the thread bound to it (PixelRenderer.clearLayer binds
 * the calling thread, resetSlot unbinds) and the triangle rasterizer that thread draws with.
 */
final class ThreadSlot {
	Runnable owner;
	TriangleRasterizer rasterizer;
	/**
	 * Per-vertex scratch of Landscape's tile drawing (screen x, screen y, fog amount); a tile mesh
	 * has far fewer vertices than this.
	 */
	int[] projectedX = new int[256];
	int[] projectedY = new int[256];
	int[] fogAmounts = new int[256];
	/**
	 * The thread's scratch matrix: PixelRenderer.getCurrentCamera hands it out, and the callers
	 * (loc, item icon and model placement) fill it before they draw or pick with it.
	 */
	SoftwareTransform transform = new SoftwareTransform();
	private PixelRenderer renderer;

	ThreadSlot(PixelRenderer renderer) {
		this.renderer = renderer;
		this.rasterizer = new TriangleRasterizer(renderer);
		if (renderer.pixels != null)
			refresh((byte) 112);
	}

	/**
	 * Binds the slot to owner (null frees it); PixelRenderer.findSlotFor matches owners by
	 * identity.
	 */
	final void bind(Runnable owner, byte check) {
		if (check != 73)
			return;
		this.owner = owner;
	}

	/**
	 * Sizes the rasterizer's row table to the renderer's current frame buffer; PixelRenderer calls
	 * this for every slot after it attaches a new buffer and then refills the rows.
	 */
	final void refresh(byte check) {
		if (check != 112)
			return;
		int rows = renderer.stride > 0 ? renderer.pixels.length / renderer.stride : 0;
		this.rasterizer.rowOffsets = new int[rows];
	}
}
