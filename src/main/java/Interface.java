/**
 * One particle effector at work in a Level (Level.effectors): its definition, its centre and the
 * horizontal part of its direction. Particle.advance pulls or pushes the particles of emitters
 * whose definition lists the effector's id.
 */
final class Interface extends Node {

	// The click regions of the world-map elements drawn this frame (ClientActions.drawMenu adds one
	// per element with an action or a label).
	static NodeQueue hitRegions = new NodeQueue();
	// A reference Panel.resetState drops after a release; no file sets or reads it, so its type is
	// not known.
	static Object lastTarget;

	EffectorDefinition definition;
	int centerX;
	int centerY;
	int centerZ;
	int dirX;
	int dirZ;

	/**
	 * The login server's answer to the last login attempt (client.java rk.U): a reply byte, or -5 when
	 * the attempt timed out twice.
	 */
	static int loginResponse;
	/** Cache archive 6 (client.java rk.O); the login block sends its checksum. */
	static Archive archive;
	/**
	 * The title screen's background sprite (BaseScene.loadSprites makes it); the loading screen
	 * (GameCamera.drawDialog) draws it centred on the canvas.
	 */
	static Bitmap titleBackground;

	/**
	 * The statics reset of client.resetStatics (client.java's rk.g): drops archive 6 (rk.O). The code is not used.
	 */
	static final void clearArchive(int code) {
		archive = null;
	}
}
