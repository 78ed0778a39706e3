/**
 * Holder of one of the model-level setters SceneView.applyOptions runs: the player models take
 * the new lighting level (ClanMessages.stateFlag, which PlayerAppearance builds them with) and the
 * cached ones (PlayerEntity.modelCache, ModelCache3.cache) are dropped so they are built again.
 * The flag is not used.
 */
final class FillDraw {
	static final void applyFlags(int level, boolean dummy) {
		ClanMessages.stateFlag = level;
		synchronized (PlayerEntity.modelCache) {
			PlayerEntity.modelCache.clearAll(-22032);
		}
		synchronized (ModelCache3.cache) {
			ModelCache3.cache.clearAll(-22032);
		}
	}
}
