/**
 * Plays a MIDI sequence by turning its channel messages into sample-based voices and mixing them
 * block by block. mix and skip convert each block of output samples into sequence time, stop at
 * every event that falls inside the block, and call advanceSequence. advanceSequence reads the
 * messages due at that tick from clock and hands them to dispatchMidiEvent. dispatchMidiEvent
 * either updates the sixteen per-channel arrays or starts and releases MidiVoice objects, which
 * live in mixerRef.queue and are indexed by channel and note in voicesByChannel and by channel and
 * group value in voicesByKey. renderVoice steps each voice's glide, vibrato, decay and envelopes,
 * refreshes its stream through computePitchStep, computeGain and computeVolume, and drops the
 * voice once decay or an envelope ends it. Patches come from voiceCache, which loadSamples fills,
 * and notes whose patch is not cached are skipped.
 */
final class MidiSynth extends AudioNode
{

    /**
     * Stops the current sequence and its voices through flushBuffer, then loads track.data into
     * clock. It primes every track by reading its first delta time, so that nextTick,
     * nextEventTime and currentIndex describe the first pending event before the next mix or skip.
     * sampleCursor restarts at 0 together with the new sequence. startTrack and advanceSequence
     * call this with keepVoices true.
     */
    private final synchronized void resetPlayback(boolean releaseAll, Track track, boolean keepVoices, boolean loop) {
        int unused = client.unusedFlag;

        try {
            // A guard below -69 keeps flushBuffer from calling advanceSequence, so the old
            // sequence is only unloaded. Its voices are hard-stopped when releaseAll is set;
            // otherwise only held notes are released.
            this.flushBuffer((byte)-86, releaseAll);
            if (!keepVoices) {
                this.renderVoice((int[])null, (MidiVoice)null, true, -50, 82);
            }

            ++startCount;
            this.clock.load(track.data);
            this.sampleCursor = 0L;
            this.loopFlag = loop;
            // Each pass of the alternating loop below positions one track at its start, reads its
            // first delta time into clock and saves its position.
            int trackCount = this.clock.trackCount();
            int trackIndex = 0;
            boolean checkExit = (unused == 0);

            while (true) {
                if (checkExit) {
                    if (trackIndex >= trackCount) {
                        // Once every track is primed, nextTrack chooses the track index for the
                        // next event. Its tick and the matching time from tickTime become the
                        // target that mix and skip count towards.
                        this.currentIndex = this.clock.nextTrack();
                        this.nextTick = this.clock.trackTicks[this.currentIndex];
                        this.nextEventTime = this.clock.tickTime(this.nextTick);
                        return;
                    }

                    checkExit = false;
                } else {
                    this.clock.gotoTrack(trackIndex);
                    this.clock.readDeltaTime(trackIndex);
                    this.clock.markTrackPosition(trackIndex);
                    ++trackIndex;
                    checkExit = true;
                }
            }
        } catch (RuntimeException ex) {
            // Any runtime failure is rethrown through PacketBuffer.wrapError with a method tag and
            // the arguments, with objects shown only as null or {...}; every method here does the
            // same.
            throw PacketBuffer.wrapError(ex, "e.M(" + releaseAll + ',' + (track != null ? "{...}" : "null") + ',' + keepVoices + ',' + loop + ')');
        }
    }

