/**
 * One area sound of the scene: a loc, an NPC or a player that plays a looping sound (soundId) and,
 * for locs, random sounds (randomSoundIds) every minDelay to maxDelay, heard within range of its
 * bounds (minX..maxX, minY..maxY in fine units, 128 a tile) on its plane. SceneHelper.queueEffect
 * builds them; ResampleRenderer.updateSounds starts, re-levels and stops their streams.
 * Loc emitters are listed in SceneSettings.sceneCache, NPC emitters in MapTile.queue, player
 * emitters in the table RenderCache.modelCache keyed by the player's index.
 */
final class SoundEmitter extends Node {
	int minX;
	int minY;
	int maxX;
	int maxY;
	int plane;
	/**
	 * The loc this emitter belongs to, or null.
	 */
	ObjectDefinition location;
	/**
	 * The NPC this emitter belongs to, or null.
	 */
	PlayerEntity npc;
	/**
	 * The player this emitter belongs to, or null.
	 */
	Player player;
	/**
	 * The looping sound, -1 for none.
	 */
	int soundId = -1;
	/**
	 * Sounds played one at a time at random, or null.
	 */
	int[] randomSoundIds;
	int volume;
	int range;
	int minDelay;
	int maxDelay;
	/**
	 * Cycles until the next random sound; counts down only while none plays.
	 */
	int randomDelay;
	/**
	 * Set when the owner's definition can change (morphing locs, transforming NPCs).
	 */
	boolean hasVariants;
	/**
	 * Movement state of an NPC or player owner the sound was chosen for (StateManager.renderObjects).
	 */
	int stateCode;
	SampleStream loopStream;
	SampleStream randomStream;

	/**
	 * Takes the sounds of the loc's current morph: its looping sound, random sounds, range,
	 * volume and delays. A morph of none leaves no sound. A changed looping sound stops the
	 * stream of the old one. The argument is not used.
	 */
	final void updateVariant(byte dummy) {
		int oldSoundId = this.soundId;
		ObjectDefinition morph = this.location.getMorphTarget(-1);
		if (morph != null) {
			this.soundId = morph.soundId;
			this.range = 128 * morph.soundRange;
			this.volume = morph.soundVolume;
			this.minDelay = morph.soundMinDelay;
			this.maxDelay = morph.soundMaxDelay;
			this.randomSoundIds = morph.soundIds;
		} else {
			this.soundId = -1;
			this.range = 0;
			this.volume = 0;
			this.minDelay = 0;
			this.maxDelay = 0;
			this.randomSoundIds = null;
		}
		if (oldSoundId != this.soundId && this.loopStream != null) {
			NodeCache.currentRef.remove(this.loopStream);
			this.loopStream = null;
		}
	}

	/**
	 * Removes the emitter of the loc location at tile x, y on plane, stopping its streams. The
	 * fourth argument is not used (SceneBuilder.dispatchAction passes y before x).
	 */
	static final void removeLocation(ObjectDefinition location, int plane, int y, int dummy, int x) {
		for (SoundEmitter emitter = (SoundEmitter) SceneSettings.sceneCache.advanceFirst((byte) 61); emitter != null; emitter = (SoundEmitter) SceneSettings.sceneCache.nextCursor(-108)) {
			if (emitter.plane == plane && emitter.minX == x * 128 && emitter.minY == y * 128 && emitter.location == location) {
				if (emitter.loopStream != null) {
					NodeCache.currentRef.remove(emitter.loopStream);
					emitter.loopStream = null;
				}
				if (emitter.randomStream != null) {
					NodeCache.currentRef.remove(emitter.randomStream);
					emitter.randomStream = null;
				}
				emitter.unlink((byte) -50);
				return;
			}
		}
	}

	/**
	 * Removes the emitter of npc, stopping its stream. The first argument is not used.
	 */
	static final void removeNpc(byte dummy, PlayerEntity npc) {
		for (SoundEmitter emitter = (SoundEmitter) MapTile.queue.advanceFirst((byte) 61); emitter != null; emitter = (SoundEmitter) MapTile.queue.nextCursor(-108)) {
			if (emitter.npc == npc) {
				if (emitter.loopStream != null) {
					NodeCache.currentRef.remove(emitter.loopStream);
					emitter.loopStream = null;
				}
				emitter.unlink((byte) -50);
				return;
			}
		}
	}
}
