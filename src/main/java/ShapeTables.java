/**
 * The scene layer each loc shape is placed in (SceneLocLoader.placeLocation): shapes 0-3 are walls
 * (layer 0, TileUtil.getWall), 4-8 wall decorations (layer 1, TerrainRenderer.getSceneObject),
 * 9-21 the interactive locs of SceneGraph (layer 2) and 22 the ground decoration (layer 3,
 * TileUtil.getGroundDecoration). Read by the temporary loc changes (TerrainDecorator.processChanges,
 * SceneBuilder.resolveComponent).
 */
final class ShapeTables {
	static final int[] layerForShape = new int[] { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 };

	// The terrain tile shapes that TerrainTileBuilder.renderTile builds, this project's own tables
	// beside the first commit's (ModelRenderer.groupLinks, FormattedText.tableData,
	// RenderStateHolder.dayPattern, LayoutHelper.sizeTable, ModelLoader.shapeTable,
	// MidiSynth.eventTable). A tile is 128 by 128; its 13 points are the corners 0, 2, 4, 6
	// counter-clockwise from (0, 0), the side midpoints 1, 3, 5, 7 between them and five inner
	// points 8 to 12 (12 the centre). A shape is a list of triangles (A, B, C), its overlay ones
	// first; a triangle along side k (0 south, 1 east, 2 north, 3 west) runs from corner 2k to
	// corner 2k + 2, and is split at the side's midpoint when the side is blended.
	static final int[] vertexXOffsets = {0, 64, 128, 128, 128, 64, 0, 0, 32, 64, 32, 96, 64};
	static final int[] vertexZOffsets = {0, 0, 0, 64, 128, 128, 128, 64, 64, 96, 32, 32, 64};
	/** Plain tiles (no blended side): 15 shapes, 13 and 14 the corner forms of 0 and 12. */
	static final int[][] simpleTriangleA = {{0, 4}, {6, 0, 2, 4}, {6, 0, 2}, {2, 0, 6}, {0, 2, 6}, {6, 0, 2}, {5, 6, 0, 1, 2, 4}, {7, 2, 4, 4}, {2, 4, 4, 7}, {6, 6, 4, 0, 2, 2}, {0, 2, 2, 6, 6, 4}, {0, 2, 2, 4, 6, 4}, {0, 4}, {0, 2}, {0, 2}};
	static final int[][] simpleTriangleB = {{2, 6}, {0, 2, 4, 6}, {0, 2, 4}, {4, 2, 0}, {2, 4, 0}, {0, 2, 4}, {6, 0, 1, 2, 4, 5}, {0, 4, 6, 7}, {4, 7, 6, 0}, {0, 8, 6, 2, 9, 4}, {2, 9, 4, 0, 8, 6}, {2, 11, 4, 6, 0, 10}, {2, 6}, {2, 4}, {2, 4}};
	static final int[][] simpleTriangleC = {{4, 0}, {12, 12, 12, 12}, {5, 5, 5}, {5, 5, 5}, {5, 5, 5}, {5, 5, 5}, {12, 12, 12, 12, 12, 12}, {1, 1, 7, 1}, {1, 1, 7, 1}, {8, 9, 9, 8, 8, 9}, {8, 8, 9, 8, 9, 9}, {10, 10, 11, 10, 10, 11}, {4, 0}, {6, 6}, {6, 6}};
	static final int[] simpleOverlayCount = {2, 2, 1, 1, 2, 2, 3, 1, 3, 3, 3, 2, 0, 2, 0};
	static final int[] simpleUnderlayCount = {0, 2, 2, 2, 1, 1, 3, 3, 1, 3, 3, 4, 2, 0, 2};
	/** Tiles with a blended side: each side's triangle (-1 none: the shape already splits that side); the underlay counts are LayoutHelper.sizeTable. */
	static final int[][] triangleA = {{0, 2, 4, 6}, {6, 0, 2, 4}, {6, 0, 2}, {2, 0, 6}, {0, 2, 6}, {6, 0, 2}, {5, 6, 0, 1, 2, 4}, {7, 2, 4, 4}, {2, 4, 4, 7}, {6, 6, 4, 0, 2, 2}, {0, 2, 2, 6, 6, 4}, {0, 2, 2, 4, 6, 4}, {0, 2, 4, 6}};
	static final int[][] triangleB = {{2, 4, 6, 0}, {0, 2, 4, 6}, {0, 2, 4}, {4, 2, 0}, {2, 4, 0}, {0, 2, 4}, {6, 0, 1, 2, 4, 5}, {0, 4, 6, 7}, {4, 7, 6, 0}, {0, 8, 6, 2, 9, 4}, {2, 9, 4, 0, 8, 6}, {2, 11, 4, 6, 0, 10}, {2, 4, 6, 0}};
	static final int[][] triangleC = {{12, 12, 12, 12}, {12, 12, 12, 12}, {5, 5, 5}, {5, 5, 5}, {5, 5, 5}, {5, 5, 5}, {12, 12, 12, 12, 12, 12}, {1, 1, 7, 1}, {1, 1, 7, 1}, {8, 9, 9, 8, 8, 9}, {8, 8, 9, 8, 9, 9}, {10, 10, 11, 10, 10, 11}, {12, 12, 12, 12}};
	static final int[] overlayCount = {4, 2, 1, 1, 2, 2, 3, 1, 3, 3, 3, 2, 0};
	static final int[][] splitTriangles = {{0, 1, 2, 3}, {1, 2, 3, 0}, {1, 2, -1, 0}, {1, 0, -1, 2}, {0, 1, -1, 2}, {1, 2, -1, 0}, {-1, 4, -1, 1}, {-1, 1, 2, -1}, {-1, 0, 2, -1}, {3, 5, 2, 0}, {0, 2, 5, 3}, {0, 2, 3, 4}, {0, 1, 2, 3}};
	/** The sides each shape splits itself (a -1 in splitTriangles), as ModelLoader.shapeTable is for blended overlays. */
	static final boolean[][] shapeTable = {{false, false, false, false}, {false, false, false, false}, {false, false, true, false}, {false, false, true, false}, {false, false, true, false}, {false, false, true, false}, {true, false, true, false}, {true, false, false, true}, {true, false, false, true}, {false, false, false, false}, {false, false, false, false}, {false, false, false, false}, {false, false, false, false}};
	/** Overlays that blend with the underlay: B is ModelRenderer.groupLinks, the split triangles FormattedText.tableData, the underlay counts RenderStateHolder.dayPattern. */
	static final int[][] blendTriangleA = {{0, 2, 4, 6}, {6, 0, 2, 4, 5, 3}, {6, 0, 2, 4}, {2, 5, 6, 1}, {0, 2, 6}, {6, 0, 2}, {5, 6, 0, 1, 2, 4}, {7, 7, 1, 2, 4, 6}, {2, 4, 4, 7}, {6, 6, 4, 0, 1, 1, 3, 3}, {0, 2, 2, 6, 6, 4}, {0, 2, 2, 6, 0, 3, 4, 3}, {0, 2, 4, 6}};
	static final int[][] blendTriangleC = {{12, 12, 12, 12}, {12, 12, 12, 12, 12, 12}, {5, 5, 1, 1}, {5, 1, 1, 5}, {5, 5, 5}, {5, 5, 5}, {12, 12, 12, 12, 12, 12}, {1, 12, 12, 12, 12, 12}, {1, 1, 7, 1}, {8, 9, 9, 8, 8, 9, 2, 9}, {8, 8, 9, 8, 9, 9}, {10, 10, 11, 10, 7, 11, 3, 10}, {12, 12, 12, 12}};
	static final int[] blendOverlayCount = {4, 2, 1, 1, 2, 2, 3, 1, 3, 3, 3, 2, 0};
}
