/**
 * Holder of the minimap marker draw, of the world-list reply decode (verify) and of call counters
 * that ParamTable.resetState zeroes.
 */
final class Rasterizer {

	/**
	 * Decodes the payload of the world-list reply (LoginConnector.performLogin): a byte that is 1
	 * when the full list follows (NamedEntry.readDefinitions; the server sends it when the checksum
	 * the request carried is not that of its list), then the player counts that
	 * PixelRenderer2.readSettingValues reads: WorldEntry.count pairs of a slot byte and a short
	 * (65535 when the world is off). False when no list is held after
	 * it, which LoginConnector reports as error 1002. The first argument is not used (-2).
	 */
	static final boolean verify(int dummy, byte[] data) {
		ByteStream stream = new ByteStream(data);
		// This project's own layout: full-list byte, the list, then the (slot, count) pairs.
		if (stream.readUnsignedByte(255) == 1)
			NamedEntry.readDefinitions(stream, false);
		if (!WorldEntry.loaded)
			return false;
		PixelRenderer2.readSettingValues(-42, stream);
		return true;
	}

	/**
	 * Draws a minimap marker (a ground-item, NPC, player or flag dot, or a hint-arrow icon inside
	 * the map circle) centred on a point offsetX, offsetY minimap pixels (4 a tile) from the map
	 * centre, through the component's clip mask. The offset turns with the minimap as
	 * ModelRenderer.drawMinimapIcon turns the rim icons: by the camera yaw (plus the drift
	 * CameraYaw.yawOffset outside camera mode 4), shrunk by 256 / (256 + zoom level) outside mode
	 * 4. Z grows upwards on the screen. The second argument is not used.
	 */
	static final void drawSprite(Bitmap sprite, int dummy, LoginConnector mask, CachedTile component, int y, int x, int offsetX, int offsetY) {
		try {
			int angle;
			if (Channel.mode == 4)
				angle = 16383 & (int) CameraYaw.angle;
			else
				angle = 16383 & CameraYaw.yawOffset + (int) CameraYaw.angle;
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

	// call counters, zeroed by ParamTable.resetState
	static int buildCounter;
	static int applyCounter;
	static int clearCounter;
	static int drawCounter;
	static int emitCounter;
	static int fetchCounter;
}
