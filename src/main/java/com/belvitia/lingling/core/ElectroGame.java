/*
 * Runs a crank game against a 30-second countdown. onTouch turns circular drags around the design
 * point 400,240 into angular velocity. update decays that speed each frame, turns the gears and
 * catch, and sets the needle. Sustained high speed fills a row of 12 bulbs, and each bulb scores
 * when it lights. Lighting the last bulb ends the level with a time bonus; running out of time
 * ends it without one. Pressing attaches the scene to the host and releasing detaches it.
 */
package com.belvitia.lingling.core;

public class ElectroGame extends LevelScene
{
	private Sprite gearBig, gearSmall, catchSprite;
	private Sprite needleSprite;
	private Sprite[] bulbSprites;
	private SplitBar redBar, bonusGauge;
	
	private boolean dragging = false;
	/**
	 * In degrees per second; onTouch clamps it to plus or minus 360.
	 */
	private float spinSpeed = 0;
	/**
	 * Seconds since the last move that was processed; it grows only while the finger is down.
	 */
	private float dragTime = 0;
	private float lastTouchX = 0, lastTouchY = 0;
	private float touchX = 0, touchY = 0;
	/**
	 * Fractional fill level from 0 to the bulb count, which drives the bulbs' on and off state.
	 */
	private float litBulbs = 0;
	/**
	 * Counts every bulb lit this level, relit ones included, so each new light scores more.
	 */
	private int litCount;
	
	private int sfxSpeed = -1, sfxLight = -1;
	
	public ElectroGame(SceneHost host, GameEngine engine, ResourceManager resources, PlayerProfile profile)
	{
		super(host, engine, resources, profile, 2);
		
		litCount = 0;
		
		sfxSpeed = resources.loadSound("sfx/speed");
		sfxLight = resources.loadSound("sfx/light");
	}
	
	/**
	 * With p0 = 50 + 25 * (difficulty - 1), a bulb scores p0 + p0 * (n - 1) squared / 30 in
	 * integer arithmetic. Example at difficulty 1, with the 4th bulb lit: 50 + 450 / 30 = 65.
	 */
	private void lightBulb(Sprite spr)
	{
		spr.enabled = true;
		
		++litCount;
		int points = 50 + (difficulty - 1) * 25;
		points = points + (litCount-1) * points * (litCount-1) / 30;
		score += points;
		
		resources.playSound(sfxLight);
		
		showBonusPopup(spr.position.x - host.toPixelSize(80), spr.position.y, points);
	}
	
	private void turnOffBulb(Sprite spr)
	{
		spr.enabled = false;
	}
	
	@Override
	public void startLevel(int stageIndex, int difficulty, int multiplier)
	{
		super.startLevel(stageIndex, difficulty, multiplier);
		
		levelFinished = true;
		countdown = 30;
		dragging = false;
		soundTimer = 0;
		
		spinSpeed = 0;
		dragTime = 0;
		gearSmall.rotation = 0;
		gearBig.rotation   = 0;
		for(int i=0;i<bulbSprites.length;++i)
			bulbSprites[i].enabled = false;
		litBulbs = 0;
		litCount = 0;
	}
	
	/**
	 * Degrees the big gear has turned since the last click sound.
	 */
	private float soundTimer = 0;
	
