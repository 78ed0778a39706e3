/**
 * Holds the first server port that client.java's b(0) chooses from modewhere (43594, or 40000 plus
 * the world), which the world-list fetch (LoginConnector.performLogin) connects to and from which
 * GameCamera.scrollCount, the port in use, starts. Other files also use statics of this class that
 * are not written yet.
 */
final class Options {

	static int serverAddress;

	/**
	 * When set, a component with a config mask or a container is never hidden (client.java's
	 * isHidden) and its alpha is capped at 127 when drawn (WidgetRenderer). client.java's uo.U.
	 * LayoutHelper.layoutWidget clamps such a component into its parent only when it is set.
	 */
	static boolean limitAlpha;

	/**
	 * Sprite group of the right-click menu's bottom border tile (InputHandler.drawOverlay loads it
	 * once the group is ready). Nothing writes it yet.
	 */
	static int menuGroup;

	/**
	 * The statics reset of client.resetStatics (client.java's uo.c). The statics traced to uo are numbers and
	 * flags, so there is nothing to drop. The code is not used.
	 */
	static final void clearStatics(byte code) {
	}

	/**
	 * Decodes the login reply body (LoginController: at the head of the first packet after a login,
	 * before MapLoader.loadRegions reads the region, and as the whole body of a reconnect reply):
	 * the local player, made anew in its slot PlayerList.localIndex and as SceneHelper.activeScene,
	 * on its plane and tile. The tile is taken against the scene base in use when it is read; the
	 * player updates move it from there. The first argument is not used (123, 103).
	 */
	static final void decode(int dummy, PacketBuffer buffer) {
		// This project's own layout: 30 bits, plane << 28 | x << 14 | y, x and y absolute tiles.
		buffer.beginBits(255);
		int packed = buffer.readBits(30, false);
		buffer.endBits(-17701);
		int plane = packed >> 28;
		int x = packed >> 14 & 0x3fff;
		int y = packed & 0x3fff;
		Player player = new Player();
		player.index = PlayerList.localIndex;
		player.plane = (byte) plane;
		PlayerList.players[PlayerList.localIndex] = player;
		PlayerList.positions[PlayerList.localIndex] = (plane << 28) + (x >> 6 << 14) + (y >> 6);
		SceneHelper.activeScene = player;
		HeightLayer.plane = plane;
		player.teleportTo(-22006, y - MapBuilder.baseY, x - StaticObject.stateCount);
	}
}
