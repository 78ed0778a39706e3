/**
 * Collects six texture ids at construction and, on demand, assembles them into one TextureCube
 * using the RenderContext's draw target. getTexture builds the cube on the first call in which all
 * six textures are loaded, then returns that same cube on every later call.
 */
final class TextureBuilder extends ClanMessages {
   private RenderContext context;
   private int type;
   private int format;
   private int filter;
   private int flags;
   private int depth;
   private TextureCube texture;
   private int wrap;
   private static int[][] cachedArrays = new int[6][];
   private static int[] cachedSizes = new int[6];

   // Builds the six-face texture once every face is ready; returns null until then.
   final TextureCube getTexture(int key) {
      try {
         if(key != -18478) {
            this.format = 123;
         }

         if(null == this.texture) {
            // Face order is wrap, type, format, flags, filter and depth, in slots 0 to 5 of the
            // shared cachedSizes array.
            cachedSizes[1] = this.type;
            cachedSizes[2] = this.format;
            cachedSizes[3] = this.flags;
            cachedSizes[4] = this.filter;
            cachedSizes[0] = this.wrap;
            DrawTarget target = this.context.drawTarget;
            cachedSizes[5] = this.depth;
            boolean alpha = false;
            int maxSize = 0;

            int size;
            for(int idx = 0; idx < 6; ++idx) {
               // An unloaded face returns null with the cube still unbuilt, so a later call tries
               // again.
               if(!target.isLoaded(false, cachedSizes[idx])) {
                  return null;
               }

               TextureInfo region = target.getTexture(cachedSizes[idx], -122);
               // Blended faces count as 64 and others as 128. The largest decides one size for all
               // six, so a single 128 face makes every face 128.
               size = region.isBlended?64:128;
               // Any face with a positive tileFlagsZ makes the cube use alpha.
               if(region.tileFlagsZ > 0) {
                  alpha = true;
               }

               if(maxSize < size) {
                  maxSize = size;
               }
            }

            for(int idx = 0; idx < 6; ++idx) {
               // The static cachedArrays hold the pixels handed to the cube and are rewritten by
               // the next build.
               cachedArrays[idx] = target.getTexturePixels(maxSize, false, maxSize, 1.0F, 17486, cachedSizes[idx]);
            }

            this.texture = new TextureCube(this.context, 6407, maxSize, alpha, cachedArrays);
         }

         return this.texture;
      } catch (RuntimeException e) {
         throw e;
      }
   }

   TextureBuilder(RenderContext context, int wrap, int type, int format, int flags, int filter, int depth) {
      try {
         this.context = context;
         this.type = type;
         this.wrap = wrap;
         this.filter = filter;
         this.flags = flags;
         this.format = format;
         this.depth = depth;
      } catch (RuntimeException e) {
         throw e;
      }
   }
}
