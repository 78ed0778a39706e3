/*
 * Draws a list of camera-facing textured quads with OpenGL, sorted into depth buckets and grouped
 * by texture. render projects each Billboard's position onto the context's depth plane and files
 * it into one of up to 1600 buckets of 64 entries, with 64 shared overflow rows for crowded
 * buckets. For each run of consecutive billboards that share a texture, render binds that texture
 * and calls drawBuckets. drawBuckets expands each billboard into four 24-byte vertices in
 * quadBuffer, uploads them to the vertex buffer made by initBuffers, and draws them as quads.
 * initBuffers must run before render, and render sets the gl handle that the other methods use.
 */
import jaggl.opengl;

final class WorldRenderer {
	/**
	 * Set from the context at the start of each render call; drawBuckets, enableState and
	 * disableState read it, so they depend on render having run first.
	 */
	private opengl gl;

	/**
	 * Emits one quad per filed billboard, walking buckets from the highest index down to 0 and
	 * each bucket's entries from last to first, then draws everything written in a single call.
	 */
	private final void drawBuckets(RenderContext ctx, int bucketCount)
	{
		// 2982 is GL_MODELVIEW_MATRIX, stored column-major, so indices 0, 4, 8 form the first row
		// (the camera's right axis in world space) and 1, 5, 9 the second row (its up axis).
		gl.glGetFloatv(2982, modelviewMatrix, 0);
		float m00 = modelviewMatrix[0];
		float m10 = modelviewMatrix[4];
		float m20 = modelviewMatrix[8];
		float m01 = modelviewMatrix[1];
		float m11 = modelviewMatrix[5];
		float m21 = modelviewMatrix[9];
		// Sums and differences of the right and up axes give the four corner offsets. For example,
		// the first corner is position minus (right + up) times size, and the third is position
		// plus (right + up) times size.
		float m00plusm01 = m00 + m01;
		float m10plusm11 = m10 + m11;
		float m20plusm21 = m20 + m21;
		float m00minusm01 = m00 - m01;
		float m10minusm11 = m10 - m11;
		float m20minusm21 = m20 - m21;
		float m01minusm00 = m01 - m00;
		float m11minusm10 = m11 - m10;
		float m21minusm20 = m21 - m20;
		// Rewinding means only this call's quads are uploaded. The buffer holds 8191 quads of 96
		// bytes each (786336 bytes).
		quadBuffer.position = 0;
		// each quad corner: two texture coordinates, three position floats, four colour bytes
		if(ctx.littleEndian)
		{
			// This branch writes floats with writeFloatLE; the else branch uses writeFloat. The
			// vertex layout and order are the same in both.
			for(int i = bucketCount - 1; i >= 0 ; i--)
			{
				// At most 64 entries sit in nearBuckets per bucket; a count above 64 also encodes
				// which overflow row the bucket uses.
				int layer = layerCounts[i] > 64 ? 64 : layerCounts[i];
				if(layer > 0)
				{
					Billboard obj;
					int color;
					byte redComponent;
					byte greenComponent;
					byte blueComponent;
					byte alphaComponent;
					for(int calcedLayer = layer - 1; calcedLayer >= 0; calcedLayer--)
					{
						obj = nearBuckets[i][calcedLayer];
						color = obj.color;
						// The colour int is split as alpha in the top byte, then red, green and
						// blue, and written in R, G, B, A order.
						redComponent = (byte)(color >> 16);
						greenComponent = (byte)(color >> 8);
						blueComponent = (byte)(color >> 0);
						alphaComponent = (byte)(color >>> 24);
						// Positions and size are fixed-point, so they are shifted down by
						// Particle.positionShift before use.
						float pX = obj.posX >> Particle.positionShift;
						float pY = obj.posY >> Particle.positionShift;
						float pZ = obj.posZ >> Particle.positionShift;
						int ii = obj.size >> Particle.positionShift;
						// Corners get texture coordinates (0,0), (1,0), (1,1) and (0,1) in order,
						// so the texture spans the whole quad.
						quadBuffer.writeFloatLE(0.0f, -32);
						quadBuffer.writeFloatLE(0.0f, -126);
						quadBuffer.writeFloatLE(pX + m00plusm01 * -ii, -120);
						quadBuffer.writeFloatLE(pY + m10plusm11 * -ii, -122);
						quadBuffer.writeFloatLE(pZ + m20plusm21 * -ii, -127);
						quadBuffer.writeByte(redComponent, true);
						quadBuffer.writeByte(greenComponent, true);
						quadBuffer.writeByte(blueComponent, true);
						quadBuffer.writeByte(alphaComponent, true);
						quadBuffer.writeFloatLE(1.0f, -116);
						quadBuffer.writeFloatLE(0.0f, 41);
						quadBuffer.writeFloatLE(pX + m00minusm01 * ii, -120);
						quadBuffer.writeFloatLE(pY + m10minusm11 * ii, -46);
						quadBuffer.writeFloatLE(pZ + m20minusm21 * ii, 1);
						quadBuffer.writeByte(redComponent, true);
						quadBuffer.writeByte(greenComponent, true);
						quadBuffer.writeByte(blueComponent, true);
						quadBuffer.writeByte(alphaComponent, true);
						quadBuffer.writeFloatLE(1.0f, -126);
						quadBuffer.writeFloatLE(1.0f, -22);
						quadBuffer.writeFloatLE(pX + m00plusm01 * ii, -117);
						quadBuffer.writeFloatLE(pY + m10plusm11 * ii, 125);
						quadBuffer.writeFloatLE(pZ + m20plusm21 * ii, -116);
						quadBuffer.writeByte(redComponent, true);
						quadBuffer.writeByte(greenComponent, true);
						quadBuffer.writeByte(blueComponent, true);
						quadBuffer.writeByte(alphaComponent, true);
						quadBuffer.writeFloatLE(0.0f, 12);
						quadBuffer.writeFloatLE(1.0f, 20);
						quadBuffer.writeFloatLE(pX + m01minusm00 * ii, -128);
						quadBuffer.writeFloatLE(pY + m11minusm10 * ii, 0);
						quadBuffer.writeFloatLE(pZ + m21minusm20 * ii, -121);
						quadBuffer.writeByte(redComponent, true);
						quadBuffer.writeByte(greenComponent, true);
						quadBuffer.writeByte(blueComponent, true);
						quadBuffer.writeByte(alphaComponent, true);
					}
					// A count above 64 means the bucket owns overflow row count - 65. For example,
					// a count of 67 selects farBuckets[2], which holds overflowCounts[2] entries.
					// These are drawn after the bucket's 64 near entries.
					if(layerCounts[i] > 64)
					{
						int calcedLayer = layerCounts[i] - 64 - 1;
						for(int j = overflowCounts[calcedLayer] - 1; j >= 0 ; j--)
						{
							obj = farBuckets[calcedLayer][j];
							color = obj.color;
							redComponent = (byte)(color >> 16);
							greenComponent = (byte)(color >> 8);
							blueComponent = (byte)(color >> 0);
							alphaComponent = (byte)(color >>> 24);
							float pX = obj.posX >> Particle.positionShift;
							float pY = obj.posY >> Particle.positionShift;
							float pZ = obj.posZ >> Particle.positionShift;
							int ii = obj.size >> Particle.positionShift;
							quadBuffer.writeFloatLE(0.0f, 6);
							quadBuffer.writeFloatLE(0.0f, -116);
							quadBuffer.writeFloatLE(pX + m00plusm01 * -ii, -122);
							quadBuffer.writeFloatLE(pY + m10plusm11 * -ii, -117);
							quadBuffer.writeFloatLE(pZ + m20plusm21 * -ii, -118);
							quadBuffer.writeByte(redComponent, true);
							quadBuffer.writeByte(greenComponent, true);
							quadBuffer.writeByte(blueComponent, true);
							quadBuffer.writeByte(alphaComponent, true);
							quadBuffer.writeFloatLE(1.0f, -117);
							quadBuffer.writeFloatLE(0.0f, 33);
							quadBuffer.writeFloatLE(pX + m00minusm01 * ii, -116);
							quadBuffer.writeFloatLE(pY + m10minusm11 * ii, 95);
							quadBuffer.writeFloatLE(pZ + m20minusm21 * ii, 103);
							quadBuffer.writeByte(redComponent, true);
							quadBuffer.writeByte(greenComponent, true);
							quadBuffer.writeByte(blueComponent, true);
							quadBuffer.writeByte(alphaComponent, true);
							quadBuffer.writeFloatLE(1.0f, 44);
							quadBuffer.writeFloatLE(1.0f, 42);
							quadBuffer.writeFloatLE(pX + m00plusm01 * ii, 38);
							quadBuffer.writeFloatLE(pY + m10plusm11 * ii, 77);
							quadBuffer.writeFloatLE(pZ + m20plusm21 * ii, -121);
							quadBuffer.writeByte(redComponent, true);
							quadBuffer.writeByte(greenComponent, true);
							quadBuffer.writeByte(blueComponent, true);
							quadBuffer.writeByte(alphaComponent, true);
							quadBuffer.writeFloatLE(0.0f, -126);
							quadBuffer.writeFloatLE(1.0f, -120);
							quadBuffer.writeFloatLE(pX + m01minusm00 * ii, 88);
							quadBuffer.writeFloatLE(pY + m11minusm10 * ii, -119);
							quadBuffer.writeFloatLE(pZ + m21minusm20 * ii, -128);
							quadBuffer.writeByte(redComponent, true);
							quadBuffer.writeByte(greenComponent, true);
							quadBuffer.writeByte(blueComponent, true);
							quadBuffer.writeByte(alphaComponent, true);
						}
					}
				}
			}
		}
		else
		{
			// Same walk as the little-endian branch, writing each float through writeFloat.
			for(int i = bucketCount - 1; i >= 0 ; i--)
			{
				int layer = layerCounts[i] > 64 ? 64 : layerCounts[i];
				if(layer > 0)
				{
					Billboard obj;
					int color;
					byte redComponent;
					byte greenComponent;
					byte blueComponent;
					byte alphaComponent;
					for(int calcedLayer = layer - 1; calcedLayer >= 0; calcedLayer--)
					{
						obj = nearBuckets[i][calcedLayer];
						color = obj.color;
						redComponent = (byte)(color >> 16);
						greenComponent = (byte)(color >> 8);
						blueComponent = (byte)(color >> 0);
						alphaComponent = (byte)(color >>> 24);
						float pX = obj.posX >> Particle.positionShift;
						float pY = obj.posY >> Particle.positionShift;
						float pZ = obj.posZ >> Particle.positionShift;
						int ii = obj.size >> Particle.positionShift;
						quadBuffer.writeFloat(-1839018424, 0.0f);
						quadBuffer.writeFloat(-1839018424, 0.0f);
						quadBuffer.writeFloat(-1839018424, pX + m00plusm01 * -ii);
						quadBuffer.writeFloat(-1839018424, pY + m10plusm11 * -ii);
						quadBuffer.writeFloat(-1839018424, pZ + m20plusm21 * -ii);
						quadBuffer.writeByte(redComponent, true);
						quadBuffer.writeByte(greenComponent, true);
						quadBuffer.writeByte(blueComponent, true);
						quadBuffer.writeByte(alphaComponent, true);
						quadBuffer.writeFloat(-1839018424, 1.0f);
						quadBuffer.writeFloat(-1839018424, 0.0f);
						quadBuffer.writeFloat(-1839018424, pX + m00minusm01 * ii);
						quadBuffer.writeFloat(-1839018424, pY + m10minusm11 * ii);
						quadBuffer.writeFloat(-1839018424, pZ + m20minusm21 * ii);
						quadBuffer.writeByte(redComponent, true);
						quadBuffer.writeByte(greenComponent, true);
						quadBuffer.writeByte(blueComponent, true);
						quadBuffer.writeByte(alphaComponent, true);
						quadBuffer.writeFloat(-1839018424, 1.0f);
						quadBuffer.writeFloat(-1839018424, 1.0f);
						quadBuffer.writeFloat(-1839018424, pX + m00plusm01 * ii);
						quadBuffer.writeFloat(-1839018424, pY + m10plusm11 * ii);
						quadBuffer.writeFloat(-1839018424, pZ + m20plusm21 * ii);
						quadBuffer.writeByte(redComponent, true);
						quadBuffer.writeByte(greenComponent, true);
						quadBuffer.writeByte(blueComponent, true);
						quadBuffer.writeByte(alphaComponent, true);
						quadBuffer.writeFloat(-1839018424, 0.0f);
						quadBuffer.writeFloat(-1839018424, 1.0f);
						quadBuffer.writeFloat(-1839018424, pX + m01minusm00 * ii);
						quadBuffer.writeFloat(-1839018424, pY + m11minusm10 * ii);
						quadBuffer.writeFloat(-1839018424, pZ + m21minusm20 * ii);
						quadBuffer.writeByte(redComponent, true);
						quadBuffer.writeByte(greenComponent, true);
						quadBuffer.writeByte(blueComponent, true);
						quadBuffer.writeByte(alphaComponent, true);
					}
					if(layerCounts[i] > 64)
					{
						int calcedLayer = layerCounts[i] - 64 - 1;
						for(int j = overflowCounts[calcedLayer] - 1; j >= 0 ; j--)
						{
							obj = farBuckets[calcedLayer][j];
							color = obj.color;
							redComponent = (byte)(color >> 16);
							greenComponent = (byte)(color >> 8);
							blueComponent = (byte)(color >> 0);
							alphaComponent = (byte)(color >>> 24);
							float pX = obj.posX >> Particle.positionShift;
							float pY = obj.posY >> Particle.positionShift;
							float pZ = obj.posZ >> Particle.positionShift;
							int ii = obj.size >> Particle.positionShift;
							quadBuffer.writeFloat(-1839018424, 0.0f);
							quadBuffer.writeFloat(-1839018424, 0.0f);
							quadBuffer.writeFloat(-1839018424, pX + m00plusm01 * -ii);
							quadBuffer.writeFloat(-1839018424, pY + m10plusm11 * -ii);
							quadBuffer.writeFloat(-1839018424, pZ + m20plusm21 * -ii);
							quadBuffer.writeByte(redComponent, true);
							quadBuffer.writeByte(greenComponent, true);
							quadBuffer.writeByte(blueComponent, true);
							quadBuffer.writeByte(alphaComponent, true);
							quadBuffer.writeFloat(-1839018424, 1.0f);
							quadBuffer.writeFloat(-1839018424, 0.0f);
							quadBuffer.writeFloat(-1839018424, pX + m00minusm01 * ii);
							quadBuffer.writeFloat(-1839018424, pY + m10minusm11 * ii);
							quadBuffer.writeFloat(-1839018424, pZ + m20minusm21 * ii);
							quadBuffer.writeByte(redComponent, true);
							quadBuffer.writeByte(greenComponent, true);
							quadBuffer.writeByte(blueComponent, true);
							quadBuffer.writeByte(alphaComponent, true);
							quadBuffer.writeFloat(-1839018424, 1.0f);
							quadBuffer.writeFloat(-1839018424, 1.0f);
							quadBuffer.writeFloat(-1839018424, pX + m00plusm01 * ii);
							quadBuffer.writeFloat(-1839018424, pY + m10plusm11 * ii);
							quadBuffer.writeFloat(-1839018424, pZ + m20plusm21 * ii);
							quadBuffer.writeByte(redComponent, true);
							quadBuffer.writeByte(greenComponent, true);
							quadBuffer.writeByte(blueComponent, true);
							quadBuffer.writeByte(alphaComponent, true);
							quadBuffer.writeFloat(-1839018424, 0.0f);
							quadBuffer.writeFloat(-1839018424, 1.0f);
							quadBuffer.writeFloat(-1839018424, pX + m01minusm00 * ii);
							quadBuffer.writeFloat(-1839018424, pY + m11minusm10 * ii);
							quadBuffer.writeFloat(-1839018424, pZ + m21minusm20 * ii);
							quadBuffer.writeByte(redComponent, true);
							quadBuffer.writeByte(greenComponent, true);
							quadBuffer.writeByte(blueComponent, true);
							quadBuffer.writeByte(alphaComponent, true);
						}
					}
				}
			}
		}
		// Zero means no bucket held anything, so the upload and draw are skipped.
		if(quadBuffer.position != 0)
		{
			// The data is uploaded with a 24-byte stride: two texture floats, three position
			// floats and four colour bytes per vertex.
			vertexBuffer.upload(24, quadBuffer.data, quadBuffer.position);
			ctx.bindVertexArrays(normalFormat, null, colorFormat, positionFormat);
			// Mode 7 is GL_QUADS. The vertex count is bytes / 24; for example, 3 billboards write
			// 288 bytes, giving 12 vertices.
			ctx.drawArrays(7, 0, quadBuffer.position / 24);
		}
	}

