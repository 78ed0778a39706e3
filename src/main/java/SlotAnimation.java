/**
 * One running animation of a mob's animation slots (Actor.spriteSlots, 12 of them): the
 * slot block of the update masks (WidgetLayer.updateSlots) starts, rewinds or clears it, and the
 * model builders (WidgetDefinition.getModel, PlayerAppearance.buildCombinedModel) apply its frame,
 * blended toward nextFrame by cycle.
 */
final class SlotAnimation {
	/**
	 * One of the toolkit-bound caches Panel.resetState makes anew after a toolkit release: the
	 * interface sprites of CachedTile.spriteCache, at size entries. The second argument is not used.
	 */
	static final void initCache(int size, int dummy) {
		CachedTile.spriteCache = new ObjectCache(size);
	}

	// animation sequence id (EntityDecoder.loadSprite)
	int animationId;
	int frame;
	// -1 when there is no frame to blend toward
	int nextFrame;
	// cycles spent in the current frame
	int cycle;
	// cycles to wait before the animation starts, from the update block
	int delay;
	// reset by replay mode 2 of a repeated start
	int tick;
}
