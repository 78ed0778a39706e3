import java.awt.Component;

/**
 * A mouse wheel source. MouseWheelHandler is the one the program loads.
 */
abstract class MouseWheel {
	abstract int consumeRotation(int check);

	abstract void attach(int check, Component component);

	abstract void detach(byte check, Component component);
}
