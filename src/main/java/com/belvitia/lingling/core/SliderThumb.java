package com.belvitia.lingling.core;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * A slider node drawn as two sprites split at the thumb position, with the thumb sprite centred on
 * that split.
 */
public class SliderThumb extends SceneNode {
	public Sprite2 leftDrawable;
	public Sprite2 rightDrawable;
	public Sprite2 thumbDrawable;

	public int progress=5;
	public int max=10;
	public int padding=20;

	public int hDrawOpts=-1;
	public int iDrawOpts=-1;
	public int jDrawOpts=-1;

	public Rect leftRect=new Rect();
	public Rect rightRect=new Rect();
	public Matrix transform=new Matrix();

	public ProgressListener listener;

	public SliderThumb(SceneHost host,SceneNode parent,Sprite2 left,Sprite2 right,Sprite2 thumb,int x,int y) {
		super(host,parent,new Rect());
		this.leftDrawable=left;
		this.rightDrawable=right;
		this.thumbDrawable=thumb;

		if(rightDrawable==null) rightDrawable=leftDrawable;

		position.x=host.toPixelX(x);
		position.y=host.toPixelY(y);
		padding=host.toPixelSize(20);

		if(leftDrawable!=null) {
			width=leftDrawable.getWidth2();
			height=leftDrawable.getHeight2();
			pivotX=width*0.5f;
			pivotY=height*0.5f;

			unitScale=host.getScale()/leftDrawable.getScale();
		}
	}

	public void updateLayout() {
		float pp=(float)progress/max;

		leftRect.set(bounds);
		rightRect.set(bounds);

		// The thumb moves only inside the padded span, so progress 0 and max sit padding pixels in
		// from each edge. For example, width 240, padding 20 and progress 5 of 10 give mid at
		// left+120.
		final int mid=bounds.left+padding+(int)((pp*(bounds.width()-padding*2))+0.5f);
		leftRect.left=mid;
		rightRect.right=mid;

		if(thumbDrawable!=null) {
			transform.reset();
			// Centres the thumb sprite on its own origin before scaling and rotating it, then
			// moves it to mid on the node's row.
			transform.postTranslate(-thumbDrawable.getWidth2()*0.5f,-thumbDrawable.getHeight2()*0.5f);
			transform.postScale(scale*unitScale,scale*unitScale);
			transform.postRotate(rotation);
			transform.postTranslate(mid,this.absolutePosition.y);
		}
	}

	@Override
	public void draw(TextRenderer c,Rect bounds) {
		if(leftDrawable!=null&&!leftRect.isEmpty()) {
			c.clipTo(leftRect);
			c.drawBitmapTinted(leftDrawable.getFrame(0),matrix,hDrawOpts);
		}
		if(rightDrawable!=null&&!rightRect.isEmpty()) {
			c.clipTo(rightRect);
			c.drawBitmapTinted(rightDrawable.getFrame(0),matrix,iDrawOpts);
		}
		if(thumbDrawable!=null) {
			c.clipTo(bounds);
			c.drawBitmapTinted(thumbDrawable.getFrame(0),transform,jDrawOpts);
		}
	}

	@Override
	public boolean update(float dt,boolean force) {
		boolean ret;

		ret=super.update(dt,force);
		if(ret) {
			updateLayout();

			// Grows the touch area vertically by padding only after layout, so layout itself uses
			// the unpadded bounds.
			this.bounds.top-=padding;
			this.bounds.bottom+=padding;
		}

		return ret;
	}

	@Override
	public boolean onTouch(int ev,float x,float y) {
		switch(ev) {
		// A press is not claimed. The value is set only on release or cancel.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int dx=(int)(x+0.5f);
			int dy=(int)(y+0.5f);

			if(this.bounds.contains(dx,dy)) {
				// Only a real release attaches the node, but a cancel inside the bounds still sets
				// progress.
				if(ev==MotionEvent.ACTION_UP) host.attachNode(this);

				int op=this.progress;
				// Maps the touch across the padded span the thumb moves in, and rounds to the
				// nearest whole step.
				this.progress=Math.max(0,Math.min(this.max,Math.round((float)(dx-this.bounds.left-padding)/(this.bounds.width()-padding*2)*this.max)));
				if(op!=this.progress&&this.listener!=null) this.listener.onProgressChanged(this);

				this.updateLayout();
			} else {
				return false;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag detaches the node and consumes the event.
			host.detachNode(this);
			return true;
		}
		return false;
	}
}
