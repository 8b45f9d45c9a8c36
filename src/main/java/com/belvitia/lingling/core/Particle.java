/*
 * Holds one moving, spinning, growing particle. advance steps its motion, age and animation time.
 * draw tints it by age through three colors and renders either a small square or a transformed
 * texture frame. isFinished reports when age reaches lifetime.
 */
package com.belvitia.lingling.core;

import android.graphics.Matrix;
import android.graphics.Rect;

public class Particle {
	public float x, y;
	public float vx, vy;
	public float gravity;
	public float rotation;
	public float spin;
	public float scale;
	public float scaleVelocity;
	public float age;
	public float lifetime;
	public int startColor;
	public int endColor;
	public int blendColor;
	public Texture drawable;
	public float frameProgress=0;

	private Matrix matrix;
	private Rect rect;

	public Particle(Texture drawable,float x,float y,float rotation) {
		this.x=x;
		this.y=y;
		this.vx=0;
		this.vy=0;
		this.rotation=rotation;
		this.spin=0;
		this.scale=1;
		this.scaleVelocity=0;
		this.age=0;
		this.lifetime=1;
		this.startColor=0xffffffff;
		this.endColor=0x80ffffff;
		this.blendColor=0xffffff;
		this.matrix=new Matrix();
		this.drawable=drawable;
	}

	public void advance(float dt) {
		// Velocity is updated before position, so gravity 10 with dt 0.1 already moves y by 0.1 in
		// this step.
		vy+=gravity*dt;

		x+=vx*dt;
		y+=vy*dt;
		rotation+=spin*dt;
		scale+=scaleVelocity*dt;
		age+=dt;

		if(drawable!=null) {
			frameProgress=drawable.clampTime(frameProgress+dt);
		}
	}

	public void draw(TextRenderer renderer,float scaleSize) {
		// The color runs from startColor to endColor over the first half of the lifetime and from
		// endColor to blendColor over the second.
		int color=ColorUtils.blendThreeColors(startColor,endColor,blendColor,age/lifetime);
		if(drawable==null) {
			if(rect==null) rect=new Rect();
			float size=4*scaleSize*0.5f;
			// Draws a square of side 4*scaleSize centred on x,y and rounded to pixels, so
			// scaleSize 1.5 at x=10 spans 7 to 13.
			rect.set((int)(x-size+0.5f),(int)(y-size+0.5f),(int)(x+size+0.5f),(int)(y+size+0.5f));
			renderer.fillRect(rect,color);
		} else {
			if(matrix==null) matrix=new Matrix();

			int w=drawable.getWidth();
			int h=drawable.getHeight();

			float us=scaleSize/drawable.getScale();

			matrix.reset();
			// Centres the image on the origin so that scale and rotation act about its middle
			// before it moves to x,y.
			matrix.postTranslate(-w*0.5f,-h*0.5f);
			matrix.postScale(scale*us,scale*us);
			matrix.postRotate(rotation);
			matrix.postTranslate(x,y);

			renderer.drawBitmapTinted(drawable.getFrame(frameProgress),matrix,color);
		}
	}

	public boolean isFinished() {
		return age>=lifetime;
	}
}