    /**
     * Advances one voice by one block and returns true once the voice is over and has left the
     * queue, or false while it keeps playing. layer is set to SoundMixer.sampleRate / 100 and
     * serves as the ramp length for fades and gain updates. A released voice (tileIndex 0 or more)
     * whose stream is gone or stopped is dropped first. Otherwise glide, vibrato phase, decay and
     * both envelopes are stepped, and a voice that reaches its end fades out, renders its last
     * length samples and hands any still-sounding stream to mixerRef.mixer.
     */
    final boolean renderVoice(int[] buffer, MidiVoice voice, boolean skipCheck, int length, int offset) {
        int unused = client.unusedFlag;

        try {
            voice.layer = SoundMixer.sampleRate / 100;
            ++renderCount;
            if (voice.tileIndex >= 0 && (voice.motion == null || voice.motion.isStopped())) {
                voice.resetState(-88);
                voice.unlink((byte)-50);
                // ~speed < -1 means speed > 0. The voicesByKey slot is cleared only if it still
                // points to this voice, because a newer voice of the same group may have taken it.
                if (~voice.speed < -1 && voice == this.voicesByKey[voice.rotation][voice.speed]) {
                    this.voicesByKey[voice.rotation][voice.speed] = null;
                }

                return true;
            }

            // health counts a glide down from the 4096 that startVoice sets, and each block
            // removes 2^(channelDetunes / 2032) * 16, rounded. With the reset value 8192 that is
            // 2^4.03 * 16, about 262, so a full glide lasts about 16 blocks. A negative result is
            // clamped to 0.
            if (voice.health > 0) {
                voice.health -= (int)(Math.pow(2.0D, 4.921259842519685E-4D * (double)this.channelDetunes[voice.rotation]) * 16.0D + 0.5D);
                if (~voice.health > -1) {
                    voice.health = 0;
                }
            }

            // The step is recomputed every block, so glide, pitch-wheel and vibrato changes reach
            // the stream.
            voice.motion.setPitch(this.computePitchStep((byte)-90, voice));
            Instrument instrument = voice.target;
            boolean finished = false;
            if (!skipCheck) {
                this.isFinished(true, (MidiVoice)null);
            }

            // stateCode counts the blocks since the note began and drives the vibrato fade-in in
            // computePitchStep. timer is the vibrato phase, and computePitchStep uses only its low
            // 9 bits.
            ++voice.stateCode;
            voice.timer += instrument.vibratoRate;
            // speedScale is the voice's pitch distance from note 60 in 1/256 semitones, divided by
            // 196608. That distance is the glide offset flags * health >> 12 plus (note - 60) <<
            // 8, since Java uses only the low five bits of a shift count.
            double speedScale = 5.086263020833333E-6D * (double)((voice.flags * voice.health >> -841833364) + (voice.sizeY - 60 << 240746792));
            if (~instrument.decayRate < -1) {
                if (instrument.decaySpeed > 0) {
                    // Decay runs only for a positive decayRate, and previousY grows by 128 per
                    // block, scaled by 2^(speedScale * decaySpeed) for a positive decaySpeed.
                    // Example: for note 72 with no glide, speedScale is 3072 / 196608 = 0.015625,
                    // so decaySpeed 64 adds 2^1 * 128 = 256 per block. Note 60 adds 128 for any
                    // speed.
                    voice.previousY += (int)(0.5D + Math.pow(2.0D, speedScale * (double)instrument.decaySpeed) * 128.0D);
                    if (unused != 0) {
                        voice.previousY += 128;
                    }
                } else {
                    voice.previousY += 128;
                }

                // The threshold matches computeGain, which multiplies the gain by 0.5^(previousY *
                // decayRate / 51200). At 819200 the gain has therefore been halved 16 times, down
                // to 1/65536, and the voice ends.
                if (voice.previousY * instrument.decayRate >= 819200) {
                    finished = true;
                }
            }

            // The attack envelope is a list of pairs, each a position byte (scaled by 256) and an
            // amplitude. offsetY is the position reached; it grows by 128 per block, or by
            // 2^(speedScale * attackSpeed) * 128 for a positive attackSpeed. pendingValue indexes
            // the pair that starts the segment holding offsetY.
            if (instrument.attackEnvelope != null) {
                if (~instrument.attackSpeed >= -1) {
                    voice.offsetY += 128;
                }

                if (~instrument.attackSpeed < -1 || unused != 0) {
                    voice.offsetY += (int)(Math.pow(2.0D, speedScale * (double)instrument.attackSpeed) * 128.0D + 0.5D);
                }

                boolean checkStep = (unused == 0);

                // step through the attack envelope until the next point lies ahead
                while (true) {
                    if (checkStep) {
                        // The index moves to the next pair while one exists and that pair's
                        // position (byte << 8) lies below offsetY. Example: with positions 0, 10
                        // and 40 and offsetY 3000, the index stops at the second pair, because 10
                        // << 8 = 2560 lies behind but 40 << 8 = 10240 lies ahead.
                        if (-2 + instrument.attackEnvelope.length > voice.pendingValue && (instrument.attackEnvelope[voice.pendingValue - -2] & 255) << -1865667224 < voice.offsetY) {
                            checkStep = false;
                            continue;
                        }

                        // Reaching the last pair ends the voice only when that pair's amplitude is
                        // 0; a nonzero last amplitude holds that level.
                        if (instrument.attackEnvelope.length - 2 == voice.pendingValue && ~instrument.attackEnvelope[1 + voice.pendingValue] == -1) {
                            finished = true;
                        }

                        break;
                    }

                    voice.pendingValue += 2;
                    checkStep = true;
                }
            }

            // The release envelope advances only under four conditions: the voice is released
            // (tileIndex 0 or more), the patch has a release envelope, sustain (channelFlags bit
            // 1, controller 64) is off, and the voice is not its group's current voice in
            // voicesByKey. tileIndex is then the release position and offsetX the pair index,
            // stepped like the attack.
            if (~voice.tileIndex <= -1 && instrument.releaseEnvelope != null && ~(1 & this.channelFlags[voice.rotation]) == -1 && (voice.speed < 0 || this.voicesByKey[voice.rotation][voice.speed] != voice)) {
                if (instrument.releaseSpeed > 0) {
                    voice.tileIndex += (int)(128.0D * Math.pow(2.0D, speedScale * (double)instrument.releaseSpeed) + 0.5D);
                }

                if (instrument.releaseSpeed <= 0 || unused != 0) {
                    voice.tileIndex += 128;
                }

                boolean checkStep = (unused == 0);

                // step through the release envelope until the next point lies ahead
                while (true) {
                    if (checkStep) {
                        if (voice.offsetX < -2 + instrument.releaseEnvelope.length && (instrument.releaseEnvelope[voice.offsetX + 2] << -1320259640 & '\uff00') < voice.tileIndex) {
                            checkStep = false;
                            continue;
                        }

                        // Unlike the attack, reaching the last release pair ends the voice
                        // whatever its amplitude.
                        if (instrument.releaseEnvelope.length - 2 == voice.offsetX) {
                            finished = true;
                        }

                        break;
                    }

                    voice.offsetX += 2;
                    checkStep = true;
                }
            }

            // fadeOut ramps the stream down over layer samples. The block's length samples are
            // then mixed into buffer at offset, or skipped when no buffer is given.
            if (finished) {
                voice.motion.fadeOut(voice.layer);
                if (buffer != null) {
                    voice.motion.mix(buffer, offset, length);
                    if (unused != 0) {
                        voice.motion.skip(length);
                    }
                } else {
                    voice.motion.skip(length);
                }

                // A stream still fading after this block goes to mixerRef.mixer, so it can finish
                // after the voice is gone.
                if (voice.motion.isPlaying()) {
                    this.mixerRef.mixer.add(voice.motion);
                }

                voice.resetState(-57);
                // Here only a released voice (tileIndex 0 or more) is unlinked and removed from
                // voicesByKey.
                if (~voice.tileIndex <= -1) {
                    voice.unlink((byte)-50);
                    if (voice.speed > 0 && voice == this.voicesByKey[voice.rotation][voice.speed]) {
                        this.voicesByKey[voice.rotation][voice.speed] = null;
                    }
                }

                return true;
            } else {
                // A live voice stays queued and only gets layer, the gain from computeGain and the
                // pan value from computeVolume.
                voice.motion.setVolumeAndPan(voice.layer, this.computeGain(voice, -2), this.computeVolume((byte)-124, voice));
                return false;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.MA(" + (buffer != null ? "{...}" : "null") + ',' + (voice != null ? "{...}" : "null") + ',' + skipCheck + ',' + length + ',' + offset + ')');
        }
    }

    /**
     * Synchronized entry point that sets a channel's program through setProgram.
     */
    final synchronized void queueEvent(int program, byte guard, int channel) {
        try {
            int check = -59 % ((-58 - guard) / 44);
            ++queueCount;
            this.setProgram(program, channel, 8106);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.D(" + program + ',' + guard + ',' + channel + ')');
        }
    }

    /**
     * Hard-stops every voice on channel, or on all channels when channel is negative. Each stream
     * fades over sampleRate / 100 samples, and a still-playing stream goes to mixerRef.mixer.
     * Unreleased voices also lose their voicesByChannel slot, and every matched voice leaves the
     * queue. It acts only for guard -18852, which stopAll and controller 120 supply.
     */
    private final void releaseVoices(int channel, int guard) {
        int unused = client.unusedFlag;

        try {
            ++releaseVoicesCount;
            if (guard != -18852) {
                return;
            }

            // The queue is walked with its own cursor: advanceFirst starts it and nextCursor moves
            // it on, until it yields null.
            MidiVoice voice = (MidiVoice)this.mixerRef.queue.advanceFirst((byte)61);
            boolean checkExit = (unused == 0);

            while (true) {
                if (checkExit) {
                    if (voice == null) {
                        return;
                    }

                    checkExit = false;
                } else {
                    if (~channel > -1 || voice.rotation == channel) {
                        if (voice.motion != null) {
                            voice.motion.fadeOut(SoundMixer.sampleRate / 100);
                            if (voice.motion.isPlaying()) {
                                this.mixerRef.mixer.add(voice.motion);
                            }

                            voice.resetState(88);
                        }

                        // A voice with tileIndex below 0 has not been released, so its
                        // voicesByChannel slot is cleared too.
                        if (voice.tileIndex < 0) {
                            this.voicesByChannel[voice.rotation][voice.sizeY] = null;
                        }

                        voice.unlink((byte)-50);
                    }

                    voice = (MidiVoice)this.mixerRef.queue.nextCursor(-120);
                    checkExit = true;
                }
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.T(" + channel + ',' + guard + ')');
        }
    }

    /**
     * Runs every event due at nextTick across all tracks that share that tick, then moves
     * nextTick, nextEventTime and currentIndex on to the next pending event. When a pendingTrack
     * is waiting and nextKeyLimit has been reached, it switches to that track instead. When the
     * whole sequence has ended, it starts a pending track, loops, or stops all sound and unloads
     * clock.
     */
    private final void advanceSequence(int guard) {
        int unused = client.unusedFlag;

        try {
            ++advanceCount;
            int trackIndex = this.currentIndex;
            int tick = this.nextTick;
            long eventTime = this.nextEventTime;
            // ~a == ~b is plain equality. At nextKeyLimit the pending track replaces the current
            // one, and its first events run at once through the recursive call.
            if (this.pendingTrack != null && ~tick == ~this.nextKeyLimit) {
                this.resetPlayback(this.pendingStop, this.pendingTrack, true, this.loopFlag);
                this.advanceSequence(128);
                return;
            }

            // The outer loop repeats while the next chosen track still has an event at the same
            // tick, so the events of every track for one tick run before any time passes.
            while (this.nextTick == tick) {
                // Within one track, messages keep being read while its next tick equals tick, so a
                // run of zero-delta messages is handled in one pass.
                while (~tick == ~this.clock.trackTicks[trackIndex]) {
                    this.clock.gotoTrack(trackIndex);
                    int message = this.clock.readMessage(trackIndex);
                    // readMessage returns 1 at a track's end. Other values with bit 7 set are
                    // dispatched, and the rest are read past without dispatch.
                    if (message != 1) {
                        if ((message & 128) != 0) {
                            // dispatchMidiEvent expects guard -161: it adds 161 to get the 0 that
                            // muteVoice requires, and compares ~status with it to pick status
                            // 0xA0.
                            this.dispatchMidiEvent(message, -161);
                        }

                        this.clock.readDeltaTime(trackIndex);
                        this.clock.markTrackPosition(trackIndex);
                        continue;
                    }

                    // end of track
                    this.clock.setTrackDone();
                    this.clock.markTrackPosition(trackIndex);
                    if (this.clock.isDone()) {
                        if (this.pendingTrack != null) {
                            this.startTrack(this.loopFlag, 32, this.pendingTrack);
                            this.advanceSequence(guard);
                            return;
                        }

                        // Looping restarts clock from eventTime, and break then lets the outer
                        // loop pick the next track. A sequence that ends at tick 0 is not looped
                        // and is stopped like a non-looping one.
                        if (this.loopFlag && ~tick != -1) {
                            this.clock.reset(eventTime);
                            if (unused == 0) {
                                break;
                            }
                        }

                        // Without a loop or a pending track, every voice is hard-stopped, the
                        // channels are reset and clock is unloaded, after which mix and skip stop
                        // calling here.
                        this.stopAll((byte)7, true);
                        this.clock.unload();
                        return;
                    }

                    break;
                }

                trackIndex = this.clock.nextTrack();
                tick = this.clock.trackTicks[trackIndex];
                eventTime = this.clock.tickTime(tick);
            }

            this.nextEventTime = eventTime;
            this.nextTick = tick;
            this.currentIndex = trackIndex;
            // A pending switch that comes before the next event becomes a stop of its own.
            // currentIndex -1 marks that no track event belongs to it, and the next call then
            // takes the branch at the top.
            if (this.pendingTrack != null && this.nextKeyLimit < tick) {
                this.nextTick = this.nextKeyLimit;
                this.currentIndex = -1;
                this.nextEventTime = this.clock.tickTime(this.nextTick);
            }

            if (guard != 128) {
                this.expression = (int[])null;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.QA(" + guard + ')');
        }
    }

    /**
     * Releases every unreleased voice on channel, or on all channels when channel is negative, by
     * clearing its voicesByChannel slot and setting tileIndex to 0. Each voice then fades through
     * its release envelope instead of stopping at once. Controller 123 and stopAll without
     * releaseAll use it.
     */
    private final void clearOverlaps(int channel, int guard) {
        int unused = client.unusedFlag;

        try {
            ++clearOverlapCount;
            if (guard != 5135) {
                debugLabels = null;
            }

            MidiVoice voice = (MidiVoice)this.mixerRef.queue.advanceFirst((byte)61);
            boolean checkExit = (unused == 0);

            while (true) {
                if (checkExit) {
                    if (voice == null) {
                        return;
                    }

                    checkExit = false;
                } else {
                    if ((~channel > -1 || voice.rotation == channel) && ~voice.tileIndex > -1) {
                        this.voicesByChannel[voice.rotation][voice.sizeY] = null;
                        voice.tileIndex = 0;
                    }

                    voice = (MidiVoice)this.mixerRef.queue.nextCursor(-108);
                    checkExit = true;
                }
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.L(" + channel + ',' + guard + ')');
        }
    }

    /**
     * Returns the pan for a voice from the channel's controller-10 value in channelVolumes (centre
     * 8192) and the note's own pan, previousX. Below the centre, the channel value is scaled by
     * previousX / 64. From the centre up, the distance to 16384 is scaled by (128 - previousX) /
     * 64 and subtracted. Either way, previousX 64 passes the channel value through unchanged.
     */
    private final int computeVolume(byte guard, MidiVoice voice) {
        try {
            ++computeVolumeCount;
            int pan = this.channelVolumes[voice.rotation];
            if (guard != -124) {
                this.nextEventTime = -19L;
            }

            if (~pan > -8193) {
                // The shift count reduces to 6. Example: previousX 64 with a channel value of 4096
                // gives (262144 + 32) >> 6 = 4096.
                return voice.previousX * pan - -32 >> 51286694;
            } else {
                // Example: channel value 12288 with previousX 32 gives (4096 * 96 + 32) >> 6 =
                // 6144, so the result is 16384 - 6144 = 10240.
                int remaining = -pan + 16384;
                int inverse = -voice.previousX + 128;
                int scaled = 32 + remaining * inverse;
                int reduction = -(scaled >> -1435121178);
                inverse = 16384 + reduction;
                return inverse;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.O(" + guard + ',' + (voice != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Channel pressure from dispatchMidiEvent arrives here and only advances markCount.
     */
    private final void countStep(byte guard, int pressure, int channel) {
        try {
            if (guard != -9) {
                this.nextKeyLimit = 78;
            }

            ++markCount;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.AA(" + guard + ',' + pressure + ',' + channel + ')');
        }
    }

    final synchronized int getCost() {
        try {
            ++statusCount;
            return 0;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.G(" + ')');
        }
    }

    /**
     * Returns null, so a walk that starts with firstChild, which returns mixerRef, ends after that
     * single child.
     */
    final synchronized AudioNode nextChild() {
        try {
            ++sourceCount;
            return null;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.H(" + ')');
        }
    }

    /**
     * With guard 15, unlinks every cached MusicTrack from voiceCache, so a later loadSamples has
     * to load them again. Any other guard returns before the loop.
     */
    final synchronized void flushLists(int guard) {
        try {
            MusicTrack track = (MusicTrack)this.voiceCache.first(5773);
            if (guard != 15) {
                return;
            }

            for (; track != null; track = (MusicTrack)this.voiceCache.next(100)) {
                track.unlink((byte)-50);
            }

            ++voiceFlushCount;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.HA(" + guard + ')');
        }
    }

    /**
     * Returns true when check is false, or when the voice has no stream; in the second case a
     * released voice is also unlinked and removed from voicesByKey. A voice that still has a
     * stream yields false.
     */
    final boolean isFinished(boolean check, MidiVoice voice) {
        try {
            if (!check) {
                return true;
            }

            ++finishedCheckCount;
            if (voice.motion == null) {
                if (~voice.tileIndex <= -1) {
                    voice.unlink((byte)-50);
                    if (voice.speed > 0 && this.voicesByKey[voice.rotation][voice.speed] == voice) {
                        this.voicesByKey[voice.rotation][voice.speed] = null;
                    }
                }

                return true;
            } else {
                return false;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.P(" + check + ',' + (voice != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Stores program in programs, which stopAll copies back on every reset. instrumentIds keeps
     * only the program's bits from bit 7 up as the bank base (0x85 gives 0x80), and clearKeyMap
     * makes the program current.
     */
    private final void setProgram(int program, int channel, int guard) {
        try {
            ++setProgramCount;
            this.programs[channel] = program;
            if (guard != 8106) {
                this.setEnvelope(-69, -18, -52);
            }

            this.instrumentIds[channel] = BitUtils.and(-128, program);
            this.clearKeyMap(channel, (byte)-101, program);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.S(" + program + ',' + channel + ',' + guard + ')');
        }
    }

    /**
     * Stores archive in GameShell.soundArchive and asks it for the size of entry 35.
     */
    static final void setGameListener(byte guard, Archive archive) {
        try {
            GameShell.soundArchive = archive;
            ++listenerCount;
            GameShell.soundArchive.getEntrySize(35, (byte) -41);
            int check = 29 / ((-48 - guard) / 58);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.Q(" + guard + ',' + (archive != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns masterVolume only for guard -1332089658; any other guard gets 90.
     */
    final int getMasterVolume(int guard) {
        try {
            ++accessCount;
            return guard != -1332089658 ? 90 : this.masterVolume;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.IA(" + guard + ')');
        }
    }

    /**
     * Advances by length output samples without producing sound. Like mix, it stops at every event
     * inside the block so advanceSequence runs them in order, but it uses mixerRef.skip in place
     * of mixerRef.mix.
     */
    final synchronized void skip(int length) {
        int unused = client.unusedFlag;

        try {
            ++writeCount;
            if (this.clock.isLoaded()) {
                // tickScale is how far sampleCursor moves per output sample, in the units of
                // clock.tickTime. It is tempoRate * division / output rate, truncated. With
                // tempoRate 1000000, division 480 and a rate of 22050, it is 21768.
                int tickScale = this.tempoRate * this.clock.division / SoundMixer.sampleRate;

                // advance the sequence at each event that falls inside the block
                do {
                    long cursor = (long)length * (long)tickScale + this.sampleCursor;
                    // When the whole block ends at or before the next event, only the cursor moves
                    // and the loop ends.
                    if (-cursor + this.nextEventTime >= 0L) {
                        this.sampleCursor = cursor;
                        if (unused == 0) {
                            break;
                        }
                    }

                    // step is the number of samples up to the event, rounded up. Example:
                    // tickScale 10, sampleCursor 0 and nextEventTime 25 give (10 + 25 - 1) / 10 =
                    // 3, so the cursor moves to 30, just past the event, before advanceSequence
                    // runs it.
                    int step = (int)((-1L + (long)tickScale + (-this.sampleCursor + this.nextEventTime)) / (long)tickScale);
                    this.sampleCursor += (long)step * (long)tickScale;
                    this.mixerRef.skip(step);
                    length -= step;
                    // advanceSequence may unload clock at the end of the sequence, which ends the
                    // loop; whatever is left of length is then skipped plainly.
                    this.advanceSequence(128);
                } while (this.clock.isLoaded());
            }

            this.mixerRef.skip(length);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.B(" + length + ')');
        }
    }

    /**
     * Clears the static loadingText, debugLabels and eventTable references.
     */
    public static void reset(int guard) {
        try {
            loadingText = null;
            if (guard != 26191) {
                reset(32);
            }

            debugLabels = null;
            eventTable = (boolean[][])null;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.DA(" + guard + ')');
        }
    }

    /**
     * For guard 19 or more, calls clearBuffers(2) on every MusicTrack in voiceCache. The patches
     * themselves stay cached.
     */
    final synchronized void releaseChannels(int guard) {
        int unused = client.unusedFlag;

        try {
            if (guard < 19) {
                return;
            }

            MusicTrack track = (MusicTrack)this.voiceCache.first(5773);
            boolean checkExit = (unused == 0);

            while (true) {
                if (checkExit) {
                    if (track == null) {
                        ++releaseChannelCount;
                        return;
                    }

                    checkExit = false;
                } else {
                    track.clearBuffers(2);
                    track = (MusicTrack)this.voiceCache.next(100);
                    checkExit = true;
                }
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.C(" + guard + ')');
        }
    }

    final synchronized AudioNode firstChild() {
        try {
            ++mixerAccessCount;
            return this.mixerRef;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.A(" + ')');
        }
    }

    /**
     * Makes sure every patch named in track's patchTable is in voiceCache and has its samples
     * loaded. It returns true only when all of them are ready, and only then runs track.release().
     * Patches that do load are cached even when others fail, so a later call finds them through
     * get instead of loading them again. A positive sampleId is passed to loadPending as a
     * one-element array; otherwise null is passed.
     */
    final synchronized boolean loadSamples(SoundRequest request, int guard, int sampleId, Archive archive, Track track) {
        int unused = client.unusedFlag;

        try {
            ++loadCount;
            track.prepare();
            if (guard != 3862) {
                this.loadSamples((SoundRequest)null, 11, 17, (Archive)null, (Track)null);
            }

            boolean loaded = true;
            int[] sampleIds = null;
            if (sampleId > 0) {
                sampleIds = new int[]{sampleId};
            }

            MapLoader entry = (MapLoader)track.patchTable.first(5773);
            boolean checkExit = (unused == 0);

            while (true) {
                if (checkExit) {
                    if (entry == null) {
                        if (loaded) {
                            track.release();
                        }

                        return loaded;
                    }

                    checkExit = false;
                    continue;
                }

                // The entry key is the patch id, which is also the voiceCache key that startVoice
                // looks up through channelIds.
                int patchId = (int)entry.key;
                MusicTrack patch = (MusicTrack)this.voiceCache.get((long)patchId, 23576);
                load: {
                    // A patch missing from the cache is loaded from archive. If that fails, the
                    // result becomes false and loadPending is skipped for this entry.
                    if (patch == null) {
                        patch = MusicTrack.loadTrack(archive, patchId, guard - 23187);
                        if (patch == null) {
                            loaded = false;
                            if (unused == 0) {
                                break load;
                            }
                        }

                        this.voiceCache.put(44, patch, patchId);
                    }

                    if (!patch.loadPending(request, entry.data, sampleIds, (byte)4)) {
                        loaded = false;
                    }
                }

                entry = (MapLoader)track.patchTable.next(guard ^ 0xf72);
                checkExit = true;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.EA(" + (request != null ? "{...}" : "null") + ',' + guard + ',' + sampleId + ',' + (archive != null ? "{...}" : "null") + ',' + (track != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Stops the sequence and hard-stops every voice through flushBuffer with releaseAll set; guard
     * -77 keeps advanceSequence from running.
     */
    final synchronized void silence(byte guard) {
        try {
            ++silenceCount;
            if (guard < 124) {
                this.envelopes = (int[])null;
            }

            this.flushBuffer((byte)-77, true);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.OA(" + guard + ')');
        }
    }

    /**
     * Brings the synth to a silent default state. With releaseAll every voice is hard-stopped;
     * otherwise held voices are only released and keep their release tails. All sixteen channels
     * then get default controllers. Finally, each channel's current program and bank base are
     * restored from programs.
     */
    private final void stopAll(byte guard, boolean releaseAll) {
        int unused = client.unusedFlag;

        try {
            ++stopCount;
            if (!releaseAll) {
                this.clearOverlaps(-1, 5135);
                if (unused != 0) {
                    this.releaseVoices(-1, -18852);
                }
            } else {
                this.releaseVoices(-1, -18852);
            }

            this.resetChannel(-1, -68);
            int check = -21 % ((83 - guard) / 35);
            int channel = 0;
            boolean checkExit = (unused == 0);

            while (true) {
                if (checkExit) {
                    if (channel >= 16) {
                        break;
                    }

                    checkExit = false;
                } else {
                    // channelIds is assigned directly rather than through clearKeyMap, so
                    // voicesByKey rows survive the reset.
                    this.channelIds[channel] = this.programs[channel];
                    ++channel;
                    checkExit = true;
                }
            }

            int index = 0;
            checkExit = (unused == 0);

            while (true) {
                if (checkExit) {
                    if (~index <= -17) {
                        return;
                    }

                    checkExit = false;
                } else {
                    this.instrumentIds[index] = BitUtils.and(this.programs[index], -128);
                    ++index;
                    checkExit = true;
                }
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.CA(" + guard + ',' + releaseAll + ')');
        }
    }

    /**
     * Stores a 14-bit value for the channel and derives pitchRatios as 2^21 * 2^(bend * 9 /
     * 16384), rounded. Example: the reset value 8192 gives 2^21 * 2^4.5, about 47.45 million.
     * Controllers 17 and 49 write its high and low seven bits.
     */
    private final void setPitchBend(int bend, boolean notify, int channel) {
        try {
            ++pitchStepCount;
            this.pitchBends[channel] = bend;
            if (notify) {
                this.clearVoiceState(false, 54);
            }

            this.pitchRatios[channel] = (int)(0.5D + 2097152.0D * Math.pow(2.0D, 5.4931640625E-4D * (double)bend));
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.BA(" + bend + ',' + notify + ',' + channel + ')');
        }
    }

    /**
     * Restores controller defaults for one channel, or for all when channel is negative.
     * Controller 7 (channelModulation) gets 12800, i.e. 100 << 7, and controller 10
     * (channelVolumes) gets 8192. Controller 11 (channelReleases) gets 16383, and the pitch wheel
     * (panValues) gets 8192, no bend. Controllers 1 and 16 get 0, controller 5 gets 8192,
     * bendRange 256 and the parameter register 32767.
     */
    private final void resetChannel(int channel, int guard) {
        int unused = client.unusedFlag;

        try {
            ++resetCount;
            if (channel < 0) {
                // a negative channel resets all sixteen
                channel = 0;
                boolean checkExit = (unused == 0);

                while (true) {
                    if (checkExit) {
                        if (channel >= 16) {
                            return;
                        }

                        checkExit = false;
                    } else {
                        this.resetChannel(channel, -88);
                        ++channel;
                        checkExit = true;
                    }
                }
            }

            this.channelModulation[channel] = 12800;
            this.channelVolumes[channel] = 8192;
            this.channelReleases[channel] = 16383;
            this.panValues[channel] = 8192;
            if (guard > -29) {
                this.computePitchStep((byte)-82, (MidiVoice)null);
            }

            this.channelPitchOffsets[channel] = 0;
            this.channelDetunes[channel] = 8192;
            // releaseNote acts only while channelFlags bit 2 is still set, so it must run before
            // the flags are cleared. It releases the voices that muteVoice left sounding for
            // portamento.
            this.releaseNote(channel, -1);
            this.clearVoiceState(false, channel);
            this.channelFlags[channel] = 0;
            this.expression[channel] = 32767;
            this.bendRange[channel] = 256;
            this.channelGains[channel] = 0;
            // setPitchBend runs last so that pitchRatios is derived again from the reset value
            // 8192.
            this.setPitchBend(8192, false, channel);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.R(" + channel + ',' + guard + ')');
        }
    }

    /**
     * Zeroes the stream position (scale) of the channel's voices only while flag 4 is set.
     */
    private final void clearVoiceState(boolean notify, int channel) {
        int unused = client.unusedFlag;

        try {
            if (~(4 & this.channelFlags[channel]) != -1) {
                MidiVoice voice = (MidiVoice)this.mixerRef.queue.advanceFirst((byte)61);
                boolean checkExit = (unused == 0);

                while (true) {
                    if (checkExit) {
                        if (voice == null) {
                            break;
                        }

                        checkExit = false;
                    } else {
                        if (~channel == ~voice.rotation) {
                            voice.scale = 0;
                        }

                        voice = (MidiVoice)this.mixerRef.queue.nextCursor(-117);
                        checkExit = true;
                    }
                }
            }

            if (notify) {
                this.setPan(120, -97, 104);
            }

            ++clearCount;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.FA(" + notify + ',' + channel + ')');
        }
    }

    /**
     * Returns the stream step as a fixed-point rate with 8 fraction bits. pitch, in 1/256
     * semitones, adds up three parts: the note base in lifetime, the glide offset flags * health
     * >> 12, and the wheel term (panValues - 8192) * bendRange >> 12. With bendRange 256, a full
     * upward wheel gives 8191 * 256 >> 12 = 511, almost 2 semitones.
     */
    private final int computePitchStep(byte guard, MidiVoice voice) {
        try {
            ++pitchComputeCount;
            int pitch = voice.lifetime + (voice.flags * voice.health >> 2013060428) + ((-8192 + this.panValues[voice.rotation]) * this.bendRange[voice.rotation] >> 1432824748);
            Instrument instrument = voice.target;
            // Vibrato applies when the patch has a positive vibratoRate and either its own depth
            // or the channel's controller-1 value is positive. The patch depth (<< 2) fades in
            // linearly while stateCode is below vibratoDelay << 1. The channel depth (>> 7) is
            // added without fading.
            if (~instrument.vibratoRate < -1 && (instrument.vibratoDepth > 0 || ~this.channelPitchOffsets[voice.rotation] < -1)) {
                int depth = instrument.vibratoDepth << 115691330;
                int delay = instrument.vibratoDelay << -1813370111;
                if (voice.stateCode < delay) {
                    depth = depth * voice.stateCode / delay;
                }

                // 0.01227... is 2π/512, so timer & 511 covers one full sine period every 512
                // units; at timer 128 the sine is 1 and the whole depth is added.
                pitch += (int)((double)(depth + (this.channelPitchOffsets[voice.rotation] >> 2147304135)) * Math.sin(0.01227184630308513D * (double)(voice.timer & 511)));
            }

            if (guard != -90) {
                this.pendingTrack = (Track)null;
            }

            // The step is 256 * patch rate * 2^(pitch / 3072) / output rate, rounded, where 3072 =
            // 12 * 256 is one octave. With equal rates, pitch 0 gives 256 and pitch 3072 gives
            // 512. A result below 1 is raised to 1, so the stream always moves.
            int step = (int)(0.5D + (double)(256 * voice.animator.sampleRate) * Math.pow(2.0D, (double)pitch * 3.255208333333333E-4D) / (double)SoundMixer.sampleRate);
            if (~step <= -2) {
                return step;
            } else {
                return 1;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.NA(" + guard + ',' + (voice != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Stores the channel's 14-bit pitch-wheel value in panValues, which computePitchStep reads as
     * the bend; dispatchMidiEvent calls it for status 0xE0 with guard 127.
     */
    private final void setPan(int value, int channel, int guard) {
        try {
            if (guard != 127) {
                this.envelopes = (int[])null;
            }

            this.panValues[channel] = value;
            ++pitchWriteCount;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.W(" + value + ',' + channel + ',' + guard + ')');
        }
    }

    /**
     * Sets where a new voice's stream starts, in 1/256-sample units, from the channel's
     * controller-16/48 value in channelGains taken as a fraction of 16384. Without a loop,
     * position = gains * length >> 6. Example: 8192 on 1000 samples gives 128000, which is sample
     * 500.
     */
    final void updateVoiceVolume(int guard, MidiVoice voice, boolean loopRequested) {
        try {
            if (guard != 32141) {
                reset(-109);
            }

            ++updateVoiceVolumeCount;
            int length = voice.animator.samples.length;
            int position;
            if (!loopRequested || !voice.animator.looped) {
                position = (int)((long)this.channelGains[voice.rotation] * (long)length >> 1723554758);
                if (client.unusedFlag == 0) {
                    voice.motion.setPosition(position);
                    return;
                }
            }

            // For a looped patch, the range covers length plus the looped part, length -
            // loopStart. A position at or past limit (length << 8) is mirrored to 2 * limit - 1 -
            // position and played in reverse. Example: length 1000, loopStart 0 and gains 12288
            // give 384000; limit is 256000, so playback starts at 127999 running backwards.
            int span = -voice.animator.loopStart + length + length;
            position = (int)((long)this.channelGains[voice.rotation] * (long)span >> 1233209030);
            int limit = length << 8;
            if (~limit >= ~position) {
                // past the end: mirror the position and play backwards
                position = -1 + limit + (limit + -position);
                voice.motion.setReversed(true);
            }

            voice.motion.setPosition(position);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.GA(" + guard + ',' + (voice != null ? "{...}" : "null") + ',' + loopRequested + ')');
        }
    }

    /**
     * Makes program the channel's current program. When it differs from channelIds, every
     * voicesByKey slot of the channel is cleared, so the group replacement in startVoice no longer
     * reaches voices of the previous program. The same program leaves the slots alone.
     */
    private final void clearKeyMap(int channel, byte guard, int program) {
        int unused = client.unusedFlag;

        try {
            if (guard > -94) {
                this.resetPlayback(true, (Track)null, false, true);
            }

            ++keyMapCount;
            if (this.channelIds[channel] != program) {
                this.channelIds[channel] = program;
                int key = 0;
                boolean checkExit = (unused == 0);

                while (true) {
                    if (checkExit) {
                        if (key >= 128) {
                            return;
                        }

                        checkExit = false;
                    } else {
                        this.voicesByKey[channel][key] = null;
                        ++key;
                        checkExit = true;
                    }
                }
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.K(" + channel + ',' + guard + ',' + program + ')');
        }
    }

    /**
     * Sets the per-channel gain scale in envelopes, for one channel or for all sixteen when
     * channel is negative. computeGain multiplies by this scale and shifts right by 8, so 256 is
     * unity and 0 mutes the channel. The constructor sets every channel to 256.
     */
    private final synchronized void setEnvelope(int guard, int channel, int value) {
        int unused = client.unusedFlag;

        try {
            if (channel < 0) {
                // a negative channel sets all sixteen
                int index = 0;
                boolean checkExit = (unused == 0);

                while (true) {
                    if (checkExit) {
                        if (~index <= -17) {
                            if (unused != 0) {
                                break;
                            }

                            int check = 42 / ((guard - 13) / 61);
                            ++envelopeCount;
                            return;
                        }

                        checkExit = false;
                    } else {
                        this.envelopes[index] = value;
                        ++index;
                        checkExit = true;
                    }
                }
            }

            this.envelopes[channel] = value;
            int check = 42 / ((guard - 13) / 61);
            ++envelopeCount;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.JA(" + guard + ',' + channel + ',' + value + ')');
        }
    }

    /**
     * Unloads clock, drops any pendingTrack, and stops voices and resets channels through stopAll.
     * advanceSequence runs in between only for a guard of -69 or more, and both callers here pass
     * less.
     */
    private final synchronized void flushBuffer(byte guard, boolean releaseAll) {
        try {
            this.clock.unload();
            ++bufferFlushCount;
            this.pendingTrack = null;
            if (guard >= -69) {
                this.advanceSequence(83);
            }

            this.stopAll((byte)123, releaseAll);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.F(" + guard + ',' + releaseAll + ')');
        }
    }

    /**
     * Starts note on channel at velocity. Under portamento (channelFlags bit 2), the newest
     * unreleased voice of the channel is retuned to glide to the new note. Otherwise a new
     * MidiVoice is built from the channel's cached patch. Nothing sounds when that patch is not
     * cached, create is false or the note has no sample.
     */
    private final void startVoice(int channel, int note, int velocity, boolean create) {
        int unused = client.unusedFlag;

        try {
            ++noteOnCount;
            // A note that is triggered again first releases the voice that still holds it.
            this.muteVoice(0, channel, 64, note);
            if ((2 & this.channelFlags[channel]) != 0) {
                // portamento: retarget a held voice on this channel instead of starting a new one
                MidiVoice voice = (MidiVoice)this.mixerRef.queue.removeLast(63);
                boolean checkExit = (unused == 0);

                while (true) {
                    if (checkExit) {
                        if (voice == null) {
                            break;
                        }

                        checkExit = false;
                    } else {
                        // Only an unreleased voice (tileIndex below 0) on this channel can be
                        // retargeted, and its held slot moves from the old note to the new one.
                        // The search runs from the queue's tail, where the newest voices are
                        // added.
                        if (channel == voice.rotation && voice.tileIndex < 0) {
                            this.voicesByChannel[channel][voice.sizeY] = null;
                            this.voicesByChannel[channel][note] = voice;
                            // currentPitch is the pitch sounding now: base plus glide offset.
                            // After the base moves to the new note and health is reset to 4096,
                            // flags becomes currentPitch - lifetime. The pitch therefore starts
                            // exactly where it was and glides as renderVoice lowers health to 0.
                            // Example: a glide from 60 to 64, with none under way, gives flags
                            // -1024.
                            int currentPitch = voice.lifetime - -(voice.health * voice.flags >> -1084261076);
                            voice.lifetime += -voice.sizeY + note << 1267477928;
                            voice.health = 4096;
                            voice.sizeY = note;
                            voice.flags = -voice.lifetime + currentPitch;
                            return;
                        }

                        voice = (MidiVoice)this.mixerRef.queue.previousCursor(-1);
                        checkExit = true;
                    }
                }
            }

            // The channel's current program chooses the patch, and until loadSamples has cached
            // it, notes on this channel are dropped.
            MusicTrack track = (MusicTrack)this.voiceCache.get((long)this.channelIds[channel], 23576);
            if (track == null) {
                return;
            }

            if (!create) {
                return;
            }

            PcmSample patch = track.loadedPatches[note];
            if (patch == null) {
                return;
            }

            MidiVoice newVoice = new MidiVoice();
            newVoice.rotation = channel;
            newVoice.renderState = track;
            newVoice.animator = patch;
            // target supplies the envelopes and speeds that renderVoice and computeGain read, and
            // speed is the group value for voicesByKey.
            newVoice.target = track.channels[note];
            newVoice.speed = track.volumeLevels[note];
            newVoice.sizeY = note;
            // sizeX is the note's level, segmentCount * velocity² * envelope[note] / 2048, rounded
            // by the added 1024 (the shift count reduces to 11). Because velocity is squared,
            // velocity 64 gives about a quarter of the level of 127.
            newVoice.sizeX = 1024 + track.segmentCount * velocity * (velocity * track.envelope[note]) >> -163747573;
            // previousX is the note's own pan for computeVolume. lifetime is the base pitch: note
            // << 8 minus the low 15 bits of the patch's per-note offset.
            newVoice.previousX = track.echoBuffer[note] & 255;
            newVoice.lifetime = (note << 265481576) - (track.pitchOffsets[note] & 32767);
            // tileIndex -1 marks the note as held. Setting it to 0 on release starts the release
            // envelope in renderVoice.
            newVoice.tileIndex = -1;
            newVoice.offsetY = 0;
            newVoice.offsetX = 0;
            newVoice.pendingValue = 0;
            newVoice.previousY = 0;
            // With no channel start offset, the stream starts at its computed gain. With an
            // offset, it starts at gain 0 and updateVoiceVolume moves its position; the next
            // renderVoice sets the gain.
            if (this.channelGains[channel] == 0) {
                newVoice.motion = SampleStream.create(patch, this.computePitchStep((byte)-90, newVoice), this.computeGain(newVoice, -2), this.computeVolume((byte)-124, newVoice));
                if (unused != 0) {
                    newVoice.motion = SampleStream.create(patch, this.computePitchStep((byte)-90, newVoice), 0, this.computeVolume((byte)-124, newVoice));
                    this.updateVoiceVolume(32141, newVoice, track.pitchOffsets[note] < 0);
                }
            } else {
                newVoice.motion = SampleStream.create(patch, this.computePitchStep((byte)-90, newVoice), 0, this.computeVolume((byte)-124, newVoice));
                this.updateVoiceVolume(32141, newVoice, track.pitchOffsets[note] < 0);
            }

            // ~x > -1 means x < 0: a negative per-note offset makes the stream loop through
            // setLoops(-1).
            if (~track.pitchOffsets[note] > -1) {
                newVoice.motion.setLoops(-1);
            }

            // A voice with a group value (speed 0 or more) takes over that slot in voicesByKey.
            // The unreleased voice that held the slot is released first.
            if (~newVoice.speed <= -1) {
                MidiVoice previous = this.voicesByKey[channel][newVoice.speed];
                if (previous != null && ~previous.tileIndex > -1) {
                    this.voicesByChannel[channel][previous.sizeY] = null;
                    previous.tileIndex = 0;
                }

                this.voicesByKey[channel][newVoice.speed] = newVoice;
            }

            // The voice joins the queue's tail, which the portamento search scans first, and
            // becomes the held voice for its note.
            this.mixerRef.queue.addLast(42, newVoice);
            this.voicesByChannel[channel][note] = newVoice;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.U(" + channel + ',' + note + ',' + velocity + ',' + create + ')');
        }
    }

    /**
     * Polyphonic aftertouch (0xA0) from dispatchMidiEvent arrives here and only advances
     * pedalCount.
     */
    private final void applyPedal(int channel, int pressure, boolean enabled, int note) {
        try {
            if (enabled) {
                ++pedalCount;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.V(" + channel + ',' + pressure + ',' + enabled + ',' + note + ')');
        }
    }

    /**
     * Releases (tileIndex 0) the channel's unreleased voices that no longer have a voicesByChannel
     * slot; muteVoice leaves such voices when portamento keeps the last note sounding. It acts
     * only when guard differs from ~(channelFlags & 2). With guard -1, which both callers pass,
     * that means while bit 2 is set.
     */
    private final void releaseNote(int channel, int guard) {
        int unused = client.unusedFlag;

        try {
            if (guard != ~(2 & this.channelFlags[channel])) {
                MidiVoice voice = (MidiVoice)this.mixerRef.queue.advanceFirst((byte)61);
                boolean checkExit = (unused == 0);

                while (true) {
                    if (checkExit) {
                        if (voice == null) {
                            break;
                        }

                        checkExit = false;
                    } else {
                        if (~channel == ~voice.rotation && this.voicesByChannel[channel][voice.sizeY] == null && ~voice.tileIndex > -1) {
                            voice.tileIndex = 0;
                        }

                        voice = (MidiVoice)this.mixerRef.queue.nextCursor(guard ^ 125);
                        checkExit = true;
                    }
                }
            }

            ++releaseCount;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.LA(" + channel + ',' + guard + ')');
        }
    }

    /**
     * With skip false, reports whether clock holds a loaded sequence, which stays true until
     * advanceSequence or flushBuffer unloads it.
     */
    final synchronized boolean isIdle(boolean skip) {
        try {
            if (skip) {
                return true;
            } else {
                ++idleCount;
                return this.clock.isLoaded();
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.J(" + skip + ')');
        }
    }

    /**
     * Decodes one packed message and applies it. The status byte sits in the low 8 bits, the first
     * data byte in bits 8 to 14 and the second in bits 16 to 22. With Java's five-bit shift
     * counts, each extraction comes to (message >> 8) & 127 or (message >> 16) & 127.
     */
    private final void dispatchMidiEvent(int message, int guard) {
        int unused = client.unusedFlag;

        try {
            ++eventCount;
            // Channel messages are chosen by status & 0xF0, and the channel is the low four bits.
            int status = 240 & message;
            // note off
            if (~status == -129) {
                // muteVoice acts only when its first argument is 0, which guard + 161 gives for
                // the -161 that advanceSequence passes. The second data byte goes to the velocity
                // argument and the first to note.
                this.muteVoice(guard + 161, message & 15, (0x7f32b1 & message) >> 1205781904, (0x7f91 & message) >> 967257512);
                return;
            }

            // note on; a velocity of zero releases the note instead
            if (144 == status) {
                int channel = 15 & message;
                int note = message >> -145384024 & 127;
                int velocity = (message & 0x7f72c1) >> 1192032720;
                if (velocity > 0) {
                    this.startVoice(channel, note, velocity, true);
                    return;
                }

                this.muteVoice(0, channel, 64, note);
                return;
            }

            // With guard -161, this picks status 160, polyphonic aftertouch.
            if (~status == guard) {
                this.applyPedal(message & 15, (0x7ff10e & message) >> -917510768, true, message >> 1503499784 & 127);
                return;
            }

            // control change
            if (~status == -177) {
                int channel = message & 15;
                int control = message >> 1967557032 & 127;
                int value = 127 & message >> -186767728;
                // Controllers 0 and 32 write a 7-bit value into bits 14 to 20 and 7 to 13 of
                // instrumentIds, to which a program change then adds its number. The masks
                // -2080769 and -16257 first clear exactly those bits.
                if (control == 0) {
                    this.instrumentIds[channel] = (value << 958929102) + BitUtils.and(this.instrumentIds[channel], -2080769);
                }

                if (~control == -33) {
                    this.instrumentIds[channel] = BitUtils.and(this.instrumentIds[channel], -16257) + (value << -865451289);
                }

                // Each controller pair below builds a 14-bit value: the first controller writes
                // the high seven bits (<< 7 after clearing with -16257), and the second writes the
                // low seven (after clearing with -128). The pairs are 1/33 for vibrato depth, 5/37
                // for glide speed, 7/39 and 11/43 for the two volume factors, and 10/42 for pan.
                if (~control == -2) {
                    this.channelPitchOffsets[channel] = (value << -971800953) + BitUtils.and(-16257, this.channelPitchOffsets[channel]);
                }

                if (~control == -34) {
                    this.channelPitchOffsets[channel] = BitUtils.and(-128, this.channelPitchOffsets[channel]) - -value;
                }

                if (control == 5) {
                    this.channelDetunes[channel] = (value << -53907705) + BitUtils.and(this.channelDetunes[channel], -16257);
                }

                if (~control == -38) {
                    this.channelDetunes[channel] = BitUtils.and(-128, this.channelDetunes[channel]) - -value;
                }

                if (~control == -8) {
                    this.channelModulation[channel] = (value << 1870644135) + BitUtils.and(-16257, this.channelModulation[channel]);
                }

                if (control == 39) {
                    this.channelModulation[channel] = value + BitUtils.and(-128, this.channelModulation[channel]);
                }

                if (control == 10) {
                    this.channelVolumes[channel] = BitUtils.and(-16257, this.channelVolumes[channel]) + (value << -1564891705);
                }

                if (~control == -43) {
                    this.channelVolumes[channel] = BitUtils.and(this.channelVolumes[channel], -128) - -value;
                }

                if (~control == -12) {
                    this.channelReleases[channel] = BitUtils.and(this.channelReleases[channel], -16257) - -(value << 270217671);
                }

                if (~control == -44) {
                    this.channelReleases[channel] = BitUtils.and(this.channelReleases[channel], -128) + value;
                }

                // Controller 64 sets channelFlags bit 1 for values of 64 and up and clears it
                // below 64. While the bit is set, renderVoice holds the release envelope of
                // released voices.
                if (~control == -65) {
                    if (~value > -65) {
                        this.channelFlags[channel] = BitUtils.and(this.channelFlags[channel], -2);
                        if (unused != 0) {
                            this.channelFlags[channel] = TileUtil.combineFlags(this.channelFlags[channel], 1);
                        }
                    } else {
                        this.channelFlags[channel] = TileUtil.combineFlags(this.channelFlags[channel], 1);
                    }
                }

                // Controller 65 does the same with bit 2, which enables glides in startVoice and
                // muteVoice. Turning it off first releases the voices the glides left sounding,
                // and releaseNote must run while the bit is still set.
                if (~control == -66) {
                    if (value < 64) {
                        this.releaseNote(channel, guard ^ 0xa0);
                        this.channelFlags[channel] = BitUtils.and(this.channelFlags[channel], -3);
                        if (unused != 0) {
                            this.channelFlags[channel] = TileUtil.combineFlags(this.channelFlags[channel], 2);
                        }
                    } else {
                        this.channelFlags[channel] = TileUtil.combineFlags(this.channelFlags[channel], 2);
                    }
                }

                // Controllers 99/98 and 101/100 build a parameter number in expression. The high
                // seven bits go to bits 7 to 13 and the low seven to bits 0 to 6, and only 101 and
                // 100 set bit 14 (16384). The value 16384 therefore means parameter 0 chosen
                // through 101/100, the only one that data entry (6/38) acts on. resetChannel's
                // 32767 matches none.
                if (control == 99) {
                    this.expression[channel] = (value << -2012295737) + BitUtils.and(127, this.expression[channel]);
                }

                if (~control == -99) {
                    this.expression[channel] = value + BitUtils.and(this.expression[channel], 16256);
                }

                if (control == 101) {
                    this.expression[channel] = BitUtils.and(127, this.expression[channel]) + (16384 - -(value << -1463272665));
                }

                if (control == 100) {
                    this.expression[channel] = value + (BitUtils.and(this.expression[channel], 16256) + 16384);
                }

                // Controller 120 hard-stops the channel's voices, since guard ^ 0x4903 gives the
                // required -18852 for guard -161. Controller 121 resets the channel's controllers,
                // and 123 releases its held notes.
                if (~control == -121) {
                    this.releaseVoices(channel, guard ^ 0x4903);
                }

                if (~control == -122) {
                    this.resetChannel(channel, guard ^ 0xd1);
                }

                if (control == 123) {
                    this.clearOverlaps(channel, 5135);
                }

                if (control == 6 && this.expression[channel] == 16384) {
                    this.bendRange[channel] = BitUtils.and(-16257, this.bendRange[channel]) + (value << 1961857319);
                }

                if (control == 38 && ~this.expression[channel] == -16385) {
                    this.bendRange[channel] = value + BitUtils.and(-128, this.bendRange[channel]);
                }

                // Controllers 16/48 set channelGains, the sample start offset that startVoice
                // applies through updateVoiceVolume.
                if (control == 16) {
                    this.channelGains[channel] = BitUtils.and(-16257, this.channelGains[channel]) + (value << 874695943);
                }

                if (control == 48) {
                    this.channelGains[channel] = BitUtils.and(this.channelGains[channel], -128) - -value;
                }

                // Controller 81 sets bit 4 for values of 64 and up. A lower value first zeroes the
                // voices' scale through clearVoiceState, while the bit is still set, and then
                // clears it.
                if (control == 81) {
                    if (~value <= -65) {
                        this.channelFlags[channel] = TileUtil.combineFlags(this.channelFlags[channel], 4);
                        if (unused != 0) {
                            this.clearVoiceState(false, channel);
                            this.channelFlags[channel] = BitUtils.and(this.channelFlags[channel], -5);
                        }
                    } else {
                        this.clearVoiceState(false, channel);
                        this.channelFlags[channel] = BitUtils.and(this.channelFlags[channel], -5);
                    }
                }

                // Controllers 17/49 set the high and low seven bits of pitchBends through
                // setPitchBend; ~0x3f80 keeps every bit but 7 to 13.
                if (~control == -18) {
                    this.setPitchBend((value << 598600167) + (~0x3f80 & this.pitchBends[channel]), false, channel);
                }

                if (~control == -50) {
                    this.setPitchBend((this.pitchBends[channel] & ~0x7f) - -value, false, channel);
                }

                return;
            }

            // program change
            if (~status == -193) {
                // The program number is the first data byte, added to the bank base in
                // instrumentIds before clearKeyMap makes it current. Guard -108 keeps clearKeyMap
                // from restarting playback.
                int channel = 15 & message;
                this.clearKeyMap(channel, (byte)-108, this.instrumentIds[channel] - -((0x7f94 & message) >> -933543512));
                return;
            }

            // channel pressure
            if (~status == -209) {
                this.countStep((byte)-9, (message & 0x7f4f) >> 1177033480, 15 & message);
                return;
            }

            // pitch wheel
            if (status == 224) {
                // The 14-bit wheel value is data2 << 7 plus data1 (the shifts reduce to 9 and 8),
                // running from 0 to 16383 with 8192 as no bend.
                this.setPan((message >> -2128548503 & 0x3f80) + ((message & 0x7f7e) >> 1201454632), 15 & message, 127);
                return;
            }

            // system reset
            if (~(message & 255) == -256) {
                // A low byte of 0xFF resets everything through stopAll, with hard stops.
                this.stopAll((byte)125, true);
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.PA(" + message + ',' + guard + ')');
        }
    }

    /**
     * Renders length samples into buffer from offset. It mixes up to each event inside the block,
     * runs advanceSequence there so the event takes effect at its own sample, and mixes the rest
     * once no event is left in the block or clock is unloaded.
     */
    final synchronized void mix(int[] buffer, int offset, int length) {
        int unused = client.unusedFlag;

        try {
            if (this.clock.isLoaded()) {
                int tickScale = this.tempoRate * this.clock.division / SoundMixer.sampleRate;

                // mix up to each event inside the block, then advance the sequence
                do {
                    long cursor = this.sampleCursor - -((long)tickScale * (long)length);
                    // ~x <= -1 means x >= 0: the block ends at or before nextEventTime, so only
                    // the cursor moves.
                    if (~(-cursor + this.nextEventTime) <= -1L) {
                        this.sampleCursor = cursor;
                        if (unused == 0) {
                            break;
                        }
                    }

                    // This is the number of samples up to the event, rounded up as in skip. offset
                    // and length move by the same step, so the rest of the block continues where
                    // this part stopped.
                    int step = (int)(((long)tickScale + -this.sampleCursor + this.nextEventTime + -1L) / (long)tickScale);
                    this.sampleCursor += (long)step * (long)tickScale;
                    this.mixerRef.mix(buffer, offset, step);
                    offset += step;
                    this.advanceSequence(128);
                    length -= step;
                } while (this.clock.isLoaded());
            }

            ++mixCount;
            this.mixerRef.mix(buffer, offset, length);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.E(" + (buffer != null ? "{...}" : "null") + ',' + offset + ',' + length + ')');
        }
    }

    /**
     * Combines channel volume, note level, master volume, channel scale, decay and both envelopes
     * into the stream gain. modulation is (controller 7 * controller 11) >> 13, and level is its
     * square >> 15. Example: the reset values 12800 and 16383 give 25599, then 19998.
     */
    private final int computeGain(MidiVoice voice, int guard) {
        try {
            ++gainCount;
            if (this.envelopes[voice.rotation] == 0) {
                return 0;
            }

            Instrument instrument = voice.target;
            int modulation = 4096 + this.channelModulation[voice.rotation] * this.channelReleases[voice.rotation] >> 1023648717;
            int level = 16384 + modulation * modulation >> 536842287;
            if (guard != -2) {
                this.voicesByChannel = (MidiVoice[][])null;
            }

            // level is then scaled by sizeX >> 15, by masterVolume >> 8 and by the channel's
            // envelopes value >> 8, each step rounded; the defaults of 256 are unity.
            level = voice.sizeX * level + 16384;
            level >>= 1846226255;
            int gain = (this.masterVolume * level + 128 >> 1916252648) * this.envelopes[voice.rotation] + 128;
            gain >>= 1128280424;
            // 1.953125E-5 is 1/51200, so every 51200 units of previousY * decayRate halve the
            // gain.
            if (instrument.decayRate > 0) {
                gain = (int)(0.5D + Math.pow(0.5D, 1.953125E-5D * (double)voice.previousY * (double)instrument.decayRate) * (double)gain);
            }

            int position;
            // The attack amplitude is interpolated linearly between the current pair and the next,
            // by where offsetY lies between their positions (bytes << 8), and applied with 64 as
            // unity (>> 6). Example: amplitudes 0 and 64 at positions 0 and 10 with offsetY 1280
            // give 32, which is half gain.
            if (instrument.attackEnvelope != null) {
                position = voice.offsetY;
                int amplitude = instrument.attackEnvelope[1 + voice.pendingValue];
                if (voice.pendingValue < instrument.attackEnvelope.length - 2) {
                    int start = instrument.attackEnvelope[voice.pendingValue] << -2086219096 & '\uff00';
                    int end = instrument.attackEnvelope[voice.pendingValue + 2] << -376699512 & '\uff00';
                    amplitude += (-amplitude + instrument.attackEnvelope[voice.pendingValue + 3]) * (position + -start) / (end - start);
                }

                gain = gain * amplitude + 32 >> -1332089658;
            }

            // The release envelope applies only once tileIndex is above 0, interpolated the same
            // way with tileIndex as the position.
            if (voice.tileIndex > 0 && instrument.releaseEnvelope != null) {
                position = voice.tileIndex;
                int amplitude = instrument.releaseEnvelope[voice.offsetX + 1];
                if (voice.offsetX < instrument.releaseEnvelope.length - 2) {
                    int start = instrument.releaseEnvelope[voice.offsetX] << -1995706808 & '\uff00';
                    int end = instrument.releaseEnvelope[voice.offsetX + 2] << -992516888 & '\uff00';
                    amplitude += (-amplitude + instrument.releaseEnvelope[3 + voice.offsetX]) * (-start + position) / (-start + end);
                }

                gain = gain * amplitude + 32 >> 1792442246;
            }

            return gain;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.RA(" + (voice != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    /**
     * Starts track from its beginning in place of whatever is playing. resetPlayback hard-stops
     * every voice, resets the channels and loads the sequence. loop decides whether the end of the
     * sequence restarts it.
     */
    final synchronized void startTrack(boolean loop, int guard, Track track) {
        try {
            this.resetPlayback(true, track, true, loop);
            if (guard != 32) {
                loadingText = (LocalizedText)null;
            }

            ++flushCount;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.N(" + loop + ',' + guard + ',' + (track != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Changes masterVolume only when apply is set; computeGain treats 256 as unity.
     */
    final synchronized void setMasterVolume(boolean apply, int volume) {
        try {
            if (apply) {
                ++masterVolumeSetCount;
                this.masterVolume = volume;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.KA(" + apply + ',' + volume + ')');
        }
    }

    /**
     * Releases the voice held for channel and note, and only for guard 0. The voice first loses
     * its voicesByChannel slot. Without portamento (bit 2 clear) it is released at once. With
     * portamento it is released only if another unreleased voice on the channel exists, so the
     * last held note keeps sounding for startVoice to glide from until releaseNote releases it.
     */
    private final void muteVoice(int guard, int channel, int velocity, int note) {
        int unused = client.unusedFlag;

        try {
            if (guard != 0) {
                return;
            }

            ++muteCount;
            MidiVoice voice = this.voicesByChannel[channel][note];
            if (voice == null) {
                return;
            }

            this.voicesByChannel[channel][note] = null;
            if (~(2 & this.channelFlags[channel]) == -1) {
                voice.tileIndex = 0;
                return;
            }

            MidiVoice other = (MidiVoice)this.mixerRef.queue.advanceFirst((byte)61);
            boolean checkExit = (unused == 0);

            while (true) {
                if (checkExit) {
                    if (other == null) {
                        return;
                    }

                    checkExit = false;
                } else {
                    if (other.rotation == voice.rotation && other.tileIndex < 0 && voice != other) {
                        voice.tileIndex = 0;
                        return;
                    }

                    other = (MidiVoice)this.mixerRef.queue.nextCursor(-116);
                    checkExit = true;
                }
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.I(" + guard + ',' + channel + ',' + velocity + ',' + note + ')');
        }
    }

    /**
     * Each static int counter in this class is only ever incremented, by one of its methods.
     */
    static int pitchWriteCount;
    /**
     * Pitch-wheel range per channel, written by data entry on parameter 0. computePitchStep
     * multiplies the wheel offset by it and shifts by 12, so 256 gives about 2 semitones.
     */
    private int[] bendRange;
    static int pitchStepCount;
    static int releaseCount;
    static int flushCount;
    /**
     * Bank base per channel: controllers 0 and 32 fill bits 14 to 20 and 7 to 13, and a program
     * change adds its 7-bit number.
     */
    private int[] instrumentIds;
    /**
     * Current program id per channel, which is the key startVoice looks up in voiceCache;
     * clearKeyMap and stopAll set it.
     */
    private int[] channelIds = new int[16];
    static int eventCount;
    /**
     * Holds the loaded sequence: the per-track positions and next ticks in trackTicks, the
     * tick-to-time conversion, and the division that mix and skip use.
     */
    private TickClock clock;
    /**
     * Per channel, the current voice for each group value (voice.speed), which a new voice of the
     * same group replaces; clearKeyMap clears a row when the program changes.
     */
    private MidiVoice[][] voicesByKey;
    static int renderCount;
    /**
     * Program per channel as set through setProgram; stopAll restores channelIds and instrumentIds
     * from it.
     */
    private int[] programs;
    static int sourceCount;
    static int noteOnCount;
    static int accessCount;
    /**
     * Per-channel switches: bit 1 for sustain (controller 64), bit 2 for portamento (controller
     * 65) and bit 4 for controller 81.
     */
    int[] channelFlags;
    static int clearCount;
    int[] pitchRatios;
    static int setProgramCount;
    static int finishedCheckCount;
    static int markCount;
    /**
     * Per-channel 14-bit pitch-wheel value, where 8192 means no bend.
     */
    private int[] panValues;
    /**
     * Per channel and note, the voice currently held for that key, cleared when the note is
     * released or stopped.
     */
    private MidiVoice[][] voicesByChannel;
    static int silenceCount;
    static int pedalCount;
    static int updateVoiceVolumeCount;
    private int[] pitchBends;
    /**
     * Per-channel parameter number from controllers 98 to 101; only 16384 lets data entry write
     * bendRange.
     */
    private int[] expression;
    static int listenerCount;
    static int pitchComputeCount;
    /**
     * Per-channel controller-10 value, which computeVolume reads as pan.
     */
    private int[] channelVolumes;
    static int mixerAccessCount;
    static int releaseVoicesCount;
    static int gainCount;
    static int envelopeCount;
    static int writeCount;
    static int advanceCount;
    /**
     * Per-channel controller-1/33 value, added as vibrato depth (>> 7) in computePitchStep.
     */
    private int[] channelPitchOffsets;
    static int clearOverlapCount;
    /**
     * Multiplies the sequence time per output sample in mix and skip; the constructor sets it to
     * 1000000 and nothing here changes it.
     */
    private int tempoRate;
    /**
     * Per-channel gain scale with 256 as unity; 0 mutes the channel in computeGain.
     */
    private int[] envelopes;
    static int masterVolumeSetCount;
    /**
     * Per-channel controller-16/48 value: the start offset of a new voice's sample, as a fraction
     * of 16384.
     */
    int[] channelGains;
    static int stopCount;
    static int resetCount;
    /**
     * Per-channel controller-11/43 value, multiplied with channelModulation in computeGain.
     */
    private int[] channelReleases;
    static int computeVolumeCount;
    static int releaseChannelCount;
    /**
     * Cached patches (MusicTrack) keyed by program id; loadSamples fills it and startVoice reads
     * it.
     */
    private NodeTable voiceCache;
    static int queueCount;
    /**
     * Per-channel controller-5/37 value, which sets how fast renderVoice lowers health and so how
     * fast a glide runs.
     */
    private int[] channelDetunes;
    private int masterVolume;
    static int keyMapCount;
    static int startCount;
    static int loadCount;
    static int muteCount;
    static int idleCount;
    static int bufferFlushCount;
    /**
     * Per-channel controller-7/39 value, the first volume factor in computeGain.
     */
    private int[] channelModulation;
    static int mixCount;
    /**
     * Track whose event comes next, or -1 when the next stop is a switch to pendingTrack.
     */
    private int currentIndex;
    private boolean loopFlag;
    static boolean[][] eventTable = new boolean[][]{{true, true, true, true, true, true, true, true, true, true, true, true, true}, {true, true, true, false, false, false, true, true, false, false, false, false, true}, {true, false, false, false, false, true, true, true, false, false, false, false, false}, {false, false, true, true, true, true, false, false, false, false, false, false, false}, {true, true, true, true, true, true, false, false, false, false, false, false, false}, {true, true, true, false, false, true, true, true, false, false, false, false, false}, {true, true, false, false, false, true, true, true, false, false, false, false, true}, {true, true, false, false, false, false, false, true, false, false, false, false, false}, {false, true, true, true, true, true, true, true, false, false, false, false, false}, {true, false, false, false, true, true, true, true, true, true, false, false, false}, {true, true, true, true, true, false, false, false, true, true, false, false, false}, {true, true, true, false, false, false, false, false, false, false, true, true, false}, {false, false, false, false, false, false, false, false, false, false, false, false, false}, {true, true, true, true, true, true, true, true, true, true, true, true, true}, {false, false, false, false, false, false, false, false, false, false, false, false, false}};
    /**
     * Tick of the next event or switch; advanceSequence runs everything due at it.
     */
    private int nextTick;
    static int voiceFlushCount;
    /**
     * nextTick converted through clock.tickTime, which mix and skip compare with sampleCursor.
     */
    private long nextEventTime;
    static int statusCount;
    /**
     * Child node that owns the voice queue and the mixer; mix and skip drive it between events.
     */
    private EntityUpdater mixerRef;
    /**
     * Playback position in the units of nextEventTime, moved by tickScale per output sample.
     */
    private long sampleCursor;
    /**
     * A track waiting to replace the current one at nextKeyLimit or at the end of the sequence;
     * pendingStop is then passed to resetPlayback as releaseAll.
     */
    private Track pendingTrack;
    static LocalizedText loadingText = new LocalizedText("RuneScape is loading - please wait...", "RuneScape wird geladen - bitte warten...", "Chargement de RuneScape en cours - veuillez patienter...", "RuneScape carregando. Aguarde...");
    static String[] debugLabels = new String[200];
    private boolean pendingStop;
    /**
     * Tick at which pendingTrack takes over.
     */
    private int nextKeyLimit;

    /**
     * Every array is allocated before setEnvelope and stopAll run, because stopAll resets all
     * sixteen channels through them. setEnvelope(92, -1, 256) gives every channel unity scale.
     * stopAll then leaves each channel at its defaults, with the program 0 found in the freshly
     * zeroed programs array.
     */
    public MidiSynth() {
        this.bendRange = new int[16];
        this.programs = new int[16];
        this.channelVolumes = new int[16];
        this.pitchRatios = new int[16];
        this.expression = new int[16];
        this.panValues = new int[16];
        this.envelopes = new int[16];
        this.pitchBends = new int[16];
        this.instrumentIds = new int[16];
        this.channelFlags = new int[16];
        this.channelPitchOffsets = new int[16];
        this.channelGains = new int[16];
        this.channelDetunes = new int[16];
        this.voicesByChannel = new MidiVoice[16][128];
        this.masterVolume = 256;
        this.channelReleases = new int[16];
        this.tempoRate = 1000000;
        this.voicesByKey = new MidiVoice[16][128];
        this.channelModulation = new int[16];
        this.clock = new TickClock();
        this.mixerRef = new EntityUpdater(this);

        try {
            this.voiceCache = new NodeTable(128);
            this.setEnvelope(92, -1, 256);
            this.stopAll((byte)-50, true);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "e.<init>(" + ')');
        }
    }
}