	/**
	 * Undoes disableState after drawing: depth writes back on, and lights 0 and 1 (16384 and
	 * 16385) re-enabled.
	 */
	private final void enableState(RenderContext ctx) {
		ctx.setDepthMask(true);
		gl.glEnable(16384);
		gl.glEnable(16385);
	}

	final void initBuffers(RenderContext ctx) {
		// 196584 is 8191 vertices of the 24-byte stride.
		vertexBuffer = ctx.createVertexBuffer(24, null, 196584, true);
		// The three attributes split each 24-byte vertex: two floats (5126) at offset 0, three
		// floats at offset 8, and four unsigned bytes (5121) at offset 20, matching what
		// drawBuckets writes.
		positionFormat = new VertexAttribute(ctx, vertexBuffer, 5126, 2, 0);
		normalFormat = new VertexAttribute(ctx, vertexBuffer, 5126, 3, 8);
		colorFormat = new VertexAttribute(ctx, vertexBuffer, 5121, 4, 20);
	}

	private float modelviewMatrix[] = new float[16];
	private ByteStream quadBuffer = new ByteStream(786336);
	/**
	 * Per overflow row, the number of billboards stored in the matching farBuckets row.
	 */
	private int overflowCounts[] = new int[64];
	/**
	 * Per depth bucket, the count of near entries. A value of 65 or more instead marks the
	 * overflow row, as decoded in drawBuckets.
	 */
	private int layerCounts[] = new int[1600];
	private VertexAttribute positionFormat;
	private VertexAttribute normalFormat;
	private VertexAttribute colorFormat;
	private VertexData vertexBuffer;

