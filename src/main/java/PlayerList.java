/**
 * The player table: one slot per player index (2048), and how many of them the last player
 * update listed. The listed indices themselves are LoadingScreen.fillBuffer.
 */
final class PlayerList {
	/** A loc's models made ready (RenderHelper.dispatchEvent). */
	static StoredMessage settingPacket = new StoredMessage(13, 3);
	static Player[] players = new Player[2048];
	static int count = 0;
	// The "Pl:" count of WidgetRenderer's debug overlay, zeroed with the other three by
	// SharedState.setCurrentIndex after each display. No file counts it up.
	static int visibleCount;
	// Packed position of each player index outside the local list: plane in bits 28-29, region x
	// in bits 14-21 and region y in bits 0-7 (HuffmanCodec.decodeEntity, TerrainRenderer).
	static int[] positions = new int[2048];
	// The local player's own index in the table (RegionBase.localIndex in RenderHelper, PlayerSlot,
	// PlayerIndex in other files); RenderHelper and CommandNode resolve it to SceneHelper.activeScene.
	static int localIndex = -1;

	/**
	 * The statics reset of client.resetStatics (client.java's kc.a): drops the player table (kc.g). The code is not used.
	 */
	static final void clearPlayers(int code) {
		players = null;
	}
}
