package com.belvitia.lingling.core;

/**
 * Mutable scale factor holder.
 */
public class ScaleFactor {
    /** Current scale multiplier. */
    public float scale = 1f;
}
