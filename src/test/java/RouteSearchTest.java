import static org.junit.Assert.*;

import org.junit.Test;

public class RouteSearchTest {

	@Test
	public void routeGoesRoundTheWallAndTheFarSideDoesNotReach() {
		ControlCharsTable map = new ControlCharsTable(20, 20);
		// a wall along the west side of column 5, with a gap at y 10
		for (int y = 0; y < 20; y++) {
			if (y != 10)
				map.addWall(0, 5, 0, false, true, (byte) 0, y);
		}
		int[] pathX = new int[50];
		int[] pathY = new int[50];
		int steps = PathFinder.findRoute(2, 1, pathY, 1, pathX, 8, 1, map, 0, -4, false, 2, 0, 2, (byte) -65);
		assertTrue(steps > 0);
		assertEquals(8, pathX[steps - 1]);
		assertEquals(2, pathY[steps - 1]);
		// the route crosses column 5 only through the gap
		int x = 2;
		int y = 2;
		for (int n = 0; n < steps; n++) {
			while (x != pathX[n] || y != pathY[n]) {
				int dx = Integer.signum(pathX[n] - x);
				int dy = Integer.signum(pathY[n] - y);
				assertTrue(PathFinder.canStep(map, x, y, dx, dy, 1));
				x += dx;
				y += dy;
				if (x == 5 && dx > 0)
					assertEquals(10, y);
			}
		}
		// a decoration on the wall's east face at (5, 2): reached from (6, 2), not from across the wall
		assertTrue(map.reachedDecoration(2, 4, 0, 5, 1, 6, 0, 2));
		assertFalse(map.reachedDecoration(2, 4, 0, 5, 1, 4, 0, 2));
	}

	@Test
	public void walkToALocTakesItsFootprintAsRotated() {
		ControlCharsTable.maps[0] = new ControlCharsTable(20, 20);
		HeightLayer.plane = 0;
		ObjectDefinition loc = new ObjectDefinition();
		loc.sizeX = 1;
		loc.sizeY = 3;
		StaticObject.spriteCache.insertAt(128, 77L, loc);
		SceneHelper.activeScene = new Player();
		SceneHelper.activeScene.teleportTo(0, 18, 10);
		// shape 10 at rotation 0 on (10, 10): it covers y 10 to 12, so from the north the walk ends at y 13
		MapTileProcessor.placeObject(true, 77L << 32 | 10 << 14, 10, 10);
		assertEquals(10, ClientActions.flagX);
		assertEquals(13, ClientActions.pendingAction);
		// at rotation 1 it lies along x, 10 to 12, and is reached at y 11
		MapTileProcessor.placeObject(true, 77L << 32 | 10 << 14 | 1 << 20, 10, 10);
		assertEquals(11, ClientActions.pendingAction);
	}
}
