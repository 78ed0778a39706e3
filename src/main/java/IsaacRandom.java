/**
 * Generates a stream of 32-bit words from an int seed in the way of the ISAAC generator. The
 * constructor copies the seed into state. shuffle then folds it into the 256-word results memory
 * through eight scrambled mix variables, and a first mix fills state with fresh output. nextWord
 * consumes outputs from state[255] down to state[0], and nextIndex peeks at the next one without
 * consuming it; both call mix again when cursor reaches zero. counter, accumulator and sum carry
 * over between mix calls, so each refill depends on all earlier ones.
 */
final class IsaacRandom {

    final int nextWord(byte b) {
        try {
            // Only b equal to -39 reads the stream; any other value returns 100 without touching
            // cursor or byteCalls.
            if (b != -39) {
                return 100;
            }
            byteCalls++;
            // cursor counts the outputs still unread; at zero all 256 have been used, so mix
            // refills state and cursor restarts at 256.
            if (cursor == 0) {
                mix((byte) 27);
                cursor = 256;
            }
            // Pre-decrement reads from the top down: right after a refill the first call returns
            // state[255], and the 256th returns state[0] and leaves cursor at zero for the next
            // refill.
            return state[--cursor];
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("ao.A(").append(b).append(')').toString());
        }
    }

    final int nextIndex(byte b) {
        try {
            generateCalls++;
            if (cursor == 0) {
                mix((byte) 27);
                cursor = 256;
            }
            // Java int division truncates toward zero, so for any b from -36 to 68 the divisor (b
            // - 16) / 53 is zero and the modulo throws ArithmeticException, which the catch wraps;
            // b = 50 gives 34 / 53 = 0. The counter and any refill above have already happened by
            // then.
            int i = 40 % ((b - 16) / 53);
            // Reads state[cursor - 1] without decrementing, so it returns the same word the next
            // nextWord(-39) will return and consumes nothing.
            return state[-1 + cursor];
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("ao.C(").append(b).append(')').toString());
        }
    }

    public static void reset(int i) {
        try {
            // Any i of 63 or less first recurses once with 122, which passes this test, so the
            // recursion stops after one level and both fields are nulled twice.
            if (i <= 63) {
                reset(122);
            }
            clientActions = null;
            seedTable = null;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("ao.B(").append(i).append(')').toString());
        }
    }

    private IsaacRandom() {
    }

    IsaacRandom(int[] is) {
        int unusedFlag = client.unusedFlag;
        try {
            // Both arrays start zeroed, so a seed shorter than 256 words leaves the rest of state
            // at zero; a longer seed throws ArrayIndexOutOfBoundsException and a null seed throws
            // NullPointerException, each wrapped by the catch.
            state = new int[256];
            results = new int[256];
            int i = 0;
            int checkIndex;
            // When client.unusedFlag is zero the loop tests the bound before each copy, like a
            // plain for loop; a nonzero flag lets the first copy run before any test.
            if (unusedFlag != 0) {
                checkIndex = 0;
            } else {
                checkIndex = 1;
            }
            while (true) {
                if (checkIndex != 0) {
                    if (i >= is.length) {
                        // Its argument 57 is not below 23, so shuffle skips its nextIndex peek,
                        // and it returns with state full of fresh output and cursor at 256.
                        shuffle(57);
                        return;
                    }
                    checkIndex = 0;
                } else {
                    state[i] = is[i];
                    i++;
                    checkIndex = 1;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("ao.<init>(").append(is != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Produces 256 new output words into state, in index order, while rewriting the results
     * memory. Each step reads the memory word at i, stirs accumulator, stores a new memory word
     * and emits one output, which also becomes sum for the next step.
     */
    private final void mix(byte b) {
        int unusedFlag = client.unusedFlag;
        try {
            mixStepCalls++;
            // Every call in this file passes 27, so this line runs only for other values.
            if (b != 27) {
                clientActions = null;
            }
            // counter is pre-incremented, so the first refill adds 1 to sum, the second 2, and so
            // on.
            sum += ++counter;
            int i = 0;
            int checkIndex;
            if (unusedFlag != 0) {
                checkIndex = 0;
            } else {
                checkIndex = 1;
            }
            while (true) {
                if (checkIndex != 0) {
                    if (i >= 256) {
                        return;
                    }
                    checkIndex = 0;
                } else {
                    int previous = results[i];
                    // the shift applied to the accumulator depends on the low two bits of the index
                    shift: {
                        // With unusedFlag zero the low two bits pick one shift: 0 gives
                        // accumulator << 13, 1 gives >>> 6, 2 gives << 2 and 3 gives >>> 16. Java
                        // keeps only the low five bits of an int shift count, so 1437778733 shifts
                        // by 13 and 434021414 by 6.
                        if ((2 & i) == 0) {
                            if ((1 & i) == 0) {
                                accumulator ^= accumulator << 1437778733;
                                if (unusedFlag == 0) {
                                    break shift;
                                }
                            }
                            accumulator ^= accumulator >>> 434021414;
                            if (unusedFlag == 0) {
                                break shift;
                            }
                        }
                        if ((i & 1) != 0) {
                            accumulator ^= accumulator >>> 716957360;
                            if (unusedFlag != 0) {
                                accumulator ^= accumulator << 1553720706;
                            }
                        } else {
                            accumulator ^= accumulator << 1553720706;
                        }
                    }
                    // Because + binds before &, the index wraps into the opposite half of the
                    // memory: i = 200 reads results[(128 + 200) & 255] = results[72].
                    accumulator += results[0xff & 128 + i];
                    int next;
                    // Subtracting -accumulator adds it, so the new memory word is a looked-up word
                    // plus accumulator plus sum; the shift count 1836058626 keeps only its low
                    // five bits, 2.
                    results[i] = next = results[BitUtils.and(previous >> 1836058626, 255)] - -accumulator + sum;
                    // The output word doubles as the next sum; the shift counts -1099935128 and
                    // 1005317858 reduce to 8 and 2.
                    state[i] = sum = results[BitUtils.and(next >> -1099935128, 1020) >> 1005317858] + previous;
                    i++;
                    checkIndex = 1;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("ao.D(").append(b).append(')').toString());
        }
    }

    /**
     * Builds the results memory from the seed in state. Four scramble rounds first spread the
     * start values; then two passes over 32 groups of eight words each add the words into the
     * eight mix variables, scramble them and store them into results, with the variables carrying
     * over from group to group.
     */
    private final void shuffle(int i) {
        int unusedFlag = client.unusedFlag;
        try {
            resetCount++;
            int mixA = -1640531527;
            int mixB = -1640531527;
            int mixC = -1640531527;
            int mixD = -1640531527;
            int mixE = -1640531527;
            int mixF = -1640531527;
            int mixG = -1640531527;
            int mixH = -1640531527;
            int round = 0;
            int checkRound;
            if (unusedFlag != 0) {
                checkRound = 0;
            } else {
                checkRound = 1;
            }
            while (true) {
                if (checkRound != 0) {
                    // Four rounds, 0 to 3, run before any seed word is read.
                    if (round >= 4) {
                        // shuffle is private and only called from the constructor with 57, which
                        // is not below 23, so this peek is skipped.
                        if (i < 23) {
                            nextIndex((byte) 50);
                        }
                        // fold the seed into the memory
                        int offset = 0;
                        int checkOffset;
                        if (unusedFlag != 0) {
                            checkOffset = 0;
                        } else {
                            checkOffset = 1;
                        }
                        while (true) {
                            if (checkOffset != 0) {
                                if (offset >= 256) {
                                    // second pass over the memory itself
                                    int pos = 0;
                                    int checkPos;
                                    if (unusedFlag != 0) {
                                        checkPos = 0;
                                    } else {
                                        checkPos = 1;
                                    }
                                    while (true) {
                                        if (checkPos != 0) {
                                            if (pos >= 256) {
                                                // The closing refill overwrites state, seed
                                                // included, with the first 256 outputs, and cursor =
                                                // 256 marks them all unread.
                                                mix((byte) 27);
                                                cursor = 256;
                                                return;
                                            }
                                            checkPos = 0;
                                        } else {
                                            // Reads results as the first pass left them; the mix
                                            // variables enter this pass already carrying all 256
                                            // seed words, so every word written here depends on
                                            // the whole seed.
                                            mixA += results[pos];
                                            mixB += results[pos + 1];
                                            mixC += results[pos + 2];
                                            mixD += results[pos + 3];
                                            mixE += results[pos + 4];
                                            mixF += results[pos + 5];
                                            mixG += results[pos + 6];
                                            mixH += results[pos + 7];
                                            mixA ^= mixB << -1211324117;
                                            mixD += mixA;
                                            mixB += mixC;
                                            mixB ^= mixC >>> -1146427006;
                                            mixE += mixB;
                                            mixC += mixD;
                                            mixC ^= mixD << 1675169384;
                                            mixF += mixC;
                                            mixD += mixE;
                                            mixD ^= mixE >>> 1519581168;
                                            mixG += mixD;
                                            mixE += mixF;
                                            mixE ^= mixF << -1954862454;
                                            mixH += mixE;
                                            mixF += mixG;
                                            mixF ^= mixG >>> 928366052;
                                            mixA += mixF;
                                            mixG += mixH;
                                            mixG ^= mixH << 200658760;
                                            mixB += mixG;
                                            mixH += mixA;
                                            mixH ^= mixA >>> 743320041;
                                            mixC += mixH;
                                            mixA += mixB;
                                            results[pos] = mixA;
                                            results[pos + 1] = mixB;
                                            results[pos + 2] = mixC;
                                            results[pos + 3] = mixD;
                                            results[pos + 4] = mixE;
                                            results[pos + 5] = mixF;
                                            results[pos + 6] = mixG;
                                            results[pos + 7] = mixH;
                                            pos += 8;
                                            checkPos = 1;
                                        }
                                    }
                                }
                                checkOffset = 0;
                            } else {
                                // Adds the seed the constructor copied into state; offset steps by
                                // 8, so the last group reads state[248..255] and never runs past
                                // the end.
                                mixA += state[offset];
                                mixB += state[offset + 1];
                                mixC += state[offset + 2];
                                mixD += state[offset + 3];
                                mixE += state[offset + 4];
                                mixF += state[offset + 5];
                                mixG += state[offset + 6];
                                mixH += state[offset + 7];
                                mixA ^= mixB << 70592203;
                                mixD += mixA;
                                mixB += mixC;
                                mixB ^= mixC >>> -1987464734;
                                mixE += mixB;
                                mixC += mixD;
                                mixC ^= mixD << 1347105992;
                                mixF += mixC;
                                mixD += mixE;
                                mixD ^= mixE >>> 1163289456;
                                mixG += mixD;
                                mixE += mixF;
                                mixE ^= mixF << -834064022;
                                mixH += mixE;
                                mixF += mixG;
                                mixF ^= mixG >>> -1344921500;
                                mixA += mixF;
                                mixG += mixH;
                                mixG ^= mixH << 1144977320;
                                mixB += mixG;
                                mixH += mixA;
                                mixH ^= mixA >>> 124728393;
                                mixC += mixH;
                                mixA += mixB;
                                results[offset] = mixA;
                                results[offset + 1] = mixB;
                                results[offset + 2] = mixC;
                                results[offset + 3] = mixD;
                                results[offset + 4] = mixE;
                                results[offset + 5] = mixF;
                                results[offset + 6] = mixG;
                                results[offset + 7] = mixH;
                                offset += 8;
                                checkOffset = 1;
                            }
                        }
                    }
                    checkRound = 0;
                } else {
                    // scramble the golden ratio start values
                    mixA ^= mixB << 1256362923;
                    mixD += mixA;
                    mixB += mixC;
                    mixB ^= mixC >>> -84168030;
                    mixE += mixB;
                    mixC += mixD;
                    mixC ^= mixD << 208072200;
                    mixF += mixC;
                    mixD += mixE;
                    mixD ^= mixE >>> -1226070160;
                    mixG += mixD;
                    mixE += mixF;
                    mixE ^= mixF << 317750762;
                    mixH += mixE;
                    mixF += mixG;
                    mixF ^= mixG >>> 496793284;
                    mixA += mixF;
                    mixG += mixH;
                    mixG ^= mixH << 1979295368;
                    mixB += mixG;
                    mixH += mixA;
                    mixH ^= mixA >>> -1225177143;
                    mixC += mixH;
                    mixA += mixB;
                    round++;
                    checkRound = 1;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("ao.E(").append(i).append(')').toString());
        }
    }

    /**
     * Incremented at the start of every mix and added into sum.
     */
    private int counter;
    /**
     * Stirred by the index-dependent shift and added into each new memory word; kept across
     * refills.
     */
    private int accumulator;
    /**
     * Last output word, added into the next memory word; mix also adds counter to it first.
     */
    private int sum;
    /**
     * Number of unread words in state, from 256 down to 0; zero makes the next read refill.
     */
    private int cursor;
    /**
     * Output buffer read from the top by nextWord; holds the seed until shuffle ends.
     */
    private int[] state;
    /**
     * Internal memory of 256 words, only read back through mix.
     */
    private int[] results;
    /**
     * Counts mix calls.
     */
    static int mixStepCalls = 0;
    /**
     * Counts nextWord calls that pass the -39 check.
     */
    static int byteCalls = 0;
    static int reseedCalls = 0;
    /**
     * Nulled, together with clientActions, by reset.
     */
    static LocalizedText seedTable = new LocalizedText("white:", "weiss:", "blanc:", "branco:");
    /**
     * Also nulled by mix when its argument is not 27.
     */
    static ClientActions clientActions = new ClientActions(42, 10);
    static int mixCalls = 0;
    /**
     * Counts nextIndex calls.
     */
    static int generateCalls = 0;
    /**
     * Counts shuffle calls, one per construction.
     */
    static int resetCount = 0;

    // call counters, zeroed by ParamTable.resetState
    static int initCounter;
}
