import static org.junit.Assert.*;

import org.junit.Test;

public class ProjectileFlightTest {

	/** A projectile aimed 10 tiles east over 101 cycles stands on the tile its straight flight has reached. */
	@Test
	public void projectileMovesBetweenItsStartAndEndCycles() {
		synchronized (SpotAnimDefinition.cache) {
			SpotAnimDefinition.cache.insertAt(128, 0L, new SpotAnimDefinition());
		}
		Projectile projectile = new Projectile(0, 0, 2 * 128 + 64, 2 * 128 + 64, 0, 0, 100, -1, 0, 0, 0);
		projectile.setTarget(2 * 128 + 64, 0, 12 * 128 + 64, (byte) 84, 0);
		projectile.advance(50, 0);
		projectile.updateBounds(28155);
		assertEquals(7, projectile.minX);
		assertEquals(7, projectile.maxX);
		assertEquals(2, projectile.minY);
		projectile.advance(51, 0);
		projectile.updateBounds(28155);
		assertEquals(12, projectile.minX);
	}
}
