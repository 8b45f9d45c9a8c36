/*
 * Holds fixed lookup tables for drawing a character from separate sprites: arrays of sprite names
 * for each body part or clothing slot, plus int arrays of pixel widths, heights and offsets that
 * line up by position with a name array. Most face and placement tables have 15 entries, the same
 * count as headSprites, so one index reads a name and its numbers together. Clothing tables keep
 * index 0 as a null slot with zero sizes. allPartSprites gathers the name arrays in a fixed part
 * order, and partCategories labels that same order, so one part index gives both a sprite list and
 * its category.
 */
package com.belvitia.lingling.core;

/**
 * Sprite names and size/offset tables for the character body parts and clothing.
 */
class CharacterPartTable {

    /**
     * 14 entries, one fewer than headSprites and with no liltig entry, so from index 1 on a torso
     * index and a head index name different animals (index 1 is horse_torso but liltig_head).
     */
    public static final String[] torsoSprites = {
            "tiger_torso","horse_torso","zombie_torso","cardboard_torso","pig_torso",
            "pumpkin_torso","dog_torso","alligator_torso","cockroach_torso","panda_torso",
            "octopus_torso","elephant_torso","alien_torso","mouse_torso"
    };
    /**
     * 16 entries: indices 0 to 10 are body legs, with a shared color_leg_left at index 6, and 11
     * to 15 are clothing legs numbered 1 to 5, the same count as the non-null entries of
     * torsoBottomSprites.
     */
    public static final String[] leftLegSprites = {
            "leg_left","horse_leg_left","zombie_leg_left","cardboard_leg_left","pig_leg_left",
            "pumpkin_leg_left","color_leg_left","cockroach_leg_left","octopus_leg_left","elephant_leg_left",
            "alien_leg_left","clth_leg_left_1","clth_leg_left_2","clth_leg_left_3","clth_leg_left_4","clth_leg_left_5"
    };
    /**
     * Same length and order as leftLegSprites, so one leg index picks a left/right pair.
     */
    public static final String[] rightLegSprites = {
            "leg_right","horse_leg_right","zombie_leg_right","cardboard_leg_right","pig_leg_right",
            "pumpkin_leg_right","color_leg_right","cockroach_leg_right","octopus_leg_right","elephant_leg_right",
            "alien_leg_right","clth_leg_right_1","clth_leg_right_2","clth_leg_right_3","clth_leg_right_4","clth_leg_right_5"
    };
    /**
     * Only 8 arm shapes, with the plain arm_left at index 2; the order follows neither
     * torsoSprites nor headSprites.
     */
    public static final String[] leftArmSprites = {
            "tiger_arm_left","horse_arm_left","arm_left","pig_arm_left","pumpkin_arm_left",
            "cockroach_arm_left","panda_arm_left","octopus_arm_left"
    };
    /**
     * Mirrors leftArmSprites position by position.
     */
    public static final String[] rightArmSprites = {
            "tiger_arm_right","horse_arm_right","arm_right","pig_arm_right","pumpkin_arm_right",
            "cockroach_arm_right","panda_arm_right","octopus_arm_right"
    };
    // Index 0 means no tail
    public static final String[] tailSprites = {
            null,"tiger_tail","liltig_tail","horse_tail","pig_tail","dog_tail","alligator_tail","elephant_tail","mouse_tail"
    };
    /**
     * 15 heads; the 15-entry numeric tables below line up with this order, e.g. index 12 is
     * elephant_head with headWidths 166 and headHeights 165.
     */
    public static final String[] headSprites = {
            "tiger_head","liltig_head","horse_head","zombie_head","cardboard_head",
            "pig_head","pumpkin_head","dog_head","alligator_head","cockroach_head",
            "panda_head","octopus_head","elephant_head","alien_head","mouse_head"
    };
    /**
     * Values run from 61 at index 2 (horse_head) to 166 at index 12.
     */
    public static final int[] headWidths = {
            119,116,61,118,120,
            122,122,98,94,108,
            103,108,166,124,122
    };
    /**
     * Values run from 106 at index 9 (cockroach_head) to 200 at index 13 (alien_head).
     */
    public static final int[] headHeights = {
            164,135,193,186,192,
            108,160,130,120,106,
            115,165,165,200,130
    };
    /**
     * Every entry is zero or positive, up to 40; index 1 (liltig_head) is 32.
     */
    public static final int[] headOffsetX = {
            0,32,40,40,40,
            10,20,0,0,0,
            20,20,10,40,0
    };
    /**
     * Zero except at indices 3, 10, 12 and 14, which hold 6, 4, 4 and 5.
     */
    public static final int[] headOffsetY = {
            0,0,0,6,0,
            0,0,0,0,0,
            4,0,4,0,5
    };
    /**
     * Has the head tables' length of 15, not the 8 entries of the arm sprite arrays; values run
     * from -116 at index 2 to 0 at index 13.
     */
    public static final int[] armOffsetX = {
            -75,-50,-116,-74,-85,
            -77,-51,-94,-70,-29,
            -55,-7,-23,0,-60
    };
    /**
     * Every entry is negative, from -180 at index 3 to -46 at index 9.
     */
    public static final int[] headRotation = {
            -100,-119,-138,-180,-170,
            -102,-124,-100,-95,-46,
            -107,-155,-151,-168,-66
    };

