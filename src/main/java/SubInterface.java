/**
 * Gathers static helpers for scene setup and related reset work. loadMapSquares builds each loaded
 * map square listed in MapBuilder.regionIds through SceneEntity.buildRegion, then gives squares
 * without data flat tiles. resetPlayerState zeroes the client variables whose definition has kind
 * 0, and foldAccent maps a few accented letters to a plain one. routeDraw picks a line drawer by
 * the clip rectangle, and setPending sets the model lighting level. Most methods bump their own
 * static call counter, and reset drops the static message, packet, list and grid objects.
 */
final class SubInterface extends Node {
	/**
	 * Counts foldAccent calls that get past its guard on i.
	 */
	static int foldCount;

	/**
	 * Members read MapBuilder.underwaterTerrainBuffers with step 1, others MapBuilder.terrainBuffers with step 4; step is how
	 * many levels get flat tiles below. Nothing is built unless mode is below -93.
	 */
	static final void loadMapSquares(byte mode , boolean members) {
		int unusedFlag = client.unusedFlag;
		try {
			loadCount++;
			int step;
			byte[][] tiles;
			if(members) {
				step = 1;
				tiles = MapBuilder.underwaterTerrainBuffers;
				if(unusedFlag != 0) {
					step = 4;
					tiles = MapBuilder.terrainBuffers;
				}
			} else {
				tiles = MapBuilder.terrainBuffers;
				step = 4;
			}
			int length = tiles.length;
			// Any mode from -93 up returns here, after loadCount has been bumped, so callers pass
			// -94 or lower to get anything built.
			if(mode >= -93) return;
			int index = 0;
			int state;
			if(unusedFlag != 0) state = 0;
			else state = 1;
			while(true) {
				if(state != 0) {
					if(index >= length) break;
					state = 0;
					continue;
				}
				int[] built = null;
				byte[] bytes = tiles[index];
				// Java uses the low five bits of the shift count, so this is >> 8: packed 0x3214
				// gives tileX 50 and tileY 20. Each square spans 64 tiles, offset by
				// StaticObject.stateCount and MapBuilder.baseY.
				int tileX = MapBuilder.regionIds[index] >> 570829736;
				int tileY = MapBuilder.regionIds[index] & 0xff;
				// localX and localY are the square's corner relative to the scene base: tileX 50
				// with StaticObject.stateCount 3136 gives 3200 - 3136 = 64.
				int localX = 64 * tileX + -StaticObject.stateCount;
				int localY = tileY * 64 + -MapBuilder.baseY;
				if(bytes != null) {
					// Sound.update runs once before each square with data is built, and once
					// before each flat square in the second pass.
					Sound.update((byte) -78);
					built = SceneEntity.buildRegion(StaticObject.stateCount , localY , 11154 ,
							members , ControlCharsTable.maps , step , StateManager.cachedModel , bytes ,
							localX , MapBuilder.baseY);
				}
				// Only in non-member mode, and only for the square holding MapBuilder.centreChunkX/8
				// and MapBuilder.centreChunkY/8; if that square built nothing,
				// ModelRenderer.lastState is cleared.
				if(!members && tileX == MapBuilder.centreChunkX / 8
						&& MapBuilder.centreChunkY / 8 == tileY) {
					if(built == null) {
						ModelRenderer.lastState = null;
						if(unusedFlag != 0) {
							ModelRenderer.lastState = ModelCache2.buildSceneModel(built[1] , built[0] ,
									built[2] , built[3] , 0);
							Projectile.spareF = built[4];
						}
					} else {
						// The built array's entries 1, 0, 2 and 3 become buildSceneModel's first
						// four arguments, and entry 4 goes to Projectile.spareF.
						ModelRenderer.lastState = ModelCache2.buildSceneModel(built[1] , built[0] ,
								built[2] , built[3] , 0);
						Projectile.spareF = built[4];
					}
				}
				index++;
				state = 1;
			}
			// Squares without data get flat tiles on every level.
			int col = 0;
			int colState;
			if(unusedFlag != 0) colState = 0;
			else colState = 1;
			while(true) {
				if(colState != 0) {
					if(~length >= ~col) break;
					colState = 0;
					continue;
				}
				// The shift count also has 8 in its low five bits, so worldX and worldY are the
				// same corner offsets as localX and localY above.
				int worldX = -StaticObject.stateCount
						+ 64 * (MapBuilder.regionIds[col] >> 1359169544);
				int worldY = -MapBuilder.baseY
						+ (0xff & MapBuilder.regionIds[col]) * 64;
				// Squares with data, and every square once MapBuilder.centreChunkY reaches 800,
				// are skipped.
				if(tiles[col] != null || MapBuilder.centreChunkY >= 800) {
					col++;
					colState = 1;
					continue;
				}
				Sound.update((byte) -78);
				int row = 0;
				int rowState;
				if(unusedFlag != 0) rowState = 0;
				else rowState = 1;
				while(true) {
					if(rowState != 0) {
						if(~step >= ~row) break;
						rowState = 0;
						continue;
					}
					// row runs from 0 to step - 1 and is passed as the fifth argument, so each
					// empty square gets four smoothTiles calls for non-members and one for
					// members.
					TerrainRenderer.smoothTiles(-21375 , 64 , worldX , worldY , row , 64);
					row++;
					rowState = 1;
				}
				col++;
				colState = 1;
			}
		} catch(RuntimeException ex) {
			throw PacketBuffer
					.wrapError(ex , new StringBuffer("td.B(").append(mode).append(',').append(members)
							.append(')').toString());
		}
	}

