import java.io.IOException;

class CommandNode {

    public CommandNode() {
    }

    static final void sendPacket(int opcode)
    {
        try
        {
            OpcodeState.opcode = opcode;
            runCount++;
            Connection.writer.reset((byte)4);
            Connection.writer.send(42, PacketIds.heartbeat);
            OpcodeState.opcode++;
            return;
        }
        catch(RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex, "sh.R(" + opcode + ')');
        }
    }

    final void unlink(byte marker)
    {
        try
        {
            if(marker != -25)
            {
                next = null;
            }
            unlinkCount++;
            if(prev == null)
            {
                return;
            } else
            {
                prev.next = next;
                next.prev = prev;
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

    static final int indexOfName(byte check, String s)
    {
        boolean controlFlag = client.unusedFlag != 0;
        try
        {
            lookupCount++;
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
            for(boolean skipTest = controlFlag; skipTest || index < FriendListState.pendingState; skipTest = false)
            {
                if(s.equalsIgnoreCase(NameTables.tagStrings[index]))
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

    static final boolean processAction(int key)
        throws IOException
    {
        // with the control flag set, every loop below runs its first pass before the bounds test
        boolean controlFlag = client.unusedFlag != 0;
        try
        {
            dispatchCount++;
            if(SocketHolder.socket == null)
            {
                return false;
            }
            int available = SocketHolder.socket.available(false);
            if(available == 0)
            {
                return false;
            }
            if(PacketHandler.activeRequest == null)
            {
                if(UpdateReader.enabled)
                {
                    SocketHolder.socket.read((byte)-128, 0, 1, Inbound.buffer.data);
                    available--;
                    UpdateReader.enabled = false;
                }
                Inbound.buffer.position = 0;
                if(Inbound.buffer.hasFlag(false))
                {
                    if(available == 0)
                    {
                        return false;
                    }
                    SocketHolder.socket.read((byte)-128, 1, 1, Inbound.buffer.data);
                    available--;
                }
                UpdateReader.enabled = true;
                ClientActions actions[] = ActionCatalog.all((byte)119);
                int opcode = Inbound.buffer.readSmart((byte)-114);
                if(opcode < 0 || actions.length <= opcode)
                {
                    throw new IOException("invo:" + opcode);
                }
                PacketHandler.activeRequest = actions[opcode];
                FrameInfo.size = PacketHandler.activeRequest.size;
            }
            if(~FrameInfo.size == 0)
            {
                if(~available >= -1)
                {
                    return false;
                }
                SocketHolder.socket.read((byte)-128, 0, 1, Inbound.buffer.data);
                available--;
                FrameInfo.size = Inbound.buffer.data[0] & 0xff;
            }
            if(FrameInfo.size == -2)
            {
                if(available <= 1)
                {
                    return false;
                }
                SocketHolder.socket.read((byte)-128, 0, 2, Inbound.buffer.data);
                Inbound.buffer.position = 0;
                FrameInfo.size = Inbound.buffer.readUnsignedShort(-76);
                available -= 2;
            }
            if(FrameInfo.size > available)
            {
                return false;
            }
            Inbound.buffer.position = 0;
            SocketHolder.socket.read((byte)-128, 0, FrameInfo.size, Inbound.buffer.data);
            ActionTrail.oldestAction = ChatLog.previousAction;
            Timers.idleCycles = 0;
            ChatLog.previousAction = ActionQueue.lastAction;
            ActionQueue.lastAction = PacketHandler.activeRequest;
            if(key != 1)
            {
                sendPacket(112);
            }
            if(PacketHandler.activeRequest == SessionPackets.logoutPacket)
            {
                SlotEntry.closeSession(true, 3);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(WorldUpdate.tileCache == PacketHandler.activeRequest)
            {
                int widgetId = Inbound.buffer.readInt(255);
                int sequence = Inbound.buffer.readUnsignedShortLE(-79);
                int parentId = Inbound.buffer.readIntLE(-83);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    MapLoader2 existing = (MapLoader2)Registries.openWidgets.get((long)parentId, 23576);
                    MapLoader2 moved = (MapLoader2)Registries.openWidgets.get((long)widgetId, key ^ 0x5c19);
                    if(moved != null)
                    {
                        WidgetCloser.close(existing == null || ~existing.type != ~moved.type, (byte)-103, false, moved);
                    }
                    if(existing != null)
                    {
                        existing.unlink((byte)-50);
                        Registries.openWidgets.put(key ^ 0x4d, existing, widgetId);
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
                        WidgetLayout.relayout(tile, true, 35);
                    }
                    if(~BaseScene.layerIndex != 0)
                    {
                        NamedEntry.showItem((byte)-63, 1, BaseScene.layerIndex);
                    }
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == TileTables.listPacket)
            {
                FriendWorlds.decodeUpdate(FrameInfo.size, 26, Inbound.buffer);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ObjectConfig.palettePacket == PacketHandler.activeRequest)
            {
                Library3D.setPaletteColor(Inbound.buffer.readInt(255), (byte)103, Inbound.buffer.readUnsignedShort(-79));
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ChannelTypes.defaultChannel == PacketHandler.activeRequest)
            {
                ListCounts.entryCount = Inbound.buffer.readUnsignedByte(255);
                int index = 0;
                for(boolean skipTest = controlFlag; skipTest || index < ListCounts.entryCount; skipTest = false)
                {
                    FrameGroup.labels[index] = Inbound.buffer.readString(102);
                    TextTables.displayNames[index] = Inbound.buffer.readString(BitMath.xorBits(key, 89));
                    if(TextTables.displayNames[index].equals(""))
                    {
                        TextTables.displayNames[index] = FrameGroup.labels[index];
                    }
                    NameCache.cachedNames[index] = Inbound.buffer.readString(124);
                    CommandBuffer.commandHistory[index] = Inbound.buffer.readString(109);
                    if(CommandBuffer.commandHistory[index].equals(""))
                    {
                        CommandBuffer.commandHistory[index] = NameCache.cachedNames[index];
                    }
                    MessageFormat.marked[index] = false;
                    index++;
                }
                UiState.resetIndex = Clock.cycle;
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == TextPackets.setTextPacket)
            {
                int sequence = Inbound.buffer.readUnsignedShortAdd(-64);
                int widgetId = Inbound.buffer.readInt(255);
                String text = Inbound.buffer.readString(78);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    TextTables.setText(text, widgetId, 24907);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(Sequencer.paletteBytePacket == PacketHandler.activeRequest)
            {
                Library3D.setPaletteColor(Inbound.buffer.readUnsignedByte(255), (byte)-124, Inbound.buffer.readUnsignedShortLE(-70));
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ModeSwitch.privateMessagePacket)
            {
                int nameFlag = Inbound.buffer.readUnsignedByte(255);
                boolean hasDisplayName = ~nameFlag == -2;
                String name = Inbound.buffer.readString(61);
                String displayName = name;
                if(hasDisplayName)
                {
                    displayName = Inbound.buffer.readString(81);
                }
                long nameHash = Inbound.buffer.readLong((byte)-83);
                long idHigh = Inbound.buffer.readUnsignedShort(-72);
                long idLow = Inbound.buffer.readMedium((byte)-78);
                int rights = Inbound.buffer.readUnsignedByte(255);
                int messageType = Inbound.buffer.readUnsignedShort(-9);
                long messageId = (idHigh << -33716256) + idLow;
                // skip messages whose id is among the last 100 received
                boolean duplicate = false;
                int slot = 0;
                while(slot < 100) 
                {
                    if(Effects.recentIds[slot] == messageId)
                    {
                        duplicate = true;
                        if(!controlFlag)
                        {
                            break;
                        }
                    }
                    slot++;
                }
                if(slot >= 100 && rights <= 1 && IgnoreCheck.isIgnored(displayName, (byte)-105))
                {
                    duplicate = true;
                }
                if(duplicate || ChatSettings.muteLevel != 0)
                {
                    PacketHandler.activeRequest = null;
                    return true;
                }
                Effects.recentIds[RecentMessages.recentIndex] = messageId;
                RecentMessages.recentIndex = (RecentMessages.recentIndex - -1) % 100;
                String text = MessageFormat.forType((byte)-10, messageType).decode(true, Inbound.buffer);
                switch(rights)
                {
                default:
                    ChatBox.add(text, 20, name, displayName, messageType, NameCodec.decodeName(-113, nameHash), (byte)105, 0);
                    if(!controlFlag)
                    {
                        break;
                    }

                case 1:
                    ChatBox.add(text, 20, "<img=0>" + name, "<img=0>" + displayName, messageType, NameCodec.decodeName(-54, nameHash), (byte)105, 0);
                    if(!controlFlag)
                    {
                        break;
                    }

                case 2:
                    ChatBox.add(text, 20, "<img=1>" + name, "<img=1>" + displayName, messageType, NameCodec.decodeName(-72, nameHash), (byte)118, 0);
                    break;
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(SceneTables.sceneCache == PacketHandler.activeRequest)
            {
                if(~FrameInfo.size != -1)
                {
                    StatusText.message = Inbound.buffer.readString(127);
                    if(controlFlag)
                    {
                        StatusText.message = HintState.defaultMessage.get((byte)104, LocalizedText.language);
                    }
                } else
                {
                    StatusText.message = HintState.defaultMessage.get((byte)104, LocalizedText.language);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == SpritePackets.spritePacket)
            {
                int widgetId = Inbound.buffer.readInt(255);
                int spriteId = Inbound.buffer.readUnsignedShortAddLE((byte)-20);
                int value = Inbound.buffer.readIntInv(key + 18078);
                int sequence = Inbound.buffer.readUnsignedShortLE(109);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    WorldUpdate.setSprite(16383, value, widgetId, spriteId);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ForwardPackets.forwardPacket == PacketHandler.activeRequest)
            {
                ActionQueue.submit(93, ActionIndex.defaultAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ChannelTypes.clanChannel == PacketHandler.activeRequest)
            {
                int widgetId = Inbound.buffer.readUnsignedShortAdd(-87);
                byte offset = Inbound.buffer.readByteNegated(key ^ 0xffffff8a);
                int sequence = Inbound.buffer.readUnsignedShort(-81);
                if(Sequencer.checkSequence(sequence, key ^ 0x4b87))
                {
                    OffsetUpdates.setOffset(offset, (byte)102, widgetId);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(RegionPackets.basePacket == PacketHandler.activeRequest)
            {
                WidgetText.baseY = Inbound.buffer.readUnsignedByte(255);
                RegionBase.baseX = Inbound.buffer.readUnsignedShortLE((byte)107);
                PlaneState.plane = Inbound.buffer.readUnsignedByteAdd((byte)-21);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(HintTargets.noticePacket == PacketHandler.activeRequest)
            {
                Notices.show((byte)35, Inbound.buffer.readString(66));
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ListPackets.renamePacket)
            {
                int flags = Inbound.buffer.readUnsignedByte(key ^ 0xfe);
                boolean existingEntry = (1 & flags) == 1;
                String name = Inbound.buffer.readString(84);
                String displayName = Inbound.buffer.readString(107);
                if(displayName.equals(""))
                {
                    displayName = name;
                }
                String previousName = Inbound.buffer.readString(80);
                String previousDisplayName = Inbound.buffer.readString(93);
                if(previousDisplayName.equals(""))
                {
                    previousDisplayName = previousName;
                }
                if(!existingEntry)
                {
                    FrameGroup.labels[ListCounts.entryCount] = name;
                    TextTables.displayNames[ListCounts.entryCount] = displayName;
                    NameCache.cachedNames[ListCounts.entryCount] = previousName;
                    CommandBuffer.commandHistory[ListCounts.entryCount] = previousDisplayName;
                    MessageFormat.marked[ListCounts.entryCount] = Bits.and(2, flags) == 2;
                    ListCounts.entryCount++;
                    if(!controlFlag)
                    {
                        UiState.resetIndex = Clock.cycle;
                        PacketHandler.activeRequest = null;
                        return true;
                    }
                }
                int index = 0;
                for(boolean skipTest = controlFlag; skipTest || index < ListCounts.entryCount; skipTest = false)
                {
                    if(TextTables.displayNames[index].equals(previousDisplayName))
                    {
                        FrameGroup.labels[index] = name;
                        TextTables.displayNames[index] = displayName;
                        NameCache.cachedNames[index] = previousName;
                        CommandBuffer.commandHistory[index] = previousDisplayName;
                        if(!controlFlag)
                        {
                            break;
                        }
                    }
                    index++;
                }
                UiState.resetIndex = Clock.cycle;
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == EntryPackets.slotPacket)
            {
                int slot = Inbound.buffer.readUnsignedByte(255);
                if(slot >= SlotTable.entries.length)
                {
                    PacketHandler.activeRequest = null;
                    return true;
                }
                if(~Inbound.buffer.readUnsignedByte(255) == -1)
                {
                    SlotTable.entries[slot] = new SlotData();
                    if(!controlFlag)
                    {
                        PacketHandler.activeRequest = null;
                        SlotState.slotStamp = Clock.cycle;
                        return true;
                    }
                }
                Inbound.buffer.position--;
                SlotTable.entries[slot] = new SlotData(Inbound.buffer);
                PacketHandler.activeRequest = null;
                SlotState.slotStamp = Clock.cycle;
                return true;
            }
            if(PacketHandler.activeRequest == FontPackets.alternateFont)
            {
                ActionQueue.submit(86, TextCodec.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == CommandPackets.forwardPacket)
            {
                ActionQueue.submit(109, Players.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ModePackets.enablePacket)
            {
                Modes.setMode(key ^ 0x42, true);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == SlotState.buffer)
            {
                int sequence = Inbound.buffer.readUnsignedShort(-80);
                int value = Inbound.buffer.readUnsignedShort(key ^ 0xffffff95);
                int widgetId = Inbound.buffer.readInt(255);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    TileUpdates.apply(value, widgetId, -65);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == TilePackets.tileCache)
            {
                int containerId = Inbound.buffer.readUnsignedShort(-2);
                boolean extended = ~(Inbound.buffer.readUnsignedByte(key ^ 0xfe) & 1) == -2;
                for(boolean skipTest = controlFlag; skipTest || FrameInfo.size > Inbound.buffer.position; skipTest = false)
                {
                    int slot = Inbound.buffer.readSmart(true);
                    int itemId = Inbound.buffer.readUnsignedShort(-54);
                    int amount = 0;
                    if(~itemId != -1)
                    {
                        amount = Inbound.buffer.readUnsignedByte(key + 254);
                        if(~amount == -256)
                        {
                            amount = Inbound.buffer.readInt(key + 254);
                        }
                    }
                    Inventory.setSlot(extended, slot, amount, -1 + itemId, containerId, false);
                }
                ChangeLog.changed[Bits.and(31, ChangeCounter.count++)] = containerId;
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == UpdatePackets.bulkPacket)
            {
                Ranks.decodeBulk(-117, FrameInfo.size, Inbound.buffer, DataTables.activeSet);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == Display.modelPacket)
            {
                int widgetId = Inbound.buffer.readUnsignedShortLE((byte)125);
                int modelId = Inbound.buffer.readUnsignedShortLE(-114);
                if(modelId == 65535)
                {
                    modelId = -1;
                }
                ModelSetter.set(widgetId, modelId, -115);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(Registry.registry == PacketHandler.activeRequest)
            {
                int value = Inbound.buffer.readUnsignedShortAdd(104);
                if(~value == -65536)
                {
                    value = -1;
                }
                Ranks.configure(value, 0, Inbound.buffer.readUnsignedByte(key ^ 0xfe), Inbound.buffer.readUnsignedByteNeg((byte)83));
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == GroupPackets.forwardPacket)
            {
                ActionQueue.submit(key + 91, ForwardTargets.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == FontTables.fontHandle)
            {
                String text = Inbound.buffer.readString(127);
                int widgetId = Inbound.buffer.readUnsignedShortLE(99);
                int sequence = Inbound.buffer.readUnsignedShortLE(key ^ 0x6a);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    WidgetText.setWidgetText(text, -33, widgetId);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == EffectPackets.colorPacket)
            {
                int sequence = Inbound.buffer.readUnsignedShort(-105);
                int first = Inbound.buffer.readUnsignedShortAdd(-83);
                int widgetId = Inbound.buffer.readIntLE(-102);
                int second = Inbound.buffer.readUnsignedShortLE(key ^ 0xffffff94);
                int third = Inbound.buffer.readUnsignedShort(-68);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    Layout.setView(third, (byte)100, second, first, widgetId);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(Players.offsetPacket == PacketHandler.activeRequest)
            {
                int widgetId = Inbound.buffer.readIntLE(key ^ 0xffffff90);
                int offset = Inbound.buffer.readUnsignedShortLE(104);
                int sequence = Inbound.buffer.readUnsignedShort(key - 3);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    OffsetUpdates.setOffset(widgetId, (byte)102, offset);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == WorldPackets.batchPacket)
            {
                WidgetText.baseY = Inbound.buffer.readUnsignedByteAdd((byte)-21);
                RegionBase.baseX = Inbound.buffer.readUnsignedByteAdd((byte)-21);
                PlaneState.plane = Inbound.buffer.readUnsignedByte(key ^ 0xfe);
                for(boolean skipTest = controlFlag; skipTest || FrameInfo.size > Inbound.buffer.position; skipTest = false)
                {
                    ActionQueue.submit(121, ActionIndex.values(false)[Inbound.buffer.readUnsignedByte(255)]);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(MixerPackets.mixBuffer == PacketHandler.activeRequest)
            {
                Sequencer.markerX = Inbound.buffer.readUnsignedByteAdd((byte)-21);
                Display.markerY = Inbound.buffer.readUnsignedShortLE((byte)66);
                MarkerState.markerType = Inbound.buffer.readUnsignedByteSub(0);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ClosePackets.closePacket)
            {
                int sequence = Inbound.buffer.readUnsignedShort(key - 83);
                int widgetId = Inbound.buffer.readInt(255);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    MapLoader2 opened = (MapLoader2)Registries.openWidgets.get((long)widgetId, 23576);
                    if(opened != null)
                    {
                        WidgetCloser.close(true, (byte)-68, false, opened);
                    }
                    if(Sequences.openedWidget != null)
                    {
                        AudioResampler.markEntityDirty(Sequences.openedWidget, 125);
                        Sequences.openedWidget = null;
                    }
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(JoinPackets.forwardPacket == PacketHandler.activeRequest)
            {
                ActionQueue.submit(key + 88, TileTables.tileRegistry);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == GroundSpawn.modelCache)
            {
                int sequence = Inbound.buffer.readUnsignedShort(-102);
                int group = Inbound.buffer.readUnsignedShort(-104);
                int first = Inbound.buffer.readUnsignedShort(-74);
                int end = Inbound.buffer.readUnsignedShort(-13);
                if(Sequencer.checkSequence(sequence, 19334) && group < ComponentTable.components.length && ComponentTable.components[group] != null)
                {
                    int index = first;
                    for(boolean skipTest = controlFlag; skipTest || index < end; skipTest = false)
                    {
                        int value = Inbound.buffer.readMedium((byte)-77);
                        if(index < ComponentTable.components[group].length && ComponentTable.components[group][index] != null)
                        {
                            ComponentTable.components[group][index].value = value;
                        }
                        index++;
                    }
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(TileUpdates.tileCache == PacketHandler.activeRequest)
            {
                ActionQueue.submit(114, ClearTargets.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(GroupTriggers.forwardPacket == PacketHandler.activeRequest)
            {
                ActionQueue.submit(71, AmountTargets.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == FlagPackets.slotPacket)
            {
                int sequence = Inbound.buffer.readUnsignedShort(-89);
                int slot = Inbound.buffer.readUnsignedByte(255);
                int type = Inbound.buffer.readUnsignedByte(255);
                int speed = Inbound.buffer.readUnsignedByte(255);
                int range = Inbound.buffer.readUnsignedByte(255);
                int value = Inbound.buffer.readUnsignedShort(-69);
                if(Sequencer.checkSequence(sequence, key ^ 0x4b87) && slot < DataTables.enabledFlags.length && slot < SlotTypes.types.length && slot < SlotSpeeds.speeds.length && slot < SlotRanges.ranges.length && slot < SlotValues.values.length)
                {
                    DataTables.enabledFlags[slot] = true;
                    SlotTypes.types[slot] = type;
                    SlotSpeeds.speeds[slot] = speed;
                    SlotRanges.ranges[slot] = range;
                    SlotValues.values[slot] = value;
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ClanPackets.memberPacket)
            {
                String name = Inbound.buffer.readString(127);
                boolean hasDisplayName = Inbound.buffer.readUnsignedByte(255) == 1;
                String displayName = name;
                if(hasDisplayName)
                {
                    displayName = Inbound.buffer.readString(81);
                    if(controlFlag)
                    {
                        displayName = name;
                    }
                }
                int world = Inbound.buffer.readUnsignedShort(-13);
                byte rank = Inbound.buffer.readByte((byte) 54);
                boolean removal = rank == -128;
                if(removal)
                {
                    if(~ClanState.callsF == -1)
                    {
                        PacketHandler.activeRequest = null;
                        return true;
                    }
                    int index = 0;
                    for(boolean skipTest = controlFlag; skipTest || index < ClanState.callsF; skipTest = false)
                    {
                        if(ClanCache.cachedSprites[index].displayName.equals(displayName) && world == ClanCache.cachedSprites[index].world && !controlFlag)
                        {
                            break;
                        }
                        index++;
                    }
                    boolean removed = false;
                    if(index < ClanState.callsF)
                    {
                        for(boolean skipTest = controlFlag; skipTest || index < -1 + ClanState.callsF; skipTest = false)
                        {
                            ClanCache.cachedSprites[index] = ClanCache.cachedSprites[1 + index];
                            index++;
                        }
                        ClanState.callsF--;
                        ClanCache.cachedSprites[ClanState.callsF] = null;
                        removed = true;
                    }
                    if(!removed || !controlFlag)
                    {
                        PacketHandler.activeRequest = null;
                        ClanDisplay.stamp = Clock.cycle;
                        return true;
                    }
                }
                String worldName = Inbound.buffer.readString(78);
                ClanMember member = new ClanMember();
                member.accountName = name;
                member.displayName = displayName;
                member.sortKey = NameKeys.toKey(0, member.displayName);
                member.rank = rank;
                member.worldName = worldName;
                member.world = world;
                int position = -1 + ClanState.callsF;
                for(boolean skipTest = controlFlag; skipTest || position >= 0; skipTest = false)
                {
                    int order = ClanCache.cachedSprites[position].sortKey.compareTo(member.sortKey);
                    if(~order == -1)
                    {
                        ClanCache.cachedSprites[position].world = world;
                        ClanCache.cachedSprites[position].rank = rank;
                        ClanCache.cachedSprites[position].worldName = worldName;
                        if(displayName.equals(SceneHelper.activeScene.displayName))
                        {
                            ResetState.resetMode = rank;
                        }
                        ClanDisplay.stamp = Clock.cycle;
                        PacketHandler.activeRequest = null;
                        return true;
                    }
                    if(order < 0 && !controlFlag)
                    {
                        break;
                    }
                    position--;
                }
                if(~ClanCache.cachedSprites.length >= ~ClanState.callsF)
                {
                    PacketHandler.activeRequest = null;
                    return true;
                }
                int shift = -1 + ClanState.callsF;
                for(boolean skipTest = controlFlag; skipTest || shift > position; skipTest = false)
                {
                    ClanCache.cachedSprites[shift + 1] = ClanCache.cachedSprites[shift];
                    shift--;
                }
                if(~ClanState.callsF == -1)
                {
                    ClanCache.cachedSprites = new ClanMember[100];
                }
                ClanCache.cachedSprites[1 + position] = member;
                ClanState.callsF++;
                if(displayName.equals(SceneHelper.activeScene.displayName))
                {
                    ResetState.resetMode = rank;
                }
                PacketHandler.activeRequest = null;
                ClanDisplay.stamp = Clock.cycle;
                return true;
            }
            if(PacketHandler.activeRequest == ChannelTypes.publicChatPacket)
            {
                int nameFlag = Inbound.buffer.readUnsignedByte(255);
                boolean hasDisplayName = nameFlag == 1;
                String name = Inbound.buffer.readString(83);
                String displayName = name;
                if(hasDisplayName)
                {
                    displayName = Inbound.buffer.readString(76);
                }
                long idHigh = Inbound.buffer.readUnsignedShort(key - 50);
                long idLow = Inbound.buffer.readMedium((byte)-97);
                int rights = Inbound.buffer.readUnsignedByte(key ^ 0xfe);
                int messageType = Inbound.buffer.readUnsignedShort(-2);
                long messageId = (idHigh << 275747296) - -idLow;
                boolean duplicate = false;
                int slot = 0;
                while(slot < 100) 
                {
                    if(Effects.recentIds[slot] == messageId)
                    {
                        duplicate = true;
                        if(!controlFlag)
                        {
                            break;
                        }
                    }
                    slot++;
                }
                if(slot >= 100 && rights <= 1 && IgnoreCheck.isIgnored(displayName, (byte)-110))
                {
                    duplicate = true;
                }
                if(duplicate || ChatSettings.muteLevel != 0)
                {
                    PacketHandler.activeRequest = null;
                    return true;
                }
                Effects.recentIds[RecentMessages.recentIndex] = messageId;
                RecentMessages.recentIndex = (RecentMessages.recentIndex - -1) % 100;
                String text = MessageFormat.forType((byte)-10, messageType).decode(true, Inbound.buffer);
                if(rights == 2)
                {
                    ChatBox.add(text, 18, "<img=1>" + name, "<img=1>" + displayName, messageType, null, (byte)111, 0);
                    if(!controlFlag)
                    {
                        PacketHandler.activeRequest = null;
                        return true;
                    }
                }
                if(rights != 1)
                {
                    ChatBox.add(text, 18, name, displayName, messageType, null, (byte)122, 0);
                    if(!controlFlag)
                    {
                        PacketHandler.activeRequest = null;
                        return true;
                    }
                }
                ChatBox.add(text, 18, "<img=0>" + name, "<img=0>" + displayName, messageType, null, (byte)108, 0);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == CommandBuffer.forwardPacket)
            {
                ActionQueue.submit(71, NameTables.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ChatFilter.blockPacket == PacketHandler.activeRequest)
            {
                Inbound.buffer.position += 28;
                if(Inbound.buffer.verifyBlock(true))
                {
                    EffectNode.verify(Inbound.buffer, -28 + Inbound.buffer.position, 72);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == PrivatePackets.privateEchoPacket)
            {
                int nameFlag = Inbound.buffer.readUnsignedByte(255);
                boolean hasDisplayName = ~nameFlag == -2;
                String name = Inbound.buffer.readString(107);
                String displayName = name;
                if(hasDisplayName)
                {
                    displayName = Inbound.buffer.readString(key + 114);
                }
                long idHigh = Inbound.buffer.readUnsignedShort(-21);
                long idLow = Inbound.buffer.readMedium((byte)-97);
                int rights = Inbound.buffer.readUnsignedByte(key + 254);
                long messageId = idLow + (idHigh << 1747145184);
                boolean duplicate = false;
                int slot = 0;
                while(slot < 100) 
                {
                    if(~messageId == ~Effects.recentIds[slot])
                    {
                        duplicate = true;
                        if(!controlFlag)
                        {
                            break;
                        }
                    }
                    slot++;
                }
                if(slot >= 100 && ~rights >= -2)
                {
                    boolean filtered = ChatFilter.filterEnabled && !FilterOverrides.filterBypass || Limits.blockAll;
                    if(filtered)
                    {
                        duplicate = true;
                    }
                    if((!filtered || controlFlag) && IgnoreCheck.isIgnored(displayName, (byte)-71))
                    {
                        duplicate = true;
                    }
                }
                if(duplicate || ~ChatSettings.muteLevel != -1)
                {
                    PacketHandler.activeRequest = null;
                    return true;
                }
                Effects.recentIds[RecentMessages.recentIndex] = messageId;
                RecentMessages.recentIndex = (1 + RecentMessages.recentIndex) % 100;
                String text = TextUtil.sanitize(-63, TextCodec.filter(ResetState.readMessage(80, Inbound.buffer), key + 31905));
                if(rights != 2)
                {
                    if(~rights == -2)
                    {
                        ChatBox.add(text, 7, "<img=0>" + name, "<img=0>" + displayName, -1, null, (byte)119, 0);
                        if(!controlFlag)
                        {
                            PacketHandler.activeRequest = null;
                            return true;
                        }
                    }
                    ChatBox.add(text, 3, name, displayName, -1, null, (byte)101, 0);
                    if(!controlFlag)
                    {
                        PacketHandler.activeRequest = null;
                        return true;
                    }
                }
                ChatBox.add(text, 7, "<img=1>" + name, "<img=1>" + displayName, -1, null, (byte)102, 0);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(TimerPackets.timerPacket == PacketHandler.activeRequest)
            {
                Timing.version = Inbound.buffer.readUnsignedShort(key - 55) * 30;
                PacketHandler.activeRequest = null;
                Modes.stamp = Clock.cycle;
                return true;
            }
            if(ModPackets.modMessagePacket == PacketHandler.activeRequest)
            {
                int nameFlag = Inbound.buffer.readUnsignedByte(key ^ 0xfe);
                boolean hasDisplayName = nameFlag == 1;
                String name = Inbound.buffer.readString(116);
                String displayName = name;
                if(hasDisplayName)
                {
                    displayName = Inbound.buffer.readString(84);
                }
                long nameHash = Inbound.buffer.readLong((byte)-110);
                long idHigh = Inbound.buffer.readUnsignedShort(-50);
                long idLow = Inbound.buffer.readMedium((byte)-89);
                int rights = Inbound.buffer.readUnsignedByte(key + 254);
                long messageId = idLow + (idHigh << -1645861344);
                boolean duplicate = false;
                int slot = 0;
                while(slot < 100) 
                {
                    if(messageId == Effects.recentIds[slot])
                    {
                        duplicate = true;
                        if(!controlFlag)
                        {
                            break;
                        }
                    }
                    slot++;
                }
                if(slot >= 100 && ~rights >= -2)
                {
                    boolean filtered = ChatFilter.filterEnabled && !FilterOverrides.filterBypass || Limits.blockAll;
                    if(filtered)
                    {
                        duplicate = true;
                    }
                    if((!filtered || controlFlag) && IgnoreCheck.isIgnored(displayName, (byte)-76))
                    {
                        duplicate = true;
                    }
                }
                if(duplicate || ChatSettings.muteLevel != 0)
                {
                    PacketHandler.activeRequest = null;
                    return true;
                }
                Effects.recentIds[RecentMessages.recentIndex] = messageId;
                RecentMessages.recentIndex = (RecentMessages.recentIndex + 1) % 100;
                String text = TextUtil.sanitize(-63, TextCodec.filter(ResetState.readMessage(-124, Inbound.buffer), 31906));
                if(rights != 2 && rights != 3)
                {
                    if(~rights != -2)
                    {
                        ChatBox.add(text, 9, name, displayName, -1, NameCodec.decodeName(key - 85, nameHash), (byte)103, 0);
                        if(!controlFlag)
                        {
                            PacketHandler.activeRequest = null;
                            return true;
                        }
                    }
                    ChatBox.add(text, 9, "<img=0>" + name, "<img=0>" + displayName, -1, NameCodec.decodeName(-85, nameHash), (byte)102, 0);
                    if(!controlFlag)
                    {
                        PacketHandler.activeRequest = null;
                        return true;
                    }
                }
                ChatBox.add(text, 9, "<img=1>" + name, "<img=1>" + displayName, -1, NameCodec.decodeName(key - 110, nameHash), (byte)126, 0);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ModelPackets.modelColorPacket)
            {
                int modelId = Inbound.buffer.readUnsignedShortLE(-89);
                if(~modelId == -65536)
                {
                    modelId = -1;
                }
                int widgetId = Inbound.buffer.readIntLE(-91);
                int sequence = Inbound.buffer.readUnsignedShort(-81);
                if(Sequencer.checkSequence(sequence, key ^ 0x4b87))
                {
                    GroupPackets.apply(widgetId, -25, modelId);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(TextUpdates.textPacket == PacketHandler.activeRequest)
            {
                int widgetId = Inbound.buffer.readUnsignedShortLE(-23);
                int sequence = Inbound.buffer.readUnsignedShortAdd(-66);
                String text = Inbound.buffer.readString(113);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    WidgetText.setWidgetText(text, key ^ 0xffffffb7, widgetId);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == SlotEntry.clearMarkersPacket)
            {
                int index = 0;
                for(boolean skipTest = controlFlag; skipTest || index < Players.list.length; skipTest = false)
                {
                    if(Players.list[index] != null)
                    {
                        Players.list[index].marker = -1;
                    }
                    index++;
                }
                int npcIndex = 0;
                for(boolean skipTest = controlFlag; skipTest || npcIndex < CachedTile.npcs.length; skipTest = false)
                {
                    if(CachedTile.npcs[npcIndex] != null)
                    {
                        CachedTile.npcs[npcIndex].marker = -1;
                    }
                    npcIndex++;
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ScriptPackets.scriptPacket == PacketHandler.activeRequest)
            {
                int sequence = Inbound.buffer.readUnsignedShort(-39);
                String signature = Inbound.buffer.readString(key ^ 0x53);
                Object args[] = new Object[signature.length() + 1];
                int index = signature.length() - 1;
                for(boolean skipTest = controlFlag; skipTest || index >= 0; skipTest = false)
                {
                    if(signature.charAt(index) == 's')
                    {
                        args[index - -1] = Inbound.buffer.readString(65);
                        if(controlFlag)
                        {
                            args[index - -1] = new Integer(Inbound.buffer.readInt(255));
                        }
                    } else
                    {
                        args[index - -1] = new Integer(Inbound.buffer.readInt(255));
                    }
                    index--;
                }
                args[0] = new Integer(Inbound.buffer.readInt(255));
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    ScriptEvent event = new ScriptEvent();
                    event.args = args;
                    Scripts.run(event);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == NoticePackets.refreshPacket)
            {
                int sequence = Inbound.buffer.readUnsignedShort(-42);
                if(Sequencer.checkSequence(sequence, key ^ 0x4b87))
                {
                    Display.refresh((byte)117);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(TileUpdates.modelCache == PacketHandler.activeRequest)
            {
                int selection = Inbound.buffer.readUnsignedShortLE((byte)106);
                int sequence = Inbound.buffer.readUnsignedShort(-22);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    Selection.current = selection;
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ChannelPackets.channelPacket)
            {
                ClanDisplay.stamp = Clock.cycle;
                if(~FrameInfo.size == -1)
                {
                    ClanCache.cachedSprites = null;
                    PacketHandler.activeRequest = null;
                    ChannelInfo.owner = null;
                    pendingName = null;
                    ClanState.callsF = 0;
                    return true;
                }
                pendingName = Inbound.buffer.readString(108);
                if(~Inbound.buffer.readUnsignedByte(255) == -2)
                {
                    Inbound.buffer.readString(key ^ 0x5d);
                }
                ChannelInfo.owner = NameFormat.fromLong(true, Inbound.buffer.readLong((byte)-77));
                ChannelRank.minRank = Inbound.buffer.readByte((byte) 54);
                int count = Inbound.buffer.readUnsignedByte(255);
                if(~count == -256 || count > 100)
                {
                    PacketHandler.activeRequest = null;
                    return true;
                }
                ClanState.callsF = count;
                ClanMember members[] = new ClanMember[100];
                int index = 0;
                for(boolean skipTest = controlFlag; skipTest || index < ClanState.callsF; skipTest = false)
                {
                    members[index] = new ClanMember();
                    members[index].accountName = Inbound.buffer.readString(58);
                    if(Inbound.buffer.readUnsignedByte(255) != 1)
                    {
                        members[index].displayName = members[index].accountName;
                        if(controlFlag)
                        {
                            members[index].displayName = Inbound.buffer.readString(92);
                        }
                    } else
                    {
                        members[index].displayName = Inbound.buffer.readString(92);
                    }
                    members[index].sortKey = NameKeys.toKey(0, members[index].displayName);
                    members[index].world = Inbound.buffer.readUnsignedShort(-4);
                    members[index].rank = Inbound.buffer.readByte((byte) 54);
                    members[index].worldName = Inbound.buffer.readString(88);
                    if(members[index].displayName.equals(SceneHelper.activeScene.displayName))
                    {
                        ResetState.resetMode = members[index].rank;
                    }
                    index++;
                }
                // bubble sort by sort key
                int pass = ClanState.callsF;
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
                PacketHandler.activeRequest = null;
                ClanCache.cachedSprites = members;
                return true;
            }
            if(PacketHandler.activeRequest == UpdateReader.refreshPacket)
            {
                int sequence = Inbound.buffer.readUnsignedShort(-73);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    Session.refresh(true);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ModelUpdates.modelPacket)
            {
                int sequence = Inbound.buffer.readUnsignedShort(key ^ 0xffffffe6);
                int mode = Inbound.buffer.readUnsignedByte(255);
                int type = Inbound.buffer.readUnsignedShort(-2);
                int widgetId = Inbound.buffer.readIntLE(key ^ 0xffffffa5);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    MapLoader2 opened = (MapLoader2)Registries.openWidgets.get((long)widgetId, 23576);
                    if(opened != null)
                    {
                        WidgetCloser.close(opened.type != type, (byte)-62, false, opened);
                    }
                    WidgetModels.set(widgetId, type, false, (byte)-92, mode);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(QueuePackets.queuedPacket == PacketHandler.activeRequest)
            {
                int value = Inbound.buffer.readIntLE(13);
                int widgetHash = Inbound.buffer.readIntME(255);
                int sequence = Inbound.buffer.readUnsignedShortAdd(-63);
                int id = Inbound.buffer.readUnsignedShortAdd(-72);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    UpdateQueue.push(5, id, widgetHash, value, 89);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ConfigPackets.configPacket)
            {
                int configId = Inbound.buffer.readUnsignedShortLE(89);
                int value = Inbound.buffer.readInt(key + 254);
                Configs.set(value, configId, -108);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ObjectPackets.objectPacket)
            {
                int packed = Inbound.buffer.readIntME(255);
                int plane = (packed & 0x31bf96bd) >> -1225803364;
                int tileY = 0x3fff & packed >> -1100128434;
                int tileX = 0x3fff & packed;
                int shapeInfo = Inbound.buffer.readUnsignedByteSub(0);
                int shape = shapeInfo >> 1776438274;
                int rotation = shapeInfo & 3;
                int layer = ObjectLayers.layerForType[shape];
                int objectId = Inbound.buffer.readUnsignedShortAdd(-116);
                int localX = tileX - MapData.originX;
                int localY = tileY - MapBounds.originY;
                if(objectId == 65535)
                {
                    objectId = -1;
                }
                Widgets.spawnObject(rotation, objectId, layer, localX, plane, localY, 8, shape);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == EntryPackets.npcUpdatePacket)
            {
                int value = Inbound.buffer.readUnsignedByteSub(0);
                int npcIndex = Inbound.buffer.readUnsignedShortLE(109);
                int id = Inbound.buffer.readUnsignedShortAdd(-127);
                NpcEntity npc = npcIndex < CachedTile.npcs.length ? CachedTile.npcs[npcIndex] : null;
                if(npc != null)
                {
                    SlotState.applyNpcValue(id, npc, (byte)-36, value);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ValuePackets.valuePacket == PacketHandler.activeRequest)
            {
                int index = Inbound.buffer.readUnsignedByteSub(0);
                int value = Inbound.buffer.readIntLE(-121);
                int sequence = Inbound.buffer.readUnsignedShortAdd(-37);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    Timers.applyValue((byte)31, index, value);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(SceneHelper.tierPacket == PacketHandler.activeRequest)
            {
                int value = Inbound.buffer.readIntLE(121);
                int current = Inbound.buffer.readUnsignedShortLE((byte)75);
                int index = Inbound.buffer.readUnsignedByteSub(0);
                if(index >= ScriptEvent.rawValues.length || index >= ValueTables.currentValues.length || index >= TierTable.tiers.length || index >= DataTables.tierCounts.length)
                {
                    PacketHandler.activeRequest = null;
                    return true;
                }
                ScriptEvent.rawValues[index] = value;
                ValueTables.currentValues[index] = current;
                TierTable.tiers[index] = 1;
                int limit = -1 + DataTables.tierCounts[index];
                int tier = 0;
                for(boolean skipTest = controlFlag; skipTest || tier < limit; skipTest = false)
                {
                    if(Limits.thresholds[tier] <= value)
                    {
                        TierTable.tiers[index] = tier + 2;
                    }
                    tier++;
                }
                ChangeQueue.entries[Bits.and(ChangeQueueState.counter++, 31)] = index;
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ModeSwitch.resetPacket == PacketHandler.activeRequest)
            {
                MapLoader2.resetAll(-1);
                PacketHandler.activeRequest = null;
                ActionQueue.cycleOffset += 32;
                return true;
            }
            if(OptionPackets.optionPacket == PacketHandler.activeRequest)
            {
                int cursor = Inbound.buffer.readUnsignedShortAdd(-87);
                if(~cursor == -65536)
                {
                    cursor = -1;
                }
                int priority = Inbound.buffer.readUnsignedByteSub(0);
                String text = Inbound.buffer.readString(123);
                int slot = Inbound.buffer.readUnsignedByteAdd((byte)-21);
                if(slot >= 1 && ~slot >= -9)
                {
                    if(text.equalsIgnoreCase("null"))
                    {
                        text = null;
                    }
                    ClientError.optionTexts[slot - 1] = text;
                    OptionCursors.cursors[-1 + slot] = cursor;
                    OptionPriority.onTop[slot - 1] = ~priority == -1;
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(FontPackets.slotRangePacket == PacketHandler.activeRequest)
            {
                int widgetHash = Inbound.buffer.readIntME(key ^ 0xfe);
                int last = Inbound.buffer.readUnsignedShortAdd(key ^ 0xffffffc4);
                if(~last == -65536)
                {
                    last = -1;
                }
                int sequence = Inbound.buffer.readUnsignedShort(-97);
                int value = Inbound.buffer.readIntLE(key - 102);
                int start = Inbound.buffer.readUnsignedShortAdd(109);
                if(start == 65535)
                {
                    start = -1;
                }
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    int slot = start;
                    for(boolean skipTest = controlFlag; skipTest || slot <= last; skipTest = false)
                    {
                        long slotKey = ((long)widgetHash << 2139658848) + slot;
                        SlotEntry existing = (SlotEntry)EffectNode.slotTable.get(slotKey, 23576);
                        SlotEntry replacement;
                        choose:
                        {
                            if(existing == null)
                            {
                                if(slot == -1)
                                {
                                    replacement = new SlotEntry(value, Widgets.lookup(widgetHash, (byte)69).defaults.secondary);
                                    if(!controlFlag)
                                    {
                                        break choose;
                                    }
                                }
                                replacement = new SlotEntry(value, -1);
                                if(!controlFlag)
                                {
                                    break choose;
                                }
                            }
                            replacement = new SlotEntry(value, existing.secondary);
                            existing.unlink((byte)-50);
                        }
                        EffectNode.slotTable.put(97, replacement, slotKey);
                        slot++;
                    }
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(AreaPackets.clearAreaPacket == PacketHandler.activeRequest)
            {
                RegionBase.baseX = Inbound.buffer.readUnsignedByteAdd((byte)-21);
                PlaneState.plane = Inbound.buffer.readUnsignedByteSub(0);
                WidgetText.baseY = Inbound.buffer.readUnsignedByte(255);
                Node node = (GroundItem)GroundLists.items.first(5773);
                for(boolean skipTest = controlFlag; skipTest || node != null; skipTest = false)
                {
                    int tileX = (int)(node.key & 0x3fffL);
                    int tileY = (int)(0x3fffL & node.key >> -548577522);
                    int level = (int)(3L & node.key >> 472711388);
                    if(~PlaneState.plane == ~level && ~tileX <= ~RegionBase.baseX && RegionBase.baseX - -8 > tileX && WidgetText.baseY <= tileY && ~(WidgetText.baseY + 8) < ~tileY)
                    {
                        node.unlink((byte)-50);
                        WorldUpdate.clearTile(-108, tileX, tileY, PlaneState.plane);
                    }
                    node = (GroundItem)GroundLists.items.next(100);
                }
                GroundSpawn spawn = (GroundSpawn)SpawnLists.pending.advanceFirst((byte)61);
                for(boolean skipTest = controlFlag; skipTest || spawn != null; skipTest = false)
                {
                    if(~spawn.tileX <= ~RegionBase.baseX && 8 + RegionBase.baseX > spawn.tileX && ~spawn.tileY <= ~WidgetText.baseY && ~(8 + WidgetText.baseY) < ~spawn.tileY && ~PlaneState.plane == ~spawn.plane)
                    {
                        spawn.timer = 0;
                    }
                    spawn = (GroundSpawn)SpawnLists.pending.nextCursor(115);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == NoticeTriggers.forwardPacket)
            {
                ActionQueue.submit(81, MapLoader2.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(RootPackets.rootPacket == PacketHandler.activeRequest)
            {
                int sequence = Inbound.buffer.readUnsignedShortAdd(117);
                int rootId = Inbound.buffer.readUnsignedShortLE(key - 39);
                int mode = Inbound.buffer.readUnsignedByteAdd((byte)-21);
                if(Sequencer.checkSequence(sequence, 19334))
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
                        BaseScene.dirtyFlags[index] = true;
                    }

                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(LevelPackets.levelPacket == PacketHandler.activeRequest)
            {
                KeyState.value = Inbound.buffer.readUnsignedByte(key + 254);
                PacketHandler.activeRequest = null;
                Modes.stamp = Clock.cycle;
                return true;
            }
            if(FilterOverrides.settingPacket == PacketHandler.activeRequest)
            {
                FrameGroup.setting = Inbound.buffer.readShort((byte)-116);
                PacketHandler.activeRequest = null;
                Modes.stamp = Clock.cycle;
                return true;
            }
            if(PacketHandler.activeRequest == AnimTriggers.forwardPacket)
            {
                ActionQueue.submit(key ^ 0x7b, GroundItem.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(RecentMessages.statusPacket == PacketHandler.activeRequest)
            {
                int value = Inbound.buffer.readByteSubtracted(128);
                int configId = Inbound.buffer.readUnsignedShortLE(82);
                Configs.set(value, configId, -116);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == MemberData.hidePacket)
            {
                int sequence = Inbound.buffer.readUnsignedShort(-8);
                int widgetId = Inbound.buffer.readShort((byte)-116);
                int value = Inbound.buffer.readIntLE(-119);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    Hiders.hide(widgetId, value, 5);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(StatPackets.statPacket == PacketHandler.activeRequest)
            {
                int sequence = Inbound.buffer.readUnsignedShortAdd(115);
                int value = Inbound.buffer.readIntLE(46);
                int statId = Inbound.buffer.readUnsignedShort(-56);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    ChatLog.refreshStat(key ^ 0xffffff8d, statId, value);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(StatusText.forwardPacket == PacketHandler.activeRequest)
            {
                ActionQueue.submit(key ^ 0x7b, TextCodec.secondForwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == FriendPackets.friendPacket)
            {
                int renameFlag = Inbound.buffer.readUnsignedByte(255);
                boolean renamed = renameFlag == 1;
                String name = Inbound.buffer.readString(67);
                String previousName = Inbound.buffer.readString(98);
                int world = Inbound.buffer.readUnsignedShort(-127);
                int rank = Inbound.buffer.readUnsignedByte(key ^ 0xfe);
                String worldName = "";
                boolean worldFlag = false;
                if(world > 0)
                {
                    worldName = Inbound.buffer.readString(81);
                    worldFlag = ~Inbound.buffer.readUnsignedByte(key + 254) == -2;
                }
                int index = 0;
                for(boolean skipTest = controlFlag; skipTest || index < FriendListState.pendingState; skipTest = false)
                {
                    if(renamed)
                    {
                        if(previousName.equals(NameTables.tagStrings[index]))
                        {
                            NameTables.tagStrings[index] = name;
                            name = null;
                            MapData.previousNames[index] = previousName;
                            break;
                        }
                    } else
                    if(name.equals(NameTables.tagStrings[index]))
                    {
                        if(LocalizedText.friendWorlds[index] != world)
                        {
                            LocalizedText.friendWorlds[index] = world;
                            if(world > 0)
                            {
                                ChatLog.addMessage(0, "", (byte)108, 5, name + MapLoader2.defaultMessage.get((byte)-101, LocalizedText.language), "");
                            }
                            if(world == 0)
                            {
                                ChatLog.addMessage(0, "", (byte)108, 5, name + EffectRenderer.logoutMessages.get((byte)126, LocalizedText.language), "");
                            }
                        }
                        MapData.previousNames[index] = previousName;
                        FriendExtras.notes[index] = worldName;
                        Ranks.ranks[index] = rank;
                        MemberData.flags[index] = worldFlag;
                        name = null;
                        break;
                    }
                    index++;
                }
                if(name != null && FriendListState.pendingState < 200)
                {
                    NameTables.tagStrings[FriendListState.pendingState] = name;
                    MapData.previousNames[FriendListState.pendingState] = previousName;
                    LocalizedText.friendWorlds[FriendListState.pendingState] = world;
                    FriendExtras.notes[FriendListState.pendingState] = worldName;
                    Ranks.ranks[FriendListState.pendingState] = rank;
                    MemberData.flags[FriendListState.pendingState] = worldFlag;
                    FriendListState.pendingState++;
                }
                UiState.resetIndex = Clock.cycle;
                // bubble sort: entries on the current world first, offline entries last
                int pass = FriendListState.pendingState;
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
                            String noteSwap = FriendExtras.notes[entry];
                            FriendExtras.notes[entry] = FriendExtras.notes[entry + 1];
                            FriendExtras.notes[1 + entry] = noteSwap;
                            String nameSwap = NameTables.tagStrings[entry];
                            NameTables.tagStrings[entry] = NameTables.tagStrings[1 + entry];
                            NameTables.tagStrings[1 + entry] = nameSwap;
                            String previousSwap = MapData.previousNames[entry];
                            MapData.previousNames[entry] = MapData.previousNames[1 + entry];
                            MapData.previousNames[1 + entry] = previousSwap;
                            int rankSwap = Ranks.ranks[entry];
                            Ranks.ranks[entry] = Ranks.ranks[entry - -1];
                            Ranks.ranks[1 + entry] = rankSwap;
                            boolean flagSwap = MemberData.flags[entry];
                            MemberData.flags[entry] = MemberData.flags[entry - -1];
                            MemberData.flags[entry + 1] = flagSwap;
                            sorted = false;
                        }
                        entry++;
                    }
                    if(sorted && !controlFlag)
                    {
                        break;
                    }
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == OffsetUpdates.filteredMessagePacket)
            {
                String name = Inbound.buffer.readString(123);
                String text = TextUtil.sanitize(-63, TextCodec.filter(ResetState.readMessage(key ^ 0x2b, Inbound.buffer), key ^ 0x7ca3));
                ChatLog.addMessage(0, name, (byte)108, 6, text, name);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == EntryTypes.settingsPacket)
            {
                int sequence = Inbound.buffer.readUnsignedShort(-109);
                int first = Inbound.buffer.readUnsignedByte(255);
                int second = Inbound.buffer.readUnsignedByte(255);
                int value = Inbound.buffer.readUnsignedShort(key - 118);
                int third = Inbound.buffer.readUnsignedByte(255);
                int fourth = Inbound.buffer.readUnsignedByte(255);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    Settings.apply(second, value, third, -21223, fourth, first);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ClientError.hintPacket == PacketHandler.activeRequest)
            {
                int header = Inbound.buffer.readUnsignedByte(255);
                int slot = header >> -1073346043;
                int type = header & 0x1f;
                if(slot >= HintState.hints.length)
                {
                    PacketHandler.activeRequest = null;
                    return true;
                }
                if(~type == -1)
                {
                    HintState.hints[slot] = null;
                    PacketHandler.activeRequest = null;
                    return true;
                }
                HintIcon hint = new HintIcon();
                hint.type = type;
                hint.icon = Inbound.buffer.readUnsignedByte(255);
                if(~hint.icon <= -1 && HintTargets.icons.length > hint.icon)
                {
                    read:
                    {
                        if(hint.type == 1 || hint.type == 10)
                        {
                            hint.target = Inbound.buffer.readUnsignedShort(-115);
                            Inbound.buffer.position += 6;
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
                            hint.height = Inbound.buffer.readUnsignedByte(255);
                            hint.tileX = Inbound.buffer.readUnsignedShort(-83);
                            hint.tileY = Inbound.buffer.readUnsignedShort(-4);
                            hint.plane = Inbound.buffer.readUnsignedByte(key ^ 0xfe);
                            hint.range = Inbound.buffer.readUnsignedShort(-71);
                        }
                    }
                    hint.model = Inbound.buffer.readUnsignedShort(-94);
                    if(hint.model == 65535)
                    {
                        hint.model = -1;
                    }
                    HintState.hints[slot] = hint;
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ItemPackets.itemPacket == PacketHandler.activeRequest)
            {
                int itemId = Inbound.buffer.readUnsignedShortAdd(-88);
                if(itemId == 65535)
                {
                    itemId = -1;
                }
                int sequence = Inbound.buffer.readUnsignedShortAdd(-66);
                int widgetHash = Inbound.buffer.readInt(255);
                if(Sequencer.checkSequence(sequence, key ^ 0x4b87))
                {
                    UpdateQueue.push(1, itemId, widgetHash, -1, 90);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(CursorPackets.cursorPacket == PacketHandler.activeRequest)
            {
                int first = Inbound.buffer.readUnsignedShort(-85);
                if(~first == -65536)
                {
                    first = -1;
                }
                int second = Inbound.buffer.readUnsignedByte(255);
                int third = Inbound.buffer.readUnsignedShort(-98);
                MemberData.setOptions(Inbound.buffer.readUnsignedByte(255), first, third, second, (byte)-102);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(OverlayPackets.overlayPacket == PacketHandler.activeRequest)
            {
                int index = Inbound.buffer.readUnsignedShortLE((byte)79);
                int value = Inbound.buffer.readUnsignedByteAdd((byte)-21);
                if(~index == -256)
                {
                    index = -1;
                    value = -1;
                }
                Library3D.setPaletteSlot(index, key ^ 0xffffffb3, value);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ModelPackets.disablePacket == PacketHandler.activeRequest)
            {
                Modes.setMode(-62, false);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ChangeCounter.typedMessagePacket)
            {
                String name = Inbound.buffer.readString(96);
                int messageType = Inbound.buffer.readUnsignedShort(-53);
                ChatBox.add(MessageFormat.forType((byte)-10, messageType).decode(true, Inbound.buffer), 19, name, name, messageType, null, (byte)105, 0);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(CachedTile.resetPacket == PacketHandler.activeRequest)
            {
                int sequence = Inbound.buffer.readUnsignedShortAdd(key + 119);
                int widgetHash = Inbound.buffer.readIntME(255);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    UpdateQueue.push(3, -1, widgetHash, -1, key ^ 0x77);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == CommandNode.defaultCommand)
            {
                Node.channelMode = Inbound.buffer.readUnsignedByte(key + 254);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == KeyState.inventoryPacket)
            {
                int containerId = Inbound.buffer.readUnsignedShort(-40);
                boolean extended = ~(1 & Inbound.buffer.readUnsignedByte(255)) == -2;
                HintIcon.prepareContainer(containerId, extended, 93);
                int count = Inbound.buffer.readUnsignedShort(-4);
                int slot = 0;
                for(boolean skipTest = controlFlag; skipTest || slot < count; skipTest = false)
                {
                    int amount = Inbound.buffer.readUnsignedByte(255);
                    if(~amount == -256)
                    {
                        amount = Inbound.buffer.readInt(255);
                    }
                    Inventory.setSlot(extended, slot, amount, Inbound.buffer.readUnsignedShortAdd(-65) - 1, containerId, false);
                    slot++;
                }
                ChangeLog.changed[Bits.and(31, ChangeCounter.count++)] = containerId;
                PacketHandler.activeRequest = null;
                return true;
            }
            if(GroundLists.mapPacket == PacketHandler.activeRequest)
            {
                int high = Inbound.buffer.readUnsignedShortLE(-106);
                int widgetHash = Inbound.buffer.readIntME(255);
                int sequence = Inbound.buffer.readUnsignedShortAdd(-92);
                int low = Inbound.buffer.readUnsignedShortAdd(-88);
                if(Sequencer.checkSequence(sequence, key ^ 0x4b87))
                {
                    MapQueue.enqueue(-1, (high << -969982480) + low, widgetHash);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(NpcEntity.closePacket == PacketHandler.activeRequest)
            {
                Session.disconnect((byte)17);
                PacketHandler.activeRequest = null;
                return false;
            }
            if(LocalPackets.localValuePacket == PacketHandler.activeRequest)
            {
                int sequence = Inbound.buffer.readUnsignedShortAdd(106);
                int widgetHash = Inbound.buffer.readIntME(255);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    UpdateQueue.push(5, RegionBase.localIndex, widgetHash, 0, 100);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == CommandBuffer.lookupPacket)
            {
                int id = Inbound.buffer.readInt(255);
                HintNames.name = DataTables.activeSet.entry(id, false);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(Modes.softLogoutPacket == PacketHandler.activeRequest)
            {
                SlotEntry.closeSession(false, 3);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == GraphicPackets.graphicPacket)
            {
                int target = Inbound.buffer.readIntLE(15);
                int height = Inbound.buffer.readUnsignedShortAdd(-101);
                int delay = Inbound.buffer.readUnsignedShortAdd(-87);
                int graphicId = Inbound.buffer.readUnsignedShortLE(-59);
                update:
                {
                    if(target >> 1846081502 != 0)
                    {
                        int plane = (target & 0x387f3359) >> 1710174140;
                        int localY = -MapBounds.originY + ((0xffff0bf & target) >> -128857138);
                        int localX = (0x3fff & target) + -MapData.originX;
                        if(~localY > -1 || localX < 0 || ~SceneExtent.rows >= ~localY || SceneLimits.columns <= localX)
                        {
                            break update;
                        }
                        int sceneY = 64 + localY * 128;
                        int sceneX = 64 + localX * 128;
                        GraphicObject graphic = new GraphicObject(graphicId, 0, GameClock.cycle, plane, sceneY, -height + NameFormat.tileHeight(plane, key ^ 1, sceneX, sceneY), sceneX, localY, localY, localX, localX);
                        GraphicLists.active.append(42, new EffectNode(graphic));
                        if(!controlFlag)
                        {
                            break update;
                        }
                    }
                    if(~(target >> 782750877) != -1)
                    {
                        int npcIndex = 0xffff & target;
                        NpcEntity npc = npcIndex < CachedTile.npcs.length ? CachedTile.npcs[npcIndex] : null;
                        if(npc == null)
                        {
                            break update;
                        }
                        if(~graphicId == -65536)
                        {
                            graphicId = -1;
                        }
                        boolean replace = true;
                        decide:
                        {
                            if(~graphicId != 0 && ~npc.spotAnimation != 0)
                            {
                                if(graphicId != npc.spotAnimation)
                                {
                                    AnimationDef incoming = Effects.animation(graphicId, key + 82);
                                    AnimationDef current = Effects.animation(npc.spotAnimation, 85);
                                    if(~incoming.sequenceId == 0 || ~current.sequenceId == 0)
                                    {
                                        break decide;
                                    }
                                    SequenceDef incomingSequence = Sequences.get(incoming.sequenceId, (byte)-115);
                                    SequenceDef currentSequence = Sequences.get(current.sequenceId, (byte)-115);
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
                                AnimationDef same = Effects.animation(graphicId, 121);
                                if(same.replayable && ~same.sequenceId != 0)
                                {
                                    int mode = Sequences.get(same.sequenceId, (byte)-115).mode;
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
                        npc.spotFrame = 0;
                        npc.spotLoop = 1;
                        npc.spotAnimation = graphicId;
                        npc.spotTick = 0;
                        npc.spotStart = GameClock.cycle - -delay;
                        npc.spotHeight = height;
                        if(~GameClock.cycle > ~npc.spotStart)
                        {
                            npc.spotFrame = -1;
                        }
                        if(npc.spotAnimation == -1 || ~npc.spotStart != ~GameClock.cycle)
                        {
                            break update;
                        }
                        int sequenceId = Effects.animation(npc.spotAnimation, 108).sequenceId;
                        if(~sequenceId == 0)
                        {
                            break update;
                        }
                        SequenceDef sequence = Sequences.get(sequenceId, (byte)-115);
                        if(sequence == null || sequence.frames == null)
                        {
                            break update;
                        }
                        Effects.play(false, 0, npc.posX, npc.posY, sequence, npc.level, (byte)-118);
                        if(!controlFlag)
                        {
                            break update;
                        }
                    }
                    if(target >> 1885822332 != 0)
                    {
                        int playerIndex = 0xffff & target;
                        PlayerEntity player;
                        if(~playerIndex != ~RegionBase.localIndex)
                        {
                            player = playerIndex < Players.list.length ? Players.list[playerIndex] : null;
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
                                if(graphicId != -1 && ~player.spotAnimation != 0)
                                {
                                    if(~graphicId == ~player.spotAnimation)
                                    {
                                        AnimationDef same = Effects.animation(graphicId, key ^ 0x6b);
                                        if(!same.replayable || same.sequenceId == -1)
                                        {
                                            break decide;
                                        }
                                        int mode = Sequences.get(same.sequenceId, (byte)-115).mode;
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
                                    AnimationDef incoming = Effects.animation(graphicId, 88);
                                    AnimationDef current = Effects.animation(player.spotAnimation, 90);
                                    if(incoming.sequenceId != -1 && current.sequenceId != -1)
                                    {
                                        SequenceDef incomingSequence = Sequences.get(incoming.sequenceId, (byte)-115);
                                        if(Sequences.get(current.sequenceId, (byte)-115).priority > incomingSequence.priority)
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
                                player.spotAnimation = graphicId;
                                player.spotLoop = 1;
                                player.spotTick = 0;
                                player.spotFrame = 0;
                                if(player.spotAnimation == 65535)
                                {
                                    player.spotAnimation = -1;
                                }
                                if(player.spotStart > GameClock.cycle)
                                {
                                    player.spotFrame = -1;
                                }
                                if(~player.spotAnimation != 0 && player.spotStart == GameClock.cycle)
                                {
                                    int sequenceId = Effects.animation(player.spotAnimation, key + 73).sequenceId;
                                    if(sequenceId != -1)
                                    {
                                        SequenceDef sequence = Sequences.get(sequenceId, (byte)-115);
                                        if(sequence != null && sequence.frames != null)
                                        {
                                            Effects.play(SceneHelper.activeScene == player, 0, player.posX, player.posY, sequence, player.level, (byte)-118);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(SlotPackets.slotRangePacket == PacketHandler.activeRequest)
            {
                int widgetHash = Inbound.buffer.readIntME(255);
                int sequence = Inbound.buffer.readUnsignedShortAdd(key - 11);
                int value = Inbound.buffer.readUnsignedShortAdd(key - 127);
                int start = Inbound.buffer.readUnsignedShort(-106);
                if(start == 65535)
                {
                    start = -1;
                }
                int last = Inbound.buffer.readUnsignedShortAdd(113);
                if(~last == -65536)
                {
                    last = -1;
                }
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    int slot = start;
                    for(boolean skipTest = controlFlag; skipTest || slot <= last; skipTest = false)
                    {
                        long slotKey = ((long)widgetHash << 560943136) + slot;
                        SlotEntry existing = (SlotEntry)EffectNode.slotTable.get(slotKey, 23576);
                        SlotEntry replacement;
                        choose:
                        {
                            if(existing == null)
                            {
                                if(~slot != 0)
                                {
                                    replacement = new SlotEntry(0, value);
                                    if(!controlFlag)
                                    {
                                        break choose;
                                    }
                                }
                                replacement = new SlotEntry(Widgets.lookup(widgetHash, (byte)122).defaults.primary, value);
                                if(!controlFlag)
                                {
                                    break choose;
                                }
                            }
                            replacement = new SlotEntry(existing.primary, value);
                            existing.unlink((byte)-50);
                        }
                        EffectNode.slotTable.put(118, replacement, slotKey);
                        slot++;
                    }
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == OpcodeState.placePacket)
            {
                int sequence = Inbound.buffer.readUnsignedShortAdd(key - 110);
                int first = Inbound.buffer.readUnsignedShortAdd(-69);
                int second = Inbound.buffer.readUnsignedShortAdd(-118);
                if(Sequencer.checkSequence(sequence, key ^ 0x4b87))
                {
                    NoticePackets.place(key ^ 0x62, 0, first, second);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == CursorPackets.messagePacket)
            {
                int messageType = Inbound.buffer.readSmart(true);
                int widgetHash = Inbound.buffer.readInt(255);
                int flags = Inbound.buffer.readUnsignedByte(255);
                String name = "";
                String displayName = name;
                if((1 & flags) != 0)
                {
                    name = Inbound.buffer.readString(key ^ 0x49);
                    if(~(2 & flags) != -1)
                    {
                        displayName = Inbound.buffer.readString(117);
                        if(controlFlag)
                        {
                            displayName = name;
                        }
                    } else
                    {
                        displayName = name;
                    }
                }
                String text = Inbound.buffer.readString(112);
                if(messageType != 99)
                {
                    if(displayName.equals("") || !IgnoreCheck.isIgnored(displayName, (byte)-94))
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
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == Connection.settingPacket)
            {
                int sequence = Inbound.buffer.readUnsignedShort(-116);
                int first = Inbound.buffer.readUnsignedByte(255);
                int second = Inbound.buffer.readUnsignedByte(key ^ 0xfe);
                int value = Inbound.buffer.readUnsignedShort(key ^ 0xfffffff7);
                int third = Inbound.buffer.readUnsignedByte(key + 254);
                int fourth = Inbound.buffer.readUnsignedByte(255);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    OverlayPackets.apply(second, fourth, false, first, third, value, true);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(ItemViewPackets.itemViewPacket == PacketHandler.activeRequest)
            {
                int widgetHash = Inbound.buffer.readIntME(key ^ 0xfe);
                int amount = Inbound.buffer.readIntLE(-93);
                int sequence = Inbound.buffer.readUnsignedShort(-83);
                int itemId = Inbound.buffer.readUnsignedShortAdd(119);
                if(~itemId == -65536)
                {
                    itemId = -1;
                }
                if(Sequencer.checkSequence(sequence, key + 19333))
                {
                    FriendPackets.bindItem(itemId, 99, widgetHash, amount);
                    ObjectConfig config = ObjectConfigs.loader.get(50, itemId);
                    Layout.setView(config.viewZoom, (byte)-42, config.viewPitch, config.viewYaw, widgetHash);
                    DataTables.setViewOffset(config.viewOffsetX, config.viewOffsetY, (byte)-14, config.viewRoll, widgetHash);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == SoundPackets.soundPacket)
            {
                int id = Inbound.buffer.readUnsignedShort(-21);
                if(~id == -65536)
                {
                    id = -1;
                }
                int sequence = Inbound.buffer.readUnsignedShortAdd(key ^ 0xffffffb9);
                int widgetHash = Inbound.buffer.readIntLE(-87);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    UpdateQueue.push(2, id, widgetHash, -1, 94);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == AppTriggers.forwardPacket)
            {
                ActionQueue.submit(108, MemberData.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(SceneTables.slotFlagPacket == PacketHandler.activeRequest)
            {
                int flags = Inbound.buffer.readUnsignedByte(255);
                int containerId = Inbound.buffer.readUnsignedShortLE(-96);
                Inventories.reset(~(flags & 1) == -2, containerId, (byte)67);
                ChangeLog.changed[Bits.and(ChangeCounter.count++, 31)] = containerId;
                PacketHandler.activeRequest = null;
                return true;
            }
            if(OffsetUpdates.forwardPacket == PacketHandler.activeRequest)
            {
                ActionQueue.submit(98, ScriptEvent.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == ScriptQueue.scriptPacket)
            {
                int low = Inbound.buffer.readUnsignedShort(-8);
                int sequence = Inbound.buffer.readUnsignedShortLE(key - 19);
                int value = Inbound.buffer.readUnsignedShortAdd(-85);
                int widgetHash = Inbound.buffer.readIntME(key ^ 0xfe);
                int high = Inbound.buffer.readUnsignedShortLE(key ^ 0xffffff95);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    UpdateQueue.push(7, low | high << -1606535664, widgetHash, value, key + 89);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == TextPackets.forwardPacket)
            {
                ActionQueue.submit(key + 76, DirectTargets.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == SlotEntry.textDocumentPacket)
            {
                if(Overlays.active != null)
                {
                    EntryTypes.close(-1, TextUtil.channelName, -1, -4, false);
                }
                byte bytes[] = new byte[FrameInfo.size];
                Inbound.buffer.readBytes(0, bytes, FrameInfo.size, -30200);
                String text = TextCodec.decode(-1, bytes, FrameInfo.size, 0);
                EffectPackets.openDocument(true, true, DataTables.activeSet, text, AudioResampler.mode == 1);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(WeightPackets.weightPacket == PacketHandler.activeRequest)
            {
                NpcEntity.weight = Inbound.buffer.readUnsignedByte(key ^ 0xfe);
                UiState.resetIndex = Clock.cycle;
                PacketHandler.activeRequest = null;
                return true;
            }
            if(SlotValues.bindPacket == PacketHandler.activeRequest)
            {
                int widgetHash = Inbound.buffer.readInt(255);
                int widgetId = Inbound.buffer.readUnsignedShortLE(121);
                int sequence = Inbound.buffer.readUnsignedShortAdd(-65);
                if(Sequencer.checkSequence(sequence, 19334))
                {
                    Layout.bind(widgetId, widgetHash, true);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            if(SceneLimits.forwardPacket == PacketHandler.activeRequest)
            {
                ActionQueue.submit(key ^ 0x54, OffsetUpdates.forwardedAction);
                PacketHandler.activeRequest = null;
                return true;
            }
            if(PacketHandler.activeRequest == HintState.refreshPacket)
            {
                if(BaseScene.layerIndex != -1)
                {
                    NamedEntry.showItem((byte)-63, 0, BaseScene.layerIndex);
                }
                PacketHandler.activeRequest = null;
                return true;
            }
            PacketHandler.reportError("T1 - " + (PacketHandler.activeRequest != null ? PacketHandler.activeRequest.id(true) : -1) + "," + (ChatLog.previousAction != null ? ChatLog.previousAction.id(true) : -1) + "," + (ActionTrail.oldestAction == null ? -1 : ActionTrail.oldestAction.id(true)) + " - " + FrameInfo.size, null, 126);
            Session.disconnect((byte)95);
            return true;
        }
        catch(RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex, "sh.Q(" + key + ')');
        }
    }

    public static void reset(byte marker)
    {
        try
        {
            defaultCommand = null;
            cachedQueue = null;
            int remainder = -118 % ((56 - marker) / 55);
            pendingName = null;
            return;
        }
        catch(RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex, "sh.N(" + marker + ')');
        }
    }

    CommandNode next;
    CommandNode prev;
    static boolean pendingFlag = false;
    static String pendingName = null;
    static int runCount;
    static int unlinkCount;
    static int lookupCount;
    static int dispatchCount;
    static Archive cachedQueue;
    static ClientActions defaultCommand = new ClientActions(39, 1);
}
