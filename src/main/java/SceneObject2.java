/**
 * Holder of targetX under the name its caller uses: the x that Pathfinder.matchesState compares
 * with a component's base x (a match starts Mixer.delay's 250-tick countdown). No file sets it
 * yet, so it stays 0.
 */
final class SceneObject2 {
	static int targetX;
}
