/**
 * Holds call counters. Other files also use statics of this class that are not written yet.
 */
final class ModelDefinition {
	// Set once GameTick has sent the DefinitionLoader.opcode packet with ClientInfo.compute's
	// value; the packet is not sent again while it stays set.
	static boolean reported;

	// mouse movement packets opened (GameTick.updateGameTick)
	static int sentCount;
}
