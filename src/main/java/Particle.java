/**
 * A moving point in the scene. Positions are fixed point, shifted by positionShift.
 * Each particle holds a ring slot in its level until its lifetime ends or it leaves the map.
 */
final class Particle extends Billboard {

	/**
	 * These three shorts are applied crosswise: velocityY moves posX, velocityX moves posY and
	 * velocityZ moves posZ.
	 */
	private short velocityX;
	private short velocityZ;
	private short velocityY;
	/**
	 * Holds the low byte of each 16-bit colour and alpha channel, whose high bytes sit in color,
	 * so slow fades build up below one colour step.
	 */
	private int colorBits;
	private PlayerSquare world;
	private int scale;
	/**
	 * Index in the level's particles ring, kept so that remove can clear exactly this entry.
	 */
	private short slot;
	private short lifetime;
	private short maxLifetime;

	/**
	 * Clears the ring entry and unlinks the particle from both lists. It also stores it in the
	 * 1024-entry pieces ring at the wrapping mode2 cursor, overwriting whatever was there.
	 */
	private final void remove() {
		world.level.particles[slot] = null;
		BaseScene.pieces[SpriteLighter.mode2] = this;
		SpriteLighter.mode2 = SpriteLighter.mode2 + 1 & 1023;
		unlink((byte) -25);
		unlinkSecondary((byte) -70);
	}

	/**
	 * Files the particle under the tile its position falls in, or removes it when it has left the
	 * map or its allowed height band.
	 */
	final void insertIntoTile(long code) {
		// Shifting by 19 drops the 12 fractional bits and 7 more, so one tile spans 128 whole
		// units: posX = 300 << 12 gives cx = 2.
		int cx = posX >> 19;
		int cz = posZ >> 19;
		int cy = posY >> Particle.positionShift;
		// Heights grow more negative upward, so a particle with cy above 0 is below ground level.
		if(cy > 0 || cy < -65535 || cx < 0 || cx >= MapBounds.sizeX || cz < 0 || cz >= MapBounds.sizeY) {
			remove();
			return;
		}
		Level level = world.level;
		MapTile mapTile = world.mapTile;
		int y0 = MapDecoder.tiles[level.plane].getElevation(cx, cz);
		int y1;
		// y1 is the floor of the plane above. The top plane has none, so a band 1024 units high is
		// used instead.
		if(level.plane < MapLoader.planeCount - 1)
			y1 = MapDecoder.tiles[level.plane + 1].getElevation(cx, cz);
		else
			y1 = y0 - 1024;
		// On shaded tiles the particle must stay between the planes named by tiltA and slope, or
		// between y0 and y1 when these are -1.
		if(mapTile.shaded) {
			if(mapTile.tiltA == -1 && cy > y0) {
				remove();
				return;
			}
			if(mapTile.tiltA >= 0 && cy > MapDecoder.tiles[mapTile.tiltA].getElevation(cx, cz)) {
				remove();
				return;
			}
			if(mapTile.slope == -1 && cy < y1) {
				remove();
				return;
			}
			if(mapTile.slope >= 0 && cy < MapDecoder.tiles[mapTile.slope + 1].getElevation(cx, cz)) {
				remove();
				return;
			}
		}
		// Inside the level's box and between its floor and the next one, the particle joins the
		// level's own tally instead of a tile.
		if(cx >= level.minX && cx <= level.maxX && cz >= level.minZ && cz <= level.maxZ && cy <= y0 && cy >= y1) {
			level.tally.items.add(this, 20319);
			return;
		}
		int layers;
		// Searches down from the top plane for the first plane whose elevation is at or below the
		// particle. The search stops at plane 0 if none matches.
		for(layers = MapLoader.planeCount - 1; layers > 0; layers--)
			if(cy <= MapDecoder.tiles[layers].getElevation(cx, cz))
				break;

		// A particle more than 1024 units above the top plane is dropped.
		if(layers == MapLoader.planeCount - 1 && MapDecoder.tiles[layers].getElevation(cx, cz) - cy > 1024) {
			remove();
			return;
		}
		Tile floor = MapLoader.regionTiles[layers][cx][cz];
		if(floor == null) {
			// When plane 0's tile has a next tile, every newly created tile gets heightCode raised
			// by one. At plane 3 the particle is dropped instead.
			boolean wide = MapLoader.regionTiles[0][cx][cz].next != null;
			if(layers == 3 && wide) {
				remove();
				return;
			}
			// Creates each missing tile from plane 1 up to the chosen plane, and floor ends as the
			// last one created.
			for(int o = 1; o <= layers; o++) {
				if(MapLoader.regionTiles[o][cx][cz] == null) {
					floor = MapLoader.regionTiles[o][cx][cz] = new Tile(o, cx, cz);
					if(wide)
						floor.heightCode++;
				}
			}

		}
		// The low byte of code tags the tile's list. A different tag starts a fresh Tally, so
		// particles filed under an earlier code are no longer reached from this tile.
		if(floor.model == null) {
			floor.model = new Tally();
			floor.depthCode = (byte)(int)(code & 255L);
		} else
		if(floor.depthCode != (byte)(int)(code & 255L)) {
			floor.model = new Tally();
			floor.depthCode = (byte)(int)(code & 255L);
		}
		floor.model.items.add(this, 20319);
	}

