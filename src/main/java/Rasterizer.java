/**
 * Holder of the world-list reply decoder (LoginConnector.performLogin calls verify on the whole
 * payload) and of call counters that EntityDecoder2.resetState zeroes.
 */
final class Rasterizer {
	static int verifyCount;

	/**
	 * Decodes a world-list reply (the payload after its two length bytes). Returns false when no
	 * full list (NamedEntry.readDefinitions) has ever been decoded, so the counts would have no
	 * worlds to go to. The player counts are read as PixelRenderer2.readSettingValues, its twin,
	 * reads its values: per world a slot and an unsigned short, 65535 meaning unknown (-1).
	 */
	static final boolean verify(int check, byte[] data) {
		int unusedFlag = client.unusedFlag;
		try {
			verifyCount++;
			ByteStream stream = new ByteStream(data);
			// Whether and how the reply carries the full list first is in no file.
			if (!WorldEntry.loaded)
				return false;
			// with the client flag set, the first pass runs before the loop test
			boolean skipCheck = unusedFlag != 0;
			for (int index = 0; skipCheck || index < WorldEntry.count; index++) {
				skipCheck = false;
				int slot = stream.readUnsignedByte(true);
				int population = stream.readUnsignedShort(-106);
				if (population == 65535)
					population = -1;
				if (WorldEntry.bySlot[slot] != null)
					WorldEntry.bySlot[slot].population = population;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "Rasterizer.verify(" + check + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Draws a minimap marker (a ground-item, NPC, player or flag dot, or a hint-arrow icon inside
	 * the map circle) centred on a point offsetX, offsetY minimap pixels (4 a tile) from the map
	 * centre, through the component's clip mask. The offset turns with the minimap as
	 * ModelRenderer.drawMinimapIcon turns the rim icons: by the camera yaw (plus the drift
	 * Camera3.yawOffset outside camera mode 4), shrunk by 256 / (256 + zoom level) outside mode
	 * 4. Z grows upwards on the screen. The second argument is not used.
	 */
	static final void drawSprite(Bitmap sprite, int dummy, LoginConnector mask, CachedTile component, int y, int x, int offsetX, int offsetY) {
		try {
			int angle;
			if (Channel.mode == 4)
				angle = 16383 & (int) Camera3.angle;
			else
				angle = 16383 & Camera3.yawOffset + (int) Camera3.angle;
			int sin = MapDecoder.sinTable[angle];
			int cos = MapDecoder.cosTable[angle];
			if (Channel.mode != 4) {
				sin = sin * 256 / (256 + ModelLoader.instanceCounter);
				cos = cos * 256 / (256 + ModelLoader.instanceCounter);
			}
			// The tables hold sin and cos times 32768.
			int screenX = offsetY * sin + offsetX * cos >> 15;
			int screenY = offsetY * cos - offsetX * sin >> 15;
			int drawX = x + component.renderWidth / 2 + screenX - sprite.getWidth() / 2;
			int drawY = y + component.renderHeight / 2 - screenY - sprite.getHeight() / 2;
			sprite.drawMasked(drawX, drawY, mask, x, y);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "Rasterizer.drawSprite(" + (sprite != null ? "{...}" : "null") + ',' + dummy + ',' + (mask != null ? "{...}" : "null") + ',' + (component != null ? "{...}" : "null") + ',' + y + ',' + x + ',' + offsetX + ',' + offsetY + ')');
		}
	}

	// call counters, zeroed by EntityDecoder2.resetState
	static int buildCounter;
	static int applyCounter;
	static int clearCounter;
	static int drawCounter;
	static int emitCounter;
	static int fetchCounter;
}
