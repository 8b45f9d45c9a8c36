/*
 * Drives the game loop on its own thread. Each pass draws one frame through GamePanel while
 * holding the engine's syncLock, then sleeps so that a pass takes at least 25 ms. A five-frame
 * average frame rate is passed to the panel on the next draw. Drawing is skipped while paused or
 * while a UI-thread handler has raised inputBusy, but music and downloader updates still run every
 * pass. Once the activity reports iabReady and the engine has built its screens, the profile is
 * loaded a single time. The loop ends when setRunning(false) clears running.
 */
package com.belvitia.lingling.core;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class RenderThread extends Thread {

    private final SurfaceHolder surfaceHolder;
    private final GamePanel panel;
    private final GameEngine engine;
    /**
     * running and paused are written from other threads, hence volatile; initialized is touched
     * only by this thread.
     */
    private volatile boolean running = false;
    private volatile boolean paused = false;
    private boolean initialized = false;

    public RenderThread(SurfaceHolder holder, GamePanel panel, GameEngine engine) {
        surfaceHolder = holder;
        this.panel = panel;
        this.engine = engine;
    }

    public void pauseRendering() {
        paused = true;
    }

    public void setRunning(boolean run) {
        running = run;
    }

    public void resumeRendering() {
        paused = false;
    }

    @Override
    public void run() {
        // One step below Thread.NORM_PRIORITY, which is 5.
        setPriority(4);
        long previousTime = SystemClock.uptimeMillis();
        float frameRate = 40.0f;
        // Seeded with 40 ms per frame so the average is defined from the first pass.
        long[] frameTimes = new long[]{40L, 40L, 40L, 40L, 40L};

        while (running) {
            // Initialize once IAB is ready
            if (!initialized && engine.activity.iabReady && engine.languagePackScreen != null) {
                // Purchased packs are unlocked before the saved profile is read, and ready is set
                // only afterwards, which is what GameEngine.suspendScenes checks before saving.
                engine.gameState.unlockPurchasedPacks();
                engine.gameState.loadProfile();
                engine.gameState.ready = true;
                engine.languagePackScreen.refreshAll();
                engine.languagePackScreen.updateCategoryButtons();
                initialized = true;
            }

            long frameStart = SystemClock.uptimeMillis();
            // Checking inputBusy lets a waiting UI-thread handler take syncLock first.
            if (!paused && !engine.inputBusy) {
                Canvas canvas = null;
                try {
                    // lockCanvas may return null; the finally block posts only a canvas that was
                    // actually obtained.
                    canvas = surfaceHolder.lockCanvas(null);
                    synchronized (engine.syncLock) {
                        panel.setFrameRate(frameRate);
                        panel.onDraw(canvas);
                    }
                } finally {
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }

            // Limit to ~40 FPS (25 ms per frame)
            long elapsed = SystemClock.uptimeMillis() - frameStart;
            // A pass faster than 25 ms sleeps for the rest, so 10 ms of work sleeps 15 ms. An
            // interrupt just cuts that sleep short.
            if (elapsed >= 0L && elapsed < 25L) {
                try {
                    sleep(25L - elapsed);
                } catch (InterruptedException e) {
                    // Resume work
                }
            }

            // Compute the average frame time over the last 5 frames
            long frameEnd = SystemClock.uptimeMillis();
            for (int i = 4; i > 0; i--) {
                frameTimes[i] = frameTimes[i - 1];
            }
            // Frame time runs from the end of the previous pass to the end of this one, so it
            // includes the sleep. A negative value is replaced by 30 ms.
            frameTimes[0] = frameEnd - previousTime;
            if (frameTimes[0] < 0L) {
                frameTimes[0] = 30L;
            }

            long sum = 0L;
            for (int i = 0; i < 5; i++) {
                sum += frameTimes[i];
            }
            // frameRate is the average fps over the last five frames. For example, a sum of 125
            // ms gives 5000 / 125 = 40. The music update gets the average seconds per frame, here
            // 0.025.
            frameRate = 5000.0f / sum;

            if (engine != null && engine.resourceManager != null) {
                engine.resourceManager.updateMusic((float) sum / 5000.0f);
            }
            if (engine != null && engine.downloader != null) {
                engine.downloader.update();
            }

            previousTime = frameEnd;
        }
    }
}