	/**
	 * Takes the next slot of an 8192-entry ring, evicting the particle already there, so at most
	 * 8192 particles live per level.
	 */
	private final void addToList() {
		int i = world.level.nextSlot;
		if(world.level.particles[i] != null)
			world.level.particles[i].remove();
		world.level.particles[i] = this;
		slot = (short)world.level.nextSlot;
        world.level.nextSlot = i + 1 & 8191;
		world.particleList.add(this, -29983);
	}

	/**
	 * Steps the particle by timePassed: it ages it, fades colour and alpha, grows scale and size,
	 * applies drag and effectors, then moves it.
	 */
	final void advance(long timeNow, int timePassed) {
		lifetime = (short)(lifetime - timePassed);
		if(lifetime <= 0) {
			remove();
			return;
		}
		int x = posX >> Particle.positionShift;
		int y = posY >> Particle.positionShift;
		int z = posZ >> Particle.positionShift;
		Level level = world.level;
		MapTile mapTile = world.mapTile;
		if(mapTile.colorCode != 0) {
			// Colour changes only while the particle's age is within stepSize. Each channel is
			// rebuilt as a 16-bit value from its byte in color and its byte in colorBits. For
			// example, high byte 0x80 and low byte 0x10 give 0x8010 before the rate times
			// timePassed is added.
			if(maxLifetime - lifetime <= mapTile.stepSize) {
				int r = (color >> 8 & 0xff00) + (colorBits >> 16 & 0xff) + mapTile.shadeBase * timePassed;
				int g = (color & 0xff00) + (colorBits >> 8 & 0xff) + mapTile.stepB * timePassed;
				int b = (color << 8 & 0xff00) + (colorBits & 0xff) + mapTile.shadeR * timePassed;
				// Clamping to 0..65535 keeps the split back into two bytes from spilling into the
				// neighbouring channel.
				if(r < 0)
					r = 0;
				else
				if(r > 65535)
					r = 65535;
				if(g < 0)
					g = 0;
				else
				if(g > 65535)
					g = 65535;
				if(b < 0)
					b = 0;
				else
				if(b > 65535)
					b = 65535;
				color &= ~0xffffff;
				color |= ((r & 0xff00) << 8) + (g & 0xff00) + ((b & 0xff00) >> 8);
				colorBits &= ~0xffffff;
				colorBits |= ((r & 0xff) << 16) + ((g & 0xff) << 8) + (b & 0xff);
			}
			// Alpha fades the same way, in the top byte of both words, for as long as age is
			// within stepZ.
			if(maxLifetime - lifetime <= mapTile.stepZ) {
				int a = (color >> 16 & 0xff00) + (colorBits >> 24 & 0xff) + mapTile.smoothStep * timePassed;
				if(a < 0)
					a = 0;
				else
				if(a > 65535)
					a = 65535;
				color &= 0xffffff;
				color |= (a & 0xff00) << 16;
				colorBits &= 0xffffff;
				colorBits |= (a & 0xff) << 24;
			}
		}
		// Scale and size grow linearly only during their own age windows, stepLeft and stepTop.
		if(mapTile.anchor != -1 && maxLifetime - lifetime <= mapTile.stepLeft)
			scale += mapTile.stepX * timePassed;
		if(mapTile.rotation != -1 && maxLifetime - lifetime <= mapTile.stepTop)
			size += mapTile.stepY * timePassed;
		int velY = velocityY;
		int velX = velocityX;
		int velZ = velocityZ;
		boolean hasPhysics = false;
		// Drag reduces scale in proportion to distance from the origin, or to its square for mode
		// 2. For example, heightOffset 1, dist 256, timePassed 1 and scale 65536 remove 65536 *
		// 256 >> 18 = 64.
		if(mapTile.heightBase == 1) {
			int cx = x - world.originX;
			int cy = y - world.originY;
			int cz = z - world.originZ;
			int dist = (int)Math.sqrt(cx * cx + cy * cy + cz * cz);
			long m = mapTile.heightOffset * dist * timePassed;
			scale = (int)(scale - (scale * m >> 18));
		} else
		if(mapTile.heightBase == 2) {
			int dx = x - world.originX;
			int dy = y - world.originY;
			int dz = z - world.originZ;
			long m = mapTile.heightOffset * (dx * dx + dy * dy + dz * dz) * timePassed;
			scale = (int)(scale - (scale * m >> 28));
		}
		if(mapTile.heights != null) {
			Node head = level.effectors.head;
			// Walks the level's effectors. Only those whose kind is not 1 and whose id appears in
			// heights act on this particle.
			for(Node ptr = head.next; ptr != head; ptr = ptr.next) {
				Interface iface = (Interface)ptr;
				EffectorDefinition physics = iface.definition;
				if(physics.kind != 1) {
					boolean attracted = false;
					for(int i = 0; i < mapTile.heights.length; i++) {
						if(mapTile.heights[i] != physics.id)
							continue;
						attracted = true;
						break;
					}

					if(attracted) {
						int cx = x - iface.centerX;
						int cy = y - iface.centerY;
						int cz = z - iface.centerZ;
						long m = cx * cx + cy * cy + cz * cz;
						if(m <= physics.rangeSquared) {
							int m2 = (int)Math.sqrt(m);
							if(m2 == 0)
								m2 = 1;
							// Ratio of the offset along the effector's direction to strength times
							// distance, scaled by 65535. The effector acts only when this reaches
							// its threshold. m2 is forced to at least 1 so the division cannot hit
							// zero.
							long dp = (cx * iface.dirX + cy * physics.dirY + cz * iface.dirZ) * 65535L / (physics.strength * m2);
							if(dp >= physics.threshold) {
								int attenuation = 0;
								if(physics.falloffType == 1)
									attenuation = (m2 >> 4) * physics.falloffRate;
								else
								if(physics.falloffType == 2)
									attenuation = (m2 >> 4) * (m2 >> 4) * physics.falloffRate;
								// Shape 0 pushes along the effector's fixed direction less the
								// falloff. Any other shape pushes along the unit offset, held in
								// 15-bit fixed point and scaled by strength. Target 0 changes
								// velocity, and any other target moves the position directly.
								if(physics.shape == 0) {
									if(physics.target == 0) {
										velY += (iface.dirX - attenuation) * timePassed;
										velX += (physics.dirY - attenuation) * timePassed;
										velZ += (iface.dirZ - attenuation) * timePassed;
										hasPhysics = true;
									} else {
										posX += (iface.dirX - attenuation) * timePassed;
										posY += (physics.dirY - attenuation) * timePassed;
										posZ += (iface.dirZ - attenuation) * timePassed;
									}
								} else {
									int axisX = cx << 15;
									int axisY = cy << 15;
									int axisZ = cz << 15;
									axisX /= m2;
									axisY /= m2;
									axisZ /= m2;
									axisX *= physics.strength;
									axisY *= physics.strength;
									axisZ *= physics.strength;
									if(physics.target == 0) {
										velY += axisX * timePassed >> 15;
										velX += axisY * timePassed >> 15;
										velZ += axisZ * timePassed >> 15;
										hasPhysics = true;
									} else {
										posX += axisX * timePassed >> 15;
										posY += axisY * timePassed >> 15;
										posZ += axisZ * timePassed >> 15;
									}
								}
							}
						}
					}
				}
			}

		}
		// Also applies effectors found in the model cache under each shadows key, walking every
		// entry returned for that key.
		if(mapTile.shadows != null) {
			for(int i = 0; i < mapTile.shadows.length; i++) {
				Interface iface = (Interface)SceneCache.modelCache.get(mapTile.shadows[i], (byte) -74);
				for(; iface != null; iface = (Interface)SceneCache.modelCache.getNext((byte) -10958)) {
					EffectorDefinition physics = iface.definition;
					int cx = x - iface.centerX;
					int cy = y - iface.centerY;
					int cz = z - iface.centerZ;
					long m = cx * cx + cy * cy + cz * cz;
					if(m > physics.rangeSquared)
						continue;
					int m2 = (int)Math.sqrt(m);
					if(m2 == 0)
						m2 = 1;
					long dp = (cx * iface.dirX + cy * physics.dirY + cz * iface.dirZ) * 65535L / (physics.strength * m2);
					if(dp < physics.threshold)
						continue;
					int attenuation = 0;
					if(physics.falloffType == 1)
						attenuation = (m2 >> 4) * physics.falloffRate;
					else
					if(physics.falloffType == 2)
						attenuation = (m2 >> 4) * (m2 >> 4) * physics.falloffRate;
					if(physics.shape == 0) {
						if(physics.target == 0) {
							velY += (iface.dirX - attenuation) * timePassed;
							velX += (physics.dirY - attenuation) * timePassed;
							velZ += (iface.dirZ - attenuation) * timePassed;
							hasPhysics = true;
						} else {
							posX += (iface.dirX - attenuation) * timePassed;
							posY += (physics.dirY - attenuation) * timePassed;
							posZ += (iface.dirZ - attenuation) * timePassed;
						}
					} else {
						int axisX = cx << 15;
						int axisY = cy << 15;
						int axisZ = cz << 15;
						axisX /= m2;
						axisY /= m2;
						axisZ /= m2;
						axisX *= physics.strength;
						axisY *= physics.strength;
						axisZ *= physics.strength;
						if(physics.target == 0) {
							velY += axisX * timePassed >> 15;
							velX += axisY * timePassed >> 15;
							velZ += axisZ * timePassed >> 15;
							hasPhysics = true;
						} else {
							posX += axisX * timePassed >> 15;
							posY += axisY * timePassed >> 15;
							posZ += axisZ * timePassed >> 15;
						}
					}
				}

			}

		}
		if(mapTile.palette != null) {
			// Palette ids are resolved once into effector indices and cached in overlays for later
			// steps and other particles of the same tile.
			if(mapTile.overlays == null) {
				mapTile.overlays = new int[mapTile.palette.length];
				for(int i = 0; i < mapTile.palette.length; i++) {
					PlayerAppearance.loadDefinition(-31686, mapTile.palette[i]);
					mapTile.overlays[i] = ((ModelDef)PlayerAppearance.effectorIndices.get((long)mapTile.palette[i], 23576)).value;
				}

			}
			for(int i = 0; i < mapTile.overlays.length; i++) {
				EffectorDefinition physics = LongIndexSorter.nodes[mapTile.overlays[i]];
				// These effectors have no range or falloff and act as constant pushes.
				if(physics.target == 0) {
					velY += physics.dirX * timePassed;
					velX += physics.dirY * timePassed;
					velZ += physics.dirZ * timePassed;
					hasPhysics = true;
				} else {
					posX += physics.dirX * timePassed;
					posY += physics.dirY * timePassed;
					posZ += physics.dirZ * timePassed;
				}
			}

		}
		// Velocity is written back only when some effector changed it. Position-only effectors
		// leave the stored shorts alone.
		if(hasPhysics) {
			// Halve the velocity until it fits a short, doubling the scale to compensate
			for(; velY > 32767 || velX > 32767 || velZ > 32767 || velY < -32767 || velX < -32767 || velZ < -32767; scale <<= 1) {
				velY >>= 1;
				velX >>= 1;
				velZ >>= 1;
			}

			velocityY = (short)velY;
			velocityX = (short)velX;
			velocityZ = (short)velZ;
		}
		// Each step moves by velocity times scale, shifted right by 23, then times timePassed.
		posX = (int)(posX + ((long)velocityY * scale >> 23) * timePassed);
		posY = (int)(posY + ((long)velocityX * scale >> 23) * timePassed);
		posZ = (int)(posZ + ((long)velocityZ * scale >> 23) * timePassed);
	}

