/** The projector SpriteCache.drawViewport places points with. */
final class WorldMarker {
	static ViewProjector projector = new ViewProjector();
}
