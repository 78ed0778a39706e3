import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShapeBaseTest {
	@Test
	public void keepsTheThreeValuesInConstructorOrder() {
		Drawable shape = new Drawable(0xff0000, 0x00ff00, 128) {
		};
		assertEquals(0xff0000, shape.colour);
		assertEquals(0x00ff00, shape.secondaryColour);
		assertEquals(128, shape.alpha);
	}
}
