/**
 * A class of the program that is not in these files (client.java's so): d, the x half of the
 * route that client.updateGame's route search (PathFinder.findRoute) writes for a wandering NPC
 * (SceneUtil.scratch the y half).
 */
final class so {
	static int[] d = new int[50];
}
