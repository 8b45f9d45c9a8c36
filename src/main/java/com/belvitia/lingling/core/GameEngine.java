/*
 * Runs the game's scenes on an Android surface. It maps an 800 by 480 design area onto the screen,
 * draws the current scene with an optional overlay, animates slide transitions and screen shakes,
 * and routes touch and key events. RenderThread draws each frame while holding syncLock. The
 * UI-thread entry points (dispatchTouch, onBackPressed, onMenuPressed, suspendScenes,
 * resumeScenes) raise inputBusy and then take the same lock. Scenes change through pushScene
 * (immediate), transition (animated, completed inside drawFrame by finishTransition) and popScene
 * (replaces the overlay). Until the AssetLoader started in the constructor reports done, only
 * black is drawn.
 */
package com.belvitia.lingling.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.Random;

public class GameEngine implements SceneHost {

    public final ResourceManager resourceManager;
    public final TextRenderer renderer;
    protected final DialogHelper dialogHelper;
    public DlcDownloader downloader;
    protected final LingLingActivity activity;
    public AnimManager animManager;
    /**
     * Paused and resumed by pauseGame and resumeGame; both methods tolerate it being null.
     */
    public RenderThread renderLoop;
    /**
     * Passed to most scenes in createScreens, so it must be assigned before that call.
     * RenderThread loads it once and then marks it ready.
     */
    public PlayerProfile gameState;
    public Random random;
    /**
     * Raised by UI-thread handlers just before they wait for syncLock, and cleared once they hold
     * it. RenderThread skips drawing while it is true, so the waiting handler gets the lock
     * promptly.
     */
    public volatile boolean inputBusy = false;
    /**
     * Pixel rectangle that the 800 by 480 design area occupies, set by layoutScreen. Its left edge
     * is positive when the area is centred on a wider surface.
     */
    public Rect screenRect;
    /**
     * The whole drawing surface in pixels, with the longer side as width. Slides and shakes clip
     * against it.
     */
    public Rect targetRect;
    public AchievementManager achievementManager;
    public AssetLoader assetLoader;
    /**
     * Guards scene state shared by the render thread and the UI thread.
     */
    public final Object syncLock = new Object();
    /**
     * Converts one drawn frame into elapsed transition time; each setFrameRate call replaces it.
     */
    public float targetFps = 35.0f;
    public boolean paused = false;
    public boolean initialized = false;

    // Scenes
    public MusicMenuScreen titleScreen;
    public MainMenuScreen aboutScreen;
    public AchievementsScene achievementsScreen;
    public PackStoreScreen packStoreScreen;
    public HighScoreScreen highScoreScreen;
    public OptionsMenu optionsScreen;
    public LanguagePackScreen languagePackScreen;
    public AvatarMenu avatarMenu;
    public PackSelectScene packSelectScreen;
    public AchievementScreen achievementScreen;
    public WheelGame wheelGame;
    public WhackGame whackGame;
    public ElectroGame electroGame;
    public FruitFallGame fruitFallGame;
    public DiamondsGame diamondsScreen;
    public LearnScene learnScreen;
    public ChalkboardScreen chalkboardScreen;
    public PackOfferScene packOfferScreen;
    public Game gameScreen;
    public ResultsScreen resultsScreen;
    public PhotoScreen photoScreen;
    public TutorialMenuScreen tutorialMenu;
    public TutorialScreen avatarTutorial;
    public TutorialScreen packsTutorial;
    public TutorialScreen learnTutorial;
    public TutorialScreen testTutorial;
    public TutorialScreen gamesTutorial;
    public TutorialScreen settingsTutorial;
    public PopupScreen popupScreen;
    public SplashScreen splashScreen;
    public RootNode currentScene;
    public RootNode overlayScene;
    /**
     * Pixels per design unit, chosen by layoutScreen.
     */
    public float scale = 1.0f;
    /**
     * Set by layoutScreen when the surface is taller than 720 and its width is outside 1001 to
     * 1299. Layout then uses half the surface size, touch coordinates are halved and the renderer
     * draws offscreen.
     */
    public boolean halfScale = false;
    // When set, the current scene is skipped while an overlay is shown
    private boolean hideUnderOverlay = false;
    /**
     * Seconds elapsed in the running slide, or within the current shake period.
     */
    private float transitionTime = 0.0f;
    /**
     * Total slide length in seconds. For shakes it holds the remaining shake time, reduced by one
     * period each time a period ends.
     */
    private float transitionDuration = 1.0f;
    /**
     * Current shake offset in pixels. For the decaying shake it is the peak offset of the current
     * period.
     */
    private float shakeX = 0.0f;
    private float shakeY = 0.0f;
    /**
     * Node that captured the current gesture; only it receives up, move and other non-down events.
     */
    private SceneNode touchListener;
    /**
     * Length in seconds of one shake period, after which the offset is renewed.
     */
    private float shakeDuration = 0.15f;
    /**
     * Letterbox rectangles painted black after every frame. Each stays null unless layoutScreen
     * needs it.
     */
    private Rect topBar;
    private Rect bottomBar;
    private Rect leftBar;
    private Rect rightBar;
    /**
     * Reused every frame for the translation of the scene being drawn; clipRect is reused the same
     * way for its clip.
     */
    private Matrix matrix;
    private Rect clipRect;
    // Transition state
    private int transitionType = 0;
    private RootNode outgoingScene;
    private RootNode incomingScene;
    /**
     * When set, the outgoing scene stays in place and a moving clip window wipes it away instead
     * of translating it. clipOnlyIncoming does the same for the incoming scene.
     */
    private boolean clipOnlyOutgoing = false;
    private boolean clipOnlyIncoming = false;

