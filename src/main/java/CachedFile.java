/*
 * Wraps a ByteSource in a read cache and a write-back buffer. It keeps a logical cursor apart from
 * the source's real offset (sourcePosition), so a real seek is issued only when the two differ.
 * writeSlice collects small, contiguous writes in dirtyBuffer, and flushBuffer writes them out and
 * patches any overlapping part of readBuffer. readFully serves bytes from the pending writes, then
 * the read cache, then direct reads or a refill, and finally lays pending bytes over what it read.
 * The same class also holds static helpers for drawing ellipses, widget and menu layout, decoding
 * stored values and caching definitions, each bumping its own call counter.
 */
import java.io.EOFException;
import java.io.File;
import java.io.IOException;

final class CachedFile {

	/**
	 * Every real seek, read and write goes through this source; the caches only decide when those
	 * calls happen.
	 */
	private ByteSource backingFile;
	/**
	 * Logical cursor for reads and writes; seek only sets this, and the source is moved lazily by
	 * comparing it with sourcePosition.
	 */
	private long position;
	// Read cache holding the bytes from bufferStart up to bufferStart + bufferFill
	private byte[] readBuffer;
	/**
	 * Count of valid bytes in readBuffer, which is less than its length when a refill reached end
	 * of input; bufferStart of -1 means nothing is cached yet.
	 */
	private int bufferFill;
	private long bufferStart = -1L;
	// Pending writes holding the bytes from dirtyStart up to dirtyStart + dirtyLength
	private byte[] dirtyBuffer;
	/**
	 * A value of -1 means no writes are pending, with dirtyLength 0; flushBuffer returns to this
	 * state after writing.
	 */
	private long dirtyStart = -1L;
	private int dirtyLength = 0;
	/**
	 * Logical length, grown by writeSlice when a write runs past it, so it already counts bytes
	 * still pending in dirtyBuffer.
	 */
	private long fileLength;
	/**
	 * Offset the source is actually at; set to -1 after an IOException so the next access always
	 * re-seeks, since a valid position is never negative.
	 */
	private long sourcePosition;
	/**
	 * Highest offset written to the source so far, starting at the length it had when opened.
	 */
	private long maxPosition;

	/**
	 * These static counters are incremented once per call of the matching method.
	 */
	static int clampCount;

	static int writeArrayCount;

	static int checkCount;

	static int writeCount;

	static int readCount;

	static int fillCount;

	static int idleCount;

	static int dispatchCount;

	static int resetCount;

	final long getLength(int len) {
		try {
			if (len < 57) {
				refreshMatching(false, 6, -14, null, 76, true);
			}

			positionCount++;
			// Returns the logical length, which can exceed what the source holds until pending
			// writes are flushed.
			return this.fileLength;
		} catch (RuntimeException ex) {
			// Runtime failures are rethrown through PacketBuffer.wrapError together with a tag and
			// the call's arguments.
			throw PacketBuffer.wrapError(ex, "al.E(" + len + ')');
		}
	}

