/*
 * Runs a 7x7 tap-to-clear diamond puzzle against a 30-second timer. A tap flood-fills the
 * orthogonally connected cells of the tapped type. A group of three or more is cleared and scored,
 * and every column then refills. A 0.4 s fall animation follows, during which touches are ignored.
 * The settled flag doubles as the flood fill's visited mark, so each fill must be followed by
 * resetVisited. A bomb button beside the board arms one of three bombs, which clears a plus shape
 * instead. startLevel needs arrowSprite, which initLevel creates.
 */
package com.belvitia.lingling.core;

import java.util.Random;

public class DiamondsGame extends LevelScene
{
	/**
	 * Also read by DiamondTile to pick its starting type.
	 */
	final Random random;
	
	private Sprite[] cellSprites;
	/**
	 * Indexed by tile type 0 to 4, and package-visible so DiamondTile can set its own image.
	 */
	Texture[] cellTextures;
	/**
	 * Indexed grid[x][y], where x is the column and y the row, with row 0 at the top.
	 */
	private DiamondTile[][] grid;
	
	private Sprite boardSprite;
	private Sprite arrowSprite;
	private Sprite bombModeSprite;
	private Sprite[] bombSprites;
	private ParticleLayer particles;
	
	/**
	 * Added to the base of 100 per group; difficulty 1 gives 0 and difficulty 3 gives 20.
	 */
	private int scoreBase = 0;
	
	private boolean bombMode = false;
	private int     bombsLeft = 3;
	
	/**
	 * Seconds left in the fall animation, from 0.4 down to 0; while above 0 it blocks touches and
	 * delays the timeout.
	 */
	private float resetTimer = 0;
	
	private int sfxDiamond = -1, sfxDiamond2 = -1, sfxBomb = -1;
	
	public DiamondsGame(SceneHost host, GameEngine engine, ResourceManager resources, PlayerProfile profile)
	{
		super(host, engine, resources, profile, 5);

		random = new Random();
		
		sfxDiamond  = resources.loadSound("sfx/diamond");
		sfxDiamond2 = resources.loadSound("sfx/diamond2");
		sfxBomb     = resources.loadSound("sfx/bomb");
	}
	
	@Override
	public void startLevel(int stageIndex, int difficulty, int multiplier)
	{	
		super.startLevel(stageIndex, difficulty, multiplier);
		
		scoreBase = 10 * (difficulty-1);
		
		// onTouch rejects input unless levelFinished is set.
		levelFinished = true;
		countdown = 30;
		bombsLeft = 3;
		bombMode = false;
		
		arrowSprite.rotation = -140;
	}
	
	/**
	 * Counting clears settled on each visited cell, so the marks must be restored before the next
	 * fill.
	 */
	private int countGroup(int x, int y)
	{
		int res = countGroupFrom(x, y, grid[x][y].type);
		
		resetVisited();
		
		return res;
	}
	
	/**
	 * Walks the column from the bottom row up. Each disabled cell takes the type of the nearest
	 * enabled cell above it and starts its fall from that cell's height. That source cell is
	 * disabled, so it is refilled later in the same walk. Example: rows 5 and 6 cleared. Row 6
	 * takes row 4, row 5 takes row 3, and so on, until row 2 takes row 0. Rows 1 and 0 then get
	 * new random types, starting one and two tiles above the top row.
	 */
	private void refillColumn(int col)
	{
		int TILE_SIZE = host.toPixelSize(64);
		
		int gap = 0;
		
		for(int row = 6; row >= 0; --row)
		{
			// Cells that do not move keep targetY equal to restY, so they do not animate.
			grid[col][row].targetY = grid[col][row].restY;
			
			if(!grid[col][row].sprite.enabled)
			{
				int fromRow = -1;
				
				for(int i=row-1; i >= 0; --i)
				{
					if(grid[col][i].sprite.enabled && grid[col][i].settled)
					{
						fromRow = i;
						break;
					}
				}
				
				if(fromRow >= 0)
				{
					grid[col][row].type       = grid[col][fromRow].type;
					grid[col][row].targetY    = grid[col][fromRow].restY;
					grid[col][fromRow].settled = false;
					grid[col][fromRow].sprite.enabled = false;
				}
				else
				{
					// gap counts new tiles so far, which stacks them one tile apart above the
					// board.
					gap ++;
					grid[col][row].type = random.nextInt(5);
					grid[col][row].targetY = grid[col][0].restY - gap * TILE_SIZE;
				}
			}
		}
		
		// reset
		for(int row = 0; row < 7; ++row)
		{
			// Re-enables every cell and applies its new type's texture; update's setFallProgress
			// then moves each sprite from targetY to restY.
			grid[col][row].settled = true;
			grid[col][row].sprite.enabled = true;
			grid[col][row].sprite.setImage(host, cellTextures[grid[col][row].type]);
		}
	}
	
