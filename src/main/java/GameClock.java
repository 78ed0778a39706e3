/**
 * The client's loop counter: client.java advances cycle once per logic tick (before the update
 * server and the game state run). Timers everywhere (spot animations, hit marks, projectiles,
 * forced moves, flashing arrows) compare against it.
 */
final class GameClock {
	static int cycle;
}
