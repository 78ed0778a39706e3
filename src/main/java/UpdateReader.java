/**
 * Reads a zero-terminated run of opcode bytes into the instance field kind, and holds static
 * packet helpers and the start of a drag session. readEntries reads one unsigned byte at a time
 * and passes each nonzero opcode to readEntry. readEntry reads an unsigned short into kind for
 * opcode 5 and reads nothing more for any other opcode. clearBuffers drops both static packet
 * objects and can reset scale. setActiveTarget fills the session fields only when its conditions
 * hold.
 */
final class UpdateReader {

    private final void readEntry(ByteStream stream, int check, int opcode) {
        try {
            ++readEntryCount;
            if (opcode == 5) {
                // With several opcode 5 entries, each overwrites the last, so kind keeps the final
                // value.
                this.kind = stream.readUnsignedShort(-127);
            }

            int unused = -13 % ((check - 19) / 47);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ee.A(" + (stream != null ? "{...}" : "null") + ',' + check + ',' + opcode + ')');
        }
    }

    final void readEntries(int check, ByteStream stream) {
        boolean flagged = client.unusedFlag != 0;

        try {
            int opcode;
            // When flagged is set, the loop stops after one entry instead of running to the zero
            // opcode.
            do {
                opcode = stream.readUnsignedByte(255);
                if (opcode == 0) {
                    break;
                }

                this.readEntry(stream, -114, opcode);
            } while (!flagged);

            int unused = 98 % ((-16 - check) / 46);
            ++readCount;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ee.D(" + check + ',' + (stream != null ? "{...}" : "null") + ')');
        }
    }

    public static void clearBuffers(boolean resetScale) {
        try {
            if (resetScale) {
                scale = -1.5231469F;
            }

            closeAllPacket = null;
            option17Packet = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ee.B(" + resetScale + ')');
        }
    }

    static final void setActiveTarget(int mode, int originX, int originY, CachedTile tile) {
        try {
            ++initCount;
            // A session starts only when none exists, no right-click menu is open and the tile resolves
            // to a link. Otherwise the call only counts.
            if (ConnectionState.session == null && !MenuOption.visible && tile != null && MidiVoice.resolveLink(tile, (byte) -57) != null) {
                ConnectionState.session = tile;
                FormattedText.handle = MidiVoice.resolveLink(tile, (byte) -57);
                ScreenController.dragStarted = false;
                SessionOriginX.x = originX;
                Notices.originY = originY;
                SessionMode.mode = mode;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ee.C(" + mode + ',' + originX + ',' + originY + ',' + (tile != null ? "{...}" : "null") + ')');
        }
    }

    public UpdateReader() {}

    /**
     * kind stays 0 unless the stream carries opcode 5.
     */
    int kind = 0;
    static int readCount;
    static int initCount;
    static int readEntryCount;
    static float scale;
    static LayoutHelper option17Packet = new LayoutHelper(24, 12);
    static ClientActions closeAllPacket = new ClientActions(95, 2);
    static boolean enabled = true;
}
