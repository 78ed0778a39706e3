/*
 * Keeps a byte grid, pixels, with one byte per 1 << shadowShift map units plus a one-cell border,
 * and changes it by placing ShadowRaster cell blocks into it. applyLight subtracts a raster's
 * cells at a position and removeLight adds the same cells back. Both clip the block to the grid's
 * interior and then flag the 128-cell LightChunk tiles it touched as dirty. hasEmptyPixelIn
 * samples a raster's footprint for zero bytes. createTiles must run before chunks can be flagged
 * or drawn, and drawMasked uses the context's OpenGL handle to draw or release chunks whose map
 * tiles fall inside a boolean mask window.
 */
import jaggl.opengl;

final class LightMap {
	/**
	 * Row stride of pixels: offsets are width * x + y, so x selects a row and is clipped against
	 * height, while y is clipped against width.
	 */
	int 			width;
	private int 	height;
	byte[] 			pixels;
	private int					rowCount;
	private int 				columnCount;
	private int 				tileShift;
	private TileMap 			map;
	private RenderContext 		context;
	private LightChunk[][]		tiles;
	
	LightMap(RenderContext context, TileMap map) {
		this.map 	 	= map;
		this.context 	= context;
				
		// Example: sizeX 104, tileSize 512 and shadowShift 2 give 2 + (53248 >> 2) = 13314; the 2
		// adds a border cell on each side.
		width 	= 2 + ((this.map.sizeX * this.map.tileSize) >> this.context.shadowShift);
		height 	= 2 + ((this.map.sizeY * this.map.tileSize) >> this.context.shadowShift);
				
		// Shift from chunk index to map tile index, since a chunk spans 128 cells, or 1 << (7 +
		// shadowShift) map units. For example, shadowShift 2 with map.tileShift 7 gives 2, so
		// columnCount is sizeX >> 2.
		tileShift = 7 + this.context.shadowShift - this.map.tileShift;
		
		pixels = new byte[width * height];
		columnCount   = this.map.sizeX >> tileShift;
		rowCount      = this.map.sizeY >> tileShift;
	}
	
	/**
	 * Moves the raster origin past the border, clips the footprint to the interior, and returns
	 * false when nothing is left. Otherwise it samples through scanForZeroPixel. The local width
	 * and height are the raster's row and column counts, separate from the fields read through
	 * this.
	 */
	final boolean hasEmptyPixelIn(byte b, Matrix renderer, int x, int y) {
		ShadowRaster spriteRenderer = (ShadowRaster) renderer;
		
		x 		+= 1 + spriteRenderer.originX;
		y 		+= 1 + spriteRenderer.originZ;
		if (b != 122) {
			this.height = -92;
		}
		int offset	= width * x + y;

		int		width	= spriteRenderer.sizeX;
		int		height	= spriteRenderer.sizeZ;
		int   shiftExc	= this.width - height;

		// Clipping at the top: x = -2 drops 1 - x = 3 rows, moves offset 3 rows forward and
		// restarts at row 1, the first row inside the border.
		if (x <= 0) {
			width += x - 1;
			offset -= (x - 1) * this.width;
			x 	  = 1;
		}
		// Trims rows so the last one is height - 2, which leaves the bottom border untouched.
		if (width + x >= this.height) {
			width -= width + x - this.height + 1;
		}
		if (y <= 0) {
			height    += y - 1;
			offset    -= y - 1;
			shiftExc  -= y - 1;
			y 	  		= 1;
		}
		// Trimming columns on the right also widens shiftExc, the gap from the end of one row
		// segment to the start of the next row.
		if (y + height >= this.width) {
			shiftExc  += y + height - this.width + 1;
			height 	  -= y + height - this.width + 1;
		}
		if (height <= 0 || width <= 0) {
			return false;
		}
	
		// The row step is seven rows plus shiftExc because the scan ends each row one past its
		// last column, which puts the next start eight rows below.
		return scanForZeroPixel(offset, height, (8 - 1) * this.width + shiftExc, -71, 8, pixels, width);
	}
	
