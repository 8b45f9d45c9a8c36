/*
 * Receives the slider whose progress a touch has just changed.
 */
package com.belvitia.lingling.core;

public interface ProgressListener {
	boolean onProgressChanged(SliderThumb slider);
}
