/**
 * Decodes an emitter from a ByteStream: flag bits, position, radius, a clamped sequence of packed
 * pairs, a colour and a waveform byte. applyWaveform turns the waveform number into an envelope of
 * shape, scale, amplitude and offset. computeOutput then maps a time to a phase in 0..2047,
 * applies the wave chosen by shape and stores ((amplitude * value >> 11) + offset) / 2048 in
 * intensity. Both constructors call ScriptBuffer.setDefaults when GameData.noise is null; the
 * noise shape indexes that table. Static helpers around it set up the text line table, classify a
 * kind, send a per-player action packet, ask the browser page to refresh, set scene lighting and
 * drop the cache.
 */
final class ToneOscillator extends Emitter {

    /**
     * After the stream constructor this holds only the low three bits of the first byte; bits 0x10
     * and 0x8 go to enabled and reversed.
     */
    int type;
    boolean enabled;
    boolean reversed;
    /**
     * Envelope written by applyWaveform or setEnvelope and read by computeOutput: shape picks the
     * wave, angle is added to the phase, scale sets the phase rate, amplitude scales the wave
     * value and offset is added after.
     */
    private int shape;
    private int angle;
    private int amplitude;
    private int offset;
    private int scale;
    /**
     * One entry per slot, 2 * raw radius + 1 of them, each built from a clamped packed pair.
     */
    short[] sequence;
    /**
     * Built with 64; clearCache sets it to null.
     */
    static Cache cache = new Cache(64);
    /**
     * The low five bits of the flags byte. A value of 31 skips applyWaveform, which leaves the
     * envelope at zero and intensity at 0.
     */
    int waveform;
    /**
     * Set to -61 by initStringTable and to -115 by renderHud when their checks fail.
     */
    static int stateCode;
    /**
     * Call counters, one per routine: initStringTable, refreshTabs, classify, setEnvelope,
     * renderHud, computeOutput, applyWaveform and broadcastToNamed.
     */
    static int initCount;
    static int syncCount;
    static int checkCount;
    static int setCount;
    static int refreshCount;
    static int updateCount;
    static int setupCount;
    static int broadcastCount;

