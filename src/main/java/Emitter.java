/**
 * A point light of the scene (ToneOscillator is the kind the map files place; ConfigHolder in
 * ShadowBuilder): its position x, y (height), z in world units, the radius it reaches, its RGB
 * colour, and intensity, the factor its colour is lit with now (1.0 is full; ToneOscillator moves
 * it over time).
 */
class Emitter {
	int x;
	int y;
	int z;
	int radius;
	int color;
	float intensity;
}
