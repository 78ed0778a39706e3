/**
 * Metadata of one texture, read by ModelRenderer from the texture index: one attribute per pass
 * over every defined texture. The field names are the ones ModelRenderer gives them.
 */
final class TextureInfo {
	/** Read as 0: the texture is not drawn (toolkits call it hidden or disabled). */
	boolean isDisabled;
	boolean hasBridge;
	boolean hasUnderlay;
	boolean isBlended;
	byte tileFlagsC;
	byte tileFlagsR;
	byte tileFlagsT;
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