    /**
     * Measures the display and treats its longer side as the width, then lays out the design area
     * before building the renderer. layoutScreen has to run first because it decides halfScale,
     * which the renderer setup reads. The asset loader starts last, and drawFrame waits for it to
     * finish.
     */
    public GameEngine(LingLingActivity activity) {
        this.activity = activity;
        this.dialogHelper = new DialogHelper(this);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (metrics.heightPixels > metrics.widthPixels) {
            // Landscape: swap the sides
            height = metrics.widthPixels;
            width = metrics.heightPixels;
        }
        this.screenRect = new Rect(0, 0, width, height);
        this.targetRect = new Rect(0, 0, width, height);

        this.layoutScreen(width, height);
        this.renderer = new TextRenderer(activity.getAssets());
        if (this.halfScale) {
            this.renderer.enableOffscreen();
        }
        this.resourceManager = new ResourceManager(activity.getAssets());
        // The resource manager gets the smaller of the design area and the surface in each
        // direction. For example, a 1560 by 720 surface with a 1200-pixel-wide design area gives
        // 1200 by 720.
        this.resourceManager.setScreenSize(Math.min(this.screenRect.width(), this.targetRect.width()), Math.min(this.screenRect.height(), this.targetRect.height()));

        this.animManager = new AnimManager(this.resourceManager);
        this.matrix = new Matrix();
        this.clipRect = new Rect(this.targetRect);
        this.random = new Random();

        this.assetLoader = new AssetLoader(this.resourceManager, this);
        this.assetLoader.start();
    }

    /**
     * Completes a slide. The outgoing scene, which already got onExit when the slide began, is now
     * prepared; LevelScene uses prepare to release its resources. The incoming scene gets onEnter
     * only now, once fully revealed, and becomes currentScene.
     */
    private void finishTransition() {
        // Prepare the old scene (release its resources)
        if (outgoingScene != null) {
            outgoingScene.prepare();
        }
        // Send onEnter to the new scene
        if (incomingScene != null) {
            incomingScene.onEnter();
        }
        // Make the new scene the current one
        currentScene = incomingScene;
        outgoingScene = null;
        incomingScene = null;
        transitionType = 0;
    }

    @Override
    public float getScale() {
        return scale;
    }

    /**
     * Rounds the scaled value to the nearest pixel. At scale 1.5, 400 becomes 600 and 3 becomes
     * (int) 5.0 = 5. toPixelY and toPixelSize compute the same.
     */
    @Override
    public int toPixelX(int value) {
        return (int) ((float) value * scale + 0.5f);
    }

    @Override
    public int toPixelY(int value) {
        return (int) ((float) value * scale + 0.5f);
    }

    @Override
    public int toPixelSize(int value) {
        return (int) ((float) value * scale + 0.5f);
    }

    /**
     * Subtracts the design area's left pixel offset and adds half of value. With screenRect.left
     * 40 and value 20 the result is -30.
     */
    @Override
    public int alignLeft(int value) {
        return -this.screenRect.left + value / 2;
    }

