/**
 * Decompresses bzip2-format blocks from a byte array into a caller's output array, using one
 * shared Bzip2State that decompress locks for the whole call. decompress resets the state's
 * buffers and bit reader, then decodeBlocks parses each block. For each block it reads the symbol
 * map, the coding tables and the selectors, then decodes the Huffman, move-to-front and RUNA/RUNB
 * stages into the static TransformSampler.cachedBuffer and links that buffer for the inverse BWT.
 * decodeSymbols then follows those links and expands the byte-level runs into the output. Every
 * bit is read most-significant first through readBits. Decoding stops at the end marker or at the
 * first block that does not fully fit the output, and decompress must not run after clearState
 * because synchronizing on a null decoder throws NullPointerException.
 */
final class Bzip2Decompressor {
   /**
    * Builds the dense map from alphabet index to byte value: usedSymbols[k] becomes the k-th byte
    * value whose inUse flag is set, in ascending order, and symbolCount becomes their count. For
    * example, flags set only for 97 and 99 give usedSymbols {97, 99} and symbolCount 2. The count
    * is reset first because the state is reused for every block.
    */
   private static final void collectUsedSymbols(Bzip2State state) {
      state.symbolCount = 0;

      for (int i = 0; i < 256; ++i) {
         if (state.inUse[i]) {
            state.usedSymbols[state.symbolCount] = (byte)i;
            ++state.symbolCount;
         }
      }

   }

   /**
    * Builds canonical Huffman decode tables. symbols lists the symbol indices sorted by code
    * length and then by index, limit[len] is the largest code of each length, and offsets ends as
    * a per-length base so that symbols[code - offsets[len]] is the decoded symbol. Every array
    * needs 23 slots and every length must be below 22. Example: lengths {1,2,2} give symbols
    * {0,1,2}, limit[1]=0, limit[2]=3 and offsets[2]=1, so code 0 decodes to 0, binary 10 (2) to
    * symbols[1] and 11 (3) to symbols[2].
    */
   private static final void createDecodeTables(int[] limit, int[] offsets, int[] symbols, byte[] lengths, int minLen, int maxLen, int alphaSize) {
      int count = 0;

      for(int len = minLen; len <= maxLen; ++len) {
         for(int symbol = 0; symbol < alphaSize; ++symbol) {
            if(lengths[symbol] == len) {
               symbols[count] = symbol;
               ++count;
            }
         }
      }

      int i;
      // The tables belong to the state and are reused for every table and block, so the counts
      // must start from zero.
      for(i = 0; i < 23; ++i) {
         offsets[i] = 0;
      }

      for(i = 0; i < alphaSize; ++i) {
         // Each symbol is counted one slot above its length, so after the prefix sum offsets[len]
         // is the number of symbols with a length strictly shorter than len.
         ++offsets[lengths[i] + 1];
      }

      for(i = 1; i < 23; ++i) {
         offsets[i] += offsets[i - 1];
      }

      for(i = 0; i < 23; ++i) {
         limit[i] = 0;
      }

      int code = 0;

      // Canonical codes: each length adds its symbol count to the running code, the last code of
      // that length is stored as its limit, and the shift gives the first code of the next length.
      for(int len = minLen; len <= maxLen; ++len) {
         code += offsets[len + 1] - offsets[len];
         limit[len] = code - 1;
         code <<= 1;
      }

      for(int len = minLen + 1; len <= maxLen; ++len) {
         // The first code of length len is (limit[len-1]+1)<<1, and subtracting the count of
         // shorter symbols turns code minus base into an index into symbols. offsets[minLen] stays
         // 0 because no symbols are shorter and the first code is 0.
         offsets[len] = (limit[len - 1] + 1 << 1) - offsets[len];
      }

   }

   private static final byte readBit(Bzip2State state) {
      return (byte)readBits(1, state);
   }

   public static void clearState() {
      // After this, decompress cannot be called, since it synchronizes on this field.
      decoder = null;
   }

