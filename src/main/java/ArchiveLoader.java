/**
 * Fetches an archive's index and its files, checking each file against the CRC and version that
 * the index lists. getTrack must obtain the ArchiveIndex before any per-file work can happen,
 * because it sizes the flags array that fetchEntry and the queue passes index into. It gets the
 * index either from the disk copy read in the constructor or from an UpdateWorker request.
 * fetchEntry reads a file from the local Index through DiskStore or requests it over the network,
 * and writes verified network files back to disk with their version appended. processQueue is
 * polled to verify local copies, download the failed ones and expire idle cache entries, while
 * unloadStale services ids added by markRequested.
 */
final class ArchiveLoader extends BaseLoader {
   /**
    * Requests already issued, keyed by file id, so fetchEntry reuses an entry instead of asking
    * again; processQueue's timed sweep expires finished ones.
    */
   private NodeTable nodeCache = new NodeTable(16);
   static int requests = 0;
   /**
    * Ids left unresolved by processQueue's passes; it becomes null once both passes finish, which
    * also stops unloadStale from doing any work.
    */
   private NodeQueue queue;
   /**
    * True while processQueue's first pass, which checks local copies, is running; the constructor
    * sets it only when a local index exists.
    */
   private boolean hasPending;
   private Index fallbackIndex;
   private Index index;
   static LocalizedText names;
   static int hits = 0;
   /**
    * Next file id for processQueue's sequential scan over track.present; it is reset to 0 when a
    * pass completes, so the next pass starts from the first id.
    */
   private int cursor = 0;
   static int ticks;
   private UpdateWorker lookup;
   static int fetches;
   static int misses;
   static int reads;
   private boolean timed;
   private DiskStore source;
   private ArchiveIndex track;
   /**
    * Set by prefetchAll so that processQueue runs its second pass, which downloads every file not
    * yet valid.
    */
   private boolean complete;
   static int table[];
   /**
    * Number of files whose flag turned 1; it restarts when getTrack sizes a new flags array.
    */
   private int loadedCount = 0;
   private int version;
   private int hint;
   /**
    * ClockSource.now value after which the next cache sweep runs; the starting value of 0 makes
    * the first timed poll sweep at once.
    */
   private long deadline = 0L;
   static int nextId;
   /**
    * Outstanding request for the archive index itself, read by getTrack and getState; it is null
    * once the index is parsed.
    */
   private ResourceRequest pending;
   private int groupId;
   /**
    * Ids asked for through markRequested, kept until unloadStale resolves them.
    */
   private NodeQueue waiting = new NodeQueue();
   static NodeQueue nodeQueue;
   // per-file state: 0 unchecked, 1 valid, -1 invalid
   private byte[] flags;
   static int evictions;
   static int writes;
   static int lookups;
   static int loads;
   static int accesses;
   static int checked;
   static int skipped;
   static int polls;
   static int frameSets;
   static int prefetches;
   static int rateChanges;
   static int dataReads;

   static {
      names = new LocalizedText("flash1:", "blinken1:", "clignotant1:", "flash1:");
      table = new int[8];
      nodeQueue = new NodeQueue();
      nextId = 1;
   }

