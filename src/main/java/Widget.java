/**
 * Keeps a flags bit field read by four testers, each reporting whether bit 1, 2, 4 or 8 is set,
 * plus two static helpers: clearEntries releases a PendingValue and returns it to a pool keyed by
 * entry count, and searchNames finds definitions whose description contains a query and publishes
 * them to ResultListing. Every method counts its calls in a static counter and rethrows any
 * RuntimeException through PacketBuffer.wrapError, tagged with its arguments.
 */
abstract class Widget {

    // call counters
    static int searchCalls;
    static int flag8Calls;
    static int spareCounter;
    // game ticks run in state 30 (GameTick.updateGameTick)
    static int tickCount;
    static int flag2Calls;
    int flags;
    static int guardValue = 0;
    int spareValue;
    int reserveValue;
    static int flag4Calls;
    static int releaseCalls;
    static int flag1Calls;

    final boolean testFlag1(int flag) {
        try {
            flag1Calls++;
            if (flag != 32768) {
                this.testFlag1(37);
            }

            return (1 & this.flags) != 0;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "kl.K(" + flag + ')');
        }
    }

    final boolean testFlag2(byte check) {
        try {
            flag2Calls++;
            // fails with an ArithmeticException for some argument values
            int guard = -34 % ((-11 - check) / 45);
            // Reached only for check -56 or below or 34 or above; from -55 to 33 the divisor above
            // is 0.
            return (2 & this.flags) != 0;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "kl.J(" + check + ')');
        }
    }

    final boolean testFlag4(int check) {
        try {
            if (check > -92) {
                guardValue = -16;
            }

            ++flag4Calls;
            return (4 & this.flags) != 0;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "kl.H(" + check + ')');
        }
    }

    public Widget() {
    }

    final boolean testFlag8(byte check) {
        try {
            flag8Calls++;
            // fails with an ArithmeticException for some argument values
            int guard = -79 / ((check - -60) / 55);
            // Reached only for check -115 or below or -5 or above; from -114 to -6 the divisor
            // above is 0.
            return (8 & this.flags) != 0;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "kl.L(" + check + ')');
        }
    }

    static final void clearEntries(PendingValue value, byte check) {
        int unusedFlag = client.unusedFlag;
        try {
            releaseCalls++;
            // The entity is dropped and the entries freed before the guard below, so they stay
            // released even when it throws.
            value.entity = null;
            int length = value.values.length;
            int index = 0;
            // the condition is tested before the first pass only while client.unusedFlag is 0
            boolean testFirst = unusedFlag == 0;
            while (!testFirst || index < length) {
                testFirst = true;
                value.values[index].inUse = false;
                index++;
            }

            // fails with an ArithmeticException for some argument values
            int guard = -58 / ((-55 - check) / 41);
            // The value joins the pool for its length only if that pool exists and holds fewer
            // than 200; otherwise it is just not pooled.
            synchronized (ToolkitModel.tileArray) {
                if (length < ToolkitModel.tileArray.length && ToolkitModel.tileCounts[length] < 200) {
                    ToolkitModel.tileArray[length].add(value, -29983);
                    ToolkitModel.tileCounts[length]++;
                }
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "kl.I(" + (value != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    static final void searchNames(boolean alternate, String query, int check) {
        int unusedFlag = client.unusedFlag;
        try {
            ++searchCalls;
            // Case-insensitive substring match over active definitions only.
            query = query.toLowerCase();
            short[] matches = new short[16];
            int matchCount = 0;
            // Alternate ids start at 32768 and span BaseScene.alternateCount; the others start at
            // 0 and span TypeCounts.primaryCount.
            int firstId = alternate ? 32768 : 0;
            if (check != -1) {
                searchNames(true, null, 96);
            }

            int endId = firstId + (alternate ? BaseScene.alternateCount : TypeCounts.primaryCount);
            int id = firstId;
            // the conditions are tested before the first pass only while client.unusedFlag is 0
            boolean testFirst = unusedFlag == 0;
            while (!testFirst || id < endId) {
                testFirst = true;
                FormattedText definition = DefinitionLoader.lookup((byte) -10, id);
                if (definition.active && definition.describe(80).toLowerCase().indexOf(query) != -1) {
                    // Up to 50 matches are kept; a 51st clears the published buffer, sets
                    // resultCount to -1 and returns.
                    if (matchCount >= 50) {
                        ModelCache2.shortBuffer = null;
                        ResultListing.resultCount = -1;
                        return;
                    }

                    // Starts at 16 and doubles when full, so 64 covers the 50 limit.
                    if (matchCount >= matches.length) {
                        short[] grown = new short[matches.length * 2];
                        int copied = 0;
                        boolean copyTestFirst = unusedFlag == 0;
                        while (!copyTestFirst || copied < matchCount) {
                            copyTestFirst = true;
                            grown[copied] = matches[copied];
                            copied++;
                        }

                        matches = grown;
                    }

                    matches[matchCount++] = (short) id;
                }

                ++id;
            }

            ResultListing.resultCount = matchCount;
            ModelCache2.shortBuffer = matches;
            ResultListing.resultOffset = 0;
            // Names are looked up again and described with the same 80 used in matching, then
            // passed with the ids to ResultListing.update.
            String[] names = new String[ResultListing.resultCount];
            int index = 0;
            boolean nameTestFirst = unusedFlag == 0;
            while (!nameTestFirst || index < ResultListing.resultCount) {
                nameTestFirst = true;
                names[index] = DefinitionLoader.lookup((byte) -10, matches[index]).describe(80);
                index++;
            }

            ResultListing.update((byte) 53, ModelCache2.shortBuffer, names);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "kl.G(" + alternate + ',' + (query != null ? "{...}" : "null") + ',' + check + ')');
        }
    }
}
