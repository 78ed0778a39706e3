/**
 * Holder of the fixed camera's look-at height above the terrain at the look tile (value:
 * TextRenderer.updateCamera subtracts it from the terrain height), and of state, which
 * TextRenderer.updateCamera clears at the end of every call; no file reads state yet.
 */
final class LookHeightOffset {
	static int value;
	static int state;
}
