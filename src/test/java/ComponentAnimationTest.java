import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Steps a component's model animation through MapDimensions.update, GameTick's per-tick pass: a
 * two-frame sequence of 2 and 1 ticks, started as update type 5 starts it (frame 0, next 1,
 * cycle 0), loops back to frame 0 after its last frame.
 */
public class ComponentAnimationTest {
	@Test
	public void stepsFramesAndLoops() {
		Animation animation = new Animation();
		animation.id = 7;
		animation.frames = new int[] {10, 11};
		animation.frameDurations = new int[] {2, 1};
		LayerRenderer.objectCache.insertAt(128, 7L, animation);
		CachedTile component = new CachedTile();
		component.modelAnimationId = 7;
		component.animationFrame = 0;
		component.framePosition = 1;
		component.animationTick = 0;
		Widgets.groups = new CachedTile[][] {{component}};

		MapDimensions.update(0);
		MapDimensions.update(0);
		assertEquals(0, component.animationFrame);
		assertEquals(1, component.framePosition);
		assertEquals(2, component.animationTick);

		MapDimensions.update(0);
		assertEquals(1, component.animationFrame);
		assertEquals(0, component.framePosition);
		assertEquals(1, component.animationTick);

		MapDimensions.update(0);
		assertEquals(0, component.animationFrame);
		assertEquals(1, component.framePosition);
	}
}
