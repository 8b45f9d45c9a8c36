/*
 * Animates a companion sprite with two states: state 1 holds a face sprite still at basePoint, and
 * state 3 swims a sprite around orbitCenter. setState loads the texture and sets a scaled pivot.
 * update advances the animation timer and, in state 3, the motion. Any other state unloads the
 * sprite.
 */
package com.belvitia.lingling.core;

class PetLayer extends AvatarLayer {

    final PetSprite pet;
    protected int state = -1;
    protected float timer = 0;
    protected float phase = 0;
    protected final float radius;
    /**
     * Idle position, given in the parent layer's or view's frame.
     */
    protected float[] basePoint;
    protected float[] orbitCenter;

    public PetLayer(final PetSprite game, final AvatarLayer parent, final boolean hasOverlay, final int avatarIndex) {
        super(game, parent, hasOverlay, avatarIndex);
        this.pet = game;
        radius = 56f;
        basePoint = new float[] {
                0f, 0f
        };
        orbitCenter = new float[] {
                82, -80
        };
    }

    //states for the pet
    //	normal idle 	-> 1
//	orbiting		-> 3

    public void update(final float tick) {
        if (bodyTexture != null) {
            // The timer advances through the texture's clampTime and is reset to 0 when no texture
            // is loaded.
            timer = bodyTexture.clampTime(timer + tick);
        } else {
            timer = 0;
        }
        if (state == 1) {
            position[0] = basePoint[0];
            position[1] = basePoint[1];
            rotation = 0;
        } else if (state == 3) {
            // X repeats every 7 units with amplitude 10, and y repeats every 8 with amplitude 20.
            // At phase 3.5, x is 82 + cos(pi)·10 = 72 and y is about -80 + 7.65 = -72.35.
            phase += tick;
            if (phase > 56) {
                phase %= 56;
            } //56 is a common multiple of 7 and 8, so it repeats
            final float xPhase = (phase % 7), //0 to 7
                    yPhase = (phase % 8); //0 to 8
            position[0] = (float) (orbitCenter[0] + Math.cos((xPhase / 7) * Math.PI * 2) * 10);
            position[1] = (float) (orbitCenter[1] + Math.sin((yPhase / 8) * Math.PI * 2) * 20);
            // Sway repeats every 3.5 units within ±2.5 degrees, the unit Matrix.postRotate uses.
            // At phase 3.5 it is back to 0.
            rotation = (float) (Math.sin((xPhase / 3.5) * Math.PI * 2) * 2.5f);
        }
    }

    @Override
    public void draw(final TextRenderer renderer) {
        final boolean allow = isVisible();
        if (bodyTexture != null) {
            if (allow) {
                renderer.drawBitmapTinted(bodyTexture.getFrame(timer), worldMatrix, 0xffffffff);
            } else {
                renderer.drawBitmapTinted(bodyTexture.getFrame(timer), worldMatrix, 0xff000000);
            }
        }
    }

    /**
     * Origins are multiplied by the resource scale so the pivot matches the scaled art, while
     * positions are not scaled. At scale 2 the idle origin is (232, 42).
     */
    public void setState(final int value) {
        state = value;
        if (state == 1) //idle
        {
            loadTextures("avatar/extras/liltig_face", null);
            float scale = pet.resources.getScale();
            origin[0] = 116f * scale;
            origin[1] = 21f * scale;
            position[0] = basePoint[0];
            position[1] = basePoint[1];
            rotation = 0;
        } else if (state == 3) //orbit
        {
            loadTextures("avatar/extras/piranha", null);
            float scale = pet.resources.getScale();
            origin[0] = 32f * scale;
            origin[1] = 46f * scale;
            position[0] = orbitCenter[0];
            position[1] = orbitCenter[1];
            rotation = 0;
        } else {
            // Other values unload the sprite. update then leaves the position alone and draw shows
            // nothing.
            loadTextures(null, null);
        }
    }
}
