/**
 * Node subclass holding integer state and four object references, with static helpers that clear
 * static fields, test a character against four separators and resolve a CachedTile's link.
 * resetState, isIdentifierChar and resolveLink each increment their own static counter.
 */
final class MidiVoice extends Node {
   int speed;
   PcmSample animator;
   int rotation;
   int layer;
   int flags;
   int sizeX;
   int lifetime;
   int tileIndex;
   MusicTrack renderState;

   public static void clearCaches(boolean flag) {
      try {
         if (!flag) {
            mapLabelFont = null;
         }

         // mapLabelFont is nulled here whatever flag is, so all four static fields end up null on
         // any call that does not throw.
         colorTable = null;
         cache = null;
         inventorySlotPacket = null;
         mapLabelFont = null;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("po.B(").append(flag).append(')').toString());
      }
   }

   final void resetState(int check) {
      try {
         // Only the four object references are cleared; the integer fields keep their values.
         this.renderState = null;
         this.animator = null;
         this.motion = null;
         this.target = null;
         ++activeCount;
         int guard = 32 % ((check - -16) / 34);
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("po.A(").append(check).append(')').toString());
      }
   }

   // True for a no-break space, a space, an underscore or a hyphen.
   static final boolean isIdentifierChar(char c, int check) {
      try {
         ++identifierCheckCount;
         if (check != 31965) {
            cache = null;
         }

         // ~c equals -(c + 1), so ~c != -161 tests c against 160, -33 against 32 and -46 against
         // 45.
         if (~c != -161 && ~c != -33 && c != '_' && ~c != -46) {
            return false;
         } else {
            return true;
         }
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("po.C(").append(c).append(',').append(check).append(')').toString());
      }
   }

   int health;
   static short[] colorTable = new short[]{960, 957, -21568, -21571, 22464};
   int offsetY;
   int offsetX;
   static TextRenderer mapLabelFont;
   SampleStream motion;
   static LayoutHelper cache = new LayoutHelper(25, 8);
   static int activeCount;
   int sizeY;
   int stateCode;
   int previousY;
   static int identifierCheckCount;
   Instrument target;
   static ClientActions inventorySlotPacket = new ClientActions(1, -2);
   int pendingValue;
   static int linkCount;
   int previousX;
   int timer;
   int scale;

   static final CachedTile resolveLink(CachedTile tile, byte check) {
      try {
         ++linkCount;
         // client.getAncestor is tried first and tile.dragTarget is the fallback only when it
         // returns null; a null tile makes that fallback throw, which the catch reports with
         // "null".
         CachedTile link = client.getAncestor(tile);
         if (check != -57) {
            return null;
         }

         if (link == null) {
            link = tile.dragTarget;
         }

         return link;
      } catch (RuntimeException e) {
         throw PacketBuffer.wrapError(e, new StringBuffer("po.D(").append(tile != null ? "{...}" : "null").append(',')
               .append(check).append(')').toString());
      }
   }
}
