import java.awt.Component;

final class WidgetDefinition {
    /**
     * Parameter table from opcode 249. Keys are three-byte values; values are ByteGrid nodes for
     * strings and ModelDef nodes for integers. It stays null until that opcode appears, and
     * postDecode with a guard below 116 sets it back to null, after which getIntParam and
     * getStringParam return their fallback.
     */
    private NodeTable cache;
    /**
     * Signed byte from opcode 119; the constructor starts it at 0.
     */
    byte mode;
    /**
     * Display name from opcode 2; the constructor sets it to the four-letter text "null", not to a
     * null reference.
     */
    String name;
    /**
     * Read by opcodes 106 and 118, with 65535 turned into -1. When it is not -1, getTransform
     * takes the transform index from BitFieldDefinition.get rather than from varpId.
     */
    private int varbitId;
    /**
     * Counts getModel calls, like the other static ...Calls fields below, each of which is
     * incremented on entry to the method it names.
     */
    static int getModelCalls;

    // Reads opcodes until the terminating zero opcode.
    final void decode(int guard, ByteStream stream) {
        // detailLevel copies client.unusedFlag once. While it is zero the loop keeps reading
        // opcodes and each handler in decodeOpcode ends with break parse; a non-zero value ends
        // the loop after a single opcode.
        int detailLevel = client.unusedFlag;
        try {
            decodeCalls++;
            do {
                // A record is a run of opcode bytes, each followed by that opcode's payload, and
                // opcode 0 ends it. An opcode that decodeOpcode does not recognise consumes no
                // payload, so the byte after it is read as the next opcode.
                int opcode = stream.readUnsignedByte(255);
                // ~x equals -x - 1, so ~opcode == -1 holds only for opcode 0; the same identity
                // explains every ~ comparison in this class.
                if (~opcode == -1) {
                    break;
                }
                // -65536 is the only guard that gets decodeOpcode past its first check; any other
                // value makes it return without reading the payload, leaving the stream on the
                // payload bytes.
                decodeOpcode(-65536, opcode, stream);
            } while (detailLevel == 0);
            // Guards of 87 or less also set the shared static sharedLayer to null once decoding
            // ends.
            if (guard <= 87) {
                sharedLayer = null;
                return;
            }
            return;
        } catch (RuntimeException ex) {
            // Any RuntimeException raised while decoding is passed to PacketBuffer.wrapError with
            // a text of the arguments, the stream shown only as {...} or null, and the result is
            // thrown.
            throw PacketBuffer.wrapError(ex, "nk.L(" + guard + ',' + (stream != null ? "{...}" : "null") + ')');
        }
    }

