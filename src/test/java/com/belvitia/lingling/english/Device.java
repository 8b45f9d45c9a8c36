package com.belvitia.lingling.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.belvitia.lingling.core.EaseOutMotion;
import com.belvitia.lingling.core.GameEngine;
import com.belvitia.lingling.core.RootNode;
import com.belvitia.lingling.core.SceneNode;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the device for the game under Robolectric: the screen, the surface, the clock, touches,
 * dialogs and screenshots. Robolectric's clock only moves when the main looper is idled, so each
 * step moves it and waits as long as a real frame would, keeping RenderThread's frame times real.
 */
final class Device {
    static final int FRAME_MS = 25;

    final ActivityController<ActivityEnglish> controller;
    final ActivityEnglish activity;
    final Bitmap screen;
    private final Canvas canvas;
    private final ShadowSurfaceView.FakeSurfaceHolder holder;

    /** An exception that ended one of the game's threads; the next step throws it. */
    private static volatile Throwable crash;

    private Device() {
        // Threads that an earlier test left running must stop before this app starts.
        stopLeftoverThreads();
        crash = null;
        // A crash on any thread is kept here and rethrown by the next step, so the test fails on
        // the test thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        // The device's decoder: every sound source opens as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // An inserted SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(ActivityEnglish.class).setup();
        activity = controller.get();
        holder = shadowOf(activity.surfacePanel).getFakeSurfaceHolder();
        GameEngine engine = engine();
        // The screen bitmap takes the safe rect's size, so frames draw onto it as they would onto
        // the surface.
        screen = Bitmap.createBitmap(engine.getSafeRect().width(), engine.getSafeRect().height(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(screen);
        // The surface is announced to each registered callback.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }

    /**
     * Ends the game threads that an earlier test left running (each test has its own app, and a
     * test that fails never closes its device), so that they take no time from this one.
     */
    private static void stopLeftoverThreads() {
        // getAllStackTraces lists every live thread; the game's threads are found by their class
        // name.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getClass().getName();
            try {
                if (name.equals("com.belvitia.lingling.core.RenderThread"))
                    thread.getClass().getMethod("setRunning", boolean.class).invoke(thread, false);
                else if (name.equals("com.belvitia.lingling.core.AssetLoader"))
                    thread.getClass().getMethod("cancel").invoke(thread);
                else
                    continue;
                // Waits at most 2 s for each thread; a thread still running after that is left
                // alone.
                thread.join(2000);
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app as the launcher does, with its surface. */
    static Device start() {
        return new Device();
    }

    GameEngine engine() {
        return activity.engine;
    }

    /** Runs the device for about ms milliseconds of game time, drawing each frame. */
    void run(long ms) {
        // Rounds up to whole frames: run(100) is 4 steps and run(30) is 2.
        for (long t = 0; t < ms; t += FRAME_MS) step();
    }

    /** Runs until the condition holds; fails after maxMs of game time. */
    void runUntil(String what, BooleanSupplier condition, long maxMs) {
        // The condition is checked before each step, so one that already holds costs no time. The
        // limit allows maxMs / 25 + 1 steps, for example 201 for 5000 ms.
        for (long t = 0; !condition.getAsBoolean(); t += FRAME_MS) {
            if (t > maxMs) throw new AssertionError("timed out waiting for " + what);
            step();
        }
    }

    /**
     * Waits until the scene takes taps where a player finds its buttons: it is the current scene,
     * nothing is over it and none of its nodes still slides into place.
     */
    void untilSettled(RootNode scene) {
        GameEngine e = engine();
        runUntil(scene.getClass().getSimpleName() + " in place",
                () -> {
                    // Read under the engine's lock, so the scene fields and node tree are not seen
                    // halfway through a frame.
                    synchronized (e.syncLock) {
                        return e.currentScene == scene && e.overlayScene == null && !sliding(scene);
                    }
                }, 10000);
    }

    private static boolean sliding(SceneNode node) {
        // Any node anywhere in the tree that still has an EaseOutMotion animator counts as
        // sliding. A child that is not a SceneNode throws ClassCastException.
        if (node.animator instanceof EaseOutMotion) return true;
        for (Object child : node.children)
            if (sliding((SceneNode) child)) return true;
        return false;
    }

    /**
     * Waits until the main menu takes taps: the profile is loaded, what it earned has shown over
     * the menu (once a visit) and closed, and the menu's buttons are in place.
     */
    void untilMenuTakesTaps() {
        GameEngine e = engine();
        runUntil("the profile", () -> e.gameState != null && e.gameState.ready, 20000);
        // The menu waits only while music is pending and something earned is still unannounced.
        runUntil("what the profile earned to show and close", () -> e.currentScene == e.titleScreen && e.overlayScene == null
                && !((Boolean) field(e.titleScreen, "pendingMusic") && e.achievementManager.hasUnannounced()), 60000);
        untilSettled(e.titleScreen);
    }

    private void step() {
        // A crash from the step before surfaces here, before the clock moves on.
        if (crash != null) throw new AssertionError("a game thread crashed", crash);
        // Robolectric's clock moves only here; the sleep then gives RenderThread the same span of
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        try {
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        frame();
    }

    /** Draws one frame onto the screen bitmap, as the render thread does onto the surface. */
    void frame() {
        // Drawing under the engine's lock keeps game threads from changing the scene mid-frame.
        synchronized (engine().syncLock) {
            activity.surfacePanel.onDraw(canvas);
        }
    }

    /** A tap at a point of the 800x480 design space. */
    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        run(100);
        touch(MotionEvent.ACTION_UP, x, y);
        run(100);
    }

    void touch(int action, int x, int y) {
        GameEngine engine = engine();
        long now = SystemClock.uptimeMillis();
        // Design coordinates are scaled to pixels and shifted by the screen rect's offset, the
        // border around the scaled design.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                engine.getScreenRect().left + engine.toPixelX(x), engine.getScreenRect().top + engine.toPixelY(y), 0);
        // The event is recycled right after this call, so it is valid only while onTouchEvent
        // runs.
        activity.surfacePanel.onTouchEvent(event);
        event.recycle();
    }

    /** A field that a game object keeps to itself, such as a label or a counter on screen. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // The search walks up to Object, so private fields of superclasses are found. The most
        // derived class's field wins when names repeat.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The cast is unchecked, so a wrong T fails at the caller with ClassCastException.
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The dialog on screen, or null. */
    AlertDialog dialog() {
        // Idling first lets a pending show run before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for the first-run language picker and picks the language at that index. */
    void pickLanguage(int index) {
        runUntil("the language picker", () -> dialog() != null, 20000);
        shadowOf(dialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the screen holds more than one colour. */
    boolean screenShowsSomething() {
        // Every 4th pixel in each direction is compared with the top-left one; a screen all of one
        // colour, whatever the colour, counts as empty.
        int first = screen.getPixel(0, 0);
        for (int y = 0; y < screen.getHeight(); y += 4)
            for (int x = 0; x < screen.getWidth(); x += 4)
                if (screen.getPixel(x, y) != first) return true;
        return false;
    }

    /** Saves the screen as name.png in the build's screenshots folder (target/screenshots). */
    File screenshot(String name) throws IOException {
        // The screenshots system property replaces the default folder.
        File file = new File(System.getProperty("screenshots", "target/screenshots") + "/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Leaves the app as the system does: pause, stop, surface gone, destroy. */
    void close() {
        // The same order as the system: the surface goes before destroy.
        controller.pause().stop();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
        controller.destroy();
    }
}
