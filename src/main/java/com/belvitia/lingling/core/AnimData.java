/*
 * Holds one animation as frame-indexed keyframe arrays: 21 short curves, 8 byte curves, a type, a
 * frame count and a duration in seconds. The constructor points every curve at the one-element
 * arrays in DefaultCurves and sets a 20-frame length at 30 frames per second. AnimManager.loadAnim
 * then swaps in the curves it finds in a file and recomputes frameCount and duration.
 */
package com.belvitia.lingling.core;

public class AnimData {

    /**
     * The animType index AnimManager was asked to load (0 to 6), or -1 for the manager's still
     * animation.
     */
    public int type;
    public int frameCount;
    /**
     * Seconds, kept equal to frameCount / 30 by both the constructor and
     * AnimManager.updateDuration.
     */
    public float duration;

    /**
     * AnimManager.evaluatePose reads curve2, 5, 8, 11, 14, 17 and 20 as angles in 1/1024 units and
     * the other short curves as positions in 1/16 units; byte curves are read in 1/64 units.
     */
    public short[] curve0;
    public short[] curve1;
    public short[] curve2;
    public short[] curve3;
    public short[] curve4;
    public short[] curve5;
    public short[] curve6;
    public short[] curve7;
    public short[] curve8;
    public short[] curve9;
    public short[] curve10;
    public short[] curve11;
    public short[] curve12;
    public short[] curve13;
    public short[] curve14;
    public short[] curve15;
    public short[] curve16;
    public short[] curve17;
    public short[] curve18;
    public short[] curve19;
    public short[] curve20;

    public byte[] byteCurve0;
    public byte[] byteCurve1;
    public byte[] byteCurve2;
    public byte[] byteCurve3;
    public byte[] byteCurve4;
    public byte[] byteCurve5;
    public byte[] byteCurve6;
    public byte[] byteCurve7;

    public AnimData(int type) {
        this.type = type;
        // initialize with default anim
        frameCount = 20;
        // 20 frames at 30 frames per second gives about 0.667 seconds.
        duration = 20 / 30f;
        // Assigned by reference, so every AnimData built here shares the same default arrays until
        // a loaded curve replaces one; writing into an element changes it for all of them.
        curve0 = DefaultCurves.defaultCurve0;
        curve1 = DefaultCurves.defaultCurve1;
        curve2 = DefaultCurves.defaultCurve2;
        curve3 = DefaultCurves.defaultCurve3;
        curve4 = DefaultCurves.defaultCurve4;
        curve5 = DefaultCurves.defaultCurve5;
        curve6 = DefaultCurves.defaultCurve6;
        curve7 = DefaultCurves.defaultCurve7;
        curve8 = DefaultCurves.defaultCurve8;
        curve9 = DefaultCurves.defaultCurve9;
        curve10 = DefaultCurves.defaultCurve10;
        curve11 = DefaultCurves.defaultCurve11;
        curve12 = DefaultCurves.defaultCurve12;
        curve13 = DefaultCurves.defaultCurve13;
        curve14 = DefaultCurves.defaultCurve14;
        curve15 = DefaultCurves.defaultCurve15;
        curve16 = DefaultCurves.defaultCurve16;
        curve17 = DefaultCurves.defaultCurve17;
        curve18 = DefaultCurves.defaultCurve18;
        curve19 = DefaultCurves.defaultCurve19;
        curve20 = DefaultCurves.defaultCurve20;
        byteCurve0 = DefaultCurves.defaultByteCurve0;
        byteCurve1 = DefaultCurves.defaultByteCurve1;
        byteCurve2 = DefaultCurves.defaultByteCurve2;
        byteCurve3 = DefaultCurves.defaultByteCurve3;
        byteCurve4 = DefaultCurves.defaultByteCurve4;
        byteCurve5 = DefaultCurves.defaultByteCurve5;
        byteCurve6 = DefaultCurves.defaultByteCurve6;
        byteCurve7 = DefaultCurves.defaultByteCurve7;
    }

}