    // Reads the values that belong to a single opcode.
    private final void decodeOpcode(int guard, int opcode, ByteStream stream) {
        // Same flag as in decode. With it at zero every handler below finishes with break parse,
        // which jumps to the counter at the end of the method.
        int detailLevel = client.unusedFlag;
        try {
            // decode always passes -65536; with any other guard this method reads nothing.
            if (guard != -65536) {
                return;
            }
            // The opcode tests are nested: each failed != test wraps all later tests, and the
            // handler for that opcode sits just after the brace that closes the test. Reading
            // downward, the code for opcode N is found where its != test closes, so handlers
            // appear in reverse order near the bottom.
            parse: {
                // Opcode 1, the list of model ids, is handled at the very bottom of this block.
                if (opcode != 1) {
                    if (opcode == 2) {
                        // Opcode 2 carries the display name as a string.
                        name = stream.readString(84);
                        if (detailLevel == 0) {
                            break parse;
                        }
                    }
                    // ~opcode != -13 means opcode != 12; opcode 12 reads one unsigned byte into
                    // op12Value further down.
                    if (~opcode != -13) {
                        // True unless opcode is 30 to 34: ~opcode > -31 means opcode < 30, and
                        // ~opcode <= -36 means opcode >= 35. Opcodes 30 to 34 fill actions[0] to
                        // actions[4] further down.
                        if (~opcode > -31 || ~opcode <= -36) {
                            // Opcode 40: a byte count, then that many pairs of unsigned shorts,
                            // source colour then replacement. The short casts turn values above
                            // 32767 negative, so 40000 is stored as -25536.
                            if (~opcode == -41) {
                                int count = stream.readUnsignedByte(guard ^ 0xffff00ff);
                                // Both arrays share one length, which buildModel and getModel rely
                                // on when they index recolorTo with recolorFrom's indices.
                                recolorFrom = new short[count];
                                recolorTo = new short[count];
                                int index = 0;
                                int checkBound;
                                // checkBound picks whether the bound test or the read runs next.
                                // With detailLevel zero it starts at 1, so the bound is tested
                                // before the first read and a count of 0 leaves two empty arrays
                                // without reading further.
                                if (detailLevel != 0) {
                                    checkBound = 0;
                                } else {
                                    checkBound = 1;
                                }
                                while (true) {
                                    if (checkBound != 0) {
                                        if (index >= count) {
                                            if (detailLevel != 0) {
                                                break;
                                            }
                                            break parse;
                                        }
                                        checkBound = 0;
                                    } else {
                                        recolorFrom[index] = (short) stream.readUnsignedShort(BitMath.xorBits(guard, 65450));
                                        recolorTo[index] = (short) stream.readUnsignedShort(-35);
                                        index++;
                                        checkBound = 1;
                                    }
                                }
                            }
                            // Opcode 41 (retexture pairs) is handled where this test closes, and
                            // opcode 42 (palette indices) where the next test closes.
                            if (~opcode != -42) {
                                if (~opcode != -43) {
                                    // Opcode 60 reads the head model list that buildModel uses,
                                    // handled where this test closes.
                                    if (opcode != 60) {
                                        if (opcode == 93) {
                                            // Opcode 93 has no payload; it clears a flag the
                                            // constructor sets to true.
                                            op93Flag = false;
                                            if (detailLevel == 0) {
                                                break parse;
                                            }
                                        }
                                        // ~opcode == -96 selects opcode 95, one unsigned short.
                                        if (~opcode == -96) {
                                            op95Value = stream.readUnsignedShort(-4);
                                            if (detailLevel == 0) {
                                                break parse;
                                            }
                                        }
                                        // Opcode 97 reads scaleXZ where this test closes; opcode
                                        // 98 reads scaleY just below. Both default to 128, and
                                        // getModel scales only when one of them differs from 128.
                                        if (~opcode != -98) {
                                            if (~opcode == -99) {
                                                scaleY = stream.readUnsignedShort(-33);
                                                if (detailLevel == 0) {
                                                    break parse;
                                                }
                                            }
                                            // Opcode 99 has no payload and sets a flag the
                                            // constructor leaves false.
                                            if (opcode == 99) {
                                                op99Flag = true;
                                                if (detailLevel == 0) {
                                                    break parse;
                                                }
                                            }
                                            // Opcode 100 reads the signed lightAmbient byte and
                                            // opcode 101 the lightContrast byte, both handled
                                            // where these tests close.
                                            if (opcode != 100) {
                                                if (~opcode != -102) {
                                                    if (opcode == 102) {
                                                        op102Value = stream.readUnsignedShort(guard ^ 0xffdb);
                                                        if (detailLevel == 0) {
                                                            break parse;
                                                        }
                                                    }
                                                    // ~opcode == -104 selects opcode 103, whose value
                                                    // replaces the default of 32.
                                                    if (~opcode == -104) {
                                                        op103Value = stream.readUnsignedShort(-32);
                                                        if (detailLevel == 0) {
                                                            break parse;
                                                        }
                                                    }
                                                    // Opcodes 106 and 118 list alternate definitions: a
                                                    // varbit id, a varp id, for 118 a fallback id, then
                                                    // a byte count and count + 1 ids. Every id of 65535
                                                    // becomes -1.
                                                    if (opcode == 106 || opcode == 118) {
                                                        varbitId = stream.readUnsignedShort(-76);
                                                        if (varbitId == 65535) {
                                                            varbitId = -1;
                                                        }
                                                        varpId = stream.readUnsignedShort(-64);
                                                        if (~varpId == -65536) {
                                                            varpId = -1;
                                                        }
                                                        int fallbackId = -1;
                                                        if (~opcode == -119) {
                                                            fallbackId = stream.readUnsignedShort(-68);
                                                            if (~fallbackId == -65536) {
                                                                fallbackId = -1;
                                                            }
                                                        }
                                                        int count = stream.readUnsignedByte(255);
                                                        // Two slots more than count: indices 0 to count take
                                                        // the ids read below and the last slot holds the
                                                        // fallback. With count 2 the array has four slots,
                                                        // three ids then fallbackId at index 3.
                                                        transformIds = new int[count + 2];
                                                        int index = 0;
                                                        int checkBound;
                                                        if (detailLevel != 0) {
                                                            checkBound = 0;
                                                        } else {
                                                            checkBound = 1;
                                                        }
                                                        while (true) {
                                                            if (checkBound != 0) {
                                                                // The loop stops only once index passes count, so it
                                                                // reads count + 1 ids. count - -1 is count + 1, the
                                                                // last slot; opcode 106 stores -1 there because
                                                                // fallbackId keeps its starting value.
                                                                if (count < index) {
                                                                    transformIds[count - -1] = fallbackId;
                                                                    if (detailLevel != 0) {
                                                                        break;
                                                                    }
                                                                    break parse;
                                                                }
                                                                checkBound = 0;
                                                            } else {
                                                                transformIds[index] = stream.readUnsignedShort(-120);
                                                                if (~transformIds[index] == -65536) {
                                                                    transformIds[index] = -1;
                                                                }
                                                                index++;
                                                                checkBound = 1;
                                                            }
                                                        }
                                                    }
                                                    // Opcodes 107, 109 and 111 each clear a flag without
                                                    // payload, 113 reads two unsigned shorts and 114 two
                                                    // signed bytes; all are handled where these tests
                                                    // close.
                                                    if (~opcode != -108) {
                                                        if (opcode != 109) {
                                                            if (opcode != 111) {
                                                                if (opcode != 113) {
                                                                    if (opcode != 114) {
                                                                        // ~opcode == -116 selects opcode 115, which reads
                                                                        // two bytes and keeps neither, so the stream stays
                                                                        // aligned.
                                                                        if (~opcode == -116) {
                                                                            stream.readUnsignedByte(255);
                                                                            stream.readUnsignedByte(255);
                                                                            if (detailLevel == 0) {
                                                                                break parse;
                                                                            }
                                                                        }
                                                                        // Opcode 119 reads the mode byte where this test
                                                                        // closes.
                                                                        if (~opcode != -120) {
                                                                            // Opcode 121 gives per-model offsets. It sizes
                                                                            // modelOffsets from modelIds, so opcode 1 must
                                                                            // appear earlier in the record; otherwise modelIds
                                                                            // is null and the NullPointerException is wrapped
                                                                            // and rethrown.
                                                                            if (~opcode == -122) {
                                                                                modelOffsets = new int[modelIds.length][];
                                                                                // guard is fixed at -65536 past the first check, so
                                                                                // guard + 65791 passes 255, the value the other byte
                                                                                // reads pass.
                                                                                int count = stream.readUnsignedByte(guard + 65791);
                                                                                int index = 0;
                                                                                int checkBound;
                                                                                if (detailLevel != 0) {
                                                                                    checkBound = 0;
                                                                                } else {
                                                                                    checkBound = 1;
                                                                                }
                                                                                while (true) {
                                                                                    if (checkBound != 0) {
                                                                                        if (count <= index) {
                                                                                            if (detailLevel != 0) {
                                                                                                break;
                                                                                            }
                                                                                            break parse;
                                                                                        }
                                                                                        checkBound = 0;
                                                                                    } else {
                                                                                        // Each entry names a model slot, then three signed
                                                                                        // offset bytes. A slot index not below
                                                                                        // modelIds.length throws
                                                                                        // ArrayIndexOutOfBoundsException; slots not named
                                                                                        // stay null and getModel leaves those parts
                                                                                        // untranslated.
                                                                                        int modelIndex = stream.readUnsignedByte(255);
                                                                                        int[] offset = modelOffsets[modelIndex] = new int[3];
                                                                                        offset[0] = stream.readByte((byte) 54);
                                                                                        offset[1] = stream.readByte((byte) 54);
                                                                                        offset[2] = stream.readByte((byte) 54);
                                                                                        index++;
                                                                                        checkBound = 1;
                                                                                    }
                                                                                }
                                                                            }
                                                                            // ~opcode == -123 selects opcode 122, one unsigned
                                                                            // short.
                                                                            if (~opcode == -123) {
                                                                                op122Value = stream.readUnsignedShort(-8);
                                                                                if (detailLevel == 0) {
                                                                                    break parse;
                                                                                }
                                                                            }
                                                                            if (opcode == 123) {
                                                                                op123Value = stream.readUnsignedShort(-82);
                                                                                if (detailLevel == 0) {
                                                                                    break parse;
                                                                                }
                                                                            }
                                                                            // Opcode 125 reads a signed byte into op125Value
                                                                            // where this test closes, replacing the default of
                                                                            // 4.
                                                                            if (~opcode != -126) {
                                                                                if (opcode == 127) {
                                                                                    // Opcode 127 sets the pose that getModel loads
                                                                                    // through ArchiveGlobals.loadTileInfo; without it
                                                                                    // poseId stays -1 and no pose is applied.
                                                                                    poseId = stream.readUnsignedShort(-41);
                                                                                    if (detailLevel == 0) {
                                                                                        break parse;
                                                                                    }
                                                                                }
                                                                                // Opcode 128 reads one byte and drops it; opcode 134
                                                                                // reads the four effect ids and a setting byte; both
                                                                                // are handled where these tests close.
                                                                                if (opcode != 128) {
                                                                                    if (opcode != 134) {
                                                                                        // Opcodes 135 and 136 each read a type byte and an
                                                                                        // unsigned short id, handled where these tests
                                                                                        // close.
                                                                                        if (~opcode != -136) {
                                                                                            if (~opcode != -137) {
                                                                                                if (opcode == 137) {
                                                                                                    op137Value = stream.readUnsignedShort(-18);
                                                                                                    if (detailLevel == 0) {
                                                                                                        break parse;
                                                                                                    }
                                                                                                }
                                                                                                // Opcode 138 reads an unsigned short into op138Value
                                                                                                // where this test closes.
                                                                                                if (opcode != 138) {
                                                                                                    if (opcode == 139) {
                                                                                                        op139Value = stream.readUnsignedShort(-110);
                                                                                                        if (detailLevel == 0) {
                                                                                                            break parse;
                                                                                                        }
                                                                                                    }
                                                                                                    if (opcode == 140) {
                                                                                                        op140Value = stream.readUnsignedByte(255);
                                                                                                        if (detailLevel == 0) {
                                                                                                            break parse;
                                                                                                        }
                                                                                                    }
                                                                                                    // ~opcode == -142 selects opcode 141, which has no
                                                                                                    // payload.
                                                                                                    if (~opcode == -142) {
                                                                                                        op141Flag = true;
                                                                                                        if (detailLevel == 0) {
                                                                                                            break parse;
                                                                                                        }
                                                                                                    }
                                                                                                    if (opcode == 142) {
                                                                                                        op142Value = stream.readUnsignedShort(-109);
                                                                                                        if (detailLevel == 0) {
                                                                                                            break parse;
                                                                                                        }
                                                                                                    }
                                                                                                    // Block for the remaining opcodes. Breaking out of
                                                                                                    // it reaches the opcode 143 handler, while the break
                                                                                                    // parse at its end skips that handler for every
                                                                                                    // other opcode that gets here.
                                                                                                    extra: {
                                                                                                        if (opcode != 143) {
                                                                                                            // Opcodes 150 to 154 fill the same five slots as
                                                                                                            // opcodes 30 to 34, so whichever comes later in the
                                                                                                            // record decides the slot.
                                                                                                            if (opcode >= 150 && opcode < 155) {
                                                                                                                actions[opcode - 150] = stream.readString(94);
                                                                                                                // The action is kept only when NpcDefinitions.actionFilter
                                                                                                                // is set and the text differs, ignoring case, from
                                                                                                                // the localized hidden action. In every other case
                                                                                                                // the slot is cleared, so with the filter off
                                                                                                                // opcodes 150 to 154 leave no action at all.
                                                                                                                if (NpcDefinitions.actionFilter && !actions[opcode - 150]
                                                                                                                        .equalsIgnoreCase(ItemDefinition.hiddenAction.get((byte) -78,
                                                                                                                        LocalizedText.language))) {
                                                                                                                    break parse;
                                                                                                                }
                                                                                                                actions[opcode - 150] = null;
                                                                                                                if (detailLevel == 0) {
                                                                                                                    break parse;
                                                                                                                }
                                                                                                            }
                                                                                                            // ~opcode == -161 selects opcode 160: a byte count
                                                                                                            // and that many unsigned shorts.
                                                                                                            if (~opcode == -161) {
                                                                                                                int count = stream.readUnsignedByte(255);
                                                                                                                op160Values = new int[count];
                                                                                                                int index = 0;
                                                                                                                int checkBound;
                                                                                                                if (detailLevel != 0) {
                                                                                                                    checkBound = 0;
                                                                                                                } else {
                                                                                                                    checkBound = 1;
                                                                                                                }
                                                                                                                while (true) {
                                                                                                                    if (checkBound != 0) {
                                                                                                                        if (count <= index) {
                                                                                                                            if (detailLevel != 0) {
                                                                                                                                break;
                                                                                                                            }
                                                                                                                            break parse;
                                                                                                                        }
                                                                                                                        checkBound = 0;
                                                                                                                    } else {
                                                                                                                        op160Values[index] = stream.readUnsignedShort(-76);
                                                                                                                        index++;
                                                                                                                        checkBound = 1;
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                            // ~opcode == -250 selects opcode 249, the key/value
                                                                                                            // table that getIntParam and getStringParam read.
                                                                                                            if (~opcode == -250) {
                                                                                                                int count = stream.readUnsignedByte(guard + 65791);
                                                                                                                // The table is created only once, sized from the
                                                                                                                // first count, so a second opcode 249 adds its
                                                                                                                // entries to the same table.
                                                                                                                if (this.cache == null) {
                                                                                                                    int size = BitMath.smearBits(44, count);
                                                                                                                    this.cache = new NodeTable(size);
                                                                                                                }
                                                                                                                int index = 0;
                                                                                                                int checkBound;
                                                                                                                if (detailLevel != 0) {
                                                                                                                    checkBound = 0;
                                                                                                                } else {
                                                                                                                    checkBound = 1;
                                                                                                                }
                                                                                                                while (true) {
                                                                                                                    if (checkBound != 0) {
                                                                                                                        // ~count >= ~index is count <= index. With
                                                                                                                        // detailLevel zero the plain break leaves the loop
                                                                                                                        // and reaches break parse; otherwise break extra
                                                                                                                        // runs the opcode 143 handler as well.
                                                                                                                        if (~count >= ~index) {
                                                                                                                            if (detailLevel != 0) {
                                                                                                                                break extra;
                                                                                                                            }
                                                                                                                            break;
                                                                                                                        }
                                                                                                                        checkBound = 0;
                                                                                                                    } else {
                                                                                                                        // A type byte of 1 marks a string value; any other
                                                                                                                        // byte means a four-byte integer follows the key.
                                                                                                                        int isString = ~stream.readUnsignedByte(guard ^ 0xffff00ff) != -2 ? 0 : 1;
                                                                                                                        int cacheKey = stream.readMedium((byte) -92);
                                                                                                                        Node data;
                                                                                                                        // With detailLevel zero the string case leaves this
                                                                                                                        // block at once, so each entry holds either a
                                                                                                                        // ByteGrid for text or a ModelDef for an integer.
                                                                                                                        entry: {
                                                                                                                            if (isString != 0) {
                                                                                                                                data = new ByteGrid(stream.readString(122));
                                                                                                                                if (detailLevel == 0) {
                                                                                                                                    break entry;
                                                                                                                                }
                                                                                                                            }
                                                                                                                            data = new ModelDef(stream.readInt(255));
                                                                                                                        }
                                                                                                                        // The lookup methods cast by kind, so getStringParam
                                                                                                                        // on an integer key, or getIntParam on a string key,
                                                                                                                        // throws ClassCastException, which their catch
                                                                                                                        // wraps.
                                                                                                                        this.cache.put(105, data, cacheKey);
                                                                                                                        index++;
                                                                                                                        checkBound = 1;
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                            // Every opcode that no test matched ends here,
                                                                                                            // whatever its value, and so reads no payload.
                                                                                                            break parse;
                                                                                                        }
                                                                                                    }
                                                                                                    // Opcode 143 has no payload and sets a flag the
                                                                                                    // constructor leaves false.
                                                                                                    op143Flag = true;
                                                                                                    if (detailLevel == 0) {
                                                                                                        break parse;
                                                                                                    }
                                                                                                }
                                                                                                op138Value = stream.readUnsignedShort(guard ^ 0xfffb);
                                                                                                if (detailLevel == 0) {
                                                                                                    break parse;
                                                                                                }
                                                                                            }
                                                                                            op136Type = stream.readUnsignedByte(255);
                                                                                            op136Id = stream.readUnsignedShort(-106);
                                                                                            if (detailLevel == 0) {
                                                                                                break parse;
                                                                                            }
                                                                                        }
                                                                                        op135Type = stream.readUnsignedByte(255);
                                                                                        op135Id = stream.readUnsignedShort(guard ^ 0xffbe);
                                                                                        if (detailLevel == 0) {
                                                                                            break parse;
                                                                                        }
                                                                                    }
                                                                                    // Opcode 134: four effect ids, each turning 65535
                                                                                    // into -1, then a setting byte. hasEffects looks at
                                                                                    // effectId1, effectId3 and effectId4 only.
                                                                                    effectId1 = stream.readUnsignedShort(-61);
                                                                                    if (~effectId1 == -65536) {
                                                                                        effectId1 = -1;
                                                                                    }
                                                                                    effectId2 = stream.readUnsignedShort(-21);
                                                                                    if (~effectId2 == -65536) {
                                                                                        effectId2 = -1;
                                                                                    }
                                                                                    effectId3 = stream.readUnsignedShort(guard + 65515);
                                                                                    if (~effectId3 == -65536) {
                                                                                        effectId3 = -1;
                                                                                    }
                                                                                    effectId4 = stream.readUnsignedShort(-115);
                                                                                    if (effectId4 == 65535) {
                                                                                        effectId4 = -1;
                                                                                    }
                                                                                    effectSetting = stream.readUnsignedByte(guard ^ 0xffff00ff);
                                                                                    if (detailLevel == 0) {
                                                                                        break parse;
                                                                                    }
                                                                                }
                                                                                // Opcode 128: one byte is consumed and dropped.
                                                                                stream.readUnsignedByte(255);
                                                                                if (detailLevel == 0) {
                                                                                    break parse;
                                                                                }
                                                                            }
                                                                            op125Value = stream.readByte((byte) 54);
                                                                            if (detailLevel == 0) {
                                                                                break parse;
                                                                            }
                                                                        }
                                                                        mode = stream.readByte((byte) 54);
                                                                        if (detailLevel == 0) {
                                                                            break parse;
                                                                        }
                                                                    }
                                                                    op114First = stream.readByte((byte) 54);
                                                                    op114Second = stream.readByte((byte) 54);
                                                                    if (detailLevel == 0) {
                                                                        break parse;
                                                                    }
                                                                }
                                                                op113First = (short) stream.readUnsignedShort(-63);
                                                                op113Second = (short) stream.readUnsignedShort(guard + 65508);
                                                                if (detailLevel == 0) {
                                                                    break parse;
                                                                }
                                                            }
                                                            op111Flag = false;
                                                            if (detailLevel == 0) {
                                                                break parse;
                                                            }
                                                        }
                                                        op109Flag = false;
                                                        if (detailLevel == 0) {
                                                            break parse;
                                                        }
                                                    }
                                                    op107Flag = false;
                                                    if (detailLevel == 0) {
                                                        break parse;
                                                    }
                                                }
                                                // Opcode 101: a signed byte times five. A byte of 10
                                                // gives 50, and getModel then lights with 850 + 50 =
                                                // 900.
                                                lightContrast = stream.readByte((byte) 54) * 5;
                                                if (detailLevel == 0) {
                                                    break parse;
                                                }
                                            }
                                            // Opcode 100: a signed byte that getModel adds to 64,
                                            // so -10 gives 54.
                                            lightAmbient = stream.readByte((byte) 54);
                                            if (detailLevel == 0) {
                                                break parse;
                                            }
                                        }
                                        scaleXZ = stream.readUnsignedShort(-69);
                                        if (detailLevel == 0) {
                                            break parse;
                                        }
                                    }
                                    // Opcode 60: head model ids for buildModel. Unlike opcode 1,
                                    // 65535 is stored as it is rather than turned into -1.
                                    int count = stream.readUnsignedByte(255);
                                    headModelIds = new int[count];
                                    int index = 0;
                                    int checkBound;
                                    if (detailLevel != 0) {
                                        checkBound = 0;
                                    } else {
                                        checkBound = 1;
                                    }
                                    while (true) {
                                        if (checkBound != 0) {
                                            if (~count >= ~index) {
                                                if (detailLevel != 0) {
                                                    break;
                                                }
                                                break parse;
                                            }
                                            checkBound = 0;
                                        } else {
                                            headModelIds[index] = stream.readUnsignedShort(-110);
                                            index++;
                                            checkBound = 1;
                                        }
                                    }
                                }
                                // Opcode 42: one signed byte per recolour entry. For every index
                                // this array covers, buildModel and getModel use the byte, masked
                                // with 0xff, as an index into LocalizedText.colours in place of
                                // recolorTo.
                                int count = stream.readUnsignedByte(255);
                                recolorPaletteIndices = new byte[count];
                                int index = 0;
                                int checkBound;
                                if (detailLevel != 0) {
                                    checkBound = 0;
                                } else {
                                    checkBound = 1;
                                }
                                while (true) {
                                    if (checkBound != 0) {
                                        if (count <= index) {
                                            if (detailLevel != 0) {
                                                break;
                                            }
                                            break parse;
                                        }
                                        checkBound = 0;
                                    } else {
                                        recolorPaletteIndices[index] = stream.readByte((byte) 54);
                                        index++;
                                        checkBound = 1;
                                    }
                                }
                            }
                            // Opcode 41: a byte count, then pairs of source and replacement
                            // texture ids, kept as shorts.
                            int count = stream.readUnsignedByte(255);
                            retextureTo = new short[count];
                            retextureFrom = new short[count];
                            int index = 0;
                            int checkBound;
                            if (detailLevel != 0) {
                                checkBound = 0;
                            } else {
                                checkBound = 1;
                            }
                            while (true) {
                                if (checkBound != 0) {
                                    if (count <= index) {
                                        if (detailLevel != 0) {
                                            break;
                                        }
                                        break parse;
                                    }
                                    checkBound = 0;
                                } else {
                                    retextureFrom[index] = (short) stream.readUnsignedShort(-105);
                                    retextureTo[index] = (short) stream.readUnsignedShort(BitMath.xorBits(guard, 65535));
                                    index++;
                                    checkBound = 1;
                                }
                            }
                        }
                        // Opcodes 30 to 34 set actions[opcode - 30]. Unlike opcodes 150 to 154,
                        // the text is kept here whatever NpcDefinitions.actionFilter holds, and
                        // the slot is cleared only if it equals, ignoring case, the localized
                        // hidden action.
                        actions[opcode - 30] = stream.readString(95);
                        if (!actions[opcode - 30].equalsIgnoreCase(ItemDefinition.hiddenAction.get((byte) 125, LocalizedText.language))) {
                            break parse;
                        }
                        actions[-30 + opcode] = null;
                        if (detailLevel == 0) {
                            break parse;
                        }
                    }
                    // Opcode 12: one unsigned byte, replacing the default of 1.
                    op12Value = stream.readUnsignedByte(255);
                    if (detailLevel == 0) {
                        break parse;
                    }
                }
                // Opcode 1: a byte count, then that many model ids, with 65535 turned into -1;
                // getModel skips -1 slots when checking and loading.
                int count = stream.readUnsignedByte(255);
                modelIds = new int[count];
                int index = 0;
                int checkBound;
                if (detailLevel != 0) {
                    checkBound = 0;
                } else {
                    checkBound = 1;
                }
                while (true) {
                    if (checkBound != 0) {
                        // Exits once index reaches count; this loop's exit falls straight through
                        // to the counter below whatever detailLevel holds.
                        if (~count >= ~index) {
                            break;
                        }
                        checkBound = 0;
                    } else {
                        modelIds[index] = stream.readUnsignedShort(-48);
                        if (~modelIds[index] == -65536) {
                            modelIds[index] = -1;
                        }
                        index++;
                        checkBound = 1;
                    }
                }
            }
            WidgetDefinition.decodeOpcodeCalls++;
            return;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.M(" + guard + ',' + opcode + ',' + (stream != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Sets staticText, sharedLayout, sharedLayer and scrollText to null; scrollText ends null
     * whatever guard is, since it is cleared again after the guard test.
     */
    public static void resetStatics(int guard) {
        try {
            sharedLayer = null;
            if (guard != 21543) {
                scrollText = null;
            }
            sharedLayout = null;
            staticText = null;
            scrollText = null;
            return;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.G(" + guard + ')');
        }
    }

    /**
     * Attaches a new mouse to the component (client.java's nk.a, there Mouse.create). A guard of
     * -120 or more first clears every static through resetStatics.
     */
    static final Mouse createRenderer(int guard, boolean flag, Component component) {
        try {
            createRendererCalls++;
            if (guard >= -120) {
                resetStatics(62);
            }
            return new Mouse(component, flag);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.I(" + guard + ',' + flag + ',' + (component != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Builds the head model. With transforms it delegates to the definition getTransform picks;
     * otherwise it loads headModelIds, merges, recolours and retextures them, caches the result in
     * NpcDefinitions.headModelCache, and animates it when frame isn't -1. Returns null when a
     * transform resolves to nothing, there are no head models, or a model file isn't ready.
     */
    final ToolkitModel buildModel(int flags, byte guard, Animation sequence, SceneContext sceneGraphNode, int baseFlags, int frame, int frameCycle) {
        int detailLevel = client.unusedFlag;
        try {
            buildModelCalls++;
            // The delegate call passes guard 122, above 112, so the chosen definition does not
            // call updateCoordinates.
            if (transformIds != null) {
                WidgetDefinition widget = getTransform(6);
                if (widget == null) {
                    return null;
                }
                return widget.buildModel(flags, (byte) 122, sequence, sceneGraphNode, baseFlags, frame, frameCycle);
            }
            if (headModelIds == null) {
                return null;
            }
            // requiredFlags starts as baseFlags and gains whatever the animation frame needs; the
            // returned model is set back to baseFlags at the end.
            int requiredFlags = baseFlags;
            if (guard <= 112) {
                updateCoordinates(-41, -50, -44, -120);
            }
            // ~frame != 0 means frame != -1; -1 marks no current frame, and then no animation
            // flags or animation are applied.
            if (sequence != null && ~frame != 0) {
                requiredFlags |= sequence.getRequiredFlags(28432, frameCycle, true, frame);
            }
            ToolkitModel model;
            // The cache is shared, so both this lookup and the insert below lock it.
            synchronized (NpcDefinitions.headModelCache) {
                // Java uses only the low five bits of an int shift count, so this shifts by 16:
                // the key packs the context id into the upper half and the definition id into the
                // lower, so context 3 with id 5 gives 196613.
                model = (ToolkitModel) NpcDefinitions.headModelCache.getObject((long) (sceneGraphNode.id << 239022608 | id), 0);
            }
            // A cached model is reused only if it already has every required bit. Otherwise it is
            // rebuilt with the union of its old bits and the new ones, so an entry only gains
            // bits: cached 0x20 with 0x80 required rebuilds with 0xA0.
            if (model == null || requiredFlags != (model.getFlags() & requiredFlags)) {
                if (model != null) {
                    requiredFlags |= model.getFlags();
                }
                int modelFlags = requiredFlags;
                int missing = 0;
                // Every head model file is checked before any is loaded, so a missing file makes
                // the method return null before anything is built.
                synchronized (SpriteSequence.modelArchive) {
                    int index = 0;
                    int runBody;
                    if (detailLevel != 0) {
                        runBody = 1;
                    } else {
                        runBody = 0;
                    }
                    while (true) {
                        if (runBody != 0) {
                            if (!SpriteSequence.modelArchive.isFileReady(headModelIds[index], 0, -30600)) {
                                missing = 1;
                            }
                            index++;
                            runBody = 0;
                            continue;
                        }
                        // ~a >= ~b is a <= b, so the loop exits once index reaches the array
                        // length.
                        if (~headModelIds.length >= ~index) {
                            break;
                        }
                        runBody = 1;
                    }
                }
                if (missing != 0) {
                    return null;
                }
                RawModel[] parts = new RawModel[headModelIds.length];
                synchronized (SpriteSequence.modelArchive) {
                    int index = 0;
                    int runBody;
                    if (detailLevel != 0) {
                        runBody = 1;
                    } else {
                        runBody = 0;
                    }
                    while (true) {
                        if (runBody != 0) {
                            parts[index] = SceneSettings.loadPalette(0, headModelIds[index], SpriteSequence.modelArchive, 18325);
                            index++;
                            runBody = 0;
                            continue;
                        }
                        if (~index <= ~headModelIds.length) {
                            break;
                        }
                        runBody = 1;
                    }
                }
                RawModel merged;
                // A single part is used directly; any other count, zero included, goes through the
                // merging RawModel constructor.
                if (parts.length != 1) {
                    merged = new RawModel(parts, parts.length);
                } else {
                    merged = parts[0];
                }
                // Bits 0x2000 and 0x4000 go only into modelFlags, the flags given to
                // createRenderer, not into requiredFlags, which setFlags stores below.
                if (recolorFrom != null) {
                    modelFlags |= 0x2000;
                }
                if (retextureFrom != null) {
                    modelFlags |= 0x4000;
                }
                // Head models use the fixed lighting values 64 and 768, while getModel adds
                // lightAmbient and lightContrast to its own values.
                model = sceneGraphNode.createRenderer(merged, modelFlags, NpcDefinitions.modelLevel, 64, 768);
                if (recolorFrom != null) {
                    int index = 0;
                    int runBody;
                    if (detailLevel != 0) {
                        runBody = 1;
                    } else {
                        runBody = 0;
                    }
                    while (true) {
                        if (runBody != 0) {
                            // ~length < ~index means length > index. Entries covered by the
                            // palette bytes take LocalizedText.colours, the rest take recolorTo:
                            // with three recolour pairs and two palette bytes, entries 0 and 1 use
                            // palette colours and entry 2 uses recolorTo[2].
                            if (recolorPaletteIndices != null && ~recolorPaletteIndices.length < ~index) {
                                model.recolor(recolorFrom[index], LocalizedText.colours[recolorPaletteIndices[index] & 0xff]);
                                if (detailLevel != 0) {
                                    model.recolor(recolorFrom[index], recolorTo[index]);
                                }
                            } else {
                                model.recolor(recolorFrom[index], recolorTo[index]);
                            }
                            index++;
                            runBody = 0;
                            continue;
                        }
                        if (recolorFrom.length <= index) {
                            break;
                        }
                        runBody = 1;
                    }
                }
                if (retextureFrom != null) {
                    int index = 0;
                    int runBody;
                    if (detailLevel != 0) {
                        runBody = 1;
                    } else {
                        runBody = 0;
                    }
                    while (true) {
                        if (runBody != 0) {
                            model.retexture(retextureFrom[index], retextureTo[index]);
                            index++;
                            runBody = 0;
                            continue;
                        }
                        if (retextureFrom.length <= index) {
                            break;
                        }
                        runBody = 1;
                    }
                }
                // The cached model records requiredFlags, which the next lookup compares against.
                model.setFlags(requiredFlags);
                synchronized (NpcDefinitions.headModelCache) {
                    NpcDefinitions.headModelCache.insertAt(128, sceneGraphNode.id << -375712240 | id, model);
                }
            }
            // The cache insert happens first, so the cache holds the model from before animate;
            // the model animate returns is the one used from here on.
            if (sequence != null && ~frame != 0) {
                model = sequence.animate(model, frame, frameCycle, requiredFlags, (byte) 94, flags);
            }
            // Whatever bits were needed to build and animate, the caller gets its own baseFlags
            // back.
            model.setFlags(baseFlags);
            return model;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.K(" + flags + ',' + guard + ',' + (sequence != null ? "{...}" : "null") + ',' + (sceneGraphNode != null ? "{...}" : "null") + ',' + baseFlags + ',' + frame + ',' + frameCycle + ')');
        }
    }

    /**
     * Reports whether the transform selection resolves to a definition, using the same slot rules
     * as getTransform but loading nothing. A definition without transformIds is always visible.
     */
    final boolean isTransformVisible(int noVarbit) {
        try {
            isTransformVisibleCalls++;
            if (transformIds == null) {
                return true;
            }
            int widgetID = -1;
            // When noVarbit equals varbitId, the varp value is used, or -1 if varpId is -1; any
            // other varbitId reads the varbit. getTransform instead compares varbitId with -1
            // itself.
            if (noVarbit == varbitId) {
                if (~varpId != 0) {
                    widgetID = ClientVars.values[varpId];
                    if (client.unusedFlag != 0) {
                        widgetID = BitFieldDefinition.get(varbitId, -5587);
                    }
                }
            } else {
                widgetID = BitFieldDefinition.get(varbitId, -5587);
            }
            // A value indexes the list only if it lies from 0 to length - 2 and that entry isn't
            // -1; the last slot is the fallback. With transformIds [5, -1, 7, -1], 0 and 2 give
            // true, while 1, 3 or 9 fall to the last slot, which is -1, and give false.
            if (~widgetID <= -1 && -1 + transformIds.length > widgetID && ~transformIds[widgetID] != 0) {
                return true;
            }
            if (transformIds[-1 + transformIds.length] == -1) {
                return false;
            }
            return true;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.F(" + noVarbit + ')');
        }
    }

    /**
     * Effect ids from opcode 134, -1 meaning none; the constructor sets effectId2 to effectId4 to
     * -1 as well.
     */
    int effectId1 = -1;
    /**
     * Alternate definition ids from opcodes 106 and 118, with the fallback in the last slot. When
     * non-null, buildModel and getModel build from the chosen alternate, and hasEffects checks the
     * alternates.
     */
    int[] transformIds;
    int op122Value;
    /**
     * Replacement colours, paired by index with recolorFrom.
     */
    private short[] recolorTo;
    /**
     * Opcode 101's byte times five; getModel adds it to 850 for lighting.
     */
    private int lightContrast;
    int op142Value;
    static int decodeOpcodeCalls;
    int op123Value;
    static int createRendererCalls;
    int op136Type;
    /**
     * Source colours from opcode 40; when non-null, the build flags gain bit 0x2000.
     */
    private short[] recolorFrom;
    int op12Value;
    int op95Value = -1;
    int op138Value;
    static int getTransformCalls;
    int effectSetting;
    static int decodeCalls;
    static int updateCoordinatesCalls;
    int effectId4;
    short op113First;
    static int getStringParamCalls;
    /**
     * Per-model offsets from opcode 121, indexed like modelIds; a null row means no offset for
     * that part.
     */
    private int[][] modelOffsets;
    /**
     * Definition id, placed in the low 16 bits of the cache keys that buildModel and getModel use.
     */
    int id;
    short op113Second;
    int op140Value;
    int op135Id;
    int effectId3;
    int effectId2;
    /**
     * Five action slots, filled by opcodes 30 to 34 and 150 to 154; a slot is null when empty or
     * cleared.
     */
    String[] actions;
    /**
     * Vertical scale from opcode 98; getModel calls scale only when this or scaleXZ differs from
     * 128.
     */
    private int scaleY;
    int op137Value;
    /**
     * Values from opcode 160, one unsigned short each.
     */
    int[] op160Values;
    boolean op109Flag;
    boolean op107Flag;
    /**
     * Palette indices from opcode 42, overriding recolorTo entry by entry.
     */
    private byte[] recolorPaletteIndices;
    int op139Value;
    static int hasEffectsCalls;
    static int postDecodeCalls;
    /**
     * Scale from opcode 97, used for both the x and z axes in getModel; any value other than 128
     * adds bits 0x1 and 0x4 to its flags.
     */
    private int scaleXZ;
    int op135Type;
    boolean op111Flag;
    byte op125Value;
    /**
     * Signed byte from opcode 100, added to 64 in getModel's lighting.
     */
    private int lightAmbient;
    boolean op93Flag;
    boolean op141Flag;
    int poseId;
    boolean op143Flag;
    boolean op99Flag;
    /**
     * Head model ids from opcode 60; buildModel returns null while this is null.
     */
    private int[] headModelIds;
    byte op114Second;
    /**
     * Source textures from opcode 41; when non-null, the build flags gain bit 0x4000.
     */
    private short[] retextureFrom;
    /**
     * Varp index from opcodes 106 and 118; getTransform reads ClientVars.values with it when
     * varbitId is -1.
     */
    private int varpId;
    int op136Id;
    /**
     * Model ids from opcode 1. postDecode replaces null with an empty array, and getModel reads
     * its length without a null check, so postDecode must run before getModel.
     */
    private int[] modelIds;
    static int buildModelCalls;
    static int isTransformVisibleCalls;
    byte op114First;
    /**
     * One 15-int matrix per pose transform, built in getModel the first time a part needs it and
     * kept for later calls on this definition.
     */
    private int[][] poseMatrices;

    /**
     * Picks the alternate definition for the current game state. The index comes from the varbit
     * when varbitId isn't -1, else from ClientVars.values[varpId] when varpId isn't -1, else stays
     * -1. With [10, -1, 20], index 0 loads 10, while index 1 or 5 falls to the last slot and loads
     * 20; a -1 last slot gives null. transformIds is read without a null check.
     */
    final WidgetDefinition getTransform(int guard) {
        try {
            getTransformCalls++;
            int widgetID = -1;
            resolve: {
                if (varbitId != -1) {
                    widgetID = BitFieldDefinition.get(varbitId, -5587);
                    if (client.unusedFlag == 0) {
                        break resolve;
                    }
                }
                if (varpId != -1) {
                    widgetID = ClientVars.values[varpId];
                }
            }
            // Any guard but 6 returns null after the lookup; both callers in this class pass 6.
            if (guard != 6) {
                return null;
            }
            if (~widgetID <= -1 && -1 + transformIds.length > widgetID && ~transformIds[widgetID] != 0) {
                return NpcDefinitions.get(transformIds[widgetID], (byte) 61);
            }
            int lastId = transformIds[-1 + transformIds.length];
            if (lastId == -1) {
                return null;
            }
            return NpcDefinitions.get(lastId, (byte) 61);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.D(" + guard + ')');
        }
    }

    /**
     * Scales three coordinates by 8 and stores them in view state, the anchor fields too when the
     * view mode is 2, then calls ViewUpdater.refresh and marks the view dirty.
     */
    static final void updateCoordinates(int guard, int px, int py, int pz) {
        try {
            // Shifting left by 3 multiplies by 8, so px 5 becomes 40. The parameters are
            // overwritten, so an error text from the catch shows the scaled values rather than the
            // arguments passed.
            px <<= 3;
            py <<= 3;
            updateCoordinatesCalls++;
            pz <<= 3;
            ViewState.targetZ = pz;
            if (guard != 99) {
                sharedLayer = null;
            }
            ViewTarget.targetY = py;
            // ~mode == -3 means mode == 2.
            if (~ViewMode.mode == -3) {
                ModelDef.anchorY = py;
                SavedView.x = px;
                ViewAnchor.z = pz;
            }
            ViewUpdater.refresh(-123);
            ViewFlags.dirty = true;
            return;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.H(" + guard + ',' + px + ',' + py + ',' + pz + ')');
        }
    }

    /**
     * Looks up a string parameter from opcode 249's table. Returns fallback when the table is null
     * (never decoded, or cleared by postDecode) or when no entry has this key.
     */
    final String getStringParam(int key, String fallback, byte guard) {
        try {
            getStringParamCalls++;
            if (cache == null) {
                return fallback;
            }
            ByteGrid entry = (ByteGrid) cache.get((long) key, 23576);
            if (guard >= -81) {
                getModel(-103, 120, 5, null, -124, null, 126, 92, null, null, -89, -54);
            }
            if (entry == null) {
                return fallback;
            }
            return entry.text;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.J(" + key + ',' + (fallback != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    /**
     * Builds the animated model. It delegates to the transform if there is one; otherwise it
     * gathers frame data from the overlay slots and the two animations, turning what they modify
     * into flag bits, fetches or rebuilds the cached base model in WidgetLayer.cache, applies the
     * frames to a child of it and scales the child. Returns null when a transform resolves to
     * nothing or any model file isn't ready.
     */
    final ToolkitModel getModel(int secondaryCycle, int secondaryNextFrame, int guard, Animation anim, int primaryCycle, SceneContext ctx, int secondaryFrame, int baseFlags, Animation anim2, SlotAnimation[] overlay, int primaryNextFrame, int primaryFrame) {
        int detailLevel = client.unusedFlag;
        try {
            WidgetDefinition.getModelCalls++;
            if (transformIds != null) {
                WidgetDefinition widget = getTransform(6);
                if (widget == null) {
                    return null;
                }
                return widget.getModel(secondaryCycle, secondaryNextFrame, 102, anim, primaryCycle, ctx, secondaryFrame, baseFlags, anim2, overlay, primaryNextFrame, primaryFrame);
            }
            // flags gathers the needed feature bits: 2 for a scaleY other than 128, 1 and 4 for a
            // scaleXZ other than 128, 0x20 for any animation, and 0x80, 0x100 and 0x200 from what
            // the frames modify.
            int flags = baseFlags;
            if (~scaleY != -129) {
                flags |= 2;
            }
            if (scaleXZ != 128) {
                flags |= 5;
            }
            // animated is 1 when either main animation is given; an overlay slot whose animation
            // has frames also sets it.
            int animated = anim == null && anim2 == null ? 0 : 1;
            boolean needsAlpha = false;
            boolean needsColour = false;
            boolean needsBlend = false;
            // Overlay slots are read into static PlayerAppearance arrays; the apply loop further
            // down reads them and the clear loop after it empties them, so they carry state only
            // within one call.
            int overlayCount = overlay != null ? overlay.length : 0;
            int slot = 0;
            int slotRun;
            if (detailLevel != 0) {
                slotRun = 1;
            } else {
                slotRun = 0;
            }
            while (true) {
                if (slotRun != 0) {
                    // Each slot is reset first, so a null slot, or one whose animation has no
                    // frames, is skipped when applying.
                    PlayerAppearance.overlayFrames[slot] = null;
                    overlaySlot: {
                        if (overlay[slot] != null) {
                            Animation overlayAnim = EntityDecoder.loadSprite(overlay[slot].animationId, (byte) -115);
                            if (overlayAnim.frames != null) {
                                PlayerAppearance.overlayAnimations[slot] = overlayAnim;
                                animated = 1;
                                int frameIndex = overlay[slot].frame;
                                int nextFrameIndex = overlay[slot].nextFrame;
                                // Each frame word packs a frame-set id in its high 16 bits and a
                                // frame id in its low 16; the shift count reduces to 16 because
                                // Java masks int shift counts to five bits. 0x00030007 gives set
                                // 3, frame 7.
                                int frameData = overlayAnim.frames[frameIndex];
                                PlayerAppearance.overlayFrames[slot] = MapDimensions.loadFrames(false, frameData >>> 647885200);
                                int frameId = frameData & 0xffff;
                                PlayerAppearance.overlayFrameIds[slot] = frameId;
                                if (PlayerAppearance.overlayFrames[slot] != null) {
                                    // needsColour takes the result of modifiesAlpha and needsAlpha
                                    // that of modifiesColors; they become bits 0x80 and 0x100
                                    // below.
                                    needsColour |= PlayerAppearance.overlayFrames[slot].modifiesAlpha(frameId, (byte) 11);
                                    needsAlpha |= PlayerAppearance.overlayFrames[slot].modifiesColors(-1, frameId);
                                    needsBlend |= overlayAnim.blend;
                                }
                                // Tweening needs the animation's tween flag or the global
                                // Animation.forceTween, and a next frame that is not -1 and lies
                                // inside the frames array; otherwise the slot's next-frame fields
                                // are reset.
                                if (!overlayAnim.tween && !Animation.forceTween || ~nextFrameIndex == 0 || overlayAnim.frames.length <= nextFrameIndex) {
                                    PlayerAppearance.overlayDelays[slot] = 0;
                                    PlayerAppearance.overlayCycles[slot] = 0;
                                    PlayerAppearance.overlayNextFrames[slot] = null;
                                    PlayerAppearance.overlayNextFrameIds[slot] = -1;
                                    if (detailLevel == 0) {
                                        break overlaySlot;
                                    }
                                }
                                // Tweening slots record the current frame's duration and the
                                // slot's cycle; the apply loop passes the cycle to renderTile
                                // minus one.
                                PlayerAppearance.overlayDelays[slot] = overlayAnim.frameDurations[frameIndex];
                                PlayerAppearance.overlayCycles[slot] = overlay[slot].cycle;
                                int nextData = overlayAnim.frames[nextFrameIndex];
                                PlayerAppearance.overlayNextFrames[slot] = MapDimensions.loadFrames(false, nextData >>> 911052944);
                                int nextId = nextData & 0xffff;
                                PlayerAppearance.overlayNextFrameIds[slot] = nextId;
                                if (PlayerAppearance.overlayNextFrames[slot] != null) {
                                    needsColour |= PlayerAppearance.overlayNextFrames[slot].modifiesAlpha(nextId, (byte) 11);
                                    needsAlpha |= PlayerAppearance.overlayNextFrames[slot].modifiesColors(-1, nextId);
                                }
                            }
                        }
                    }
                    slot++;
                    slotRun = 0;
                    continue;
                }
                // ~overlayCount >= ~slot is overlayCount <= slot: the overlay loop is done, and
                // the rest of the method runs inside this branch.
                if (~overlayCount >= ~slot) {
                    if (guard <= 101) {
                        varpId = 91;
                    }
                    int primaryFrameId = -1;
                    int primaryNextId = -1;
                    int primaryDelay = 0;
                    MapDimensions primaryFrames = null;
                    MapDimensions primaryNextFrames = null;
                    int secondaryFrameId = -1;
                    int secondaryNextId = -1;
                    int secondaryDelay = 0;
                    MapDimensions secondaryFrames = null;
                    MapDimensions secondaryNextFrames = null;
                    // Frame sets stay null when nothing is animated, and null sets are what the
                    // apply step below uses to skip an animation.
                    if (animated != 0) {
                        if (anim != null) {
                            // primaryFrame must be a valid index into anim.frames; only the next
                            // frame is range-checked.
                            int data = anim.frames[primaryFrame];
                            int setId = data >>> -1194563568;
                            primaryFrameId = data & 0xffff;
                            primaryFrames = MapDimensions.loadFrames(false, setId);
                            if (primaryFrames != null) {
                                needsColour |= primaryFrames.modifiesAlpha(primaryFrameId, (byte) 11);
                                needsAlpha |= primaryFrames.modifiesColors(-1, primaryFrameId);
                                needsBlend |= anim.blend;
                            }
                            // ~a > ~b means a < b, so the next frame must be a valid index. When
                            // it lies in the same set as the current frame, the set already loaded
                            // is reused.
                            if ((anim.tween || Animation.forceTween) && ~primaryNextFrame != 0 && ~primaryNextFrame > ~anim.frames.length) {
                                primaryDelay = anim.frameDurations[primaryFrame];
                                int nextData = anim.frames[primaryNextFrame];
                                int nextSetId = nextData >>> 2011982928;
                                if (~setId == ~nextSetId) {
                                    primaryNextFrames = primaryFrames;
                                } else {
                                    primaryNextFrames = MapDimensions.loadFrames(false, nextSetId);
                                }
                                primaryNextId = nextData & 0xffff;
                                if (primaryNextFrames != null) {
                                    needsColour |= primaryNextFrames.modifiesAlpha(primaryNextId, (byte) 11);
                                    needsAlpha |= primaryNextFrames.modifiesColors(-1, primaryNextId);
                                }
                            }
                        }
                        // Set for any animation, including an overlay alone with both anim and
                        // anim2 null.
                        flags |= 0x20;
                        if (anim2 != null) {
                            int data = anim2.frames[secondaryFrame];
                            int setId = data >>> -1021262992;
                            secondaryFrames = MapDimensions.loadFrames(false, setId);
                            secondaryFrameId = data & 0xffff;
                            if (secondaryFrames != null) {
                                needsColour |= secondaryFrames.modifiesAlpha(secondaryFrameId, (byte) 11);
                                needsAlpha |= secondaryFrames.modifiesColors(-1, secondaryFrameId);
                                needsBlend |= anim2.blend;
                            }
                            if ((anim2.tween || Animation.forceTween) && secondaryNextFrame != -1 && ~secondaryNextFrame > ~anim2.frames.length) {
                                secondaryDelay = anim2.frameDurations[secondaryFrame];
                                int nextData = anim2.frames[secondaryNextFrame];
                                int nextSetId = nextData >>> 422679312;
                                secondaryNextId = nextData & 0xffff;
                                if (nextSetId == setId) {
                                    secondaryNextFrames = secondaryFrames;
                                } else {
                                    secondaryNextFrames = MapDimensions.loadFrames(false, nextSetId);
                                }
                                if (secondaryNextFrames != null) {
                                    needsColour |= secondaryNextFrames.modifiesAlpha(secondaryNextId, (byte) 11);
                                    needsAlpha |= secondaryNextFrames.modifiesColors(-1, secondaryNextId);
                                }
                            }
                        }
                        if (needsColour) {
                            flags |= 0x80;
                        }
                        if (needsAlpha) {
                            flags |= 0x100;
                        }
                        if (needsBlend) {
                            flags |= 0x200;
                        }
                    }
                    ToolkitModel model;
                    // Same key layout as buildModel's, a shift by 16 of the context id joined with
                    // id, but in WidgetLayer.cache, so these models are cached apart from head
                    // models.
                    synchronized (WidgetLayer.cache) {
                        model = (ToolkitModel) WidgetLayer.cache.getObject((long) (id | ctx.id << 700491152), 0);
                    }
                    // Same rebuild rule as buildModel: a cached model lacking any needed bit is
                    // replaced by one built with the union of both bit sets.
                    if (model == null || (flags & model.getFlags()) != flags) {
                        if (model != null) {
                            flags |= model.getFlags();
                        }
                        int modelFlags = flags;
                        int missing = 0;
                        // The archive stays locked for the whole readiness pass; the loads below
                        // lock it one file at a time, whereas buildModel holds the lock for its
                        // whole loading pass.
                        synchronized (SpriteSequence.modelArchive) {
                            int checkIndex = 0;
                            int checkRun;
                            if (detailLevel != 0) {
                                checkRun = 1;
                            } else {
                                checkRun = 0;
                            }
                            while (true) {
                                if (checkRun != 0) {
                                    // ~x != 0 means x != -1: empty slots are not checked, so only
                                    // real model ids can make the method return null.
                                    if (~modelIds[checkIndex] != 0 && !SpriteSequence.modelArchive.isFileReady(modelIds[checkIndex], 0, -30600)) {
                                        missing = 1;
                                    }
                                    checkIndex++;
                                    checkRun = 0;
                                    continue;
                                }
                                if (~modelIds.length >= ~checkIndex) {
                                    break;
                                }
                                checkRun = 1;
                            }
                        }
                        if (missing != 0) {
                            return null;
                        }
                        RawModel[] parts = new RawModel[modelIds.length];
                        int partIndex = 0;
                        int partRun;
                        if (detailLevel != 0) {
                            partRun = 1;
                        } else {
                            partRun = 0;
                        }
                        while (true) {
                            if (partRun != 0) {
                                // An empty slot leaves parts[partIndex] null.
                                if (~modelIds[partIndex] != 0) {
                                    synchronized (SpriteSequence.modelArchive) {
                                        parts[partIndex] = SceneSettings.loadPalette(0, modelIds[partIndex], SpriteSequence.modelArchive, 18325);
                                    }
                                    // Offsets from opcode 121 are applied right after loading,
                                    // before any pose transform.
                                    if (modelOffsets != null && modelOffsets[partIndex] != null && parts[partIndex] != null) {
                                        parts[partIndex].translate((byte) 92, modelOffsets[partIndex][0], modelOffsets[partIndex][1], modelOffsets[partIndex][2]);
                                    }
                                }
                                partIndex++;
                                partRun = 0;
                                continue;
                            }
                            // Once every part is loaded, the rest of the build runs inside this
                            // exit branch and ends with the break after the cache insert.
                            if (modelIds.length <= partIndex) {
                                TileInfo pose = null;
                                // poseId -1 means no pose; a pose whose transforms are null is
                                // ignored too.
                                if (poseId != -1) {
                                    pose = ArchiveGlobals.loadTileInfo(false, poseId);
                                }
                                if (pose != null && pose.transforms != null) {
                                    int poseIndex = 0;
                                    int poseRun;
                                    if (detailLevel != 0) {
                                        poseRun = 1;
                                    } else {
                                        poseRun = 0;
                                    }
                                    while (true) {
                                        if (poseRun != 0) {
                                            // A transform applies only to an existing part: its
                                            // index must be below parts.length and, with
                                            // detailLevel zero, the part must be non-null.
                                            if (pose.transforms[poseIndex] != null && ~poseIndex > ~parts.length
                                                    && (parts[poseIndex] != null || detailLevel != 0)) {
                                                int offset0 = pose.transforms[poseIndex][0];
                                                int offset1 = pose.transforms[poseIndex][1];
                                                int offset2 = pose.transforms[poseIndex][2];
                                                // Angles are multiplied by 8 (the shift count
                                                // reduces to 3) before they index the sine and
                                                // cosine tables, so an angle of 5 reads entry 40.
                                                int angle0 = pose.transforms[poseIndex][3] << 464726659;
                                                int angle1 = pose.transforms[poseIndex][4] << -1314263069;
                                                int angle2 = pose.transforms[poseIndex][5] << 1843646947;
                                                // Sized by the transform count of the pose seen
                                                // first, and not resized later.
                                                if (poseMatrices == null) {
                                                    poseMatrices = new int[pose.transforms.length][];
                                                }
                                                // Builds the part's pose matrix on first use.
                                                if (poseMatrices[poseIndex] == null) {
                                                    int[] matrix = poseMatrices[poseIndex] = new int[15];
                                                    matrixSetup: {
                                                        // ~a != -1 means a != 0: the rotation terms are
                                                        // computed only when some angle is non-zero.
                                                        if (~angle0 != -1 || ~angle1 != -1 || angle2 != 0) {
                                                            int sin0 = MapDecoder.sinTable[angle0];
                                                            int cos0 = MapDecoder.cosTable[angle0];
                                                            int sin1 = MapDecoder.sinTable[angle1];
                                                            int cos1 = MapDecoder.cosTable[angle1];
                                                            int sin2 = MapDecoder.sinTable[angle2];
                                                            int cos2 = MapDecoder.cosTable[angle2];
                                                            // Each product gets 16384 added before a right shift
                                                            // by 15 (these shift counts all reduce to 15), which
                                                            // rounds the fixed-point result instead of
                                                            // truncating it.
                                                            int mixA = 16384 + cos0 * sin2 >> -931259473;
                                                            int mixB = 16384 + cos2 * cos0 >> 1151895471;
                                                            matrix[0] = mixB * cos1 + sin1 * sin2 + 16384 >> 325514831;
                                                            matrix[8] = 16384 + sin1 * sin0 >> 1676973871;
                                                            matrix[4] = 16384 + sin0 * sin2 >> 1413866319;
                                                            matrix[6] = 16384 + (-cos1 * sin2 - -(sin1 * mixB)) >> 1113456559;
                                                            matrix[7] = -cos2 * -cos1 + (mixA * sin1 + 16384) >> -1539705041;
                                                            matrix[1] = sin1 * -cos2 - (-(mixA * cos1) - 16384) >> -809228817;
                                                            matrix[5] = -cos0;
                                                            matrix[3] = sin0 * cos2 + 16384 >> 519265711;
                                                            matrix[2] = sin0 * cos1 - -16384 >> -287377841;
                                                            // Entries 12 to 14 hold the negated offsets passed
                                                            // through the rotation terms, rounded the same way.
                                                            matrix[14] = 16384 + matrix[2] * -offset0 + matrix[5] * -offset1 + matrix[8] * -offset2
                                                                    >> 648202799;
                                                            matrix[13] = 16384
                                                                    + (matrix[4] * -offset1 + (matrix[1] * -offset0 + matrix[7] * -offset2))
                                                                    >> -1916019409;
                                                            matrix[12] = 16384 + matrix[3] * -offset1
                                                                    + (-offset0 * matrix[0] - -(-offset2 * matrix[6])) >> 1480117775;
                                                            if (detailLevel == 0) {
                                                                break matrixSetup;
                                                            }
                                                        }
                                                        // With no rotation the matrix has 32768 on entries
                                                        // 0, 4 and 8 and the negated offsets in 12 to 14;
                                                        // the remaining rotation entries stay 0 from
                                                        // allocation.
                                                        matrix[14] = -offset2;
                                                        matrix[13] = -offset1;
                                                        matrix[12] = -offset0;
                                                        matrix[8] = 32768;
                                                        matrix[4] = 32768;
                                                        matrix[0] = 32768;
                                                    }
                                                    // Entries 9 to 11 hold the plain offsets on either
                                                    // branch.
                                                    matrix[11] = offset2;
                                                    matrix[10] = offset1;
                                                    matrix[9] = offset0;
                                                }
                                                // The parts themselves are rotated on each rebuild,
                                                // with the angles passed in the order angle1,
                                                // angle2, angle0, and then translated by the
                                                // offsets.
                                                if (~angle0 != -1 || angle1 != 0 || angle2 != 0) {
                                                    parts[poseIndex].rotate(angle1, angle2, angle0, -99);
                                                }
                                                if (~offset0 != -1 || ~offset1 != -1 || offset2 != 0) {
                                                    parts[poseIndex].translate((byte) 101, offset0, offset1, offset2);
                                                }
                                            }
                                            poseIndex++;
                                            poseRun = 0;
                                            continue;
                                        }
                                        if (~pose.transforms.length >= ~poseIndex) {
                                            break;
                                        }
                                        poseRun = 1;
                                    }
                                }
                                RawModel merged;
                                // ~length != -2 means length != 1; a single part is used without
                                // merging.
                                if (~parts.length != -2) {
                                    merged = new RawModel(parts, parts.length);
                                } else {
                                    merged = parts[0];
                                }
                                if (recolorFrom != null) {
                                    modelFlags |= 0x2000;
                                }
                                if (retextureFrom != null) {
                                    modelFlags |= 0x4000;
                                }
                                // Lighting is 64 + lightAmbient and 850 + lightContrast, so a
                                // contrast byte of 10 gives 900.
                                model = ctx.createRenderer(merged, modelFlags, NpcDefinitions.modelLevel, lightAmbient + 64, lightContrast + 850);
                                if (recolorFrom != null) {
                                    int colorIndex = 0;
                                    int colorRun;
                                    if (detailLevel != 0) {
                                        colorRun = 1;
                                    } else {
                                        colorRun = 0;
                                    }
                                    while (true) {
                                        if (colorRun != 0) {
                                            if (recolorPaletteIndices != null && recolorPaletteIndices.length > colorIndex) {
                                                model.recolor(recolorFrom[colorIndex], LocalizedText.colours[recolorPaletteIndices[colorIndex] & 0xff]);
                                                if (detailLevel != 0) {
                                                    model.recolor(recolorFrom[colorIndex], recolorTo[colorIndex]);
                                                }
                                            } else {
                                                model.recolor(recolorFrom[colorIndex], recolorTo[colorIndex]);
                                            }
                                            colorIndex++;
                                            colorRun = 0;
                                            continue;
                                        }
                                        if (colorIndex >= recolorFrom.length) {
                                            break;
                                        }
                                        colorRun = 1;
                                    }
                                }
                                if (retextureFrom != null) {
                                    int textureIndex = 0;
                                    int textureRun;
                                    if (detailLevel != 0) {
                                        textureRun = 1;
                                    } else {
                                        textureRun = 0;
                                    }
                                    while (true) {
                                        if (textureRun != 0) {
                                            model.retexture(retextureFrom[textureIndex], retextureTo[textureIndex]);
                                            textureIndex++;
                                            textureRun = 0;
                                            continue;
                                        }
                                        if (textureIndex >= retextureFrom.length) {
                                            break;
                                        }
                                        textureRun = 1;
                                    }
                                }
                                // The cached model stores the full flags, its earlier bits
                                // included.
                                model.setFlags(flags);
                                synchronized (WidgetLayer.cache) {
                                    WidgetLayer.cache.insertAt(128, id | ctx.id << -367468272, model);
                                    // This break leaves the part loop. The lock on
                                    // WidgetLayer.cache is released on the way out of the
                                    // synchronized block.
                                    break;
                                }
                            }
                            partRun = 1;
                        }
                    }
                    // Animation and scaling below act on the child that createChild returns, not
                    // directly on the cached model.
                    ToolkitModel result = model.createChild((byte) 4, flags, true);
                    // With no animation or overlay frames at all, the child is returned here.
                    if (animated == 0) {
                        return result;
                    }
                    int applySlot = 0;
                    // mask gives each overlay slot its own bit: 1 for slot 0, 2 for slot 1, 4 for
                    // slot 2.
                    int mask = 1;
                    int applyRun;
                    if (detailLevel != 0) {
                        applyRun = 1;
                    } else {
                        applyRun = 0;
                    }
                    while (true) {
                        if (applyRun != 0) {
                            if (PlayerAppearance.overlayFrames[applySlot] != null) {
                                // The pose matrix at the same index is passed along with the
                                // slot's frames, frame ids, delay, blend flag and cycle minus one.
                                result.renderTile(PlayerAppearance.overlayDelays[applySlot], PlayerAppearance.overlayNextFrames[applySlot], PlayerAppearance.overlayFrames[applySlot], poseMatrices[applySlot], PlayerAppearance.overlayFrameIds[applySlot], PlayerAppearance.overlayNextFrameIds[applySlot], 0, mask, 0,
                                        PlayerAppearance.overlayAnimations[applySlot].blend, -1 + PlayerAppearance.overlayCycles[applySlot]);
                            }
                            mask <<= 1;
                            applySlot++;
                            applyRun = 0;
                            continue;
                        }
                        if (~overlayCount >= ~applySlot) {
                            // With both frame sets loaded, drawModel applies them together using
                            // anim.mask; with one, drawItem applies only that one; with neither,
                            // nothing is drawn. The tests are on loaded sets, so an animation
                            // whose set failed to load counts as absent.
                            applyAnims: {
                                if (primaryFrames == null || secondaryFrames == null) {
                                    if (primaryFrames != null) {
                                        result.drawItem(primaryDelay, primaryNextId, 0, (byte) 85, primaryNextFrames, -1 + primaryCycle, primaryFrames, anim.blend, primaryFrameId);
                                        if (detailLevel == 0) {
                                            break applyAnims;
                                        }
                                    }
                                    if (secondaryFrames == null) {
                                        break applyAnims;
                                    }
                                    result.drawItem(secondaryDelay, secondaryNextId, 0, (byte) 107, secondaryNextFrames, -1 + secondaryCycle, secondaryFrames, anim2.blend, secondaryFrameId);
                                    if (detailLevel == 0) {
                                        break applyAnims;
                                    }
                                }
                                result.drawModel(secondaryNextId, secondaryFrames, anim.blend | anim2.blend, secondaryFrameId, secondaryDelay, secondaryNextFrames, primaryFrameId, 0, primaryFrames, primaryNextId, primaryDelay, secondaryCycle - 1, anim.mask,
                                        primaryNextFrames, primaryCycle - 1);
                            }
                            // Clearing frames, next frames and animations for each overlay slot
                            // drops the references stored above before returning.
                            int clearIndex = 0;
                            int clearRun;
                            if (detailLevel != 0) {
                                clearRun = 1;
                            } else {
                                clearRun = 0;
                            }
                            while (true) {
                                if (clearRun != 0) {
                                    PlayerAppearance.overlayFrames[clearIndex] = null;
                                    PlayerAppearance.overlayNextFrames[clearIndex] = null;
                                    PlayerAppearance.overlayAnimations[clearIndex] = null;
                                    clearIndex++;
                                    clearRun = 0;
                                    continue;
                                }
                                if (overlayCount <= clearIndex) {
                                    // ~scaleY != -129 is scaleY != 128; the x and z axes both use
                                    // scaleXZ.
                                    if (scaleXZ != 128 || ~scaleY != -129) {
                                        result.scale(scaleXZ, scaleY, scaleXZ);
                                    }
                                    // As in buildModel, the returned model ends with the caller's
                                    // baseFlags.
                                    result.setFlags(baseFlags);
                                    return result;
                                }
                                clearRun = 1;
                            }
                        }
                        applyRun = 1;
                    }
                }
                slotRun = 1;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.C(" + secondaryCycle + ',' + secondaryNextFrame + ',' + guard + ',' + (anim != null ? "{...}" : "null") + ',' + primaryCycle + ',' + (ctx != null ? "{...}" : "null") + ',' + secondaryFrame + ',' + baseFlags + ',' + (anim2 != null ? "{...}" : "null") + ',' + (overlay != null ? "{...}" : "null") + ',' + primaryNextFrame + ',' + primaryFrame + ')');
        }
    }

    /**
     * Returns the integer stored under key by opcode 249, or fallback when the table or the key is
     * absent. Any guard other than 21168 returns 40 without a lookup.
     */
    final int getIntParam(int guard, int fallback, int key) {
        try {
            getIntParamCalls++;
            if (guard != 21168) {
                return 40;
            }
            if (cache == null) {
                return fallback;
            }
            ModelDef model = (ModelDef) cache.get((long) key, 23576);
            if (model == null) {
                return fallback;
            }
            return model.value;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.A(" + guard + ',' + fallback + ',' + key + ')');
        }
    }

    /**
     * Runs after decode: it gives modelIds an empty array when opcode 1 never appeared, as
     * getModel needs. A guard below 116 also drops the parameter table, after which getIntParam
     * and getStringParam return their fallbacks.
     */
    final void postDecode(byte guard) {
        try {
            postDecodeCalls++;
            if (modelIds == null) {
                modelIds = new int[0];
            }
            if (guard >= 116) {
                return;
            }
            cache = null;
            return;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.E(" + guard + ')');
        }
    }

    /**
     * True when effectId1, effectId3 or effectId4 is set, or, with transforms, when any listed
     * alternate has one of them set; effectId2 is not consulted.
     */
    final boolean hasEffects(int guard) {
        int detailLevel = client.unusedFlag;
        try {
            hasEffectsCalls++;
            if (transformIds == null) {
                if (effectId1 == -1 && ~effectId3 == 0 && effectId4 == -1) {
                    return false;
                }
                return true;
            }
            int index = 0;
            // (guard - 8) / 32 truncates to 0 for any guard from -23 to 39, so the remainder then
            // throws ArithmeticException, which the catch wraps; a guard of 72 gives 1 % 2.
            int divisorCheck = 1 % ((guard - 8) / 32);
            int checkBound;
            if (detailLevel != 0) {
                checkBound = 0;
            } else {
                checkBound = 1;
            }
            while (true) {
                if (checkBound != 0) {
                    if (~transformIds.length >= ~index) {
                        return false;
                    }
                    checkBound = 0;
                    continue;
                }
                // Every entry other than -1 is checked, the fallback slot included, each loaded
                // through NpcDefinitions.get; the first alternate with an effect returns true, and
                // none returns false.
                if (transformIds[index] != -1) {
                    WidgetDefinition widget = NpcDefinitions.get(transformIds[index], (byte) 61);
                    if (~widget.effectId1 != 0 || ~widget.effectId3 != 0 || ~widget.effectId4 != 0) {
                        return true;
                    }
                }
                index++;
                checkBound = 1;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "nk.B(" + guard + ')');
        }
    }

    /**
     * resetStatics sets staticText, sharedLayout, sharedLayer and scrollText to null; sharedLayer
     * is also cleared by decode with a guard of 87 or less and by updateCoordinates with any guard
     * but 99.
     */
    static String staticText = "";
    int op103Value;
    private short[] retextureTo;
    static LayoutHelper sharedLayout = new LayoutHelper(55, 6);

    /**
     * Ids start at -1, meaning none, matching decode's mapping of 65535 to -1, and both scales
     * start at 128. Flags that no-payload opcodes clear (93, 107, 109, 111) start true, and those
     * they set (99, 141, 143) start false.
     */
    public WidgetDefinition() {
        lightContrast = 0;
        op136Type = -1;
        name = "null";
        op109Flag = true;
        op142Value = -1;
        effectId4 = -1;
        op135Type = -1;
        op137Value = -1;
        op12Value = 1;
        op139Value = -1;
        effectId3 = -1;
        op113Second = 0;
        op138Value = -1;
        lightAmbient = 0;
        op143Flag = false;
        scaleXZ = 128;
        op107Flag = true;
        varpId = -1;
        op113First = 0;
        op93Flag = true;
        op140Value = 255;
        effectId2 = -1;
        op141Flag = false;
        mode = 0;
        op111Flag = true;
        op99Flag = false;
        actions = new String[5];
        varbitId = -1;
        op114First = -96;
        scaleY = 128;
        effectSetting = 0;
        op125Value = 4;
        op103Value = 32;
        op136Id = -1;
        op114Second = -16;
        op122Value = -1;
        op135Id = -1;
        poseId = -1;
        op102Value = -1;
        op123Value = -1;
    }

    static LayoutHelper sharedLayer = new LayoutHelper(64, 2);
    int op102Value;
    static int getIntParamCalls;
    /**
     * Holds four localized texts, one per language, all ending in a colon.
     */
    static LocalizedText scrollText = new LocalizedText("scroll:", "scrollen:", "d\u00e9roulement:", "rolagem:");
}