    /**
     * 15 entries although torsoSprites has 14; values mix signs, from -46 at index 3 to 71 at
     * index 12.
     */
    public static final int[] torsoOffsetY = {
            -4,31,-45,-46,-34,
            36,11,-32,32,16,
            6,39,71,34,54
    };

    /**
     * Follows headSprites name for name (tiger, liltig, horse and so on), so the same index picks
     * matching head and eyes.
     */
    public static final String[] eyeSprites = {
            "tiger_eyes","liltig_eyes","horse_eyes","zombie_eyes","cardboard_eyes",
            "pig_eyes","pumpkin_eyes","dog_eyes","alligator_eyes","cockroach_eyes",
            "panda_eyes","octopus_eyes","elephant_eyes","alien_eyes","mouse_eyes"
    };
    public static final int[] eyeWidths = {
            64,91,43,36,69,
            70,58,58,55,50,
            64,82,57,87,63
    };
    /**
     * Heights vary widely, from 15 at index 5 (pig_eyes) to 82 at index 13.
     */
    public static final int[] eyeHeights = {
            72,75,53,27,46,
            15,42,42,50,61,
            24,73,19,82,70
    };
    /**
     * Values run from 14 at index 2 to 44 at index 11.
     */
    public static final int[] eyeSpacing = {
            27,39,14,18,39,
            24,43,32,32,24,
            36,44,27,34,32
    };
    /**
     * All negative except index 5, which is 10.
     */
    public static final int[] eyeOffsetX = {
            -7,-15,-17,-1,-12,
            10,-9,-14,-11,-30,
            -4,-22,-2,-17,-24
    };
    public static final int[] eyeOffsetY = {
            -30,-39,-19,-16,-36,
            -33,-31,-31,-27,-18,
            -35,-41,-31,-38,-30
    };
    /**
     * Index 5 is again the only positive entry; indices 1, 5, 11, 12 and 13 equal eyeOffsetX at
     * the same index.
     */
    public static final int[] pupilOffsetX = {
            -11,-15,-2,-9,-16,
            10,-13,-8,-18,-13,
            -5,-22,-2,-17,-8
    };

    // 60 values, stored as (negative, positive) pairs
    public static final int[] bodyBobX = {
            -13,15,-21,15,0,6,-3,1,
            -9,8,-1,2,-14,14,-3,3,
            -15,15,-17,17,-14,13,-14,5,
            -34,31,-25,24,-14,8,-6,11,
            -20,19,-28,24,-11,11,-23,22,
            -15,14,-7,9,-32,30,-5,7,
            -7,7,-6,7,-5,11,-23,8,
            -10,10,-15,15
    };

    // 60 values, same layout as bodyBobX
    public static final int[] bodyBobY = {
            -10,10,-19,10,-6,0,-3,1,
            -18,16,-1,2,-11,12,-11,12,
            -18,18,-15,18,-20,12,-13,4,
            -17,15,-11,11,-6,9,-6,9,
            -20,20,-20,20,-11,10,-10,9,
            -20,15,-10,10,-12,14,-19,15,
            -13,10,-6,6,-9,8,-25,8,
            -26,25,0,1
    };

    /**
     * All positive, from 19 at index 2 to 52 at index 11.
     */
    public static final int[] legOffsetX = {
            35,39,19,24,40,
            35,43,34,34,26,
            38,52,29,50,50
    };
    /**
     * All negative, from -92 at index 13 to -42 at indices 5 and 12.
     */
    public static final int[] legOffsetY = {
            -77,-87,-80,-50,-74,
            -42,-74,-58,-76,-84,
            -58,-88,-42,-92,-84
    };
    /**
     * Each entry is equal to or more negative than eyeOffsetY at the same index, e.g. index 13 is
     * -54 against -38.
     */
    public static final int[] pupilOffsetY = {
            -32,-39,-24,-23,-38,
            -35,-31,-33,-32,-20,
            -37,-46,-33,-54,-34
    };
    /**
     * All negative; index 0 reaches furthest at -103.
     */
    public static final int[] browOffsetY = {
            -103,-89,-42,-58,-78,
            -42,-62,-52,-70,-66,
            -58,-88,-38,-92,-44
    };