	private int overflowCount = 0;

	private Billboard farBuckets[][] = new Billboard[64][768];
	/**
	 * Holds each billboard's depth from the first pass in list order, so the second pass reads
	 * them back with the same running index.
	 */
	private int depthSlots[] = new int[8191];
	private Billboard nearBuckets[][] = new Billboard[1600][64];

	public WorldRenderer() {
	}

	/**
	 * Prepares drawing: resets context states, turns off lights 0 and 1, stops depth writes, sets
	 * blend mode -2 and a fixed downward normal.
	 */
	private final void disableState(RenderContext ctx) {
		ctx.resetStates();
		gl.glDisable(16384);
		gl.glDisable(16385);
		ctx.setDepthMask(false);
		ctx.setBlendMode(-2);
		gl.glNormal3f(0.0f, -1.0f, 0.0f);
	}

	/**
	 * Buckets and draws every billboard in drawable.items. If flagged is false, the depth range is
	 * measured from the billboards; otherwise drawable's low and high bound it.
	 */
	final void render(RenderContext ctx, Tally drawable) {
		int bucketCount;
		gl = ctx.gl;
		// Returning here happens before disableState, so GL state is left untouched and nothing is
		// drawn.
		if(ctx.depthPlane == null) {
			return;
		}
		disableState(ctx);
		Billboard obj;
		// Each billboard's depth is the plane value c*x + b*y + d*z + a of its shifted position,
		// truncated to int.
		float clipFarX = ctx.depthPlane.c;
		float clipFarY = ctx.depthPlane.b;
		float clipFarZ = ctx.depthPlane.d;
		float clipFarC = ctx.depthPlane.a;
		try
		{
			if(!drawable.flagged) {
				int bucketMin;
				int bucketMax;
				{
					// First pass: record every depth and find the smallest and largest so buckets
					// can start at bucketMin.
					bucketMin = Integer.MAX_VALUE;
					bucketMax = 0;
					int bucketIdx = 0;
					Billboard root = drawable.items.head;
					for(Billboard d = root.next; d != root; d = d.next) {
						obj = d;
						int depth = (int)(clipFarX * (obj.posX >> Particle.positionShift) +
								clipFarY * (obj.posY >> Particle.positionShift) +
								clipFarZ * (obj.posZ >> Particle.positionShift) +
								clipFarC);
						if(depth > bucketMax) {
							bucketMax = depth;
						}
						if(depth < bucketMin) {
							bucketMin = depth;
						}
						// With no billboards, the loop never runs and the while below never
						// starts.
						depthSlots[bucketIdx++] = depth;
					}
					// For example, depths 10 to 25 give a bucketCount of 16 and bucket = depth -
					// 10.
					bucketCount = bucketMax - bucketMin + 1;
					// Depths past the first 1600 buckets fail the bucket < 1600 test below and are
					// not drawn.
					if(bucketCount > 1600) {
						bucketCount = 1600;
					}
					// -2 is replaced by the first billboard's textureId before use.
					int lastTextureIndex = -2;
					bucketIdx = 0;
					boolean outerRenderLoop = true;
					Billboard r = root.next;
					// Each pass of this loop handles one run of consecutive billboards that share
					// a textureId, and draws it before the next run starts.
					while(r != root) {
						// Only the first bucketCount entries need clearing, since every bucket
						// index here is below bucketCount.
						overflowCount = 0;
						for(int i = 0; i < bucketCount; i++) {
							layerCounts[i] = 0;
						}
						for(int i = 0; i < 64; i++) {
							overflowCounts[i] = 0;
						}
						for(; r != root; r = r.next) {
							obj = r;
							// The first billboard of a run fixes the texture. A different
							// textureId ends the run with the flag set, so the next pass starts at
							// that same billboard. The break comes before bucketIdx++, which keeps
							// depthSlots aligned.
							if(outerRenderLoop) {
								outerRenderLoop = false;
								lastTextureIndex = obj.textureId;
							}
							else if((bucketIdx > 0 && lastTextureIndex != obj.textureId)) {
								outerRenderLoop = true;
								break;
							}
							// The bucket is the depth offset from the minimum; for example, depth
							// 37 with bucketMin 30 goes to bucket 7.
							int bucket = (depthSlots[bucketIdx++] - bucketMin);
							if(bucket < 1600)
							{
								// The 65th billboard of a bucket claims the next free overflow
								// row; later ones reuse it. With all 64 rows taken, a newly
								// overflowing bucket's extra billboards are skipped.
								if(layerCounts[bucket] < 64) {
									nearBuckets[bucket][layerCounts[bucket]++] = obj;
								} else {
									if(layerCounts[bucket] == 64) {
										if(overflowCount == 64) {
											continue;
										}
										// The first bucket to overflow gets row 0 and a count of
										// 65; the second gets row 1 and a count of 66.
										layerCounts[bucket] += 1 + overflowCount++;
									}
									farBuckets[layerCounts[bucket] - 64 - 1][overflowCounts[layerCounts[bucket] - 64 - 1]++] = obj;
								}
							}
						}
						// A negative textureId draws the run with no texture bound.
						if(lastTextureIndex >= 0) {
							ctx.bindTexture(ctx.textureManager.getTexture(true, lastTextureIndex));
						} else {
							ctx.bindTexture(null);
						}
						drawBuckets(ctx, bucketCount);
					}
				}
			} else {
				{
					// Uses drawable's own range instead of a measuring pass. For example, high 100
					// and low 140 give 40 buckets, and depth 120 lands in bucket 20.
					bucketCount = drawable.low - drawable.high;
					if(bucketCount > 1600) {
						bucketCount = 1600;
					}
					Billboard root = drawable.items.head;
					int lastTextureIndex = -2;
					boolean outerRenderLoop = true;
					Billboard r = root.next;
					while(r != root) {
						overflowCount = 0;
						for(int i = 0; i < bucketCount; i++) {
							layerCounts[i] = 0;
						}
						for(int i = 0; i < 64; i++) {
							overflowCounts[i] = 0;
						}
						for(; r != root; r = r.next) {
							obj = r;
							if(outerRenderLoop) {
								outerRenderLoop = false;
								lastTextureIndex = obj.textureId;
							} else if(lastTextureIndex != obj.textureId) {
								outerRenderLoop = true;
								break;
							}
							// Depth is computed inline here, because no depthSlots pass was made
							// for this branch.
							int bucket = (int)(clipFarX * (obj.posX >> Particle.positionShift) +
									clipFarY * (obj.posY >> Particle.positionShift) +
									clipFarZ * (obj.posZ >> Particle.positionShift) +
									clipFarC) - drawable.high;
							if(bucket < 1600)
							{
								if(layerCounts[bucket] < 64) {
									nearBuckets[bucket][layerCounts[bucket]++] = obj;
								} else {
									if(layerCounts[bucket] == 64) {
										if(overflowCount == 64) {
											continue;
										}
										layerCounts[bucket] += 1 + overflowCount++;
									}
									farBuckets[layerCounts[bucket] - 64 - 1][overflowCounts[layerCounts[bucket] - 64 - 1]++] = obj;
								}
							}
						}
						if(lastTextureIndex >= 0) {
							ctx.bindTexture(ctx.textureManager.getTexture(true, lastTextureIndex));
						} else {
							ctx.bindTexture(null);
						}
						drawBuckets(ctx, bucketCount);
					}
				}
			}
		} catch(Exception e) {
		}
		// The empty catch above lets this call run even when bucketing or drawing throws, so state
		// set by disableState is restored.
		enableState(ctx);
	}
}