	/**
	 * Re-initialises a pooled particle in the same way as the constructor, but also clears
	 * colorBits left over from its previous life, then takes a new ring slot.
	 */
	final void init(PlayerSquare world, int worldX, int worldY, int worldZ, int velocityY, int velocityX, int velocityZ, int initialScale, int lifetime, int colorBits, int initialSize, int rotation, boolean flag) {
		this.world = world;
		this.colorBits = 0;
		posX = worldX << Particle.positionShift;
		posY = worldY << Particle.positionShift;
		posZ = worldZ << Particle.positionShift;
		color = colorBits;
		maxLifetime = this.lifetime = (short)lifetime;
		size = initialSize;
		this.rotation = rotation;
		this.velocityY = (short)velocityY;
		this.velocityX = (short)velocityX;
		this.velocityZ = (short)velocityZ;
		scale = initialScale;
		textureId = world.source.definition;
		addToList();
	}

	Particle(PlayerSquare world, int worldX, int worldY, int worldZ, int velocityY, int velocityX, int velocityZ, int initialScale, int lifetime, int colorBits, int initialSize, int rotation, boolean flag) {
		this.world = world;
		posX = worldX << Particle.positionShift;
		posY = worldY << Particle.positionShift;
		posZ = worldZ << Particle.positionShift;
		color = colorBits;
		maxLifetime = this.lifetime = (short)lifetime;
		size = initialSize;
		this.rotation = rotation;
		this.velocityY = (short)velocityY;
		this.velocityX = (short)velocityX;
		this.velocityZ = (short)velocityZ;
		scale = initialScale;
		textureId = world.source.definition;
		addToList();
	}

	/**
	 * The fractional bits of the particle positions (posX, posY, posZ) and of size: PixelRenderer
	 * .renderScene drops them with a literal >> 12, WorldRenderer reads this field for the same step.
	 */
	static int positionShift = 12;
}
