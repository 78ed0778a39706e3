/**
 * Player indices whose update masks follow in the same player update packet; SceneUtils.defaultFlag
 * counts them (HuffmanCodec.decodeEntity, TerrainRenderer.applyNpcUpdate append to it).
 */
final class EntityUpdates {
	static int[] pending = new int[2048];
}
