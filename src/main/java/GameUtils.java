/**
 * Static helpers for map and cache state, each counting its own calls in a static field.
 * getTileHeight converts fine coordinates to tiles and reads interpolated height from
 * MapDecoder.tiles, and decodeName turns a base-37 long back into text. clearCaches drops the
 * scene and tile caches and, unless its check is -93, goes on to reset, which moves
 * ModelCache3.mapCentreY and refreshes the view. flushPending and checkEntity may clear the shared
 * active flag. Every method rethrows a RuntimeException through PacketBuffer.wrapError with a
 * string naming the method letter and its arguments.
 */
final class GameUtils {
    /**
     * Counted after the flush and before the raw check, so raw and non-raw calls are both counted.
     */
    static int flushCalls = 0;
    static int mergeCalls;
    static int checkCalls;
    static int dropCalls;
    /**
     * Cleared by flushPending(false) and by checkEntity when check is 109 or less; nothing in this
     * class sets it to true.
     */
    static boolean active = false;
    static int spareCount = 0;
    static int toStringCalls;
    static int heightCalls;
    static int levelCalls;
    static int resetCalls;
    static int decodeCalls;
    // The second byte of the login reply, after the rights level (LoginController.runLoginStep,
    // state 8); no file reads it yet.
    static int tick;
    int value;

    static {
        // Runs once at class initialization with English, German, French and Portuguese text; this
        // class keeps no reference to the new object.
        new LocalizedText("You appear to be telling someone your password - please don't!",
                "Willst du jemandem dein Passwort verraten? Das darfst du nicht! Falls das",
                "Il semble que vous r\u00e9v\u00e9liez votre mot de passe \u00e0 quelqu'un - ne faites jamais \u00e7a !",
                "Parece que voc\u00ea est\u00e1 revelando sua senha a algu\u00e9m. N\u00e3o fa\u00e7a isso!");
    }

