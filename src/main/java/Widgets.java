/**
 * The interface groups: each group of the interface archive holds the components of one
 * interface, decoded on first use by Library3D.ensureLoaded. A component id is the group in the
 * high 16 bits and the file in the low 16 (client.java's ah.a).
 */
final class Widgets {
	static Archive archive;
	static Archive fontArchive;
	static Archive spriteArchive;
	/**
	 * Decoded components by group and file; a group stays null until it is loaded.
	 */
	static CachedTile[][] groups;
	/**
	 * Set once every file of the group is decoded.
	 */
	static boolean[] loaded;
	static int lookupCalls;
	static int findCalls;

	/**
	 * Keeps the archives components are built from and sizes the group tables to the interface
	 * archive. Models come through SpriteSequence.modelArchive, which client.java passes as
	 * models.
	 */
	static final void init(Archive interfaces, boolean dummy, Archive fonts, Archive sprites, Archive models) {
		try {
			archive = interfaces;
			fontArchive = fonts;
			spriteArchive = sprites;
			int groupCount = interfaces.getFileCount(-1);
			groups = new CachedTile[groupCount][];
			loaded = new boolean[groupCount];
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "at.a(" + (interfaces != null ? "{...}" : "null") + ',' + dummy + ',' + (fonts != null ? "{...}" : "null") + ',' + (sprites != null ? "{...}" : "null") + ',' + (models != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * The component with this id, loading its group first; null while the group is not ready.
	 */
	static final CachedTile lookup(int id, byte dummy) {
		try {
			lookupCalls++;
			int group = id >> 16;
			int file = id & 0xffff;
			if (groups[group] == null || groups[group][file] == null) {
				if (!Library3D.ensureLoaded(-1, group)) {
					return null;
				}
			}
			return groups[group][file];
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "ah.a(" + id + ',' + dummy + ')');
		}
	}

	/**
	 * Child slot child of component id, or the component itself for slot -1; null where the
	 * component or the slot does not exist.
	 */
	static final CachedTile find(int child, boolean dummy, int id) {
		try {
			findCalls++;
			CachedTile component = lookup(id, (byte) 80);
			if (child == -1) {
				return component;
			}
			if (component == null || component.children == null || child >= component.children.length) {
				return null;
			}
			return component.children[child];
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "ah.b(" + child + ',' + dummy + ',' + id + ')');
		}
	}

	/**
	 * Drops the decoded components of a group and its loaded mark, so the next lookup decodes it
	 * again from the archive (the undoing of Library3D.ensureLoaded): MapConfig.processEntries
	 * does it for a sub-interface it closes, ParamTable.resetState for the root interface on a
	 * world switch. Both pass 125.
	 */
	static final void unloadGroup(int dummy, int group) {
		groups[group] = null;
		loaded[group] = false;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's ah.c): drops the archives and the decoded
	 * components. The code is not used.
	 */
	static final void clearStatics(int code) {
		archive = null;
		fontArchive = null;
		spriteArchive = null;
		groups = null;
		loaded = null;
	}

	/**
	 * Starts a tick's pass over the interfaces (client.updateGame, GameTick): like the resets
	 * beside it, it drops the pass's last game-view or minimap component (client.lastSpecialWidget),
	 * which client.processWidgets sets again while that component is drawn. The dummy is -12.
	 */
	static final void refresh(int dummy) {
		client.lastSpecialWidget = null;
	}
}