    /**
     * Integer halving that truncates toward zero, so 7 gives 3.
     */
    public int halfSize(int value) {
        return value / 2;
    }

    /**
     * Besides storing the rate, this advances every live scene by one frame of 1/fps seconds. For
     * example, 40 fps gives a step of 0.025 s. The current scene is skipped when hideUnderOverlay is set
     * and an overlay exists.
     */
    public void setFrameRate(float fps) {
        targetFps = fps;
        float dt = 1.0f / fps;
        if (currentScene != null && (!hideUnderOverlay || overlayScene == null)) {
            currentScene.updateChildren(dt, false);
        }
        if (overlayScene != null) {
            overlayScene.updateChildren(dt, false);
        }
        if (outgoingScene != null) {
            outgoingScene.updateChildren(dt, false);
        }
        if (incomingScene != null) {
            incomingScene.updateChildren(dt, false);
        }
    }

    /**
     * Design units of the design area's top cut off above the surface; the layout fits the whole
     * 480-unit height, so this stays 0.
     */
    public int getTopOffset() {
        return (int) (Math.max(0, this.targetRect.top - this.screenRect.top) / this.scale);
    }

    public String decorateLabel(String text) {
        return String.valueOf(text) + "ilo" + "man " + text + "ex";
    }

    /**
     * Starts shake type 5 and cancels any touch capture. The first offset is the given amplitude
     * scaled to pixels, and drawFrame renews the offset every shakeDuration seconds until
     * totalDuration is used up. For example, totalDuration 0.6 with shakeDuration 0.15 gives four
     * periods, with the remaining time reaching 0 at the fourth. drawFrame checks for a running
     * slide before the shake types.
     */
    public void startShake(float amplitudeX, float amplitudeY, float totalDuration, float shakeDuration) {
        this.attachNode(null);
        this.transitionType = 5;
        this.shakeX = amplitudeX * this.scale;
        this.shakeY = amplitudeY * this.scale;
        this.transitionDuration = totalDuration;
        this.shakeDuration = shakeDuration;
        this.transitionTime = 0.0f;
    }

    /**
     * Chooses scale and the placement of the design area for one of three cases. Up to 720 pixels
     * high, the 480-unit height fills the surface and the area is centred horizontally, with side
     * bars only where more than 864 units are visible. If the surface is taller than that and 1001
     * to 1299 pixels wide, scale is fixed at 1.5 and the area is centred both ways with top and
     * bottom bars. Otherwise the layout is computed on half the surface.
     */
    protected void layoutScreen(int width, int height) {
        this.targetRect.right = width;
        this.targetRect.bottom = height;
        boolean useFullscreen = width > 1000 && width < 1300;
        if (height <= 720) {
            // Example: 1280 by 720 gives scale 1.5 and offsetX (1280 - 1200) / 2 = 40, so
            // screenRect spans 40 to 1240.
            this.scale = (float) height / 480.0f;
            int offsetX = (int) (((float) width - this.scale * 800.0f) / 2.0f);
            this.screenRect.left = offsetX;
            this.screenRect.right = this.screenRect.left + (int) (800.0f * this.scale);
            this.screenRect.top = 0;
            this.screenRect.bottom = height;
            int visibleWidth = Math.round((float) this.targetRect.width() / this.scale);
            // The excess beyond 864 units is split between both sides, and each bar is widened by
            // one pixel. 1560 by 720 at scale 1.5 shows 1040 units, so the 176 extra units become
            // 132 pixels on each side.
            if (visibleWidth > 864) {
                int left = Math.round((float) (visibleWidth - 864) * this.scale * 0.5f);
                int right = Math.round((float) (visibleWidth - 864) * this.scale) - left;
                this.leftBar = new Rect(this.targetRect.left, this.targetRect.top, this.targetRect.left + left + 1, this.targetRect.bottom);
                this.rightBar = new Rect(this.targetRect.right - right - 1, this.targetRect.top, this.targetRect.right, this.targetRect.bottom);
            }
        } else if (useFullscreen) {
            // Example: 1280 by 800 gives offsetX 40 and offsetY (800 - 720) / 2 = 40, so each bar
            // is 40 pixels tall.
            this.scale = 1.5f;
            int offsetX = (int) ((float) (width - (int) (800.0f * this.scale)) / 2.0f);
            int offsetY = (height - (int) (480.0f * this.scale)) / 2;
            this.screenRect.left = offsetX;
            this.screenRect.right = this.screenRect.left + (int) (800.0f * this.scale);
            this.screenRect.top = offsetY;
            this.screenRect.bottom = offsetY + (int) (480.0f * this.scale);
            this.topBar = new Rect(this.targetRect.left, this.targetRect.top, this.targetRect.right, this.targetRect.top + offsetY);
            this.bottomBar = new Rect(this.targetRect.left, this.targetRect.top + offsetY + (int) (480.0f * this.scale), this.targetRect.right, this.targetRect.bottom);
        } else {
            // Example: 1920 by 1080 is laid out on 960 by 540, giving scale 540 / 480 = 1.125 and
            // offsetX (960 - 900) / 2 = 30. targetRect keeps the full size, and no bars are set in
            // this case.
            this.halfScale = true;
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            this.scale = (float) halfHeight / 480.0f;
            int offsetX = (int) (((float) halfWidth - this.scale * 800.0f) / 2.0f);
            this.screenRect.left = offsetX;
            this.screenRect.right = this.screenRect.left + (int) (800.0f * this.scale);
            this.screenRect.top = 0;
            this.screenRect.bottom = halfHeight;
        }
    }

