final class CameraPath {
	static int phase = 1;
	static int tickCount;
	static int dCount;
	final void setTarget(NodeQueue list, int check) {
		try {
			if(check != 3) phase = 79;
	
			eCount++;
			this.target = list;
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hj.F(" + (list != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	static int eCount;
	final Node nextNode(int check) {
		try {
			nextCount++;
			if(check != 1) {
				this.current = null;
			}
	
			Node node = this.current;
			// The list is circular with head as sentinel: coming back to head means the walk is
			// done.
			if(node == this.target.head) {
				this.current = null;
				return null;
			} else {
				this.current = node.next;
				return node;
			}
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hj.C("+ (check) +')');
		}
	}
	static int nextCount;
	final Node firstNode(int check) {
		try {
			if(check != 1) {
				firstNode(86);
			}
			gCount++;
			// head.next is the first element. On an empty list it is head itself.
			Node node = this.target.head.next;
			if(node == this.target.head) {
				this.current = null;
				return null;
			} else {
				this.current = node.next;
				return node;
			}
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hj.B("+ (check) +')');
		}
	}
	
	CameraPath(NodeQueue list) {
		try {
			this.target = list;
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hj.<init>("+ (list != null ? "{...}" : "null") + ')');
		}
	}
	static int gCount;
	private NodeQueue target;
	private Node current;
	public CameraPath() {
	}
	
	static String[] names = new String[100];

	public static void resetFlags(int check) {
		try {
			names = null;
			// names is always dropped. Only 65535 leaves flags unchanged.
			if (check == 65535) {
				return;
			}
			flags = -81;
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hj.E(" + check + ')');
		}
	}

	static int iValue;
	static int lCount;
	static final void updateCamera(int index) {
		int unusedFlag = client.unusedFlag;
		try {
			lCount++;
			// Runs only when both path indexes are set (not -1).
			if (~GameCamera.lastIndex != 0 && SharedState.lastIndex != -1) {
				// The shift is by 16 (low 5 bits), so speed moves linearly from start to end as
				// mode rises. Start 100, end 500, mode 32768 gives a step of 300.
				int step = startSpeed + ((endSpeed - startSpeed) * PathWalker.mode >> 1456406768);
				PathWalker.mode += step;
				// mode is progress in 0..65535. justArrived is true only on the tick that first
				// reaches the end, while arrived stays true after it.
				if(PathWalker.mode >= 65535) {
					PathWalker.mode = 65535;
					if(!arrived) {
						justArrived = true;
						if(unusedFlag != 0) {
							justArrived = false;	
						}		
					} else {
						justArrived = false;
					}
					arrived = true;
					if(unusedFlag != 0) {
						arrived = false;
						justArrived = false;
					}
				} else {
					arrived = false;
					justArrived = false;
				}
				float progress = PathWalker.mode / 65535.0F;
				float[] position = new float[3];
				// Each segment uses rows sourceNode to sourceNode+3.
				int sourceNode = 2 * sourceSegment;
				// Cubic curve through the control points of the camera's path
				for (int axis = 0; axis < 3; axis++) {
					int scaledStart = 3 * tables[GameCamera.lastIndex][sourceNode][axis];
					int scaledControl = 3 * tables[GameCamera.lastIndex][sourceNode + 1][axis];
					int scaledEnd = 3 * (tables[GameCamera.lastIndex][2 + sourceNode][axis] - tables[GameCamera.lastIndex][3 + sourceNode][axis] + tables[GameCamera.lastIndex][2 + sourceNode][axis]);
					int start = tables[GameCamera.lastIndex][sourceNode][axis];
					position[axis] = start + progress * (-scaledStart + scaledControl
							+ (-(scaledControl * 2) + (scaledStart + scaledEnd) + (tables[GameCamera.lastIndex][2 + sourceNode][axis] + -start - (-scaledControl + scaledEnd)) * progress) * progress);
				}
				// x is shifted by 128 per StaticObject.stateCount and z by 128 per MapBuilder.baseY.
				// y is negated.
				ModelRenderer.cameraX = (int)position[0] + -(128 * StaticObject.stateCount);
				OptionsEntry.cameraY = -1 * (int)position[1];
				StateManager.spare = (int)position[2] + -(MapBuilder.baseY * 128);
				float[] lookAt = new float[3];
				int targetNode = targetSegment * 2;
				// Same curve for the point the camera looks at
				for (int axis = 0; axis < 3; axis++) {
					int scaledStart = 3 * tables[SharedState.lastIndex][targetNode][axis];
					int scaledControl = tables[SharedState.lastIndex][1 + targetNode][axis] * 3;
					int scaledEnd = 3 * (tables[SharedState.lastIndex][2 + targetNode][axis]
							- (tables[SharedState.lastIndex][3 + targetNode][axis] - tables[SharedState.lastIndex][targetNode + 2][axis]));
					int start = tables[SharedState.lastIndex][targetNode][axis];
					lookAt[axis] = start + (scaledControl - scaledStart + (scaledEnd + (-(scaledControl * 2) + scaledStart)
							+ (-start + tables[SharedState.lastIndex][targetNode + 2][axis] - (-scaledControl - -scaledEnd)) * progress) * progress) * progress;
				}
				float deltaX = lookAt[0] - position[0];
				float deltaY = -1.0F * (-position[1] + lookAt[1]);
				float deltaZ = -position[2] + lookAt[2];
				// 2607.59... is 16384 / (2 * PI): radians to 14-bit angle units
				GameTick.cameraPitch = (int)(2607.5945876176133D * Math.atan2(deltaY, Math.sqrt(deltaX * deltaX + deltaZ * deltaZ))) & 16383;
				TileProcessorValidator.cameraYaw = 16383 & (int)(-Math.atan2(deltaX, deltaZ) * 2607.5945876176133D);
				// Roll is column 3, linear from row 0 to row 2 (shift by 16). With 100 and 300 at
				// mode 32768 it is 200.
				QuadSource.cameraRoll = ((-tables[GameCamera.lastIndex][sourceNode][3] + tables[GameCamera.lastIndex][sourceNode - -2][3]) * PathWalker.mode >> -211140016)
						+ tables[GameCamera.lastIndex][sourceNode][3];
			}
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hj.D(" + index + ')');
		}
	}
	
	static int flags = 0;
	// The camera path, set up outside these files: tables[path][point] holds x, y, z and roll
	// (column 3) per point, two rows per segment (the point and its handle). The camera runs
	// along segment sourceSegment of path GameCamera.lastIndex and looks along segment
	// targetSegment of path SharedState.lastIndex; its speed goes from startSpeed to endSpeed as
	// PathWalker.mode, the progress, goes from 0 to 65535. arrived holds once the end is reached,
	// justArrived only on the tick that reached it.
	static int[][][] tables;
	static int sourceSegment;
	static int targetSegment;
	static int startSpeed;
	static int endSpeed;
	static boolean arrived;
	static boolean justArrived;
	static final void advanceTick(byte check) {
		try {
			tickCount++;
			TaskRunner.instance.run((byte) -106);
			// Below -7 the task still runs but the camera is not updated.
			if(check < -7) {
				return;
			}
			updateCamera(70);
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hj.A(" + check + ')');
		}
	}

	// call counters, zeroed by ParamTable.resetState
	static int loadCounter;
}
