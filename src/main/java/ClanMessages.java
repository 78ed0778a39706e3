abstract class ClanMessages {
	public static void clearCaches(int i) {
		try {
			ClanMessages.smallVarPacket = null;
			quickPrivateMessagePacket = null;
			int divisor = 56 / ((5 - i) / 49);
			ignoreListPacket = null;
		} catch(RuntimeException ex) {
			throw PacketBuffer
					.wrapError(ex , new StringBuffer("tc.D(").append(i).append(')').toString());
		}
	}

	public ClanMessages() {
	}

	/**
	 * A skybox (the toolkits' effect): TextureBuilder builds its cube map from six texture faces,
	 * TextureBlurPass blends two. getTexture is passed -18478 and gives null until the map is ready.
	 */
	abstract TextureCube getTexture(int key);

	static int maxLength = 99;
	// The lowest plane a loc was placed on (SceneLocLoader.placeLocation lowers it); Notices.renderTiles
	// draws from it up.
	static int minPlane;
	/**
	 * x1, x2, y1, y2 must lie in [Raster.clipLeft, Raster.clipRight] and w, z, zA, zB in
	 * [ClientState.clipTop, Raster.clipBottom], ends included, to take the direct subdivideCurve
	 * path; anything outside goes through subdivideTriangle.
	 */
	static final void drawClipped(int style , int y1 , int y2 , int x1 , int z , int flags ,
			int zA , int zB , int x2 , int w) {
		try {
			if(x1 < Raster.clipLeft || ~Raster.clipRight > ~x1 || x2 < Raster.clipLeft
					|| x2 > Raster.clipRight
					|| ~Raster.clipLeft < ~y1 || ~y1 < ~Raster.clipRight || ~y2 > ~Raster.clipLeft
					|| y2 > Raster.clipRight
					|| ~w > ~ClientState.clipTop || Raster.clipBottom < w
					|| ~ClientState.clipTop < ~zB || ~Raster.clipBottom > ~zB || z < ClientState.clipTop
					|| ~z < ~Raster.clipBottom || ~ClientState.clipTop < ~zA || ~Raster.clipBottom > ~zA) {
				// For flags 14088 (0x3708) the two XORs pass 1 here and -1 to subdivideCurve.
				ObjectCache.subdivideTriangle(y1 , zA , zB , z , style , flags ^ 0x3709 , x1 , w ,
						y2 , x2);
				if(client.unusedFlag != 0) subdivideCurve(x1 , zB , y2 , x2 ,
						flags ^ 0xffffc8f7 , style , z , y1 , w , zA);
			} else {
				subdivideCurve(x1 , zB , y2 , x2 , flags ^ 0xffffc8f7 , style ,
						z , y1 , w , zA);
			}
			// hitCount counts only calls with flags 14088.
			if(flags != 14088) return;
			hitCount++;
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex ,
					new StringBuffer("tc.E(").append(style).append(',')
							.append(y1).append(',').append(y2).append(',').append(x1).append(',')
							.append(z).append(',')
							.append(flags).append(',').append(zA).append(',').append(zB)
							.append(',')
							.append(x2).append(',').append(w).append(')').toString());
		}
	}

	static int hitCount;
	// The lighting quality of the models the definitions build (the third argument of
	// SceneContext.createRenderer); Region2.setTier sets it. NPC models take their own level
	// (NpcDefinitions.modelLevel) and item models theirs (ItemLoader.focusLevel).
	static int stateFlag;
	static ClientActions smallVarPacket = new ClientActions(75 , 5);
	static int stateIndex = 0;
	static ClientActions ignoreListPacket = new ClientActions(87 , -2);
	static ClientActions quickPrivateMessagePacket = new ClientActions(4 , -1);

	static {
		new LocalizedText(
				"Changes will take effect on your clan in the next 60 seconds." ,
				"Die \u00c4nderungen am Chatraum werden innerhalb von 60 Sekunden gültig." ,
				"Les modifications seront apportées à votre clan dans les prochaines 60 secondes." ,
				"As alterações passarão a valer no seu clã nos próximos 60 segundos.");
	}

	/**
	 * Draws a cubic Bezier curve in colour from (startX, startY) through the control points
	 * (control1X, control1Y) and (control2X, control2Y) to (endX, endY) as 32 connected lines,
	 * with the unclipped FormattedText.drawLine. drawClipped calls it when every point lies inside
	 * the clip rectangle, and ObjectCache.subdivideTriangle (the same curve drawn with clipped
	 * lines) otherwise. The curve is the one subdivideTriangle draws: P(t) = start + linear*t +
	 * quad*t^2 + cubic*t^3 with t fixed point (4096 is 1) in steps of 128; control points on the
	 * end points give one straight line. The dummy is -1 as drawClipped passes it.
	 */
	static final void subdivideCurve(int startX, int control1Y, int endX, int control1X, int dummy, int colour, int control2Y, int control2X, int startY, int endY) {
		if (control1X == startX && control1Y == startY && control2X == endX && control2Y == endY) {
			FormattedText.drawLine(endX, startY, endY, colour, 0, startX);
			return;
		}
		int curX = startX;
		int curY = startY;
		int cubicX = 3 * control1X - startX - 3 * control2X + endX;
		int cubicY = -3 * control2Y + endY + 3 * control1Y - startY;
		int quadX = 3 * startX + 3 * control2X - 6 * control1X;
		int quadY = 3 * startY - 6 * control1Y + 3 * control2Y;
		int linearX = 3 * control1X - 3 * startX;
		int linearY = 3 * control1Y - 3 * startY;
		for (int t = 128; t <= 4096; t += 128) {
			int tSq = t * t >> 12;
			int tCube = tSq * t >> 12;
			int nextX = startX + (linearX * t + cubicX * tCube + quadX * tSq >> 12);
			int nextY = startY + (linearY * t + quadY * tSq + cubicY * tCube >> 12);
			FormattedText.drawLine(nextX, curY, nextY, colour, 0, curX);
			curX = nextX;
			curY = nextY;
		}
	}
}
