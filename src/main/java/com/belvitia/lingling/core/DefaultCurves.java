/*
 * Supplies the starting curves for every AnimData: 21 short arrays and 8 byte arrays, each holding
 * a single value. AnimManager.evaluatePose clamps to an array's last element, so each default
 * holds one value for the whole animation.
 */
package com.belvitia.lingling.core;

class DefaultCurves {
    /**
     * new short[1] holds a single 0. Non-zero entries are in 1/16 units for positions, so -800
     * evaluates to -50 and -2400 to -150.
     */
    public static short[] defaultCurve0 = new short[1];
    public static short[] defaultCurve1 = { -800, };
    public static short[] defaultCurve2 = new short[1];
    public static short[] defaultCurve3 = new short[1];
    public static short[] defaultCurve4 = { -2400, };
    public static short[] defaultCurve5 = new short[1];
    public static short[] defaultCurve6 = { 912, };
    public static short[] defaultCurve7 = { 96, };
    public static short[] defaultCurve8 = new short[1];
    public static short[] defaultCurve9 = { 528, };
    public static short[] defaultCurve10 = { -624, };
    public static short[] defaultCurve11 = new short[1];
    public static short[] defaultCurve12 = { -528, };
    public static short[] defaultCurve13 = { -624, };
    public static short[] defaultCurve14 = new short[1];
    public static short[] defaultCurve15 = { 496 };
    public static short[] defaultCurve16 = { -544, };
    public static short[] defaultCurve17 = new short[1];
    public static short[] defaultCurve18 = { -544, };
    public static short[] defaultCurve19 = { -544, };
    public static short[] defaultCurve20 = new short[1];
    /**
     * Every byte-curve default is a single 0. The fields are public, static and not final, and
     * AnimData shares these arrays by reference, so changing an element changes the default for
     * every animation.
     */
    public static byte[] defaultByteCurve0 = new byte[1];
    public static byte[] defaultByteCurve1 = new byte[1];
    public static byte[] defaultByteCurve2 = new byte[1];
    public static byte[] defaultByteCurve3 = new byte[1];
    public static byte[] defaultByteCurve4 = new byte[1];
    public static byte[] defaultByteCurve5 = new byte[1];
    public static byte[] defaultByteCurve6 = new byte[1];
    public static byte[] defaultByteCurve7 = new byte[1];
}
