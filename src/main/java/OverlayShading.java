/**
 * The secondary colour an overlay floor is drawn with (TerrainTileBuilder: its own triangles and the
 * corners it shades on its neighbours).
 */
final class OverlayShading {

	/**
	 * The overlay's secondary colour (OverlayDefinition.init gives an overlay without one its
	 * colour). The toolkit draws it the same either way; the dummy is not used.
	 */
	static final int secondaryColor(int dummy, OverlayDefinition overlay, SceneContext context) {
		return overlay.secondaryColor;
	}
}
