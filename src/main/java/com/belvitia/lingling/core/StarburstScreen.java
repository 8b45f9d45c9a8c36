/*
 * A base celebration screen: a backdrop with sixteen rotating ray arcs, a title on its own
 * particle layer, a spark layer, and a StateMachine driven from update every frame. Subclasses can
 * queue up to five sounds against a shared clock and emit sparkle trails between two points.
 * invalidate clears the queue and drops the current state.
 */
package com.belvitia.lingling.core;

import java.util.Random;

public class StarburstScreen extends RootNode {

    protected static final int BURST_SEGMENTS = 16;

    private float elapsed = 0.0f;
    /**
     * Parallel fixed slots. A null name marks a free slot, and pendingTimes holds the elapsed
     * value after which that sound plays.
     */
    private String[] pendingSounds = new String[5];
    private float[] pendingTimes = new float[5];

    protected final GameState idleState = new NoOpState(this);
    protected final ResourceManager resources;
    protected DialogHelper dialogs;
    protected StateMachine stateMachine;
    protected Random random;
    protected final int bgTexture;
    protected final int rayTexture;
    protected final int accentTexture;
    protected Sprite backdrop;
    protected ArcSprite[] rays;
    protected ParticleLayer titleLayer;
    protected ParticleLayer sparkLayer;
    protected Sprite title;

    public StarburstScreen(SceneHost host, GameEngine game, ResourceManager resources, int bgTexture, int rayTexture, int accentTexture) {
        super(host);
        this.resources = resources;
        dialogs = new DialogHelper(game);
        stateMachine = new StateMachine();
        random = new Random();
        this.bgTexture = bgTexture;
        this.rayTexture = rayTexture;
        this.accentTexture = accentTexture;
        backdrop = new Sprite(host, this, 400, 240, 900, 480, this.bgTexture);
        rays = new ArcSprite[BURST_SEGMENTS];
        // Each ray sweeps 11 degrees. RotationMotion gets i / 16 * 360, so the rays are spaced
        // 22.5 degrees apart; for example, ray 4 gets 90.
        for (int i = 0; i < rays.length; i++) {
            rays[i] = new ArcSprite(host, backdrop, 0, 0, 1000, 1000, this.rayTexture);
            rays[i].startAngle = 0.0f;
            rays[i].sweepAngle = 11.0f;
            rays[i].animator = new RotationMotion(i / ((float) rays.length) * 360.0f, 20.0f, null);
        }

        titleLayer = new ParticleLayer(host, this);
        sparkLayer = new ParticleLayer(host, this);
        title = new Sprite(host, titleLayer, resources.getSprite("text/congratulations"), 400, 80);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The queue is cleared first, so no stale queued state starts on the next update.
        // transitionTo(null) calls leave on the current state with finished false.
        stateMachine.clearQueue();
        stateMachine.transitionTo(null);
    }

    protected void emitSparkles(int x1, int y1, int x2, int y2, int color, int color2, int particleCount, float scale) {

        Texture texture = resources.getSprite("fx/star");
        int i;
        for (i = 0; i < particleCount; i++) {
            // Spreads particles along the line from (x1,y1) to (x2,y2), with random jitter of up
            // to ±0.05. For example, 5 particles land near 0, 0.25, 0.5, 0.75 and 1.
            float progress = ((float) i) / (particleCount - 1) + random.nextFloat() * 0.1f - 0.05f;
            float sx = host.toPixelX(x1) * (1.0f - progress) + host.toPixelX(x2) * progress;
            float sy = host.toPixelY(y1) * (1.0f - progress) + progress * host.toPixelY(y2);
            Particle particle = sparkLayer.spawnParticle(texture, sx, sy, 360.0f * random.nextFloat());
            particle.scale = (0.5f + random.nextFloat() * 0.75f) * scale;
            particle.spin = 180.0f - 360.0f * random.nextFloat();
            particle.gravity = 60.0f;
            // Particles drift sideways by ±50 and upward by up to 50 under gravity 60, and live 1
            // to 2.5 seconds.
            particle.vx = 50.0f - 100.0f * random.nextFloat();
            particle.vy = -50.0f * random.nextFloat();
            particle.startColor = color;
            particle.endColor = color2;
            particle.blendColor = color2 & 0x00ffffff;
            particle.lifetime = 1.0f + random.nextFloat() * 1.5f;
        }
    }

    /**
     * time is measured against elapsed, which only clearSounds resets, not a delay from now.
     */
    protected void queueSound(String sound, float time) {
        // Takes the first free slot. When all five are taken, the sound is dropped.
        for (int i = 0; i < pendingSounds.length; i++) {
            if (pendingSounds[i] == null) {
                pendingSounds[i] = sound;
                pendingTimes[i] = time;
                return;
            }
        }
    }

    @Override
    public boolean update(float deltaTime, boolean transparent) {

        super.update(deltaTime, transparent);
        stateMachine.update(deltaTime);
        elapsed += deltaTime;

        for (int i = 0; i < pendingSounds.length; i++) {
            // Uses a strict greater-than, so a sound queued for time 0 plays on the first update
            // with a positive delta. A played slot is freed for reuse.
            if (pendingSounds[i] != null && elapsed > pendingTimes[i]) {
                resources.playEffect(pendingSounds[i]);
                pendingSounds[i] = null;
            }
        }

        return true;
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public boolean onBackPressed() {
        // Both presses return true without acting on them.
        return true;
    }

    @Override
    public boolean onMenuPressed() {
        return true;
    }

    protected void clearSounds() {
        // Resets the shared clock, so times given to later queueSound calls count from here.
        elapsed = 0.0f;
        for (int i = 0; i < pendingSounds.length; i++) {
            pendingSounds[i] = null;
            pendingTimes[i] = 0.0f;
        }
    }
}
