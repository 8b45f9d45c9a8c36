/*
 * A horizontal slider node whose progress, 0..max, sets a split point inside its bounds less
 * padding on each side. updateLayout turns progress into that point, sizes the two track clips and
 * places the thumb. update reruns the layout after the base update and then grows the bounds
 * vertically. Touches inside the bounds set progress, notify the listener and relayout.
 */
package com.belvitia.lingling.core;

import android.graphics.Matrix;
import android.graphics.Rect;

public class SliderThumb extends SceneNode {
	public Texture leftDrawable;
	public Texture rightDrawable;
	public Texture thumbDrawable;

	public int progress=5;
	public int max=10;
	public int padding=20;

	public int leftFrame=-1;
	public int rightFrame=-1;
	public int thumbFrame=-1;

	public Rect leftRect=new Rect();
	public Rect rightRect=new Rect();
	public Matrix transform=new Matrix();

	public ProgressListener listener;

	public SliderThumb(SceneHost host,SceneNode parent,Texture left,Texture right,Texture thumb,int x,int y) {
		super(host,parent,new Rect());
		this.leftDrawable=left;
		this.rightDrawable=right;
		this.thumbDrawable=thumb;

		// With no right texture, the left one is used for both sides.
		if(rightDrawable==null) rightDrawable=leftDrawable;

		position.x=host.toPixelX(x);
		position.y=host.toPixelY(y);
		// Padding is 20 host units converted to pixels.
		padding=host.toPixelSize(20);

		if(leftDrawable!=null) {
			width=leftDrawable.getWidth();
			height=leftDrawable.getHeight();
			pivotX=width*0.5f;
			pivotY=height*0.5f;

			unitScale=host.getScale()/leftDrawable.getScale();
		}
	}

	public void updateLayout() {
		float fraction=(float)progress/max;

		leftRect.set(bounds);
		rightRect.set(bounds);

		// With bounds left 0, width 240, padding 20 and progress 5 of 10, mid is 20+100=120.
		final int mid=bounds.left+padding+(int)((fraction*(bounds.width()-padding*2))+0.5f);
		// leftRect keeps the part right of mid and rightRect the part left of it.
		leftRect.left=mid;
		rightRect.right=mid;

		if(thumbDrawable!=null) {
			transform.reset();
			transform.postTranslate(-thumbDrawable.getWidth()*0.5f,-thumbDrawable.getHeight()*0.5f);
			transform.postScale(scale*unitScale,scale*unitScale);
			transform.postRotate(rotation);
			transform.postTranslate(mid,this.absolutePosition.y);
		}
	}

	@Override
	public void draw(TextRenderer renderer,Rect clip) {
		if(leftDrawable!=null&&!leftRect.isEmpty()) {
			// Both sides draw through the same matrix, so only the clip decides which part of each
			// image shows.
			renderer.clipTo(leftRect);
			renderer.drawBitmapTinted(leftDrawable.getFrame(0),matrix,leftFrame);
		}
		if(rightDrawable!=null&&!rightRect.isEmpty()) {
			renderer.clipTo(rightRect);
			renderer.drawBitmapTinted(rightDrawable.getFrame(0),matrix,rightFrame);
		}
		if(thumbDrawable!=null) {
			renderer.clipTo(clip);
			renderer.drawBitmapTinted(thumbDrawable.getFrame(0),transform,thumbFrame);
		}
	}

	@Override
	public boolean update(float dt,boolean force) {
		boolean ret;

		ret=super.update(dt,force);
		if(ret) {
			updateLayout();

			// Layout runs before the bounds grow, so the padding added above and below only
			// enlarges the area that touches hit.
			this.bounds.top-=padding;
			this.bounds.bottom+=padding;
		}

		return ret;
	}

	@Override
	public boolean onTouch(int ev,float x,float y) {
		switch(ev) {
		// Type 0, any other action, is not claimed. A press (1) or a move (3) sets the value.
		case 0:
			return false;
		case 1:
		case 3:
			int touchX=(int)(x+0.5f);
			int touchY=(int)(y+0.5f);

			if(this.bounds.contains(touchX,touchY)) {
				// Only a press attaches the node, but a move inside the bounds still sets
				// progress.
				if(ev==1) host.attachNode(this);

				int oldProgress=this.progress;
				// Maps the touch across the padded span the thumb moves in, and rounds to the
				// nearest whole step.
				this.progress=Math.max(0,Math.min(this.max,Math.round((float)(touchX-this.bounds.left-padding)/(this.bounds.width()-padding*2)*this.max)));
				if(oldProgress!=this.progress&&this.listener!=null) this.listener.onProgressChanged(this);

				this.updateLayout();
			} else {
				// A touch outside the bounds is not consumed, even a move after a press.
				return false;
			}
			return true;
		case 2:
			// A release detaches the node and consumes the event.
			host.detachNode(this);
			return true;
		}
		return false;
	}
}
