/**
 * Holds the game thread's feed of the sound outputs (update), call counters that
 * ParamTable.resetState zeroes, and the clipped line drawer of the component shapes.
 */
final class Sound {

	/**
	 * Feeds the two sound outputs from the game thread (client.java r.b: each client tick, and
	 * around ConnectionState's ping send): the music output (MusicPlayer.output) and the sound
	 * effect output (NodeCache.effectOutput) each mix and write what their device has room for, as
	 * AudioThread has them do every 10 ms. The argument is not used (-78).
	 */
	static final void update(byte dummy) {
		if (MusicPlayer.output != null)
			MusicPlayer.output.update(0);
		if (NodeCache.effectOutput != null)
			NodeCache.effectOutput.update(0);
	}

	/**
	 * Starts the queued sound effects (LayerRenderer's sound queue: CommandNode's sound packet
	 * through ClientState.recordEntry, and RenderHelper's area sound). Each waits out its delay
	 * (SceneUtil.scratch, one off each call), is loaded (LayerRenderer.effects, kept while its file
	 * is on its way), then plays on the sound effect output (NodeCache.currentRef) as many times
	 * as LayerRenderer.tileCache says, at the sound effect volume (SceneUtil.limit) or, for an area
	 * sound (a nonzero position: plane << 24, tile x << 16, tile y << 8, radius), at the area
	 * volume (client.packetFlag) fading out towards its radius from the local player; then it
	 * leaves the queue. The in-game frame calls it.
	 */
	static final void playQueued() {
		for (int i = 0; i < LayerRenderer.mode; i++) {
			if (SceneUtil.scratch[i] > 0) {
				SceneUtil.scratch[i]--;
				continue;
			}
			if (LayerRenderer.effects[i] == null) {
				LayerRenderer.effects[i] = SoundEffect.load(ByteGrid.archive, LayerRenderer.indexBuffer[i], 0);
				if (LayerRenderer.effects[i] == null)
					continue;
			}
			int volume = SceneUtil.limit;
			int position = LayerRenderer.positions[i];
			if (position != 0) {
				Player listener = SceneHelper.activeScene;
				int radius = position & 0xff;
				int distance = Math.max(Math.abs((position >> 16 & 0xff) - listener.offsets[0]), Math.abs((position >> 8 & 0xff) - listener.heights[0]));
				volume = listener.plane != (position >> 24 & 3) || distance > radius ? 0 : client.packetFlag * (radius + 1 - distance) / (radius + 1);
			}
			if (volume > 0) {
				SampleStream stream = SampleStream.create(LayerRenderer.effects[i].decode().resample(Crc32Table.pendingHandle), 100, volume);
				stream.setLoops(LayerRenderer.tileCache[i] - 1);
				NodeCache.currentRef.add(stream);
			}
			LayerRenderer.mode--;
			for (int j = i; j < LayerRenderer.mode; j++) {
				LayerRenderer.indexBuffer[j] = LayerRenderer.indexBuffer[j + 1];
				LayerRenderer.tileCache[j] = LayerRenderer.tileCache[j + 1];
				SceneBuilder.indices[j] = SceneBuilder.indices[j + 1];
				LayerRenderer.effects[j] = LayerRenderer.effects[j + 1];
				LayerRenderer.positions[j] = LayerRenderer.positions[j + 1];
				SceneUtil.scratch[j] = SceneUtil.scratch[j + 1];
			}
			i--;
		}
	}

	static int applyCounter;
	static int buildCounter;
	static int drawCounter;
	static int emitCounter;
	/**
	 * The z step from a straight wall into its tile by rotation (0 west side, 1 north, 2 east, 3
	 * south), beside LocRegistry.offsetX (SceneLocLoader.placeLocation, loc type 5).
	 */
	static int[] offsetY = {0, -1, 0, 1};

	/**
	 * Draws a one-pixel line from (x0, y0) to (x1, y1), both ends included, in colour into the 2D
	 * raster (rows ToolkitModel.pixelRows). The line-shape component (SpriteRenderer.draw) and
	 * the curve shapes (ObjectCache) call it; both pass -223616820 first. A line wholly inside the
	 * clip rectangle (Raster.clipLeft..clipRight, ClientState.clipTop..Raster.clipBottom) goes to
	 * the unclipped FormattedText.drawLine; any other horizontal line to the first commit's clipped
	 * span (ClientHelper.processClick, which clamps both ends into the clip columns); any other line
	 * is walked the same way here and only its points inside the clip rectangle are written.
	 */
	static final void drawLine(int dummy, int y0, int y1, int x0, int x1, int colour) {
		drawCounter++;
		if (x0 >= Raster.clipLeft && x0 <= Raster.clipRight && x1 >= Raster.clipLeft && x1 <= Raster.clipRight
				&& y0 >= ClientState.clipTop && y0 <= Raster.clipBottom && y1 >= ClientState.clipTop
				&& y1 <= Raster.clipBottom) {
			FormattedText.drawLine(x1, y0, y1, colour, 0, x0);
			return;
		}
		if (y0 == y1) {
			ClientHelper.processClick(x0, colour, x1, -21493, y0);
			return;
		}
		int dx = x1 - x0;
		int dy = y1 - y0;
		int absX = dx < 0 ? -dx : dx;
		int absY = dy < 0 ? -dy : dy;
		int stepX = dx < 0 ? -1 : 1;
		int stepY = dy < 0 ? -1 : 1;
		// The longer axis moves one pixel per step; the error term decides when the other moves.
		if (absX >= absY) {
			int error = -(absX >> 1);
			int y = y0;
			for (int x = x0; ; x += stepX) {
				plot(x, y, colour);
				if (x == x1)
					break;
				error += absY;
				if (error > 0) {
					error -= absX;
					y += stepY;
				}
			}
		} else {
			int error = -(absY >> 1);
			int x = x0;
			for (int y = y0; ; y += stepY) {
				plot(x, y, colour);
				if (y == y1)
					break;
				error += absX;
				if (error > 0) {
					error -= absY;
					x += stepX;
				}
			}
		}
	}

	private static final void plot(int x, int y, int colour) {
		if (x >= Raster.clipLeft && x <= Raster.clipRight && y >= ClientState.clipTop && y <= Raster.clipBottom)
			ToolkitModel.pixelRows[y][x] = colour;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's r.a): the statics traced to r are counters and a
	 * constant table, so there is nothing to drop. The code is not used.
	 */
	static final void clearStatics(byte code) {
	}
}