	@Override
	public boolean update(float dt, boolean changed)
	{
		boolean res = super.update(dt, changed);
		
		if(!levelEnded)
		{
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
				
				bonusGauge.setRatio(countdown / 30);
				// The gauge blends between four colours as time runs out.
				bonusGauge.bottomFrame = ColorUtils.blendFourColors(0xEEFF4040, 0xEEFFFF40, 0xEE40FF40, 0xEE40FFFF, countdown / 30);

				if(countdown <= 0 )
				{
					finishLevel(false);
					return res;
				}
				
				if(dragging) dragTime += dt;
				
				// Spin below 5 degrees per second is snapped to zero.
				if(Math.abs(spinSpeed) > 5)
				{
					soundTimer += Math.abs(dt * spinSpeed);
					// Clicks every 360 / 28 degrees of big-gear turn; pitch rises from 1 toward 2
					// at full speed.
					if(soundTimer > 360.0f/28.0f)
					{
						soundTimer = 0;
						resources.playSoundAt(sfxSpeed, 1, 1 + Math.abs(spinSpeed) / 360);
					}
					
					gearBig.rotation += spinSpeed * dt;
					
					// Wraps into 0 to 3240 degrees, nine turns. The small gear turns 28/9 as fast,
					// so nine big turns equal exactly 28 small turns and its angle stays
					// continuous.
					if(gearBig.rotation < 0) gearBig.rotation += 360 * 9;
					if(gearBig.rotation >= 360 * 9) gearBig.rotation -= 360 * 9;
					
					gearSmall.rotation = -gearBig.rotation * 28 / 9;
					
					// The catch cycles 28 times per big-gear turn and uses only the positive half
					// of -swing, so it rests at 0 for half of each cycle and lifts to at most 10
					// degrees.
					float swing = (float)(Math.cos(((gearBig.rotation * 28) - 40) * Math.PI / 180) * 10);
					catchSprite.rotation = Math.max(-swing, 0);
					
					// Decays by 80% per second, plus 5 degrees per second toward zero without
					// crossing it. Example: 360 at dt = 1/60 becomes about 350.4.
					spinSpeed *= Math.pow(0.2f, dt);
					
					if(spinSpeed > 0)
					{
						spinSpeed = Math.max(0, spinSpeed - 5 * dt);
					}
					else
					{
						spinSpeed = Math.min(0, spinSpeed + 5 * dt);
					}
					
					res = true;
				}
				else
				{
					// Reports one last change on the frame the spin stops.
					if(Math.abs(spinSpeed) > 0) res = true;
					spinSpeed = 0;
				}

				// update UI
				float p = Math.abs(spinSpeed) / 360;
				
				needleSprite.rotation = -42 + p * 84; // range -42 -> +42
				
				if(p > 0.65f)
				{
					// Above 65% of full speed the level fills, up to 1.5 bulbs per second, so all
					// 12 take 8 s at full speed. Below 25% it drains, up to 3 bulbs per second
					// when stopped. In between it holds.
					litBulbs += (p - 0.65f) / 0.35000002f * 1.5f * dt;
				}
				
				if(p < 0.25f)
				{
					litBulbs -= (0.25f - p) / 0.25f * 3.0f * dt;
				}
				
				if(litBulbs < 0) litBulbs = 0;
				if(litBulbs > bulbSprites.length) litBulbs = bulbSprites.length;
				
				redBar.setRatio(Math.abs(litBulbs / bulbSprites.length * (spinSpeed / 360)));
				
				for(int i=0;i<bulbSprites.length;++i)
				{
					// Bulb i is lit while litBulbs exceeds i + 0.5. Example: at 2.4, bulbs 0 and 1
					// are lit.
					boolean bright = (litBulbs - 0.5f) > i;
					if(!bulbSprites[i].enabled && bright)
						lightBulb(bulbSprites[i]);
					if(bulbSprites[i].enabled && !bright)
						turnOffBulb(bulbSprites[i]);
				}
				
				if(bulbSprites[bulbSprites.length-1].enabled)
				{
					// Awards 1000 plus up to 3000 for the time left; with 15 s left this is 2500.
					int addScore = Math.round(1000 + (3000 * countdown / 30));
					showBonusPopup(bonusGauge.position.x, bonusGauge.bottomRect.top - host.toPixelSize(20), addScore);
					score += addScore;
					finishLevel(true);
				}
			}
		}
		