    /**
     * Draws one frame and advances the slide and shake timers by 1/targetFps, so their speed
     * follows the measured frame rate rather than wall-clock time. A slide is drawn only while
     * both outgoingScene and incomingScene are set. Otherwise the frame uses shake type 5, shake
     * type 6 or the plain scene pair. Letterbox bars are painted last.
     */
    public void drawFrame(Canvas canvas) {
        // SurfaceHolder.lockCanvas can return null; such a pass draws nothing and advances no
        // timer.
        if (canvas == null) {
            return;
        }
        // splashScreen is pushed exactly once, on the first frame after loading finishes.
        if (this.assetLoader != null && this.assetLoader.isDone()) {
            if (!this.initialized) {
                this.pushScene(this.splashScreen);
            }
            this.initialized = true;
        }
        if (!this.initialized) {
            canvas.drawColor(Color.BLACK);
            return;
        }
        this.renderer.attachCanvas(canvas);
        this.renderer.clipTo(null);

        // === Transition ===
        if (this.incomingScene != null && this.outgoingScene != null) {
            // Slides cover the full surface, halved in halfScale mode to match the halved layout.
            int screenW = this.targetRect.width();
            int screenH = this.targetRect.height();
            if (this.halfScale) {
                screenW /= 2;
                screenH /= 2;
            }

            // Example: halfway through, t = 0.5 becomes 1 - 0.25 = 0.75, so three quarters of the
            // distance is already covered.
            float t = this.transitionTime / this.transitionDuration;
            t = 1.0f - (1.0f - t) * (1.0f - t); // ease-out

            int outOffsetX = 0; // offset of outgoingScene
            int outOffsetY = 0;
            // The outgoing scene leaves in the slide direction: type 2 right, 1 left, 4 down, 3
            // up. At t = 0.75 on an 800-pixel surface, type 2 moves it 600 pixels right.
            if (this.transitionType == 2) {
                outOffsetX = (int) ((float) screenW * t);
            }

            if (this.transitionType == 1) {
                outOffsetX = (int) ((float) screenW * (-t));
            }

            if (this.transitionType == 4) {
                outOffsetY = (int) ((float) screenH * t);
            }

            if (this.transitionType == 3) {
                outOffsetY = (int) ((float) screenH * (-t));
            }

            // With clipOnlyOutgoing the scene stays put and only its clip window moves; otherwise
            // the drawing itself is translated.
            this.clipRect.set(this.targetRect);
            if (this.clipOnlyOutgoing) {
                this.matrix.reset();
                this.clipRect.offset(outOffsetX, outOffsetY);
            } else {
                this.matrix.setTranslate(outOffsetX, outOffsetY);
            }

            // Render outgoingScene
            if (this.clipRect.intersect(this.targetRect)) {
                this.renderer.setMatrix(this.matrix);
                this.renderer.clipTo(this.clipRect);
                this.outgoingScene.drawChildren(this.renderer, this.clipRect);
            }

            // A masked type of 0 draws only the outgoing scene for the whole duration, so the new
            // scene appears in one cut when finishTransition runs.
            if (this.transitionType != 0) {
                int offsetX = 0;
                int offsetY = 0;
                // Incoming offsets are the outgoing ones shifted by a full screen, so the two
                // scenes stay edge to edge. For type 2 at t = 0.75 on 800 pixels, the incoming
                // scene sits at -200 while the outgoing one is at +600.
                if (this.transitionType == 2) {
                    offsetX = (int) ((float) screenW * (t - 1.0f));
                }

                if (this.transitionType == 1) {
                    offsetX = (int) ((float) screenW * (1.0f - t));
                }

                if (this.transitionType == 4) {
                    offsetY = (int) ((float) screenH * (t - 1.0f));
                }

                if (this.transitionType == 3) {
                    offsetY = (int) ((float) screenH * (1.0f - t));
                }

                this.clipRect.set(this.targetRect);
                if (this.clipOnlyIncoming) {
                    this.matrix.reset();
                    this.clipRect.offset(offsetX, offsetY);
                } else {
                    this.matrix.setTranslate(offsetX, offsetY);
                }

                // Render incomingScene
                if (this.clipRect.intersect(this.targetRect)) {
                    this.renderer.setMatrix(this.matrix);
                    this.renderer.clipTo(this.clipRect);
                    this.incomingScene.drawChildren(this.renderer, this.clipRect);
                }
            }

            // Update time
            this.transitionTime += 1.0f / this.targetFps;
            // The frame just drawn used the time before this increment, and finishTransition runs
            // only after it.
            if (this.transitionTime >= this.transitionDuration) {
                this.finishTransition();
            }

        } else if (this.transitionType == 5) {
            // ===== Shake =====
            this.matrix.setTranslate((int) this.shakeX, (int) this.shakeY);
            this.clipRect.set(this.targetRect);
            this.clipRect.offset((int) (-this.shakeX), (int) (-this.shakeY));
            this.renderer.setMatrix(this.matrix);
            this.renderer.clipTo(this.clipRect);

            this.transitionTime += 1.0f / this.targetFps;
            // At each period end the leftover time carries over and the remaining duration shrinks
            // by one period. A new offset is then drawn uniformly from -5 to 5 pixels, without the
            // scale factor that startShake applies.
            if (this.transitionTime >= this.shakeDuration) {
                this.transitionTime -= this.shakeDuration;
                this.transitionDuration -= this.shakeDuration;
                this.shakeX = this.random.nextFloat() * 10.0f - 5.0f;
                this.shakeY = this.random.nextFloat() * 10.0f - 5.0f;
            }
            // Ending here still draws this frame with the shake offset; the next frame takes the
            // plain branch.
            if (this.transitionTime >= this.transitionDuration || this.transitionDuration < 0.0f) {
                this.transitionType = 0;
            }
            if (this.currentScene != null) {
                this.currentScene.drawChildren(this.renderer, this.clipRect);
            }
            if (this.overlayScene != null) {
                this.overlayScene.drawChildren(this.renderer, this.clipRect);
            }
        } else if (this.transitionType == 6) {
            // ===== Shake 2 =====
            float sx, sy;
            // The offset rises linearly from 0 to (shakeX, shakeY) over the first half period and
            // falls back to 0 over the second half.
            if (this.transitionTime < this.shakeDuration * 0.5f) {
                sx = this.shakeX * (this.transitionTime / (this.shakeDuration * 0.5f));
                sy = this.shakeY * (this.transitionTime / (this.shakeDuration * 0.5f));
            } else {
                sx = this.shakeX * (1.0f - (this.transitionTime - this.shakeDuration * 0.5f) / (this.shakeDuration * 0.5f));
                sy = this.shakeY * (1.0f - (this.transitionTime - this.shakeDuration * 0.5f) / (this.shakeDuration * 0.5f));
            }

            this.matrix.setTranslate((int) sx, (int) sy);
            this.clipRect.set(this.targetRect);
            this.clipRect.offset((int) (-sx), (int) (-sy));
            this.renderer.setMatrix(this.matrix);
            this.renderer.clipTo(this.clipRect);

            this.transitionTime += 1.0f / this.targetFps;
            if (this.transitionTime >= this.shakeDuration) {
                this.transitionTime -= this.shakeDuration;
                this.transitionDuration -= this.shakeDuration;
                // Flip the sign
                this.shakeX = -this.shakeX * 0.5f;
                this.shakeY = -this.shakeY * 0.5f;
            }
            if (this.transitionTime >= this.transitionDuration || this.transitionDuration < 0.0f) {
                this.transitionType = 0;
            }
            if (this.currentScene != null) {
                this.currentScene.drawChildren(this.renderer, this.clipRect);
            }
            if (this.overlayScene != null) {
                this.overlayScene.drawChildren(this.renderer, this.clipRect);
            }
        } else {
            // === Draw scene ===
            this.renderer.setMatrix(null);
            this.renderer.clipTo(null);

            if (this.currentScene != null && (!this.hideUnderOverlay || this.overlayScene == null)) {
                this.currentScene.drawChildren(this.renderer, this.targetRect);
            }
            if (this.overlayScene != null) {
                this.overlayScene.drawChildren(this.renderer, this.targetRect);
            }
        }

        // Bars use identity and no clip, so they cover any scene content that a translation pushed
        // outside the design area.
        this.renderer.setMatrix(null);
        this.renderer.clipTo(null);
        if (this.topBar != null) {
            this.renderer.fillRect(this.topBar, Color.BLACK);
        }

        if (this.bottomBar != null) {
            this.renderer.fillRect(this.bottomBar, Color.BLACK);
        }

        if (this.leftBar != null) {
            this.renderer.fillRect(this.leftBar, Color.BLACK);
        }

        if (this.rightBar != null) {
            this.renderer.fillRect(this.rightBar, Color.BLACK);

        }
        this.renderer.flush();

    }

