/**
 * The client-script decoder: turns a file of the scripts archive (archive 12, ObjectCache.scriptArchive)
 * into a LoadingScreen, the script that ScriptRunner.runScriptState runs. MusicTrack.loadModel and
 * ScriptRunner.loadScript call it.
 */
final class ScreenDecoder {
	static int decodeCount;

	/**
	 * This project's own layout: the name (string), the int local count (unsigned short), the
	 * string local count (unsigned short), the int argument count (unsigned short), the
	 * instruction count (unsigned short), then per instruction its opcode (unsigned byte) and its
	 * operand: a string for ScriptRunner.PUSH_STRING, an int for every other opcode. The dummy is
	 * accepted as callers pass it.
	 */
	static final LoadingScreen decode(byte dummy, byte[] data) {
		decodeCount++;
		ByteStream stream = new ByteStream(data);
		LoadingScreen script = new LoadingScreen();
		script.title = stream.readString(0);
		script.kind = stream.readUnsignedShort(0);
		script.frameCount = stream.readUnsignedShort(0);
		script.lastY = stream.readUnsignedShort(0);
		int count = stream.readUnsignedShort(0);
		script.opcodes = new int[count];
		script.xPositions = new int[count];
		script.labels = new String[count];
		for (int pc = 0; pc < count; pc++) {
			int opcode = stream.readUnsignedByte(255);
			script.opcodes[pc] = opcode;
			if (opcode == ScriptRunner.PUSH_STRING) {
				script.labels[pc] = stream.readString(0);
			} else {
				script.xPositions[pc] = stream.readInt(255);
			}
		}
		return script;
	}
}
