/*
 * Finger drawing surface: touches inside the node's bounds are scaled onto a 120 by 80 bitmap and
 * joined into line segments, and draw stretches that bitmap back over the bounds. One shared Paint
 * carries the colour and width chosen by the tool setters, and readFrom and drawFrom move the
 * pixels to and from a PlayerProfile. A stroke runs from a type 1 touch inside the bounds, through
 * type 3 moves, to a type 2 release.
 */
package com.belvitia.lingling.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class ChalkCanvas extends SceneNode {

	private Bitmap bitmap;
	private Rect bitmapRect;
	private Canvas canvas;
	private Paint paint;
	
	private int penColor = 0xffffffff;
	private boolean isDrawing = false;
	private float lastX = -1, lastY = -1;

	public ChalkCanvas(SceneHost host, SceneNode parent, int x, int y, int w, int h) {
		super(host, parent, new Rect());

		position.x = host.toPixelX(x);
		position.y = host.toPixelY(y);
		width = w; height = h;
		pivotX = (width * 0.5f); pivotY = (height * 0.5f);
		
		bitmapRect = new Rect(0, 0, 120, 80);
		bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		
		paint = new Paint();
		paint.setColor(penColor);
		paint.setAntiAlias(false);
		// SRC replaces destination pixels instead of blending, so the eraser's colour 0 writes
		// fully transparent pixels.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
	
	@Override
	public void draw(TextRenderer r, Rect frame) {
		r.setInvertWhite(true);
		r.setBitmapFiltering(false);
		r.drawBitmapRect(bitmap, bitmapRect, bounds);
		r.setBitmapFiltering(true);
	}

	private void drawStroke(float x, float y) {
		// map screen coordinates onto the small drawing bitmap
		float cx = Math.min(Math.max((x - bounds.left) / bounds.width() * bitmapRect.width(), 0), bitmapRect.width() - 1);
		float cy = Math.min(Math.max((y - bounds.top) / bounds.height() * bitmapRect.height(), 0), bitmapRect.height() - 1);
		
		// A first point becomes a one pixel filled square whatever the stroke width; later points
		// join with a line through pixel centres, hence the 0.5 offsets.
		if (lastX < 0 || lastY < 0) {
			canvas.drawRect(cx - 0.5f, cy - 0.5f, cx + 0.5f, cy + 0.5f, paint);
		} else {
			canvas.drawLine(lastX + 0.5f, lastY + 0.5f, cx + 0.5f, cy + 0.5f, paint);
		}

		lastX = cx;
		lastY = cy;
	}
	
	@Override
	public boolean onTouch(int type, float x, float y) {
		int ix = (int)(x + 0.5f), iy = (int)(y + 0.5f);

		if (type == 1) {
			if (bounds.contains(ix, iy)) {
				isDrawing = true;
				host.attachNode(this);
				lastX = -1; lastY = -1;
				drawStroke(ix, iy);
			} else {
				return false;
			}
			return true;			
		}
		if (type == 2) {
			host.detachNode(this);
			isDrawing = false;
			return true;
		}
		if (type == 3) {
			if (isDrawing) {
				drawStroke(x, y);
			} else {
				return false;
			}
			return true;
		}
		
		return false;
	}

	@Override
	public void cancelTouch() {
		isDrawing = false;
		lastX = -1; lastY = -1;
	}

	public void setWhiteChalk() {
		penColor = 0xffffffff;
		paint.setColor(penColor);
		paint.setStrokeWidth(2);
	}
	
	public void setRedChalk() {
		penColor = 0xffff0000;
		paint.setColor(penColor);
		paint.setStrokeWidth(2);
	}
	
	public void setGreenChalk() {
		penColor = 0xff00ff00;
		paint.setColor(penColor);
		paint.setStrokeWidth(2);
	}

	public void setEraser() {
		penColor = 0;
		paint.setColor(penColor);
		paint.setStrokeWidth(5);
	}

	public void clearCanvas() {
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}
	
	public void readFrom(PlayerProfile profile) {
		// profile.pixels must hold at least 120 * 80 = 9600 values, which are read with a row
		// stride of 120.
		bitmap.getPixels(profile.pixels, 0, 120, 0, 0, 120, 80);
		profile.encodeBitmap();
	}

	public void drawFrom(PlayerProfile profile) {
		Bitmap savedBitmap = Bitmap.createBitmap(profile.pixels, 120, 80, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(savedBitmap, bitmapRect, bitmapRect, paint);
		savedBitmap.recycle();
	}
	
}
