/**
 * A particle effector definition (group 1 of the archive PlayerAppearance calls Archives.definitions, not placed yet; loaded and cached
 * by PlayerAppearance.loadDefinition, type 2 ones also listed in LongIndexSorter.nodes). Particle.advance
 * reads its fields.
 */
final class EffectorDefinition {

	int id;
	int type;
	int kind;
	long rangeSquared;
	int dirX;
	int dirY;
	int dirZ;
	int strength;
	int threshold;
	int falloffType;
	int falloffRate;
	int shape;
	int target;

	// This project's own effector layout: opcode 1, 2, 3... per field in declared order but id and strength (ints 4 bytes, rangeSquared 8), 0 ends.
	static final int TYPE = 1, KIND = 2, RANGE_SQUARED = 3, DIR_X = 4, DIR_Y = 5, DIR_Z = 6, THRESHOLD = 7,
			FALLOFF_TYPE = 8, FALLOFF_RATE = 9, SHAPE = 10, TARGET = 11;

	/** Reads the fields until the 0 opcode (PlayerAppearance.loadDefinition). The argument is not used. */
	final void decode(ByteStream stream, int dummy) {
		for (int opcode = stream.readUnsignedByte(255); opcode != 0; opcode = stream.readUnsignedByte(255)) {
			switch (opcode) {
			case TYPE: type = stream.readInt(0); break;
			case KIND: kind = stream.readInt(0); break;
			case RANGE_SQUARED: rangeSquared = stream.readLong((byte) 0); break;
			case DIR_X: dirX = stream.readInt(0); break;
			case DIR_Y: dirY = stream.readInt(0); break;
			case DIR_Z: dirZ = stream.readInt(0); break;
			case THRESHOLD: threshold = stream.readInt(0); break;
			case FALLOFF_TYPE: falloffType = stream.readInt(0); break;
			case FALLOFF_RATE: falloffRate = stream.readInt(0); break;
			case SHAPE: shape = stream.readInt(0); break;
			case TARGET: target = stream.readInt(0); break;
			}
		}
	}

	/**
	 * Sets strength to the length of the direction, by which Particle.advance divides the dot
	 * product of an offset with it. The argument is not used.
	 */
	final void postDecode(int dummy) {
		strength = (int) Math.sqrt((double) dirX * dirX + (double) dirY * dirY + (double) dirZ * dirZ);
	}
}