		return res;
	}

	@Override
	public boolean onTouch(int action, float x, float y)
	{
		// Outside play the scene detaches from the host and refuses touches.
		if(!levelFinished || levelEnded || finishing)
		{
			host.detachNode(this);
			return false;
		}
		
		// Action 1 is a press, which starts a drag from the touch point.
		if(action == 1)
		{
			host.attachNode(this);
			lastTouchX = x;
			lastTouchY = y;
			touchX     = x;
			touchY     = y;
			dragTime   = 0;
			dragging   = true;
		}

		// Action 2 is a release.
		if(action == 2)
		{
			host.detachNode(this);
			dragging = false;
		}

		// Action 3 is a move.
		if(action == 3)
		{
			touchX = x;
			touchY = y;

			// Moves that arrive before update has advanced dragTime are skipped without updating
			// lastTouch, so the next processed move covers them too; this also prevents dividing
			// by zero.
			if(dragTime > 0)
			{
				float moveX = touchX - lastTouchX;
				float moveY = touchY - lastTouchY;
				
				float ox = lastTouchX - host.toPixelX(400);
				float oy = lastTouchY - host.toPixelY(240);

				float oDist = (float)Math.sqrt(ox*ox+oy*oy);
				
				float rMin = host.toPixelSize(50);
				float rMax = host.toPixelSize(200);
				// Only drags in a ring 50 to 200 units from the centre turn the gear.
				if(oDist > rMin && oDist < rMax)
				{
					// The cross product of radius and motion, divided by time and radius squared,
					// gives angular speed in radians per second; the factor of about 180/π
					// converts it to degrees.
					float angularSpeed = (moveY*ox - moveX*oy) / dragTime;
					angularSpeed = angularSpeed * 57.29747f / (oDist * oDist);
					if(angularSpeed > 1080) angularSpeed = 1080;
					if(angularSpeed < -1080) angularSpeed = -1080;
					// Weights the push by 1 - 0.5^dragTime, so a move after 1/60 s adds only about
					// 1.15% of its speed.
					spinSpeed += angularSpeed * (1 - (float)Math.pow(0.5f, dragTime));
					if(spinSpeed > 360) spinSpeed = 360;
					if(spinSpeed < -360) spinSpeed = -360;
				}
				
				lastTouchX = touchX;
				lastTouchY = touchY;
				dragTime   = 0;
			}
		}
		return true;
	}

	@Override
	protected void initLevel()
	{
		new Sprite(host, scoreLabel, resources.getSprite("games/electro/electr_bg"), 400, 240);
		gearBig = new Sprite(host, scoreLabel, resources.loadSprite("games/electro/electr_gear_big", true, true, false), 395, 270);
		new Sprite(host, scoreLabel, resources.loadSprite("games/electro/electr_gear_big_over", true, true, false), 395, 270);
		
		gearSmall = new Sprite(host, scoreLabel, resources.loadSprite("games/electro/electr_gear_small", true, true, false), 550, 92);
		new Sprite(host, scoreLabel, resources.loadSprite("games/electro/electr_gear_small_over", true, true, false), 550, 92);
		
		catchSprite = new Sprite(host, scoreLabel, resources.loadSprite("games/electro/electr_catch", true, true, false), 428, 67);
		// Pivots are given in design units and scaled to the loaded texture size.
		catchSprite.pivotX = 14 * resources.getScale();
		catchSprite.pivotY = 46 * resources.getScale();
		
		Sprite catchOverSprite = new Sprite(host, scoreLabel, resources.loadSprite("games/electro/electr_catch_over", true, true, false), 428, 67);
		catchOverSprite.pivotX = 14 * resources.getScale();
		catchOverSprite.pivotY = 46 * resources.getScale();
		
		needleSprite = new Sprite(host, scoreLabel, resources.loadSprite("games/electro/electr_hand", true, true, false), 265, 91);
		needleSprite.pivotX = 5   * resources.getScale();
		needleSprite.pivotY = 60  * resources.getScale();
		
		bulbSprites = new Sprite[12];
		for(int i=0;i<bulbSprites.length;++i)
			bulbSprites[i] = new Sprite(host, scoreLabel, resources.getSprite("test/bulb_glow"), 146, 442 - i * 33);
		
		redBar = new SplitBar(host, scoreLabel, resources.getSprite("test/red_bar"), null, 657, 243-38);
		redBar.setRatio(0);
		
		bonusGauge = new SplitBar(host, scoreLabel, resources.getSprite("test/bonus_gel"), null, 632, 244);
		bonusGauge.setRatio(0);
		new Sprite(host, scoreLabel, resources.getSprite("games/electro/electr_glass"), 631, 244);
	}

	@Override
	protected void releaseResources()
	{
		gearBig = null;
		gearSmall = null;
		catchSprite = null;
		needleSprite = null;
		bulbSprites = null;
		redBar = null;
		bonusGauge = null;
		
		// Removing scoreLabel's children drops every sprite that initLevel created.
		scoreLabel.children.clear();
		
		resources.removeSprite("games/electro/electr_bg");
		resources.removeSprite("games/electro/electr_gear_big");
		resources.removeSprite("games/electro/electr_gear_big_over");
		resources.removeSprite("games/electro/electr_gear_small");
		resources.removeSprite("games/electro/electr_gear_small_over");
		resources.removeSprite("games/electro/electr_catch");
		resources.removeSprite("games/electro/electr_catch_over");
		resources.removeSprite("games/electro/electr_hand");
		resources.removeSprite("games/electro/electr_glass");
	}
}
