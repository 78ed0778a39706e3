import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RawModelTest {

	/**
	 * One triangle: three vertices and one face of type 1, colour 0x1234, in the 18-byte-footer
	 * layout RawModel decodes.
	 */
	@Test
	public void decodesOneTriangle() {
		ByteStream out = new ByteStream(64);
		// vertex flags: x, y and z deltas for each vertex
		out.writeByte(7, true);
		out.writeByte(7, true);
		out.writeByte(7, true);
		// face type
		out.writeByte(1, true);
		// face indices 0, 1, 2 as signed smarts (+64)
		out.writeByte(64, true);
		out.writeByte(65, true);
		out.writeByte(65, true);
		// face colour
		out.writeShort(0x1234, 0);
		// x deltas 10, 5, -3; y deltas 0, 0, 0; z deltas 1, 1, 1
		out.writeByte(74, true);
		out.writeByte(69, true);
		out.writeByte(61, true);
		out.writeByte(64, true);
		out.writeByte(64, true);
		out.writeByte(64, true);
		out.writeByte(65, true);
		out.writeByte(65, true);
		out.writeByte(65, true);
		// footer
		out.writeShort(3, 0);
		out.writeShort(1, 0);
		out.writeByte(0, true);
		out.writeByte(0, true);
		out.writeByte(0, true);
		out.writeByte(0, true);
		out.writeByte(0, true);
		out.writeByte(0, true);
		out.writeShort(3, 0);
		out.writeShort(3, 0);
		out.writeShort(3, 0);
		out.writeShort(3, 0);
		byte[] data = new byte[out.position];
		System.arraycopy(out.data, 0, data, 0, data.length);
		RawModel model = new RawModel(data);
		assertEquals(3, model.vertexCount);
		assertEquals(1, model.faceCount);
		assertEquals(10, model.verticesX[0]);
		assertEquals(15, model.verticesX[1]);
		assertEquals(12, model.verticesX[2]);
		assertEquals(3, model.verticesZ[2]);
		assertEquals(0, model.triangleA[0]);
		assertEquals(1, model.triangleB[0]);
		assertEquals(2, model.triangleC[0]);
		assertEquals(0x1234, model.faceColors[0]);
		model.recolor((short) 7, true, (short) 0x1234);
		assertEquals(7, model.faceColors[0]);
	}
}
