/**
 * Holder of a call counter that SoundMixer.handleEvent keeps here for the packet of menu opcode
 * 22. SoundMixer also passes menu opcodes 1001, 1007, 1008, 1011 and 1012 to
 * ExtendedOptions.handle(-1002, identifier, localX, opcode) under this class; what that does is
 * not in the files, so it is not written.
 */
final class ExtendedOptions {
	static int option22Count;
}
