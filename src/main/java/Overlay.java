/**
 * The test of the menu opcodes that act on a loc: the five loc actions (ClientHelper.buildMenu's
 * 45, 48, 4, 3 and 1010), the spell or item used on a loc (2) and its Examine (1002). Their entry's
 * identifier holds the loc key (MapTileProcessor.placeObject unpacks it, the loc id in its high
 * word), or for 1002 the loc id itself. The menu drawing and sizing (InputHandler, SceneSettings)
 * and the tooltip (TextureGenerator) ask it before they load the loc's definition.
 */
final class Overlay {
	/**
	 * The second argument is a dummy that callers pass as they like.
	 */
	static final boolean isObjectAction(int code, int dummy) {
		return code == 45 || code == 48 || code == 4 || code == 3 || code == 1010 || code == 2 || code == 1002;
	}
}