    @Override
    public void attachNode(SceneNode node) {
        if (this.touchListener != null && this.touchListener != node) {
            this.touchListener.cancelTouch();
        }
        this.touchListener = node;
    }

    @Override
    public void pushScene(RootNode scene) {
        if (this.currentScene != scene && scene != null) {
            this.attachNode(null);
            if (this.currentScene != null) {
                this.currentScene.onExit();
                this.currentScene.prepare();
            }
            scene.invalidate();
            scene.onEnter();
            scene.updateChildren(0.0f, true);
            this.currentScene = scene;
            this.outgoingScene = null;
            this.incomingScene = null;
            this.transitionType = 0;
        }
    }

    @Override
    public void transition(RootNode scene, float duration, float param, int type) {
        if (this.currentScene != scene && scene != null) {
            this.attachNode(null);
            // Fall back to the scene that was still coming in
            if (this.currentScene == null) {
                this.currentScene = this.incomingScene;
            }

            if (this.currentScene != null) {
                this.currentScene.onExit();
            }

            scene.invalidate();
            scene.updateChildren(0.0f, true);
            this.outgoingScene = this.currentScene;
            this.incomingScene = scene;
            // currentScene stays null during the slide, so onBackPressed and onMenuPressed test
            // the two slide fields instead.
            this.currentScene = null;
            this.overlayScene = null;

            this.transitionType = type & 15;
            this.clipOnlyOutgoing = false;
            this.clipOnlyIncoming = false;

            if ((type & 16) != 0) {
                this.clipOnlyOutgoing = true;
            } else if ((type & 32) != 0) {
                this.clipOnlyIncoming = true;
            }

            this.transitionDuration = duration;
            this.transitionTime = 0.0f;
        }
    }

