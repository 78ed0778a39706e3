/**
 * A point light of the scene: its fine position (x and z across the ground, y the height), the
 * radius it reaches, its RGB colour and its current intensity (1.0 is full). ToneOscillator is the
 * kind read from the map (its intensity follows its waveform); ScriptBuffer.addToGrid files it in
 * the tiles it covers, and the GL ShadowBuilder lights the ground under it (ConfigHolder there).
 */
abstract class Emitter {
	int x;
	int y;
	int z;
	int radius;
	int color;
	float intensity;
}
