package com.belvitia.lingling.core;

/**
 * Fades the achievement screen to transparent over 0.75 s with input disabled, then returns to
 * idle.
 */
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
		owner.host.setInputEnabled(false);
	}

	@Override
	public void leave(GameState next, boolean wasNext)
	{
		owner.host.setPopup(null);
	}

	@Override
	public void update(float dt, float elapsed)
	{
		// Blends towards the same colour with zero alpha, so only transparency changes.
		owner.background.tint = ColorUtils.blend(owner.backgroundColor, owner.backgroundColor & 0x00ffffff, elapsed / FADE_DURATION);

		// Assumes the owner has at least 16 icons.
		for (int i = 0; i < 16; i++)
		{
			owner.icons[i].alpha = 1.0f - elapsed / FADE_DURATION;
		}

		owner.panel.tint = ColorUtils.blend(owner.panelColor, owner.panelColor & 0x00ffffff, elapsed / FADE_DURATION);
		owner.ribbon.tint = ColorUtils.blend(0xffffffff, 0x00ffffff, elapsed / FADE_DURATION);
		owner.shield.tint = ColorUtils.blend(0xffffffff, 0x00ffffff, elapsed / FADE_DURATION);
		owner.levelBadge.tint = ColorUtils.blend(0xffffffff, 0x00ffffff, elapsed / FADE_DURATION);
		owner.titleLabel.color = ColorUtils.blend(0xffffdd40, 0x00ffdd40, elapsed / FADE_DURATION);
		owner.descriptionLabel.color = ColorUtils.blend(0xffffdd40, 0x00ffdd40, elapsed / FADE_DURATION);
	}

	@Override
	public float getDuration()
	{
		return FADE_DURATION;
	}
}
