/**
 * Chooses which animation an actor plays from how it moves and turns, and holds the status and
 * bytes of a resource request. applyTileAnimation reads the actor's TileInfo and writes its choice
 * into actor.pendingHeight. In TileInfo, -1 marks an absent animation, and the next choice in line
 * is used instead. getLimit and getData report the request's pending state. updateCameraZoom eases
 * the camera turn speed until a tag of 100 sets the shared pending flag.
 */
final class ViewportScene extends ResourceRequest {

	static final void applyTileAnimation(int index, boolean enabled, int turn, Actor actor, int moveType) {
		boolean rebuild = client.unusedFlag != 0;
		try {
			if (!enabled)
				return;
			updateCount++;
			TileInfo config = actor.getTileInfo(26647);
			// The difference between the two orientations, wrapped into 0..16383 at 16384 units
			// per turn; 0 means the actor already faces that way.
			int angle = 16383 & -actor.matrix.position + actor.cameraPos;
			// ~moveType == 0 holds only for moveType -1, and ~attempts >= -26 means attempts <=
			// 25.
			if (~moveType == 0) {
				if (angle == 0 && ~actor.attempts >= -26) {
					if (actor.idleVariant) {
						// An idle animation still in play is kept; otherwise a new one is picked
						// and idleVariant records whether one exists.
						if (!config.isIdleAnimation(actor.pendingHeight, 104)) {
							actor.pendingHeight = config.pickIdleAnimation(8868);
							actor.idleVariant = actor.pendingHeight != -1;
						}
					} else {
						actor.pendingHeight = config.pickIdleAnimation(8868);
						actor.idleVariant = actor.pendingHeight != -1;
					}
				} else {
					actor.idleVariant = false;
					// When the angle is not 0 or attempts pass 25, the sign of turn picks a left
					// or right turn animation, or else the stand animation.
					if (turn < 0 && ~config.turnLeftAnimation != 0)
						actor.pendingHeight = config.turnLeftAnimation;
					else if (turn > 0 && config.turnRightAnimation != -1)
						actor.pendingHeight = config.turnRightAnimation;
					else
						actor.pendingHeight = config.standAnimation;
				}
			} else if (~actor.targetIndex != 0 && (angle >= 10240 || ~angle >= -2049)) {
				// This branch runs only with a target and an angle of at most 2048 or at least
				// 10240, and the angle is then measured against the table direction for index.
				angle = -actor.matrix.position + AngleTable.angles[index] & 16383;
				actor.idleVariant = false;
				// Quarter turns pick the animation: (2048, 6144] left, [10240, 14336) right and
				// (6144, 10240) back, and anything else gets the first one (corner1, top or
				// standAnimation), which also covers an absent directional one. For moveType 2 at
				// angle 4000 with corner3 set, corner3 plays.
				if (~moveType == -3 && ~config.corner1 != 0) {
					if (angle <= 2048 || ~angle < -6145 || ~config.corner3 == 0) {
						if (angle < 10240 || angle >= 14336 || config.corner4 == -1) {
							if (angle <= 6144 || angle >= 10240 || config.corner2 == -1)
								actor.pendingHeight = config.corner1;
							else
								actor.pendingHeight = config.corner2;
						} else
							actor.pendingHeight = config.corner4;
					} else
						actor.pendingHeight = config.corner3;
				} else if (moveType == 0 && config.top != -1) {
					if (angle <= 2048 || angle > 6144 || config.left == -1) {
						if (angle < 10240 || angle >= 14336 || config.right == -1) {
							if (angle <= 6144 || angle >= 10240 || config.bottom == -1)
								actor.pendingHeight = config.top;
							else
								actor.pendingHeight = config.bottom;
						} else
							actor.pendingHeight = config.right;
					} else
						actor.pendingHeight = config.left;
				} else if (angle <= 2048 || ~angle < -6145 || config.moveLeftAnimation == -1) {
					if (angle < 10240 || angle >= 14336 || config.moveRightAnimation == -1) {
						if (angle <= 6144 || angle >= 10240 || config.moveBackAnimation == -1)
							actor.pendingHeight = config.standAnimation;
						else
							actor.pendingHeight = config.moveBackAnimation;
					} else
						actor.pendingHeight = config.moveRightAnimation;
				} else
					actor.pendingHeight = config.moveLeftAnimation;
			} else if (angle == 0 && ~actor.attempts >= -26) {
				// moveType 2 takes corner1 and moveType 0 takes top; otherwise, or when that one
				// is absent, standAnimation is used.
				actor.idleVariant = false;
				if (moveType == 2 && config.corner1 != -1)
					actor.pendingHeight = config.corner1;
				else if (~moveType != -1 || config.top == -1)
					actor.pendingHeight = config.standAnimation;
				else
					actor.pendingHeight = config.top;
			} else {
				// While still turning, the sign of turn picks left or right from the run set for
				// moveType 2, the move set for other types or an absent top, and the walk set for
				// moveType 0; ~turn > -1 means turn < 0.
				if (rebuild)
					actor.pendingHeight = config.runTurnLeftAnimation;
				else if (~moveType == -3 && config.corner1 != -1) {
					if (~turn > -1 && ~config.runTurnLeftAnimation != 0)
						actor.pendingHeight = config.runTurnLeftAnimation;
					else if (~turn < -1 && ~config.runTurnRightAnimation != 0)
						actor.pendingHeight = config.runTurnRightAnimation;
					else
						actor.pendingHeight = config.corner1;
				} else if (~moveType != -1 || ~config.top == 0) {
					if (~turn > -1 && config.moveTurnLeftAnimation != -1)
						actor.pendingHeight = config.moveTurnLeftAnimation;
					else if (turn > 0 && config.moveTurnRightAnimation != -1)
						actor.pendingHeight = config.moveTurnRightAnimation;
					else
						actor.pendingHeight = config.standAnimation;
				} else if (turn < 0 && config.walkTurnLeftAnimation != -1)
					actor.pendingHeight = config.walkTurnLeftAnimation;
				else if (turn > 0 && ~config.walkTurnRightAnimation != 0)
					actor.pendingHeight = config.walkTurnRightAnimation;
				else
					actor.pendingHeight = config.top;
				actor.idleVariant = false;
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, ("dl.D(" + index + ',' + enabled + ',' + turn + ',' + (actor != null ? "{...}" : "null") + ',' + moveType + ')'));
		}
	}

