import java.awt.Component;

/**
 * A mouse wheel source. MouseWheelHandler is the one the program loads.
 */
abstract class MouseWheel {
	// The wheel on the canvas, or null where none loads (set in client.setUpGame).
	static MouseWheel instance;
	// Notches turned since the previous tick, read each tick in client.tick.
	static int rotation;

	abstract int consumeRotation(int check);

	abstract void attach(int check, Component component);

	abstract void detach(byte check, Component component);
}