	static final void dispatchTransfer(int centerX, int color, int radiusX, int centerY, int alpha, int start, int radiusY, int check) {
		try {
			++dispatchCount;
			// Equal radii are drawn as a circle; otherwise the ellipse's bounding box picks the
			// drawing routine.
			if (radiusX == radiusY) {
				CircleRenderer.drawCircle(radiusX, start, color, alpha, centerX, -27, centerY);
			} else {
				if (check != -13117) {
					lastFlag = 95;
				}
				// Since ~a >= ~b holds exactly when a <= b, this tests that the whole box lies
				// inside the clip rectangle; e.g. centerX 100, radiusX 20 and clip 0..200 give 80
				// >= 0 and 120 <= 200, so the span renderer is used, while any box crossing an
				// edge goes to drawEllipse.
				if (-radiusX + centerX >= Raster.clipLeft && ~(centerX - -radiusX) >= ~Raster.clipRight && centerY + -radiusY >= ClientState.clipTop && Raster.clipBottom >= radiusY + centerY) {
					TileRenderer.drawTileSpans(start, radiusY, false, radiusX, centerY, alpha, centerX, color);
				} else {
					SceneHelper.drawEllipse(alpha, centerX, radiusY, 388842497, start, radiusX, centerY, color);
				}
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.O(" + centerX + ',' + color + ',' + radiusX + ',' + centerY + ',' + alpha + ',' + start + ',' + radiusY + ',' + check + ')');
		}
	}

	final void writeSlice(boolean setMode, int offset, int length, byte[] data) throws IOException {
		try {
			try {
				++writeCount;
				// Grows fileLength when position + length passes it, e.g. position 90, length 20,
				// length 100 becomes 110.
				if (this.fileLength < this.position - -((long) length)) {
					this.fileLength = (long) length + this.position;
				}

				if (setMode) {
					MapBuilder.mapHeight = 61;
				}

				// Pending writes are kept only while the new write starts inside the dirty region
				// or right at its end; any other start flushes them first so the region stays one
				// contiguous run.
				if (this.dirtyStart != -1L && (this.position < this.dirtyStart || this.position > this.dirtyStart - -((long) this.dirtyLength))) {
					this.flushBuffer((byte) -63);
				}

				if (this.dirtyStart != -1L && this.position - -((long) length) > (long) this.dirtyBuffer.length + this.dirtyStart) {
					// Copies exactly what still fits, dirtyStart + buffer size - position; e.g.
					// dirtyStart 1000, buffer 512, position 1400, length 300 copies 112 bytes,
					// flushes, and leaves 188 to write from 1512.
					int copyLength = (int) (-this.position - (-this.dirtyStart - (long) this.dirtyBuffer.length));
					ArrayUtil.copy(data, offset, this.dirtyBuffer, (int) (-this.dirtyStart + this.position), copyLength);
					length -= copyLength;
					this.position += (long) copyLength;
					offset += copyLength;
					this.dirtyLength = this.dirtyBuffer.length;
					this.flushBuffer((byte) -63);
				}

				// Runs when length is greater than the dirty buffer size; by now any pending
				// region has been flushed, so the bytes go straight to the source.
				if (~this.dirtyBuffer.length > ~length) {
					// Too large for the pending-write buffer: write straight through
					if (this.position != this.sourcePosition) {
						this.backingFile.seek(this.position, true);
						this.sourcePosition = this.position;
					}

					this.backingFile.write(length, data, offset, false);
					this.sourcePosition += (long) length;
					if (this.maxPosition < this.sourcePosition) {
						this.maxPosition = this.sourcePosition;
					}

					long overlapStart = -1L;
					long overlapEnd = -1L;
					l1: {
						// Intersects the written range [position, position + length) with the
						// cached range [bufferStart, bufferStart + bufferFill); this case starts
						// inside the cache.
						if (~this.position <= ~this.bufferStart && (long) this.bufferFill + this.bufferStart > this.position) {
							overlapStart = this.position;
							if (client.unusedFlag == 0) {
								break l1;
							}
						}

						// Here the write starts at or before the cache and reaches into it, so the
						// overlap begins at bufferStart.
						if (~this.bufferStart <= ~this.position && ~((long) length + this.position) < ~this.bufferStart) {
							overlapStart = this.bufferStart;
						}
					}

					// The overlap ends at the write's end when that end lies inside the cache,
					// otherwise at the cache's end when the write runs past it.
					if (this.bufferStart < (long) length + this.position && this.position - -((long) length) <= this.bufferStart - -((long) this.bufferFill)) {
						overlapEnd = (long) length + this.position;
					} else if (~this.position > ~(this.bufferStart - -((long) this.bufferFill)) && ~((long) length + this.position) <= ~(this.bufferStart + (long) this.bufferFill)) {
						overlapEnd = this.bufferStart - -((long) this.bufferFill);
						if (client.unusedFlag != 0) {
							overlapEnd = (long) length + this.position;
						}
					}

					// Keep the read cache in step with the bytes just written
					if (~overlapStart < 0L && ~overlapEnd < ~overlapStart) {
						// The source offset is shifted by overlapStart - position; e.g. cache
						// 0..100 and a write of 600 bytes at 50 copies data[offset..offset+50)
						// into readBuffer[50..100).
						ArrayUtil.copy(data, (int) ((long) offset - (-overlapStart + this.position)), this.readBuffer, (int) (overlapStart - this.bufferStart), (int) (overlapEnd + -overlapStart));
					}

					this.position += (long) length;
				} else if (~length < -1) {
					// A dirty start of -1 means this write opens a new pending region at the
					// cursor.
					if (~this.dirtyStart == 0L) {
						this.dirtyStart = this.position;
					}

					ArrayUtil.copy(data, offset, this.dirtyBuffer, (int) (-this.dirtyStart + this.position), length);
					this.position += (long) length;
					// The region only grows; rewriting bytes already inside it leaves dirtyLength
					// as it is.
					if (~(-this.dirtyStart + this.position) < ~((long) this.dirtyLength)) {
						this.dirtyLength = (int) (this.position - this.dirtyStart);
					}
				}
				return;
			} catch (IOException ex) {
				// After a failed source call its real offset is unknown, so it is marked invalid
				// before rethrowing.
				this.sourcePosition = -1L;
				throw ex;
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.Q(" + setMode + ',' + offset + ',' + length + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	static final void resetDisplay(int check) {
		try {
			if (check != -16) {
				cache = null;
			}

			++resetCount;
			// Runs once until ParamTable.dirty is cleared.
			if (!ParamTable.dirty) {
				if (CameraYaw.cameraLocked) {
					// Adds 47 and clears the low four bits; e.g. zoom 100 gives 147, which becomes
					// 144.
					Mixer.zoom = (float) (~0xf & 47 + (int) Mixer.zoom);
				} else {
					// Moves turnSpeed halfway toward 12, e.g. 4 becomes 8 and 20 becomes 16.
					Mixer.turnSpeed = (-Mixer.turnSpeed + 12.0F) / 2.0F + Mixer.turnSpeed;
					if (client.unusedFlag != 0) {
						Mixer.zoom = (float) (~0xf & 47 + (int) Mixer.zoom);
					}
				}

				CameraYaw.moved = true;
				ParamTable.dirty = true;
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.A(" + check + ')');
		}
	}

	final void readFully(int offset, boolean flag, byte[] data, int length) throws IOException {
		try {
			++readCount;
			try {
				// Rejects requests where offset + length passes the end of data before any state
				// changes.
				if (~data.length > ~(offset + length)) {
					throw new ArrayIndexOutOfBoundsException(offset - (-length - -data.length));
				}

				if (!flag) {
					this.dirtyLength = -124;
				}

				// Requests lying wholly inside the pending region are answered from dirtyBuffer
				// alone, without touching the source.
				if (~this.dirtyStart != 0L && ~this.position <= ~this.dirtyStart && (long) length + this.position <= (long) this.dirtyLength + this.dirtyStart) {
					ArrayUtil.copy(this.dirtyBuffer, (int) (this.position + -this.dirtyStart), data, offset, length);
					this.position += (long) length;
					return;
				} else {
					// The original cursor, offset and count are kept for the overlay of pending
					// writes at the end.
					long pos = this.position;
					int off = offset;
					int len = length;
					if (this.position >= this.bufferStart && (long) this.bufferFill + this.bufferStart > this.position) {
						// Bytes left in the cache from the cursor, bufferStart + bufferFill -
						// position, capped at the request.
						int available = (int) ((long) this.bufferFill + (-this.position - -this.bufferStart));
						if (available > length) {
							available = length;
						}

						ArrayUtil.copy(this.readBuffer, (int) (this.position + -this.bufferStart), data, offset, available);
						offset += available;
						this.position += (long) available;
						length -= available;
					}

					l1: {
						// Requests larger than the read cache bypass it and read straight into
						// data until done or until read returns -1.
						if (length > this.readBuffer.length) {
							this.backingFile.seek(this.position, flag);
							this.sourcePosition = this.position;

							for (boolean checkEnd = client.unusedFlag == 0; !checkEnd || length > 0; checkEnd = true) {
								int read = this.backingFile.read(0, data, offset, length);
								if (read == -1) {
									break;
								}

								length -= read;
								this.position += (long) read;
								this.sourcePosition += (long) read;
								offset += read;
							}

							if (client.unusedFlag == 0) {
								break l1;
							}
						}

						if (~length < -1) {
							// Otherwise the cache is refilled from the cursor, and at most
							// bufferFill bytes are copied, so a short file leaves length above
							// zero.
							this.fillBuffer(0);
							int copyLength = length;
							if (~copyLength < ~this.bufferFill) {
								copyLength = this.bufferFill;
							}

							ArrayUtil.copy(this.readBuffer, 0, data, offset, copyLength);
							this.position += (long) copyLength;
							offset += copyLength;
							length -= copyLength;
						}
					}

					if (this.dirtyStart != -1L) {
						// If the source ran out before the pending region, the bytes up to
						// dirtyStart are filled with zeros, capped at what is still wanted.
						if (this.dirtyStart > this.position && length > 0) {
							int fillEnd = offset + (int) (this.dirtyStart - this.position);
							boolean skipCheck = false;
							if (fillEnd > offset + length) {
								fillEnd = offset + length;
								skipCheck = client.unusedFlag != 0;
							}

							// Zero-fill the gap before the pending-write region
							while (skipCheck || fillEnd > offset) {
								data[offset++] = 0;
								--length;
								++this.position;
								skipCheck = false;
							}
						}

						long overlapStart = -1L;
						long overlapEnd = -1L;
						l4: {
							// Intersects the original request [pos, pos + len) with the dirty
							// region, using the saved values since the cursor has moved.
							if (this.dirtyStart >= pos && this.dirtyStart < (long) len + pos) {
								overlapStart = this.dirtyStart;
								if (client.unusedFlag == 0) {
									break l4;
								}
							}

							if (pos >= this.dirtyStart && pos < this.dirtyStart - -((long) this.dirtyLength)) {
								overlapStart = pos;
							}
						}

						l5: {
							if (pos < (long) this.dirtyLength + this.dirtyStart && (long) len + pos >= (long) this.dirtyLength + this.dirtyStart) {
								overlapEnd = (long) this.dirtyLength + this.dirtyStart;
								if (client.unusedFlag == 0) {
									break l5;
								}
							}

							if (~this.dirtyStart > ~((long) len + pos) && ~((long) this.dirtyLength + this.dirtyStart) <= ~((long) len + pos)) {
								overlapEnd = (long) len + pos;
							}
						}

						// Pending writes take precedence over what was read from the source
						if (~overlapStart < 0L && ~overlapStart > ~overlapEnd) {
							ArrayUtil.copy(this.dirtyBuffer, (int) (overlapStart + -this.dirtyStart), data, (int) (-pos + overlapStart) + off, (int) (-overlapStart + overlapEnd));
							// When the pending bytes reach past what was read, the cursor jumps to
							// their end and the shortfall drops, so reads into unflushed data do
							// not end in EOF.
							if (overlapEnd > this.position) {
								length = (int) ((long) length - (overlapEnd + -this.position));
								this.position = overlapEnd;
							}
						}
					}
				}
			} catch (IOException ex) {
				this.sourcePosition = -1L;
				throw ex;
			}

			// Any byte still missing means the request could not be met in full.
			if (~length < -1) {
				throw new EOFException();
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.B(" + offset + ',' + flag + ',' + (data != null ? "{...}" : "null") + ',' + length + ')');
		}
	}

	private final void flushBuffer(byte check) throws IOException {
		try {
			++flushCount;
			if (check != -63) {
				this.fileLength = -23L;
			}

			if (this.dirtyStart != -1L) {
				// Seeks only when the source is not already at dirtyStart, e.g. right after an
				// earlier flush of the bytes just before it.
				if (~this.dirtyStart != ~this.sourcePosition) {
					this.backingFile.seek(this.dirtyStart, true);
					this.sourcePosition = this.dirtyStart;
				}

				this.backingFile.write(this.dirtyLength, this.dirtyBuffer, 0, false);
				this.sourcePosition += (long) this.dirtyLength;
				if (~this.maxPosition > ~this.sourcePosition) {
					this.maxPosition = this.sourcePosition;
				}

				long overlapStart = -1L;
				long overlapEnd = -1L;
				// Overlap of the flushed range with the cache; e.g. cache 0..100 and pending
				// 80..130 give start 80 and end 100, so 20 bytes from dirtyBuffer[0] go to
				// readBuffer[80].
				if (~this.bufferStart >= ~this.dirtyStart && this.dirtyStart < this.bufferStart + (long) this.bufferFill) {
					overlapStart = this.dirtyStart;
				} else if (this.dirtyStart <= this.bufferStart && ~((long) this.dirtyLength + this.dirtyStart) < ~this.bufferStart) {
					overlapStart = this.bufferStart;
					if (client.unusedFlag != 0) {
						overlapStart = this.dirtyStart;
					}
				}

				if (~this.bufferStart > ~((long) this.dirtyLength + this.dirtyStart) && this.bufferStart + (long) this.bufferFill >= this.dirtyStart - -((long) this.dirtyLength)) {
					overlapEnd = (long) this.dirtyLength + this.dirtyStart;
				} else if (~this.dirtyStart > ~(this.bufferStart + (long) this.bufferFill) && ~(this.bufferStart + (long) this.bufferFill) >= ~((long) this.dirtyLength + this.dirtyStart)) {
					overlapEnd = this.bufferStart - -((long) this.bufferFill);
					if (client.unusedFlag != 0) {
						overlapEnd = (long) this.dirtyLength + this.dirtyStart;
					}
				}

				// Copy the flushed bytes into the read cache where the two overlap
				if (overlapStart > -1L && overlapStart < overlapEnd) {
					ArrayUtil.copy(this.dirtyBuffer, (int) (-this.dirtyStart + overlapStart), this.readBuffer, (int) (-this.bufferStart + overlapStart), (int) (-overlapStart + overlapEnd));
				}

				// Clearing both marks the buffer empty so the next write starts a new region.
				this.dirtyLength = 0;
				this.dirtyStart = -1L;
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.F(" + check + ')');
		}
	}

	/**
	 * Set to null by clearReferences, and by resetDisplay when its argument is not -16.
	 */
	static ClientActions cache = new ClientActions(45, 3);

	static final boolean isReady(int length) {
		try {
			// True only for length 4 while the console is open.
			if (length != 4) {
				return false;
			} else {
				++checkCount;
				return TextInputHandler.consoleOpen;
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.D(" + length + ')');
		}
	}

	static final void refreshMatching(boolean success, int parentHeight, int parentWidth, CachedTile[] widgetArray, int inter, boolean checkInter) {
		try {
			boolean skipCheck = client.unusedFlag != 0;
			for (int idx = 0; skipCheck || widgetArray.length > idx; ++idx) {
				skipCheck = false;
				CachedTile widget = widgetArray[idx];
				// Only non-null widgets whose parentId equals inter are resized and laid out.
				if (widget != null && ~inter == ~widget.parentId) {
					WidgetSizer.resize(30, parentWidth, widget, parentHeight, checkInter);
					LayoutHelper.layoutWidget(parentWidth, widget, parentHeight, (byte) 75);
					// Clamp the scroll offsets to the scrollable area
					if (~widget.scrollX < ~(widget.scrollWidth - widget.renderWidth)) {
						widget.scrollX = widget.scrollWidth + -widget.renderWidth;
					}

					if (~widget.scrollX > -1) {
						widget.scrollX = 0;
					}

					if (widget.scrollY > widget.scrollHeight - widget.renderHeight) {
						widget.scrollY = widget.scrollHeight - widget.renderHeight;
					}

					if (~widget.scrollY > -1) {
						widget.scrollY = 0;
					}

					// Widgets of type 0 also lay out their children.
					if (widget.type == 0) {
						ContainerLayout.layoutChildren(widget, checkInter, 109);
					}
				}
			}

			if (!success) {
				return;
			}

			++idleCount;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.K(" + success + ',' + parentHeight + ',' + parentWidth + ',' + (widgetArray != null ? "{...}" : "null") + ',' + inter + ',' + checkInter + ')');
		}
	}

	/**
	 * Delegates to readFully with data.length - off as the count and off as the array offset.
	 */
	final void writeFully(byte[] data, int off) throws IOException {
		try {
			// Asks for every byte from off to the end of data, so an EOFException results if the
			// source runs short.
			this.readFully(off, true, data, data.length - off);
			++writeArrayCount;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.H(" + (data != null ? "{...}" : "null") + ',' + off + ')');
		}
	}

	static final void refreshItems(int i) {
		try {
			MenuEntry option = (MenuEntry) MenuState.entries.advanceFirst((byte) 61);

			for (boolean checkEnd = client.unusedFlag == 0; ; checkEnd = true) {
				// The first pass removes each entry whose opcode ActionFilter reports as hidden.
				if (checkEnd && option == null) {
					++refreshCount;
					// Unless Cache.count equals ~i, the menu's width and height are rebuilt; in
					// that case it is hidden and its old area passed to markVisible.
					if (~Cache.count != i) {
						BlurEffect.markVisible(SceneLocLoader.menuY, 112, SceneLocLoader.auxCountB, SceneLocLoader.menuHeight, SceneLocLoader.lastValue);
						int maxWidth = Mixer.font.stringWidth(i - 100, Panel.texts.get((byte) 108, LocalizedText.language));
						option = (MenuEntry) MenuState.entries.advanceFirst((byte) 61);

						for (boolean checkEndInner = client.unusedFlag == 0; ; checkEndInner = true) {
							if (checkEndInner && option == null) {
								// Height is 16 per entry plus 26 or 22; e.g. 3 entries with
								// WidgetLayer.disabled false give 70, and the width is the widest
								// entry or title text plus 8.
								SceneLocLoader.menuHeight = Cache.count * 16 - -(WidgetLayer.disabled ? 26 : 22);
								SceneLocLoader.lastValue = 8 + maxWidth;
								return;
							}

							int width = SceneSettings.measureTextWidth(i ^ 0xfffffffc, option);
							if (~width < ~maxWidth) {
								maxWidth = width;
							}

							option = (MenuEntry) MenuState.entries.nextCursor(54);
						}
					}

					MenuOption.visible = false;
					BlurEffect.markVisible(SceneLocLoader.menuY, i + 51, SceneLocLoader.auxCountB, SceneLocLoader.menuHeight, SceneLocLoader.lastValue);
					return;
				}

				if (ActionFilter.isHidden(option.opcode, -61)) {
					MenuEditor.remove(option, 89);
				}

				option = (MenuEntry) MenuState.entries.nextCursor(43);
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.M(" + i + ')');
		}
	}

	final void seek(long target, byte check) throws IOException {
		try {
			++seekCount;
			// Rejects a negative target; the source is not moved here, only at the next read,
			// write or refill.
			if (~target > -1L) {
				throw new IOException("Invalid seek to " + target + " in file " + this.getFile((byte) 78));
			}

			if (check != 83) {
				readMappingData((ByteStream) null, -14);
			}

			this.position = target;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.J(" + target + ',' + check + ')');
		}
	}

	public static void clearReferences(int i) {
		try {
			// Clears the two static references only when i is -102 or lower.
			if (i > -102) {
				return;
			}

			cache = null;
			lookupTable = null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.P(" + i + ')');
		}
	}

	private final File getFile(byte check) {
		try {
			++fileCount;
			int quotient = -16 / ((check - 34) / 32);
			// Used only for the message of the seek error.
			return this.backingFile.getFile(0);
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.L(" + check + ')');
		}
	}

	private final void fillBuffer(int off) throws IOException {
		try {
			// Callers pass 0, so the cache is rebuilt from scratch starting at the cursor.
			this.bufferFill = off;
			++fillCount;
			if (~this.sourcePosition != ~this.position) {
				this.backingFile.seek(this.position, true);
				this.sourcePosition = this.position;
			}

			this.bufferStart = this.position;

			for (boolean checkEnd = client.unusedFlag == 0; ; checkEnd = true) {
				if (checkEnd && this.readBuffer.length <= this.bufferFill) {
					break;
				}

				int len = this.readBuffer.length + -this.bufferFill;
				// A single read asks for at most 200000000 bytes.
				if (len > 200000000) {
					len = 200000000;
				}

				int read = this.backingFile.read(0, this.readBuffer, this.bufferFill, len);
				// At end of input the loop stops with a partial fill, and bufferFill records how
				// many bytes are valid.
				if (read == -1) {
					break;
				}

				this.sourcePosition += (long) read;
				this.bufferFill += read;
			}

		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.G(" + off + ')');
		}
	}

	static final int median(int first, int second, int third, int check) {
		try {
			++clampCount;
			if (check != -3) {
				return 52;
			} else {
				// Since ~a >= ~b means a <= b, this returns first when first > third, otherwise
				// the smaller of second and third; e.g. (5, 2, 9) gives 2, (5, 12, 9) gives 9 and
				// (10, 2, 9) gives 10.
				return ~first >= ~third ? (~second > ~third ? second : third) : first;
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.I(" + first + ',' + second + ',' + third + ',' + check + ')');
		}
	}

	static final void readMappingData(ByteStream buffer, int check) {
		try {
			++decodeCount;
			if (-buffer.position + buffer.data.length >= 1) {
				if (check != -14859) {
					dispatchTransfer(52, -62, 78, -39, -115, 16, -5, 30);
				}

				int version = buffer.readUnsignedByte(255);
				// Only version bytes 0 and 1 are accepted; any other payload is ignored without
				// error.
				if (version >= 0 && version <= 1) {
					if (-buffer.position + buffer.data.length >= 2) {
						// Each entry takes 6 bytes
						if (buffer.readUnsignedShort(check ^ 0x3a60) * 6 == -buffer.position + buffer.data.length) {
							while (buffer.data.length > buffer.position) {
								int id = buffer.readUnsignedShort(-69);
								int value = buffer.readInt(255);
								// A value is stored only for an id below the array length that is
								// flagged, and whose definition either has a tileType other than
								// '1' or has a value of 0 or 1.
								if (~id > ~VarStore.values.length
										&& (ConnectionState.flagged[id] || client.unusedFlag != 0)
										&& (ConfigDefinitions.get(id, check ^ 0xffffc5a4).tileType != '1'
												|| ~value <= 0 && (value <= 1 || client.unusedFlag != 0))) {
									VarStore.values[id] = value;
								}
							}

						}
					}
				}
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.N(" + (buffer != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	static short lastFlag = 320;

	static int unusedCount;

	static int fileCount;

	static int lastState = 0;

	static int seekCount;

	static int lookupCount;

	static int flushCount;

	/**
	 * Set to null by clearReferences.
	 */
	static LayoutHelper lookupTable = new LayoutHelper(39, 2);

	static int decodeCount;

	static int positionCount;

	static int refreshCount;

	CachedFile(ByteSource source, int readBufferSize, int dirtyBufferSize) throws IOException {
		try {
			this.backingFile = source;
			// The length is read once here; afterwards writes keep fileLength up to date.
			this.fileLength = source.length((byte) 71);
			this.maxPosition = this.fileLength;
			this.readBuffer = new byte[readBufferSize];
			this.dirtyBuffer = new byte[dirtyBufferSize];
			this.position = 0L;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.<init>(" + (source != null ? "{...}" : "null") + ',' + readBufferSize + ',' + dirtyBufferSize + ')');
		}
	}

	/**
	 * A missing data block still yields an empty MapSceneDefinition. That model is cached too, so later
	 * lookups do not fetch again.
	 */
	static final MapSceneDefinition loadObject(int itemId, int archiveId) {
		try {
			++lookupCount;
			// A hit returns the shared instance, so callers see the same definition each time.
			MapSceneDefinition cached = (MapSceneDefinition) ModelCache.entries.getObject((long) itemId, archiveId ^ 34);
			if (cached != null) {
				return cached;
			} else {
				byte[] raw = FailingOutputStream.configArchive.getFile(archiveId, -20334, itemId);
				cached = new MapSceneDefinition();
				if (raw != null) {
					// Without data the definition keeps the values set by its constructor.
					cached.decode(itemId, new ByteStream(raw), 17466);
				}

				ModelCache.entries.insertAt(128, itemId, cached);
				return cached;
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "al.C(" + itemId + ',' + archiveId + ')');
		}
	}
}
