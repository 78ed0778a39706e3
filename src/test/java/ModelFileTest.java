/*
 * Builds the small world's models, decodes the body model and checks its vertex and face counts,
 * then poses a child of it with frame 3 of the frame set read against its frame base, expecting
 * getFrame to drop by 12 on the child while the parent keeps its value.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ModelFileTest {

	@Test
	public void builtModelDecodesAndAFrameMovesItsVertices() {
		SmallWorld world = new SmallWorld();
		ModelsBuilder.add(world);
		RawModel raw = new RawModel(world.archives.get(ModelsBuilder.MODEL_ARCHIVE).get(ModelsBuilder.BODY_MODEL).get(0));
		assertEquals(8, raw.vertexCount);
		assertEquals(12, raw.faceCount);

		CacheHolder base = new CacheHolder(new ByteStream(world.archives.get(ModelsBuilder.BASE_ARCHIVE).get(ModelsBuilder.FRAME_BASE).get(0)));
		MapDimensions set = new MapDimensions();
		set.faceGroups = new FaceGroup[4];
		ByteStream frame = new ByteStream(world.archives.get(ModelsBuilder.FRAME_ARCHIVE).get(ModelsBuilder.FRAME_SET).get(3));
		assertEquals(ModelsBuilder.FRAME_BASE, frame.readUnsignedShort(-1));
		set.faceGroups[3] = new FaceGroup(base, frame);

		SoftwareModel model = new SoftwareModel(null, raw, 0, 64, 768, 0);
		// Read before posing so that the posed child can be compared with the unposed model.
		int nearest = model.getFrame();
		ToolkitModel posed = model.createChild((byte) 4, 0, true);
		posed.drawItem(0, -1, 0, (byte) 122, null, 0, set, false, 3);
		// the walk frame leans the top corners 12 back along z
		assertEquals(nearest - 12, posed.getFrame());
		assertEquals(nearest, model.getFrame());
	}
}
