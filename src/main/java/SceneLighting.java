/**
 * The scene lighting step that SpriteSequence.shadeTiles runs after a full scene build while
 * SceneFlags.ready is set.
 */
final class SceneLighting {
	/**
	 * The toolkit in use takes the scene's current light, brightness and sky box
	 * (LoginConnector.updateAudio, the step CollisionCheck.check runs each tick).
	 */
	static final void apply() {
		LoginConnector.updateAudio(true);
	}
}
