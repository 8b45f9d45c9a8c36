/*
 * Loads animation files through ResourceManager into seven name-keyed maps, one per animation
 * type, and samples an AnimData at a given time into an AnimFrame pose. loadAnim must run for a
 * name before getAnim or pickRandomAnim can return it. evaluatePose reads each curve at 30 frames
 * per second, blends neighbouring frames linearly and holds the last value past the end of a
 * curve. One still animation is shared, and getStillAnim overwrites its length on each call.
 */
package com.belvitia.lingling.core;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AnimManager {
    /**
     * Holds seven HashMaps, indexed by animType 0 to 6. The list is a raw type, so each lookup
     * casts it back to Map<String, AnimData>.
     */
    private final List animMaps;
    private final ResourceManager loader;
    /**
     * One shared instance. Every caller of getStillAnim gets this same object, so it carries
     * whatever time was passed most recently.
     */
    private AnimData stillAnim;
    private Random random;

    public AnimManager(ResourceManager mgr) {
        loader = mgr;
        random = new Random();
        animMaps = new ArrayList<HashMap<String, AnimData>>();
        for (int i = 0; i < 7; i ++)
            animMaps.add(new HashMap<String, AnimData>());
        byte[] defaultBody = new byte[1];
        // 0x40 is 64, which interpolateBytes scales to 1.0, so the still animation evaluates
        // wobble to 1.0 and leaves every other channel at its default.
        defaultBody[0] = 0x40;
        stillAnim = new AnimData(-1);
        stillAnim.byteCurve7 = defaultBody;
    }

    /**
     * Reads 16-bit values as fixed point with 4 fractional bits. An index past the end clamps to
     * the last element. Example: {16, 48}, i=0, t=0.25 gives 1*0.75 + 3*0.25 = 1.5; a one-element
     * {-800} gives -50 for any i.
     */
    private float interpolateShorts(short[] arr, int i, float t) {
        float a = i < arr.length ? (arr[i] * (1f / 16f)) : (arr[arr.length-1] * (1f / 16f));
        float b = (i+1) < arr.length ? (arr[i+1] * (1f / 16f)) : (arr[arr.length-1] * (1f / 16f));
        return a * (1f - t) + b * t;
    }

    /**
     * Values are in 1/1024 units. The two neighbours are blended by ColorUtils.lerpAngle, and the
     * result is multiplied by 180/π, converting radians to the degrees stored in the pose.
     */
    private float interpolateAngles(short[] arr, int i, float t) {
        float a = i < arr.length ? (arr[i] * (1f / 1024f)) : (arr[arr.length-1] * (1f / 1024f));
        float b = (i+1) < arr.length ? (arr[i+1] * (1f / 1024f)) : (arr[arr.length-1] * (1f / 1024f));
        return ColorUtils.lerpAngle(a, b, t) * 180f / (float)Math.PI;
    }

    /**
     * 1/64 units, so a byte of 64 gives 1.0 and the signed range runs from -2.0 up to about 1.98.
     */
    private float interpolateBytes(byte[] arr, int i, float t) {
        float a = i < arr.length ? (arr[i] * (1f / 64f)) : (arr[arr.length-1] * (1f / 64f));
        float b = (i+1) < arr.length ? (arr[i+1] * (1f / 64f)) : (arr[arr.length-1] * (1f / 64f));
        return a * (1f - t) + b * t;
    }

    /**
     * Sets the length to the longest of all 29 curves but never below 20 frames. Curves a file did
     * not supply keep their one-element defaults, so they never raise it. Example: a longest curve
     * of 45 entries gives frameCount 45 and duration 1.5 s.
     */
    private void updateDuration(AnimData anim) {
        int frames = 20;
        if (anim.curve0.length > frames)
            frames = anim.curve0.length;
        if (anim.curve1.length > frames)
            frames = anim.curve1.length;
        if (anim.curve2.length > frames)
            frames = anim.curve2.length;
        if (anim.curve3.length > frames)
            frames = anim.curve3.length;
        if (anim.curve4.length > frames)
            frames = anim.curve4.length;
        if (anim.curve5.length > frames)
            frames = anim.curve5.length;
        if (anim.curve6.length > frames)
            frames = anim.curve6.length;
        if (anim.curve7.length > frames)
            frames = anim.curve7.length;
        if (anim.curve8.length > frames)
            frames = anim.curve8.length;
        if (anim.curve9.length > frames)
            frames = anim.curve9.length;
        if (anim.curve10.length > frames)
            frames = anim.curve10.length;
        if (anim.curve11.length > frames)
            frames = anim.curve11.length;
        if (anim.curve12.length > frames)
            frames = anim.curve12.length;
        if (anim.curve13.length > frames)
            frames = anim.curve13.length;
        if (anim.curve14.length > frames)
            frames = anim.curve14.length;
        if (anim.curve15.length > frames)
            frames = anim.curve15.length;
        if (anim.curve16.length > frames)
            frames = anim.curve16.length;
        if (anim.curve17.length > frames)
            frames = anim.curve17.length;
        if (anim.curve18.length > frames)
            frames = anim.curve18.length;
        if (anim.curve19.length > frames)
            frames = anim.curve19.length;
        if (anim.curve20.length > frames)
            frames = anim.curve20.length;
        if (anim.byteCurve0.length > frames)
            frames = anim.byteCurve0.length;
        if (anim.byteCurve1.length > frames)
            frames = anim.byteCurve1.length;
        if (anim.byteCurve2.length > frames)
            frames = anim.byteCurve2.length;
        if (anim.byteCurve3.length > frames)
            frames = anim.byteCurve3.length;
        if (anim.byteCurve4.length > frames)
            frames = anim.byteCurve4.length;
        if (anim.byteCurve5.length > frames)
            frames = anim.byteCurve5.length;
        if (anim.byteCurve6.length > frames)
            frames = anim.byteCurve6.length;
        if (anim.byteCurve7.length > frames)
            frames = anim.byteCurve7.length;
        anim.frameCount = frames;
        anim.duration = frames / 30f;
    }

    public AnimData getStillAnim(float time) {
        // Example: 0.5 s gives frameCount 15. The returned object is the shared instance, not a
        // copy.
        stillAnim.duration = time;
        stillAnim.frameCount = Math.round(time * 30f);
        return stillAnim;
    }

    /**
     * Returns null for a type outside 0 to 6 or when nothing of that type is loaded. With a single
     * entry it skips the Random call.
     */
    public AnimData pickRandomAnim(int animType) {
        if (animType < 0 || animType >= 7)
            return null;

        Map<String, AnimData> map = (Map<String, AnimData>) animMaps.get(animType);
        if (map == null)
            return null;
        Object[] arr = map.values().toArray();
        if (arr == null || arr.length <= 0)
            return null;
        return (AnimData) arr[arr.length > 1 ? random.nextInt(arr.length) : 0];
    }

    /**
     * Loads anim/<animName>.ava once per type and name. A name already present returns early, so
     * loading it again does not reload the file. The file starts with a two-byte signature and
     * continues as blocks: a 4-byte header (curve id, element type 1 for bytes or 2 for 16-bit
     * shorts, element count) followed by its data.
     */
    public void loadAnim(int animType, String animName) {
        if (animType < 0 || animType >= 7)
            return;
        Map<String, AnimData> map = (Map<String, AnimData>) animMaps.get(animType);
        if (map == null || map.get(animName) != null)
            return;
        InputStream fs = loader.openStream("anim/" + animName + ".ava");
        if (fs == null) {
            Log.e("AnimMgr", "File not found! - anim/" + animName + ".ava");
            return;
        }

        try {
            byte[] magic = new byte[2];
            byte[] header = new byte[0x04];

            // The two-byte magic buffer is reused below as the read buffer for each short element.
            fs.read(magic);
            if (magic[0] != 0x41 || magic[1] != 0x61) {
                Log.e("AnimMgr", "Invalid file type!");
                fs.close();
                return;
            }
            AnimData anim = new AnimData(animType);
            // Stored before parsing. If an IOException interrupts, the entry stays in the map with
            // the curves read so far and the constructor's 20-frame length, because updateDuration
            // is not reached.
            map.put(animName, anim);
            // each block: curve id, element type, element count
            while (fs.read(header) == header.length) {
                int curveType = header[0] & 0xFF;
                int arrType = header[1] & 0xFF;
                // A negative length from packShort would make the array allocation throw.
                short arrLen = ColorUtils.packShort(header[2], header[3]);

                // The data is read before the switch, so a block with an unlisted id is consumed
                // and dropped. The ids map to fields out of order; for example, 0x28 fills
                // byteCurve4 and 0x2C fills byteCurve2.
                if (arrType == 1) { // byte array
                    byte[] arr = new byte[arrLen];
                    fs.read(arr);
                    switch (curveType) {
                        case 0x23: anim.byteCurve0 = arr; break;
                        case 0x24: anim.byteCurve1 = arr; break;
                        case 0x28: anim.byteCurve4 = arr; break;
                        case 0x29: anim.byteCurve3 = arr; break;
                        case 0x2A: anim.byteCurve5 = arr; break;
                        case 0x2B: anim.byteCurve6 = arr; break;
                        case 0x2C: anim.byteCurve2 = arr; break;
                        case 0x2D: anim.byteCurve7 = arr; break;
                    }
                }
                // Each element is two bytes, combined by ColorUtils.packShort.
                if (arrType == 2) { // short array
                    short[] arr = new short[arrLen];
                    for (int j = 0; j < arr.length; j++) {
                        fs.read(magic);
                        arr[j] = ColorUtils.packShort(magic[0], magic[1]);
                    }
                    // Only the listed ids are kept, and ids in the gaps are dropped. For example,
                    // 0x05 fills curve3 and 0x0A fills curve6.
                    switch (curveType) {
                        case 0x00: anim.curve0 = arr; break;
                        case 0x01: anim.curve1 = arr; break;
                        case 0x02: anim.curve2 = arr; break;
                        case 0x05: anim.curve3 = arr; break;
                        case 0x06: anim.curve4 = arr; break;
                        case 0x07: anim.curve5 = arr; break;
                        case 0x0A: anim.curve6 = arr; break;
                        case 0x0B: anim.curve7 = arr; break;
                        case 0x0C: anim.curve8 = arr; break;
                        case 0x0F: anim.curve9 = arr; break;
                        case 0x10: anim.curve10 = arr; break;
                        case 0x11: anim.curve11 = arr; break;
                        case 0x14: anim.curve12 = arr; break;
                        case 0x15: anim.curve13 = arr; break;
                        case 0x16: anim.curve14 = arr; break;
                        case 0x19: anim.curve15 = arr; break;
                        case 0x1A: anim.curve16 = arr; break;
                        case 0x1B: anim.curve17 = arr; break;
                        case 0x1E: anim.curve18 = arr; break;
                        case 0x1F: anim.curve19 = arr; break;
                        case 0x20: anim.curve20 = arr; break;
                    }
                }
            }
            updateDuration(anim);
            fs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Negative time is clamped to 0. i is the whole frame at 30 frames per second and f is the
     * fraction between it and the next. Example: time 0.51 gives 15.3, so i=15 and f≈0.3. Time is
     * not wrapped by duration, so once it passes the end every channel holds its last value; any
     * looping is left to the caller.
     */
    public void evaluatePose(AnimFrame pose, AnimData anim, float time) {
        if (time < 0)
            time = 0f;
        int i = (int) Math.floor(time * 30);
        float f = (float) (time * 30 - Math.floor(time * 30));
        // Each body part takes three consecutive short curves: X and Y position, then rotation.
        pose.headX = interpolateShorts(anim.curve0, i, f);
        pose.headY = interpolateShorts(anim.curve1, i, f);
        pose.headRotation = interpolateAngles(anim.curve2, i, f);
        pose.bodyX = interpolateShorts(anim.curve3, i, f);
        pose.bodyY = interpolateShorts(anim.curve4, i, f);
        pose.bodyRotation = interpolateAngles(anim.curve5, i, f);
        pose.jawX = interpolateShorts(anim.curve6, i, f);
        pose.jawY = interpolateShorts(anim.curve7, i, f);
        pose.jawRotation = interpolateAngles(anim.curve8, i, f);
        pose.leftEarX = interpolateShorts(anim.curve9, i, f);
        pose.leftEarY = interpolateShorts(anim.curve10, i, f);
        pose.leftEarRotation = interpolateAngles(anim.curve11, i, f);
        pose.rightEarX = interpolateShorts(anim.curve12, i, f);
        pose.rightEarY = interpolateShorts(anim.curve13, i, f);
        pose.rightEarRotation = interpolateAngles(anim.curve14, i, f);
        pose.leftEyeX = interpolateShorts(anim.curve15, i, f);
        pose.leftEyeY = interpolateShorts(anim.curve16, i, f);
        pose.leftEyeRotation = interpolateAngles(anim.curve17, i, f);
        pose.rightEyeX = interpolateShorts(anim.curve18, i, f);
        pose.rightEyeY = interpolateShorts(anim.curve19, i, f);
        pose.rightEyeRotation = interpolateAngles(anim.curve20, i, f);
        // The eight byte curves fill the scalar pose channels, scaled by 1/64.
        pose.swingL = interpolateBytes(anim.byteCurve0, i, f);
        pose.swingR = interpolateBytes(anim.byteCurve1, i, f);
        pose.armRaise = interpolateBytes(anim.byteCurve2, i, f);
        pose.armTiltL = interpolateBytes(anim.byteCurve3, i, f);
        pose.armLower = interpolateBytes(anim.byteCurve4, i, f);
        pose.armTiltR = interpolateBytes(anim.byteCurve5, i, f);
        pose.blink = interpolateBytes(anim.byteCurve6, i, f);
        pose.wobble = interpolateBytes(anim.byteCurve7, i, f);
    }

    /**
     * Returns null for a type outside 0 to 6 or for a name not yet loaded.
     */
    public AnimData getAnim(int animType, String animName) {
        if (animType < 0 || animType >= 7)
            return null;
        Map<String, AnimData> map = (Map<String, AnimData>) animMaps.get(animType);
        if (map == null)
            return null;
        return map.get(animName);
    }

}
