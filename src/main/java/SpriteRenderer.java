/**
 * Holds four stored values that draw scales and passes to Sound.drawLine, plus static helpers and
 * call counters. draw multiplies scaleX and offsetY by zoom and offsetX and scaleY by scale,
 * shifts each product right and passes the results with colour; tick may draw with fixed
 * arguments, and a draw with valid false calls applyState, which can reset scaleY. gcd returns a
 * greatest common divisor, linkNodes splices a CacheEntry before an anchor, and clearCaches drops
 * the static caches. Every method wraps a RuntimeException with PacketBuffer.wrapError and a
 * string holding its arguments.
 */
final class SpriteRenderer extends Drawable {

    private int scaleY;

    static int gCalls;

    static int gcdCalls;

   /**
    * For check above -67 this sets scaleY to 104; draw passes 95 after it has already scaled
    * scaleY, so the change shows only in later draws.
    */
   final void applyState(byte check, int first, int second) {
      try {
         gCalls++;
         if (check <= -67)
            return;
         scaleY = 104;
      } catch (RuntimeException runtimeexception) {
         throw PacketBuffer.wrapError(runtimeexception,
                 "cl.G(" + check + ',' + first + ',' + second + ')');
      }
   }

   /**
    * Sets all four static cache fields to null whatever check is.
    */
   public static void clearCaches(int check) {
      try {
         if (check > -21)
            scratch = null;
         tmBuffer = null;
         scratch = null;
            animateLocPacket = null;
            pfCache = null;
      } catch (RuntimeException runtimeexception) {
         throw PacketBuffer.wrapError(runtimeexception, "cl.C(" + check + ')');
      }
   }

   /**
    * Unless check is 307 this draws with scale -40, zoom 82 and valid false, which also runs
    * applyState.
    */
   final void tick(int first, int check, int second) {
      try {
         if (check != 307)
            draw(-40, false, 82);
         tickCalls++;
      } catch (RuntimeException runtimeexception) {
         throw PacketBuffer.wrapError(runtimeexception,
                 "cl.H(" + first + ',' + check + ',' + second + ')');
      }
   }

   SpriteRenderer(int scaleX, int offsetX, int offsetY, int scaleY,
                  int x, int y) {
      super(-1, x, y);
      try {
         this.scaleY = scaleY;
         this.offsetX = offsetX;
         this.scaleX = scaleX;
         this.offsetY = offsetY;
      } catch (RuntimeException runtimeexception) {
         throw PacketBuffer.wrapError(runtimeexception,
                 "cl.<init>(" + scaleX + ',' + offsetX + ',' + offsetY + ',' + scaleY
                 + ',' + x + ',' + y + ')');
      }
   }

    private int scaleX;

    private int offsetY;

   final void draw(int scale, boolean valid, int zoom) {
      try {
         drawCalls++;
         // Java uses only the low five bits of an int shift count, so each product is shifted by a
         // small fixed amount.
         int scaledX = zoom * scaleX >> -1093726100;
         int scaledOffsetY = offsetY * zoom >> 145102348;
         int scaledOffsetX = offsetX * scale >> 1322441772;
         int scaledY = scale * scaleY >> -163187284;
         if (!valid)
            applyState((byte) 95, 72, 22);
         Sound.drawLine(-223616820, scaledOffsetX, scaledY, scaledX, scaledOffsetY, colour);
      } catch (RuntimeException runtimeexception) {
         throw PacketBuffer
                 .wrapError(runtimeexception,
                         "cl.D(" + scale + ',' + valid + ',' + zoom + ')');
      }
   }

   static final int gcd(byte check, int first, int second) {
         int skip = client.unusedFlag;
         try {
         gcdCalls++;
         // Example: first 12 and second 18 swap to 18 and 12; 18 % 12 = 6 gives 12 and 6, 12 % 6 =
         // 0 gives 6 and 0, and 6 is returned.
         if (first < second) {
            int swap = first;
            first = second;
            second = swap;
         }
            int unused = 6 % ((-59 - check) / 42);
            // with the flag set, the first remainder is taken before the zero check
            for (boolean run = skip != 0; run || second != 0; run = false) {
                int remainder = first % second;
                first = second;
                second = remainder;
            }
        return first;
   } catch (RuntimeException runtimeexception) {
      throw PacketBuffer.wrapError(runtimeexception,
              "cl.A(" + check + ',' + first + ',' + second + ')');
   }
   }

   // Inserts node into the list just before anchor.
   static final void linkNodes(CacheEntry anchor, int check, CacheEntry node) {
      try {
         linkCalls++;
         // A node already in a list is detached with unlinkDual first.
         if (node.nextDual != null)
            node.unlinkDual(0);
         // node takes anchor's predecessor and anchor points back at node; the predecessor's
         // forward link is set only when check is below -113.
         node.prevDual = anchor.prevDual;
         node.nextDual = anchor;
         node.nextDual.prevDual = node;
         if (check >= -113)
            return;
         node.prevDual.nextDual = node;
      } catch (RuntimeException runtimeexception) {
         throw PacketBuffer.wrapError(runtimeexception,
                 "cl.B(" + (anchor != null ? "{...}" : "null") + ',' + check + ','
                 + (node != null ? "{...}" : "null") + ')');
      }
   }

   /**
    * Created when the class loads and set to null by clearCaches.
    */
   static TileNode tmBuffer = new TileNode();

   static int tickCalls;

   static int linkCalls;

   static LayoutHelper pfCache = new LayoutHelper(47, 8);

   static StoredMessage animateLocPacket = new StoredMessage(7, 4);

    private int offsetX;

   static int drawCalls;

    static int[] scratch;
}