	/**
	 * Clearing marks cells as unsettled, so the marks must be restored afterwards, as in
	 * countGroup.
	 */
	private void clearGroupAt(int x, int y)
	{
		clearGroupFrom(x, y, grid[x][y].type);
		resetVisited();
	}
	
	/**
	 * Disables one cell regardless of its type; the sparkles use colour entry 5, which no tile
	 * type has.
	 */
	private void bombAt(int x, int y)
	{
		grid[x][y].sprite.enabled = false;
		
		final Sprite s = grid[x][y].sprite;
		spawnSparkles(s.position.x + s.parent.position.x, s.position.y + s.parent.position.y, 5);
	}
	
	/**
	 * Returns 0 for a cell of another type or one already visited; otherwise it counts 1 plus its
	 * four neighbours. Example: an L of three same-type cells returns 3.
	 */
	private int countGroupFrom(int x, int y, int type)
	{
		if(grid[x][y].type != type) return 0;
		if(!grid[x][y].settled) return 0;
		grid[x][y].settled = false;
		
		int count = 0;
		if(x > 0) count = 1 + countGroupFrom(x-1, y, type);
		else count = 1;
		if(x < 6) count += countGroupFrom(x+1, y, type);
		if(y > 0) count += countGroupFrom(x, y-1, type);
		if(y < 6) count += countGroupFrom(x, y+1, type);
		
		return count;
	}
	
	/**
	 * Needs all settled flags true on entry, which countGroup's resetVisited guarantees.
	 */
	private void clearGroupFrom(int x, int y, int type)
	{
		if(grid[x][y].type != type) return;
		if(!grid[x][y].settled) return;
		
		grid[x][y].sprite.enabled = false;
		grid[x][y].settled = false;
		final Sprite s = grid[x][y].sprite;
		spawnSparkles(s.position.x + s.parent.position.x, s.position.y + s.parent.position.y, type);
		
		if(x > 0) clearGroupFrom(x-1, y, type);
		if(x < 6) clearGroupFrom(x+1, y, type);
		if(y > 0) clearGroupFrom(x, y-1, type);
		if(y < 6) clearGroupFrom(x, y+1, type);
	}
	
	/**
	 * Spawns ten particles jittered up to 30 units each way. Each rises at 50 to 100 units per
	 * second against a gravity of 60 and lives 0.5 to 1 s. The type indexes the colour table.
	 */
	private void spawnSparkles(int x, int y, int type)
	{
		final Random random = engine.random;
		final int[] colors = new int[] { 0xFF00FF40, 0xFF6000FF, 0xFFCC40FF, 0xFFEEFF00, 0xFFFF4000, 0xFF404040 };
		
		final Texture star = resources.getSprite("fx/star");
		for(int i=0;i<10;++i)
		{
			float px = (random.nextFloat()*2-1)*host.toPixelSize(30);
			float py = (random.nextFloat()*2-1)*host.toPixelSize(30);
			final Particle pt = particles.spawnParticle(star, x+px, y+py, random.nextFloat()*360);
			pt.scale     = (0.5f+random.nextFloat()*0.75f)*1.5f;
			pt.spin      = 180 - random.nextFloat() * 360;
			pt.gravity   = 60;
			pt.vx        = 50 - random.nextFloat() * 100;
			pt.vy        = -random.nextFloat()*50 - 50;
			pt.startColor = pt.endColor = colors[type];
			// Masking keeps the colour's RGB bits with a zero alpha byte.
			pt.blendColor = colors[type] & 0xFFFFFF; 
			pt.lifetime = 0.5f + random.nextFloat() * 0.5f;
		}
	}
	
