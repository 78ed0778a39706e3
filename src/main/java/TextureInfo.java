/**
 * Metadata of one texture, read by ModelRenderer from the texture index: one attribute per pass
 * over every defined texture. The field names are the ones ModelRenderer gives them.
 * The first commit's ModelRenderer built these records as MapRegionLoader2 (tag he), whose file
 * still declares the same 17 fields: 14 under the names used here, and isBlocked, wallFlagged and
 * shadowed for isDisabled, hasUnderlay and isBlended, in an order no file shows. PixelRenderer and
 * TextureBuilder read wallFlagged and shadowed; the inverted read of isDisabled fits the readers
 * that call it hidden or disabled, which leaves hasUnderlay and isBlended for those two. They are
 * taken in the order both files list them: wallFlagged is hasUnderlay (PixelRenderer.isVisible)
 * and shadowed is isBlended (the small, 64-pixel texture: PixelRenderer, TextureBuilder,
 * TriangleRasterizer through needsAlpha).
 */
final class TextureInfo {
	/** Read as 0: the texture is not drawn (toolkits call it hidden or disabled). */
	boolean isDisabled;
	/** Opaque: faces with this texture need no sorting as transparent (RenderModel, which calls it opaque). */
	boolean hasBridge;
	boolean hasUnderlay;
	boolean isBlended;
	/** Brightness (RenderModel scales each channel by (256 + b) / 256); ModelTable, the second copy, reads it in this place as brightness. */
	byte tileFlagsC;
	/** Weight of the blend toward grey (RenderModel); ModelTable reads it in this place as blendMode. */
	byte tileFlagsR;
	/** Sort priority of faces with this texture after transparency (RenderModel's renderPriority). */
	byte tileFlagsT;
	/** Sort key below the priority (RenderModel's effectType). */
	byte tileFlagsW;
	/** A 16-bit HSL colour standing for the whole texture (toolkits call it averageColor). */
	short regionSeed;
	byte tileFlagsE;
	byte tileFlagsV;
	boolean isWalkable;
	/** Renders are flipped (rows become columns) when set. */
	boolean isBridgeEdge;
	byte tileFlagsZ;
	boolean hasDecoration;
	boolean isRoof;
	boolean hasOverlay;
}