   /**
    * Adds id to the waiting list that unloadStale works through, unless the list already holds it,
    * so repeated calls for one id queue it only once. Without a local index nothing is queued.
    * With keepFlags false, the flags array is released.
    */
   final void markRequested(int id, boolean keepFlags) {
      boolean flag = client.unusedFlag != 0;

      try {
         ++misses;
         if(this.index != null) {
            Node node = this.waiting.advanceFirst((byte)61);

            for(boolean skipCheck = flag; skipCheck || node != null; skipCheck = false) {
               if(node.key == (long)id) {
                  return;
               }

               node = this.waiting.nextCursor(88);
            }

            if(!keepFlags) {
               this.flags = null;
            }

            Node request = new Node();
            request.key = (long)id;
            this.waiting.addLast(42, request);
         }

      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.M(").append(id).append(',').append(keepFlags).append(')').toString());
      }
   }

   /**
    * Returns a file's bytes through fetchEntry in mode 0, or null while the request is pending or
    * after the file failed verification. The entry is unlinked afterwards, so the cache does not
    * keep it.
    */
   final byte[] getData(int id, int option) {
      try {
         ++dataReads;
         ResourceRequest entry = this.fetchEntry(id, 0, (byte)108);
         if(entry == null) {
            return null;
         }

         byte[] data = entry.getData(option);
         entry.unlink((byte)-50);
         return data;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.H(").append(id).append(',').append(option).append(')').toString());
      }
   }

   /**
    * Returns 0 until the archive index is loaded. While local verification runs it returns the id
    * at the head of the queue, or 0 for an empty queue; after that it returns the index's length.
    * A dummy below 30 first services the waiting list through unloadStale.
    */
   final int getValue(int dummy) {
      try {
         if(dummy < 30) {
            this.unloadStale(true);
         }

         ++ticks;
         if(this.track != null) {
            if(!this.hasPending) {
               return this.track.length;
            } else {
               Node node = this.queue.advanceFirst((byte)61);
               return node == null?0:(int)node.key;
            }
         } else {
            return 0;
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.J(").append(dummy).append(')').toString());
      }
   }

   /**
    * A dummy of 100 yields the count of files verified so far; any other value returns 60 without
    * touching the counter.
    */
   final int getCount(int dummy) {
      try {
         if(dummy != 100) {
            return 60;
         }

         ++evictions;
         return this.loadedCount;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.E(").append(dummy).append(')').toString());
      }
   }

   final void processQueue(int dummy) {
      // a set client.unusedFlag makes each loop skip its first bound check
      boolean flag = client.unusedFlag != 0;

      try {
         ++polls;
         if(dummy != -9924) {
            setFrame(15, null);
         }

         verify: {
            if(this.queue != null) {
               if(this.getTrack(-89) == null) {
                  return;
               }

               if(this.hasPending) {
                  boolean allDone = true;
                  Node node = this.queue.advanceFirst((byte)61);

                  // Revisits ids queued on earlier calls: an unchecked id is retried from disk,
                  // and any id whose flag is now set, valid or invalid, leaves the queue.
                  for(boolean skipCheck = flag; skipCheck || node != null; skipCheck = false) {
                     int id = (int)node.key;
                     if(this.flags[id] == 0) {
                        this.fetchEntry(id, 1, (byte)108);
                     }

                     if(this.flags[id] != 0) {
                        node.unlink((byte)-50);
                        if(flag) {
                           allDone = false;
                        }
                     } else {
                        allDone = false;
                     }

                     node = this.queue.nextCursor(127);
                  }

                  // Scans the remaining ids from cursor, skipping ids the index marks absent. The
                  // scan stops while 250 or more disk reads are outstanding, leaving cursor in
                  // place so the next call resumes there.
                  for(boolean skipCheck = flag; skipCheck || this.cursor < this.track.present.length; skipCheck = false) {
                     if(this.track.present[this.cursor] == 0) {
                        ++this.cursor;
                        if(!flag) {
                           continue;
                        }
                     }

                     if(this.source.pendingCount >= 250) {
                        allDone = false;
                        if(!flag) {
                           break;
                        }
                     }

                     if(this.flags[this.cursor] == 0) {
                        this.fetchEntry(this.cursor, 1, (byte)108);
                     }

                     // A disk read still in progress keeps the flag at 0, so the id is queued for
                     // the revisit loop above.
                     if(this.flags[this.cursor] == 0) {
                        Node request = new Node();
                        request.key = (long)this.cursor;
                        this.queue.addLast(42, request);
                        allDone = false;
                     }

                     ++this.cursor;
                  }

                  // allDone survives only when no queued id stayed unchecked and the scan reached
                  // the end, so every present file is flagged 1 or -1. The second pass relies on
                  // this, because fetchEntry mode 2 throws for any flag other than -1.
                  if(allDone) {
                     this.hasPending = false;
                     this.cursor = 0;
                  }

                  if(!allDone || !flag) {
                     break verify;
                  }
               }

               if(this.complete) {
                  boolean allDone = true;
                  Node node = this.queue.advanceFirst((byte)61);

                  // Same revisit for the second pass, except that an id leaves the queue only once
                  // it is valid (with the flag clear); each id still invalid is requested again
                  // from the network.
                  for(boolean skipCheck = flag; skipCheck || node != null; skipCheck = false) {
                     int id = (int)node.key;
                     if(this.flags[id] != 1) {
                        this.fetchEntry(id, 2, (byte)108);
                     }

                     if(this.flags[id] != 1) {
                        allDone = false;
                        if(flag) {
                           node.unlink((byte)-50);
                        }
                     } else {
                        node.unlink((byte)-50);
                     }

                     node = this.queue.nextCursor(69);
                  }

                  for(boolean skipCheck = flag; skipCheck || this.cursor < this.track.present.length; skipCheck = false) {
                     if(this.track.present[this.cursor] == 0) {
                        ++this.cursor;
                        if(!flag) {
                           continue;
                        }
                     }

                     // Stops scanning while the UpdateWorker's queue is full; cursor stays where
                     // it is for the next call.
                     if(this.lookup.isQueueFull((byte)46)) {
                        allDone = false;
                        if(!flag) {
                           break;
                        }
                     }

                     if(this.flags[this.cursor] != 1) {
                        this.fetchEntry(this.cursor, 2, (byte)108);
                     }

                     if(this.flags[this.cursor] != 1) {
                        Node request = new Node();
                        request.key = (long)this.cursor;
                        // With dummy -9924 this argument evaluates to 42 (0xffffd93c ^ 0xffffd916
                        // = 0x2a), the same value the first pass passes to addLast.
                        this.queue.addLast(dummy ^ 0xffffd916, request);
                        allDone = false;
                     }

                     ++this.cursor;
                  }

                  // Only complete is cleared here; the queue itself is dropped on a later call
                  // that reaches the assignment below with both passes finished.
                  if(allDone) {
                     this.cursor = 0;
                     this.complete = false;
                  }

                  if(!allDone || !flag) {
                     break verify;
                  }
               }

               this.queue = null;
            }
         }

         // Cache expiry runs at most once per 1000 units of ClockSource.now, and only for a loader
         // built with timed. An entry whose request has finished is marked queued on one sweep and
         // unlinked on the next, so it stays cached for one to two intervals; entries still
         // pending are left alone.
         if(this.timed && ClockSource.now(-27580) >= this.deadline) {
            ResourceRequest entry = (ResourceRequest)this.nodeCache.first(5773);

            for(boolean skipCheck = flag; skipCheck || entry != null; skipCheck = false) {
               if(!entry.pending) {
                  if(entry.queued) {
                     if(!entry.pinned) {
                        throw new RuntimeException();
                     }

                     entry.unlink((byte)-50);
                     if(flag) {
                        entry.queued = true;
                     }
                  } else {
                     entry.queued = true;
                  }
               }

               entry = (ResourceRequest)this.nodeCache.next(100);
            }

            // The next sweep is scheduled from the time after this sweep, not from the previous
            // deadline.
            this.deadline = 1000L + ClockSource.now(-27580);
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.I(").append(dummy).append(')').toString());
      }
   }

   // mode 0: local index or network, 1: local index only, 2: network only
   private ResourceRequest fetchEntry(int id, int mode, byte dummy) {
      boolean flag = client.unusedFlag != 0;

      try {
         ++fetches;
         if(dummy != 108) {
            table = null;
         }

         // Returns the entry once its data is ready and verified. It returns null while the entry
         // is pending, when the worker cannot take a request, or after verification fails. A
         // cached entry is reused, except that in mode 0 an unpinned entry that is still pending
         // is dropped and requested again.
         ResourceRequest entry = (ResourceRequest)this.nodeCache.get((long)id, 23576);
         if(entry != null && mode == 0 && !entry.pinned && entry.pending) {
            entry.unlink((byte)-50);
            entry = null;
         }

         if(entry == null) {
            select: {
               if(mode == 0) {
                  // Mode 0 prefers the local index unless the file is already flagged invalid. It
                  // falls back to a network request only when the UpdateWorker is not busy; dummy
                  // - 209 is -101 for the expected dummy of 108.
                  if(this.index != null && this.flags[id] != -1) {
                     entry = this.source.fetch(id, 3, this.index);
                     if(!flag) {
                        break select;
                     }
                  }

                  if(this.lookup.isBusy(dummy - 209)) {
                     return null;
                  }

                  entry = this.lookup.request(this.groupId, true, 31996, id, (byte)2);
                  if(!flag) {
                     break select;
                  }
               }

               if(mode == 1) {
                  if(this.index == null) {
                     throw new RuntimeException();
                  }

                  entry = this.source.fetchIndexed(3, this.index, id);
                  if(!flag) {
                     break select;
                  }
               }

               // Mode 2 serves only files whose local copy failed (flag -1) and needs a local
               // index to write to; other modes or states throw, which the outer catch wraps and
               // rethrows.
               if(mode != 2) {
                  throw new RuntimeException();
               }

               if(this.index == null) {
                  throw new RuntimeException();
               }

               if(this.flags[id] != -1) {
                  throw new RuntimeException();
               }

               // A full network queue returns null without caching anything, so a later call asks
               // again.
               if(this.lookup.isQueueFull((byte)46)) {
                  return null;
               }

               entry = this.lookup.request(this.groupId, false, 31996, id, (byte)2);
            }

            // The new request is cached under id, so later calls poll this same request instead of
            // issuing another.
            this.nodeCache.put(116, entry, id);
         }

         if(entry.pending) {
            return null;
         }

         byte[] data = entry.getData(0);
         // Entries that are not ScriptBuffer are checked here: the checksum in MusicTrack.crc,
         // taken over all but the last two bytes, must match the index's CRC for the id. Data of
         // two bytes or fewer fails.
         if(!(entry instanceof ScriptBuffer)) {
            try {
               if(data == null || data.length <= 2) {
                  throw new RuntimeException();
               }

               MusicTrack.crc.reset();
               MusicTrack.crc.update(data, 0, data.length - 2);
               if((int)MusicTrack.crc.getValue() != this.track.crcs[id]) {
                  throw new RuntimeException();
               }

               // A good file clears the worker's error counters.
               this.lookup.errorCode = 0;
               this.lookup.failCount = 0;
            } catch (RuntimeException ex) {
               // A bad file resets the worker and drops the entry. A pinned entry is then
               // re-requested at once if the worker is not busy (dummy ^ 0xfffffff7 is -101 for
               // dummy 108), and the retry is cached under the same id.
               this.lookup.reset(255);
               entry.unlink((byte)-50);
               if(entry.pinned && !this.lookup.isBusy(dummy ^ 0xfffffff7)) {
                  UpdateRequest retry = this.lookup.request(this.groupId, true, 31996, id, (byte)2);
                  this.nodeCache.put(118, retry, id);
               }

               return null;
            }

            // the last two bytes carry the file version
            data[data.length - 2] = (byte)(this.track.versions[id] >>> 633210120);
            data[data.length - 1] = (byte)this.track.versions[id];
            if(this.index != null) {
               // The stamped bytes are stored to the local index (dummy - 19123 is -19015 for
               // dummy 108), so a later disk read passes the version check below. Flagging the
               // file valid adds it to loadedCount only once.
               this.source.store(this.index, data, id, dummy - 19123);
               if(this.flags[id] != 1) {
                  ++this.loadedCount;
                  this.flags[id] = 1;
               }
            }

            // Unpinned entries leave the cache once delivered; pinned ones stay.
            if(!entry.pinned) {
               entry.unlink((byte)-50);
            }

            return entry;
         }

         try {
            // ScriptBuffer entries are checked without being rewritten: they must pass both the
            // CRC and the version trailer.
            if(data != null && data.length > 2) {
               MusicTrack.crc.reset();
               MusicTrack.crc.update(data, 0, data.length - 2);
               int checksum = (int)MusicTrack.crc.getValue();
               if(this.track.crcs[id] != checksum) {
                  throw new RuntimeException();
               }

               // The shift count 765127240 is likewise 8, so the trailer reads back as a
               // big-endian 16-bit number. For version 0x12345 the trailer bytes 0x23, 0x45 give
               // 0x2345, which equals version & 0xffff.
               if((0xff00 & data[data.length - 2] << 765127240) + (0xff & data[data.length - 1]) != (this.track.versions[id] & 0xffff)) {
                  throw new RuntimeException();
               }

               if(this.flags[id] != 1) {
                  ++this.loadedCount;
                  this.flags[id] = 1;
               }

               if(!entry.pinned) {
                  entry.unlink((byte)-50);
               }

               return entry;
            }

            throw new RuntimeException();
         } catch (Exception ex) {
            // Any exception flags the file invalid, so mode 0 stops reading it locally and mode 2
            // may fetch it. A pinned entry is re-requested at once (dummy ^ 0x7c90 is 31996 for
            // dummy 108).
            this.flags[id] = -1;
            entry.unlink((byte)-50);
            if(entry.pinned && !this.lookup.isBusy(dummy ^ 0xfffffff7)) {
               UpdateRequest retry = this.lookup.request(this.groupId, true, dummy ^ 0x7c90, id, (byte)2);
               this.nodeCache.put(dummy ^ 0x2e, retry, id);
            }

            return null;
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.F(").append(id).append(',').append(mode).append(',').append(dummy).append(')').toString());
      }
   }

   /**
    * Releases the static menu sprites, scene cache and cached sprite held by other classes.
    */
   static final void clearAll(int dummy) {
      try {
         ClientHelper.menuSideRight = null;
         ClientHelper.menuState = null;
         ClientHelper.menuBottomLeft = null;
         ClientHelper.menuBottomRight = null;
         ClientHelper.menuBottom = null;
         ++skipped;
         SceneRenderer.sceneCache = null;
         ClientHelper.menuTopLeft = null;
         SharedStateBase.cachedSprite = null;
         if(dummy != -1) {
            clearAll(73);
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.P(").append(dummy).append(')').toString());
      }
   }

   /**
    * With check false this returns 15; otherwise it returns the index's length, or 0 before the
    * index has loaded.
    */
   final int getLength(boolean check) {
      try {
         if(!check) {
            return 15;
         }

         ++writes;
         return this.track == null?0:this.track.length;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.N(").append(check).append(')').toString());
      }
   }

   /**
    * Stores archive in ScriptBuffer.pendingCache; the calls in this class pass null, which clears
    * it.
    */
   static final void setFrame(int dummy, Archive archive) {
      try {
         ++frameSets;
         ScriptBuffer.pendingCache = archive;
         if(dummy <= 103) {
            setFrame(50, null);
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.A(").append(dummy).append(',').append(archive != null?"{...}":"null").append(')').toString());
      }
   }

   /**
    * Queues a full download pass by setting complete; processQueue runs it after any local pass.
    * Without a local index this does nothing. A dummy other than -612 discards the existing queue,
    * and its queued ids with it, before a fresh queue is made.
    */
   final void prefetchAll(int dummy) {
      try {
         ++prefetches;
         if(this.index != null) {
            if(dummy != -612) {
               this.queue = null;
            }

            this.complete = true;
            if(this.queue == null) {
               this.queue = new NodeQueue();
            }
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.O(").append(dummy).append(')').toString());
      }
   }

   /**
    * Returns getLimit(0) of the cached request for id, or 0 when no request is cached.
    */
   final int getStatus(int dummy, int id) {
      try {
         ++lookups;
         ResourceRequest entry = (ResourceRequest)this.nodeCache.get((long)id, '\u5c18');
         if(dummy != 0) {
            this.index = null;
         }

         return entry != null?entry.getLimit(0):0;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.K(").append(dummy).append(',').append(id).append(')').toString());
      }
   }

   /**
    * Releases this class's static objects.
    */
   public static void clearCache(boolean keep) {
      try {
         if(!keep) {
            hits = -106;
         }

         nodeQueue = null;
         names = null;
         table = null;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.C(").append(keep).append(')').toString());
      }
   }

   /**
    * Reports 100 once the index is parsed; otherwise it reports the index request's getLimit(0),
    * or 0 before any request exists.
    */
   final int getState(byte dummy) {
      try {
         ++reads;
         if(dummy != -79) {
            this.getStatus(-40, -113);
         }

         if(this.getTrack(-80) == null) {
            return this.pending == null?0:this.pending.getLimit(0);
         } else {
            return 100;
         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.G(").append(dummy).append(')').toString());
      }
   }

   /**
    * Returns the cached index once parsed, or null until then, so callers poll it. Data that is
    * not a ScriptBuffer is accepted after parsing and copied to fallbackIndex. ScriptBuffer data
    * must also have a checksum equal to the expected version.
    */
   final ArchiveIndex getTrack(int dummy) {
      boolean flag = client.unusedFlag != 0;

      try {
         ++accesses;
         if(this.track != null) {
            return this.track;
         }

         if(this.pending == null) {
            // A busy worker leaves pending null, so the request is tried again on a later call.
            if(this.lookup.isBusy(-101)) {
               return null;
            }

            this.pending = this.lookup.request(255, true, 31996, this.groupId, (byte)0);
         }

         if(this.pending.pending) {
            return null;
         }

         byte[] data = this.pending.getData(0);
         parse: {
            if(!(this.pending instanceof ScriptBuffer)) {
               try {
                  if(data == null) {
                     throw new RuntimeException();
                  }

                  this.track = new ArchiveIndex(data, this.hint);
               } catch (RuntimeException ex) {
                  // Unparsable data resets the worker and re-requests the index if the worker is
                  // free; otherwise pending is cleared so a later call makes the request.
                  this.lookup.reset(255);
                  this.track = null;
                  if(!this.lookup.isBusy(-101)) {
                     this.pending = this.lookup.request(255, true, 31996, this.groupId, (byte)0);
                     if(!flag) {
                        return null;
                     }
                  }

                  this.pending = null;
                  return null;
               }

               if(this.fallbackIndex == null) {
                  break parse;
               }

               // A good network copy is saved to the fallback index, so a later loader can read it
               // from disk.
               this.source.store(this.fallbackIndex, data, this.groupId, -19015);
               if(!flag) {
                  break parse;
               }
            }

            try {
               if(data == null) {
                  throw new RuntimeException();
               }

               this.track = new ArchiveIndex(data, this.hint);
               // A disk copy with the wrong checksum is discarded in favour of a network request,
               // or of a later one when the worker is busy.
               if(this.version != this.track.checksum) {
                  throw new RuntimeException();
               }
            } catch (RuntimeException ex) {
               this.track = null;
               if(this.lookup.isBusy(-101)) {
                  this.pending = null;
                  if(!flag) {
                     return null;
                  }
               }

               this.pending = this.lookup.request(255, true, 31996, this.groupId, (byte)0);
               return null;
            }
         }

         // The calls in this class pass -89, -80 and -48, which keep hasPending set, so the local
         // pass still runs.
         if(dummy > -45) {
            this.hasPending = false;
         }

         this.pending = null;
         // flags gets one entry per file in the index, all 0 (unchecked), and the verified count
         // restarts.
         if(this.index != null) {
            this.loadedCount = 0;
            this.flags = new byte[this.track.size];
         }

         return this.track;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.L(").append(dummy).append(')').toString());
      }
   }

   /**
    * Sets GameShell.frameDelay to 1000 / rate; for example, rate 50 gives 20. A rate of 0 throws
    * ArithmeticException, which is wrapped like any other exception.
    */
   static final void setFrameRate(int dummy, int rate) {
      try {
         int remainder = -20 % ((dummy - 57) / 46);
         ++rateChanges;
         GameShell.frameDelay = 1000 / rate;
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.B(").append(dummy).append(',').append(rate).append(')').toString());
      }
   }

   /**
    * Works through the waiting list once the index is loaded and a queue exists. Ids outside the
    * index or absent from it are dropped. A file can move through several states in one call: an
    * unchecked id is read from disk, and if that fails it is requested over the network at once.
    * It leaves the list only when flagged valid.
    */
   final void unloadStale(boolean reload) {
      boolean flag = client.unusedFlag != 0;

      try {
         if(reload) {
            setFrame(-63, null);
         }

         ++loads;
         if(this.queue != null) {
            if(this.getTrack(-48) == null) {
               return;
            }

            Node node = this.waiting.advanceFirst((byte)61);

            for(boolean skipCheck = flag; skipCheck || node != null; skipCheck = false) {
               int id = (int)node.key;
               check: {
                  if(id < 0 || this.track.size <= id || this.track.present[id] == 0) {
                     node.unlink((byte)-50);
                     if(!flag) {
                        break check;
                     }
                  }

                  if(this.flags[id] == 0) {
                     this.fetchEntry(id, 1, (byte)108);
                  }

                  if(this.flags[id] == -1) {
                     this.fetchEntry(id, 2, (byte)108);
                  }

                  if(this.flags[id] == 1) {
                     node.unlink((byte)-50);
                  }
               }

               node = this.waiting.nextCursor(-106);
            }

         }
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.D(").append(reload).append(')').toString());
      }
   }

   /**
    * A local index makes the loader start with hasPending set and an empty queue, so processQueue
    * begins by verifying local copies; without one, neither pass starts. With a fallbackIndex, the
    * index's disk copy is requested immediately as the pending index, for getTrack to check.
    */
   ArchiveLoader(int groupId, Index index, Index fallbackIndex, UpdateWorker lookup, DiskStore source, int hint, int version, boolean timed) {
      try {
         this.groupId = groupId;
         this.index = index;
         init: {
            if(this.index == null) {
               this.hasPending = false;
               if(client.unusedFlag == 0) {
                  break init;
               }
            }

            this.hasPending = true;
            this.queue = new NodeQueue();
         }

         this.lookup = lookup;
         this.version = version;
         this.timed = timed;
         this.source = source;
         this.hint = hint;
         this.fallbackIndex = fallbackIndex;
         if(this.fallbackIndex == null) {
            return;
         }

         this.pending = this.source.fetch(this.groupId, 3, this.fallbackIndex);
      } catch (RuntimeException ex) {
         throw PacketBuffer.wrapError(ex, new StringBuffer("nh.<init>(").append(groupId).append(',').append(index != null?"{...}":"null").append(',').append(fallbackIndex != null?"{...}":"null").append(',').append(lookup != null?"{...}":"null").append(',').append(source != null?"{...}":"null").append(',').append(hint).append(',').append(version).append(',').append(timed).append(')').toString());
      }
   }
}