    /**
     * Indices 4, 6 and 12 use one sprite with no side suffix, and rightPupilSprites names the same
     * one there.
     */
    public static final String[] leftPupilSprites = {
            "tiger_pupil_left","liltig_pupil_left","horse_pupil_left","zombie_pupil_left","cardboard_pupil",
            "pig_pupil_left","pumpkin_pupil","dog_pupil_left","alligator_pupil_left","cockroach_pupil_left",
            "panda_pupil_left","octopus_pupil_left","elephant_pupil","alien_pupil_left","mouse_pupil_left"
    };
    /**
     * Index 1 is the largest left pupil at 31 by 49.
     */
    public static final int[] leftPupilWidths = {
            8,31,5,2,8,
            5,5,14,9,3,
            5,8,8,27,16
    };
    public static final int[] leftPupilHeights = {
            13,49,5,2,8,
            5,5,14,9,7,
            5,12,8,33,20
    };
    public static final String[] rightPupilSprites = {
            "tiger_pupil_right","liltig_pupil_right","horse_pupil_right","zombie_pupil_right","cardboard_pupil",
            "pig_pupil_right","pumpkin_pupil","dog_pupil_right","alligator_pupil_right","cockroach_pupil_right",
            "panda_pupil_right","octopus_pupil_right","elephant_pupil","alien_pupil_right","mouse_pupil_right"
    };
    /**
     * Sizes differ from the left pupil at the same index, e.g. index 0 is 8 by 13 on the left but
     * 20 by 30 here.
     */
    public static final int[] rightPupilWidths = {
            20,28,3,4,8,
            5,5,13,6,5,
            5,25,8,27,5
    };
    public static final int[] rightPupilHeights = {
            30,49,3,4,8,
            5,5,13,6,5,
            5,29,8,33,5
    };

    /**
     * Uses the generic brow_left everywhere except indices 1, 2 and 13.
     */
    public static final String[] leftBrowSprites = {
            "brow_left","liltig_brow_left","horse_brow_left","brow_left","brow_left",
            "brow_left","brow_left","brow_left","brow_left","brow_left",
            "brow_left","brow_left","brow_left","alien_brow_left","brow_left"
    };
    /**
     * Index 13 (alien_brow_left) is the only entry wider than 21, at 36.
     */
    public static final int[] leftBrowWidths = {
            20,20,21,20,20,
            20,20,20,20,20,
            20,20,20,36,20
    };
    public static final int[] leftBrowHeights = {
            6,8,10,7,7,
            7,7,7,7,7,
            7,7,7,10,7
    };
    /**
     * Its own sprites sit at indices 0, 1, 2, 11 and 13, so indices 0 and 11 have a special right
     * brow but a generic left one.
     */
    public static final String[] rightBrowSprites = {
            "tiger_brow_right","liltig_brow_right","horse_brow_right","brow_right","brow_right",
            "brow_right","brow_right","brow_right","brow_right","brow_right",
            "brow_right","octopus_brow_right","brow_right","alien_brow_right","brow_right"
    };
    /**
     * The wide entries at indices 0 (34), 11 (32) and 13 (36) line up with the non-generic
     * sprites.
     */
    public static final int[] rightBrowWidths = {
            34,20,21,20,20,
            20,20,20,20,20,
            20,32,20,36,20
    };
    public static final int[] rightBrowHeights = {
            9,8,10,7,7,
            7,7,7,7,7,
            7,9,7,10,7
    };

