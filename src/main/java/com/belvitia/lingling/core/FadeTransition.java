/*
 * A game state that fades an achievement screen out over 0.75 seconds. enter turns off input. Each
 * update blends the backdrop, title, ribbon, shield, badge and both labels from opaque toward
 * transparent, and shrinks the rays. leave pops the scene, and the owner's idle state follows.
 */
package com.belvitia.lingling.core;

class FadeTransition implements GameState
{
	private static final float FADE_DURATION = 0.75f;

	final AchievementScreen owner;

	FadeTransition(AchievementScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public GameState getNext()
	{
		return owner.idleState;
	}

	@Override
	public void enter(GameState prev)
	{
		owner.host.setInteractive(false);
	}

	@Override
	public void leave(GameState next, boolean wasNext)
	{
		owner.host.popScene(null);
	}

	@Override
	public void update(float dt, float elapsed)
	{
		// elapsed / FADE_DURATION runs from 0 to 1, so at elapsed 0.375 the factor is 0.5. The
		// 0x00ffffff mask keeps the same RGB with alpha cleared as the end color.
		owner.backdrop.frame = ColorUtils.blend(owner.bgTexture, owner.bgTexture & 0x00ffffff, elapsed / FADE_DURATION);

		for (int i = 0; i < StarburstScreen.BURST_SEGMENTS; i++)
		{
			// Ray scale falls from 1 at the start to 0 when elapsed reaches 0.75.
			owner.rays[i].scale = 1.0f - elapsed / FADE_DURATION;
		}

		owner.title.frame = ColorUtils.blend(owner.accentTexture, owner.accentTexture & 0x00ffffff, elapsed / FADE_DURATION);
		owner.ribbon.frame = ColorUtils.blend(0xffffffff, 0x00ffffff, elapsed / FADE_DURATION);
		owner.shield.frame = ColorUtils.blend(0xffffffff, 0x00ffffff, elapsed / FADE_DURATION);
		owner.levelBadge.frame = ColorUtils.blend(0xffffffff, 0x00ffffff, elapsed / FADE_DURATION);
		owner.titleLabel.color = ColorUtils.blend(0xffffdd40, 0x00ffdd40, elapsed / FADE_DURATION);
		owner.descriptionLabel.color = ColorUtils.blend(0xffffdd40, 0x00ffdd40, elapsed / FADE_DURATION);
	}

	@Override
	public float getDuration()
	{
		return FADE_DURATION;
	}
}