	// Samples the area on a coarse grid of the given step and reports whether any sample is zero.
	private static final boolean scanForZeroPixel(int offset, int height, int widthAdd, int b, int widthDivisor, byte[] pixels, int width) {
		// Here height counts the columns of a row and width counts the rows. The inner loop reads
		// columns 0, 8, 16 and so on, and subtracting heightAdd then leaves offset just past the
		// row, so the last column is always read. With height 20, columns 0, 8 and 16 are read,
		// offset ends 24 along, minus 4 gives 20, and column 19 is checked.
		int heightExc 		= height % widthDivisor;
		int heightAdd		= 0;
		int heightLoop		= -((height + widthDivisor - 1) / widthDivisor);
		int widthLoop		= -((width + widthDivisor - 1) / widthDivisor);
		
		if (heightExc != 0) {
			heightAdd = widthDivisor - heightExc;
		}

		for (int w = widthLoop; w < 0; w++) {
			for (int h = heightLoop; h < 0; h++) {
				if (pixels[offset] == 0) {
					return true;
				}
				offset += widthDivisor;
			}

			offset -= heightAdd;
			if (pixels[offset - 1] == 0) {
				return true;
			}
			// widthAdd moves offset from one past the row's end to the start of the row eight rows
			// down.
			offset += widthAdd;
		}
	
		int divisorCheck = -30 % ((12 - b) / 50);
		return false;
	}
	
	/**
	 * Only a b below -81 proceeds. After the same clipping as hasEmptyPixelIn, srcShiftAdd is
	 * where reading starts in renderer.cells, whose rows are sizeZ bytes. Clipping 3 top rows
	 * skips 3 * sizeZ bytes; clipping 2 left columns skips 2 more, and shiftAdd makes each row
	 * skip them too.
	 */
	final void applyLight(int x, Matrix inSpriteRenderer, int b, int y) {
		ShadowRaster renderer = (ShadowRaster)inSpriteRenderer;

		x 		+= 1 + renderer.originX;
		y 		+= 1 + renderer.originZ;
		int offset	= width * x + y;
		if (b >= -81) {
			return;
		}
		
		int srcShiftAdd	= 0;
		int		width	= renderer.sizeX;
		int		height	= renderer.sizeZ;
		int 	shiftExc	= this.width - height;
		int  shiftAdd	= 0;
		
		if (0 >= x) {
			width 		+= x - 1;
			srcShiftAdd -= (x - 1) * height;
			offset 		-= (x - 1) * this.width;
			x 	  			= 1;
		}
		// Bottom trimming only shortens the row count; right trimming also adds the dropped
		// columns to shiftAdd so that the source skips them at each row end.
		if (this.height <= width + x) {
			width 		-= width + x + 1 - this.height;
		}
		if (y <= 0) {
			height    	+= y - 1;
			srcShiftAdd	-= y - 1;
			shiftExc  	-= y - 1;
			shiftAdd 	-= y - 1;
			offset    	-= y - 1;
			y		  		= 1;
		}
		if (this.width <= y + height) {
			shiftAdd  	+= (y + height + 1) - this.width;
			shiftExc  	+= (y + height + 1) - this.width;
			height    	-= (y + height + 1) - this.width;
		}
		if (height <= 0 || width <= 0) {
			return;
		}
		
		// The arguments map to the callee as: destination row gap, source row gap, row count,
		// guard value, column count, destination start, source, destination and source start.
		subtractPixelRows(shiftExc, shiftAdd, width, 5888,
				height,	offset, renderer.cells,
				pixels,	srcShiftAdd);
		
		// y, the column coordinate, becomes markTilesDirty's x and picks the first index of tiles.
		markTilesDirty(y, 121, x, width, height);
	}
		
	/**
	 * Here widthLoop is the row count, height the column count, width the destination gap and
	 * srcShiftAdd the source gap added after each row; exc is the running source index. Each row
	 * is handled four bytes at a time and then the remaining height & 3, so 10 columns run as two
	 * groups of four plus two. Byte compound assignment wraps modulo 256 with no clamping, so
	 * adding the same cells back restores the grid exactly.
	 */
	private static final void subtractPixelRows(int width, int srcShiftAdd, int widthLoop, int b, int height, int dstOffset, byte[] src, byte[] dst,
			int exc) {
		int	heightLoop	= -widthLoop;
		int widthExc 		= -(height >> 2);
		int widthUnexc	= -(height & 3);
		if (b != 5888) {
			return;
		}
		
		while (heightLoop < 0) {
			for (int wIdx = widthExc; wIdx < 0; wIdx++) {
				dst[dstOffset++] += -(src[exc++]);
				dst[dstOffset++] += -(src[exc++]);
				dst[dstOffset++] += -(src[exc++]);
				dst[dstOffset++] += -(src[exc++]);
			}
			for (int wX = widthUnexc; wX < 0; wX++) {
				dst[dstOffset++] += -(src[exc++]);
			}
			
			dstOffset += width;
			exc		  += srcShiftAdd;
			heightLoop++;
		}
	}
	
