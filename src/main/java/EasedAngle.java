/**
 * Moves an integer position toward a target with a velocity that grows and shrinks by a fixed
 * acceleration on each call, braking early enough not to overshoot. Callers run step once per tick
 * with the target, an optional speed cap and the acceleration. setPosition jumps to a value and
 * stops motion, while normalize and getIndex keep or read the position in the range 0–16383. The
 * static members do not touch position or velocity: computeTable fills an int array from a
 * NoiseEffect, getTileValue reads an interpolated height from MapDecoder.tiles on a plane chosen
 * by TileSettings flags, and clearStatics releases the shared statics.
 */
final class EasedAngle {

    static int indexCalls = 0;
    static int buildCalls;
    static ClientActions limits = new ClientActions(2, -2);
    static NodeQueue stateTable = new NodeQueue();
    static String[] labels = new String[5];
    static DrawTarget clipCache;
    static Archive spriteArchive;
    static Archive particleArchive;
    /**
     * Current value. normalize and getIndex reduce it modulo 16384, but step adds velocity without
     * wrapping, so the stored value can leave 0–16383 between calls.
     */
    int position;
    static int drawCalls;
    /**
     * Signed change applied per tick. Zero means at rest, which is the only state in which step
     * can snap straight onto a nearby target.
     */
    private int velocity;
    static int moveCalls = 0;
    static int resetCalls;
    static int setCalls;

    public EasedAngle() {
    }

    /**
     * Advances one tick and returns true when this tick sped up toward target, and false when it
     * braked, snapped or was already there. A maxSpeed of 0 means no cap. Once the value is
     * moving, acceleration must be nonzero, because the stop-distance formulas divide by 2 *
     * acceleration. Example: position 0, velocity 0, target 100, acceleration 10. The gap exceeds
     * 10, so velocity becomes 10; the stop distance 100 / 20 = 5 does not pass 100; position
     * becomes (10 + 0) >> 1 = 5.
     */
    final boolean step(int target, int maxSpeed, boolean skipWrap, int acceleration) {
        try {
            ++moveCalls;
            // Kept so the position update can average the old and new velocity, and so a speed
            // change that would overshoot can be undone.
            int previousVelocity = this.velocity;
            // Already resting on the target, so nothing changes and position is not even
            // normalised.
            if (target == this.position && this.velocity == 0) {
                return false;
            } else {
                // Wraps position into 0–16383 before any comparison; target itself is used as
                // given.
                if (!skipWrap) {
                    this.normalize(-1);
                }
                boolean accelerating;
                if (this.velocity != 0) {
                    // Moving up toward a larger target: keep accelerating only while the stopping
                    // point, position + v² / (2a), still lies before the target. Example: position
                    // 5, velocity 10, acceleration 10 gives 5 + 100 / 20 = 10, which is below a
                    // target of 100, so it accelerates.
                    if (~this.velocity < -1 && ~this.position > ~target) {
                        int stopPosition = this.velocity * this.velocity / (2 * acceleration) + this.position;
                        if (stopPosition < target && ~stopPosition <= ~this.position) {
                            accelerating = true;
                        } else {
                            accelerating = false;
                        }
                    } else if (this.velocity < 0 && ~target > ~this.position) {
                        int stopPosition = -(this.velocity * this.velocity / (acceleration * 2)) + this.position;
                        if (~stopPosition < ~target && ~stopPosition >= ~this.position) {
                            accelerating = true;
                        } else {
                            accelerating = false;
                        }
                    } else {
                        accelerating = false;
                    }
                } else if ((this.position < target && target <= acceleration + this.position)
                        || (~this.position < ~target && target >= this.position + -acceleration)) {
                    this.position = target;
                    return false;
                } else {
                    accelerating = true;
                }

                if (!accelerating) {
                    // Slow down towards a standstill.
                    if (this.velocity <= 0) {
                        this.velocity += acceleration;
                        // Both braking branches clamp at 0, so braking can stop the value but
                        // never reverses its direction.
                        if (this.velocity > 0) {
                            this.velocity = 0;
                        }
                    } else {
                        this.velocity -= acceleration;
                        if (~this.velocity > -1) {
                            this.velocity = 0;
                        }
                    }
                } else {
                    // At or past the target the velocity is pushed down, otherwise up. The
                    // magnitude is capped at maxSpeed unless maxSpeed is 0.
                    if (~this.position <= ~target) {
                        this.velocity -= acceleration;
                        if (maxSpeed != 0 && this.velocity < -maxSpeed) {
                            this.velocity = -maxSpeed;
                        }
                    } else {
                        this.velocity += acceleration;
                        if (~maxSpeed != -1 && maxSpeed < this.velocity) {
                            this.velocity = maxSpeed;
                        }
                    }

                    // Keep the old velocity if the new one would overshoot the target.
                    if (~previousVelocity != ~this.velocity) {
                        // Stop distance v² / (2a) at the new speed; if stopping from here would
                        // pass target, this tick keeps previousVelocity. Example: position 0,
                        // velocity 40, acceleration 10 gives 1600 / 20 = 80, which passes a target
                        // of 50.
                        int stopDistance = this.velocity * this.velocity / (2 * acceleration);
                        if (this.position < target) {
                            if (stopDistance + this.position > target) {
                                this.velocity = previousVelocity;
                            }
                        } else if (~target > ~this.position && ~(-stopDistance + this.position) > ~target) {
                            this.velocity = previousVelocity;
                        }
                    }
                }

                // Addition binds before the shift, and Java uses only the low five bits of a shift
                // count, so this adds (velocity + previousVelocity) >> 1. Example: (10 + 20) >> 1
                // = 15.
                this.position += this.velocity + previousVelocity >> 1823219841;
                return accelerating;
            }
        } catch (RuntimeException var10) {
            // Any runtime failure, division by zero included, is rethrown through
            // PacketBuffer.wrapError with the call's arguments in its message; every method here
            // follows the same pattern.
            throw PacketBuffer.wrapError(var10, "wi.C(" + target + ',' + maxSpeed + ',' + skipWrap + ',' + acceleration + ')');
        }
    }