	private void resetVisited()
	{
		for(int x=0;x<7;++x)
			for(int y=0;y<7;++y)
				grid[x][y].settled = true;
	}
	
	@Override
	public boolean update(float dt, boolean changed)
	{
		boolean res = super.update(dt, changed);

		// Hides the score popup once its timer has run out.
		popupTimer -= dt;
		if(popupTimer <= 0)
			hidePopup();
		
		if(!levelEnded)
		{
			// While finishing, countdown is reused as the delay before returning to the game
			// screen.
			if(finishing)
			{
				countdown -= dt;
				if(countdown <= 0)
				{
					host.transition(engine.gameScreen, 0.5f, 0, 4);
					levelEnded = true;
				}
			}
			else
			{
				updateCountdown(dt);
				
				// Maps the remaining time to the arrow angle: 148 degrees at 30 s and -132 at 0.
				arrowSprite.rotation = -132 + 280 * countdown / 30;
				
				// A timeout waits for any running fall animation to finish.
				if(countdown <= 0 && resetTimer <= 0)
				{
					finishLevel(false);
					return res;
				}
	
				resetTimer -= dt;
				if(resetTimer < 0) resetTimer = 0;
				
				for(int x=0;x<7;++x)
					for(int y=0;y<7;++y)
					{
						// resetTimer / 0.4 runs from 1 right after a refill to 0, so tiles slide
						// from targetY to restY.
						grid[x][y].setFallProgress(resetTimer/0.4f);
						grid[x][y].update(dt);
					}
				
				
			}
			
			// Reports a change on every frame until the level has ended.
			res = true;
		}
		
		return res;		
	}
	
	@Override
	public boolean onTouch(int action, float x, float y)
	{
		// Ignores input outside play and during the fall animation.
		if(!levelFinished || finishing || levelEnded || resetTimer > 0)
			return false;
		
		// Only action 1 is handled.
		if(action == 1)
		{
			final int boardLeft   = boardSprite.bounds.left;
			final int boardRight  = boardSprite.bounds.right;
			final int boardTop    = boardSprite.bounds.top;
			final int boardBottom = boardSprite.bounds.bottom;

			if(x >= boardLeft && y >= boardTop && x <= boardRight && y <= boardBottom)
			{
				// Scales the touch to a cell index 0 to 6; the clamp matters because a touch on
				// the right edge gives 7. Example: width 444 and offset 300 give 4.73, which
				// becomes 4.
				final int tx = ColorUtils.clamp((int)( 7*(x-boardLeft)/(boardRight-boardLeft)), 0, 6);
				final int ty  = ColorUtils.clamp((int)( 7*(y-boardTop)/(boardBottom-boardTop)), 0, 6);

				if(bombMode)
				{
					bombMode = false;
					--bombsLeft;
					bombModeSprite.frame = -1;
					// bombMode is only set while bombsLeft is above 0, so the index stays in
					// range; this hides icon 2 first, then 1, then 0.
					bombSprites[bombsLeft].enabled = false;
					
					resources.playSound(sfxBomb);
					
					bombAt(tx, ty);
					if(tx > 0) bombAt(tx-1, ty);
					if(tx < 6) bombAt(tx+1, ty);
					if(ty > 0) bombAt(tx, ty-1);
					if(ty < 6) bombAt(tx, ty+1);
					
					resetTimer = 0.4f;
					// A plus shape can span three columns, so every column is refilled.
					for(int col = 0; col < 7; ++col)
						refillColumn(col);
					
					return true;
				}
				
				int groupSize = countGroup(tx, ty);
				if(groupSize >= 3)
				{
					clearGroupAt(tx, ty);
					
					if(groupSize >= 5) resources.playSound(sfxDiamond2);
					else               resources.playSound(sfxDiamond);
					
					// With b = scoreBase + 100, points are b times (1 + (n - 3) squared). Example
					// at difficulty 1: 3 cells give 100, and 5 cells give 500.
					int points = (scoreBase + 100) + (scoreBase + 100) * (groupSize-3) * (groupSize-3);
					showBonusPopup((int)x, (int)(y - host.toPixelSize(40)), points);
					score += points;
					
					resetTimer = 0.4f;
					for(int col = 0; col < 7; ++col)
						refillColumn(col);
				}
			}
			else if(bombsLeft > 0)
			{
				// A tap outside the board toggles bomb mode only if it hits the button and bombs
				// remain.
				if(bombModeSprite.bounds.contains((int)x, (int)y))
				{
					if(!bombMode) bombMode = true;
					else          bombMode = false;
					bombModeSprite.frame = bombMode ? 0xFFFF0000 : -1;
				}
			}
		}
		
		// Returns true even when the tap hits nothing.
		return true;
	}

