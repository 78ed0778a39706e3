/*
 * A stand-in for the first timer ItemLoader.createTimer tries, a class that no file holds and
 * that createTimer reaches by a plain reference, unlike NanoTimer, which it loads by name: a timer
 * of the maker's that is not part of this project. None is present here, so making one fails, and
 * createTimer goes on to NanoTimer (or FrameTimer), as it does wherever this timer is missing.
 */
final class DefaultTimer extends TimerBase {

	DefaultTimer() {
		throw new UnsatisfiedLinkError();
	}

	final long getAccumulatedTime(byte check) {
		throw new UnsatisfiedLinkError();
	}

	final int consumeFrames(int check, int frameRate) {
		throw new UnsatisfiedLinkError();
	}

	final void reset(int check) {
		throw new UnsatisfiedLinkError();
	}
}