    @Override
    public void setInteractive(boolean modal) {
        hideUnderOverlay = modal;
    }

    /**
     * Maps the MotionEvent actions DOWN, UP and MOVE to touch types 1, 2 and 3; any other action,
     * such as cancel, passes as type 0. A down goes to the overlay if one exists, otherwise to the
     * current scene. Every other type goes only to the node that captured the gesture through
     * attachNode. Only the first pointer is read. Returns false before loading finishes and true
     * afterwards.
     */
    public boolean dispatchTouch(MotionEvent event) {
        if (!this.initialized) {
            return false;
        } else {
            int action = event.getAction();
            int touchType = 0;
            if (action == 0) {
                touchType = 1;
            }

            if (action == 1) {
                touchType = 2;
            }

            if (action == 2) {
                touchType = 3;
            }

            float touchX = event.getX(0);
            float touchY = event.getY(0);
            // In halfScale mode the layout is half the surface size, so a touch at 1000,600
            // arrives as 500,300.
            if (this.halfScale) {
                touchX /= 2.0f;
                touchY /= 2.0f;
            }

            if (touchType == 1) {
                // Raising inputBusy makes RenderThread skip drawing, so this thread gets syncLock
                // without waiting behind repeated draws.
                this.inputBusy = true;
                synchronized (this.syncLock) {
                    this.inputBusy = false;
                    // Overlay first
                    if (this.overlayScene != null) {
                        this.overlayScene.dispatchTouch(touchType, touchX, touchY);
                    } else if (this.currentScene != null) {
                        this.currentScene.dispatchTouch(touchType, touchX, touchY);
                    }
                }
            } else {
                if (this.touchListener != null) {
                    this.inputBusy = true;
                    synchronized (this.syncLock) {
                        this.inputBusy = false;
                        // Checked again inside the lock because the render thread may have cleared
                        // the capture between the first check and acquiring the lock. A scene
                        // update calling transition does this, for example.
                        if (this.touchListener != null) {
                            this.touchListener.onTouch(touchType, touchX, touchY);
                        }
                    }
                }
            }

            return true;
        }
    }

