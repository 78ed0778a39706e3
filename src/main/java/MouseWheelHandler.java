/*
 * Sums wheel clicks from AWT events on the component it is attached to until a poller takes them;
 * the listener and the read are synchronized, so an event never lands between a read and its
 * reset.
 */
import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class MouseWheelHandler extends MouseWheel implements MouseWheelListener {

	private int wheelRotation = 0;

	public final synchronized void mouseWheelMoved(MouseWheelEvent event) {
		try {
			this.wheelRotation += event.getWheelRotation();
		} catch (RuntimeException e) {
			throw e;
		}
	}

	/**
	 * Returns the clicks summed since the last call and leaves the total at 0.
	 */
	final synchronized int consumeRotation(int check) {
		int rotation;
		try {
			rotation = this.wheelRotation;
			if (check != 8) {
				this.wheelRotation = 105;
			}

			this.wheelRotation = 0;
		} catch (RuntimeException e) {
			throw e;
		}

		return rotation;
	}

	final void attach(int check, Component component) {
		try {
			component.addMouseWheelListener(this);
			if (check != 3) {
				this.wheelRotation = -83;
			}

		} catch (RuntimeException e) {
			throw e;
		}
	}

	final void detach(byte check, Component component) {
		try {
			component.removeMouseWheelListener(this);
			if (check != -62) {
				this.wheelRotation = -66;
			}

		} catch (RuntimeException e) {
			throw e;
		}
	}

}
