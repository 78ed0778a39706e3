/**
 * Light definition: the envelope a point light (ToneOscillator, waveform 31) pulses with, read by
 * MapConfig.getCachedModel from group 31 of the config archive; MapRegionLoader2 and SceneEntity
 * hand its four values to ToneOscillator.setEnvelope.
 */
final class Model {
	int attack;
	int decay;
	int sustain;
	int release;

	// This project's own light layout: opcode 1, 2, 3, 4 per field in declared order, each an int of 4 bytes, 0 ends.
	static final int ATTACK = 1, DECAY = 2, SUSTAIN = 3, RELEASE = 4;

	/** Reads the fields until the 0 opcode. The last two arguments are not used. */
	final void decode(ByteStream stream, byte dummy, int id) {
		for (int opcode = stream.readUnsignedByte(255); opcode != 0; opcode = stream.readUnsignedByte(255)) {
			if (opcode == ATTACK)
				attack = stream.readInt(0);
			else if (opcode == DECAY)
				decay = stream.readInt(0);
			else if (opcode == SUSTAIN)
				sustain = stream.readInt(0);
			else if (opcode == RELEASE)
				release = stream.readInt(0);
		}
	}
}