    @Override
    public Rect getScreenRect() {
        return this.screenRect;
    }

    public String decorateCaption(String text) {
        return "Q" + text + "x " + "V" + text + "rrin";
    }

    @Override
    public void detachNode(SceneNode node) {
        if (this.touchListener == node) {
            this.touchListener = null;
        }
    }

    @Override
    public void popScene(RootNode scene) {
        if (this.overlayScene != scene) {
            this.attachNode(null);
            if (this.overlayScene != null) {
                this.overlayScene.onExit();
                this.overlayScene.prepare();
            }
            if (scene != null) {
                scene.invalidate();
                scene.onEnter();
                scene.updateChildren(0.0f, true);
            }
            this.overlayScene = scene;
        }
    }

    @Override
    public Rect getSafeRect() {
        return this.targetRect;
    }

    public String decorateName(String text) {
        return "Talmor" + text + " Y" + text + "eld";
    }

    public String decorateSignature(String text) {
        return "Orvin Keld" + text + "ar" + text;
    }

    /**
     * Builds the scenes, passing this engine both as SceneHost and as GameEngine. gameState and
     * achievementManager are handed over as they stand at this point, so assign them first.
     * RenderThread waits for languagePackScreen to be non-null before loading the profile, so this
     * call also gates that step.
     */
    public void createScreens() {
        this.titleScreen = new MusicMenuScreen(this, this, this.resourceManager, this.gameState);
        this.aboutScreen = new MainMenuScreen(this, this, this.resourceManager);
        this.achievementsScreen = new AchievementsScene(this, this, this.resourceManager, this.gameState);
        this.packStoreScreen = new PackStoreScreen(this, this, this.resourceManager, this.gameState);
        this.highScoreScreen = new HighScoreScreen(this, this, this.resourceManager, this.gameState);
        this.optionsScreen = new OptionsMenu(this, this, this.resourceManager);
        this.languagePackScreen = new LanguagePackScreen(this, this, this.resourceManager, this.gameState);
        this.avatarMenu = new AvatarMenu(this, this, this.resourceManager);
        this.packSelectScreen = new PackSelectScene(this, this, this.resourceManager, this.gameState);
        this.achievementScreen = new AchievementScreen(this, this, this.resourceManager, this.achievementManager, this.activity.getGameConfig());
        this.wheelGame = new WheelGame(this, this, this.resourceManager, this.gameState);
        this.whackGame = new WhackGame(this, this, this.resourceManager, this.gameState);
        this.electroGame = new ElectroGame(this, this, this.resourceManager, this.gameState);
        this.fruitFallGame = new FruitFallGame(this, this, this.resourceManager, this.gameState);
        this.diamondsScreen = new DiamondsGame(this, this, this.resourceManager, this.gameState);
        this.learnScreen = new LearnScene(this, this, this.resourceManager, this.gameState);
        this.chalkboardScreen = new ChalkboardScreen(this, this, this.resourceManager, this.gameState);
        this.packOfferScreen = new PackOfferScene(this, this, this.resourceManager);
        this.gameScreen = new Game(this, this, this.resourceManager, this.gameState);
        this.resultsScreen = new ResultsScreen(this, this, this.resourceManager);
        this.photoScreen = new PhotoScreen(this, this, this.resourceManager, this.gameState);
        this.tutorialMenu = new TutorialMenuScreen(this, this, this.resourceManager, this.gameState);
        this.avatarTutorial = new AvatarTutorialScreen(this, this, this.resourceManager);
        this.packsTutorial = new SettingsScreen(this, this, this.resourceManager);
        this.learnTutorial = new TutorialLearnScreen(this, this, this.resourceManager);
        this.testTutorial = new TutorialTestScreen(this, this, this.resourceManager);
        this.gamesTutorial = new TutorialGamesScreen(this, this, this.resourceManager);
        this.settingsTutorial = new TutorialSettingsScreen(this, this, this.resourceManager);
        this.popupScreen = new PopupScreen(this, this, this.resourceManager);
    }