	static final void resetPlayerState(int i) {
		int unusedFlag = client.unusedFlag;
		try {
			// foldAccent(81, ...) returns at its first test, since 81 is not below -34, so an i
			// other than -1 only changes the first argument of loadModel.
			if(i != -1) foldAccent(81 , '\ufff0');
			int index = 0;
			int state;
			if(unusedFlag != 0) state = 0;
			else state = 1;
			while(true) {
				if(state != 0) {
					if(ClientVars.count <= index) break;
					state = 0;
					continue;
				}
				UpdateReader entry = EntityDecoder.loadModel(i + 2049 , index);
				// Variables whose loadModel result is null or has a kind other than 0 keep their
				// base and current values.
				if(entry != null && ~entry.kind == -1) {
					ClientVars.baseValues[index] = 0;
					ClientVars.values[index] = 0;
				}
				index++;
				state = 1;
			}
			resetCount++;
			// The timers table is replaced after the loop, so all pending timers are dropped
			// whatever the variable kinds.
			ClientVars.timers = new NodeTable(128);
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex , new StringBuffer("td.A(").append(i).append(')').toString());
		}
	}

	static int lastTile;
	static final char foldAccent(int i , char c) {
		try {
			if(i >= -34) return '\uff87';
			foldCount++;
			// ~c == -199 holds only for char 198 and ~c == -231 only for char 230; letters not
			// listed fold to '\0'.
			if(~c == -199) return 'E';
			if(~c == -231) return 'e';
			if(c == 'ß') return 's';
			if(c == 'Œ') return 'E';
			if(c == 'œ') return 'e';
			return '\0';
		} catch(RuntimeException ex) {
			throw PacketBuffer
					.wrapError(ex , new StringBuffer("td.C(").append(i).append(',').append(c).append(')')
							.toString());
		}
	}

	static final void setPending(byte seed , int value) {
		try {
			clearCount++;
			ClanMessages.stateFlag = value;
			int divisor = 45 % ((-37 - seed) / 59);
			SpotAnimDefinition.modelCache.clearAll(-22032);
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex ,
					new StringBuffer("td.D(").append(seed).append(',').append(value)
							.append(')').toString());
		}
	}

	/**
	 * Counts setPending calls.
	 */
	static int clearCount;
	/**
	 * Draws nothing unless check exceeds 12. Uses the clipped Sound.drawLine when i is below Raster.clipLeft, right
	 * above Raster.clipRight, mask below ClientState.clipTop or bottom above Raster.clipBottom;
	 * otherwise the unclipped FormattedText.drawLine.
	 */
	static final void routeDraw(int i , int bottom , int right , int length , int mask , int check) {
		try {
			if(check <= 12) return;
			routeCount++;
			// In the argument order subdivideCurve uses for FormattedText.drawLine, i and mask are
			// the start x and y, right and bottom the end x and y, and length the colour.
			if(~Raster.clipLeft < ~i || right > Raster.clipRight || ~ClientState.clipTop < ~mask
					|| ~bottom < ~Raster.clipBottom) Sound.drawLine(-223616820 , mask , bottom , i ,
							right , length);
			else FormattedText.drawLine(right , mask , bottom , length , 1 , i);
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex ,
					new StringBuffer("td.E(").append(i).append(',')
							.append(bottom).append(',').append(right).append(',').append(length)
							.append(',')
							.append(mask).append(',').append(check).append(')').toString());
		}
	}

	/**
	 * Counts resetPlayerState calls that finish the loop.
	 */
	static int resetCount;
	public static void reset(boolean z) {
		try {
			defaultMessage = null;
			areaSoundPacket = null;
			SubInterface.tileState = null;
			cachedList = null;
			if(z) cachedList = null;
			heightGrid = null;
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex ,
					new StringBuffer("td.F(").append(z).append(')').toString());
		}
	}

	public SubInterface() {
	}

	/**
	 * Counts routeDraw calls whose check is above 12.
	 */
	static int routeCount;
	static int[][] heightGrid;
	static StoredMessage areaSoundPacket = new StoredMessage(9 , 6);
	static LocalizedText defaultMessage = new LocalizedText(" has logged in." ,
			" loggt sich ein." , " s'est connecté." , " entrou no jogo.");
	int tileIndex;
	static Archive tileState;
	int tileFlag;
	static LayoutHelper cachedList = new LayoutHelper(9 , -1);
	/**
	 * Counts every loadMapSquares call, including those whose mode builds nothing.
	 */
	static int loadCount;

	// call counters, zeroed by ParamTable.resetState
	static int updateCounter;
}
