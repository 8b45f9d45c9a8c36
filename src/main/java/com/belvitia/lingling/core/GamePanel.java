package com.belvitia.lingling.core;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface view that forwards drawing, input and surface lifecycle events
 * to the game engine and runs its render thread.
 */
public class GamePanel extends SurfaceView implements SurfaceHolder.Callback  {

	// The activity and associated objects.
	protected final LingLingActivity activity;
	/**
	 * Created here and also published to activity.engine; the activity reads it in onDestroy and
	 * for ads.
	 */
	protected final GameEngine engine;
	
	public GamePanel(LingLingActivity activity) {
		super(activity);
		this.activity = activity;

		// Add callback to the surface holder to intercept events.
		getHolder().addCallback(this);

		// Create the game engine.
		setFocusable(true);
		// The engine needs the activity at construction, and it must exist before activity.engine
		// is published below.
		engine = new GameEngine(activity);
		// The activity's engine field is set from the panel, so it stays null until this
		// constructor runs.
		activity.engine = engine;
	}

	/**
	 * Only forwarded; the render thread created in surfaceCreated is not touched here.
	 */
	public void setFrameRate(float rate) {
		engine.setFrameRate(rate);
	}

	public boolean onBackPressed() {
		return engine.onBackPressed();
	}
	
	public boolean onMenuPressed() {
		return engine.onMenuPressed();
	}
	
	/**
	 * Only the scenes are suspended here; the render thread keeps its state until surfaceDestroyed
	 * stops it.
	 */
	public void pauseGame() {
		engine.suspendScenes();
	}
	
	public void resumeGame() {
		engine.resumeScenes();
	}

	@Override
	public void onDraw(Canvas canvas) {
		engine.drawFrame(canvas);
	}
	
	/**
	 * Alert game to event, and keep OS event-handler as short as possible.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return engine.dispatchTouch(event);
	}

	/**
	 * Size changes need no handling; the render thread keeps the one holder it was given.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The render thread is only created when there is none, so a repeated surfaceCreated does
		// not start a second loop.
		if (engine.renderLoop == null) {
		    // Create the game loop thread.
			engine.renderLoop = new RenderThread(getHolder(), this, engine);
			// Start the game loop thread.
			engine.renderLoop.setRunning(true);
			engine.renderLoop.start();
			// If the engine was paused before the surface existed, the new loop starts paused.
			if (engine.paused) {
				engine.renderLoop.pauseRendering();
			}
		}
	}

	/**
	 * renderLoop is used without a null check, so this relies on surfaceCreated having run first.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stop rendering.
		boolean retry = true;
		// Stop the loop first, then block until it exits. Interrupts are ignored and the join is
		// retried, so the thread never draws on a destroyed surface.
		engine.renderLoop.setRunning(false);
		while (retry) {
			try {
				engine.renderLoop.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		// Clearing the field lets the next surfaceCreated build a new thread.
		engine.renderLoop = null;
	}
}
