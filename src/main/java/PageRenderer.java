/*
 * Runs a queue of pages as a chain of full-screen passes through an offscreen framebuffer and
 * draws the final result onto the current target. tryLoad and release change the queue, and
 * updateFormat then recomputes the colour format, total pass count and depth-attachment choice,
 * setting dirty flags. prepare uses those flags to rebuild textures and attachments, then pushes
 * the framebuffer. draw runs only while that framebuffer is current, so prepare must succeed first
 * in the same frame.
 */
import jaggl.opengl;

final class PageRenderer
{
	private RenderContext context;
	private Framebuffer framebuffer;
	private int height;
	private int offsetY = 0;
	private NodeQueue pages;

	/**
	 * Unloads the page, removes it from the queue and recomputes the format state.
	 */
	final void release(Page page)
	{
		releasePage(page, true);
	}

	private int offsetX = 0;
	private int width = -1;
	private int format;
	private Texture2D rectTexture;
	private boolean sizeDirty;
	private Renderbuffer depthBuffer;
	private int pageCount;
	private boolean textureDirty;
	private boolean useRectTexture;
	private boolean bindingDirty;
	private Texture2D[] pageTextures;

	/**
	 * Returns false without queuing when no framebuffer exists. A page that is neither ready nor
	 * available is unloaded instead of queued.
	 */
	final boolean tryLoad(Page page)
	{
		if (framebuffer != null)
		{
			if ((!(page.isReady())) && (!(page.isAvailable())))
			{
				page.unload();
			}
			else
			{
				// Both sizes stay -1 until the first prepare after construction or reset.
				if ((width != -1) && (height != -1))
				{
					page.resize(width, height);
				}
				page.enabled = true;
				pages.addLast(42, page);

				updateFormat();

				return true;
			}
		}

		return false;
	}

	final void draw()
	{
		// A failed prepare pops the framebuffer, so this skips drawing.
		if (!(isActive()))
		{
			return;
		}

		opengl gl = context.gl;

		context.beginDraw();
		context.setBlendMode(0);
		context.resetTextures();

		// k indexes the source texture and l the draw buffer. Starting at 0 and 1, each pass reads
		// one texture and writes the other. The next pass has k=1 and l=0.
		int k = 0;
		int l = 1;
		Page nextPage;
		for (Page page = (Page)pages.advanceFirst((byte)61); page != null; page = nextPage)
		{
			// The next page is fetched before drawing so that nextPage being null marks the last
			// page.
			nextPage = (Page)pages.nextCursor(-121);
			int passCount = page.getPassCount((byte)104);
			for (int pass = 0; pass < passCount; ++pass)
			{
				page.bindPass(pass, pageTextures[k], this.rectTexture);

				// The last pass of the last page is drawn to the screen, all others ping-pong between the page textures
				if ((nextPage == null) && (pass == passCount - 1))
				{
					// Popping returns output to the outer target at offsetX/offsetY. The texture v
					// coordinates run opposite to the offscreen quad, flipping the image
					// vertically.
					context.popFramebuffer(framebuffer);
					context.setOrigin(0, 0);

					gl.glBegin(7);
					// The first coordinate set is in pixels (0..width, 0..height), while the
					// second unit gets normalised 0..1 values.
					gl.glTexCoord2f(0.0F, height);
					gl.glMultiTexCoord2f(33985, 0.0F, 1.0F);
					gl.glVertex2i(offsetX, offsetY);
					gl.glTexCoord2f(0.0F, 0.0F);
					gl.glMultiTexCoord2f(33985, 0.0F, 0.0F);
					gl.glVertex2i(offsetX, offsetY + height);
					gl.glTexCoord2f(width, 0.0F);
					gl.glMultiTexCoord2f(33985, 1.0F, 0.0F);
					gl.glVertex2i(offsetX + width, offsetY + height);
					gl.glTexCoord2f(width, height);
					gl.glMultiTexCoord2f(33985, 1.0F, 1.0F);
					gl.glVertex2i(offsetX + width, offsetY);
					gl.glEnd();
				}
				else
				{
					framebuffer.setDrawBuffer(0 + l);

					gl.glBegin(7);
					gl.glTexCoord2f(0.0F, 0.0F);
					gl.glMultiTexCoord2f(33985, 0.0F, 0.0F);
					gl.glVertex2i(0, 0);
					gl.glTexCoord2f(0.0F, height);
					gl.glMultiTexCoord2f(33985, 0.0F, 1.0F);
					gl.glVertex2i(0, height);
					gl.glTexCoord2f(width, height);
					gl.glMultiTexCoord2f(33985, 1.0F, 1.0F);
					gl.glVertex2i(width, height);
					gl.glTexCoord2f(width, 0.0F);
					gl.glMultiTexCoord2f(33985, 1.0F, 0.0F);
					gl.glVertex2i(width, 0);
					gl.glEnd();
				}

				page.unbindPass(pass);

				// Masking with 1 toggles each index between 0 and 1.
				l = l + 1 & 0x1;
				k = k + 1 & 0x1;
			}
		}
	}

	/**
	 * With flag false the page stays loaded. The only caller passes true.
	 */
	private final void releasePage(Page page, boolean flag)
	{
		if (flag)
		{
			page.unload();
		}
		page.enabled = false;
		page.unlink((byte)-50);
		updateFormat();
	}

