/**
 * The scene draw pass of the detail level above 1 (ImageCache.renderScene): the planes that
 * drawPlane is given are drawn by a GameThread worker that the pass starts for each frame, bound
 * to drawing slot 0 while it draws; draw(true) waits for it and binds the calling thread to the
 * slot again. ParamTable.resetState zeroes the call counters.
 */
class TaskSource extends ScenePass {
	// call counters, zeroed by ParamTable.resetState
	static int bindCounter;
	static int encodeCounter;
	static int extractCounter;
	static int growCounter;
	static int openCounter;
	static int parseCounter;
	static int queryCounter;
	static int readCounter;
	static int sendCounter;
	static int tickCounter;
	static int updateCounter;
	static int yieldCounter;
	static int zoomCounter;

	/** The planes not drawn yet: plane number, ground layer, hidden flag. */
	private final java.util.ArrayDeque<Object[]> planes = new java.util.ArrayDeque<Object[]>();
	private int drawing;
	private GameThread worker;

	final void draw(byte dummy, int level) {
		super.draw(dummy, level);
		worker = new GameThread(this);
		worker.start((byte) -91);
	}

	final void drawPlane(int plane, float depth, HeightLayer ground, boolean hidden, int dummy) {
		synchronized (this) {
			planes.addLast(new Object[] { plane, ground, hidden });
			notifyAll();
		}
	}

	final synchronized void draw(boolean dummy) {
		while (!planes.isEmpty() || drawing > 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
		ImageCache.sceneContext.clearLayer(0);
	}

	final void draw(int dummy) {
		super.draw(dummy);
		synchronized (this) {
			worker.stop(1);
			notifyAll();
		}
	}

	/**
	 * The worker's loop step (GameThread.run): draws the next plane handed over, or waits for one;
	 * it returns without drawing once the frame has ended. The first argument is 101.
	 */
	final void process(byte dummy, GameThread thread) {
		Object[] next;
		synchronized (this) {
			if (planes.isEmpty() && thread == worker) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
			next = planes.pollFirst();
			if (next == null) {
				return;
			}
			drawing++;
		}
		try {
			ImageCache.sceneContext.clearLayer(0);
			drawTiles((Integer) next[0], (HeightLayer) next[1], (Boolean) next[2]);
		} finally {
			synchronized (this) {
				drawing--;
				notifyAll();
			}
		}
	}
}
