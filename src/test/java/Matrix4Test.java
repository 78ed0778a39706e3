import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Matrix4Test {

	// A quarter turn (4096 of 16384) about Y takes +X to -Z and +Z to +X; the inverse takes it back.
	@Test
	public void rotationAboutYAndItsInverse() {
		Matrix4 matrix = new Matrix4();
		matrix.setRotationY(4096);
		matrix.translate(10, 20, 30);
		int[] point = new int[3];
		matrix.transform(1000, 0, 0, point);
		assertArrayEquals(new int[] {10, 20, -970}, point);
		matrix.inverseTransform(point);
		assertEquals(1000, point[0], 1);
		assertEquals(0, point[1], 1);
		assertEquals(0, point[2], 1);
	}

	// The column-major GL array: the camera one (RenderContext.setCamera) holds the translation in
	// 12 to 14, the rotation-only one that SphereMapEffect loads leaves it zero.
	@Test
	public void elementsCarryTheTranslation() {
		Matrix4 matrix = new Matrix4();
		matrix.setTranslation(5, -6, 7);
		float[] elements = matrix.getElementsReversed((byte) 2);
		assertEquals(5.0F, elements[12], 0.0F);
		assertEquals(-6.0F, elements[13], 0.0F);
		assertEquals(7.0F, elements[14], 0.0F);
		assertEquals(1.0F, elements[0], 0.0F);
		assertEquals(1.0F, elements[15], 0.0F);
		elements = matrix.getElements(-3139);
		assertEquals(0.0F, elements[12], 0.0F);
		assertEquals(1.0F, elements[10], 0.0F);
	}
}
