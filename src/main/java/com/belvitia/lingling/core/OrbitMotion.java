/*
 * Moves a node around an ellipse and fades it by height. advance steps two phases, mapPosition
 * turns them into a point around the origin, and mapColor fades by the vertical position of the
 * separate layer node.
 */
package com.belvitia.lingling.core;

import android.graphics.Point;

public class OrbitMotion extends Modifier {
    protected final int originX, originY;
    protected final float radiusX, radiusY;
    protected final float periodX, periodY;
    protected float phaseX, phaseY;
    protected final int fadeStart, fadeRange;
    protected final SceneNode layer;
    
    public OrbitMotion(int centerX, int centerY, 
    		int radiusX, int radiusY, 
    		float periodX, float periodY,
    		float startX, float startY, 
    		int fadeStart, int fadeRange,
    		SceneNode layer) {
        originX = centerX;
        originY = centerY;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.periodX = periodX;
        this.periodY = periodY;
        phaseX = startX % periodX;
        phaseY = startY % periodY;
        this.fadeStart = fadeStart;
        this.fadeRange = fadeRange;
        this.layer = layer;
    }

    @Override
    public int mapColor(int color) {
    	// Fade out as the layer moves within fadeRange of fadeStart.
    	int distance = fadeStart - layer.position.y;
    	// Example: fadeStart 400, fadeRange 100 and layer y 350 give distance 50 and blend factor
    	// 0.5; with fadeRange 0 the division is never reached.
    	if (distance < fadeRange) {
    		if (distance <= 0)
    			return 0;
    		return ColorUtils.blend(0x00ffffff, 0xffffffff, (float)distance / fadeRange);
    	}
    	return 0xffffffff;
    }
    
    @Override
    public Point mapPosition(Point position) {
        // With equal periods this traces an ellipse of radiusX by radiusY; the incoming
        // coordinates are ignored and the same Point is overwritten.
        float x = (float)Math.cos((phaseX/periodX) * Math.PI * 2);
        float y = (float)Math.sin((phaseY/periodY) * Math.PI * 2);
        position.set(
        		Math.round(x*radiusX + originX),
        		Math.round(y*radiusY + originY));
        return position;
    }
    
    @Override
    public boolean advance(float tick) {
        phaseX += tick;
        // Wraps only past the period: with period 4, phase 3.9 plus 0.2 becomes 0.1.
        if (phaseX > periodX)
        	phaseX %= periodX;        
        phaseY += tick;
        if (phaseY > periodY)
        	phaseY %= periodY;  
    	return true;
    }
}
