/**
 * The base of the OpenGL material passes (EnvironmentMapEffect, EnvironmentMapPass,
 * SphereMapEffect): each sets up extra texture units on the toolkit it was made for.
 */
abstract class BaseRenderPass {
	RenderContext context;

	BaseRenderPass(RenderContext context) {
		this.context = context;
	}
}