    /**
     * Returns a new array of length values, filled by a freshly configured NoiseEffect. length
     * must not be negative, or the allocation fails.
     */
    static final int[] computeTable(int offset, int guard, int seed, int steps, int length, int scale, float weight,
                                    boolean wrap) {
        try {
            ++buildCalls;
            int[] table = new int[length];
            NoiseEffect generator = new NoiseEffect();
            generator.wrap = wrap;
            generator.seed = seed;
            generator.scale = scale;
            // A guard of 39 or less also drops the shared limits object.
            if (guard <= 39) {
                limits = null;
            }

            generator.offset = offset;
            generator.steps = steps;
            // Weight is converted to fixed point scaled by 4096, so 0.5F becomes 2048 and the
            // fraction below 1/4096 is truncated.
            generator.weight = (int) (weight * 4096.0F);
            generator.postDecode(121);
            ResampleRenderer.setDimensions(1, 2016454732, length);
            generator.fillRow(0, 121, table);
            return table;
        } catch (RuntimeException var11) {
            throw PacketBuffer.wrapError(var11, "wi.B(" + offset + ',' + guard + ',' + seed + ',' + steps + ',' + length + ','
                    + scale + ',' + weight + ',' + wrap + ')');
        }
    }

    /**
     * Sets the static references to null. Any later code that reads labels, the archives, limits,
     * clipCache or stateTable sees null until they are assigned again.
     */
    public static void clearStatics(byte check) {
        try {
            labels = null;
            particleArchive = null;
            limits = null;
            spriteArchive = null;
            clipCache = null;
            if (check >= -1) {
                computeTable(-58, -83, 49, -35, -67, 12, -1.6870427F, false);
            }

            stateTable = null;
        } catch (RuntimeException var2) {
            throw PacketBuffer.wrapError(var2, "wi.D(" + check + ')');
        }
    }

    /**
     * Jumps to position and zeroes velocity, so the next step starts from rest and can snap onto a
     * target within one acceleration.
     */
    final void setPosition(int check, int position) {
        try {
            ++setCalls;
            // Throws a wrapped ArithmeticException whenever (check + 29) / 47 is zero, that is for
            // any check from -75 to 17.
            int quotient = -81 / ((check - -29) / 47);
            this.position = position;
            this.velocity = 0;
        } catch (RuntimeException var4) {
            throw PacketBuffer.wrapError(var4, "wi.A(" + check + ',' + position + ')');
        }
    }

