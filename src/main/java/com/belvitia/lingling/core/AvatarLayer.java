/*
 * Draws one part of a pet avatar from a body texture and an optional overlay texture. setFrame
 * looks up the sprite name in CharacterPartTable, and loadTextures swaps the textures and drops
 * the cached tinted bitmap. draw builds that bitmap lazily and draws with worldMatrix.
 * updateMatrices must run before draw, and after the parent layer's own update. Frames that
 * isVisible reports as locked are drawn with a black tint.
 */
package com.belvitia.lingling.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class AvatarLayer {

    protected Texture bodyTexture;
    protected Texture overlayTexture;
    /**
     * Holds the body and overlay merged with tint baked in. It is rebuilt by draw after any
     * recycleBitmap call.
     */
    protected Bitmap cachedBitmap;
    /**
     * Index into the CharacterPartTable rows and view.unlockedFrames.
     */
    protected final int partIndex;
    final PetSprite view;
    /**
     * When non-null, this layer is placed by the parent's localMatrix instead of view.transform.
     */
    protected final AvatarLayer parent;
    protected boolean hasOverlay;
    protected float rotation;
    protected int tint, frame;
    protected final float[] position = new float[2];
    protected final float[] origin = new float[2];
    /**
     * Holds rotation and position only, without origin or scale, so children compose with it
     * without compounding screenScale.
     */
    protected final Matrix localMatrix = new Matrix();
    protected final Matrix worldMatrix = new Matrix();

    public AvatarLayer(PetSprite view, final AvatarLayer parent, final boolean hasOverlay, final int part) {
        this.view = view;
        rotation = 0;
        tint = 0xffffffff;
        frame = 0;
        partIndex = part;
        this.parent = parent;
        this.hasOverlay = hasOverlay;
    }

    public void setFrame(int value) {
        // A value at or past the row length is ignored, and the textures and frame stay as they
        // were.
        if (value < CharacterPartTable.allPartSprites[partIndex].length) {
            if (CharacterPartTable.allPartSprites[partIndex][value] != null) {
                // The id is "avatar/" plus the category, a slash and the sprite name. The overlay
                // id is the same with "_over" appended.
                final String id = "avatar/" + CharacterPartTable.partCategories[partIndex] + "/"
                        + CharacterPartTable.allPartSprites[partIndex][value];
                loadTextures(id, id + "_over");
                frame = value;
            } else {
                // A null entry is an empty slot, so the textures are cleared and the frame falls
                // back to 0.
                loadTextures(null, null);
                frame = 0;
            }
        }
    }

    public void draw(final TextRenderer renderer) {
        final boolean visible = isVisible();
        // The merge happens once, and later draws reuse the bitmap until textures or tint change.
        if ((bodyTexture != null) && (overlayTexture != null) && (cachedBitmap == null)) {
            cachedBitmap = renderer.tintBitmap(bodyTexture.getFrame(0), tint, overlayTexture.getFrame(0));
        }
        if (cachedBitmap != null) {
            // Tint is already baked in, so the bitmap is drawn white, or black when the frame is
            // locked.
            if (visible) {
                renderer.drawBitmapTinted(cachedBitmap, worldMatrix, 0xffffffff);
            } else {
                renderer.drawBitmapTinted(cachedBitmap, worldMatrix, 0xff000000);
            }
        } else {
            // Without a cached bitmap, the body carries the tint and the overlay is drawn untinted
            // on top.
            if (bodyTexture != null) {
                if (visible) {
                    renderer.drawBitmapTinted(bodyTexture.getFrame(0), worldMatrix, tint);
                } else {
                    renderer.drawBitmapTinted(bodyTexture.getFrame(0), worldMatrix, 0xff000000);
                }
            }
            if (overlayTexture != null) {
                if (visible) {
                    renderer.drawBitmapTinted(overlayTexture.getFrame(0), worldMatrix, 0xffffffff);
                } else {
                    renderer.drawBitmapTinted(overlayTexture.getFrame(0), worldMatrix, 0xff000000);
                }
            }
        }
    }

    protected void loadTextures(final String bodyPath, final String overlayPath) {
        // The old textures are released before the new ones load. A null path clears the slot.
        view.resources.releaseSprite(bodyTexture);
        view.resources.releaseSprite(overlayTexture);
        bodyTexture = view.resources.loadSprite(bodyPath, true, true, false);
        if (hasOverlay) {
            // Only layers built with hasOverlay load an overlay.
            overlayTexture = view.resources.loadSprite(overlayPath, true, true, false);
        }
        // The bitmap is recycled so the next draw merges the new textures.
        recycleBitmap();
    }

    public boolean isVisible() {
        // A missing flags row or an out-of-range frame counts as unlocked.
        if (partIndex < view.unlockedFrames.length) {
            final boolean[] flags = view.unlockedFrames[partIndex];
            if ((flags != null) && (frame >= 0) && (frame < flags.length)) {
                return flags[frame];
            }
        }
        return true;
    }

    public void updateMatrices() {
        // Order: shift the origin to 0,0, scale, rotate, then move to position. The origin point
        // therefore lands exactly on position before the parent transform applies.
        worldMatrix.reset();
        worldMatrix.postTranslate(-origin[0], -origin[1]);
        worldMatrix.postScale(view.screenScale, view.screenScale);
        worldMatrix.postRotate(rotation);
        worldMatrix.postTranslate(position[0], position[1]);
        localMatrix.reset();
        localMatrix.postRotate(rotation);
        localMatrix.postTranslate(position[0], position[1]);
        // The parent's localMatrix is read as it stands, so the parent must be updated first in
        // each pass.
        if (parent != null) {
            worldMatrix.postConcat(parent.localMatrix);
            localMatrix.postConcat(parent.localMatrix);
        } else {
            worldMatrix.postConcat(view.transform);
            localMatrix.postConcat(view.transform);
        }
    }

    public void setTint(final int value) {
        // Layers without an overlay ignore tint. Alpha is forced opaque, so 0x00336699 becomes
        // 0xff336699.
        if (hasOverlay) {
            tint = 0xff000000 | value;
            recycleBitmap();
        }
    }

    public void releaseTextures() {
        view.resources.releaseSprite(bodyTexture);
        view.resources.releaseSprite(overlayTexture);
        recycleBitmap();
    }

    /**
     * The bitmap is nulled after recycling so draw never reuses a recycled bitmap.
     */
    public void recycleBitmap() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }
}