   /**
    * Follows the inverse-BWT chain from tPos, where each cachedBuffer entry holds a byte in its
    * low 8 bits and the next position above them. It writes bytes to outBuf until the block ends
    * or outRemaining reaches zero. It also undoes the byte-level run coding, in which four equal
    * bytes are followed by a count of extra copies. All progress is kept in locals and stored back
    * into the state at the end. pendingRun is the number of copies of runByte still owed, and
    * lastSym is the latest symbol fetched from the chain.
    */
   private static final void decodeSymbols(Bzip2State state) {
      byte runByte = state.runByte;
      int pendingRun = state.pendingRun;
      int decodedCount = state.decodedCount;
      int lastSym = state.lastSym;
      int[] buffer = TransformSampler.cachedBuffer;
      int tPos = state.tPos;
      byte[] output = state.outBuf;
      int outPos = state.outPos;
      int remaining = state.outRemaining;
      int startRemaining = remaining;
      int blockEnd = state.blockLen + 1;

      outer:
      while(true) {
         flushLast: {
            // If the output fills mid-run, the break below leaves with pendingRun still set.
            // Writing the last owed byte jumps to the decoding loop.
            if(pendingRun > 0) {
               // write out the run left over from the previous call
               while(remaining != 0) {
                  if(pendingRun != 1) {
                     output[outPos] = runByte;
                     --pendingRun;
                     ++outPos;
                     --remaining;
                     continue;
                  }

                  if(remaining == 0) {
                     pendingRun = 1;
                     break;
                  }

                  output[outPos] = runByte;
                  ++outPos;
                  --remaining;
                  break flushLast;
               }

               break;
            }
         }

         // While restart is true, the next pass fetches one symbol and compares it with lastSym. A
         // match leaves restart false, so the following pass takes the repeated-byte path.
         boolean restart = true;

         while(true) {
            if(!restart) {
               // repeated bytes: up to four copies, then a count of further copies
               pendingRun = 2;
               int entry = buffer[tPos];
               byte sym = (byte)(entry & 255);
               tPos = entry >> 8;
               // The fetch that makes decodedCount equal blockEnd is one past the block's bytes.
               // Its symbol is never written, only the runByte copies already counted.
               if(++decodedCount != blockEnd) {
                  if(sym != lastSym) {
                     lastSym = sym;
                  } else {
                     pendingRun = 3;
                     entry = buffer[tPos];
                     sym = (byte)(entry & 255);
                     tPos = entry >> 8;
                     if(++decodedCount != blockEnd) {
                        if(sym != lastSym) {
                           lastSym = sym;
                        } else {
                           entry = buffer[tPos];
                           sym = (byte)(entry & 255);
                           tPos = entry >> 8;
                           ++decodedCount;
                           // A count byte follows four equal bytes. For example, four A bytes then
                           // count 3 set pendingRun to 7 copies of A.
                           pendingRun = (sym & 255) + 4;
                           // Fetches the symbol after the count so that it becomes lastSym, and
                           // with it the next runByte, once the run is flushed.
                           entry = buffer[tPos];
                           lastSym = (byte)(entry & 255);
                           tPos = entry >> 8;
                           ++decodedCount;
                        }
                     }
                  }
               }

               continue outer;
            }

            restart = false;
            if(decodedCount == blockEnd) {
               pendingRun = 0;
               break;
            }

            runByte = (byte)lastSym;
            int entry = buffer[tPos];
            byte sym = (byte)(entry & 255);
            tPos = entry >> 8;
            ++decodedCount;
            if(sym != lastSym) {
               lastSym = sym;
               // Output is full: owe the one byte through pendingRun so it is not lost.
               if(remaining == 0) {
                  pendingRun = 1;
                  break;
               }

               output[outPos] = runByte;
               ++outPos;
               --remaining;
               restart = true;
            } else if(decodedCount == blockEnd) {
               if(remaining == 0) {
                  pendingRun = 1;
                  break;
               }

               output[outPos] = runByte;
               ++outPos;
               --remaining;
               restart = true;
            }
         }

         break;
      }

      int previousTotal = state.totalOut;
      // Adds only the bytes written by this call, taken from the drop in remaining space.
      state.totalOut += startRemaining - remaining;
      state.runByte = runByte;
      state.pendingRun = pendingRun;
      state.decodedCount = decodedCount;
      state.lastSym = lastSym;
      TransformSampler.cachedBuffer = buffer;
      state.tPos = tPos;
      state.outBuf = output;
      state.outPos = outPos;
      state.outRemaining = remaining;
   }

   /**
    * Decodes from input[inputOffset] into output[0..outputLength) and returns the number of bytes
    * written. The input is read directly as block records, with no stream header parsed, and the
    * third argument is not read.
    */
   static final int decompress(byte[] output, int outputLength, byte[] input, int unusedOffset, int inputOffset) {
      synchronized(decoder) {
         decoder.inBuf = input;
         decoder.inPos = inputOffset;
         decoder.outBuf = output;
         decoder.outPos = 0;
         decoder.outRemaining = outputLength;
         // The bit reader and counters are part of the shared state, so leftovers from an earlier
         // call must be cleared.
         decoder.bitCount = 0;
         decoder.bitBuf = 0;
         decoder.inCount = 0;
         decoder.totalOut = 0;
         decodeBlocks(decoder);
         int written = outputLength - decoder.outRemaining;
         // Releases the caller's arrays so the shared state does not hold them after the call.
         decoder.inBuf = null;
         decoder.outBuf = null;
         return written;
      }
   }

