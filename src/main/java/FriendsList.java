/**
 * Holds a few shared static flags and counters and offers actions keyed by a player's name.
 * handleNameAction looks through the players listed in LoadingScreen.fillBuffer for a
 * case-insensitive name match, skipping SceneHelper.activeScene. On a match it writes the packet
 * chosen by action into ClientState.textBuffer; when nobody matches it prints a localized notice.
 * setVolume stores a sequence mark in AnimatedWall and raises ToneCurve.flagUnused, and resetFlags
 * drops the flags array that handleNameAction also clears. Each method rethrows a RuntimeException
 * through PacketBuffer.wrapError with its arguments attached.
 */
final class FriendsList {
    /**
     * Set to null by resetFlags, and by handleNameAction for any tag other than -6; nothing in
     * this class allocates it.
     */
    static boolean[] flags;
    static int clearCount;
    static int enabledMode = 1;
    static short limit;
    static boolean active;
    static int callCount;

    static {
        // The four-language message is built but its reference is not kept in this class, so any
        // effect lies in the LocalizedText constructor.
        new LocalizedText("You have been permanently muted due to breaking a rule.",
                "Du wurdest permanent stumm geschaltet, da du gegen eine Regel versto\u00dfen hast.",
                "L'acc\u00e8s \u00e0 la messagerie instantan\u00e9e vous a d\u00e9finitivement \u00e9t\u00e9 retir\u00e9 suite \u00e0 une infraction.",
                "Voc\u00ea foi permanentemente vetado por ter violado uma regra.");
        // 32767 is Short.MAX_VALUE, the largest value a short can hold.
        limit = 32767;
        active = false;
    }

    /**
     * flags ends up null whether force is true or false; force only repeats the same assignment.
     */
    public static void resetFlags(boolean force) {
        try {
            do {
                flags = null;
                if (!force)
                    break;
                flags = null;
            } while (false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rq.B(" + force + ')');
        }
    }

    /**
     * Counts the call and, when z is true, recurses once with -127. It then returns true in every
     * case where no runtime error is wrapped and rethrown.
     */
    static final boolean setVolume(int volume, boolean z) {
        try {
            clearCount++;
            // The nested call stores its own sequence mark, which this call then overwrites. Only
            // the flag survives from it.
            if (z)
                setVolume(-127, false);
            // + binds tighter than &, so the stored mark (the interface-packet sequence, as
            // AnimatedWall.markReady keeps it) is (volume + 1) mod 65536: 65535 becomes 0 and
            // -127 becomes 65410.
            AnimatedWall.sequenceMark = 1 + volume & 65535;
            ToneCurve.flagUnused = true;
            return true;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rq.C(" + volume + ',' + z + ')');
        }
    }

    /**
     * tag only decides whether flags is cleared, s is the name to find, and action picks the
     * packet from 1, 4, 5, 6 or 7. Any other action still counts as a match but sends nothing.
     */
    static final void handleNameAction(int tag, String s, int action) {
        // When client.unusedFlag is nonzero, the loop runs its body once even when its condition
        // is false. Case 7 then falls through into cases 4 and 1, and the scan continues after a
        // match.
        boolean flowToggle = client.unusedFlag != 0;
        try {
            int flag = 0;
            do {
                callCount++;
                if (tag != -6)
                    flags = null;
                int idx_T = 0;
                final int[] t = LoadingScreen.fillBuffer;
                int count = PlayerList.count;
                boolean firstPass = flowToggle;
                while (firstPass || idx_T < count) {
                    firstPass = false;
                    // t holds indices into PlayerList.players, and only its first PlayerList.count
                    // entries are read.
                    Player other = PlayerList.players[t[idx_T]];
                    // The client's own player is skipped, and names are compared ignoring case, so
                    // Bob and BOB match.
                    if (other != null && other != SceneHelper.activeScene && other.name != null && other.name.equalsIgnoreCase(s)) {
                        switch (action) {
                            // Each case bumps its own counter and starts a packet with
                            // submitTransform. It then writes the player index t[idx_T] with an
                            // encoding particular to that packet.
                            case 5:
                                RequestCounter.count++;
                                LayerRenderer.submitTransform(Option10Packets.option10Packet, 0);
                                ClientState.textBuffer.writeByte(true, 0);
                                ClientState.textBuffer.writeShort((byte) 84, t[idx_T]);
                                break;
                            case 6:
                                client.playerActionCount++;
                                LayerRenderer.submitTransform(Option18Packets.option18Packet, 0);
                                ClientState.textBuffer.writeShortAdd(false, t[idx_T]);
                                ClientState.textBuffer.writeByteAdded(0, 32734);
                                break;
                            case 7:
                                PlayerActionStats.count++;
                                LayerRenderer.submitTransform(Option58Packets.option58Packet, 0);
                                ClientState.textBuffer.writeShort((byte) -123, t[idx_T]);
                                ClientState.textBuffer.writeByte(0, true);
                                if (!flowToggle)
                                    break;
                            case 4:
                                LayerRenderer.submitTransform(Option5Packets.option5Packet, 0);
                                InteractionStats.count++;
                                ClientState.textBuffer.writeByte(0, true);
                                ClientState.textBuffer.writeShortLE(t[idx_T], 95);
                                if (!flowToggle)
                                    break;
                            case 1:
                                LayerRenderer.submitTransform(Option57Packets.option57Packet, 0);
                                ListStats.removeCount++;
                                ClientState.textBuffer.writeByte(true, 0);
                                ClientState.textBuffer.writeShortLE(t[idx_T], 120);
                                break;
                        }
                        // Marks the match so the not-found notice is skipped; normally the scan
                        // stops at the first matching player.
                        flag = 1;
                        if (!flowToggle)
                            break;
                    }
                    idx_T++;
                }
                // Entry 93 of the active text table, in the current language, is printed with the
                // searched name appended.
                if (flag == 0)
                    ChatLog.print(TextTable.active.get(93, LocalizedText.language) + s, 0);
            } while (false);
        } catch (RuntimeException e) {
            // Only whether s is null is recorded, never the name itself.
            throw PacketBuffer.wrapError(e, "rq.A(" + tag + ',' + (s != null ? "{...}" : "null") + ',' + action + ')');
        }
    }
}
