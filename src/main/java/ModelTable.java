/**
 * Keeps per-id texture metadata and decodes sprites on demand for rendering. The constructor reads
 * metadata file 0 into one TextureInfo per present id. The render methods getFloats,
 * getTexturePixelsArgb and getTexturePixels each fetch a SpriteFrames through loadSprite, which
 * serves it from spriteCache or decodes it from indexArchive. They then pass the sprite
 * spriteArchive, this table and the entry's isBridgeEdge flag. isLoaded triggers the same load and
 * reports whether the sprite exists and passes its matches check, while static methods update the
 * shared spriteDefault resource, queue a QueuedUpdate and count calls.
 */
final class ModelTable implements DrawTarget {

    /**
     * Returns the SpriteFrames for spriteId, or null when indexArchive yields no bytes for it. A
     * cache hit returns at once. On a miss the bytes are decoded through a ByteStream and stored
     * under the same id, so a later call with that id is served from spriteCache. Every render
     * path passes i = -610, which skips the applyState call below.
     */
    private SpriteFrames loadSprite(int i, int spriteId) {
        try {
            loadCount++;
            CacheEntry cached = spriteCache.get(spriteId, -117);
            if (cached != null)
                return (SpriteFrames) cached;
            byte[] array = indexArchive.getFileById(spriteId, i ^ 0xfffffdee);
            if (array == null)
                return null;
            if (i != -610)
                applyState(-30, 42, false);
            SpriteFrames sprite = new SpriteFrames(new ByteStream(array));
            spriteCache.put(spriteId, sprite, false);
            return sprite;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.G(" + i + ',' + spriteId + ')');
        }
    }

    /**
     * The shift by 4 multiplies by 16, so 'a' (97) gives 1552. Upper- and title-case letters are
     * lowered first and get 1 added, so 'A' gives 1 + 97 * 16 = 1553. Any b other than -91 returns
     * 5 whatever c is. 'ñ' with i equal to 0 gives 1762, and so does an upper-case 'Ñ', since it
     * is lowered to 'ñ' before that test.
     */
    static final int charToIndex(int i, byte b, char c) {
        try {
            charCount++;
            // both shift distances reduce to 4
            int index = c << -504718524;
            if (Character.isUpperCase(c) || Character.isTitleCase(c)) {
                c = Character.toLowerCase(c);
                index = 1 + (c << -1569961404);
            }
            if (b != -91)
                return 5;
            if (c == '\u00f1' && i == 0)
                index = 1762;
            return index;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.E(" + i + ',' + b + ',' + c + ')');
        }
    }

    /**
     * With clear set, spriteDefault is dropped first. Then a QueuedUpdate is made from
     * QueuedUpdate.create with 12 and i, initialised, and given value as its primary field.
     */
    static final void applyState(int i, int value, boolean clear) {
        try {
            resetCount++;
            if (clear)
                spriteDefault = null;
            QueuedUpdate packet = QueuedUpdate.create(12, (byte) -625541408, i);
            packet.init(false);
            packet.primary = value;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.C(" + i + ',' + value + ',' + clear + ')');
        }
    }

    /**
     * Ends with spriteDefault null for every i. Any i other than 1 first runs applyState(-111, 74,
     * false), which does not touch spriteDefault.
     */
    public static void resetCache(int i) {
        try {
            if (i != 1)
                applyState(-111, 74, false);
            spriteDefault = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.D(" + i + ')');
        }
    }

    /**
     * Returns the array slot as stored, which is null for ids whose presence byte was not 1. An id
     * outside 0..count-1 throws, and the exception is rethrown through PacketBuffer.wrapError. Any
     * i other than 12095 also clears spriteDefault.
     */
    public final TextureInfo getTexture(int spriteId, int i) {
        try {
            if (i != 12095)
                spriteDefault = null;
            getCount++;
            return entries[spriteId];
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.F(" + i + ',' + spriteId + ')');
        }
    }

    /**
     * Produces floats through SpriteFrames.renderFloats. Both the loaded sprite and
     * entries[spriteId] are used without a null check, and isLoaded reports beforehand whether the
     * sprite loads. scale and enabled appear only in the error text.
     */
    public final float[] getFloats(int factor, int spriteId, boolean enabled, float scale, byte b, int divisor) {
        try {
            if (b <= 14)
                getTexturePixelsArgb(30111, 0.5366691F, -111, -107, true, 8);
            floatCount++;
            return loadSprite(-610, spriteId).renderFloats(44, divisor, this, entries[spriteId].isBridgeEdge, spriteArchive, factor);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.H(" + spriteId + ',' + b + ',' + factor + ',' + scale + ',' + enabled + ',' + divisor + ')');
        }
    }

    /**
     * Follows the same route as getFloats but returns ints from renderArgb, forwarding size, f and
     * i.
     */
    public final int[] getTexturePixelsArgb(int checked, float f, int i, int spriteId, boolean enabled, int size) {
        try {
            if (checked != 30111)
                getTexture(87, -109);
            intCount++;
            return loadSprite(-610, spriteId).renderArgb(-19146, size, spriteArchive, f, i, entries[spriteId].isBridgeEdge, this);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.B(" + enabled + ',' + f + ',' + i + ',' + checked + ',' + spriteId + ',' + size + ')');
        }
    }

    /**
     * Loading here decodes and caches the sprite as a side effect, so a later render call finds it
     * in spriteCache. The result is true only when the sprite exists and matches passes against
     * this table and spriteArchive, and a null from indexArchive gives false.
     */
    public final boolean isLoaded(boolean limit, int spriteId) {
        try {
            readyCount++;
            SpriteFrames sprite = loadSprite(-610, spriteId);
            if (limit)
                loadSprite(-124, -84);
            if (sprite != null && sprite.matches(this, spriteArchive, -1857))
                return true;
            return false;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.I(" + spriteId + ',' + limit + ')');
        }
    }

    /**
     * Returns null unless key is -30470. That key XORed with 0x7564 is -610, the value loadSprite
     * needs to skip its applyState call, so this path loads exactly as the other render methods
     * do.
     */
    public final int[] getTexturePixels(int i, boolean enabled, int size, float f, int key, int spriteId) {
        try {
            if (key != -30470)
                return null;
            offsetCount++;
            return loadSprite(key ^ 0x7564, spriteId).renderInts(this, size, i, enabled, f, entries[spriteId].isBridgeEdge, spriteArchive, 0);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.A(" + i + ',' + f + ',' + enabled + ',' + size + ',' + spriteId + ',' + key + ')');
        }
    }

    /**
     * Metadata is stored column by column: an unsigned-short count, one presence byte per id, then
     * one loop per attribute that reads a value only for present entries. Each loop reads exactly
     * the bytes the previous one left, so reordering loops or changing the null skip would shift
     * every later field.
     */
    ModelTable(Archive metadataArchive, Archive indexArchive, Archive spriteArchive) {
        boolean controlFlag = client.unusedFlag != 0;
        spriteCache = new Cache(256);
        try {
            this.indexArchive = indexArchive;
            this.spriteArchive = spriteArchive;
            ByteStream buffer = new ByteStream(metadataArchive.getFile(0, -20334, 0));
            int count = buffer.readUnsignedShort(65280);
            entries = new TextureInfo[count];
            // with the control flag set, every pass reads its first entry before checking the count
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (buffer.readUnsignedByte(-23121) == 1)
                    entries[index] = new TextureInfo();
            }
            // ~b == -1 holds only for b == 0, so a zero byte marks the texture disabled.
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].isDisabled = ~buffer.readUnsignedByte(-23121) == -1;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].hasBridge = buffer.readUnsignedByte(-23121) == 1;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].hasUnderlay = buffer.readUnsignedByte(-23121) == 1;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].isBlended = buffer.readUnsignedByte(-23121) == 1;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].tileFlagsC = buffer.readByte((byte) -78);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].tileFlagsR = buffer.readByte((byte) 126);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].tileFlagsT = buffer.readByte((byte) -80);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].tileFlagsW = buffer.readByte((byte) 42);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                // The unsigned value is narrowed to short, so values above 32767 wrap negative;
                // for example, 40000 becomes -25536.
                if (entries[index] != null)
                    entries[index].regionSeed = (short) buffer.readUnsignedShort(65280);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].tileFlagsE = buffer.readByte((byte) 48);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].tileFlagsV = buffer.readByte((byte) 54);
            }
            // ~b == -2 holds only for b == 1, the same test as the == 1 loops.
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].isWalkable = ~buffer.readUnsignedByte(-23121) == -2;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].isBridgeEdge = ~buffer.readUnsignedByte(-23121) == -2;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].tileFlagsZ = buffer.readByte((byte) -91);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].hasDecoration = ~buffer.readUnsignedByte(-23121) == -2;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].isRoof = ~buffer.readUnsignedByte(-23121) == -2;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].hasOverlay = buffer.readUnsignedByte(-23121) == 1;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    "ao.<init>(" + (metadataArchive != null ? "{...}" : "null") + ',' + (indexArchive != null ? "{...}" : "null") + ','
                            + (spriteArchive != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Decoded sprites keyed by spriteId, created with 256 and filled only by loadSprite.
     */
    private Cache spriteCache;

    /**
     * One slot per id below the metadata count, null where the presence byte was not 1.
     */
    private TextureInfo[] entries;

    private Archive indexArchive;

    /**
     * Not read directly here; it is passed into every render call and the matches check.
     */
    private Archive spriteArchive;

    /**
     * This and the counters below each rise by one per call of their method and are not read in
     * this class.
     */
    static int charCount;

    static int floatCount;

    static int intCount;

    static int offsetCount;

    static int readyCount;

    static int resetCount;

    static int loadCount;

    static int getCount;

    /**
     * Set to null by applyState with clear, by resetCache, and by getTexture when i is not 12095.
     */
    static Resource spriteDefault = ResourceFactory.create(1);

}
