/**
 * Holds call counters that ParamTable.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class ModelFactory {
	// The width of the 3D game view on the canvas (ClientHelper.buildMenu casts its menu ray through
	// it); the game-view draw, in no file, sets it; 0 until then.
	static int viewportWidth;
	// The pointer moves of the mouse (TextInputHandler records with button -1) that client.java queues each
	// tick (its rs.s) and GameTick reports and unlinks.
	static NodeQueue entries = new NodeQueue();
	static int clearCounter;
	static int emitCounter;
	static int initCounter;
	static int tickCounter;
	static int updateCounter;

	/**
	 * The skybox of the scene settings (SceneSettings' water model) from its six texture faces, as
	 * the toolkit in use makes it (StateManager.cachedModel.createEffect; null on the software
	 * one). The dummy is accepted as the caller passes it.
	 */
	static final ClanMessages create(int face0, int face1, byte dummy, int face2, int face3, int face4, int face5) {
		return StateManager.cachedModel.createEffect(face0, face1, face2, face3, face4, face5);
	}
}