    // Clothing sprite arrays — indexed by clothing index (0 = null)
    public static final String[] headTopSprites = {
            null,"clth_head_top_1","clth_head_top_2","clth_head_top_3","clth_head_top_4",
            "clth_head_top_5","clth_head_top_6","clth_head_top_7","clth_head_top_8","clth_head_top_9",
            "clth_head_top_10","clth_head_top_11","clth_head_top_12","clth_head_top_13","clth_head_top_14","clth_head_top_15"
    };
    /**
     * Index 0 is 0 to match the null hat; indices 14 and 15 share the same 108 by 64 size.
     */
    public static final int[] headTopWidths = {
            0,119,12,12,81,
            51,51,38,136,151,
            88,118,42,128,108,108
    };
    public static final int[] headTopHeights = {
            0,56,61,61,69,
            92,64,77,58,157,
            67,134,110,108,64,64
    };
    /**
     * 21 entries with no size tables of their own; the arm clothing arrays share this length, so
     * shirts 19 and 20 have a torso sprite but null sleeves.
     */
    public static final String[] torsoTopSprites = {
            null,"clth_torso_top_1","clth_torso_top_2","clth_torso_top_3","clth_torso_top_4",
            "clth_torso_top_5","clth_torso_top_6","clth_torso_top_7","clth_torso_top_8","clth_torso_top_9",
            "clth_torso_top_10","clth_torso_top_11","clth_torso_top_12","clth_torso_top_13","clth_torso_top_14",
            "clth_torso_top_15","clth_torso_top_16","clth_torso_top_17","clth_torso_top_18","clth_torso_top_19","clth_torso_top_20"
    };
    /**
     * Indices 19 and 20 are null: those shirts have no sleeves.
     */
    public static final String[] leftArmClothingSprites = {
            null,"clth_arm_left_1","clth_arm_left_2","clth_arm_left_3","clth_arm_left_4",
            "clth_arm_left_5","clth_arm_left_6","clth_arm_left_7","clth_arm_left_8","clth_arm_left_9",
            "clth_arm_left_10","clth_arm_left_11","clth_arm_left_12","clth_arm_left_13","clth_arm_left_14",
            "clth_arm_left_15","clth_arm_left_16","clth_arm_left_17","clth_arm_left_18",null,null
    };
    /**
     * Same layout as leftArmClothingSprites, including the nulls at indices 19 and 20.
     */
    public static final String[] rightArmClothingSprites = {
            null,"clth_arm_right_1","clth_arm_right_2","clth_arm_right_3","clth_arm_right_4",
            "clth_arm_right_5","clth_arm_right_6","clth_arm_right_7","clth_arm_right_8","clth_arm_right_9",
            "clth_arm_right_10","clth_arm_right_11","clth_arm_right_12","clth_arm_right_13","clth_arm_right_14",
            "clth_arm_right_15","clth_arm_right_16","clth_arm_right_17","clth_arm_right_18",null,null
    };
    /**
     * Index 0 is null for no pants; entries 1 to 5 follow.
     */
    public static final String[] torsoBottomSprites = {
            null,"clth_torso_bottom_1","clth_torso_bottom_2","clth_torso_bottom_3","clth_torso_bottom_4","clth_torso_bottom_5"
    };

    // Glasses (head_center clothing) — indexed by glasses index 0-5
    public static final String[] headCenterSprites = {
            null,"clth_head_center_1","clth_head_center_2","clth_head_center_3","clth_head_center_4","clth_head_center_5"
    };
    /**
     * Index 0 is 0 to match the null slot; index 2 is 82 wide but only 3 tall.
     */
    public static final int[] headCenterWidths = {
            0,58,82,87,58,86
    };
    public static final int[] headCenterHeights = {
            0,24,3,15,38,78
    };

    // Moustache/bottom clothing — indexed by moustache index 0-7
    public static final String[] headBottomSprites = {
            null,"clth_head_bottom_1","clth_head_bottom_2","clth_head_bottom_3","clth_head_bottom_4",
            "clth_head_bottom_5","clth_head_bottom_6","clth_head_bottom_7"
    };
    /**
     * Sizes come in groups: indices 1 and 2 are 146 by 39, 3 to 5 are 87 by 11, and 6 and 7 are
     * 122 by 11.
     */
    public static final int[] headBottomWidths = {
            0,146,146,87,87,87,122,122
    };
    public static final int[] headBottomHeights = {
            0,39,39,11,11,11,11,11
    };

    /**
     * Sprite lists of all parts, by part index.
     *
     * Part indices: 0=torso, 1=left leg, 2=right leg, 3=left arm, 4=right arm,
     * 5=tail, 6=head, 7=eyes, 8=left pupil, 9=right pupil, 10=left brow,
     * 11=right brow, 12=hat, 13=shirt, 14=left arm clothing, 15=right arm clothing,
     * 16=pants, 17=glasses, 18=moustaches
     */
    public static final String[][] allPartSprites = {
            torsoSprites, leftLegSprites, rightLegSprites, leftArmSprites, rightArmSprites,
            tailSprites, headSprites, eyeSprites, leftPupilSprites, rightPupilSprites,
            leftBrowSprites, rightBrowSprites,
            headTopSprites, torsoTopSprites, leftArmClothingSprites, rightArmClothingSprites,
            torsoBottomSprites, headCenterSprites, headBottomSprites
    };

    // Category name for each entry of allPartSprites
    public static final String[] partCategories = {
            "torso",      // 0:  torso
            "legs",       // 1:  left leg
            "legs",       // 2:  right leg
            "arms",       // 3:  left arm
            "arms",       // 4:  right arm
            "tail",       // 5:  tail
            "head",       // 6:  head
            "eyes",       // 7:  eyes
            "eyes",       // 8:  left pupil
            "eyes",       // 9:  right pupil
            "eyes",       // 10: left brow
            "eyes",       // 11: right brow
            "hat",        // 12: head top (hat)
            "shirt",      // 13: torso top
            "shirt",      // 14: left arm clothing
            "shirt",      // 15: right arm clothing
            "pants",      // 16: torso bottom
            "glasses",    // 17: head center (glasses)
            "moustaches"  // 18: head bottom (moustaches)
    };
}
