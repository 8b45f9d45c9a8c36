/*
 * In state 6, a worm alternates between a hidden countdown and a visible animation played at one
 * of five fixed poses chosen at random. setState loads the sprite and starts the first countdown.
 * update switches between the two phases, and draw shows the sprite only while it is not moving.
 */
package com.belvitia.lingling.core;

class WormLayer extends AvatarLayer {

    final PetSprite game;
    protected int state = -1;
    protected float timer = 0;
    protected boolean moving = true;
    protected int index = 0;

    /**
     * These three parallel arrays are indexed together. The index is drawn from xOffsets.length,
     * so all three need the same length.
     */
    protected float[] xOffsets = new float[] {
            -56f,  108f,  -72f, 8f, -6f
    };

    protected float[] yOffsets = new float[] {
            -107f, -67f, 2f, -10f, -12f
    };

    protected float[] rotations = new float[] {
            0,    110f, 260f,  290f, 160f
    };

    public WormLayer(final PetSprite game, final AvatarLayer parent, final boolean hasOverlay, final int part) {
        super(game, parent, hasOverlay, part);
        this.game = game;
    }

    public void update(final float tick) {
        // In other states, or without a texture, the timer is held at 0 and nothing moves.
        if ((state != 6) || (bodyTexture == null)) {
            timer = 0;
            return;
        }
        if (moving) {
            timer -= tick;
            if (timer < 0) {
                // When the countdown ends, a random pose is picked and applied at once.
                index = game.random.nextInt(xOffsets.length); //done moving
                moving = false;
                timer = 0;
                position[0] = xOffsets[index];
                position[1] = yOffsets[index];
                rotation = rotations[index];
            }
        } else {
            position[0] = xOffsets[index];
            position[1] = yOffsets[index];
            rotation = rotations[index];
            // In the visible phase, the timer counts up through the animation.
            timer = bodyTexture.clampTime(timer + tick);
            // Once the animation finishes, the worm hides again for a random 2.5 to just under 5.5
            // units.
            if (timer >= bodyTexture.getDuration()) {
                moving = true;
                timer = game.random.nextFloat() * 3 + 2.5f;
            }
        }
    }

    @Override
    public void draw(final TextRenderer renderer) {
        final boolean allow = isVisible();
        // Nothing is drawn during the hidden countdown.
        if ((bodyTexture != null) && !moving) {
            if (allow) {
                renderer.drawBitmapTinted(bodyTexture.getFrame(timer), worldMatrix, 0xffffffff);
            } else {
                renderer.drawBitmapTinted(bodyTexture.getFrame(timer), worldMatrix, 0xff000000);
            }
        }
    }

    public void setState(final int value) {
        state = value;
        if (state == 6) {
            loadTextures("avatar/extras/worm", null);
            float scale = game.resources.getScale();
            origin[0] = 43f * scale;
            origin[1] = 54f * scale;
            // The last chosen pose is reused until the next pick.
            position[0] = xOffsets[index];
            position[1] = yOffsets[index];
            rotation = rotations[index];
            moving = true;
            // The first hidden countdown lasts 1.5 to just under 4.0 units.
            timer = game.random.nextFloat() * 2.5f + 1.5f;
        } else {
            loadTextures(null, null);
        }
    }
}