	/**
	 * Undoes applyLight with the same clipping, adding the raster's cells back, so calling both
	 * with the same position and raster leaves pixels unchanged. Unlike applyLight, it has no
	 * early guard on b.
	 */
	final void removeLight(int x, int b, int y, Matrix inSpriteRenderer) {
		ShadowRaster renderer = (ShadowRaster)inSpriteRenderer;
		
		y 		+= 1 + renderer.originZ;
		x 		+= 1 + renderer.originX;
		int offset	= width * x + y;
		int srcShiftAdd	= 0;
		int shiftExc	= this.width - (renderer.sizeZ);
		int  shiftAdd	= 0;
		int		width 	= renderer.sizeX;
		int		height	= renderer.sizeZ;
		
		if (x <= 0) {
			width 		+= x - 1;
			srcShiftAdd	-= height * (x - 1);
			offset 		-= (x - 1) * this.width;
			x 	  		 = 1;
		}
		if (this.height <= width + x) {
			width		-= width + x + 1 - this.height;
		}
		if (y <= 0) {
			height		+= y - 1;
			shiftAdd 	-= y - 1;
			shiftExc  	-= y - 1;
			srcShiftAdd -= y - 1;
			offset   	-= y - 1;
			y		  		 = 1;
		}
		if (height + y >= this.width) {
			shiftAdd 	+= height + y - this.width + 1;
			shiftExc  	+= height + y - this.width + 1;
			height 		-= height + y - this.width + 1;
		}
		// ~height is at least -1 exactly when height is 0 or less, so this returns when either
		// extent is empty.
		if (-1 <= ~height || 0 >= width) {
			return;
		}
		
		// The arguments map to the callee as: source, column count, guard value, source row gap,
		// destination, source start, destination start, row count and destination row gap.
		addPixelRows(renderer.cells, height, -335694526, shiftAdd, pixels, srcShiftAdd, offset, width, shiftExc);
		markTilesDirty(y, 80, x, width, height);
		if (b != -15101) {
			drawMasked((boolean[][]) null, false, 51, -24, -15, (byte) 56);
		}
	}
		
	/**
	 * Same row walk as subtractPixelRows but adding the source bytes; the column count is named
	 * width and the destination row gap is named shiftAdd.
	 */
	private static final void addPixelRows(byte[] src, int width, int mode, int srcShiftAdd, byte[] dst, int exc, int dstOffset, int widthLoop,
			int shiftAdd) {
		int widthExc = -(width >> 2);
		int widthUnexc	= -(width & 3);
		int	heightLoop	= -widthLoop;
		
		if (mode != -335694526) {
			subtractPixelRows(61, 40, -89, -73, 120, -113, (byte[]) null, (byte[]) null, -63);
		}
		
		while (heightLoop < 0) {			
			for (int wIdx = widthExc; wIdx < 0; wIdx++) {
				dst[dstOffset++] += src[exc++];
				dst[dstOffset++] += src[exc++];
				dst[dstOffset++] += src[exc++];
				dst[dstOffset++] += src[exc++];
			}
			for (int wX = widthUnexc; wX < 0; wX++) {
				dst[dstOffset++] += src[exc++];
			}

			dstOffset += shiftAdd;
			exc		  += srcShiftAdd;
			heightLoop++;
		}
	}
	
	// Flags every 128x128 chunk touched by the changed area for re-upload.
	private final void markTilesDirty(int x, int b, int y, int widthLoop, int heightLoop) {
		// Does nothing until createTiles has allocated the grid.
		if (tiles == null) {
			return;
		}
		
		// Cell 1 is the first interior cell, so 1 is taken off before dividing by 128: cells 1 to
		// 200 give chunks 0 (from 0 >> 7) to 1 (from 199 >> 7).
		int startOffsetX = (x - 1) >> 7;
		int endOffsetX   = (x + heightLoop - 2) >> 7;
		int startOffsetY = (y - 1) >> 7;
		int endOffsetY   = (y + widthLoop - 2) >> 7;
				
		if (b <= 61) {
			tiles = null;
		}
		
		for (int xOff = startOffsetX; xOff <= endOffsetX; xOff++) {
			LightChunk[]			xRow	= tiles[xOff];
			
			for (int yOff = startOffsetY; yOff <= endOffsetY; yOff++) {
				// Every chunk in range must exist; a grid allocated by createTiles with a token
				// other than 9431 holds only nulls.
				xRow[yOff].dirty = true;
			}
		}
	}
	
	/**
	 * Allocates columnCount by rowCount chunks indexed [column][row]. Only token 9431 also builds
	 * each LightChunk, with its first cell at 1 + index * 128 so that the border is skipped.
	 */
	final void createTiles(int token) {
		tiles = new LightChunk[columnCount][rowCount];
		if (token != 9431) {
			return;
		}
		
		for (int y = 0; y < rowCount; y++) {
			for (int x = 0; x < columnCount; x++) {
				tiles[x][y] = new LightChunk(context, this, map, x, y, tileShift, 1
						+ x * 128, 1 + 128 * y);
			}
		}
	}
	
