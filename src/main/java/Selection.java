/**
 * The selection value of CommandNode's selection packet (SceneObjectLoader.tileCache). Nothing
 * reads it yet.
 */
final class Selection {
	static int current;
}
