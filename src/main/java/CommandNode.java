/*
 * Reads one server packet at a time from LocRegistry.connection and applies it to client state,
 * alongside a small doubly linked node, a case-insensitive name search and a menu reset.
 * processAction first settles the opcode (ClientHelper.activeRequest) and the payload length
 * (PacketState.length), keeping both across calls until the whole payload sits in
 * Connection.inBuffer. It then matches activeRequest by identity against each packet object and
 * runs that handler, which sets activeRequest back to null before returning. The static arrays
 * below hold the recent-message id ring and the ignore list that several handlers share.
 */
import java.io.IOException;

class CommandNode {

    public CommandNode() {
    }

    /**
     * Resets the menu to one entry: it stores opcode in Cache.count, empties MenuState.entries
     * through clearNodes, appends MenuState.cancelEntry, then increments Cache.count, so
     * Cache.count ends one above the argument; processAction's call with 112 leaves it at 113.
     * runCount counts calls. A RuntimeException is rethrown through PacketBuffer.wrapError with
     * the opcode in its context string.
     */
    static final void sendPacket(int opcode)
    {
        try
        {
            Cache.count = opcode;
            runCount++;
            MenuState.entries.clearNodes((byte)4);
            MenuState.entries.addLast(42, MenuState.cancelEntry);
            // Runs after the cancel entry is added, so anything reading Cache.count once this
            // returns sees opcode + 1, not the value stored at the start.
            Cache.count++;
            return;
        }
        catch(RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex, "sh.R(" + opcode + ')');
        }
    }

    /**
     * Takes this node out of its doubly linked list by pointing prev's next at next and next's
     * prev at prev, then clears both of its own links. A node whose prev is null counts as not
     * linked and is returned from without touching any neighbour, which is also what a second call
     * on the same node does.
     */
    final void unlink(byte marker)
    {
        try
        {
            if(marker != -25)
            {
                next = null;
            }
            unlinkCount++;
            // Both neighbours are dereferenced below, so a linked node needs a non-null next as
            // well as a non-null prev; only prev is tested here.
            if(prev == null)
            {
                return;
            } else
            {
                prev.next = next;
                next.prev = prev;
                // Clearing both links after the neighbours are joined is what lets prev == null
                // mean unlinked for the test above.
                next = null;
                prev = null;
                return;
            }
        }
        catch(RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex, "sh.O(" + marker + ')');
        }
    }

    /**
     * Returns the index of the first of the first LocalizedText.friendCount entries of
     * TextRenderer.tagStrings that equals s ignoring case, or -1 when s is null or nothing
     * matches; a check below 21 returns -41 without searching. Example: entries "Ann" and "bob"
     * with a count of 2 and s "BOB" give 1, while s "Cy" gives -1. The friend update handler in
     * processAction fills the same array but matches names case-sensitively.
     */
    static final int indexOfName(byte check, String s)
    {
        // client.unusedFlag is read once per call; while it is zero the loop below is an ordinary
        // bounded scan from index 0.
        boolean controlFlag = client.unusedFlag != 0;
        try
        {
            lookupCount++;
            // Null is answered before the check test, so indexOfName(0, null) returns -1, not -41.
            if(s == null)
            {
                return -1;
            }
            if(check < 21)
            {
                return -41;
            }
            int index = 0;
            // with the control flag set, the first pass runs before the bounds test
            for(boolean skipTest = controlFlag; skipTest || index < LocalizedText.friendCount; skipTest = false)
            {
                // equalsIgnoreCase is called on s, so a null entry inside the counted range
                // compares as unequal rather than throwing; if several entries differ only in
                // case, the lowest index wins.
                if(s.equalsIgnoreCase(TextRenderer.tagStrings[index]))
                {
                    return index;
                }
                index++;
            }
            return -1;
        }
        catch(RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex, "sh.P(" + check + ',' + (s != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Handles at most one incoming packet and returns true when one was consumed, or when an
     * unmatched packet was reported and the connection dropped. It returns false when there is no
     * connection, no bytes, not yet enough bytes for the header or payload, or after the
     * drop-connection packet. Handlers read fields in a fixed order from Connection.inBuffer
     * starting at position 0, and most that carry a sequence number apply their change only when
     * AnimatedWall.markReady accepts it, consuming the packet either way. When key is not 1, each
     * complete packet also resets the menu through sendPacket(112).
     */
    static final boolean processAction(int key)
        throws IOException
    {
        // with the control flag set, every loop below runs its first pass before the bounds test
        boolean controlFlag = client.unusedFlag != 0;
        try
        {
            dispatchCount++;
            if(LocRegistry.connection == null)
            {
                return false;
            }
            // available is a local budget decremented as header bytes are consumed, so the later
            // tests compare against what remains, not against the count read here.
            int available = LocRegistry.connection.available(false);
            if(available == 0)
            {
                return false;
            }
            // A null activeRequest means no opcode is pending. A non-null one was left by an
            // earlier call that read the opcode but returned for lack of length or payload bytes,
            // and this call resumes at the length steps below.
            if(ClientHelper.activeRequest == null)
            {
                // UpdateReader.enabled true means the first opcode byte is still unread. It is
                // cleared right after that byte lands in data[0], so if the second byte is missing
                // and the method returns, the next call keeps data[0] and reads only the second
                // byte.
                if(UpdateReader.enabled)
                {
                    LocRegistry.connection.read((byte)-128, 0, 1, Connection.inBuffer.data);
                    available--;
                    UpdateReader.enabled = false;
                }
                // The position is reset before hasFlag and readSmart so both look at data[0],
                // whether the first byte came from this call or an earlier one.
                Connection.inBuffer.position = 0;
                if(Connection.inBuffer.hasFlag(false))
                {
                    // The two-byte form needs one more byte; with none left it returns false and
                    // leaves UpdateReader.enabled false, so the first byte is not read again.
                    if(available == 0)
                    {
                        return false;
                    }
                    LocRegistry.connection.read((byte)-128, 1, 1, Connection.inBuffer.data);
                    available--;
                }
                // Set back to true only once the whole opcode is in hand, ready for the next
                // packet's first byte.
                UpdateReader.enabled = true;
                ClientActions actions[] = ActionCatalog.all((byte)119);
                int opcode = Connection.inBuffer.readSmart((byte)-114);
                // An opcode outside the table from ActionCatalog.all throws IOException, for
                // example "invo:300" when the table has fewer than 301 entries. That exception is
                // not a RuntimeException, so the catch at the end of this method lets it pass
                // unwrapped.
                if(opcode < 0 || actions.length <= opcode)
                {
                    throw new IOException("invo:" + opcode);
                }
                ClientHelper.activeRequest = actions[opcode];
                // The table entry's index field gives the payload length: zero or more is a fixed
                // size, -1 means a one-byte length follows and -2 a two-byte length follows; the
                // next two blocks replace those codes with the real length.
                PacketState.length = ClientHelper.activeRequest.index;
            }
            // ~x == 0 holds only for x == -1, the one-byte length form. ~available >= -1 means
            // available <= 0: with no byte left it returns false, and the next call arrives here
            // again with the opcode kept.
            if(~PacketState.length == 0)
            {
                if(~available >= -1)
                {
                    return false;
                }
                LocRegistry.connection.read((byte)-128, 0, 1, Connection.inBuffer.data);
                available--;
                // Masking with 0xff turns the signed byte into 0 to 255, so a length byte of 0xC8
                // gives 200 instead of -56; once stored, the -1 test above no longer matches on a
                // later call.
                PacketState.length = Connection.inBuffer.data[0] & 0xff;
            }
            if(PacketState.length == -2)
            {
                // Both length bytes must be present (more than one available) before either is
                // read, so the pair is never split across calls.
                if(available <= 1)
                {
                    return false;
                }
                LocRegistry.connection.read((byte)-128, 0, 2, Connection.inBuffer.data);
                // The position goes back to 0 so readUnsignedShort decodes the two bytes just
                // placed in data[0] and data[1].
                Connection.inBuffer.position = 0;
                PacketState.length = Connection.inBuffer.readUnsignedShort(-76);
                available -= 2;
            }
            // Waits for the whole payload: with a length of 10 and 6 bytes available it returns
            // false keeping opcode and length, and a later call with at least 10 available reads
            // it.
            if(PacketState.length > available)
            {
                return false;
            }
            Connection.inBuffer.position = 0;
            // The payload overwrites the header bytes at the front of data and the position is 0,
            // so every handler below reads its first field from the start of the payload.
            LocRegistry.connection.read((byte)-128, 0, PacketState.length, Connection.inBuffer.data);
            // Shifts a three-deep history of handled packets, oldest first, so no entry is
            // overwritten before it moves down; the unknown-packet report at the end prints all
            // three. Timers.idleCycles is zeroed on every complete packet.
            PacketState.oldestAction = PacketState.previousAction;
            Timers.idleCycles = 0;
            PacketState.previousAction = PacketState.lastAction;
            PacketState.lastAction = ClientHelper.activeRequest;
            if(key != 1)
            {
                sendPacket(112);
            }
            // From here each block compares activeRequest by identity with one packet object and,
            // on a match, reads that packet's fields and returns. The logout packet here and the
            // soft logout packet further down both call SlotEntry.closeSession, with true here and
            // false there.
            if(ClientHelper.activeRequest == SessionPackets.logoutPacket)
            {
                SlotEntry.closeSession(true, 3);
                ClientHelper.activeRequest = null;
                return true;
            }
            // Reads an int, a little-endian short sequence and a little-endian int, in that order.
            // When the sequence is accepted, the node held in Instrument.nodes under parentId
            // moves to the widgetId key and both ids' tiles are marked dirty.
            if(ToolkitModel.subInterfaceMovePacket == ClientHelper.activeRequest)
            {
                int widgetId = Connection.inBuffer.readInt(255);
                int sequence = Connection.inBuffer.readUnsignedShortLE(-79);
                int parentId = Connection.inBuffer.readIntLE(-83);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    // existing is the node being moved and moved is whatever currently sits under
                    // the destination key.
                    SubInterface existing = (SubInterface)Instrument.nodes.get((long)parentId, 23576);
                    SubInterface moved = (SubInterface)Instrument.nodes.get((long)widgetId, key ^ 0x5c19);
                    if(moved != null)
                    {
                        // The node already at widgetId is processed before the put below reuses
                        // its key; the first argument is true when there is nothing to move into
                        // its place or the two tileFlag values differ (~a != ~b is a != b).
                        MapConfig.processEntries(existing == null || ~existing.tileFlag != ~moved.tileFlag, (byte)-103, false, moved);
                    }
                    if(existing != null)
                    {
                        existing.unlink((byte)-50);
                        Instrument.nodes.put(key ^ 0x4d, existing, widgetId);
                    }
                    CachedTile tile = Widgets.lookup(parentId, (byte)81);
                    if(tile != null)
                    {
                        AudioResampler.markEntityDirty(tile, 126);
                    }
                    tile = Widgets.lookup(widgetId, (byte)117);
                    if(tile != null)
                    {
                        AudioResampler.markEntityDirty(tile, 125);
                        // Only the destination tile has its children laid out again; the source
                        // tile is only marked dirty.
                        ContainerLayout.layoutChildren(tile, true, 35);
                    }
                    // ~layerIndex != 0 is layerIndex != -1, so showItem runs only when a root
                    // layer is set; the refresh packet near the end makes the same call with 0 in
                    // place of 1.
                    if(~BaseScene.layerIndex != 0)
                    {
                        NamedEntry.showItem((byte)-63, 1, BaseScene.layerIndex);
                    }
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == Region2.entityUpdatePacket)
            {
                // FriendWorlds.decodeUpdate receives the payload length and reads the fields
                // itself.
                FriendWorlds.decodeUpdate(PacketState.length, 26, Connection.inBuffer);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ObjectConfig.varbitPacket == ClientHelper.activeRequest)
            {
                // Java evaluates arguments left to right, so the int is read before the short; for
                // every inline read in this method the argument order is the wire order.
                Library3D.setPaletteColor(Connection.inBuffer.readInt(255), (byte)103, Connection.inBuffer.readUnsignedShort(-79));
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClanMessages.ignoreListPacket == ClientHelper.activeRequest)
            {
                // Replaces the whole ignore list: a count byte, then for each entry four strings,
                // namely account name, display name, previous name and previous display name. An
                // empty display name falls back to the account name and an empty previous display
                // name to the previous name. Each entry's marked flag is cleared.
                ignoreCount = Connection.inBuffer.readUnsignedByte(255);
                int index = 0;
                for(boolean skipTest = controlFlag; skipTest || index < ignoreCount; skipTest = false)
                {
                    FrameGroup.labels[index] = Connection.inBuffer.readString(102);
                    ignoreDisplayNames[index] = Connection.inBuffer.readString(BitMath.xorBits(key, 89));
                    if(ignoreDisplayNames[index].equals(""))
                    {
                        ignoreDisplayNames[index] = FrameGroup.labels[index];
                    }
                    GameThread.cachedNames[index] = Connection.inBuffer.readString(124);
                    TextInputHandler.commandHistory[index] = Connection.inBuffer.readString(109);
                    if(TextInputHandler.commandHistory[index].equals(""))
                    {
                        TextInputHandler.commandHistory[index] = GameThread.cachedNames[index];
                    }
                    ignoreMarked[index] = false;
                    index++;
                }
                // Records CameraPath.phase in TerrainDecorator.resetIndex after the list changes,
                // as the rename, friend and weight handlers also do.
                TerrainDecorator.resetIndex = CameraPath.phase;
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == TextPackets.setTextPacket)
            {
                // Fields are a sequence, an int widget id and a string; the text goes to
                // QueuedUpdate.queueText only if markReady accepts the sequence, and the fields
                // are consumed either way.
                int sequence = Connection.inBuffer.readUnsignedShortAdd(-64);
                int widgetId = Connection.inBuffer.readInt(255);
                String text = Connection.inBuffer.readString(78);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    QueuedUpdate.queueText(text, widgetId, 24907);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(AnimatedWall.smallVarbitPacket == ClientHelper.activeRequest)
            {
                // Same setPaletteColor target as the packet above, but with a one-byte first
                // argument and a little-endian short second.
                Library3D.setPaletteColor(Connection.inBuffer.readUnsignedByte(255), (byte)-124, Connection.inBuffer.readUnsignedShortLE(-70));
                ClientHelper.activeRequest = null;
                return true;
            }
            // Private chat entry. Fields: a flag byte where 1 means a separate display name
            // follows, the name, the display name if flagged, a long name hash, a two-byte and a
            // three-byte part of the message id, a rights byte and a message type. The rest of the
            // payload is left for buildText.
            if(ClientHelper.activeRequest == ModeSwitch.privateMessagePacket)
            {
                int nameFlag = Connection.inBuffer.readUnsignedByte(255);
                // ~nameFlag == -2 holds only for nameFlag == 1; any other value reuses name as the
                // display name.
                boolean hasDisplayName = ~nameFlag == -2;
                String name = Connection.inBuffer.readString(61);
                String displayName = name;
                if(hasDisplayName)
                {
                    displayName = Connection.inBuffer.readString(81);
                }
                long nameHash = Connection.inBuffer.readLong((byte)-83);
                long idHigh = Connection.inBuffer.readUnsignedShort(-72);
                long idLow = Connection.inBuffer.readMedium((byte)-78);
                int rights = Connection.inBuffer.readUnsignedByte(255);
                int messageType = Connection.inBuffer.readUnsignedShort(-9);
                // The two-byte part is shifted up and the three-byte part added to form a single
                // long id, which is what the recentIds ring stores.
                long messageId = (idHigh << -33716256) + idLow;
                // skip messages whose id is among the last 100 received
                boolean duplicate = false;
                int slot = 0;
                // Scans all 100 slots; unwritten slots hold 0, so an id of 0 counts as already
                // seen. With controlFlag unset the scan stops at the first match, leaving slot
                // below 100.
                while(slot < 100) 
                {
                    if(recentIds[slot] == messageId)
                    {
                        duplicate = true;
                        if(!controlFlag)
                        {
                            break;
                        }
                    }
                    slot++;
                }
                // slot >= 100 means no recent id matched. Then, for rights 0 or 1 only, a display
                // name that ConnectionState.isKnownName accepts (the ignore list, per the field
                // note below) suppresses the message too; rights 2 and above skip that test.
                if(slot >= 100 && rights <= 1 && ConnectionState.isKnownName(displayName, (byte)-105))
                {
                    duplicate = true;
                }
                // Dropped messages, and every message while ChatLog.muteLevel is non-zero, are
                // consumed without being recorded in the ring.
                if(duplicate || ChatLog.muteLevel != 0)
                {
                    ClientHelper.activeRequest = null;
                    return true;
                }
                recentIds[recentIndex] = messageId;
                // recentIndex - -1 is recentIndex + 1; the modulo wraps 99 to 0 so the ring
                // overwrites its oldest id.
                recentIndex = (recentIndex - -1) % 100;
                // The text is built from whatever remains of the payload by the definition for
                // messageType, so it must come after all fixed fields.
                String text = DefinitionLoader.lookup((byte)-10, messageType).buildText(true, Connection.inBuffer);
                // Java jumps straight to case 1 or case 2 even though default is written first;
                // default covers rights 0 and any value above 2, with no icon. Rights 1 prefixes
                // both names with <img=0> and rights 2 with <img=1>. Each entry is type 20 and
                // carries the name hash decoded by NameCodec.
                switch(rights)
                {
                default:
                    ChatLog.addMessage(text, 20, name, displayName, messageType, NameCodec.decodeName(-113, nameHash), (byte)105, 0);
                    if(!controlFlag)
                    {
                        break;
                    }

                case 1:
                    ChatLog.addMessage(text, 20, "<img=0>" + name, "<img=0>" + displayName, messageType, NameCodec.decodeName(-54, nameHash), (byte)105, 0);
                    if(!controlFlag)
                    {
                        break;
                    }

                case 2:
                    ChatLog.addMessage(text, 20, "<img=1>" + name, "<img=1>" + displayName, messageType, NameCodec.decodeName(-72, nameHash), (byte)118, 0);
                    break;
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(RenderUtil.statusTextPacket == ClientHelper.activeRequest)
            {
                // ~length != -1 means length != 0: a non-empty payload is the message string, an
                // empty one restores the default message for LocalizedText.language.
                if(~PacketState.length != -1)
                {
                    StatusText.message = Connection.inBuffer.readString(127);
                    if(controlFlag)
                    {
                        StatusText.message = HintState.defaultMessage.get((byte)104, LocalizedText.language);
                    }
                } else
                {
                    StatusText.message = HintState.defaultMessage.get((byte)104, LocalizedText.language);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == SpritePackets.spritePacket)
            {
                // Fields: int widget id, sprite id, an int value and a little-endian sequence;
                // ToolkitModel.setSprite gets value, widget id and sprite id only when the
                // sequence is accepted.
                int widgetId = Connection.inBuffer.readInt(255);
                int spriteId = Connection.inBuffer.readUnsignedShortAddLE((byte)-20);
                int value = Connection.inBuffer.readIntInv(key + 18078);
                int sequence = Connection.inBuffer.readUnsignedShortLE(109);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    ToolkitModel.setSprite(16383, value, widgetId, spriteId);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ForwardPackets.forwardPacket == ClientHelper.activeRequest)
            {
                // Forwarding packets like this one read nothing here: RenderHelper.dispatchEvent
                // gets a different packet object and reads the payload itself from position 0.
                // Several packet objects below follow the same shape with other target packets.
                RenderHelper.dispatchEvent(93, ClientState.locSpawnPacket);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClanMessages.smallVarPacket == ClientHelper.activeRequest)
            {
                // Fields: widget id, a negated signed byte and the sequence. queueVar takes the
                // byte first and the widget id last; the offset packet further down passes an int
                // first and a short last.
                int widgetId = Connection.inBuffer.readUnsignedShortAdd(-87);
                byte offset = Connection.inBuffer.readByteNegated(key ^ 0xffffff8a);
                int sequence = Connection.inBuffer.readUnsignedShort(-81);
                if(AnimatedWall.markReady(sequence, key ^ 0x4b87))
                {
                    QueuedUpdate.queueVar(offset, (byte)102, widgetId);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(RegionPackets.basePacket == ClientHelper.activeRequest)
            {
                // Sets the base tile coordinates and plane that the batch and area packets also
                // set; here base Y comes from a plain byte and base X from a little-endian short,
                // while those packets read both as single bytes.
                RegionOrigin.baseY = Connection.inBuffer.readUnsignedByte(255);
                RegionBase.baseX = Connection.inBuffer.readUnsignedShortLE((byte)107);
                PlaneState.plane = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(HintTargets.noticePacket == ClientHelper.activeRequest)
            {
                // Shows the payload's single string through Notices.show.
                Notices.show((byte)35, Connection.inBuffer.readString(66));
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == ListPackets.renamePacket)
            {
                // Ignore list add or rename. Bit 0 of the flag byte set means an existing entry is
                // renamed; clear means a new entry is appended at ignoreCount with its marked flag
                // taken from bit 1. Example: flags 2 appends a marked entry, flags 3 renames.
                // Empty display names fall back to the matching account names as in the full list
                // packet.
                int flags = Connection.inBuffer.readUnsignedByte(key ^ 0xfe);
                boolean existingEntry = (1 & flags) == 1;
                String name = Connection.inBuffer.readString(84);
                String displayName = Connection.inBuffer.readString(107);
                if(displayName.equals(""))
                {
                    displayName = name;
                }
                String previousName = Connection.inBuffer.readString(80);
                String previousDisplayName = Connection.inBuffer.readString(93);
                if(previousDisplayName.equals(""))
                {
                    previousDisplayName = previousName;
                }
                // All five parallel arrays are written at the same index before the count grows,
                // so they stay aligned.
                if(!existingEntry)
                {
                    FrameGroup.labels[ignoreCount] = name;
                    ignoreDisplayNames[ignoreCount] = displayName;
                    GameThread.cachedNames[ignoreCount] = previousName;
                    TextInputHandler.commandHistory[ignoreCount] = previousDisplayName;
                    ignoreMarked[ignoreCount] = BitUtils.and(2, flags) == 2;
                    ignoreCount++;
                    if(!controlFlag)
                    {
                        TerrainDecorator.resetIndex = CameraPath.phase;
                        ClientHelper.activeRequest = null;
                        return true;
                    }
                }
                // Rename: the first entry whose display name equals the previous display name gets
                // all four names replaced; its marked flag is left alone. No match leaves the list
                // unchanged.
                int index = 0;
                for(boolean skipTest = controlFlag; skipTest || index < ignoreCount; skipTest = false)
                {
                    if(ignoreDisplayNames[index].equals(previousDisplayName))
                    {
                        FrameGroup.labels[index] = name;
                        ignoreDisplayNames[index] = displayName;
                        GameThread.cachedNames[index] = previousName;
                        TextInputHandler.commandHistory[index] = previousDisplayName;
                        if(!controlFlag)
                        {
                            break;
                        }
                    }
                    index++;
                }
                TerrainDecorator.resetIndex = CameraPath.phase;
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == EntryPackets.slotPacket)
            {
                // Slot numbers at or past SlotTable.entries.length are consumed and ignored.
                int slot = Connection.inBuffer.readUnsignedByte(255);
                if(slot >= SlotTable.entries.length)
                {
                    ClientHelper.activeRequest = null;
                    return true;
                }
                // ~x == -1 means the next byte is 0: the slot is reset to an empty SlotData and
                // nothing more is read.
                if(~Connection.inBuffer.readUnsignedByte(255) == -1)
                {
                    SlotTable.entries[slot] = new SlotData();
                    if(!controlFlag)
                    {
                        ClientHelper.activeRequest = null;
                        Notices.slotStamp = CameraPath.phase;
                        return true;
                    }
                }
                // A non-zero byte belongs to the slot data, so the position steps back one and
                // SlotData reads it again as its own first field.
                Connection.inBuffer.position--;
                SlotTable.entries[slot] = new SlotData(Connection.inBuffer);
                ClientHelper.activeRequest = null;
                Notices.slotStamp = CameraPath.phase;
                return true;
            }
            if(ClientHelper.activeRequest == InputHandler.locAnimForwardPacket)
            {
                RenderHelper.dispatchEvent(86, ItemPackets.locAnimPacket);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == CommandPackets.forwardPacket)
            {
                RenderHelper.dispatchEvent(109, PlayerList.settingPacket);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == ModePackets.enablePacket)
            {
                // The enable and disable packets both call MapLoader.loadRegions; the disable
                // packet further down passes false.
                MapLoader.loadRegions(key ^ 0x42, true);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == Notices.scrollPacket)
            {
                // Fields: sequence, a short value and an int widget id;
                // SceneObjectLoader.addOption gets value then widget id.
                int sequence = Connection.inBuffer.readUnsignedShort(-80);
                int value = Connection.inBuffer.readUnsignedShort(key ^ 0xffffff95);
                int widgetId = Connection.inBuffer.readInt(255);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    SceneObjectLoader.addOption(value, widgetId, -65);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == MidiVoice.inventorySlotPacket)
            {
                // Partial container update. Bit 0 of the second byte selects the extended
                // container. Slot records follow until the position reaches the payload length; an
                // item id of 0 carries no amount and becomes -1 after the minus one, and an amount
                // byte of 255 is followed by an int holding the real amount. Example: item 996
                // with amount bytes 255 then 100000 stores item 995, amount 100000.
                int containerId = Connection.inBuffer.readUnsignedShort(-2);
                // (b & 1) is 0 or 1 and ~1 == -2, so extended is true exactly when bit 0 is set.
                boolean extended = ~(Connection.inBuffer.readUnsignedByte(key ^ 0xfe) & 1) == -2;
                for(boolean skipTest = controlFlag; skipTest || PacketState.length > Connection.inBuffer.position; skipTest = false)
                {
                    // The first commit names an "Alt" byte read here; which transform that is no file shows.
                    int slot = Connection.inBuffer.readUnsignedByte(true);
                    int itemId = Connection.inBuffer.readUnsignedShort(-54);
                    int amount = 0;
                    // ~itemId != -1 is itemId != 0.
                    if(~itemId != -1)
                    {
                        amount = Connection.inBuffer.readUnsignedByte(key + 254);
                        if(~amount == -256)
                        {
                            amount = Connection.inBuffer.readInt(key + 254);
                        }
                    }
                    Inventory.setSlot(extended, slot, amount, -1 + itemId, containerId, false);
                }
                // Records containerId in a 32-slot ring of changed containers indexed through
                // BitUtils.and with 31; ChangeCounter.count is read before it is incremented. The
                // full inventory and reset packets record their container the same way.
                ChangeLog.changed[BitUtils.and(31, ChangeCounter.count++)] = containerId;
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == UpdatePackets.bulkPacket)
            {
                // Ranks.decodeBulk receives the payload length and reads the payload itself.
                Ranks.decodeBulk(-117, PacketState.length, Connection.inBuffer, Platform.signlink);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == Display.modelPacket)
            {
                int widgetId = Connection.inBuffer.readUnsignedShortLE((byte)125);
                int modelId = Connection.inBuffer.readUnsignedShortLE(-114);
                // 65535, the largest unsigned short, is turned into -1; several handlers below
                // apply the same mapping to their ids.
                if(modelId == 65535)
                {
                    modelId = -1;
                }
                ModelSetter.set(widgetId, modelId, -115);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(Registry.musicPacket == ClientHelper.activeRequest)
            {
                int value = Connection.inBuffer.readUnsignedShortAdd(104);
                // ~value == -65536 is value == 65535, mapped to -1. The two trailing bytes are
                // read inside the call, plain byte first, then the negated byte.
                if(~value == -65536)
                {
                    value = -1;
                }
                Ranks.configure(value, 0, Connection.inBuffer.readUnsignedByte(key ^ 0xfe), Connection.inBuffer.readUnsignedByteNeg((byte)83));
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == GroupPackets.forwardPacket)
            {
                RenderHelper.dispatchEvent(key + 91, SpriteRenderer.animateLocPacket);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == Crc32Table.stringVarPacket)
            {
                // Fields: string, little-endian widget id, little-endian sequence; the text is
                // queued for the widget only when the sequence is accepted.
                String text = Connection.inBuffer.readString(127);
                int widgetId = Connection.inBuffer.readUnsignedShortLE(99);
                int sequence = Connection.inBuffer.readUnsignedShortLE(key ^ 0x6a);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    QueuedUpdate.queueString(text, -33, widgetId);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == EffectPackets.colorPacket)
            {
                // Reads sequence, first, int widget id, second and third, yet setView receives
                // them as third, second, first: argument order differs from wire order here.
                int sequence = Connection.inBuffer.readUnsignedShort(-105);
                int first = Connection.inBuffer.readUnsignedShortAdd(-83);
                int widgetId = Connection.inBuffer.readIntLE(-102);
                int second = Connection.inBuffer.readUnsignedShortLE(key ^ 0xffffff94);
                int third = Connection.inBuffer.readUnsignedShort(-68);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    QueuedUpdate.setView(third, (byte)100, second, first, widgetId);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(Players.offsetPacket == ClientHelper.activeRequest)
            {
                // Fields: little-endian int, little-endian short and the sequence; queueVar
                // receives the int first and the short last.
                int widgetId = Connection.inBuffer.readIntLE(key ^ 0xffffff90);
                int offset = Connection.inBuffer.readUnsignedShortLE(104);
                int sequence = Connection.inBuffer.readUnsignedShort(key - 3);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    QueuedUpdate.queueVar(widgetId, (byte)102, offset);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == WorldPackets.batchPacket)
            {
                // Sets base Y, base X and plane from three bytes, then runs sub-packets until the
                // payload is used up. Each sub-packet starts with a byte that indexes
                // StoredMessage.values(false); dispatchEvent reads that sub-packet's fields and
                // must advance the position, or the loop would not end. A byte past the array's
                // end throws, and the catch below wraps it.
                RegionOrigin.baseY = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                RegionBase.baseX = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                PlaneState.plane = Connection.inBuffer.readUnsignedByte(key ^ 0xfe);
                for(boolean skipTest = controlFlag; skipTest || PacketState.length > Connection.inBuffer.position; skipTest = false)
                {
                    RenderHelper.dispatchEvent(121, StoredMessage.values(false)[Connection.inBuffer.readUnsignedByte(255)]);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(MixerPackets.mapMarkerPacket == ClientHelper.activeRequest)
            {
                // Stores map marker X, Y and type from an added byte, a little-endian short and a
                // subtracted byte.
                AnimatedWall.markerX = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                Display.markerY = Connection.inBuffer.readUnsignedShortLE((byte)66);
                MarkerState.markerType = Connection.inBuffer.readUnsignedByteSub(0);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == ClosePackets.closePacket)
            {
                // Fields: sequence and int widget id. When accepted, the node under widgetId is
                // processed with true as its first argument, and any pending EntityDecoder.model
                // is marked dirty and cleared, so the next such packet finds nothing to mark.
                int sequence = Connection.inBuffer.readUnsignedShort(key - 83);
                int widgetId = Connection.inBuffer.readInt(255);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    SubInterface opened = (SubInterface)Instrument.nodes.get((long)widgetId, 23576);
                    if(opened != null)
                    {
                        MapConfig.processEntries(true, (byte)-68, false, opened);
                    }
                    if(EntityDecoder.model != null)
                    {
                        AudioResampler.markEntityDirty(EntityDecoder.model, 125);
                        EntityDecoder.model = null;
                    }
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(JoinPackets.forwardPacket == ClientHelper.activeRequest)
            {
                RenderHelper.dispatchEvent(key + 88, Region2.halfTileProjectilePacket);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == ModelLoader.componentValuePacket)
            {
                // Sets value on a run of widgets in one group: ids from first up to end - 1 each
                // take a three-byte value. Group and widget indexes are checked against the arrays
                // and null entries skipped, but within the accepted branch every value is still
                // read, so one aimed past the group's end is consumed and dropped. Example: first
                // 2, end 5 reads three values, for widgets 2, 3 and 4.
                int sequence = Connection.inBuffer.readUnsignedShort(-102);
                int group = Connection.inBuffer.readUnsignedShort(-104);
                int first = Connection.inBuffer.readUnsignedShort(-74);
                int end = Connection.inBuffer.readUnsignedShort(-13);
                if(AnimatedWall.markReady(sequence, 19334) && group < Widgets.groups.length && Widgets.groups[group] != null)
                {
                    int index = first;
                    for(boolean skipTest = controlFlag; skipTest || index < end; skipTest = false)
                    {
                        int value = Connection.inBuffer.readMedium((byte)-77);
                        if(index < Widgets.groups[group].length && Widgets.groups[group][index] != null)
                        {
                            Widgets.groups[group][index].value = value;
                        }
                        index++;
                    }
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(SceneObjectLoader.itemRemoveForwardPacket == ClientHelper.activeRequest)
            {
                RenderHelper.dispatchEvent(114, Display.itemRemovePacket);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(GroupTriggers.forwardPacket == ClientHelper.activeRequest)
            {
                RenderHelper.dispatchEvent(71, GroundItemPile.countPacket);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == FlagPackets.slotPacket)
            {
                // Fields: sequence, four single bytes (slot, type, speed, range) and a short
                // value. The slot must be in range for all five Timers arrays before any is
                // written, so they are updated together or not at all.
                int sequence = Connection.inBuffer.readUnsignedShort(-89);
                int slot = Connection.inBuffer.readUnsignedByte(255);
                int type = Connection.inBuffer.readUnsignedByte(255);
                int speed = Connection.inBuffer.readUnsignedByte(255);
                int range = Connection.inBuffer.readUnsignedByte(255);
                int value = Connection.inBuffer.readUnsignedShort(-69);
                if(AnimatedWall.markReady(sequence, key ^ 0x4b87) && slot < Timers.enabledFlags.length && slot < Timers.types.length && slot < Timers.speeds.length && slot < Timers.ranges.length && slot < Timers.values.length)
                {
                    Timers.enabledFlags[slot] = true;
                    Timers.types[slot] = type;
                    Timers.speeds[slot] = speed;
                    Timers.ranges[slot] = range;
                    Timers.values[slot] = value;
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            // Channel member join, update or leave. Members are kept sorted ascending by sortKey,
            // built by NameKeys.toKey from the display name; a join either updates the member with
            // an equal key in place or inserts a new one at its sorted position.
            if(ClientHelper.activeRequest == ClanPackets.memberPacket)
            {
                String name = Connection.inBuffer.readString(127);
                boolean hasDisplayName = Connection.inBuffer.readUnsignedByte(255) == 1;
                String displayName = name;
                if(hasDisplayName)
                {
                    displayName = Connection.inBuffer.readString(81);
                    if(controlFlag)
                    {
                        displayName = name;
                    }
                }
                int world = Connection.inBuffer.readUnsignedShort(-13);
                byte rank = Connection.inBuffer.readByte((byte) 54);
                // A signed rank of -128 (byte 0x80) marks a leave rather than a join.
                boolean removal = rank == -128;
                if(removal)
                {
                    // ~memberCount == -1 is memberCount == 0: nothing to remove.
                    if(~ClanChat.memberCount == -1)
                    {
                        ClientHelper.activeRequest = null;
                        return true;
                    }
                    // Finds the member with the same display name and world; both must match, so
                    // the same name on another world is not removed.
                    int index = 0;
                    for(boolean skipTest = controlFlag; skipTest || index < ClanChat.memberCount; skipTest = false)
                    {
                        if(ClanChat.members[index].displayName.equals(displayName) && world == ClanChat.members[index].world && !controlFlag)
                        {
                            break;
                        }
                        index++;
                    }
                    boolean removed = false;
                    // When found, later members shift down one place, the count drops and the
                    // freed last slot is set to null.
                    if(index < ClanChat.memberCount)
                    {
                        for(boolean skipTest = controlFlag; skipTest || index < -1 + ClanChat.memberCount; skipTest = false)
                        {
                            ClanChat.members[index] = ClanChat.members[1 + index];
                            index++;
                        }
                        ClanChat.memberCount--;
                        ClanChat.members[ClanChat.memberCount] = null;
                        removed = true;
                    }
                    // With controlFlag unset a leave ends here whether or not a member was
                    // removed.
                    if(!removed || !controlFlag)
                    {
                        ClientHelper.activeRequest = null;
                        ClanChat.stamp = CameraPath.phase;
                        return true;
                    }
                }
                // A join carries a world name after the rank; the new member's fields are filled
                // before the list is searched.
                String worldName = Connection.inBuffer.readString(78);
                ClanMember member = new ClanMember();
                member.accountName = name;
                member.displayName = displayName;
                member.sortKey = NameKeys.toKey(0, member.displayName);
                member.rank = rank;
                member.worldName = worldName;
                member.world = world;
                // Scans from the last member backwards. An equal key (~order == -1 means order ==
                // 0) updates world, rank and world name of the existing entry and returns without
                // inserting. The first smaller key stops the scan, leaving position at that member
                // so the insert goes right after it. Example: keys b, d, f and a new e stop at d,
                // position 1.
                int position = -1 + ClanChat.memberCount;
                for(boolean skipTest = controlFlag; skipTest || position >= 0; skipTest = false)
                {
                    int order = ClanChat.members[position].sortKey.compareTo(member.sortKey);
                    if(~order == -1)
                    {
                        ClanChat.members[position].world = world;
                        ClanChat.members[position].rank = rank;
                        ClanChat.members[position].worldName = worldName;
                        // When the updated member is the local player (display name equals
                        // SceneHelper.activeScene.name), their rank goes into
                        // PlayerAppearance.resetMode; the insert path and the full channel packet
                        // do the same.
                        if(displayName.equals(SceneHelper.activeScene.name))
                        {
                            PlayerAppearance.resetMode = rank;
                        }
                        ClanChat.stamp = CameraPath.phase;
                        ClientHelper.activeRequest = null;
                        return true;
                    }
                    if(order < 0 && !controlFlag)
                    {
                        break;
                    }
                    position--;
                }
                // ~length >= ~count is length <= count: a full array drops the join. A null array
                // passes this test; it is created below when the count is 0.
                if(ClanChat.members != null && ~ClanChat.members.length >= ~ClanChat.memberCount)
                {
                    ClientHelper.activeRequest = null;
                    return true;
                }
                // Moves members after position up one slot, from the end down so nothing is
                // overwritten before it is copied; in the b, d, f example f moves to index 3 and e
                // goes into index 2.
                int shift = -1 + ClanChat.memberCount;
                for(boolean skipTest = controlFlag; skipTest || shift > position; skipTest = false)
                {
                    ClanChat.members[shift + 1] = ClanChat.members[shift];
                    shift--;
                }
                // The first member of an empty channel gets a fresh 100-slot array; position is -1
                // then, so the member lands at index 0.
                if(~ClanChat.memberCount == -1)
                {
                    ClanChat.members = new ClanMember[100];
                }
                ClanChat.members[1 + position] = member;
                ClanChat.memberCount++;
                if(displayName.equals(SceneHelper.activeScene.name))
                {
                    PlayerAppearance.resetMode = rank;
                }
                ClientHelper.activeRequest = null;
                ClanChat.stamp = CameraPath.phase;
                return true;
            }
            if(ClientHelper.activeRequest == ClanMessages.quickPrivateMessagePacket)
            {
                // Quick chat private message: same header and duplicate handling as the private
                // message handler, without the name hash. Entries are type 18 with no decoded
                // name: rights 2 gets <img=1>, rights 1 <img=0>, and every other value no icon.
                int nameFlag = Connection.inBuffer.readUnsignedByte(255);
                boolean hasDisplayName = nameFlag == 1;
                String name = Connection.inBuffer.readString(83);
                String displayName = name;
                if(hasDisplayName)
                {
                    displayName = Connection.inBuffer.readString(76);
                }
                long idHigh = Connection.inBuffer.readUnsignedShort(key - 50);
                long idLow = Connection.inBuffer.readMedium((byte)-97);
                int rights = Connection.inBuffer.readUnsignedByte(key ^ 0xfe);
                int messageType = Connection.inBuffer.readUnsignedShort(-2);
                // The id halves combine into one long as in the other message handlers, so every
                // handler that reads a message id shares the recentIds ring.
                long messageId = (idHigh << 275747296) - -idLow;
                boolean duplicate = false;
                int slot = 0;
                while(slot < 100) 
                {
                    if(recentIds[slot] == messageId)
                    {
                        duplicate = true;
                        if(!controlFlag)
                        {
                            break;
                        }
                    }
                    slot++;
                }
                // As in the private message handler, a display name accepted by isKnownName
                // suppresses rights 0 and 1 only when no recent id matched.
                if(slot >= 100 && rights <= 1 && ConnectionState.isKnownName(displayName, (byte)-110))
                {
                    duplicate = true;
                }
                if(duplicate || ChatLog.muteLevel != 0)
                {
                    ClientHelper.activeRequest = null;
                    return true;
                }
                recentIds[recentIndex] = messageId;
                recentIndex = (recentIndex - -1) % 100;
                String text = DefinitionLoader.lookup((byte)-10, messageType).buildText(true, Connection.inBuffer);
                if(rights == 2)
                {
                    ChatLog.addMessage(text, 18, "<img=1>" + name, "<img=1>" + displayName, messageType, null, (byte)111, 0);
                    if(!controlFlag)
                    {
                        ClientHelper.activeRequest = null;
                        return true;
                    }
                }
                // rights != 1 catches 0 and every value above 2; only rights 1 reaches the <img=0>
                // entry.
                if(rights != 1)
                {
                    ChatLog.addMessage(text, 18, name, displayName, messageType, null, (byte)122, 0);
                    if(!controlFlag)
                    {
                        ClientHelper.activeRequest = null;
                        return true;
                    }
                }
                ChatLog.addMessage(text, 18, "<img=0>" + name, "<img=0>" + displayName, messageType, null, (byte)108, 0);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == CommandBuffer.forwardPacket)
            {
                RenderHelper.dispatchEvent(71, TextRenderer.projectilePacket);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ChatFilter.blockPacket == ClientHelper.activeRequest)
            {
                // The first 28 bytes are skipped before verifyBlock reads; when it returns true,
                // EffectNode.verify is handed the buffer and the current position less 28, and
                // when it returns false nothing more happens.
                Connection.inBuffer.position += 28;
                if(Connection.inBuffer.verifyBlock(true))
                {
                    EffectNode.verify(Connection.inBuffer, -28 + Connection.inBuffer.position, 72);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == PrivatePackets.privateEchoPacket)
            {
                // Private echo: same id and ring handling as the private message handler but no
                // message type. The text is read by PlayerAppearance.readString, passed through
                // TextCodec.filter and then EntityMover.escapeHtml before it is shown.
                int nameFlag = Connection.inBuffer.readUnsignedByte(255);
                boolean hasDisplayName = ~nameFlag == -2;
                String name = Connection.inBuffer.readString(107);
                String displayName = name;
                if(hasDisplayName)
                {
                    displayName = Connection.inBuffer.readString(key + 114);
                }
                long idHigh = Connection.inBuffer.readUnsignedShort(-21);
                long idLow = Connection.inBuffer.readMedium((byte)-97);
                int rights = Connection.inBuffer.readUnsignedByte(key + 254);
                long messageId = idLow + (idHigh << 1747145184);
                boolean duplicate = false;
                int slot = 0;
                while(slot < 100) 
                {
                    if(~messageId == ~recentIds[slot])
                    {
                        duplicate = true;
                        if(!controlFlag)
                        {
                            break;
                        }
                    }
                    slot++;
                }
                // ~rights >= -2 is rights <= 1. For those senders the message is dropped when
                // filtered is true, that is CollisionCheck.zapFlag is set with
                // CollisionCheck.flagged clear, or LandscapeCache.initialized is set; otherwise a
                // display name accepted by isKnownName drops it.
                if(slot >= 100 && ~rights >= -2)
                {
                    boolean filtered = CollisionCheck.zapFlag && !CollisionCheck.flagged || LandscapeCache.initialized;
                    if(filtered)
                    {
                        duplicate = true;
                    }
                    if((!filtered || controlFlag) && ConnectionState.isKnownName(displayName, (byte)-71))
                    {
                        duplicate = true;
                    }
                }
                if(duplicate || ~ChatLog.muteLevel != -1)
                {
                    ClientHelper.activeRequest = null;
                    return true;
                }
                recentIds[recentIndex] = messageId;
                recentIndex = (1 + recentIndex) % 100;
                String text = EntityMover.escapeHtml(-63, TextCodec.filter(PlayerAppearance.readString(80, Connection.inBuffer), key + 31905));
                // Rights 1 gives a type 7 entry with <img=0>; 0 and values above 2 give a plain
                // type 3 entry; rights 2 falls through to the type 7 entry with <img=1>.
                if(rights != 2)
                {
                    if(~rights == -2)
                    {
                        ChatLog.addMessage(text, 7, "<img=0>" + name, "<img=0>" + displayName, -1, null, (byte)119, 0);
                        if(!controlFlag)
                        {
                            ClientHelper.activeRequest = null;
                            return true;
                        }
                    }
                    ChatLog.addMessage(text, 3, name, displayName, -1, null, (byte)101, 0);
                    if(!controlFlag)
                    {
                        ClientHelper.activeRequest = null;
                        return true;
                    }
                }
                ChatLog.addMessage(text, 7, "<img=1>" + name, "<img=1>" + displayName, -1, null, (byte)102, 0);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(TimerPackets.timerPacket == ClientHelper.activeRequest)
            {
                // The short is multiplied by 30 before storing: 20 on the wire stores 600.
                // MapLoader.stamp takes CameraPath.phase, as the level and setting packets below
                // also do.
                FrameCounter.version = Connection.inBuffer.readUnsignedShort(key - 55) * 30;
                ClientHelper.activeRequest = null;
                MapLoader.stamp = CameraPath.phase;
                return true;
            }
            if(ModPackets.modMessagePacket == ClientHelper.activeRequest)
            {
                // Another chat message: the private message header with a name hash but no message
                // type; the text is filtered and passed to escapeHtml like the echo. Rights 2 and
                // 3 get <img=1>, rights 1 <img=0>, others none; all are type 9 with the decoded
                // name hash.
                int nameFlag = Connection.inBuffer.readUnsignedByte(key ^ 0xfe);
                boolean hasDisplayName = nameFlag == 1;
                String name = Connection.inBuffer.readString(116);
                String displayName = name;
                if(hasDisplayName)
                {
                    displayName = Connection.inBuffer.readString(84);
                }
                long nameHash = Connection.inBuffer.readLong((byte)-110);
                long idHigh = Connection.inBuffer.readUnsignedShort(-50);
                long idLow = Connection.inBuffer.readMedium((byte)-89);
                int rights = Connection.inBuffer.readUnsignedByte(key + 254);
                long messageId = idLow + (idHigh << -1645861344);
                boolean duplicate = false;
                int slot = 0;
                while(slot < 100) 
                {
                    if(messageId == recentIds[slot])
                    {
                        duplicate = true;
                        if(!controlFlag)
                        {
                            break;
                        }
                    }
                    slot++;
                }
                // Same suppression as the echo: rights 0 and 1 are dropped when filtered is true
                // or the display name is accepted by isKnownName.
                if(slot >= 100 && ~rights >= -2)
                {
                    boolean filtered = CollisionCheck.zapFlag && !CollisionCheck.flagged || LandscapeCache.initialized;
                    if(filtered)
                    {
                        duplicate = true;
                    }
                    if((!filtered || controlFlag) && ConnectionState.isKnownName(displayName, (byte)-76))
                    {
                        duplicate = true;
                    }
                }
                if(duplicate || ChatLog.muteLevel != 0)
                {
                    ClientHelper.activeRequest = null;
                    return true;
                }
                recentIds[recentIndex] = messageId;
                recentIndex = (recentIndex + 1) % 100;
                String text = EntityMover.escapeHtml(-63, TextCodec.filter(PlayerAppearance.readString(-124, Connection.inBuffer), 31906));
                if(rights != 2 && rights != 3)
                {
                    if(~rights != -2)
                    {
                        ChatLog.addMessage(text, 9, name, displayName, -1, NameCodec.decodeName(key - 85, nameHash), (byte)103, 0);
                        if(!controlFlag)
                        {
                            ClientHelper.activeRequest = null;
                            return true;
                        }
                    }
                    ChatLog.addMessage(text, 9, "<img=0>" + name, "<img=0>" + displayName, -1, NameCodec.decodeName(-85, nameHash), (byte)102, 0);
                    if(!controlFlag)
                    {
                        ClientHelper.activeRequest = null;
                        return true;
                    }
                }
                ChatLog.addMessage(text, 9, "<img=1>" + name, "<img=1>" + displayName, -1, NameCodec.decodeName(key - 110, nameHash), (byte)126, 0);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == ModelPackets.modelColorPacket)
            {
                // Fields: little-endian short model id (65535 becomes -1), little-endian int
                // widget id, sequence; GroupPackets.apply gets widget id then model id.
                int modelId = Connection.inBuffer.readUnsignedShortLE(-89);
                if(~modelId == -65536)
                {
                    modelId = -1;
                }
                int widgetId = Connection.inBuffer.readIntLE(-91);
                int sequence = Connection.inBuffer.readUnsignedShort(-81);
                if(AnimatedWall.markReady(sequence, key ^ 0x4b87))
                {
                    GroupPackets.apply(widgetId, -25, modelId);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(TextUpdates.textPacket == ClientHelper.activeRequest)
            {
                // Fields: little-endian widget id, sequence, string; the same queueString target
                // as the string var packet, but with the id read before the text.
                int widgetId = Connection.inBuffer.readUnsignedShortLE(-23);
                int sequence = Connection.inBuffer.readUnsignedShortAdd(-66);
                String text = Connection.inBuffer.readString(113);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    QueuedUpdate.queueString(text, key ^ 0xffffffb7, widgetId);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == SlotEntry.clearMarkersPacket)
            {
                // Sets focusIndex to -1 on every non-null entry of PlayerList.players and of
                // CachedTile.tileCache; the payload is not read.
                int index = 0;
                for(boolean skipTest = controlFlag; skipTest || index < PlayerList.players.length; skipTest = false)
                {
                    if(PlayerList.players[index] != null)
                    {
                        PlayerList.players[index].focusIndex = -1;
                    }
                    index++;
                }
                int npcIndex = 0;
                for(boolean skipTest = controlFlag; skipTest || npcIndex < CachedTile.tileCache.length; skipTest = false)
                {
                    if(CachedTile.tileCache[npcIndex] != null)
                    {
                        CachedTile.tileCache[npcIndex].focusIndex = -1;
                    }
                    npcIndex++;
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            // Runs a script with arguments from the payload. The signature string gives one
            // character per argument, 's' for a string and anything else for an int; the values
            // follow in reverse order and a final int fills args[0]. Example: signature "is" makes
            // a 3-element array, reads a string into args[2], an int into args[1], then the int
            // for args[0].
            if(ScriptPackets.scriptPacket == ClientHelper.activeRequest)
            {
                int sequence = Connection.inBuffer.readUnsignedShort(-39);
                String signature = Connection.inBuffer.readString(key ^ 0x53);
                Object args[] = new Object[signature.length() + 1];
                int index = signature.length() - 1;
                for(boolean skipTest = controlFlag; skipTest || index >= 0; skipTest = false)
                {
                    // Walking the signature backwards matches the wire order; args is one longer
                    // than the signature because slot 0 is filled last.
                    if(signature.charAt(index) == 's')
                    {
                        args[index - -1] = Connection.inBuffer.readString(65);
                        if(controlFlag)
                        {
                            args[index - -1] = new Integer(Connection.inBuffer.readInt(255));
                        }
                    } else
                    {
                        args[index - -1] = new Integer(Connection.inBuffer.readInt(255));
                    }
                    index--;
                }
                args[0] = new Integer(Connection.inBuffer.readInt(255));
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    // The ChatSender only carries args here; ScriptRunner.runScriptState takes it
                    // from there.
                    ChatSender event = new ChatSender();
                    event.argList = args;
                    ScriptRunner.runScriptState(event);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == NoticePackets.refreshPacket)
            {
                // Only a sequence; Display.refresh is called when it is accepted.
                int sequence = Connection.inBuffer.readUnsignedShort(-42);
                if(AnimatedWall.markReady(sequence, key ^ 0x4b87))
                {
                    Display.refresh((byte)117);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(SceneObjectLoader.selectionPacket == ClientHelper.activeRequest)
            {
                // Fields: little-endian selection then sequence; Selection.current changes only
                // when the sequence is accepted.
                int selection = Connection.inBuffer.readUnsignedShortLE((byte)106);
                int sequence = Connection.inBuffer.readUnsignedShort(-22);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    Selection.current = selection;
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == ChannelPackets.channelPacket)
            {
                // Stamped first, so both the clearing path below and a full member list count as a
                // change.
                ClanChat.stamp = CameraPath.phase;
                // ~length == -1 is length == 0: an empty payload clears members, owner,
                // pendingName and the count.
                if(~PacketState.length == -1)
                {
                    ClanChat.members = null;
                    ClientHelper.activeRequest = null;
                    ClanChat.owner = null;
                    pendingName = null;
                    ClanChat.memberCount = 0;
                    return true;
                }
                // The first string is kept in pendingName; when the next byte is 1 another string
                // follows and is read and discarded. The owner comes from a long decoded by
                // GameUtils.decodeName, then a signed minimum rank byte and the member count.
                pendingName = Connection.inBuffer.readString(108);
                if(~Connection.inBuffer.readUnsignedByte(255) == -2)
                {
                    Connection.inBuffer.readString(key ^ 0x5d);
                }
                ClanChat.owner = GameUtils.decodeName(true, Connection.inBuffer.readLong((byte)-77));
                ClanChat.minRank = Connection.inBuffer.readByte((byte) 54);
                int count = Connection.inBuffer.readUnsignedByte(255);
                // ~count == -256 is count == 255; counts above 100 are dropped because the member
                // array holds 100.
                if(~count == -256 || count > 100)
                {
                    ClientHelper.activeRequest = null;
                    return true;
                }
                // memberCount changes now but ClanChat.members keeps the old array until the sort
                // ends; members are read into a fresh array.
                ClanChat.memberCount = count;
                ClanMember members[] = new ClanMember[100];
                int index = 0;
                for(boolean skipTest = controlFlag; skipTest || index < ClanChat.memberCount; skipTest = false)
                {
                    members[index] = new ClanMember();
                    members[index].accountName = Connection.inBuffer.readString(58);
                    // A flag byte other than 1 reuses the account name as display name; 1 means a
                    // display name string follows.
                    if(Connection.inBuffer.readUnsignedByte(255) != 1)
                    {
                        members[index].displayName = members[index].accountName;
                        if(controlFlag)
                        {
                            members[index].displayName = Connection.inBuffer.readString(92);
                        }
                    } else
                    {
                        members[index].displayName = Connection.inBuffer.readString(92);
                    }
                    members[index].sortKey = NameKeys.toKey(0, members[index].displayName);
                    members[index].world = Connection.inBuffer.readUnsignedShort(-4);
                    members[index].rank = Connection.inBuffer.readByte((byte) 54);
                    members[index].worldName = Connection.inBuffer.readString(88);
                    if(members[index].displayName.equals(SceneHelper.activeScene.name))
                    {
                        PlayerAppearance.resetMode = members[index].rank;
                    }
                    index++;
                }
                // bubble sort by sort key
                int pass = ClanChat.memberCount;
                // Each pass first lowers pass and then compares neighbours up to index pass: three
                // members compare (0,1) and (1,2), then (0,1), then nothing. A pass with no swap
                // ends the sort early, leaving the array ascending by sortKey as the join
                // handler's backward scan expects.
                for(boolean skipTest = controlFlag; skipTest || pass > 0; skipTest = false)
                {
                    pass--;
                    boolean sorted = true;
                    int entry = 0;
                    for(boolean skipInner = controlFlag; skipInner || entry < pass; skipInner = false)
                    {
                        if(members[entry].sortKey.compareTo(members[entry + 1].sortKey) > 0)
                        {
                            ClanMember swap = members[entry];
                            members[entry] = members[entry + 1];
                            sorted = false;
                            members[1 + entry] = swap;
                        }
                        entry++;
                    }
                    if(sorted && !controlFlag)
                    {
                        break;
                    }
                }
                ClientHelper.activeRequest = null;
                // The sorted array is installed only after sorting finishes.
                ClanChat.members = members;
                return true;
            }
            if(ClientHelper.activeRequest == UpdateReader.closeAllPacket)
            {
                // Only a sequence; Session.refresh(true) runs when it is accepted.
                int sequence = Connection.inBuffer.readUnsignedShort(-73);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    Session.refresh(true);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == ModelUpdates.modelPacket)
            {
                // Fields: sequence, mode byte, type short, little-endian int widget id. An open
                // node under the widget id is processed first, with true as first argument when
                // its tileFlag differs from the new type, and then WidgetModels.set records type
                // and mode.
                int sequence = Connection.inBuffer.readUnsignedShort(key ^ 0xffffffe6);
                int mode = Connection.inBuffer.readUnsignedByte(255);
                int type = Connection.inBuffer.readUnsignedShort(-2);
                int widgetId = Connection.inBuffer.readIntLE(key ^ 0xffffffa5);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    SubInterface opened = (SubInterface)Instrument.nodes.get((long)widgetId, 23576);
                    if(opened != null)
                    {
                        MapConfig.processEntries(opened.tileFlag != type, (byte)-62, false, opened);
                    }
                    WidgetModels.set(widgetId, type, false, (byte)-92, mode);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(QueuePackets.queuedPacket == ClientHelper.activeRequest)
            {
                // Fields: little-endian int value, an int read by readIntME, then two added shorts
                // (sequence, id). This packet, the item, sound, head, local and script packets all
                // queue through QueuedUpdate.queueModel, differing in the first argument.
                int value = Connection.inBuffer.readIntLE(13);
                int widgetHash = Connection.inBuffer.readIntME(255);
                int sequence = Connection.inBuffer.readUnsignedShortAdd(-63);
                int id = Connection.inBuffer.readUnsignedShortAdd(-72);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    QueuedUpdate.queueModel(5, id, widgetHash, value, 89);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == ConfigPackets.configPacket)
            {
                // Sets a client variable: little-endian id, then an int value; the status packet
                // further down does the same with a one-byte value.
                int configId = Connection.inBuffer.readUnsignedShortLE(89);
                int value = Connection.inBuffer.readInt(key + 254);
                ClientVars.set(value, configId, -108);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == ObjectPackets.objectPacket)
            {
                // Spawns or clears an object at a tile. The packed int keeps tile X in its low 14
                // bits and tile Y in 14 bits brought down by the shift; >> binds tighter than &,
                // so the mask applies after shifting. Local coordinates subtract
                // StaticObject.stateCount and MapBuilder.baseY: tile X 3200 with a base of 3136
                // gives 64.
                int packed = Connection.inBuffer.readIntME(255);
                int plane = (packed & 0x31bf96bd) >> -1225803364;
                int tileY = 0x3fff & packed >> -1100128434;
                int tileX = 0x3fff & packed;
                int shapeInfo = Connection.inBuffer.readUnsignedByteSub(0);
                // The low two bits of the shape byte are the rotation, 0 to 3; the remaining bits,
                // taken by the shift, index ShapeTables.layerForShape to pick the layer.
                int shape = shapeInfo >> 1776438274;
                int rotation = shapeInfo & 3;
                int layer = ShapeTables.layerForShape[shape];
                int objectId = Connection.inBuffer.readUnsignedShortAdd(-116);
                int localX = tileX - StaticObject.stateCount;
                int localY = tileY - MapBuilder.baseY;
                // 65535 becomes -1, which LocSpawner.spawn receives as the object id.
                if(objectId == 65535)
                {
                    objectId = -1;
                }
                LocSpawner.spawn(rotation, objectId, layer, localX, plane, localY, 8, shape);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == EntryPackets.npcUpdatePacket)
            {
                int value = Connection.inBuffer.readUnsignedByteSub(0);
                // An index at or past CachedTile.tileCache.length is treated like an empty slot,
                // so the packet is consumed with no change.
                int npcIndex = Connection.inBuffer.readUnsignedShortLE(109);
                int id = Connection.inBuffer.readUnsignedShortAdd(-127);
                PlayerEntity npc = npcIndex < CachedTile.tileCache.length ? CachedTile.tileCache[npcIndex] : null;
                if(npc != null)
                {
                    Notices.assignEntity(id, npc, (byte)-36, value);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ValuePackets.valuePacket == ClientHelper.activeRequest)
            {
                // Fields: subtracted byte index, little-endian int value and sequence;
                // Timers.applyValue runs only when the sequence is accepted.
                int index = Connection.inBuffer.readUnsignedByteSub(0);
                int value = Connection.inBuffer.readIntLE(-121);
                int sequence = Connection.inBuffer.readUnsignedShortAdd(-37);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    Timers.applyValue((byte)31, index, value);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(SceneHelper.tierPacket == ClientHelper.activeRequest)
            {
                // Fields: little-endian int value, little-endian short current, subtracted byte
                // index; an index past any of the four tables drops the packet before anything is
                // written.
                int value = Connection.inBuffer.readIntLE(121);
                int current = Connection.inBuffer.readUnsignedShortLE((byte)75);
                int index = Connection.inBuffer.readUnsignedByteSub(0);
                if(index >= ChatSender.lookupTable.length || index >= ValueTables.currentValues.length || index >= TierTable.tiers.length || index >= DataTables.tierCounts.length)
                {
                    ClientHelper.activeRequest = null;
                    return true;
                }
                ChatSender.lookupTable[index] = value;
                ValueTables.currentValues[index] = current;
                TierTable.tiers[index] = 1;
                // The tier starts at 1 and becomes 2 plus the last threshold index whose
                // LandscapeCache.lookupTable entry is at most value, checking tierCounts[index] -
                // 1 thresholds. Example: thresholds 0, 83, 174 with a tier count of 4 and value
                // 100 pass 0 and 83, so the tier is 3.
                int limit = -1 + DataTables.tierCounts[index];
                int tier = 0;
                for(boolean skipTest = controlFlag; skipTest || tier < limit; skipTest = false)
                {
                    if(LandscapeCache.lookupTable[tier] <= value)
                    {
                        TierTable.tiers[index] = tier + 2;
                    }
                    tier++;
                }
                // Records index in a 32-slot ring indexed by RenderHelper.delay, which is
                // incremented afterwards.
                RenderHelper.buffer[BitUtils.and(RenderHelper.delay++, 31)] = index;
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ModeSwitch.resetPacket == ClientHelper.activeRequest)
            {
                // Resets player state and adds 32 to MusicTrack.changeCount; no payload is read.
                SubInterface.resetPlayerState(-1);
                ClientHelper.activeRequest = null;
                MusicTrack.changeCount += 32;
                return true;
            }
            if(OptionPackets.optionPacket == ClientHelper.activeRequest)
            {
                // Sets one of eight option slots. Fields: cursor (65535 becomes -1), a subtracted
                // priority byte, the text, an added slot byte. Slot 1 to 8 maps to index 0 to 7
                // (~slot >= -9 is slot <= 8), so slot 3 writes index 2; slot 0 or above 8 is
                // ignored. Text equal to "null" in any case stores null, and a priority of 0 sets
                // the cleared flag.
                int cursor = Connection.inBuffer.readUnsignedShortAdd(-87);
                if(~cursor == -65536)
                {
                    cursor = -1;
                }
                int priority = Connection.inBuffer.readUnsignedByteSub(0);
                String text = Connection.inBuffer.readString(123);
                int slot = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                if(slot >= 1 && ~slot >= -9)
                {
                    if(text.equalsIgnoreCase("null"))
                    {
                        text = null;
                    }
                    PacketBuffer.pendingNames[slot - 1] = text;
                    NimbusHazel.slotIds[-1 + slot] = cursor;
                    BlurEffect.clearedFlags[slot - 1] = ~priority == -1;
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(InputHandler.optionFlagsPacket == ClientHelper.activeRequest)
            {
                // Sets the first value of override entries for slots start..last of one widget;
                // both bounds turn 65535 into -1. Each slot's key is the widget hash shifted left
                // plus the slot. An existing entry keeps its second value, slot -1 without an
                // entry takes the widget's location.secondary, and any other missing slot gets -1.
                // The slot range packet further down mirrors this for the second value.
                int widgetHash = Connection.inBuffer.readIntME(key ^ 0xfe);
                int last = Connection.inBuffer.readUnsignedShortAdd(key ^ 0xffffffc4);
                if(~last == -65536)
                {
                    last = -1;
                }
                int sequence = Connection.inBuffer.readUnsignedShort(-97);
                int value = Connection.inBuffer.readIntLE(key - 102);
                int start = Connection.inBuffer.readUnsignedShortAdd(109);
                if(start == 65535)
                {
                    start = -1;
                }
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    int slot = start;
                    // start above last runs no pass; start -1 with last -1 runs one pass for slot
                    // -1.
                    for(boolean skipTest = controlFlag; skipTest || slot <= last; skipTest = false)
                    {
                        long slotKey = ((long)widgetHash << 2139658848) + slot;
                        MapLocation existing = (MapLocation)MapLocation.overrides.get(slotKey, 23576);
                        MapLocation replacement;
                        choose:
                        {
                            if(existing == null)
                            {
                                if(slot == -1)
                                {
                                    replacement = new MapLocation(value, Widgets.lookup(widgetHash, (byte)69).location.secondary);
                                    if(!controlFlag)
                                    {
                                        break choose;
                                    }
                                }
                                replacement = new MapLocation(value, -1);
                                if(!controlFlag)
                                {
                                    break choose;
                                }
                            }
                            replacement = new MapLocation(value, existing.secondary);
                            // The old entry is unlinked before its replacement is put under the
                            // same key.
                            existing.unlink((byte)-50);
                        }
                        MapLocation.overrides.put(97, replacement, slotKey);
                        slot++;
                    }
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(AreaPackets.clearAreaPacket == ClientHelper.activeRequest)
            {
                // Clears an 8 by 8 tile area. The three bytes set base X, plane and base Y; ground
                // piles on that plane inside [baseX, baseX + 8) by [baseY, baseY + 8) are unlinked
                // and ToolkitModel.placeObjects runs for their tile, and matching SceneBuilder
                // entries get endCycle 0. Example: base X 40 covers tiles 40 to 47.
                RegionBase.baseX = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                PlaneState.plane = Connection.inBuffer.readUnsignedByteSub(0);
                RegionOrigin.baseY = Connection.inBuffer.readUnsignedByte(255);
                Node node = (GroundItemPile)GroundItems.piles.first(5773);
                for(boolean skipTest = controlFlag; skipTest || node != null; skipTest = false)
                {
                    // A pile's key holds tile X in its low 14 bits, tile Y in 14 bits brought down
                    // by a shift and a 2-bit level brought down by another.
                    int tileX = (int)(node.key & 0x3fffL);
                    int tileY = (int)(0x3fffL & node.key >> -548577522);
                    int level = (int)(3L & node.key >> 472711388);
                    // The ~ comparisons are plain ones reversed: ~a <= ~b is a >= b, and ~(baseY +
                    // 8) < ~tileY is tileY < baseY + 8.
                    if(~PlaneState.plane == ~level && ~tileX <= ~RegionBase.baseX && RegionBase.baseX - -8 > tileX && RegionOrigin.baseY <= tileY && ~(RegionOrigin.baseY + 8) < ~tileY)
                    {
                        node.unlink((byte)-50);
                        ToolkitModel.placeObjects(-108, tileX, tileY, PlaneState.plane);
                    }
                    node = (GroundItemPile)GroundItems.piles.next(100);
                }
                SceneBuilder spawn = (SceneBuilder)EasedAngle.stateTable.advanceFirst((byte)61);
                for(boolean skipTest = controlFlag; skipTest || spawn != null; skipTest = false)
                {
                    if(~spawn.tileX <= ~RegionBase.baseX && 8 + RegionBase.baseX > spawn.tileX && ~spawn.tileY <= ~RegionOrigin.baseY && ~(8 + RegionOrigin.baseY) < ~spawn.tileY && ~PlaneState.plane == ~spawn.plane)
                    {
                        // endCycle 0 is the only change made to a spawn in the area; the spawn
                        // stays in EasedAngle.stateTable.
                        spawn.endCycle = 0;
                    }
                    spawn = (SceneBuilder)EasedAngle.stateTable.nextCursor(115);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == NoticeTriggers.forwardPacket)
            {
                RenderHelper.dispatchEvent(81, SubInterface.areaSoundPacket);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(RootPackets.rootPacket == ClientHelper.activeRequest)
            {
                // Fields: sequence, little-endian root id, added mode byte. When accepted, mode 2
                // first refreshes ClanState; then the root id becomes BaseScene.layerIndex before
                // openRoot, ModeSwitch.reset and Scripts.prepare run in that order, and the first
                // 100 visited flags are set.
                int sequence = Connection.inBuffer.readUnsignedShortAdd(117);
                int rootId = Connection.inBuffer.readUnsignedShortLE(key - 39);
                int mode = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    if(mode == 2)
                    {
                        ClanState.refresh((byte)12);
                    }
                    BaseScene.layerIndex = rootId;
                    WorldUpdate.openRoot(rootId, key - 1);
                    ModeSwitch.reset(key ^ 0x62, false);
                    Scripts.prepare(BaseScene.layerIndex);
                    for(int index = 0; index < 100; index++)
                    {
                        BaseScene.visitedFlags[index] = true;
                    }

                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(LevelPackets.levelPacket == ClientHelper.activeRequest)
            {
                // Stores one byte in KeyState.value and stamps MapLoader.stamp.
                KeyState.value = Connection.inBuffer.readUnsignedByte(key + 254);
                ClientHelper.activeRequest = null;
                MapLoader.stamp = CameraPath.phase;
                return true;
            }
            if(FilterOverrides.settingPacket == ClientHelper.activeRequest)
            {
                // Stores a signed short in FrameGroup.setting and stamps MapLoader.stamp.
                FrameGroup.setting = Connection.inBuffer.readShort((byte)-116);
                ClientHelper.activeRequest = null;
                MapLoader.stamp = CameraPath.phase;
                return true;
            }
            if(ClientHelper.activeRequest == AnimTriggers.forwardPacket)
            {
                RenderHelper.dispatchEvent(key ^ 0x7b, OwnItemPackets.packet);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(RecentMessages.statusPacket == ClientHelper.activeRequest)
            {
                // Sets a client variable from a subtracted byte, read first, and a little-endian
                // id.
                int value = Connection.inBuffer.readByteSubtracted(128);
                int configId = Connection.inBuffer.readUnsignedShortLE(82);
                ClientVars.set(value, configId, -116);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == MemberData.hidePacket)
            {
                // Fields: sequence, signed short widget id, little-endian int value; Hiders.hide
                // gets widget id and value when accepted.
                int sequence = Connection.inBuffer.readUnsignedShort(-8);
                int widgetId = Connection.inBuffer.readShort((byte)-116);
                int value = Connection.inBuffer.readIntLE(-119);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    Hiders.hide(widgetId, value, 5);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(StatPackets.statPacket == ClientHelper.activeRequest)
            {
                // Fields: sequence, little-endian int value, stat id; ChatLog.refreshStat gets
                // stat id then value.
                int sequence = Connection.inBuffer.readUnsignedShortAdd(115);
                int value = Connection.inBuffer.readIntLE(46);
                int statId = Connection.inBuffer.readUnsignedShort(-56);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    ChatLog.refreshStat(key ^ 0xffffff8d, statId, value);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(StatusText.forwardPacket == ClientHelper.activeRequest)
            {
                RenderHelper.dispatchEvent(key ^ 0x7b, MessagePackets.packet);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == BezierShape.friendUpdatePacket)
            {
                // Friend list update. Fields: rename flag (1 means a rename), name, previous name,
                // world, rank byte, and only when world is above 0 a world name and a flag byte
                // that is true when 1. World 0 leaves the world name empty and the flag false.
                int renameFlag = Connection.inBuffer.readUnsignedByte(255);
                boolean renamed = renameFlag == 1;
                String name = Connection.inBuffer.readString(67);
                String previousName = Connection.inBuffer.readString(98);
                int world = Connection.inBuffer.readUnsignedShort(-127);
                int rank = Connection.inBuffer.readUnsignedByte(key ^ 0xfe);
                String worldName = "";
                boolean worldFlag = false;
                if(world > 0)
                {
                    worldName = Connection.inBuffer.readString(81);
                    worldFlag = ~Connection.inBuffer.readUnsignedByte(key + 254) == -2;
                }
                // Matching is case-sensitive here while indexOfName ignores case. A rename finds
                // the entry equal to the previous name and changes its name and previous name
                // only; world, rank and flag are not touched. Any other update finds the entry
                // equal to name and refreshes all its fields. Setting name to null after a match
                // tells the code after the loop that nothing needs appending.
                int index = 0;
                for(boolean skipTest = controlFlag; skipTest || index < LocalizedText.friendCount; skipTest = false)
                {
                    if(renamed)
                    {
                        if(previousName.equals(TextRenderer.tagStrings[index]))
                        {
                            TextRenderer.tagStrings[index] = name;
                            name = null;
                            LocalizedText.friendPreviousNames[index] = previousName;
                            break;
                        }
                    } else
                    if(name.equals(TextRenderer.tagStrings[index]))
                    {
                        // Only a change of world posts a chat line, type 5:
                        // SubInterface.defaultMessage text when world is above 0,
                        // EffectRenderer.logoutMessages text when it is 0, each in
                        // LocalizedText.language.
                        if(LocalizedText.friendWorlds[index] != world)
                        {
                            LocalizedText.friendWorlds[index] = world;
                            if(world > 0)
                            {
                                ChatLog.addMessage(0, "", (byte)108, 5, name + SubInterface.defaultMessage.get((byte)-101, LocalizedText.language), "");
                            }
                            if(world == 0)
                            {
                                ChatLog.addMessage(0, "", (byte)108, 5, name + EffectRenderer.logoutMessages.get((byte)126, LocalizedText.language), "");
                            }
                        }
                        LocalizedText.friendPreviousNames[index] = previousName;
                        LocalizedText.friendWorldNames[index] = worldName;
                        LocalizedText.friendRanks[index] = rank;
                        LocalizedText.friendFlags[index] = worldFlag;
                        name = null;
                        break;
                    }
                    index++;
                }
                // No match, or a rename whose previous name is absent, appends a new entry while
                // fewer than 200 are stored; at 200 the update is dropped.
                if(name != null && LocalizedText.friendCount < 200)
                {
                    TextRenderer.tagStrings[LocalizedText.friendCount] = name;
                    LocalizedText.friendPreviousNames[LocalizedText.friendCount] = previousName;
                    LocalizedText.friendWorlds[LocalizedText.friendCount] = world;
                    LocalizedText.friendWorldNames[LocalizedText.friendCount] = worldName;
                    LocalizedText.friendRanks[LocalizedText.friendCount] = rank;
                    LocalizedText.friendFlags[LocalizedText.friendCount] = worldFlag;
                    LocalizedText.friendCount++;
                }
                TerrainDecorator.resetIndex = CameraPath.phase;
                // bubble sort: entries on the current world first, offline entries last
                int pass = LocalizedText.friendCount;
                // Same early-ending pass structure as the channel sort. A pair swaps when the
                // first entry is off ValuePackets.currentWorld and the second is on it, or the
                // first is at world 0 and the second is not; all six parallel arrays swap together
                // so each index still describes one friend. Example: worlds 0, 7, 5 with current
                // world 5 end as 5, 7, 0.
                for(boolean skipTest = controlFlag; skipTest || pass > 0; skipTest = false)
                {
                    pass--;
                    boolean sorted = true;
                    int entry = 0;
                    for(boolean skipInner = controlFlag; skipInner || entry < pass; skipInner = false)
                    {
                        if(ValuePackets.currentWorld != LocalizedText.friendWorlds[entry] && ValuePackets.currentWorld == LocalizedText.friendWorlds[entry + 1] || ~LocalizedText.friendWorlds[entry] == -1 && ~LocalizedText.friendWorlds[entry + 1] != -1)
                        {
                            int worldSwap = LocalizedText.friendWorlds[entry];
                            LocalizedText.friendWorlds[entry] = LocalizedText.friendWorlds[entry + 1];
                            LocalizedText.friendWorlds[entry - -1] = worldSwap;
                            String noteSwap = LocalizedText.friendWorldNames[entry];
                            LocalizedText.friendWorldNames[entry] = LocalizedText.friendWorldNames[entry + 1];
                            LocalizedText.friendWorldNames[1 + entry] = noteSwap;
                            String nameSwap = TextRenderer.tagStrings[entry];
                            TextRenderer.tagStrings[entry] = TextRenderer.tagStrings[1 + entry];
                            TextRenderer.tagStrings[1 + entry] = nameSwap;
                            String previousSwap = LocalizedText.friendPreviousNames[entry];
                            LocalizedText.friendPreviousNames[entry] = LocalizedText.friendPreviousNames[1 + entry];
                            LocalizedText.friendPreviousNames[1 + entry] = previousSwap;
                            int rankSwap = LocalizedText.friendRanks[entry];
                            LocalizedText.friendRanks[entry] = LocalizedText.friendRanks[entry - -1];
                            LocalizedText.friendRanks[1 + entry] = rankSwap;
                            boolean flagSwap = LocalizedText.friendFlags[entry];
                            LocalizedText.friendFlags[entry] = LocalizedText.friendFlags[entry - -1];
                            LocalizedText.friendFlags[entry + 1] = flagSwap;
                            sorted = false;
                        }
                        entry++;
                    }
                    if(sorted && !controlFlag)
                    {
                        break;
                    }
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == OffsetUpdates.filteredMessagePacket)
            {
                // Reads a name and a text string; the text is filtered and passed to escapeHtml
                // like the echo messages and shown as a type 6 entry with the name in both name
                // positions.
                String name = Connection.inBuffer.readString(123);
                String text = EntityMover.escapeHtml(-63, TextCodec.filter(PlayerAppearance.readString(key ^ 0x2b, Connection.inBuffer), key ^ 0x7ca3));
                ChatLog.addMessage(0, name, (byte)108, 6, text, name);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == EntryTypes.settingsPacket)
            {
                // Fields: sequence, two bytes, a short, two bytes; Settings.apply receives second,
                // value, third, fourth, first when accepted. The setting packet near the end reads
                // the same layout for OverlayPackets.apply.
                int sequence = Connection.inBuffer.readUnsignedShort(-109);
                int first = Connection.inBuffer.readUnsignedByte(255);
                int second = Connection.inBuffer.readUnsignedByte(255);
                int value = Connection.inBuffer.readUnsignedShort(key - 118);
                int third = Connection.inBuffer.readUnsignedByte(255);
                int fourth = Connection.inBuffer.readUnsignedByte(255);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    Settings.apply(second, value, third, -21223, fourth, first);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(PacketBuffer.hintIconPacket == ClientHelper.activeRequest)
            {
                // Hint icon. The header byte splits into a slot taken by the shift and a type in
                // its low five bits; slots past HintIcon.hints.length are ignored and type 0
                // clears the slot. Otherwise the icon byte must index
                // LoginController.cachedSprites, or the hint is not stored and the remaining
                // fields stay unread.
                int header = Connection.inBuffer.readUnsignedByte(255);
                int slot = header >> -1073346043;
                int type = header & 0x1f;
                if(slot >= HintIcon.hints.length)
                {
                    ClientHelper.activeRequest = null;
                    return true;
                }
                if(~type == -1)
                {
                    HintIcon.hints[slot] = null;
                    ClientHelper.activeRequest = null;
                    return true;
                }
                HintIcon hint = new HintIcon();
                hint.type = type;
                hint.icon = Connection.inBuffer.readUnsignedByte(255);
                if(~hint.icon <= -1 && LoginController.cachedSprites.length > hint.icon)
                {
                    read:
                    {
                        // Types 1 and 10 carry a target short followed by six skipped bytes. Types
                        // 2 to 6 each set fixed offsets as X then Y (2: 64, 64; 3: 0, 64; 4: 128,
                        // 64; 5: 64, 0; 6: 64, 128), are stored as type 2, and read height, tile
                        // X, tile Y, plane and range. Other types read neither block before the
                        // model short.
                        if(hint.type == 1 || hint.type == 10)
                        {
                            hint.target = Connection.inBuffer.readUnsignedShort(-115);
                            Connection.inBuffer.position += 6;
                            if(!controlFlag)
                            {
                                break read;
                            }
                        }
                        if(~hint.type <= -3 && ~hint.type >= -7)
                        {
                            if(~hint.type == -3)
                            {
                                hint.offsetX = 64;
                                hint.offsetY = 64;
                            }
                            if(hint.type == 3)
                            {
                                hint.offsetY = 64;
                                hint.offsetX = 0;
                            }
                            if(~hint.type == -5)
                            {
                                hint.offsetX = 128;
                                hint.offsetY = 64;
                            }
                            if(~hint.type == -6)
                            {
                                hint.offsetX = 64;
                                hint.offsetY = 0;
                            }
                            if(~hint.type == -7)
                            {
                                hint.offsetX = 64;
                                hint.offsetY = 128;
                            }
                            hint.type = 2;
                            hint.height = Connection.inBuffer.readUnsignedByte(255);
                            hint.tileX = Connection.inBuffer.readUnsignedShort(-83);
                            hint.tileY = Connection.inBuffer.readUnsignedShort(-4);
                            hint.plane = Connection.inBuffer.readUnsignedByte(key ^ 0xfe);
                            hint.range = Connection.inBuffer.readUnsignedShort(-71);
                        }
                    }
                    // Every stored hint ends with a model short, 65535 becoming -1.
                    hint.model = Connection.inBuffer.readUnsignedShort(-94);
                    if(hint.model == 65535)
                    {
                        hint.model = -1;
                    }
                    HintIcon.hints[slot] = hint;
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ItemPackets.itemPacket == ClientHelper.activeRequest)
            {
                // Fields: item id (65535 becomes -1), sequence, int widget hash; queued with first
                // argument 1 and the item id.
                int itemId = Connection.inBuffer.readUnsignedShortAdd(-88);
                if(itemId == 65535)
                {
                    itemId = -1;
                }
                int sequence = Connection.inBuffer.readUnsignedShortAdd(-66);
                int widgetHash = Connection.inBuffer.readInt(255);
                if(AnimatedWall.markReady(sequence, key ^ 0x4b87))
                {
                    QueuedUpdate.queueModel(1, itemId, widgetHash, -1, 90);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(CursorPackets.cursorPacket == ClientHelper.activeRequest)
            {
                // Three fields are read into locals and the fourth, a byte, inside the call; since
                // the call comes after the earlier statements, that byte is the last on the wire
                // although it is the first argument.
                int first = Connection.inBuffer.readUnsignedShort(-85);
                if(~first == -65536)
                {
                    first = -1;
                }
                int second = Connection.inBuffer.readUnsignedByte(255);
                int third = Connection.inBuffer.readUnsignedShort(-98);
                ClientState.recordEntry(Connection.inBuffer.readUnsignedByte(255), first, third, second, (byte)-102);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(OverlayPackets.overlayPacket == ClientHelper.activeRequest)
            {
                // Fields: little-endian short index and added byte value; an index of 255 (~index
                // == -256) sets both to -1 before Library3D.setPosition.
                int index = Connection.inBuffer.readUnsignedShortLE((byte)79);
                int value = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                if(~index == -256)
                {
                    index = -1;
                    value = -1;
                }
                Library3D.setPosition(index, key ^ 0xffffffb3, value);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ModelPackets.disablePacket == ClientHelper.activeRequest)
            {
                MapLoader.loadRegions(-62, false);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == ChangeCounter.typedMessagePacket)
            {
                // Name, message type, then text built from the remaining payload by that type's
                // definition; shown as type 19 with the name in both positions.
                String name = Connection.inBuffer.readString(96);
                int messageType = Connection.inBuffer.readUnsignedShort(-53);
                ChatLog.addMessage(DefinitionLoader.lookup((byte)-10, messageType).buildText(true, Connection.inBuffer), 19, name, name, messageType, null, (byte)105, 0);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(CachedTile.playerHeadPacket == ClientHelper.activeRequest)
            {
                // Fields: sequence and int widget hash; queued with first argument 3, id -1 and
                // value -1.
                int sequence = Connection.inBuffer.readUnsignedShortAdd(key + 119);
                int widgetHash = Connection.inBuffer.readIntME(255);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    QueuedUpdate.queueModel(3, -1, widgetHash, -1, key ^ 0x77);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == CommandNode.defaultCommand)
            {
                // defaultCommand is this class's own packet object, created at class load and
                // nulled by reset; its payload is one byte stored in Node.channelMode.
                Node.channelMode = Connection.inBuffer.readUnsignedByte(key + 254);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == KeyState.inventoryPacket)
            {
                // Full container contents. Bit 0 of the flag byte selects the extended container,
                // prepareContainer runs before any slot is set, and a short count gives how many
                // slots follow, filled from slot 0 upward. Each slot reads its amount first (255
                // means an int follows) and then an added item id stored minus one, the reverse of
                // the partial update's order.
                int containerId = Connection.inBuffer.readUnsignedShort(-40);
                boolean extended = ~(1 & Connection.inBuffer.readUnsignedByte(255)) == -2;
                Inventory.prepareContainer(containerId, extended, 93);
                int count = Connection.inBuffer.readUnsignedShort(-4);
                int slot = 0;
                for(boolean skipTest = controlFlag; skipTest || slot < count; skipTest = false)
                {
                    int amount = Connection.inBuffer.readUnsignedByte(255);
                    if(~amount == -256)
                    {
                        amount = Connection.inBuffer.readInt(255);
                    }
                    Inventory.setSlot(extended, slot, amount, Connection.inBuffer.readUnsignedShortAdd(-65) - 1, containerId, false);
                    slot++;
                }
                ChangeLog.changed[BitUtils.and(31, ChangeCounter.count++)] = containerId;
                ClientHelper.activeRequest = null;
                return true;
            }
            if(GroundLists.mapPacket == ClientHelper.activeRequest)
            {
                // Fields: little-endian high half, widget hash, sequence, low half; the high half
                // is shifted up and the low half added before MapQueue.enqueue.
                int high = Connection.inBuffer.readUnsignedShortLE(-106);
                int widgetHash = Connection.inBuffer.readIntME(255);
                int sequence = Connection.inBuffer.readUnsignedShortAdd(-92);
                int low = Connection.inBuffer.readUnsignedShortAdd(-88);
                if(AnimatedWall.markReady(sequence, key ^ 0x4b87))
                {
                    MapQueue.enqueue(-1, (high << -969982480) + low, widgetHash);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(PlayerEntity.dropConnectionPacket == ClientHelper.activeRequest)
            {
                // The only handler that returns false after a full packet;
                // ResourceStore.handleConnectionLost is the same call made for an unknown packet
                // at the end.
                ResourceStore.handleConnectionLost((byte)17);
                ClientHelper.activeRequest = null;
                return false;
            }
            if(LocalPackets.localValuePacket == ClientHelper.activeRequest)
            {
                int sequence = Connection.inBuffer.readUnsignedShortAdd(106);
                int widgetHash = Connection.inBuffer.readIntME(255);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    // Queued with first argument 5, PlayerList.localIndex as the id and value 0.
                    QueuedUpdate.queueModel(5, PlayerList.localIndex, widgetHash, 0, 100);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == CommandBuffer.lookupPacket)
            {
                // Stores the result of Platform.signlink.entry for the int id in HintNames.name.
                int id = Connection.inBuffer.readInt(255);
                HintNames.name = Platform.signlink.entry(id, false);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(Modes.softLogoutPacket == ClientHelper.activeRequest)
            {
                // Same session close as the logout packet but with false as the first argument.
                SlotEntry.closeSession(false, 3);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == GraphicPackets.graphicPacket)
            {
                // Attaches a graphic to a tile, to an entity in CachedTile.tileCache or to a
                // player, chosen by high bits of target tested in that order. Fields: int target,
                // added height, added delay, little-endian graphic id. Any branch that finds
                // nothing valid breaks out of the labelled block, so the packet is consumed in
                // every case.
                int target = Connection.inBuffer.readIntLE(15);
                int height = Connection.inBuffer.readUnsignedShortAdd(-101);
                int delay = Connection.inBuffer.readUnsignedShortAdd(-87);
                int graphicId = Connection.inBuffer.readUnsignedShortLE(-59);
                update:
                {
                    if(target >> 1846081502 != 0)
                    {
                        int plane = (target & 0x387f3359) >> 1710174140;
                        int localY = -MapBuilder.baseY + ((0xffff0bf & target) >> -128857138);
                        // Tile X is the low 14 bits of target; both local coordinates subtract the
                        // same bases as the object packet, and anything outside 0..mapWidth-1 by
                        // 0..mapHeight-1 is skipped.
                        int localX = (0x3fff & target) + -StaticObject.stateCount;
                        if(~localY > -1 || localX < 0 || ~MapBuilder.mapHeight >= ~localY || MapBuilder.mapWidth <= localX)
                        {
                            break update;
                        }
                        // Scene coordinates are 128 units per tile plus 64: local X 10 gives 64 +
                        // 1280 = 1344. The graphic's height is the ground height at that point
                        // minus the sent height.
                        int sceneY = 64 + localY * 128;
                        int sceneX = 64 + localX * 128;
                        SpriteSequence graphic = new SpriteSequence(graphicId, 0, GameClock.cycle, plane, sceneY, -height + GameUtils.getTileHeight(plane, key ^ 1, sceneX, sceneY), sceneX, localY, localY, localX, localX);
                        // The graphic is wrapped in a Channel and appended to GraphicList.entries,
                        // with GameClock.cycle as its start.
                        GraphicList.entries.addLast(42, new Channel(graphic));
                        if(!controlFlag)
                        {
                            break update;
                        }
                    }
                    if(~(target >> 782750877) != -1)
                    {
                        int npcIndex = 0xffff & target;
                        // The entity index is the low 16 bits; out-of-range or empty slots skip
                        // the update.
                        PlayerEntity npc = npcIndex < CachedTile.tileCache.length ? CachedTile.tileCache[npcIndex] : null;
                        if(npc == null)
                        {
                            break update;
                        }
                        if(~graphicId == -65536)
                        {
                            graphicId = -1;
                        }
                        // replace stays true unless the running graphic should win. With both the
                        // new id and the current targetId set and different, the new one replaces
                        // unless both have animations and the new animation's priority is lower.
                        // With the same id, a replayable definition with an animation is kept for
                        // replayMode 0 or 2 and restarted for 1; other cases restart.
                        boolean replace = true;
                        decide:
                        {
                            if(~graphicId != 0 && ~npc.targetId != 0)
                            {
                                if(graphicId != npc.targetId)
                                {
                                    SpotAnimDefinition incoming = SpotAnimDefinition.get(graphicId, key + 82);
                                    SpotAnimDefinition current = SpotAnimDefinition.get(npc.targetId, 85);
                                    if(~incoming.animationId == 0 || ~current.animationId == 0)
                                    {
                                        break decide;
                                    }
                                    Animation incomingSequence = EntityDecoder.loadSprite(incoming.animationId, (byte)-115);
                                    Animation currentSequence = EntityDecoder.loadSprite(current.animationId, (byte)-115);
                                    // ~a <= ~b is a >= b: equal priority lets the new graphic
                                    // replace the old one.
                                    if(~incomingSequence.priority <= ~currentSequence.priority)
                                    {
                                        break decide;
                                    }
                                    replace = false;
                                    if(!controlFlag)
                                    {
                                        break decide;
                                    }
                                }
                                SpotAnimDefinition same = SpotAnimDefinition.get(graphicId, 121);
                                if(same.replayable && ~same.animationId != 0)
                                {
                                    int mode = EntityDecoder.loadSprite(same.animationId, (byte)-115).replayMode;
                                    if(mode == 0 || mode == 2)
                                    {
                                        replace = false;
                                        if(!controlFlag)
                                        {
                                            break decide;
                                        }
                                    }
                                    if(~mode == -2)
                                    {
                                        replace = true;
                                    }
                                }
                            }
                        }
                        if(!replace)
                        {
                            break update;
                        }
                        // Restarts the spot animation state; the start cycle is now plus delay, so
                        // delay 0 starts on this cycle.
                        npc.clipCount = 0;
                        npc.spotLoop = 1;
                        npc.targetId = graphicId;
                        npc.spotTick = 0;
                        npc.spotStart = GameClock.cycle - -delay;
                        npc.spotHeight = height;
                        // A start still in the future sets clipCount to -1; only a graphic
                        // starting this cycle triggers its animation right away, and only when its
                        // definition has an animation id whose sequence loaded with frames.
                        if(~GameClock.cycle > ~npc.spotStart)
                        {
                            npc.clipCount = -1;
                        }
                        if(npc.targetId == -1 || ~npc.spotStart != ~GameClock.cycle)
                        {
                            break update;
                        }
                        int sequenceId = SpotAnimDefinition.get(npc.targetId, 108).animationId;
                        if(~sequenceId == 0)
                        {
                            break update;
                        }
                        Animation sequence = EntityDecoder.loadSprite(sequenceId, (byte)-115);
                        if(sequence == null || sequence.frames == null)
                        {
                            break update;
                        }
                        // triggerAnimation's first argument is false for these entities; the
                        // player branch passes true only for the local player.
                        DefinitionLoader.triggerAnimation(false, 0, npc.x, npc.z, sequence, npc.plane, (byte)-118);
                        if(!controlFlag)
                        {
                            break update;
                        }
                    }
                    if(target >> 1885822332 != 0)
                    {
                        // The player index is the low 16 bits; the local player's own index
                        // resolves to SceneHelper.activeScene rather than the players array.
                        int playerIndex = 0xffff & target;
                        Player player;
                        if(~playerIndex != ~PlayerList.localIndex)
                        {
                            player = playerIndex < PlayerList.players.length ? PlayerList.players[playerIndex] : null;
                            if(controlFlag)
                            {
                                player = SceneHelper.activeScene;
                            }
                        } else
                        {
                            player = SceneHelper.activeScene;
                        }
                        if(player != null)
                        {
                            if(~graphicId == -65536)
                            {
                                graphicId = -1;
                            }
                            boolean replace = true;
                            decide:
                            {
                                // The same rule from the player's side: for the same id,
                                // replayMode 0 or 2 keeps the running graphic and 1 restarts it;
                                // for a different id the running one is kept only when its
                                // animation's priority is strictly higher.
                                if(graphicId != -1 && ~player.targetId != 0)
                                {
                                    if(~graphicId == ~player.targetId)
                                    {
                                        SpotAnimDefinition same = SpotAnimDefinition.get(graphicId, key ^ 0x6b);
                                        if(!same.replayable || same.animationId == -1)
                                        {
                                            break decide;
                                        }
                                        int mode = EntityDecoder.loadSprite(same.animationId, (byte)-115).replayMode;
                                        if(mode == 0 || ~mode == -3)
                                        {
                                            replace = false;
                                            if(!controlFlag)
                                            {
                                                break decide;
                                            }
                                        }
                                        if(mode != 1)
                                        {
                                            break decide;
                                        }
                                        replace = true;
                                        if(!controlFlag)
                                        {
                                            break decide;
                                        }
                                    }
                                    SpotAnimDefinition incoming = SpotAnimDefinition.get(graphicId, 88);
                                    SpotAnimDefinition current = SpotAnimDefinition.get(player.targetId, 90);
                                    if(incoming.animationId != -1 && current.animationId != -1)
                                    {
                                        Animation incomingSequence = EntityDecoder.loadSprite(incoming.animationId, (byte)-115);
                                        if(EntityDecoder.loadSprite(current.animationId, (byte)-115).priority > incomingSequence.priority)
                                        {
                                            replace = false;
                                        }
                                    }
                                }
                            }
                            if(replace)
                            {
                                player.spotHeight = height;
                                player.spotStart = GameClock.cycle - -delay;
                                player.targetId = graphicId;
                                player.spotLoop = 1;
                                player.spotTick = 0;
                                player.clipCount = 0;
                                if(player.targetId == 65535)
                                {
                                    player.targetId = -1;
                                }
                                if(player.spotStart > GameClock.cycle)
                                {
                                    player.clipCount = -1;
                                }
                                if(~player.targetId != 0 && player.spotStart == GameClock.cycle)
                                {
                                    int sequenceId = SpotAnimDefinition.get(player.targetId, key + 73).animationId;
                                    if(sequenceId != -1)
                                    {
                                        Animation sequence = EntityDecoder.loadSprite(sequenceId, (byte)-115);
                                        if(sequence != null && sequence.frames != null)
                                        {
                                            DefinitionLoader.triggerAnimation(SceneHelper.activeScene == player, 0, player.x, player.z, sequence, player.plane, (byte)-118);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(SlotPackets.slotRangePacket == ClientHelper.activeRequest)
            {
                // Mirror of the option flags packet for the second value. Fields: widget hash,
                // sequence, value, start (65535 becomes -1), last (same). Missing slots other than
                // -1 get a first value of 0; slot -1 without an entry takes the widget's
                // location.primary; existing entries keep their first value.
                int widgetHash = Connection.inBuffer.readIntME(255);
                int sequence = Connection.inBuffer.readUnsignedShortAdd(key - 11);
                int value = Connection.inBuffer.readUnsignedShortAdd(key - 127);
                int start = Connection.inBuffer.readUnsignedShort(-106);
                if(start == 65535)
                {
                    start = -1;
                }
                int last = Connection.inBuffer.readUnsignedShortAdd(113);
                if(~last == -65536)
                {
                    last = -1;
                }
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    int slot = start;
                    for(boolean skipTest = controlFlag; skipTest || slot <= last; skipTest = false)
                    {
                        long slotKey = ((long)widgetHash << 560943136) + slot;
                        MapLocation existing = (MapLocation)MapLocation.overrides.get(slotKey, 23576);
                        MapLocation replacement;
                        choose:
                        {
                            if(existing == null)
                            {
                                if(~slot != 0)
                                {
                                    replacement = new MapLocation(0, value);
                                    if(!controlFlag)
                                    {
                                        break choose;
                                    }
                                }
                                replacement = new MapLocation(Widgets.lookup(widgetHash, (byte)122).location.primary, value);
                                if(!controlFlag)
                                {
                                    break choose;
                                }
                            }
                            replacement = new MapLocation(existing.primary, value);
                            existing.unlink((byte)-50);
                        }
                        MapLocation.overrides.put(118, replacement, slotKey);
                        slot++;
                    }
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == OpcodeState.placePacket)
            {
                // Fields: three added shorts, sequence first; NoticePackets.place gets the other
                // two in read order.
                int sequence = Connection.inBuffer.readUnsignedShortAdd(key - 110);
                int first = Connection.inBuffer.readUnsignedShortAdd(-69);
                int second = Connection.inBuffer.readUnsignedShortAdd(-118);
                if(AnimatedWall.markReady(sequence, key ^ 0x4b87))
                {
                    NoticePackets.place(key ^ 0x62, 0, first, second);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == CursorPackets.messagePacket)
            {
                // The first commit names an "Alt" byte read here; which transform that is no file shows.
                int messageType = Connection.inBuffer.readUnsignedByte(true);
                // Game message. Bit 0 of flags means a name follows and bit 1 that a separate
                // display name follows it; without bit 1 the display name is the name. Type 99
                // goes only to Broadcasts.show. Other types go to the chat log unless the display
                // name is non-empty and isKnownName accepts it; an empty display name is never
                // suppressed.
                int widgetHash = Connection.inBuffer.readInt(255);
                int flags = Connection.inBuffer.readUnsignedByte(255);
                String name = "";
                String displayName = name;
                if((1 & flags) != 0)
                {
                    name = Connection.inBuffer.readString(key ^ 0x49);
                    if(~(2 & flags) != -1)
                    {
                        displayName = Connection.inBuffer.readString(117);
                        if(controlFlag)
                        {
                            displayName = name;
                        }
                    } else
                    {
                        displayName = name;
                    }
                }
                String text = Connection.inBuffer.readString(112);
                if(messageType != 99)
                {
                    if(displayName.equals("") || !ConnectionState.isKnownName(displayName, (byte)-94))
                    {
                        ChatLog.addMessage(widgetHash, name, (byte)108, messageType, text, displayName);
                        if(controlFlag)
                        {
                            Broadcasts.show(-1, text);
                        }
                    }
                } else
                {
                    Broadcasts.show(-1, text);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == Connection.settingPacket)
            {
                // Same six-field layout as the settings packet, passed to OverlayPackets.apply
                // instead.
                int sequence = Connection.inBuffer.readUnsignedShort(-116);
                int first = Connection.inBuffer.readUnsignedByte(255);
                int second = Connection.inBuffer.readUnsignedByte(key ^ 0xfe);
                int value = Connection.inBuffer.readUnsignedShort(key ^ 0xfffffff7);
                int third = Connection.inBuffer.readUnsignedByte(key + 254);
                int fourth = Connection.inBuffer.readUnsignedByte(255);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    OverlayPackets.apply(second, fourth, false, first, third, value, true);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ItemViewPackets.itemViewPacket == ClientHelper.activeRequest)
            {
                // Fields: widget hash, little-endian int amount, sequence, item id (65535 becomes
                // -1). When accepted the item sprite is created and the widget's view and view
                // offset are set from fields of the item's definition.
                int widgetHash = Connection.inBuffer.readIntME(key ^ 0xfe);
                int amount = Connection.inBuffer.readIntLE(-93);
                int sequence = Connection.inBuffer.readUnsignedShort(-83);
                int itemId = Connection.inBuffer.readUnsignedShortAdd(119);
                if(~itemId == -65536)
                {
                    itemId = -1;
                }
                if(AnimatedWall.markReady(sequence, key + 19333))
                {
                    BezierShape.createSprite(itemId, 99, widgetHash, amount);
                    ItemDefinition config = SceneController.itemLoader.loadLocation(50, itemId);
                    QueuedUpdate.setView(config.rotation, (byte)-42, config.angle, config.yaw, widgetHash);
                    QueuedUpdate.setViewOffset(config.offsetX, config.offsetHeight, (byte)-14, config.scale, widgetHash);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == SoundPackets.soundPacket)
            {
                // Fields: id (65535 becomes -1), sequence, widget hash; queued with first argument
                // 2.
                int id = Connection.inBuffer.readUnsignedShort(-21);
                if(~id == -65536)
                {
                    id = -1;
                }
                int sequence = Connection.inBuffer.readUnsignedShortAdd(key ^ 0xffffffb9);
                int widgetHash = Connection.inBuffer.readIntLE(-87);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    QueuedUpdate.queueModel(2, id, widgetHash, -1, 94);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == AppTriggers.forwardPacket)
            {
                RenderHelper.dispatchEvent(108, LocRemovePackets.packet);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(RenderUtil.inventoryResetPacket == ClientHelper.activeRequest)
            {
                // Bit 0 of the flag byte chooses the extended container to reset; the change ring
                // records the container like the other inventory packets.
                int flags = Connection.inBuffer.readUnsignedByte(255);
                int containerId = Connection.inBuffer.readUnsignedShortLE(-96);
                Inventory.reset(~(flags & 1) == -2, containerId, (byte)67);
                ChangeLog.changed[BitUtils.and(ChangeCounter.count++, 31)] = containerId;
                ClientHelper.activeRequest = null;
                return true;
            }
            if(OffsetUpdates.forwardPacket == ClientHelper.activeRequest)
            {
                RenderHelper.dispatchEvent(98, ChatSender.spotAnimPacket);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == ScriptQueue.scriptPacket)
            {
                // Five fields; the low and high halves are joined as low | (high shifted up), <<
                // binding tighter than |, and queued with first argument 7 and the value.
                int low = Connection.inBuffer.readUnsignedShort(-8);
                int sequence = Connection.inBuffer.readUnsignedShortLE(key - 19);
                int value = Connection.inBuffer.readUnsignedShortAdd(-85);
                int widgetHash = Connection.inBuffer.readIntME(key ^ 0xfe);
                int high = Connection.inBuffer.readUnsignedShortLE(key ^ 0xffffff95);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    QueuedUpdate.queueModel(7, low | high << -1606535664, widgetHash, value, key + 89);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == FailingOutputStream.projectileForwardPacket)
            {
                RenderHelper.dispatchEvent(key + 76, EntityProjectilePackets.packet);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == SlotEntry.textDocumentPacket)
            {
                // An active overlay first triggers WindowMode.apply. The whole payload is then
                // copied into a new array, decoded by NodeQueue.decodeString and opened by
                // EffectPackets.openDocument, with its last argument true when AudioResampler.mode
                // is 1.
                if(Overlays.active != null)
                {
                    WindowMode.apply(-1, EntityMover.mode, -1, -4, false);
                }
                byte bytes[] = new byte[PacketState.length];
                Connection.inBuffer.readBytes(0, bytes, PacketState.length, -30200);
                String text = NodeQueue.decodeString(-1, bytes, PacketState.length, 0);
                EffectPackets.openDocument(true, true, Platform.signlink, text, AudioResampler.mode == 1);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(WeightPackets.weightPacket == ClientHelper.activeRequest)
            {
                // Stores one byte in NpcEntity.weight and stamps TerrainDecorator.resetIndex like
                // the list handlers.
                NpcEntity.weight = Connection.inBuffer.readUnsignedByte(key ^ 0xfe);
                TerrainDecorator.resetIndex = CameraPath.phase;
                ClientHelper.activeRequest = null;
                return true;
            }
            if(SlotValues.bindPacket == ClientHelper.activeRequest)
            {
                // Fields: int widget hash, little-endian widget id, sequence; Layout.bind gets id
                // then hash when accepted.
                int widgetHash = Connection.inBuffer.readInt(255);
                int widgetId = Connection.inBuffer.readUnsignedShortLE(121);
                int sequence = Connection.inBuffer.readUnsignedShortAdd(-65);
                if(AnimatedWall.markReady(sequence, 19334))
                {
                    Layout.bind(widgetId, widgetHash, true);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            if(SceneLimits.forwardPacket == ClientHelper.activeRequest)
            {
                RenderHelper.dispatchEvent(key ^ 0x54, ItemPackets.foreignItemPacket);
                ClientHelper.activeRequest = null;
                return true;
            }
            if(ClientHelper.activeRequest == HintState.refreshPacket)
            {
                // Same showItem call as the sub-interface move, but with 0 as its second argument;
                // nothing is read.
                if(BaseScene.layerIndex != -1)
                {
                    NamedEntry.showItem((byte)-63, 0, BaseScene.layerIndex);
                }
                ClientHelper.activeRequest = null;
                return true;
            }
            // No packet object matched: the report gives the values of the current, previous and
            // oldest packets (-1 where null) and the length, then the connection is dropped. After
            // the history shift above, previousAction here is the packet handled before this one.
            ClientHelper.reportError("T1 - " + (ClientHelper.activeRequest != null ? ClientHelper.activeRequest.getValue(true) : -1) + "," + (PacketState.previousAction != null ? PacketState.previousAction.getValue(true) : -1) + "," + (PacketState.oldestAction == null ? -1 : PacketState.oldestAction.getValue(true)) + " - " + PacketState.length, null, 126);
            ResourceStore.handleConnectionLost((byte)95);
            return true;
        }
        catch(RuntimeException ex)
        {
            // Only runtime failures are wrapped, with key in the context; IOException from reads
            // or the opcode check passes through as declared.
            throw PacketBuffer.wrapError(ex, "sh.Q(" + key + ')');
        }
    }

    /**
     * Clears the static packet object, the frame archive and pendingName. marker must keep (56 -
     * marker) / 55 non-zero: values 2 to 110 make it zero, the remainder then throws
     * ArithmeticException, and the catch wraps it after the first two fields are already null but
     * before pendingName is cleared.
     */
    public static void reset(byte marker)
    {
        try
        {
            defaultCommand = null;
            frameArchive = null;
            int remainder = -118 % ((56 - marker) / 55);
            pendingName = null;
            return;
        }
        catch(RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex, "sh.N(" + marker + ')');
        }
    }

    /**
     * Links used by unlink; a node with prev null is treated as not linked.
     */
    CommandNode next;
    CommandNode prev;
    /**
     * The ids of the last 100 private and channel messages received (a ring, recentIndex the next
     * slot to write): a message whose id is among them is not shown again.
     */
    static long recentIds[] = new long[100];
    /**
     * Next slot of recentIds to write, kept in 0..99 by the modulo in each message handler.
     */
    static int recentIndex;
    /**
     * The ignore list beside its account names (FrameGroup.labels), previous names
     * (GameThread.cachedNames) and previous display names (TextInputHandler.commandHistory): how
     * many entries are used, each entry's display name and the flag the list packets send with it.
     * ConnectionState.isKnownName reads the count and the display names.
     */
    static int ignoreCount;
    static String ignoreDisplayNames[] = new String[100];
    static boolean ignoreMarked[] = new boolean[100];
    static boolean pendingFlag = false;
    /**
     * Set from the first string of the channel packet, cleared by an empty channel packet and by
     * reset.
     */
    static String pendingName = null;
    /**
     * Call counters: sendPacket, unlink, indexOfName and processAction each add one on entry, to
     * runCount, unlinkCount, lookupCount and dispatchCount respectively.
     */
    static int runCount;
    static int unlinkCount;
    static int lookupCount;
    static int dispatchCount;
    static Archive frameArchive;
    /**
     * Created once at class load with arguments 39 and 1 and compared by identity in
     * processAction; reset sets it to null.
     */
    static ClientActions defaultCommand = new ClientActions(39, 1);
}