	@Override
	protected void initLevel()
	{
		new Sprite(host, scoreLabel, resources.getSprite("games/diamonds/diamonds_bg"), 400, 240);
		
		// Cell sprites are children of this 444-unit board, offset from its centre by x * 64 - 192
		// and y * 64 - 192.
		boardSprite = new Sprite(host, scoreLabel, 432, 240, 444, 444, 0);
		cellTextures = new Texture[5];
		cellTextures[0] = resources.loadSprite("games/diamonds/diamonds_1", true, true, false);
		cellTextures[1] = resources.loadSprite("games/diamonds/diamonds_2", true, true, false);
		cellTextures[2] = resources.loadSprite("games/diamonds/diamonds_3", true, true, false);
		cellTextures[3] = resources.loadSprite("games/diamonds/diamonds_4", true, true, false);
		cellTextures[4] = resources.loadSprite("games/diamonds/diamonds_5", true, true, false);
	
		cellSprites = new Sprite[7 * 7];
		grid        = new DiamondTile[7][7];
		for(int x=0;x<7;++x)
			for(int y=0;y<7;++y)
			{
				// cellSprites is flattened column by column, as x * 7 + y.
				cellSprites[x*7+y] = new Sprite(host, boardSprite, cellTextures[0],
						    x * 64 + 30 - 222,
						    y * 64 + 30 - 222);
				grid[x][y] = new DiamondTile(this, cellSprites[x*7+y]);
			}
		
		bombModeSprite = new Sprite(host, scoreLabel, resources.loadSprite("games/diamonds/diamonds_bombmode", true, true, false), 161, 352);
		bombSprites = new Sprite[3];
		for(int i=0;i<3;++i)
			bombSprites[i] = new Sprite(host, scoreLabel, resources.getSprite("games/diamonds/diamonds_bomb"), 162, 424 - i * 58);
		
		arrowSprite = new Sprite(host, scoreLabel, resources.getSprite("games/diamonds/diamonds_arrow"), 151, 61);
		// The pivot sits below the arrow sprite's middle, so the arrow swings about that point.
		arrowSprite.pivotY = arrowSprite.height * 0.64f;
		
		particles = new ParticleLayer(host, scoreLabel);
	}

	@Override
	protected void releaseResources()
	{
		arrowSprite = null;
		particles = null;
		
		boardSprite = null;
		grid = null;
		cellSprites = null;
		cellTextures = null;

		// Removing scoreLabel's children drops every sprite that initLevel attached to it.
		scoreLabel.children.clear();
		
		resources.removeSprite("games/diamonds/diamonds_bg");
		resources.removeSprite("games/diamonds/diamonds_arrow");
		resources.removeSprite("games/diamonds/diamonds_bombmode");
		resources.removeSprite("games/diamonds/diamonds_bomb");
		resources.removeSprite("games/diamonds/diamonds_1");
		resources.removeSprite("games/diamonds/diamonds_2");
		resources.removeSprite("games/diamonds/diamonds_3");
		resources.removeSprite("games/diamonds/diamonds_4");
		resources.removeSprite("games/diamonds/diamonds_5");
	}
}
