abstract class ClanMessages {
	public static void clearCaches(int i) {
		try {
			ClanMessages.clanChannel = null;
			pendingChannel = null;
			int divisor = 56 / ((5 - i) / 49);
			defaultChannel = null;
		} catch(RuntimeException ex) {
			throw PacketBuffer
					.wrapError(ex , new StringBuffer("tc.D(").append(i).append(')').toString());
		}
	}

	public ClanMessages() {
	}

	static int maxLength = 99;
	// The lowest plane a loc was placed on (SceneLocLoader.placeLocation lowers it); Notices.renderTiles
	// draws from it up.
	static int minPlane;
	/**
	 * x1, x2, y1, y2 must lie in [Raster.clipLeft, Raster.clipRight] and w, z, zA, zB in
	 * [ClientState.charCount, Raster.clipBottom], ends included, to take the direct subdivideCurve
	 * path; anything outside goes through subdivideTriangle.
	 */
	static final void drawClipped(int style , int y1 , int y2 , int x1 , int z , int flags ,
			int zA , int zB , int x2 , int w) {
		try {
			if(x1 < Raster.clipLeft || ~Raster.clipRight > ~x1 || x2 < Raster.clipLeft
					|| x2 > Raster.clipRight
					|| ~Raster.clipLeft < ~y1 || ~y1 < ~Raster.clipRight || ~y2 > ~Raster.clipLeft
					|| y2 > Raster.clipRight
					|| ~w > ~ClientState.charCount || Raster.clipBottom < w
					|| ~ClientState.charCount < ~zB || ~Raster.clipBottom > ~zB || z < ClientState.charCount
					|| ~z < ~Raster.clipBottom || ~ClientState.charCount < ~zA || ~Raster.clipBottom > ~zA) {
				// For flags 14088 (0x3708) the two XORs pass 1 here and -1 to subdivideCurve.
				ObjectCache.subdivideTriangle(y1 , zA , zB , z , style , flags ^ 0x3709 , x1 , w ,
						y2 , x2);
				if(client.unusedFlag != 0) TransformSampler.subdivideCurve(x1 , zB , y2 , x2 ,
						flags ^ 0xffffc8f7 , style , z , y1 , w , zA);
			} else {
				TransformSampler.subdivideCurve(x1 , zB , y2 , x2 , flags ^ 0xffffc8f7 , style ,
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
	// SceneContext.createRenderer); Region2.setTier sets it.
	static int stateFlag;
	static ClientActions clanChannel = new ClientActions(75 , 5);
	static int stateIndex = 0;
	static ClientActions defaultChannel = new ClientActions(87 , -2);
	static ClientActions pendingChannel = new ClientActions(4 , -1);

	static {
		new LocalizedText(
				"Changes will take effect on your clan in the next 60 seconds." ,
				"Die \u00c4nderungen am Chatraum werden innerhalb von 60 Sekunden gültig." ,
				"Les modifications seront apportées à votre clan dans les prochaines 60 secondes." ,
				"As alterações passarão a valer no seu clã nos próximos 60 segundos.");
	}
}
