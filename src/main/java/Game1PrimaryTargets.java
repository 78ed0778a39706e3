/**
 * A class of the program that is not in these files (client.java's ba): game 1's primary target
 * colours, the colours the player may choose for each of the five recolourable parts (client.setUpGame
 * puts them in PrimaryColors.targets). Packed HSL; no file gives their values, so they are this
 * project's own.
 */
final class Game1PrimaryTargets {
	static short[][] colours = {{960, 4160, 12352, 20544}, {957, 4160, 12352, 20544}, {-21568, 4160, 12352, 20544},
			{-21571, 4160, 12352, 20544}, {22464, 4160, 12352, 20544}};

	/** The statics reset of client.resetStatics: drops the colours. The code is not used. */
	static final void clearStatics(int code) {
		colours = null;
	}
}
