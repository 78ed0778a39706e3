/**
 * Sorts long keys into ascending order with a parallel array of int or Object values kept in step,
 * using a recursive quicksort that pivots on the middle element. sortByKeys hands the whole
 * int-valued arrays to sortPairs, which wraps any runtime failure with a description of its
 * arguments, while quickSort works on Object values and lets exceptions through. hashName counts
 * its call and returns Actor.parseRadix of the string, and clearCaches nulls the class's static
 * tables.
 */
final class LongIndexSorter {

    static final void sortPairs(int guard, int hi, long[] keys, int[] values, int lo) {
        int unusedFlag = client.unusedFlag;
        try {
            // Only -26819 leaves sortTable alone; sortByKeys and the right-hand recursion pass it,
            // and the left recursion passes guard through unchanged.
            if (guard != -26819) {
                sortTable = null;
            }
            if (hi > lo) {
                // The middle element is moved to hi as pivot so the scan of lo..hi-1 never meets
                // it; l marks where the next smaller key goes.
                int k = (hi + lo) / 2;
                int l = lo;
                long pivot = keys[k];
                keys[k] = keys[hi];
                keys[hi] = pivot;
                int intPivot = values[k];
                values[k] = values[hi];
                values[hi] = intPivot;
                int pos = lo;
                int checkPos;
                if (unusedFlag != 0) {
                    checkPos = 0;
                } else {
                    checkPos = 1;
                }
                while (true) {
                    if (checkPos != 0) {
                        if (pos >= hi) {
                            // Puts the pivot at l, its final place, then sorts the two sides; an
                            // empty or one-element side ends at the hi > lo test.
                            keys[hi] = keys[l];
                            keys[l] = pivot;
                            values[hi] = values[l];
                            values[l] = intPivot;
                            sortPairs(guard, l - 1, keys, values, lo);
                            sortPairs(-26819, hi, keys, values, 1 + l);
                            break;
                        }
                        checkPos = 0;
                    } else {
                        // ~a < ~b holds exactly when a > b, so this tests keys[pos] < pivot + (pos
                        // & 1): a key equal to the pivot moves left only at an odd position. With
                        // pivot 5, a 5 at pos 3 moves left (5 < 6) and a 5 at pos 4 stays (5 < 5
                        // is false), splitting runs of equal keys between both sides.
                        if (~(pivot - -(long) (pos & 0x1)) < ~keys[pos]) {
                            long temp = keys[pos];
                            keys[pos] = keys[l];
                            keys[l] = temp;
                            int tempValue = values[pos];
                            values[pos] = values[l];
                            values[l++] = tempValue;
                        }
                        pos++;
                        checkPos = 1;
                    }
                }
            }
            // Counted on every call, including each recursive one and those with hi <= lo.
            swapCalls++;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("ap.A(").append(guard).append(',').append(hi).append(',').append(keys != null ? "{...}" : "null").append(',').append(values != null ? "{...}" : "null").append(',').append(lo).append(')').toString());
        }
    }

    /**
     * Sorts all of keys into ascending order, moving values in step (SortUtil.sortByKeys in
     * RenderModel, which orders faces by their sort keys).
     */
    static final void sortByKeys(int[] values, long[] keys, int dummy) {
        // An empty keys array gives hi = -1, so nothing is sorted; values must be at least as long
        // as keys, or a swap throws and sortPairs wraps the error.
        sortPairs(-26819, keys.length - 1, keys, values, 0);
    }

    /**
     * Quicksort of keys[lo..hi], hi inclusive, into ascending order, with values moved in step so
     * each value stays with its key (GameThread.sort passes the whole arrays).
     */
    static final void quickSort(int hi, long[] keys, Object[] values, int lo, int dummy) {
        if (hi > lo) {
            int k = (hi + lo) / 2;
            int l = lo;
            long pivot = keys[k];
            keys[k] = keys[hi];
            keys[hi] = pivot;
            Object pivotValue = values[k];
            values[k] = values[hi];
            values[hi] = pivotValue;
            for (int pos = lo; pos < hi; pos++) {
                // Same odd-position tie rule as sortPairs, written without the bit complements.
                if (keys[pos] < pivot + (long) (pos & 0x1)) {
                    long temp = keys[pos];
                    keys[pos] = keys[l];
                    keys[l] = temp;
                    Object tempValue = values[pos];
                    values[pos] = values[l];
                    values[l++] = tempValue;
                }
            }
            keys[hi] = keys[l];
            keys[l] = pivot;
            values[hi] = values[l];
            values[l] = pivotValue;
            // There is no try here, so an index or null error reaches the caller unwrapped.
            quickSort(l - 1, keys, values, lo, dummy);
            quickSort(hi, keys, values, l + 1, dummy);
        }
    }

    static final int hashName(String s, byte b) {
        try {
            // For b from 8 to 120 the divisor (64 - b) / 57 is zero and the modulo throws
            // ArithmeticException before sortCalls is counted; b = 64 gives 0 / 57 = 0.
            int i = 37 % ((64 - b) / 57);
            sortCalls++;
            return Actor.parseRadix(s, 10, (byte) 109, true);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("ap.B(").append(s != null ? "{...}" : "null").append(',').append(b).append(')').toString());
        }
    }

    public static void clearCaches(int i) {
        try {
            buffer = null;
            removeFriendPacket = null;
            nodes = null;
            sortTable = null;
            slots = null;
            // Runs after the five fields are nulled, so for i from -90 to -18, where (-54 - i) /
            // 37 is zero, the ArithmeticException comes only after the caches are cleared.
            int check = 51 % ((-54 - i) / 37);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("ap.C(").append(i).append(')').toString());
        }
    }

    static int tableCount = 0;
    static EffectorDefinition[] nodes = new EffectorDefinition[16];
    static int limit = 0;
    static ClientActions sortTable = new ClientActions(79, 4);
    static int[] buffer = new int[4096];
    static Archive slots = null;
    static LayoutHelper removeFriendPacket = new LayoutHelper(7, -1);
    /**
     * Counts hashName calls that get past the divisor check.
     */
    static int sortCalls = 0;
    /**
     * Counts sortPairs invocations.
     */
    static int swapCalls = 0;

    static {
        // Static initialisers run in textual order, so limit is first set to 0 and then to 2 here.
        limit = 2;
    }
}