    /**
     * Replaces TextInputHandler.lines with 500 empty strings, so afterwards no slot is null, then
     * derives the two heights.
     */
    static final void initStringTable(byte check) {
        try {
            TextInputHandler.lines = new String[500];
            initCount++;
            // This is ascent + descent + 2; with ascent 10 and descent 3 it gives 15.
            TextInputHandler.lineHeight = Mixer.font.ascent + Mixer.font.descent - -2;
            // Uses the same ascent + descent + 2 rule as lineHeight, but with GameThread.loader's
            // metrics.
            TextInputHandler.inputHeight = 2
                    + (GameThread.loader.descent - -GameThread.loader.ascent);
            for (int i = 0; ~i > ~TextInputHandler.lines.length; i++)
                TextInputHandler.lines[i] = "";
            // Only a check below 104 writes stateCode; the table and both heights are set either
            // way.
            if (check < 104)
                stateCode = -61;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "lg.D(" + check
                    + ')');
        }
    }

    protected ToneOscillator() {
        try {
            if (GameData.noise == null)
                ScriptBuffer.setDefaults(-125);
            // waveform is still 0 here, so applyWaveform takes its constant branch: amplitude
            // 2048, offset 0, scale 2048, shape 0. computeOutput then yields 1.0 at every time.
            applyWaveform(65535);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "lg.<init>(" + ')');
        }
    }

    /**
     * Overwrites all four envelope fields; note the parameter order is scale, offset, shape,
     * amplitude.
     */
    final void setEnvelope(int newScale, int newOffset, int newShape, int newAmplitude, int check) {
        try {
            shape = newShape;
            setCount++;
            amplitude = newAmplitude;
            offset = newOffset;
            // (19 - check) / 40 is zero for check from -20 to 58. The modulo then throws
            // ArithmeticException after shape, amplitude and offset are stored but before scale
            // is. computeOutput's -34 gives 53 / 40 = 1, so it passes.
            int guard = -26 % ((19 - check) / 40);
            scale = newScale;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "lg.L(" + newScale + ','
                    + newOffset + ',' + newShape + ',' + newAmplitude + ',' + check + ')');
        }
    }

    final void computeOutput(boolean override, boolean fixed, int time) {
        try {
            // Replaces the envelope with scale -71, offset 18, shape -55 and amplitude 26. Shape
            // -55 falls to the default value 2048, so intensity becomes (26 + 18) / 2048, about
            // 0.0215.
            if (override)
                setEnvelope(-71, 18, -55, 26, -34);
            updateCount++;
            int value;
            // Skips the phase and uses the full value 2048, so only amplitude and offset matter.
            if (fixed) {
                value = 2048;
            } else {
                // & binds last, so the whole sum is masked to 0..2047, negative sums included.
                // Example: scale 2048, time 100, angle 256 gives 4096 + 256 = 4352, masked to 256.
                // The phase wraps every 50 time units at scale 2048, every 25 at 4096 and every
                // 12.5 at 8192.
                int phase = scale * time / 50 + angle & 0x7ff;
                // the shape selects the wave function applied to the phase
                switch (shape) {
                    case 1:
                        // Java uses only the low five bits of a shift distance, so this reads
                        // sinTable at phase << 3 and shifts that entry right by 5 before adding
                        // 1024.
                        value = (MapDecoder.sinTable[phase << -480000477] >> 1325971333) + 1024;
                        break;
                    case 3:
                        // The shift distance is 1, so this is the noise entry at phase, halved.
                        value = GameData.noise[phase] >> -1833705023;
                        break;
                    case 4:
                        // Shifts right by 10, then left by 11: 0 for phase below 1024 and 2048
                        // from 1024 on.
                        value = phase >> -415426454 << 249128555;
                        break;
                    case 2:
                        value = phase;
                        break;
                    case 5:
                        // Shift distance 1 gives a triangle that rises to 2048 at phase 1024 and
                        // falls back, e.g. phase 512 and phase 1536 both give 1024. applyWaveform
                        // never sets shape 5, so only setEnvelope can select it.
                        value = (phase < 1024 ? phase : -phase + 2048) << -1273037087;
                        break;
                    default:
                        value = 2048;
                        break;
                }
            }
            // The shift is 11, so a value of 2048 adds the whole amplitude. For waveform 10
            // (amplitude 512, offset 1536), value 2048 gives 2048 / 2048 = 1.0 and value 0 gives
            // 0.75.
            intensity = ((amplitude * value >> 997029035) + offset) / 2048.0F;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    "lg.H(" + override + ',' + fixed + ',' + time + ')');
        }
    }

    /**
     * Returns -119 unless check is 16183. Otherwise kind 9 gives 1 when bit 0 of flags is clear
     * and 2 when it is set; any other kind gives 0.
     */
    static final byte classify(int kind, int check, int flags) {
        try {
            if (check != 16183)
                return (byte) -119;
            checkCount++;
            return (~kind == -10) ? ((flags & 0x1) == 0 ? (byte) 1
                    : (byte) 2) : (byte) 0;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "lg.E(" + kind + ','
                    + check + ',' + flags + ')');
        }
    }

    private final void applyWaveform(int check) {
        try {
            setupCount++;
            // Any check other than 65535 calls renderHud(18), which also sets stateCode to -115
            // because 18 is not -24766. Both constructors pass 65535.
            if (check != 65535)
                renderHud(18);
            // Each listed waveform pairs a shape with a scale of 2048, 4096 or 8192. In every
            // branch amplitude + offset is 2048, so a wave value of 2048 gives intensity 1.0.
            // Waveforms 6 to 11 use the noise shape with a raised offset; 14, 15 and 16 do the
            // same with shape 1.
            if (waveform == 2) {
                amplitude = 2048;
                offset = 0;
                scale = 2048;
                shape = 1;
            } else if (waveform == 3) {
                shape = 1;
                amplitude = 2048;
                offset = 0;
                scale = 4096;
            } else if (waveform == 4) {
                shape = 4;
                amplitude = 2048;
                offset = 0;
                scale = 2048;
            } else if (waveform == 5) {
                scale = 8192;
                shape = 4;
                offset = 0;
                amplitude = 2048;
            } else if (waveform == 12) {
                shape = 2;
                scale = 2048;
                amplitude = 2048;
                offset = 0;
            } else if (waveform == 13) {
                amplitude = 2048;
                scale = 8192;
                offset = 0;
                shape = 2;
            } else if (waveform == 10) {
                shape = 3;
                offset = 1536;
                scale = 2048;
                amplitude = 512;
            } else if (waveform == 11) {
                shape = 3;
                offset = 1536;
                amplitude = 512;
                scale = 4096;
            } else if (waveform == 6) {
                scale = 2048;
                shape = 3;
                amplitude = 768;
                offset = 1280;
            } else if (waveform == 7) {
                offset = 1280;
                amplitude = 768;
                scale = 4096;
                shape = 3;
            } else if (waveform == 8) {
                amplitude = 1024;
                shape = 3;
                offset = 1024;
                scale = 2048;
            } else if (waveform == 9) {
                scale = 4096;
                amplitude = 1024;
                shape = 3;
                offset = 1024;
            } else if (waveform == 14) {
                offset = 1280;
                shape = 1;
                amplitude = 768;
                scale = 2048;
            } else if (waveform == 15) {
                offset = 1536;
                scale = 4096;
                shape = 1;
                amplitude = 512;
            } else if (waveform != 16) {
                amplitude = 2048;
                offset = 0;
                scale = 2048;
                shape = 0;
            } else if (client.unusedFlag == 0) {
                amplitude = 256;
                scale = 8192;
                offset = 1792;
                shape = 1;
            } else {
                amplitude = 2048;
                offset = 0;
                scale = 2048;
                shape = 1;
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    "lg.F(" + check + ')');
        }
    }

    /**
     * Finds the first listed player, other than SceneHelper.activeScene, whose name equals name
     * ignoring case. It then writes the packet for action into ClientState.textBuffer with that
     * player's list index.
     */
    static final void broadcastToNamed(String name, int action, boolean flag) {
        try {
            broadcastCount++;
            int count = PlayerList.count;
            int[] indices = LoadingScreen.fillBuffer;
            boolean found = false;
            int index = 0;
            // index < count: walks the first PlayerList.count entries of LoadingScreen.fillBuffer,
            // each an index into PlayerList.players.
            while (~index > ~count) {
                Player entity = PlayerList.players[indices[index]];
                if (entity != null && SceneHelper.activeScene != entity
                        && entity.name != null
                        && entity.name.equalsIgnoreCase(name)) {
                    found = true;
                    // Actions 1, 4, 5, 6 and 7 each have their own packet and byte layout, and
                    // action 6 writes flag as its byte. A match with any other action still counts
                    // as found but sends nothing.
                    if (action == 1) {
                        Option57Stats.option57Count++;
                        LayerRenderer.submitTransform(Option57Packets.option57Packet, 0);
                        ClientState.textBuffer.writeByte(0, true);
                        ClientState.textBuffer.writeShortLittleAdd(indices[index], 1833667168);
                    } else if (~action == -5) {
                        Option5Stats.option5Count++;
                        LayerRenderer.submitTransform(Option5Packets.option5Packet, 0);
                        ClientState.textBuffer.writeByteNegated(128, 0);
                        ClientState.textBuffer.writeShort(indices[index], -102);
                    } else if (action == 5) {
                        SceneUtil.unusedCount++;
                        LayerRenderer.submitTransform(Option10Packets.option10Packet, 0);
                        ClientState.textBuffer.writeByte(0, true);
                        ClientState.textBuffer.writeShort(indices[index], -92);
                    } else if (action == 6) {
                        CameraPath.iValue++;
                        LayerRenderer.submitTransform(Option18Packets.option18Packet, 0);
                        ClientState.textBuffer.writeShort(indices[index], -6);
                        ClientState.textBuffer.writeByteSubtracted(flag, 0);
                    } else if (~action == -8) {
                        LandscapeCache.loadCalls++;
                        LayerRenderer.submitTransform(Option58Packets.option58Packet, 0);
                        ClientState.textBuffer.writeByteAdded(0, -128);
                        ClientState.textBuffer.writeShortLittleAdd(indices[index], 1833667168);
                    }
                    // only the first matching entity is handled
                    break;
                }
                index++;
            }
            // A false flag also calls renderHud(-2), which sets stateCode to -115.
            if (!flag)
                renderHud(-2);
            // With no match, prints the string TextTable.active returns for 105 and the current
            // language, followed by the name.
            if (!found)
                ChatLog.print((new StringBuffer(String.valueOf(TextTable.active
                        .get((byte) 105, LocalizedText.language)))
                        .append(name).toString()), 2688);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(
                    runtimeexception,
                    new StringBuffer().append("lg.K(")
                            .append(name != null ? "{...}" : "null").append(',')
                            .append(action).append(',').append(flag).append(')')
                            .toString());
        }
    }

    static final void refreshTabs(int expected) {
        try {
            syncCount++;
            // ~mode != expected means mode != -expected - 1. With expected -1, the call is skipped
            // only when mode is 0. client.java passes -3, so only modewhere 2 (the application
            // start, with no browser page around it) leaves the browser call out.
            if (~client.modeWhere != expected) {
                try {
                    BrowserBridge.call(TextInputHandler.gameClient, 105, "tbrefresh");
                } catch (Throwable throwable) {
                    // failures of the call are ignored
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    "lg.I(" + expected + ')');
        }
    }

    static final void renderHud(int check) {
        try {
            // Any check other than -24766 sets stateCode to -115; the scene model is updated
            // either way.
            if (check != -24766)
                stateCode = -115;
            refreshCount++;
            // Example: brightness 3 gives 0.1 * 3 + 0.7 = 1.0, so the model brightness becomes
            // 1.1523438.
            StateManager.cachedModel
                    .setBrightness(1.1523438F * (0.1F * SavedSettings.brightness + 0.7F));
            // The light, fill colour and skybox effect are applied after brightness, all to the
            // same StateManager.cachedModel using ObjectCache defaults.
            StateManager.cachedModel.setLight(ObjectCache.defaultSunColour, 0.69921875F, 1.2F, -50.0F, -60.0F,
                    -50.0F);
            StateManager.cachedModel.setFillColor(ObjectCache.defaultFogColour, -1);
            StateManager.cachedModel.attachEffect(ObjectCache.defaultSkybox);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    "lg.G(" + check + ')');
        }
    }

    public static void clearCache(byte check) {
        try {
            // A check above -73 first calls broadcastToNamed with a null name and action 28.
            // equalsIgnoreCase(null) is false, so no packet goes out and the not-found line is
            // printed before cache is dropped.
            if (check > -73)
                broadcastToNamed(null, 28, true);
            cache = null;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "lg.J(" + check + ')');
        }
    }

    ToneOscillator(ByteStream stream) {
        try {
            if (GameData.noise == null)
                ScriptBuffer.setDefaults(-126);
            // Reads must follow the stream layout: a type byte, x, y and z shorts, a radius byte,
            // 2 * radius + 1 shorts, a colour short, then the flags byte.
            type = stream.readUnsignedByte(255);
            enabled = (type & 0x10) != 0;
            reversed = ((type & 0x8) != 0) ? true : false;
            type &= 0x7;
            x = stream.readUnsignedShort(-30);
            y = stream.readUnsignedShort(-66);
            z = stream.readUnsignedShort(-123);
            radius = stream.readUnsignedByte(255);
            // Computed from the raw byte before the radius is rescaled below. Example: a raw
            // radius of 3 gives 7 entries.
            int length = radius * 2 + 1;
            sequence = new short[length];
            for (int i = 0; ~i > ~sequence.length; i++) {
                short packed = (short) stream.readUnsignedShort(-27);
                // The shift distance here is 8, using the low five bits of the constant.
                int high = packed >>> -406426968;
                int low = packed & 0xff;
                // both halves are clamped to the sequence length
                if (~high <= ~length)
                    high = -1 + length;
                if (length - high < low)
                    low = -high + length;
                sequence[i] = (short) TileUtil.combineFlags(
                        high << -1762580440, low);
            }
            // radius becomes NodeCache.lastCode plus the raw radius shifted left by
            // WorldScale.shift; sequence keeps its raw-based length.
            radius = NodeCache.lastCode + (radius << WorldScale.shift);
            // Exactly one colour short is read on either path. Without ShadeTable.colours it goes
            // through AnimatedWall.packKey, masked to 16 bits, into ColorTables.shiftTable.
            if (ShadeTable.colours == null)
                color = ColorTables.shiftTable[(AnimatedWall.packKey(
                        stream.readUnsignedShort(-112), (byte) 125) & 0xffff)];
            else
                color = (ShadeTable.colours[stream.readUnsignedShort(-112)]);
            int flags = stream.readUnsignedByte(255);
            waveform = flags & 0x1f;
            // The top three bits, shifted left by 3, give an angle of 0, 256 and so on up to 1792,
            // a start point within the 0..2047 phase.
            angle = (flags & 0xe0) << -1998097437;
            if (waveform != 31)
                applyWaveform(65535);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer()
                    .append("lg.<init>(").append(stream != null ? "{...}" : "null")
                    .append(')').toString());
        }
    }
}