   private static final byte readByte(Bzip2State state) {
      return (byte)readBits(8, state);
   }

   /**
    * Decodes blocks in sequence. It parses each block's header and tables, then decodes symbols
    * until end-of-block into cachedBuffer. Next it builds the inverse-BWT links and calls
    * decodeSymbols. It moves to the next block only when the block was fully written out.
    */
   private static final void decodeBlocks(Bzip2State state) {
      int minLen = 0;
      int[] limit = null;
      int[] offsets = null;
      int[] symbols = null;
      state.blockSizeFactor = 1;
      if(TransformSampler.cachedBuffer == null) {
         // The buffer holds 100000 entries and is allocated only once and shared, so a block may
         // hold at most 100000 symbols.
         TransformSampler.cachedBuffer = new int[state.blockSizeFactor * 100000];
      }

      boolean moreBlocks = true;

      while(moreBlocks) {
         // 0x17 starts the end-of-stream marker
         if(readByte(state) == 23) {
            return;
         }

         // rest of the block magic and the block CRC
         readByte(state);
         readByte(state);
         readByte(state);
         readByte(state);
         readByte(state);
         readByte(state);
         readByte(state);
         readByte(state);
         readByte(state);
         // The single bit after the block CRC is read and ignored.
         readBit(state);
         state.origPtr = 0;
         byte part = readByte(state);
         // origPtr is assembled big-endian from three bytes. For example, 0x00 0x01 0x02 give 258.
         state.origPtr = state.origPtr << 8 | part & 255;
         part = readByte(state);
         state.origPtr = state.origPtr << 8 | part & 255;
         part = readByte(state);
         state.origPtr = state.origPtr << 8 | part & 255;

         int i;
         // One bit for each group of 16 byte values says whether that group's 16-bit presence map
         // follows.
         for(i = 0; i < 16; ++i) {
            if(readBit(state) == 1) {
               state.inUseGroups[i] = true;
            } else {
               state.inUseGroups[i] = false;
            }
         }

         // Groups that are not flagged read no bits, so their flags must be cleared here.
         for(i = 0; i < 256; ++i) {
            state.inUse[i] = false;
         }

         for(int group = 0; group < 16; ++group) {
            if(state.inUseGroups[group]) {
               for(int j = 0; j < 16; ++j) {
                  if(readBit(state) == 1) {
                     state.inUse[group * 16 + j] = true;
                  }
               }
            }
         }

         collectUsedSymbols(state);
         // Alphabet: 0 and 1 are the run symbols, 2 to symbolCount are move-to-front positions 1
         // and up, and symbolCount+1 ends the block.
         int alphaSize = state.symbolCount + 2;
         // order has 6 slots, so groupCount must be at most 6.
         int groupCount = readBits(3, state);
         int selectorCount = readBits(15, state);

         // Each selector is unary-coded as the number of 1 bits before a 0.
         for(i = 0; i < selectorCount; ++i) {
            int index = 0;

            while(readBit(state) != 0) {
               ++index;
            }

            state.selectorMtf[i] = (byte)index;
         }

         byte[] order = new byte[6];

         for(byte g = 0; g < groupCount; ++g) {
            order[g] = g;
         }

         // Undoes move-to-front on selectors. For example, order {0,1,2} with value 2 selects
         // table 2 and leaves order {2,0,1}.
         for(i = 0; i < selectorCount; ++i) {
            byte pos = state.selectorMtf[i];
            byte selected = order[pos];

            for(; pos > 0; --pos) {
               order[pos] = order[pos - 1];
            }

            order[0] = selected;
            state.selectors[i] = selected;
         }

         for(int t = 0; t < groupCount; ++t) {
            // Lengths are delta-coded from a 5-bit start that carries over from symbol to symbol.
            // Each 1 bit is followed by a bit that adds one (0) or subtracts one (1), and a 0 ends
            // the symbol. For example, a start of 5 with bits 10 10 0 gives 7.
            int length = readBits(5, state);

            for(i = 0; i < alphaSize; ++i) {
               while(readBit(state) != 0) {
                  if(readBit(state) == 0) {
                     ++length;
                  } else {
                     --length;
                  }
               }

               state.codeLengths[t][i] = (byte)length;
            }
         }

         for(int t = 0; t < groupCount; ++t) {
            byte minLength = 32;
            byte maxLength = 0;

            for(i = 0; i < alphaSize; ++i) {
               if(state.codeLengths[t][i] > maxLength) {
                  maxLength = state.codeLengths[t][i];
               }

               if(state.codeLengths[t][i] < minLength) {
                  minLength = state.codeLengths[t][i];
               }
            }

            createDecodeTables(state.limits[t], state.perms[t], state.bases[t], state.codeLengths[t], minLength, maxLength, alphaSize);
            // The minimum length is kept because decoding starts by reading that many bits.
            state.minLens[t] = minLength;
         }

         int endOfBlock = state.symbolCount + 1;
         // Starting at -1 makes the first switch below select selectors[0].
         int groupIndex = -1;
         int groupRemaining = 0;

         for(i = 0; i <= 255; ++i) {
            state.unzftab[i] = 0;
         }

         // The move-to-front list sits at the end of a 4096-byte array as 16 groups of 16, and
         // mtfBase[hi] is where group hi starts. Its entries are indices into usedSymbols, not
         // byte values, and mtfBase[0] starts at 3840.
         int mtfPos = 4095;

         for(int hi = 15; hi >= 0; --hi) {
            for(int lo = 15; lo >= 0; --lo) {
               state.mtf[mtfPos] = (byte)(hi * 16 + lo);
               --mtfPos;
            }

            state.mtfBase[hi] = mtfPos + 1;
         }

         int blockLength = 0;
         // every 50 symbols switch to the next selected table
         if(groupRemaining == 0) {
            ++groupIndex;
            groupRemaining = 50;
            byte table = state.selectors[groupIndex];
            minLen = state.minLens[table];
            limit = state.limits[table];
            symbols = state.bases[table];
            offsets = state.perms[table];
         }

         --groupRemaining;
         int len = minLen;
         // Reads minLen bits, then appends one bit at a time while the code is above the limit for
         // its current length.
         int code = readBits(len, state);

         for(; code > limit[len]; ++len, code = code << 1 | readBit(state)) {
         }

         int nextSym = symbols[code - offsets[len]];

         while(nextSym != endOfBlock) {
            if(nextSym != 0 && nextSym != 1) {
               int index = nextSym - 1;
               byte symbol;
               // Small positions shift within group 0, four entries per step and then one by one.
               // For example, position 5 moves once by four, then once by one, and then goes to
               // the front.
               if(index < 16) {
                  int base = state.mtfBase[0];
                  symbol = state.mtf[base + index];

                  for(; index > 3; index -= 4) {
                     int p = base + index;
                     state.mtf[p] = state.mtf[p - 1];
                     state.mtf[p - 1] = state.mtf[p - 2];
                     state.mtf[p - 2] = state.mtf[p - 3];
                     state.mtf[p - 3] = state.mtf[p - 4];
                  }

                  for(; index > 0; --index) {
                     state.mtf[base + index] = state.mtf[base + index - 1];
                  }

                  state.mtf[base] = symbol;
               } else {
                  // Larger positions close the gap inside their group. Then each group from that
                  // one down to 1 starts one slot earlier and takes the last entry of the group
                  // before it, so every group keeps 16 entries while group 0 grows at the front.
                  int group = index / 16;
                  int offset = index % 16;
                  int p = state.mtfBase[group] + offset;
                  symbol = state.mtf[p];

                  for(; p > state.mtfBase[group]; --p) {
                     state.mtf[p] = state.mtf[p - 1];
                  }

                  ++state.mtfBase[group];

                  for(; group > 0; --group) {
                     --state.mtfBase[group];
                     state.mtf[state.mtfBase[group]] = state.mtf[state.mtfBase[group - 1] + 16 - 1];
                  }

                  --state.mtfBase[0];
                  state.mtf[state.mtfBase[0]] = symbol;
                  // front of the list reached: repack all groups at the end
                  if(state.mtfBase[0] == 0) {
                     int k = 4095;

                     for(int hi = 15; hi >= 0; --hi) {
                        for(int lo = 15; lo >= 0; --lo) {
                           // Copies each group back to the top of the array and resets its base,
                           // leaving room in front again.
                           state.mtf[k] = state.mtf[state.mtfBase[hi] + lo];
                           --k;
                        }

                        state.mtfBase[hi] = k + 1;
                     }
                  }
               }

               // Maps the list entry to its byte value, counts it for the sort, and stores it in
               // the low bits of the next buffer slot.
               ++state.unzftab[state.usedSymbols[symbol & 255] & 255];
               TransformSampler.cachedBuffer[blockLength] = state.usedSymbols[symbol & 255] & 255;
               ++blockLength;
               if(groupRemaining == 0) {
                  ++groupIndex;
                  groupRemaining = 50;
                  byte table = state.selectors[groupIndex];
                  minLen = state.minLens[table];
                  limit = state.limits[table];
                  symbols = state.bases[table];
                  offsets = state.perms[table];
               }

               --groupRemaining;
               len = minLen;
               code = readBits(len, state);

               for(; code > limit[len]; ++len, code = code << 1 | readBit(state)) {
               }

               nextSym = symbols[code - offsets[len]];
               continue;
            }

            // run length in bijective base 2 from RUNA/RUNB symbols
            int run = -1;
            // Example: RUNA then RUNB gives -1 + 1 + 2*2 = 4, and the increment after the loop
            // makes a run of 5.
            int weight = 1;

            do {
               if(nextSym == 0) {
                  run += weight;
               } else if(nextSym == 1) {
                  run += 2 * weight;
               }

               weight *= 2;
               if(groupRemaining == 0) {
                  ++groupIndex;
                  groupRemaining = 50;
                  byte table = state.selectors[groupIndex];
                  minLen = state.minLens[table];
                  limit = state.limits[table];
                  symbols = state.bases[table];
                  offsets = state.perms[table];
               }

               --groupRemaining;
               len = minLen;
               code = readBits(len, state);

               for(; code > limit[len]; ++len, code = code << 1 | readBit(state)) {
               }

               nextSym = symbols[code - offsets[len]];
            } while(nextSym == 0 || nextSym == 1);

            ++run;
            // A run repeats the current front of the move-to-front list, and the list is left
            // unchanged.
            byte symbol = state.usedSymbols[state.mtf[state.mtfBase[0]] & 255];
            state.unzftab[symbol & 255] += run;

            for(; run > 0; --run) {
               TransformSampler.cachedBuffer[blockLength] = symbol & 255;
               ++blockLength;
            }
         }

         // Clears the run carried by decodeSymbols from the previous block.
         state.pendingRun = 0;
         state.runByte = 0;
         state.cftab[0] = 0;

         // cftab[v] ends as the number of bytes in the block smaller than v, which is where v's
         // first slot lies in sorted order.
         for(i = 1; i <= 256; ++i) {
            state.cftab[i] = state.unzftab[i - 1];
         }

         for(i = 1; i <= 256; ++i) {
            state.cftab[i] += state.cftab[i - 1];
         }

         // build the inverse BWT links in the upper bits
         for(i = 0; i < blockLength; ++i) {
            byte value = (byte)(TransformSampler.cachedBuffer[i] & 255);
            // Slot cftab[v] keeps its own byte in the low 8 bits and gains the position i of the
            // i-th occurrence of v in the upper bits. The increment then moves on to v's next
            // slot.
            TransformSampler.cachedBuffer[state.cftab[value & 255]] |= i << 8;
            ++state.cftab[value & 255];
         }

         // Starts the chain at origPtr and fetches the first symbol here, so decodeSymbols begins
         // with decodedCount 1 and lastSym set.
         state.tPos = TransformSampler.cachedBuffer[state.origPtr] >> 8;
         state.decodedCount = 0;
         state.tPos = TransformSampler.cachedBuffer[state.tPos];
         state.lastSym = (byte)(state.tPos & 255);
         state.tPos >>= 8;
         ++state.decodedCount;
         state.blockLen = blockLength;
         decodeSymbols(state);
         // go on only while the whole block fitted into the output
         if(state.decodedCount == state.blockLen + 1 && state.pendingRun == 0) {
            moreBlocks = true;
            continue;
         }

         moreBlocks = false;
      }

   }

   /**
    * Returns the next count bits, most-significant first, refilling one input byte at a time.
    * bitBuf keeps the unread bits in its low bitCount bits, and the mask drops anything above
    * them. Example: with 3 bits 101 held and count 2, it returns 10 and keeps 1 bit. The input
    * must hold every bit the stream needs.
    */
   private static final int readBits(int count, Bzip2State state) {
      while(state.bitCount < count) {
         state.bitBuf = state.bitBuf << 8 | state.inBuf[state.inPos] & 255;
         state.bitCount += 8;
         ++state.inPos;
         ++state.inCount;
      }

      int bits = state.bitBuf >> state.bitCount - count & (1 << count) - 1;
      state.bitCount -= count;
      return bits;
   }

   /**
    * The single state shared by all calls. decompress locks it while it decodes.
    */
   private static Bzip2State decoder = new Bzip2State();
}