	/**
	 * masked is a square window of side 2 * height + 1 centred on map tile (widthExc, width) and
	 * indexed [x offset][y offset]. When inverted is false, each chunk gathers the index lists of
	 * its map tiles that are set in the window and draws them. When inverted is true, each chunk
	 * with any set tile is released instead.
	 */
	final void drawMasked(boolean[][] masked, boolean inverted, int width, int height, int widthExc, byte b) {
		opengl gl = context.gl;
		context.resetStates();
		context.setDepthTest(false);
		context.setBlend(false);
		context.setTexture(-2);
		context.setCull(0);
		context.setBlendMode(1);

		// The texture matrix first translates by minus the chunk index times 128 << shadowShift
		// and then scales by this factor, so coordinates become relative to the chunk's origin.
		float xFactor 	= 1F / ((1 << context.shadowShift) * 128);
		float scale 	= xFactor;

		if (!inverted) {
			for (int y = 0; y < rowCount; y++) {
				int yStart = y << tileShift;
				int yEnd = (1 + y) << tileShift;
				
				for (int x = 0; x < columnCount; x++) {
					int 		xStart 	= x << tileShift;
					int 	xEnd	= (x + 1) << tileShift;
					int  indexCount = 0;
					
					// The shared TileMap.scratch buffer is rewound for every chunk, so each draw
					// sees only that chunk's indices.
					TileMap.scratch.position = 0;
					for (int yCur = yStart; yCur < yEnd; yCur++) {
						if (height + (yCur - width) >= 0 && (yCur - width) <= height) {
							// map.tileIndices is row-major with sizeX entries per row, so
							// tileStart walks along row yCur in step with xCur.
							int 	tileStart = yCur * map.sizeX + xStart;
							int     xCur = xStart;
							
							while (xCur < xEnd) {
								if ((xCur - widthExc) >= -height && (xCur - widthExc) <= height
										&& masked[(xCur - widthExc) + height][(yCur - width) + height]) {
									short tiles[] = map.tileIndices[tileStart];									
									if (tiles != null) {
										// Indices are written as 16-bit values in the context's
										// byte order, and & 0xffff passes each short as an
										// unsigned value.
										if (context.littleEndian) {
											for (int i = 0; i < tiles.length; i++) {
												indexCount++;
												TileMap.scratch.writeShortLE(tiles[i] & 0xffff, 0);
											}
										} else {
											for (int i = 0; i < tiles.length; i++) {
												indexCount++;
												TileMap.scratch.writeShort(tiles[i] & 0xffff, 0);
											}
										}
									}
								}
								
								xCur++;
								tileStart++;
							}
						}
					}
					
					if (0 < indexCount) {
						gl.glMatrixMode(5890);
						gl.glLoadIdentity();
						gl.glScalef(xFactor, scale, 1F);
						gl.glTranslatef((float) -x / xFactor, (float) -y / scale, 1F);
						gl.glMatrixMode(5888);
												
						// indexCount counts the indices written, not the tiles.
						tiles[x][y].draw(indexCount, 0, 5123, TileMap.scratch.data);
					}
				}
			}
		} else {
			for (int y = 0; y < rowCount; y++) {
				int yStart = y << tileShift;
				int yEnd = (y + 1) << tileShift;
				
				for (int x = 0; x < columnCount; x++) {
					int 		xStart 	= x << tileShift;
					int 	xEnd	= (x + 1) << tileShift;
					
					// The label lets the first masked tile end the search for this chunk, so each
					// chunk is released at most once per call.
					scan: for (int xCur = xStart; xCur < xEnd; xCur++) {
						if (-height <= xCur - widthExc && xCur - widthExc <= height) {
							for (int yCur = yStart; yCur < yEnd; yCur++) {
								if ((yCur - width) >= -height && height >= (yCur - width) 
										&& masked[(xCur - widthExc) + height][(yCur - width) + height]) {
									gl.glMatrixMode(5890);
									gl.glLoadIdentity();
									gl.glScalef(xFactor, scale, 1F);
									gl.glTranslatef((float) -x / xFactor, (float) -y / scale, 1F);
									gl.glMatrixMode(5888);
									
									tiles[x][y].release(124);
									break scan;
								}
							}
						}
					}
				}
			}
		}

		// Resets the matrix that the per-chunk draws changed and then switches back to the other
		// matrix mode.
		gl.glMatrixMode(5890);
		gl.glLoadIdentity();
		if (b < 58) {
			removeLight(-86, -38, 71, (Matrix) null);
		}
		gl.glMatrixMode(5888);
	}
}