	/**
	 * ChatSender.lastIndex and TileNode.depth are always set. The rest runs only for 127, the one byte
	 * value above 126.
	 */
	static final void resetGlobals(byte bits, int reset) {
		try {
			ChatSender.lastIndex = reset;
			TileNode.depth = 3;
			if (bits <= 126)
				return;
			VisibleTable.visibleIndex = -1;
			TimerState.lifetime = 100;
			scrollCount++;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dl.A(" + bits + ',' + reset + ')');
		}
	}

	/**
	 * Reports 0 while pending and 100 otherwise. A nonzero tag also runs updateCameraZoom.
	 */
	final int getLimit(int tag) {
		try {
			statusCount++;
			if (pending)
				return 0;
			if (tag != 0)
				updateCameraZoom(77);
			return 100;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dl.C(" + tag + ')');
		}
	}

	public ViewportScene() {
	}

	/**
	 * Throws while pending instead of returning data. Any tag from -104 up also sets lastValue to
	 * 56.
	 */
	final byte[] getData(int tag) {
		try {
			if (tag >= -104)
				lastValue = 56;
			getCount++;
			if (pending)
				throw new RuntimeException();
			return data;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dl.G(" + tag + ')');
		}
	}

	static final void updateCameraZoom(int tag) {
		try {
			cameraCount++;
			if (!SharedStateBase.pendingFlag) {
				if (CameraYaw.cameraLocked) {
					// Rounds to a multiple of 128: angle 100 gives 291 & ~127 = 256.
					CameraYaw.angle = 191 + (int) CameraYaw.angle & ~0x7f;
					if (client.unusedFlag != 0)
						CameraYaw.turnSpeed += ((-CameraYaw.turnSpeed + 24.0F) / 2.0F);
				} else
					CameraYaw.turnSpeed += ((-CameraYaw.turnSpeed + 24.0F) / 2.0F);
				// Once tag 100 sets the flag, later calls change nothing while it stays set.
				if (tag == 100) {
					SharedStateBase.pendingFlag = true;
					CameraYaw.moved = true;
				}
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dl.B(" + tag + ')');
		}
	}

	static int updateCount = 0;
	int lastValue;
	Index buffer;
	/**
	 * The bytes getData returns once the request is no longer pending.
	 */
	byte[] data;
	static int renderCount = 0;
	static int getCount = 0;
	static int statusCount;
	static int cameraCount;
	static int scrollCount = 0;
}
