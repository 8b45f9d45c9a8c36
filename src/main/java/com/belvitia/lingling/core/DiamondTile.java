/*
 * Holds one board cell: a random type 0 to 4, its sprite, and the heights between which its fall
 * animation runs.
 */
package com.belvitia.lingling.core;

class DiamondTile
{
	final DiamondsGame owner;
	
	public int type;
	public Sprite sprite;
	
	public int restY; // sprite y when settled
	public int targetY; // sprite y where a fall animation starts
	
	public boolean settled;
	
	public DiamondTile(DiamondsGame owner, Sprite sprite)
	{
		this.owner  = owner;
		type        = owner.random.nextInt(5);
		this.sprite = sprite;
		
		this.sprite.setImage(owner.host, owner.cellTextures[type]);
		restY   = this.sprite.position.y;
		targetY = restY;
		settled = true;
	}
	
	public void update(float dt)
	{
		
	}
	
	public void setFallProgress(float p)
	{
		// Blends linearly, so p = 1 puts the sprite at targetY and p = 0 puts it at restY.
		sprite.position.y = Math.round(restY * (1 - p) + targetY * p);
	}
}
