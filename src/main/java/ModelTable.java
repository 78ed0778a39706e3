/**
 * Sprite metadata table read once from an archive, with decoded sprites cached by id.
 */
final class ModelTable implements SpriteSource {

    /**
     * Returns the cached sprite, or decodes and caches it from indexArchive. A missing file
     * returns null and is not cached, so the next call reads the archive again.
     */
    private SpriteImage loadSprite(int i, int spriteId) {
        try {
            loadCount++;
            CacheEntry cached = spriteCache.get(false, spriteId);
            if (cached != null)
                return (SpriteImage) cached;
            // With i = -610 the second argument is 0xfffffd9e ^ 0xfffffdee = 112.
            byte[] array = indexArchive.getFileById(spriteId, i ^ 0xfffffdee);
            if (array == null)
                return null;
            // Only -610 skips applyState.
            if (i != -610)
                applyState(-30, 42, false);
            SpriteImage sprite = new SpriteImage(new ByteStream(array));
            spriteCache.put(spriteId, false, sprite);
            return sprite;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.G(" + i + ',' + spriteId + ')');
        }
    }

    /**
     * Returns c * 16, or lowercase(c) * 16 + 1 for upper- and title-case letters, so 'a' gives
     * 1552 and 'A' gives 1553. If b is not -91, the result is always 5.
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
            // This test runs after lowercasing, so an upper-case N with tilde also yields 1762
            // when i is 0.
            if (c == '\u00f1' && i == 0)
                index = 1762;
            return index;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.E(" + i + ',' + b + ',' + c + ')');
        }
    }

    /**
     * Sets parameter on the entry WorldLoader returns for i. With clear set, spriteDefault is
     * dropped first.
     */
    static final void applyState(int i, int value, boolean clear) {
        try {
            resetCount++;
            if (clear)
                spriteDefault = null;
            SpriteNode2 packet = WorldLoader.getCachedEntry(-625541408, 12, i);
            packet.init(false);
            packet.primary = value;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.C(" + i + ',' + value + ',' + clear + ')');
        }
    }

    /**
     * spriteDefault is nulled on every call, and any i other than 1 runs applyState first.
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

    public final SpriteInfo getEntry(int i, int spriteId) {
        try {
            if (i != 12095)
                spriteDefault = null;
            getCount++;
            // An id past the table throws and is wrapped. Ids whose presence byte was not 1 give
            // null.
            return entries[spriteId];
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.F(" + i + ',' + spriteId + ')');
        }
    }

    public final float[] computeFloats(int spriteId, byte b, int factor, float scale, boolean enabled, int divisor) {
        try {
            if (b <= 14)
                computeInts(true, 0.5366691F, -111, true, -107, 8);
            floatCount++;
            return loadSprite(-610, spriteId).getFloatPixels(divisor, spriteArchive, this, factor, 0, entries[spriteId].alphaEnabled);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.H(" + spriteId + ',' + b + ',' + factor + ',' + scale + ',' + enabled + ',' + divisor + ')');
        }
    }

    public final int[] computeInts(boolean enabled, float f, int i, boolean checked, int spriteId, int size) {
        try {
            if (!checked)
                getEntry(-109, 87);
            intCount++;
            return loadSprite(-610, spriteId).getPixels(i, size, spriteArchive, -19146, this, f, entries[spriteId].alphaEnabled);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.B(" + enabled + ',' + f + ',' + i + ',' + checked + ',' + spriteId + ',' + size + ')');
        }
    }

    public final boolean isReady(int spriteId, int limit) {
        try {
            readyCount++;
            // Returns false when the archive has no file for spriteId or the sprite does not
            // report itself loaded.
            SpriteImage sprite = loadSprite(-610, spriteId);
            if (limit <= 35)
                loadSprite(-124, -84);
            if (sprite != null && sprite.isLoaded(false, spriteArchive, this))
                return true;
            return false;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.I(" + spriteId + ',' + limit + ')');
        }
    }

    public final int[] computeOffsets(int i, float f, boolean enabled, int size, int spriteId, int key) {
        try {
            // Only key -30470 proceeds, and -30470 ^ 0x7564 = -610, the value that lets loadSprite
            // skip applyState.
            if (key != -30470)
                return null;
            offsetCount++;
            return loadSprite(key ^ 0x7564, spriteId).getScaledPixels(entries[spriteId].alphaEnabled, size, spriteArchive, i, this, -5513, enabled, f);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ao.A(" + i + ',' + f + ',' + enabled + ',' + size + ',' + spriteId + ',' + key + ')');
        }
    }

    ModelTable(Archive metadataArchive, Archive indexArchive, Archive spriteArchive) {
        boolean controlFlag = client.unusedFlag != 0;
        // The cache holds 256 entries and is built even if reading the metadata throws.
        spriteCache = new NodeCache(256);
        try {
            this.indexArchive = indexArchive;
            this.spriteArchive = spriteArchive;
            // Metadata is stored column by column: a count, one presence byte per id, then one
            // column per property that holds values for present entries only. Loop order follows
            // the stored order, so moving a loop shifts every later field.
            ByteStream buffer = new ByteStream(metadataArchive.getFile(0, -20334, 0));
            int count = buffer.readUnsignedShort(65280);
            entries = new SpriteInfo[count];
            // with the control flag set, every pass reads its first entry before checking the count
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (buffer.readUnsignedByte(-23121) == 1)
                    entries[index] = new SpriteInfo();
            }
            // ~b == -1 holds only for b == 0, so a zero byte means opaque.
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].opaque = ~buffer.readUnsignedByte(-23121) == -1;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].lowDetail = buffer.readUnsignedByte(-23121) == 1;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].smooth = buffer.readUnsignedByte(-23121) == 1;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].repeat = buffer.readUnsignedByte(-23121) == 1;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].brightness = buffer.readByte((byte) -78);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].blendMode = buffer.readByte((byte) 126);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].speedX = buffer.readByte((byte) -80);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].speedY = buffer.readByte((byte) 42);
            }
            // The unsigned short is narrowed to short, so 40000 becomes -25536.
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].averageColor = (short) buffer.readUnsignedShort(65280);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].effectId = buffer.readByte((byte) 48);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].effectParam = buffer.readByte((byte) 54);
            }
            // ~b == -2 holds only for b == 1, and the later flag columns use the same test.
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].halfSize = ~buffer.readUnsignedByte(-23121) == -2;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].alphaEnabled = ~buffer.readUnsignedByte(-23121) == -2;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].colorMode = buffer.readByte((byte) -91);
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].mipmapped = ~buffer.readUnsignedByte(-23121) == -2;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].transparent = ~buffer.readUnsignedByte(-23121) == -2;
            }
            for (int index = 0; controlFlag && index == 0 || index < count; index++) {
                if (entries[index] != null)
                    entries[index].skipHidden = buffer.readUnsignedByte(-23121) == 1;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    "ao.<init>(" + (metadataArchive != null ? "{...}" : "null") + ',' + (indexArchive != null ? "{...}" : "null") + ','
                            + (spriteArchive != null ? "{...}" : "null") + ')');
        }
    }

    private NodeCache spriteCache;

    private SpriteInfo[] entries;

    private Archive indexArchive;

    private Archive spriteArchive;

    static int charCount;

    static int floatCount;

    static int intCount;

    static int offsetCount;

    static int readyCount;

    static int resetCount;

    static int loadCount;

    static int getCount;

    static Resource spriteDefault = ResourceFactory.create(1);

}