    /**
     * Returns the interpolated height at worldX, worldY from plane level, or from plane level + 1
     * where bit 2 of TileSettings.flags[1] marks the spot. For levels below 3 it returns 0 when
     * any tile coordinate is out of range. It also returns 0 when no tiles are loaded.
     */
    static final int getTileValue(int worldX, int tileY, int level, int check, int worldY, int tileX) {
        try {
            ++drawCalls;
            if (MapDecoder.tiles == null) {
                return 0;
            } else {
                if (check != 127) {
                    labels = null;
                }

                // Levels 3 and up skip the flag checks and bounds checks and read that plane
                // directly.
                if (~level > -4) {
                    // Each of these shift counts reduces to 7 under Java's low-five-bit rule,
                    // giving tiles of 128 units; worldX 1280 is tile 10.
                    int worldTileX = worldX >> 1960988807;
                    int worldTileY = worldY >> 1910309031;
                    if (tileX >= 0 && tileY >= 0 && ~(MapBuilder.mapWidth - 1) <= ~tileX
                            && ~(MapBuilder.mapHeight - 1) <= ~tileY) {
                        // World tiles must be at least 1 so that the worldTileX - 1 and worldTileY
                        // - 1 lookups below stay in bounds.
                        if (~worldTileX <= -2 && ~worldTileY <= -2 && MapBuilder.mapWidth - 1 >= worldTileX
                                && worldTileY <= MapBuilder.mapHeight - 1) {
                            boolean flagged = false;
                            if (~(TileSettings.flags[1][worldX >> -1107051801][worldY >> -1217052697] & 2) != -1) {
                                flagged = true;
                            }

                            boolean neighbour = false;
                            // On a vertical tile edge (worldX a multiple of 128), the left tile's
                            // flag is inverted and compared with the current tile's flag. Equality
                            // means the two tiles differ, and then the flag at tileX, tileY
                            // decides. Example: worldX 1280 lies between tiles 9 and 10; if only
                            // tile 9 is flagged, they differ.
                            if (~(127 & worldX) == -1) {
                                if ((TileSettings.flags[1][-1 + worldTileX][worldY >> 1409333351] & 2) != 0) {
                                    neighbour = true;
                                }

                                if (!neighbour) {
                                    neighbour = true;
                                } else {
                                    neighbour = false;
                                }

                                boolean current = false;
                                if (~(TileSettings.flags[1][worldTileX][worldY >> 614276807] & 2) != -1) {
                                    current = true;
                                }

                                if (neighbour == current) {
                                    neighbour = false;
                                    if (~(2 & TileSettings.flags[1][tileX][tileY]) != -1) {
                                        neighbour = true;
                                    }

                                    flagged = neighbour;
                                }
                            }

                            neighbour = false;
                            // Same test across a horizontal edge, comparing the tile at worldTileY
                            // - 1 with the tile at worldTileY.
                            if ((127 & worldY) == 0) {
                                neighbour = false;
                                if (~(2 & TileSettings.flags[1][worldX >> 1185113383][worldTileY - 1]) != -1) {
                                    neighbour = true;
                                }

                                if (!neighbour) {
                                    neighbour = true;
                                } else {
                                    neighbour = false;
                                }

                                boolean current = false;
                                if (~(TileSettings.flags[1][worldX >> -1894311321][worldTileY] & 2) != -1) {
                                    current = true;
                                }

                                if (neighbour == current) {
                                    neighbour = false;
                                    if ((2 & TileSettings.flags[1][tileX][tileY]) != 0) {
                                        neighbour = true;
                                    }

                                    flagged = neighbour;
                                }
                            }

                            if (flagged) {
                                // A flagged spot is read from the plane above, so MapDecoder.tiles
                                // needs an entry at level + 1.
                                ++level;
                            }
                        } else {
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                }

                return MapDecoder.tiles[level].interpolateHeight(worldX, worldY);
            }
        } catch (RuntimeException var13) {
            throw PacketBuffer.wrapError(var13, "wi.E(" + worldX + ',' + tileY + ',' + level + ',' + check + ',' + worldY + ','
                    + tileX + ')');
        }
    }

    /**
     * Returns position reduced to 0–16383 by masking, without changing the stored value; 16390
     * gives 6.
     */
    final int getIndex(int check) {
        try {
            if (check != -14579) {
                this.step(35, 89, false, 24);
            }

            ++indexCalls;
            return 16383 & this.position;
        } catch (RuntimeException var3) {
            throw PacketBuffer.wrapError(var3, "wi.G(" + check + ')');
        }
    }

    /**
     * Wraps the stored position in place. Because 16384 is a power of two, the mask acts as modulo
     * for negative values too, so -1 becomes 16383.
     */
    final void normalize(int check) {
        try {
            this.position &= 16383;
            ++resetCalls;
            if (check != -1) {
                particleArchive = null;
            }

        } catch (RuntimeException var3) {
            throw PacketBuffer.wrapError(var3, "wi.F(" + check + ')');
        }
    }
}
