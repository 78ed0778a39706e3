/**
 * A class of the program that is not in these files (client.java's ob): the count of loading
 * stage 120.
 */
final class SpriteGroups {
	/**
	 * How many of the sprite groups that NodeCache.loadArrays loads (the ids ResourceLinks.setSpriteGroups sets) the sprite
	 * archive has ready; LoadingTexts.spriteGroupCount gives their number. The dummy is not used.
	 */
	static final int countReady(Archive sprites, int dummy) {
		int[] ids = groups();
		int ready = 0;
		for (int id : ids) {
			if (sprites.isReady(-34, id)) {
				ready++;
			}
		}
		return ready;
	}

	/** The ids of the sprite groups NodeCache.loadArrays loads (ResourceLinks.setSpriteGroups sets them). */
	static final int[] groups() {
		return new int[] {SpriteGroupIds.spriteGroup, Dialog.spriteGroup, JobState.spriteGroup, SpriteGroupRefs.spriteGroup,
				MapTile.spriteGroup, ImageCache.spriteGroup, Terrain.spriteGroup, ByteStream.spriteGroup,
				WorldListState.sizeCount, MapRegionLoader2.purgeCallCount, ObjectDefinition.unusedCount2,
				SpriteGroupKeys.spriteGroup, LayerRenderer.frameCount, ResourceCache.spriteGroup, GameLoader.spriteGroup};
	}

	/** The statics reset of client.resetStatics; this class has no statics to clear. The code is not used. */
	static final void reset(byte code) {
	}
}
