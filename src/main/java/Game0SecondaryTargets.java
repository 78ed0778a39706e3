/**
 * A class of the program that is not in these files (client.java's am): game 0's secondary target
 * colours, the colours the player may choose for each of the five recolourable parts (client.setUpGame
 * puts them in SecondaryColors.targets). Packed HSL; no file gives their values, so they are this
 * project's own.
 */
final class Game0SecondaryTargets {
	static short[][] colours = {{4160, 960, 22464, 28736}, {12352, 960, 22464, 28736}, {20544, 960, 22464, 28736},
			{28736, 960, 22464, 4160}, {-28608, 960, 22464, 28736}};

	/** The statics reset of client.resetStatics: drops the colours. The code is not used. */
	static final void clearStatics(int code) {
		colours = null;
	}
}
