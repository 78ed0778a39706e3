import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Matrix4Test {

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

	// The GL camera (ClientHelper.buildMenu's ray, RenderContext.isOnScreen) must see a point where
	// the software one does: unit rotations, and pitch and yaw turned the same way.
	@Test
	public void cameraMatchesTheSoftwareOne() {
		Matrix4 camera = new Matrix4();
		SoftwareTransform software = new SoftwareTransform();
		camera.setTransform(6400, -2000, 5000, 1024, 2048, 0);
		software.setTransform(6400, -2000, 5000, 1024, 2048, 0);
		int[] expected = new int[3];
		int[] actual = new int[3];
		software.transform(6000, 0, 6500, expected);
		camera.transform(6000, 0, 6500, actual);
		for (int axis = 0; axis < 3; axis++) {
			assertEquals(expected[axis], actual[axis], 2);
		}
	}
}
