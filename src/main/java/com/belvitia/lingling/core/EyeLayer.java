/*
 * Draws an eye part whose body slot holds the open sprite and whose overlay slot holds the sprite
 * with "_closed" appended. draw shows exactly one of them, chosen by pet.eyesClosed. Tint is
 * ignored and no merged bitmap is ever built.
 */
package com.belvitia.lingling.core;

/**
 * Eye layer that switches between an open and a closed sprite.
 */
class EyeLayer extends AvatarLayer {

    final PetSprite pet;

    public EyeLayer(PetSprite pet, final AvatarLayer parent, final boolean hasOverlay, final int part) {
        super(pet, parent, hasOverlay, part);
        this.pet = pet;
    }

    @Override
    public void setFrame(int value) {
        // As in the base, values at or past the row length are ignored. There is no empty-slot
        // branch here, and the frame is stored before loading.
        if (value < CharacterPartTable.allPartSprites[partIndex].length) {
            frame = value;
            final String id = "avatar/" + CharacterPartTable.partCategories[partIndex] + "/" + CharacterPartTable.allPartSprites[partIndex][value];
            // The overlay slot is reused for the closed-eye sprite.
            loadTextures(id, id + "_closed");
        }
    }

    @Override
    public void draw(final TextRenderer renderer) {
        final boolean allow = isVisible();
        // Exactly one of the open or closed sprites is drawn, chosen by pet.eyesClosed.
        if (bodyTexture != null && !pet.eyesClosed) {
            if (allow) {
                renderer.drawBitmapTinted(bodyTexture.getFrame(0), worldMatrix, 0xffffffff);
            } else {
                renderer.drawBitmapTinted(bodyTexture.getFrame(0), worldMatrix, 0xff000000);
            }
        }
        if (overlayTexture != null && pet.eyesClosed) {
            if (allow) {
                renderer.drawBitmapTinted(overlayTexture.getFrame(0), worldMatrix, 0xffffffff);
            } else {
                renderer.drawBitmapTinted(overlayTexture.getFrame(0), worldMatrix, 0xff000000);
            }
        }
    }

    /**
     * Left empty, so eyes keep their default tint and are never recoloured.
     */
    @Override
    public void setTint(final int value) {
    }

    @Override
    public void loadTextures(final String openPath, final String closedPath) {
        pet.resources.releaseSprite(bodyTexture);
        pet.resources.releaseSprite(overlayTexture);
        bodyTexture = pet.resources.loadSprite(openPath, true, true, false);
        overlayTexture = pet.resources.loadSprite(closedPath, true, true, false);
    }
}
