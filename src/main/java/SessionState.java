/**
 * A class of the program that is not in these files, as ItemDefinition.resetState (which no
 * file calls) uses it: active's progress is zeroed, then it is handed SessionConfig.current's data
 * with a flag and a time. No file reads what it keeps or sets active.
 */
final class SessionState {
	static SessionState active;
	int progress;
	Object data;
	boolean flag;
	long time;

	final void load(Object data, boolean flag) {
		this.data = data;
		this.flag = flag;
	}

	/** The byte is not used. */
	final void setTimestamp(long time, byte dummy) {
		this.time = time;
	}
}
