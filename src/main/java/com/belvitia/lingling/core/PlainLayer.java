/*
 * Draws only the body frame, untinted, or black-tinted when the frame is locked. Nothing is drawn
 * while pet.eyesClosed is true, and the overlay and tint are never used.
 */
package com.belvitia.lingling.core;

class PlainLayer extends AvatarLayer {

    final PetSprite pet;

    public PlainLayer(PetSprite game, AvatarLayer parent, boolean hasOverlay, int part) {
        super(game, parent, hasOverlay, part);
        this.pet = game;
    }

    @Override
    public void draw(final TextRenderer renderer) {
        final boolean allow = isVisible();
        if (bodyTexture != null && !pet.eyesClosed) {
            if (allow) {
                renderer.drawBitmapTinted(bodyTexture.getFrame(0), worldMatrix, 0xffffffff);
            } else {
                renderer.drawBitmapTinted(bodyTexture.getFrame(0), worldMatrix, 0xff000000);
            }
        }
    }
}
