/**
 * Positions widgets inside a parent area and keeps a per-instance base value and packet size,
 * along with a few static tables. layoutWidget does the main work. It picks renderY and then
 * renderX from each axis's position mode, then clamps the result into the parent when
 * Options.limitAlpha is set. Most methods count their calls in static fields, and several take a
 * check argument that must match one fixed value before the real path runs. Every method and the
 * constructor rewrap any RuntimeException through PacketBuffer.wrapError, tagged with the method
 * and its arguments.
 */
final class LayoutHelper
{

   public final String toString()
   {
      // Every call ends in a throw: the IllegalStateException is caught below and whatever
      // PacketBuffer.wrapError returns is thrown, so toString never returns normally.
      try
      {
         toStringCount++;
         throw new IllegalStateException();
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pf.toString(" + ')');
      }
   }

   final int getBaseValue(byte check)
   {
      try
      {
         // Only check -31 reaches the counted path and returns the stored value; any other check
         // gets the fixed 121 without touching hitCount.
         if (check != -31)
            return 121;
         hitCount++;
         return baseValue;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pf.A(" + check + ')');
      }
   }

   public static void clearTables(byte check)
   {
      try
      {
         // All three statics end up null whatever check is, so later readers must allow for null
         // tables.
         if (check < 56)
            sizeTable = null;
         sizeTable = null;
         shortBuffer = null;
         cache = null;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pf.B(" + check + ')');
      }
   }

   // Places the widget inside its parent by its alignment modes and, when enabled, keeps it within the parent's bounds.
   static final void layoutWidget(int lineHeight, CachedTile widget, int lineCount, byte check)
   {
      // Read once into a local; with it zero each matched mode breaks out of its labelled block,
      // while a non-zero value lets later assignments overwrite the result.
      int unusedFlag = client.unusedFlag;
      try
      {
         layoutCount++;
         // Only check 75 lays anything out; other values leave renderX and renderY as they were,
         // though layoutCount is still bumped.
         if (check != 75)
            return;
         vertical:
         {
            // ~m == -1 holds only for m == 0, so mode 0 uses baseY as an absolute offset from the
            // top.
            if (~widget.yPositionMode == -1)
            {
               widget.renderY = widget.baseY;
               if (unusedFlag == 0)
                  break vertical;
            }
            if (widget.yPositionMode == 1)
            {
               // Mode 1 centres the widget in the lineCount height and adds baseY, e.g. lineCount
               // 100, renderHeight 30, baseY 5 gives 35 + 5 = 40.
               widget.renderY = widget.baseY + (-widget.renderHeight + lineCount) / 2;
               if (unusedFlag == 0)
                  break vertical;
            }
            // Mode 2 (the else branch) puts the bottom edge baseY above the bottom of the area,
            // e.g. lineCount 100, renderHeight 30, baseY 10 gives 60.
            if (widget.yPositionMode != 2)
            {
               if (~widget.yPositionMode == -4)
               {
                  // Java uses only the low five bits of an int shift count, so this and every
                  // shift in this method is >> 14: mode 3 places the top at baseY/16384 of the
                  // height, e.g. lineCount 512 and baseY 8192 give 256.
                  widget.renderY = widget.baseY * lineCount >> -550222770;
                  if (unusedFlag == 0)
                     break vertical;
               }
               // Reached by mode 4 and by any mode outside 0..4; those other modes align the
               // bottom edge at a scaled distance up from the bottom.
               if (~widget.yPositionMode != -5)
               {
                  widget.renderY = -(lineCount * widget.baseY >> -393865298) + (lineCount - widget.renderHeight);
                  if (unusedFlag == 0)
                     break vertical;
               }
               // Mode 4 centres the widget and adds the scaled offset.
               widget.renderY = (lineCount * widget.baseY >> -496025938) + (-widget.renderHeight + lineCount) / 2;
               if (unusedFlag != 0)
                  widget.renderY = -widget.baseY + lineCount + -widget.renderHeight;
            }
            else
               widget.renderY = -widget.baseY + lineCount + -widget.renderHeight;
         }
         horizontal:
         {
            // Horizontal modes mirror the vertical ones with lineHeight as the width: 0 absolute,
            // 1 centred plus baseX, 2 from the right edge, 3 scaled, 4 centred plus scaled, any
            // other scaled from the right.
            if (widget.xPositionMode == 0)
            {
               widget.renderX = widget.baseX;
               if (unusedFlag == 0)
                  break horizontal;
            }
            if (~widget.xPositionMode != -2)
            {
               if (widget.xPositionMode == 2)
               {
                  // E.g. lineHeight 200, renderWidth 50, baseX 10 gives 140, so the right edge
                  // sits 10 inside the parent's.
                  widget.renderX = lineHeight - (widget.renderWidth + widget.baseX);
                  if (unusedFlag == 0)
                     break horizontal;
               }
               if (widget.xPositionMode == 3)
               {
                  widget.renderX = lineHeight * widget.baseX >> 680587214;
                  if (unusedFlag == 0)
                     break horizontal;
               }
               if (widget.xPositionMode != 4)
               {
                  widget.renderX = lineHeight + (-widget.renderWidth + -(lineHeight * widget.baseX >> 882920334));
                  if (unusedFlag == 0)
                     break horizontal;
               }
               widget.renderX = (lineHeight + -widget.renderWidth) / 2 + (lineHeight * widget.baseX >> -1261333458);
               if (unusedFlag != 0)
                  widget.renderX = (lineHeight - widget.renderWidth) / 2 + widget.baseX;
            }
            else
               widget.renderX = (lineHeight - widget.renderWidth) / 2 + widget.baseX;
         }
         // Without Options.limitAlpha the computed position may lie partly or wholly outside the
         // parent.
         if (!Options.limitAlpha)
            return;
         // Clamping happens only when the widget data asks for it or type is zero (a container).
         if (client.getOptions(widget).primary != 0 || widget.type == 0)
         {
            clampX:
            {
               // ~x > -1 means x < 0. With the flag zero, a widget pushed to 0 skips the
               // right-edge test, so one wider than lineHeight stays at 0 and overhangs on the
               // right.
               if (~widget.renderX > -1)
               {
                  widget.renderX = 0;
                  if (unusedFlag == 0)
                     break clampX;
               }
               if (widget.renderWidth + widget.renderX > lineHeight)
                  widget.renderX = lineHeight - widget.renderWidth;
            }
            // Same test for the top; otherwise a bottom past lineCount moves the widget up, e.g.
            // lineCount 100, renderHeight 30, renderY 90 becomes 70.
            if (~widget.renderY > -1)
               widget.renderY = 0;
            else if(!(~(widget.renderY + widget.renderHeight) >= ~lineCount))
               widget.renderY = -widget.renderHeight + lineCount;
            return;
         }
         return;
      }
      catch (RuntimeException runtimeexception)
      {
         // The widget appears only as "{...}" or "null", never with its contents.
         throw PacketBuffer.wrapError(runtimeexception, "pf.C(" + lineHeight + ',' + (widget != null ? "{...}" : "null") + ',' + lineCount + ',' + check + ')');
      }
   }

   static int hitCount;
   static int layoutCount;
   private int baseValue;
   static int spareCount;
   static int initCount;
   static int resetIndex;
   static int toStringCount;
   static ClientActions cache;
   static short[] shortBuffer;
   static int[] sizeTable = {
      0, 2, 2, 2, 1, 1, 3, 3, 1, 3, 3, 4, 4
   };

   // the payload size, -1 or -2 for a byte or short length: the client writes it, the stand-in
   // game server (GameServer) frames the client's packets by it
   int size;

   /**
    * i becomes the value getBaseValue returns for check -31; j is the size described above.
    */
   LayoutHelper(int i, int j)
   {
      try
      {
         baseValue = i;
         size = j;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pf.<init>(" + i + ',' + j + ')');
      }
   }

   static
   {
      // Runs once on class load, after the field initialisers, so cache and shortBuffer are
      // non-null until clearTables drops them.
      shortBuffer = new short[256];
      resetIndex = 0;
      initCount = 0;
      cache = new ClientActions(57, 8);
   }
}