    /**
     * Only value is stored; the second argument appears just in the error context string.
     */
    GameUtils(int value, int unused) {
        try {
            this.value = value;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "fj.<init>(" + value + ',' + unused + ')');
        }
    }

    static final void flushPending(boolean raw) {
        try {
            // The flush holds SceneUtils.nodeList's lock so it cannot interleave with other code
            // locking that buffer. active is cleared only when raw is false.
            synchronized (SceneUtils.nodeList) {
                SceneUtils.nodeList.flush((byte) 115);
            }

            flushCalls++;
            if (raw)
                return;
            active = false;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "fj.C(" + raw + ')');
        }
    }

    /**
     * Decodes a base-37 encoded name, or returns null if the value is out of range.
     */
    static final String decodeName(boolean quiet, long encoded) {
        int flag = client.unusedFlag;
        try {
            decodeCalls++;
            // Since ~encoded > -6582952005840035282 is the same as encoded < 6582952005840035281,
            // only values from 1 up to that bound are decoded; anything else returns null at the
            // end.
            if (encoded > 0L && ~encoded > -6582952005840035282L) {
                // encoded % 37 == 0 means the lowest base-37 digit is zero, which yields null.
                if (~(encoded % 37L) == -1L) {
                    return null;
                }
                int length = 0;
                long remaining = encoded;
                int counting;
                // With client.unusedFlag non-zero the loop divides once before its first zero
                // test; for positive input the digit count comes out the same.
                if (flag != 0) {
                    counting = 0;
                } else {
                    counting = 1;
                }
                // Counts base-37 digits to size the buffer: for 77 = 2*37+3, remaining goes 77, 2,
                // 0, so length is 2.
                while (true) {
                    if (counting != 0) {
                        if (remaining == 0L) {
                            if (!quiet) {
                                // With y of -20 the tile y is -1, so this call returns 0 without a
                                // height lookup; it only adds to heightCalls and its result is
                                // dropped.
                                getTileHeight(101, 12, -20, 115);
                            }
                            StringBuffer buffer = new StringBuffer(length);
                            int emitting;
                            if (flag != 0) {
                                emitting = 0;
                            } else {
                                emitting = 1;
                            }
                            while (true) {
                                if (emitting != 0) {
                                    if (encoded == 0L) {
                                        return buffer.reverse().toString();
                                    }
                                    emitting = 0;
                                    continue;
                                }
                                long previous = encoded;
                                encoded /= 37L;
                                // previous - encoded*37 is previous % 37, the lowest digit; digits
                                // are appended low first, so for 77 the buffer holds charTable[3]
                                // then charTable[2], and the reverse puts charTable[2] first.
                                buffer.append(ModelCache2.charTable[(int) (-(encoded * 37L) + previous)]);
                                emitting = 1;
                            }
                        }
                        counting = 0;
                        continue;
                    }
                    remaining /= 37L;
                    length++;
                    counting = 1;
                }
            }
            return null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "fj.E(" + quiet + ',' + encoded + ')');
        }
    }

    static final void checkEntity(CachedTile entity, int check) {
        try {
            if (check <= 109) {
                active = false;
            }
            // ~type == -6 means type == 5. Only such a component with an itemId other than -1 is
            // updated.
            if (~entity.type == -6 && entity.itemId != -1) {
                ResampleRenderer.dispatchEvent(entity, 0, StateManager.cachedModel);
            }
            checkCalls++;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    "fj.B(" + (entity != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    static final void setLevel(int level, byte check) {
        try {
            levelCalls++;
            Settings.level = level;
            synchronized (TileColours.cache) {
                // Integer division: when (28 - check) / 60 is 0, that is for check from -31 to 87,
                // this throws ArithmeticException, which is wrapped after Settings.level is
                // already set and before the cache is cleared; check -40 gives 68 / 60 = 1 and
                // passes.
                int unused = -70 / ((28 - check) / 60);
                TileColours.cache.clearAll(-22032);
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "fj.A(" + level + ',' + check + ')');
        }
    }

    static final void clearCaches(byte check) {
        try {
            dropCalls++;
            SceneCache.entries.clearAll(-22032);
            TileDefinition.cache.clearAll(-22032);
            // With -93 only the two caches are cleared; any other value also calls reset(17, 51),
            // which sets mapCentreY to 51.
            if (check == -93) {
                return;
            }
            reset(17, 51);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "fj.F(" + check + ')');
        }
    }

    static final void reset(int check, int value) {
        try {
            resetCalls++;
            // The two world map values (WidgetRenderer.unset and selection) are set to -1 around
            // the change of ModelCache3.mapCentreY.
            WidgetRenderer.unset = -1;
            // For check of at least -85 this calls decodeName on a negative value, which returns
            // null at once and only adds to decodeCalls.
            if (check >= -85) {
                decodeName(true, -118L);
            }
            ModelCache3.mapCentreY = value;
            WidgetRenderer.selection = -1;
            ViewUpdater.refresh(false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "fj.G(" + check + ',' + value + ')');
        }
    }

    static final int getTileHeight(int plane, int check, int y, int x) {
        try {
            heightCalls++;
            if (MapDecoder.tiles == null) {
                return 0;
            }
            // Java uses only the low five bits of an int shift count, so both shifts are by 7:
            // fine coordinates divide by 128 rounding down, e.g. x 640 gives tile 5, and negative
            // inputs give negative tiles.
            int tileX = x >> 670585063;
            int tileY = y >> 2004874695;
            // ~tileX <= -1 means tileX >= 0 and ~tileY >= ~(sizeY - 1) means tileY <= sizeY - 1;
            // outside the map the result is 0, while inside it any non-zero check returns -43
            // before heights are read.
            if (~tileX <= -1 && tileY >= 0 && tileX <= MapBounds.sizeX - 1 && ~tileY >= ~(-1 + MapBounds.sizeY)) {
                if (check != 0) {
                    return -43;
                }
                int level = plane;
                // bridge tiles take their height from the plane above
                if (level < 3 && (2 & TileSettings.flags[1][tileX][tileY]) != 0) {
                    level++;
                }
                // The plane, possibly raised by one, selects the tile map; the fine coordinates,
                // not the tile indices, are passed in for interpolation.
                return MapDecoder.tiles[level].interpolateHeight(x, y);
            }
            return 0;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    "fj.D(" + plane + ',' + check + ',' + y + ',' + x + ')');
        }
    }

    public final String toString() {
        try {
            toStringCalls++;
            // The IllegalStateException is caught by the handler below and rethrown through
            // wrapError, so toString never returns.
            throw new IllegalStateException();
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "fj.toString(" + ')');
        }
    }

    // call counters, zeroed by ParamTable.resetState
    static int joinCounter;
}
