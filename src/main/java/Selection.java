/**
 * The selection value of CommandNode's selection packet (SceneObjectLoader.selectionPacket). Nothing
 * reads it yet.
 */
final class Selection {
	static int current;
}
