/**
 * Decodes a fixed record header from a ByteStream: a signed flag byte, an unsigned type byte and
 * four unsigned shorts, read in that order. isFlagSet and getFlagBits split the flag byte into bit
 * 3 and the low three bits. The static isTargetValid checks whether a renderable's object
 * definition has a map scene whose model is ready. clearState drops the class's static caches.
 */
final class RecordHeader
{

   public static void clearState(int i)
   {
      try
      {
         // Any i but 7146 also sets mode to -70; the three statics are nulled either way.
         if (i != 7146)
            mode = -70;
         buffer = null;
         dayNames = null;
         defaultState = null;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "ph.C(" + i + ')');
      }
   }

   final int isFlagSet(boolean check)
   {
      try
      {
         callCount++;
         if (!check)
            isTargetValid(null, -22);
         // ~(8 & flags) == -9 holds only when bit 3 is set, e.g. flags 0x0C gives 1 and 0x04 gives
         // 0.
         if (~(8 & flags) == -9)
            return 1;
         return 0;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "ph.B(" + check + ')');
      }
   }

   static final boolean isTargetValid(Renderable renderable, int i)
   {
      try
      {
         pendingCount++;
         // renderable must be non-null; its id picks the object definition, and an object with no
         // map scene counts as valid.
         ObjectDefinition objectdefinition = ModelCache2.loadModel(0, renderable.getId(true));
         if (objectdefinition.mapSceneId == -1)
            return true;
         MapSceneDefinition model = CachedFile.loadObject(objectdefinition.mapSceneId, 34);
         if (i > -42)
            mode = -24;
         if (model.baseId == -1)
            return true;
         // Only a scene with a base model defers to isReady; a baseId of -1 counts as valid.
         return model.isReady(0x40000);
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "ph.A(" + (renderable != null ? "{...}" : "null") + ',' + i + ')');
      }
   }

   final int getFlagBits(int i)
   {
      try
      {
         // i below 102 overwrites this header's originY with -114 before the bits are read.
         if (i < 102)
            originY = -114;
         flagReads++;
         // The mask keeps the result in 0..7 whatever the sign of the stored byte; bit 3 is left
         // to isFlagSet.
         return flags & 7;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "ph.D(" + i + ')');
      }
   }

   public RecordHeader()
   {
   }

   RecordHeader(ByteStream stream)
   {
      try
      {
         // Fields are taken in stream order, so reordering these reads would shift every later
         // field.
         flags = stream.readByte((byte)54);
         typeCode = stream.readUnsignedByte(-120);
         originX = stream.readUnsignedShort(255);
         originY = stream.readUnsignedShort(255);
         extraX = stream.readUnsignedShort(255);
         extraY = stream.readUnsignedShort(255);
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "ph.<init>(" + (stream != null ? "{...}" : "null") + ')');
      }
   }

   static ObjectCache buffer;
   static LayoutHelper defaultState;
   private byte flags;
   static String dayNames[];
   int originX;
   int originY;
   static int mode;
   static int spareNumber;
   int typeCode;
   static int spareIndex;
   static int pendingCount;
   int extraX;
   int extraY;
   static int flagReads;
   static int callCount;

   static
   {
      buffer = new ObjectCache(64);
      // Index 0 is Sunday.
      dayNames = (new String[] {
         "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
      });
      spareNumber = 0;
      defaultState = new LayoutHelper(50, 8);
   }
}
