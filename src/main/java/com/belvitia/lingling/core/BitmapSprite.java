/*
 * Scene node that draws a 120 by 80 pixel bitmap built from an ARGB int array. setPixels creates
 * the bitmap, and draw paints it into the node's bounds only while one exists. recycle frees it
 * and clears the reference, so draw skips it until the next setPixels.
 */
package com.belvitia.lingling.core;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BitmapSprite
extends SceneNode {
    private Bitmap bitmap = null;
    private Rect sourceRect;

    public BitmapSprite(SceneHost sceneHost, SceneNode sceneNode, int x, int y, int width, int height) {
        super(sceneHost, sceneNode, new Rect());
        this.position.x = sceneHost.toPixelX(x);
        this.position.y = sceneHost.toPixelY(y);
        this.width = width;
        this.height = height;
        this.pivotX = 0.5f * this.width;
        this.pivotY = 0.5f * this.height;
        // The source rect covers the whole 120 by 80 bitmap that setPixels creates.
        this.sourceRect = new Rect(0, 0, 120, 80);
    }

    public void recycle() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    @Override
    public void draw(TextRenderer textRenderer, Rect rect) {
        if (this.bitmap != null) {
            textRenderer.setInvertWhite(true);
            textRenderer.drawBitmapRect(this.bitmap, this.sourceRect, this.bounds);
        }
    }

    public void setPixels(int[] pixels) {
        // pixels must hold at least 120 × 80 = 9600 values, or Bitmap.createBitmap throws.
        this.bitmap = Bitmap.createBitmap(pixels, 120, 80, Bitmap.Config.ARGB_8888);
    }
}
