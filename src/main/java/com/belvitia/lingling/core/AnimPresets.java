/*
 * Holds fifteen fixed int tables and gathers them, in order, into the public presets array at
 * indexes 0 to 14. Each table has 22 entries read as 11 pairs of a part value followed by a
 * colour. In every table, the values of the second and third pairs equal the table's own index;
 * for example, preset7 holds 7 in both. In every table, the third pair and each of the last five
 * pairs use colour -1, and the last five values are 0 except the seventh pair of preset0, which
 * holds 2.
 */
package com.belvitia.lingling.core;

public class AnimPresets {
    /**
     * Package-private rather than private, so code in this package can also reach it directly as
     * AnimPresets.preset0.
     */
    static final int[] preset0 = {
        0, -622049,
        0, -622049,
        0, -1,
        0, -622049,
        0, -622049,
        1, -622049,
        2, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    private static final int[] preset1 = {
        0, -622049,
        1, -622049,
        1, -1,
        0, -622049,
        0, -622049,
        2, -622049,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    private static final int[] preset2 = {
        1, -3248591,
        2, -3248591,
        2, -1,
        1, -3248591,
        1, -3248591,
        3, -3248591,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    private static final int[] preset3 = {
        2, -7098799,
        3, -7098799,
        3, -1,
        2, -7098799,
        2, -7098799,
        0, -7098799,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    /**
     * Unlike most presets, which repeat one colour across their coloured pairs, this one uses
     * three different colours in its first five pairs.
     */
    private static final int[] preset4 = {
        3, -24418,
        4, -3957394,
        4, -1,
        3, -16550928,
        2, -24418,
        0, -24418,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    private static final int[] preset5 = {
        4, -2335378,
        5, -2335378,
        5, -1,
        4, -2335378,
        3, -2335378,
        4, -2335378,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    private static final int[] preset6 = {
        5, -9467608,
        6, -9467608,
        6, -1,
        5, -9467608,
        4, -9467608,
        0, -9467608,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    private static final int[] preset7 = {
        6, -5682391,
        7, -5682391,
        7, -1,
        0, -5682391,
        2, -5682391,
        5, -5682391,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    private static final int[] preset8 = {
        7, -9467608,
        8, -9467608,
        8, -1,
        6, -9467608,
        2, -9467608,
        6, -9467608,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    private static final int[] preset9 = {
        8, -11962156,
        9, -11962156,
        9, -1,
        7, -11962156,
        5, -11962156,
        0, -11962156,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    /**
     * Every colour in this preset is -1.
     */
    private static final int[] preset10 = {
        9, -1,
        10, -1,
        10, -1,
        0, -1,
        6, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    private static final int[] preset11 = {
        10, -9942402,
        11, -9942402,
        11, -1,
        8, -9942402,
        7, -9942402,
        0, -9942402,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    private static final int[] preset12 = {
        11, -3618616,
        12, -3618616,
        12, -1,
        9, -3618616,
        2, -3618616,
        7, -3618616,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    /**
     * The fourth pair uses the same colour as preset9, not this preset's own repeated colour.
     */
    private static final int[] preset13 = {
        12, -12137028,
        13, -12137028,
        13, -1,
        10, -11962156,
        2, -12137028,
        0, -12137028,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };
    private static final int[] preset14 = {
        13, -3618616,
        14, -3618616,
        14, -1,
        0, -3618616,
        2, -3618616,
        8, -3618616,
        0, -1,
        0, -1,
        0, -1,
        0, -1,
        0, -1
    };

    /**
     * Each preset is 11 pairs of ints, 22 entries in all: for each part group, the part value and
     * then its colour, as PetSprite applies them. Presets are looked up by their position in
     * this table, so reordering the rows changes which preset an index selects.
     */
    public static final int[][] presets = {
        preset0,
        preset1,
        preset2,
        preset3,
        preset4,
        preset5,
        preset6,
        preset7,
        preset8,
        preset9,
        preset10,
        preset11,
        preset12,
        preset13,
        preset14,
    };
}
