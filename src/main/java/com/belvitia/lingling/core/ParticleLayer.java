package com.belvitia.lingling.core;

import android.graphics.Rect;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Layer used to display particles.
 * The layer acts as container for particles displayed on-screen.
 * Particles added to the layer are updated and drawn by it and
 * removed once they have finished.
 * A particle layer has a background, composed of a solid colour,
 * and the {@link Particle}s are drawn on top of it.
 * The particles are kept in a list of the layer, separate from
 * the scene graph children.
 */
public class ParticleLayer extends SceneNode {
	
	/* Public data */
	
	/** The list of particles */
	public LinkedList particles = new LinkedList();
	
	/** The background colour of the layer */
	public int backgroundColor = 0;
	
	/**
	 * Creates a new particle layer.
	 * @param host the scene host
	 * @param parent the parent scene node
	 */
	public ParticleLayer(SceneHost host, SceneNode parent) {
		// With null bounds the layer does not restrict its children's clip, and its background
		// fills the incoming clip.
		super(host, parent, null);
	}
	
	/**
	 * Spawns a new particle and adds it to the layer.
	 * @param image the image of the particle
	 * @param x the x position of the particle, relative to the layer
	 * @param y the y position of the particle, relative to the layer
	 * @param rotation the initial rotation of the particle, in degrees
	 * @return the new instance of the particle
	 */
	public Particle spawnParticle(Texture image, float x, float y, float rotation) {
		// The spawn point is fixed to absolute coordinates at spawn time, so particles do not
		// follow the layer when it moves later.
		Particle result = new Particle(image, absolutePosition.x + x, absolutePosition.y + y, rotation);
		particles.add(result);
		return result;
	}
		
	/**
	 * Draws the layer and all its particles. 
	 */
	@Override
	public void draw(TextRenderer renderer, Rect clip) {
		// Only a colour with a non-zero alpha byte fills the background, so 0x00FF0000 draws
		// nothing.
		if ((backgroundColor & 0xFF000000) != 0) {
			if (bounds != null)
				renderer.fillRect(bounds, backgroundColor);
			else
				renderer.fillRect(clip, backgroundColor);
		}
		for (ListIterator iter = particles.listIterator(); iter.hasNext();) {
			Particle node = (Particle)iter.next();
			node.draw(renderer, unitScale);
		}
	}

	/**
	 * Updates the status of the layer and the child particles.  
	 */
	@Override
	public boolean update(float seconds, boolean changed) {
		super.update(seconds, changed);
		for (ListIterator iter = particles.listIterator(); iter.hasNext();) {
			Particle node = (Particle)iter.next();
			node.advance(seconds);
			if (node.isFinished()){
				// Removal goes through the iterator so the list can shrink while it is being
				// walked.
				iter.remove();
			}
		}
		// Returns the incoming flag rather than the base result, so an animator move alone does
		// not mark the children changed.
		return changed;
	}
	
}