	private final void updateFormat()
	{
		int oldPageCount = 0;
		int k = 0;
		boolean flag = false;

		// Collects the highest format level, the sum of all pages' passes, and whether any page
		// needs a depth texture.
		for (Page page = (Page)pages.advanceFirst((byte)61); page != null; page = (Page)pages.nextCursor(96))
		{
			int level = page.getFormatLevel();

			if (level > oldPageCount)
			{
				oldPageCount = level;
			}

			k += page.getPassCount((byte)-104);

			flag |= page.requiresDepthTexture((byte)45);
		}

		int l;

		// GL_RGBA32F, GL_RGBA16F or GL_RGBA
		if (oldPageCount == 2)
		{
			l = 34836;
		}
		else if (oldPageCount == 1)
		{
			l = 34842;
		}
		else
		{
			l = 6408;
		}

		if (l != format)
		{
			format = l;
			textureDirty = true;
		}

		// Both counts are clamped to 2 because only two ping-pong textures exist. Going from 3 to
		// 5 passes changes nothing, but going from 1 to 2 forces the second texture.
		l = (pageCount > 2) ? 2 : pageCount;

		int newCount = (k > 2) ? 2 : k;

		if (l != newCount)
		{
			textureDirty = true;
			bindingDirty = true;
		}

		if (flag != useRectTexture)
		{
			useRectTexture = flag;
			sizeDirty = true;
		}

		// Stores the unclamped pass total, which prepare uses to decide whether a second texture
		// is needed.
		pageCount = k;
	}

	private final boolean isActive()
	{
		return (context.getCurrentFramebuffer() == framebuffer);
	}

	/**
	 * Marks everything dirty and unloads queued pages without dequeuing them. With framebuffer
	 * null, tryLoad and prepare return false afterwards.
	 */
	final void reset()
	{
		if (framebuffer != null)
		{
			framebuffer = null;
			pageTextures = null;
			depthBuffer = null;
			rectTexture = null;
			textureDirty = true;
			sizeDirty = true;
			bindingDirty = true;

			if (!(pages.isEmpty(false)))
			{
				Node node;
				for (node = pages.advanceFirst((byte)61); node != pages.head; node = node.next)
				{
					((Page)node).unload();
				}
			}
		}

		height = -1;

		width = -1;
	}

	final boolean prepare(int x, int y, int newWidth, int newHeight)
	{
		// Returns before pushing anything, so draw does nothing.
		if ((framebuffer == null) || (pages.isEmpty(false)))
		{
			return false;
		}

		boolean flag = false;

		if ((width != newWidth) || (height != newHeight))
		{
			width = newWidth;
			height = newHeight;

			Node node;

			for (node = pages.advanceFirst((byte)61); node != pages.head; node = node.next)
			{
				((Page)node).resize(width, height);
			}

			textureDirty = true;
			sizeDirty = true;
		}

		if (sizeDirty)
		{
			if (depthBuffer != null)
			{
				depthBuffer.delete();
				depthBuffer = null;
			}
			if (this.rectTexture != null)
			{
				this.rectTexture.release();
				this.rectTexture = null;
			}
			// Only one depth attachment exists at a time, and both use slot 8.
			if (useRectTexture)
				this.rectTexture = new Texture2D(context, 34037, 6402, width, height);
			else
			{
				depthBuffer = new Renderbuffer(context, 6402, width, height);
			}

			bindingDirty = true;
			sizeDirty = false;
			flag = true;
		}

		if (textureDirty)
		{
			if (pageTextures[0] != null)
			{
				pageTextures[0].release();
				pageTextures[0] = null;
			}
			if (pageTextures[1] != null)
			{
				pageTextures[1].release();
				pageTextures[1] = null;
			}

			pageTextures[0] = new Texture2D(context, 34037, format, width, height);
			// A second texture is created only when there is more than one pass in total.
			pageTextures[1] = (pageCount > 1) ? new Texture2D(context, 34037, format, width, height) : null;

			bindingDirty = true;
			textureDirty = false;
			flag = true;
		}

		// Read before pushing, so the origin can be offset against the outer target's height.
		int previousHeight = context.getCurrentFramebuffer().getHeight();

		context.pushFramebuffer(framebuffer);

		if (bindingDirty)
		{
			framebuffer.unbind(0);
			framebuffer.unbind(1);
			framebuffer.unbind(8);

			if (pageTextures[0] != null)
			{
				framebuffer.attachTexture(0, pageTextures[0]);
			}
			if (pageTextures[1] != null)
			{
				framebuffer.attachTexture(1, pageTextures[1]);
			}
			if (this.rectTexture != null)
			{
				framebuffer.attachTexture(8, this.rectTexture);
			}
			if (depthBuffer != null)
			{
				framebuffer.attachRenderbuffer(8, depthBuffer);
			}

			framebuffer.setDrawBuffer(0);
			bindingDirty = false;
			flag = true;
		}

		// Completeness is checked only after a change. On failure, all flags are set dirty so the
		// next call rebuilds everything.
		if ((flag) && (!(framebuffer.isComplete())))
		{
			context.popFramebuffer(framebuffer);
			textureDirty = true;
			sizeDirty = true;
			bindingDirty = true;
			return false;
		}

		offsetX = x;
		offsetY = y;

		// For example, with an outer height of 600, height 200 and y 50, the vertical origin
		// becomes 50+200-600 = -350.
		context.setOrigin(-offsetX, offsetY + height - previousHeight);

		return true;
	}

	PageRenderer(RenderContext context)
	{
		height = -1;
		this.offsetY = 0;
		this.pages = new NodeQueue();

		this.pageCount = 0;
		this.textureDirty = true;
		this.useRectTexture = false;

		this.format = -1;
		this.sizeDirty = true;
		this.bindingDirty = true;
		this.pageTextures = new Texture2D[2];
		this.context = context;
		// Without both capabilities framebuffer stays null and the renderer never draws.
		if ((!(this.context.supportsFbo)) || (!(this.context.supportsTextureRect)))
		{
			return;
		}
		this.framebuffer = new Framebuffer(this.context);
	}
}
