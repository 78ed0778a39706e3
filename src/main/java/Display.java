/**
 * Holder of the incoming packet types and region-update packet types that callers name under Display. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Display {
	/** A component's model, by a 16-bit component id (CommandNode.processAction). */
	static ClientActions modelPacket = new ClientActions(25, 4);

	/** A ground item removed (RenderHelper.dispatchEvent). */
	static StoredMessage itemRemovePacket = new StoredMessage(14, 3);

	/**
	 * The second value of the map-marker packet (MixerPackets.mapMarkerPacket); the first is
	 * AnimatedWall.markerX, the third MarkerState.markerType. Nothing reads it yet.
	 */
	static int markerY;

	/**
	 * Marks every loaded component of the open root interface for redraw (CommandNode's refresh
	 * packet, NoticePackets.refreshPacket). The dummy is not used.
	 */
	static final void refresh(byte dummy) {
		if (BaseScene.layerIndex == -1 || Widgets.groups[BaseScene.layerIndex] == null) {
			return;
		}
		CachedTile[] components = Widgets.groups[BaseScene.layerIndex];
		for (int i = 0; i < components.length; i++) {
			if (components[i] != null) {
				AudioResampler.markEntityDirty(components[i], 125);
			}
		}
	}

	/**
	 * After RenderHelper.drawScene draws the click cross over the scene: every flip rectangle in
	 * use (BaseScene.rectCount of them) is marked to be copied to the screen again
	 * (BaseScene.flipFlags). The dummy is not used.
	 */
	static final void updateDisplayMode(int dummy) {
		for (int i = 0; i < BaseScene.rectCount; i++) {
			BaseScene.flipFlags[i] = true;
		}
	}

	/**
	 * The end of the planes EntityUpdater.refreshTiles handed to the scene pass
	 * (CacheEntry.renderer): whether all of them are drawn. With poll set it only asks, and a pass
	 * whose worker draws them (TaskSource) may still be at it; without, it waits for them.
	 */
	static final boolean swap(boolean poll) {
		if (poll && CacheEntry.renderer instanceof TaskSource) {
			return false;
		}
		CacheEntry.renderer.draw(true);
		return true;
	}
}
