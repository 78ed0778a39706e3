/**
 * Static drawing helpers: power raises a factor to a power by repeated squaring, and drawSprites
 * draws a blinking icon over each type-2 entry of HintIcon.hints at its projected screen point.
 * clearState drops the class's packets, sprite array, label and buffer.
 */
final class RenderUtil {

	static int powerCalls;
	static int drawCalls;

	static short shortFlag = (short) 1;

	static final int power(int base, int factor, int exponent) {
		int unusedFlag = client.unusedFlag;
		try {
			powerCalls++;
			int result = base;
			// with the client flag set, the first pass runs before the loop test
			boolean skipCheck = unusedFlag != 0;
			// Squares factor each pass and multiplies it in on odd bits, leaving exponent 1 for
			// the step below, so the result is base times factor to the exponent, wrapping on int
			// overflow; power(2, 3, 5) reaches 6, then returns 486. An exponent of 0 or below
			// returns base.
			for (/**/; skipCheck || (1 < exponent); factor *= factor) {
				skipCheck = false;
				if ((exponent & 1) != 0) {
					result *= factor;
				}
				exponent >>= 1;
			}
			if (~exponent == -2) {
				return (result * factor);
			}
			return result;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "ql.B(" + base + ','
					+ factor + ',' + exponent + ')');
		}
	}

	static final void drawSprites(int originX, int originY, int clipX, byte mode, int clipY, int clipW, int clipH) {
		int unusedFlag = client.unusedFlag;
		try {
			HintIcon[] entries = HintIcon.hints;
			boolean skipCheck = unusedFlag != 0;
			for (int n = 0; skipCheck || n < entries.length; n++) {
				skipCheck = false;
				HintIcon entry = entries[n];
				if (entry != null && (entry.type == 2 || unusedFlag != 0)) {
					// Tile offsets from StaticObject.stateCount and MapBuilder.baseY are shifted
					// left by 7 into 128-unit steps, plus the hint's fine offset; the screen point
					// is then read from SceneRenderer.screenPos.
					Renderer2D.project(2 * entry.range,
							entry.offsetX + (entry.tileX - StaticObject.stateCount << 7),
							clipX, clipW >> 1, 72,
							entry.offsetY + (entry.tileY - MapBuilder.baseY << 7),
							clipY >> 1, clipH, entry.height);
					// A negative x skips the icon; cycle % 20 < 10 shows it for 10 cycles of every
					// 20, giving a blink.
					if (SceneRenderer.screenPos[0] >= 0
							&& GameClock.cycle % 20 < 10)
						LoginController.cachedSprites[entry.icon].draw(
								originY
										+ (SceneRenderer.screenPos[0] - 12),
								originX + (SceneRenderer.screenPos[1] - 28));
				}
			}
			if (mode != 61)
				power(12, 95, -48);
			drawCalls++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "ql.A(" + originX + ',' + originY + ',' + clipX + ','
					+ mode + ',' + clipY + ',' + clipW + ',' + clipH + ')');
		}
	}

	static ClientActions statusTextPacket = new ClientActions(76, -1);
	static ClientActions inventoryResetPacket = new ClientActions(21, 3);
	static Bitmap[] spriteArray;
	static String pendingLabel = null;
	static int[] buffer = new int[4096];

	public static void clearState(byte b) {
		try {
			inventoryResetPacket = null;
			statusTextPacket = null;
			spriteArray = null;
			// For b from -32 to 78 the divisor is 0, so the ArithmeticException is wrapped and
			// rethrown before pendingLabel and buffer are cleared.
			int i = -113 % ((b - 23) / 56);
			pendingLabel = null;
			buffer = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "ql.C(" + b + ')');
		}
	}

	static {
		new LocalizedText("Unable to send abuse report - system busy.", "Unable to send abuse report - system busy.", "Unable to send abuse report - system busy.", "Unable to send abuse report - system busy.");
	}
}
