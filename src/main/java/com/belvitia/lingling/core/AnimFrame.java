package com.belvitia.lingling.core;

/**
 * One evaluated pose of the pet: position and rotation of each of the seven parts, then the eight
 * byte-curve weights. Filled by AnimManager.evaluatePose and blended by PetSprite.
 */
public class AnimFrame {
    /**
     * The part fields come first, position then rotation for each of the seven parts; PetSprite
     * blends them field by field.
     */
    public float bodyX, bodyY, bodyRotation;
    public float headX, headY, headRotation;
    public float jawX, jawY, jawRotation;
    public float leftEarX, leftEarY, leftEarRotation;
    public float rightEarX, rightEarY, rightEarRotation;
    public float leftEyeX, leftEyeY, leftEyeRotation;
    public float rightEyeX, rightEyeY, rightEyeRotation;
    /**
     * Unlike the part fields, these are weights; the reader test expects armTiltL to run from 0 to
     * 1 across a clip.
     */
    public float swingL, swingR, armRaise, armTiltL, armLower, armTiltR, blink, wobble;
}