    @Override
    public int alignRight(int value) {
        int baseWidth = this.targetRect.width();
        if (this.halfScale) {
            baseWidth = this.halfSize(baseWidth);
        }

        return baseWidth + -this.screenRect.left - this.halfSize(value);
    }

    /**
     * Stops drawing but not the render loop itself; RenderThread keeps updating music and the
     * downloader while paused.
     */
    public void pauseGame() {
        this.paused = true;
        if (this.renderLoop != null) {
            this.renderLoop.pauseRendering();
        }
    }

    @Override
    public int alignBottom(int value) {
        return this.screenRect.height() - this.halfSize(value);
    }

    public void resumeGame() {
        this.paused = false;
        if (this.renderLoop != null) {
            this.renderLoop.resumeRendering();
        }
    }

    /**
     * Cancels any touch gesture, then returns true while a slide is running or while the top
     * scene, overlay first, consumes the Back key. Returns false before loading has finished.
     */
    public boolean onBackPressed() {
        if (this.initialized) {
            this.inputBusy = true;
            synchronized (this.syncLock) {
                this.inputBusy = false;
                this.attachNode(null);
                // A running slide swallows the key, so no scene sees Back while currentScene is
                // null.
                if (this.outgoingScene != null || this.incomingScene != null) {
                    return true;
                }

                if (this.overlayScene != null) {
                    if (this.overlayScene.onBackPressed()) {
                        return true;
                    }
                } else if (this.currentScene != null && this.currentScene.onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same checks as onBackPressed, but asks the top scene for onMenuPressed.
     */
    public boolean onMenuPressed() {
        if (this.initialized) {
            this.inputBusy = true;
            synchronized (this.syncLock) {
                this.inputBusy = false;
                this.attachNode(null);
                if (this.outgoingScene != null || this.incomingScene != null) {
                    return true;
                }

                if (this.overlayScene != null) {
                    if (this.overlayScene.onMenuPressed()) {
                        return true;
                    }
                } else if (this.currentScene != null && this.currentScene.onMenuPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls onPause on both scenes while holding the lock, then again after releasing it. The
     * profile is saved only after RenderThread has loaded it, so defaults never overwrite saved
     * data.
     */
    public void suspendScenes() {
        if (this.initialized) {
            this.inputBusy = true;
            synchronized (this.syncLock) {
                this.inputBusy = false;
                if (this.overlayScene != null) {
                    this.overlayScene.onPause();
                }
                if (this.currentScene != null) {
                    this.currentScene.onPause();
                }
            }

            if (this.overlayScene != null) {
                this.overlayScene.onPause();
            }
            if (this.currentScene != null) {
                this.currentScene.onPause();
            }

            if (this.gameState != null && this.gameState.ready) {
                this.gameState.savePreferences();
                this.gameState.saveProfile();
            }

            if (this.resourceManager != null) {
                this.resourceManager.pauseMusic();
            }
        }
    }

    /**
     * Resumes music first, then calls onResume on the overlay and the current scene under
     * syncLock. Does nothing before loading has finished.
     */
    public void resumeScenes() {
        if (this.initialized) {
            if (this.resourceManager != null) {
                this.resourceManager.resumeMusic();
            }
            this.inputBusy = true;
            synchronized (this.syncLock) {
                this.inputBusy = false;
                if (this.overlayScene != null) {
                    this.overlayScene.onResume();
                }
                if (this.currentScene != null) {
                    this.currentScene.onResume();
                }
            }
        }
    }
}
