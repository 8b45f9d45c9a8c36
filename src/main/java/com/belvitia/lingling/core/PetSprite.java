/*
 * Builds an animated character from twenty-one AvatarLayer parts and drives it each frame. update
 * counts down the blink, idle, sound and lock timers, and picks or queues clips from the
 * AnimManager. It cross-fades two evaluated AnimFrames over a third of a second and adds a
 * periodic wobble. It then multiplies positions by the host scale and asks each part to rebuild
 * its matrices from a transform reset to the base position. The group setters choose a frame and a
 * tint for each of eleven part groups, and saveState and restoreState pack these as (value, tint)
 * pairs. onTouch turns taps inside a fixed rectangle into queued reaction clips.
 */
package com.belvitia.lingling.core;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.Arrays;
import java.util.Random;

/**
 * Several fields (resources, random, screenScale, transform, eyesClosed, unlockedFrames) are
 * package-private rather than private, so other classes in this package can read them, and
 * changing their meaning reaches beyond this class.
 */
public class PetSprite extends SceneNode {

    final ResourceManager resources;
    private final AnimManager clipFactory;
    private final GameEngine game;

    /**
     * Field initializers run in textual order, so any part passed as the second constructor
     * argument must be declared above the part that receives it.
     */
    private final AvatarLayer torsoPart = new AvatarLayer(this, null, true, 0);

    private final AvatarLayer leftLegPart = new AvatarLayer(this, null, true, 1);

    private final AvatarLayer rightLegPart = new AvatarLayer(this, null, true, 2);

    private final AvatarLayer leftArmPart = new AvatarLayer(this, torsoPart, true, 3);

    private final AvatarLayer rightArmPart = new AvatarLayer(this, torsoPart, true, 4);

    private final AvatarLayer tailPart = new AvatarLayer(this, torsoPart, true, 5);

    private final AvatarLayer headPart = new AvatarLayer(this, torsoPart, true, 6);

    /**
     * The eyes use EyeLayer and the pupils use PlainLayer, while the remaining parts use the base
     * AvatarLayer or the worm and pet subclasses below.
     */
    private final AvatarLayer eyesPart = new EyeLayer(this, headPart, false, 7);

    private final AvatarLayer leftPupilPart = new PlainLayer(this, eyesPart, false, 8);

    private final AvatarLayer rightPupilPart = new PlainLayer(this, eyesPart, false, 9);

    private final AvatarLayer leftBrowPart = new AvatarLayer(this, eyesPart, false, 10);

    private final AvatarLayer rightBrowPart = new AvatarLayer(this, eyesPart, false, 11);

    private final AvatarLayer hatPart = new AvatarLayer(this, headPart, false, 12);

    private final AvatarLayer shirtPart = new AvatarLayer(this, torsoPart, false, 13);

    private final AvatarLayer leftSleevePart = new AvatarLayer(this, leftArmPart, false, 14);

    private final AvatarLayer rightSleevePart = new AvatarLayer(this, rightArmPart, false, 15);

    private final AvatarLayer pantsPart = new AvatarLayer(this, torsoPart, false, 16);

    private final AvatarLayer glassesPart = new AvatarLayer(this, eyesPart, false, 17);

    private final AvatarLayer moustachePart = new AvatarLayer(this, headPart, false, 18);

    /**
     * wormPart and petLayer keep their subclass types because applyHeadFrame calls setState on
     * them and update calls update(delta) on them. They belong to no group, so only setAllTints
     * and the head frame reach them.
     */
    private final WormLayer wormPart = new WormLayer(this, headPart, false, 19);

    private final PetLayer petLayer = new PetLayer(this, headPart, false, 20);

    /**
     * Index i here must match index i in unlockedFrames, because isFullyVisible pairs the two
     * arrays by position. Reordering one without the other checks the wrong flags.
     */
    private final AvatarLayer[] allParts = new AvatarLayer[]{ torsoPart, leftLegPart, rightLegPart, leftArmPart, rightArmPart, tailPart, headPart, eyesPart, leftPupilPart, rightPupilPart, leftBrowPart, rightBrowPart, hatPart, shirtPart, leftSleevePart, rightSleevePart, pantsPart, glassesPart, moustachePart, wormPart, petLayer };

    private final AvatarLayer[] torsoGroup = new AvatarLayer[]{ torsoPart };

    private final AvatarLayer[] headGroup = new AvatarLayer[]{ headPart };

    /**
     * Setting the eyes group gives all five face pieces the same frame, and applyEyesFrame runs
     * once for the group rather than once per piece.
     */
    private final AvatarLayer[] eyesGroup = new AvatarLayer[]{ eyesPart, leftPupilPart, rightPupilPart, leftBrowPart, rightBrowPart };

    private final AvatarLayer[] legGroup = new AvatarLayer[]{ leftLegPart, rightLegPart };

    private final AvatarLayer[] armGroup = new AvatarLayer[]{ leftArmPart, rightArmPart };

    private final AvatarLayer[] tailGroup = new AvatarLayer[]{ tailPart };

    private final AvatarLayer[] hatGroup = new AvatarLayer[]{ hatPart };

    /**
     * The shirt and both sleeves share one value and one tint, so they can only change together.
     */
    private final AvatarLayer[] shirtGroup = new AvatarLayer[]{ shirtPart, leftSleevePart, rightSleevePart };

    private final AvatarLayer[] pantsGroup = new AvatarLayer[]{ pantsPart };

    private final AvatarLayer[] glassesGroup = new AvatarLayer[]{ glassesPart };

    private final AvatarLayer[] moustacheGroup = new AvatarLayer[]{ moustachePart };

    /**
     * The position in this array is the group index used by setPartGroupValue, setGroupTint,
     * saveState and the preset tables, so the order is part of the saved-state format. The first
     * member of each group decides which sprite table bounds its values.
     */
    private final AvatarLayer[][] partGroups = new AvatarLayer[][]{ torsoGroup, headGroup, eyesGroup, legGroup, armGroup, tailGroup, hatGroup, shirtGroup, pantsGroup, glassesGroup, moustacheGroup };

    /**
     * draw calls each part in this order, so stacking is set here and not by allParts. Tail comes
     * before torso, and arms and sleeves come last. The array holds the same 21 parts as allParts,
     * so a part added there but not here is never drawn.
     */
    private final AvatarLayer[] drawOrder = { tailPart, torsoPart, pantsPart, shirtPart, leftLegPart, rightLegPart, hatPart, headPart, wormPart, eyesPart, leftPupilPart, rightPupilPart, petLayer, leftBrowPart, rightBrowPart, moustachePart, glassesPart, leftArmPart, leftSleevePart, rightArmPart, rightSleevePart };

    /**
     * Supplies the blink, idle and sound timer lengths and the random sound choice.
     */
    final Random random = new Random();

    /**
     * These offset pairs are raw table values in unscaled layout units. resetLayout and update add
     * them before the host-scale pass multiplies every position.
     */
    private final float[] headOffset = new float[2];

    private final float[] eyesOffset = new float[2];

    private final float[] hatOffset = new float[2];

    private final float[] moustacheOffset = new float[2];

    private final float[] leftPupilOffset = new float[2];

    /**
     * Index 0 is the x factor and index 1 the y factor. The A factor is used when the swing is
     * zero or negative and is subtracted. The B factor is used when the swing is positive and is
     * added.
     */
    private final float[] leftPupilScaleA = new float[2];

    private final float[] leftPupilScaleB = new float[2];

    private final float[] rightPupilOffset = new float[2];

    private final float[] rightPupilScaleA = new float[2];

    private final float[] rightPupilScaleB = new float[2];

    private final float[] leftBrowOffset = new float[2];

    private final float[] rightBrowOffset = new float[2];

    /**
     * -1 means the look does not match a preset. setPose writes the preset index, while
     * setPartGroupValue and restoreState clear it.
     */
    private int currentPose;

    /**
     * The four public flag arrays are sized from CharacterPartTable lengths in the constructor.
     * They start all true except for the indices the constructor switches off.
     */
    public boolean[] faceVisible;

    public boolean[] clothVisible;

    public boolean[] accessoryVisible;

    public boolean[] extraVisible;

    // Per part, the frames it may show; null means any frame is allowed.
    final boolean[][] unlockedFrames;

    /**
     * The five private flag arrays start all false. The constructor then enables index 0 plus the
     * values used by the presets it passes to enableGroupFlags.
     */
    private boolean[] headVisible;

    private boolean[] torsoVisible;

    private boolean[] armVisible;

    private boolean[] legVisible;

    private boolean[] tailVisible;
  
    /**
     * The ratio of host scale to resource scale. For example, a host scale of 3 and a resource
     * scale of 2 give 1.5.
     */
    final float screenScale;

    /**
     * Holds one value per group. Entries stay 0 until setPose, restoreState or setPartGroupValue
     * writes them, because the constructor sets none.
     */
    private int[] poseValues;

    /**
     * The constructor converts grid coordinates with toPixelX and toPixelY. setBasePosition stores
     * its arguments as given. touchArea is computed once from the constructor value and does not
     * follow later changes.
     */
    private final float[] basePosition;

    /**
     * Reset every update to a pure translation by the base position plus the screen rectangle
     * origin.
     */
    final Matrix transform;

    /**
     * Both frames are reused every update. When no blend is running, both are evaluated from the
     * same clip and time, so the lerp returns that pose unchanged.
     */
    private final AnimFrame fromFrame = new AnimFrame();

    private final AnimFrame toFrame = new AnimFrame();

    private float clipTime = 0.0F;

    private float nextClipTime = 0.0F;

    /**
     * Seconds spent in the current cross-fade. It reaches 1/3 s when the queued clip takes over.
     */
    private float blendTime = 0.0F;

    /**
     * Set each update from the timer blink or from the clip's blink channel.
     */
    boolean eyesClosed;

    private boolean blinkClosed;

    /**
     * Counts down to the next toggle. The eyes stay open for 2 to 8 s and closed for 0.125 s.
     */
    private float blinkTimer;

    /**
     * Seconds into the 2.5 s wobble cycle, wrapped by modulo in update.
     */
    private float wobblePhase;

    /**
     * Starts between 4 and 10 s (7 ± 3). It is passed to getStillAnim when a still clip is chosen,
     * and it is clamped to -1 once it runs out.
     */
    private float idleTimer;

    /**
     * Starts between 40 and 80 s (60 ± 20). When it has run out, the next idle clip end picks from
     * group 1 and plays a sound.
     */
    private float soundTimer;

    /**
     * startClip and startNamedClip reset it to 15 s. Without the immediate flag, they act only
     * after it has dropped to zero or below.
     */
    private float lockTimer;

    /**
     * Each tap adds 10, and update drains 1.1111112 per second, which is 10 every 9 s. Ten taps
     * with no time between them reach 100. The same ten taps spread over 9 s reach only 90, so an
     * eleventh tap is needed.
     */
    private float pettingLevel;

    /**
     * Screen-space hit box 200 dp wide, centred on the base x, reaching 350 dp up from the base y.
     */
    private final Rect touchArea;

    private boolean touchEnabled;

    private AnimData currentClip;

    /**
     * Non-null while a cross-fade is pending or running. It also makes isIdle false.
     */
    private AnimData nextClip;

    /**
     * Returns 64 ints as 32 (value, tint) pairs in saveState's layout. Each pair defaults to value
     * 0 and tint -1, and the leading slots are then overwritten with preset0.
     */
    public static int[] defaultPoseValues() {
        int[] arr = new int[64];
        for (int i = 0; i < 32; i++) {
            arr[i * 2 + 0] = 0;
            arr[i * 2 + 1] = -1;
        }
        for (int i = 0; i < AnimPresets.preset0.length; i++) {
            arr[i] = AnimPresets.preset0[i];
        }
        return arr;
    }

    /**
     * The flag arrays must be allocated before enableGroupFlags writes into them. unlockedFrames
     * is built last because it stores references to arrays that must already exist.
     */
    public PetSprite(SceneHost host, GameEngine game, ResourceManager resources, AnimManager clipFactory,
            SceneNode parent, int x, int y) {
        super(host, parent, null);
        this.eyesClosed = false;
        this.currentPose = -1;
        this.poseValues = new int[partGroups.length];
        this.blinkClosed = false;
        this.blinkTimer = 0.0F;
        this.wobblePhase = 0.0F;
        this.idleTimer = 0.0F;
        this.soundTimer = 0.0F;
        this.lockTimer = 0.0F;
        this.pettingLevel = 0.0F;
        this.touchArea = new Rect();
        this.touchEnabled = true;
        this.resources = resources;
        this.clipFactory = clipFactory;
        this.game = game;
        this.basePosition = new float[2];
        this.transform = new Matrix();
        // Reuses the scales read below: origins use the resource scale and the touch box uses the
        // host scale.
        this.screenScale = host.getScale() / resources.getScale();

        float dpScale = host.getScale();
        float datScale = resources.getScale();
        this.basePosition[0] = host.toPixelX(x);
        this.basePosition[1] = host.toPixelY(y);
        // For example, a base x of 500, a screen left of 0 and a host scale of 2 give left 300 and
        // right 700. A base y of 800 gives top 100 and bottom 800.
        this.touchArea.left = (int) (this.basePosition[0] + host.getScreenRect().left - 100 * dpScale);
        this.touchArea.right = (int) (this.basePosition[0] + host.getScreenRect().left + 100 * dpScale);
        this.touchArea.top = (int) (this.basePosition[1] + host.getScreenRect().top - 350 * dpScale);
        this.touchArea.bottom = (int) (this.basePosition[1] + host.getScreenRect().top);

        // Pivots come in resource units times the data scale. Head, eyes, pupils and brows are
        // zeroed here and get real values only when applyHeadFrame or applyEyesFrame runs for
        // their group.
        this.torsoPart.origin[0] = 56 * datScale;
        this.torsoPart.origin[1] = 152 * datScale;
        this.leftLegPart.origin[0] = 23 * datScale;
        this.leftLegPart.origin[1] = 0 * datScale;
        this.rightLegPart.origin[0] = 111 * datScale;
        this.rightLegPart.origin[1] = 0 * datScale;
        this.leftArmPart.origin[0] = 1 * datScale;
        this.leftArmPart.origin[1] = 4 * datScale;
        this.rightArmPart.origin[0] = 83 * datScale;
        this.rightArmPart.origin[1] = 4 * datScale;
        this.tailPart.origin[0] = -4 * datScale;
        this.tailPart.origin[1] = 62 * datScale;
        this.headPart.origin[0] = 0;
        this.headPart.origin[1] = 0;
        this.eyesPart.origin[0] = 0;
        this.eyesPart.origin[1] = 0;
        this.leftPupilPart.origin[0] = 0;
        this.leftPupilPart.origin[1] = 0;
        this.rightPupilPart.origin[0] = 0;
        this.rightPupilPart.origin[1] = 0;
        this.leftBrowPart.origin[0] = 0;
        this.leftBrowPart.origin[1] = 0;
        this.rightBrowPart.origin[0] = 0;
        this.rightBrowPart.origin[1] = 0;
        this.shirtPart.origin[0] = 68 * datScale;
        this.shirtPart.origin[1] = 68 * datScale;
        this.leftSleevePart.origin[0] = 8 * datScale;
        this.leftSleevePart.origin[1] = 7 * datScale;
        this.rightSleevePart.origin[0] = 62 * datScale;
        this.rightSleevePart.origin[1] = 7 * datScale;
        this.pantsPart.origin[0] = 56 * datScale;
        this.pantsPart.origin[1] = -4 * datScale;
        // Randomises the timers so separate instances do not blink or idle in step. The 15 s lock
        // blocks non-immediate startClip calls for the first 15 s.
        this.blinkTimer = 2.0F + random.nextFloat() * 6.0F;
        this.idleTimer = 7.0F + 3.0F * (random.nextFloat() * 2.0F - 1.0F);
        this.soundTimer = 60.0F + 20.0F * (random.nextFloat() * 2.0F - 1.0F);
        this.lockTimer = 15.0F;
        this.headVisible = new boolean[CharacterPartTable.headSprites.length];
        Arrays.fill(this.headVisible, false);
        this.torsoVisible = new boolean[CharacterPartTable.torsoSprites.length];
        Arrays.fill(this.torsoVisible, false);
        this.armVisible = new boolean[CharacterPartTable.leftArmSprites.length];
        Arrays.fill(this.armVisible, false);
        this.legVisible = new boolean[CharacterPartTable.leftLegSprites.length];
        Arrays.fill(this.legVisible, false);
        this.tailVisible = new boolean[CharacterPartTable.tailSprites.length];
        Arrays.fill(this.tailVisible, false);
        this.headVisible[0] = true;
        this.torsoVisible[0] = true;
        this.armVisible[0] = true;
        this.legVisible[0] = true;
        this.tailVisible[0] = true;
        // Marks the torso, head, leg, arm and tail values used by presets 0 to 7, 9, 10 and 14.
        // The range check in enableGroupFlags skips any index beyond the preset count.
        enableGroupFlags(0);
        enableGroupFlags(1);
        enableGroupFlags(2);
        enableGroupFlags(3);
        enableGroupFlags(4);
        enableGroupFlags(5);
        enableGroupFlags(6);
        enableGroupFlags(7);
        enableGroupFlags(9);
        enableGroupFlags(10);
        enableGroupFlags(14);
        // These direct writes require legVisible to hold at least 16 entries, or construction
        // throws.
        this.legVisible[11] = true;
        this.legVisible[12] = true;
        this.legVisible[13] = true;
        this.legVisible[14] = true;
        this.legVisible[15] = true;
        this.faceVisible = new boolean[CharacterPartTable.torsoTopSprites.length];
        Arrays.fill(this.faceVisible, true);
        this.clothVisible = new boolean[CharacterPartTable.headTopSprites.length];
        Arrays.fill(this.clothVisible, true);

        this.accessoryVisible = new boolean[CharacterPartTable.headCenterSprites.length];
        Arrays.fill(this.accessoryVisible, true);

        this.extraVisible = new boolean[CharacterPartTable.headBottomSprites.length];
        Arrays.fill(this.extraVisible, true);
        // The index writes below need faceVisible to hold at least 20 entries, clothVisible at
        // least 16, accessoryVisible at least 5 and extraVisible at least 4.
        this.faceVisible[8] = false;
        this.faceVisible[18] = false;
        this.faceVisible[19] = false;
        this.clothVisible[5] = false;
        this.clothVisible[8] = false;
        this.clothVisible[9] = false;
        this.clothVisible[11] = false;
        this.clothVisible[15] = false;
        this.accessoryVisible[2] = false;
        this.accessoryVisible[4] = false;
        this.accessoryVisible[1] = false;
        this.extraVisible[3] = false;
        // Entries follow allParts order, 21 in all. The null at index 16 leaves pantsPart
        // unchecked. The repeated arrays mean several parts share one allowed-frame table.
        this.unlockedFrames = new boolean[][]{ this.torsoVisible, this.legVisible, this.legVisible, this.armVisible, this.armVisible, this.tailVisible, this.headVisible, this.headVisible, this.headVisible, this.headVisible, this.headVisible, this.headVisible, this.clothVisible, this.faceVisible, this.faceVisible, this.faceVisible, null, this.accessoryVisible, this.extraVisible, this.headVisible, this.headVisible };
    }

    /**
     * Sets the head pivot, scaled by data scale, and the layout offsets, which stay unscaled. The
     * offsets are only read by resetLayout and update, and they are scaled later by
     * host.getScale.
     */
    private void applyHeadFrame(int frame) {
        float d = this.resources.getScale();
        this.headPart.origin[0] = CharacterPartTable.headWidths[frame] * d;
        this.headPart.origin[1] = CharacterPartTable.headHeights[frame] * d;
        this.headOffset[0] = 0;
        this.headOffset[1] = CharacterPartTable.headOffsetX[frame];
        this.eyesOffset[0] = CharacterPartTable.headOffsetY[frame];
        this.eyesOffset[1] = CharacterPartTable.armOffsetX[frame];
        this.hatOffset[0] = 0;
        this.hatOffset[1] = CharacterPartTable.headRotation[frame];
        this.moustacheOffset[0] = 0;
        this.moustacheOffset[1] = CharacterPartTable.torsoOffsetY[frame];
        // The worm and pet layers receive the head frame too, so they follow head changes even
        // though no group contains them.
        this.wormPart.setState(frame);
        this.petLayer.setState(frame);
    }

    /**
     * Each pupil scale table holds four values per frame. Frame f uses entries f*4 to f*4+3: the
     * A/B scales for x, then the A/B scales for y. update picks A or B depending on the sign of
     * the swing.
     */
    private void applyEyesFrame(int frame) {
        // The range check in setPartGroupValue covers only the eye sprite count. The two bodyBob
        // tables must therefore hold four entries per eye frame. For example, frame 2 reads
        // entries 8 to 11.
        float s = this.resources.getScale();
        this.eyesPart.origin[0] = CharacterPartTable.eyeWidths[frame] * s;
        this.eyesPart.origin[1] = CharacterPartTable.eyeHeights[frame] * s;
        this.leftPupilPart.origin[0] = CharacterPartTable.leftPupilWidths[frame] * s;
        this.leftPupilPart.origin[1] = CharacterPartTable.leftPupilHeights[frame] * s;
        this.rightPupilPart.origin[0] = CharacterPartTable.rightPupilWidths[frame] * s;
        this.rightPupilPart.origin[1] = CharacterPartTable.rightPupilHeights[frame] * s;
        this.leftBrowPart.origin[0] = CharacterPartTable.leftBrowWidths[frame] * s;
        this.leftBrowPart.origin[1] = CharacterPartTable.leftBrowHeights[frame] * s;
        this.rightBrowPart.origin[0] = CharacterPartTable.rightBrowWidths[frame] * s;
        this.rightBrowPart.origin[1] = CharacterPartTable.rightBrowHeights[frame] * s;
        this.leftPupilOffset[0] = CharacterPartTable.eyeSpacing[frame];
        this.leftPupilOffset[1] = CharacterPartTable.eyeOffsetX[frame];
        this.rightPupilOffset[0] = CharacterPartTable.eyeOffsetY[frame];
        this.rightPupilOffset[1] = CharacterPartTable.pupilOffsetX[frame];
        this.leftPupilScaleA[0] = CharacterPartTable.bodyBobX[frame * 4 + 0];
        this.leftPupilScaleB[0] = CharacterPartTable.bodyBobX[frame * 4 + 1];
        this.leftPupilScaleA[1] = CharacterPartTable.bodyBobX[frame * 4 + 2];
        this.leftPupilScaleB[1] = CharacterPartTable.bodyBobX[frame * 4 + 3];
        this.rightPupilScaleA[0] = CharacterPartTable.bodyBobY[frame * 4 + 0];
        this.rightPupilScaleB[0] = CharacterPartTable.bodyBobY[frame * 4 + 1];
        this.rightPupilScaleA[1] = CharacterPartTable.bodyBobY[frame * 4 + 2];
        this.rightPupilScaleB[1] = CharacterPartTable.bodyBobY[frame * 4 + 3];
        this.leftBrowOffset[0] = CharacterPartTable.legOffsetX[frame];
        this.leftBrowOffset[1] = CharacterPartTable.legOffsetY[frame];
        this.rightBrowOffset[0] = CharacterPartTable.pupilOffsetY[frame];
        this.rightBrowOffset[1] = CharacterPartTable.browOffsetY[frame];
    }

    /**
     * Sets only the hat pivot. The hat position comes from hatOffset, which applyHeadFrame fills,
     * so hat placement also depends on the head value.
     */
    private void applyHatFrame(int frame) {
        float scale = this.resources.getScale();
        this.hatPart.origin[0] = CharacterPartTable.headTopWidths[frame] * scale;
        this.hatPart.origin[1] = CharacterPartTable.headTopHeights[frame] * scale;
    }

    /**
     * Sets only the glasses pivot. resetLayout fixes the glasses y at 18 and writes no x.
     */
    private void applyGlassesFrame(int frame) {
        float scale = this.resources.getScale();
        this.glassesPart.origin[0] = CharacterPartTable.headCenterWidths[frame] * scale;
        this.glassesPart.origin[1] = CharacterPartTable.headCenterHeights[frame] * scale;
    }

    /**
     * Sets only the moustache pivot. Its position comes from moustacheOffset, which is set by the
     * head frame.
     */
    private void applyMoustacheFrame(int frame) {
        float scale = this.resources.getScale();
        this.moustachePart.origin[0] = CharacterPartTable.headBottomWidths[frame] * scale;
        this.moustachePart.origin[1] = CharacterPartTable.headBottomHeights[frame] * scale;
    }

    /**
     * Writes rest positions in unscaled units. A caller must follow it with the host-scale
     * multiply, as refreshLayout and update do. For example, a head offset y of 10 gives -140,
     * which becomes -280 at scale 2.
     */
    public void resetLayout() {
        this.torsoPart.position[0] = 0.0F;
        this.torsoPart.position[1] = -50.0F;
        this.torsoPart.rotation = 0.0F;
        this.leftLegPart.position[0] = 33.0F;
        this.leftLegPart.position[1] = -39.0F;
        this.leftLegPart.rotation = 0;
        this.rightLegPart.position[0] = -33.0F;
        this.rightLegPart.position[1] = -39.0F;
        this.rightLegPart.rotation = 0.0F;
        this.leftArmPart.position[0] = 31.0F;
        this.leftArmPart.position[1] = -34.0F;
        this.leftArmPart.rotation = 0;
        this.rightArmPart.position[0] = -31.0F;
        this.rightArmPart.position[1] = -34.0F;
        this.rightArmPart.rotation = 0;
        this.tailPart.position[0] = 57.0F;
        this.tailPart.position[1] = 6.0F;
        this.tailPart.rotation = 0;
        this.headPart.position[0] = 0.0F + this.headOffset[0];
        this.headPart.position[1] = -150.0F + this.headOffset[1];
        this.headPart.rotation = 0.0F;
        this.eyesPart.position[0] = this.eyesOffset[0];
        this.eyesPart.position[1] = this.eyesOffset[1];
        this.leftPupilPart.position[0] = this.leftPupilOffset[0];
        this.leftPupilPart.position[1] = this.leftPupilOffset[1];
        this.rightPupilPart.position[0] = this.rightPupilOffset[0];
        this.rightPupilPart.position[1] = this.rightPupilOffset[1];
        this.leftBrowPart.position[0] = this.leftBrowOffset[0];
        this.leftBrowPart.position[1] = this.leftBrowOffset[1];
        this.leftBrowPart.rotation = 10;
        this.rightBrowPart.position[0] = this.rightBrowOffset[0];
        this.rightBrowPart.position[1] = this.rightBrowOffset[1];
        this.rightBrowPart.rotation = -10;
        this.glassesPart.position[1] = 18;
        this.hatPart.position[0] = this.hatOffset[0];
        this.hatPart.position[1] = this.hatOffset[1];
        this.moustachePart.position[0] = this.moustacheOffset[0];
        this.moustachePart.position[1] = this.moustacheOffset[1];
    }

    /**
     * Presets are (value, tint) pairs, so entries 0, 2, 6, 8 and 10 are the value slots of groups
     * 0, 1, 3, 4 and 5. Those are the torso, head, leg, arm and tail groups whose flag arrays are
     * set here. An out-of-range pose is ignored, but a value outside its flag array throws.
     */
    public void enableGroupFlags(int pose) {
        if (pose < AnimPresets.presets.length && pose >= 0) {
            this.torsoVisible[AnimPresets.presets[pose][0]] = true;
            this.headVisible[AnimPresets.presets[pose][2]] = true;
            this.legVisible[AnimPresets.presets[pose][6]] = true;
            this.armVisible[AnimPresets.presets[pose][8]] = true;
            this.tailVisible[AnimPresets.presets[pose][10]] = true;
        }
    }

    /**
     * Only groups 0 to 6 are accepted. With isNext, the clip is queued for a 1/3 s cross-fade.
     * Without it, the current clip is replaced at time 0 with no blend. Every accepted call
     * restarts the 15 s lock.
     */
    public void startNamedClip(int group, String clipName, boolean immediate, boolean isNext) {
        if (group < 0 || group > 6) {
            return;
        }
        if ((isIdle() && this.lockTimer <= 0.0F) || immediate) {
            this.lockTimer = 15.0F;
            if (isNext) {
                this.nextClip = this.clipFactory.getAnim(group, clipName);
                this.nextClipTime = 0.0F;
                this.blendTime = 0.0F;
            } else {
                this.currentClip = this.clipFactory.getAnim(group, clipName);
                this.clipTime = 0.0F;
            }
        }
    }
  
    /**
     * Uses the same gating and lock as startNamedClip, but pickRandomAnim chooses the clip from
     * the group.
     */
    public void startClip(int group, boolean immediate, boolean isNext) {
        if (group >= 0 && group <= 6 && (this.isIdle() && this.lockTimer <= 0.0F || immediate)) {
            this.lockTimer = 15.0F;
            if (isNext) {
                this.nextClip = this.clipFactory.pickRandomAnim(group);
                this.nextClipTime = 0.0F;
                this.blendTime = 0.0F;
            } else {
                this.currentClip = this.clipFactory.pickRandomAnim(group);
                this.clipTime = 0.0F;
            }
        }
    }

    public void setBasePosition(int x, int y) {
        this.basePosition[0] = x;
        this.basePosition[1] = y;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Reads (value, tint) pairs per group. Pairs beyond the group count are dropped by the
     * setters' range checks. The saved state holds no pose index, so a restored look counts as
     * no preset.
     */
    public void restoreState(int[] stateArr) {
        // Pairs are read as value then tint per group. An odd-length array drops its last element.
        for (int i = 0; i < stateArr.length / 2; i++) {
            int value = stateArr[i * 2 + 0];
            int tint = stateArr[i * 2 + 1];
            setPartGroupValue(i, value);
            setGroupTint(i, tint);
        }

        this.currentPose = -1;
        // Reapplies the rest layout at host scale so the new offsets take effect before the next
        // update.
        refreshLayout();
    }

    @Override // SceneNode
    public void draw(TextRenderer canvas, Rect rect) {
        // Iterates drawOrder, not allParts, so the stacking set by that array is what appears.
        for (int i = 0; i < this.drawOrder.length ; i++) {
            this.drawOrder[i].draw(canvas);
        }
    }

    @Override // SceneNode
    public boolean update(float delta, boolean changed) {
        float torsoBob;

        float tailSwing;
        float headBob;

        float leftArmSwing;

        float rightArmSwing;
        // On the first update no clip exists yet, so a still clip is chosen using the current idle
        // timer.
        if (this.currentClip == null) {
            this.currentClip = this.clipFactory.getStillAnim(this.idleTimer);
        }
        this.pettingLevel -= 1.1111112F * delta;
        if (this.pettingLevel < 0.0F) {
            this.pettingLevel = 0.0F;
        }

        // Each countdown is clamped to -1 once it passes zero, so later checks with < 0 or <= 0
        // keep seeing it as expired.
        this.idleTimer -= delta;
        if (this.idleTimer < 0.0F) {
            this.idleTimer = -1.0F;
        }

        this.soundTimer -= delta;
        if (this.soundTimer < 0.0F) {
            this.soundTimer = -1.0F;
        }

        this.lockTimer -= delta;
        if (this.lockTimer < 0.0F) {
            this.lockTimer = -1.0F;
        }
        this.wormPart.update(delta);
        this.petLayer.update(delta);

        // The blink toggles only when the timer runs out. Opening draws a fresh 2 to 8 s wait, and
        // closing holds for 0.125 s.
        this.blinkTimer -= delta;
        if (this.blinkTimer <= 0.0F) {
            if (this.blinkClosed) {
                this.blinkClosed = false;
                this.blinkTimer = 2.0F + this.random.nextFloat() * 6.0F;
            } else {
                this.blinkClosed = true;
                this.blinkTimer = 0.125F;
            }
        }  
        this.wobblePhase += delta;
        // The wobble cycle lasts 2.5 s and phase covers 0 to 2π. At phase 0, torsoBob is 0 and
        // tailSwing is -5. At π/2, torsoBob is -5 and tailSwing is 5.
        if (this.wobblePhase > 2.5F) {
            // Modulo rather than subtraction keeps the phase inside one cycle even after a frame
            // delta longer than 2.5 s.
            this.wobblePhase %= 2.5F;
        }
        float phase = (float) ((this.wobblePhase / 2.5F) * 2.0d * Math.PI);
        torsoBob = (float) ((Math.cos(phase) * 5.0d) - 5.0d);
        tailSwing = (float) ((Math.sin(phase) * 10.0d) - 5.0d);
        // headBob ranges over ±2.5. The arm swings mirror each other: at phase π, leftArmSwing is
        // -10 and rightArmSwing is 10. The clip's wobble weight scales all five values.
        headBob = (float) (Math.sin(phase) * 2.5d);
        leftArmSwing = (float) ((Math.cos(phase) * 5.0d) - 5.0d);
        rightArmSwing = (float) ((-Math.cos(phase)) * 5.0d + 5.0d);

        // The pose code below overwrites only some positions. Resetting first gives the scale pass
        // unscaled values to start from, instead of last frame's already scaled ones.
        this.resetLayout();
        // Stays 0 when no blend runs, so each blended value equals the fromFrame value.
        float lerpT = 0.0F;
        if (this.nextClip != null) {
            // Cross-fade from the current clip into the queued one.
            this.clipTime += delta;
            this.nextClipTime += delta;
            this.blendTime += delta;

            // For example, a blendTime of 0.1 s gives lerpT 0.3. Once the blend reaches 1/3 s, the
            // queued clip becomes current and keeps its elapsed time, so the motion does not jump
            // back to its start.
            if (this.blendTime >= 0.33333334F) {
                this.currentClip = this.nextClip;
                this.clipTime = this.nextClipTime;
                this.nextClip = null;
                this.nextClipTime = 0.0F;
                // Both frames come from the new current clip, so lerpT 0 shows it fully on the
                // frame where the swap happens.
                this.clipFactory.evaluatePose(this.fromFrame, this.currentClip, this.clipTime);
                this.clipFactory.evaluatePose(this.toFrame, this.currentClip, this.clipTime);
            } else {
                lerpT = this.blendTime / 0.33333334F;
                this.clipFactory.evaluatePose(this.fromFrame, this.currentClip, this.clipTime);
                this.clipFactory.evaluatePose(this.toFrame, this.nextClip, this.nextClipTime);
            }
        } else {
            this.clipTime += delta;
            // The next clip is queued 1/3 s before the end, so the blend finishes as the current
            // clip runs out. For example, a 2 s clip queues its successor at 1.667 s.
            if (this.clipTime >= this.currentClip.duration - 0.33333334F) {
                // A type -1 clip is followed by a group 1 clip with a random sound when the sound
                // timer has run out, and by a group 0 clip otherwise. Any other type, including 0,
                // is followed by a still clip with a fresh 4 to 10 s idle timer.
                if (this.currentClip.type == -1) {
                    if (this.soundTimer <= 0.0F) {
                        this.soundTimer = 60.0F + 20.0F * (this.random.nextFloat() * 2.0F - 1.0F);
                        this.nextClip = this.clipFactory.pickRandomAnim(1);
                        String[] sounds = new String[]{ "sfx/misc2_01", "sfx/misc2_02", "sfx/misc2_03", "sfx/misc2_04" };
                        String sound = sounds[this.random.nextInt(sounds.length)];
                        this.resources.playEffect(sound);
                    } else {
                        this.nextClip = this.clipFactory.pickRandomAnim(0);
                    }
                } else {
                    this.idleTimer = 7.0F + 3.0F * (this.random.nextFloat() * 2.0F - 1.0F);
                    this.nextClip = this.clipFactory.getStillAnim(this.idleTimer);
                }
                this.nextClipTime = 0.0F;
                this.blendTime = 0.0F;
            }
            this.clipFactory.evaluatePose(this.fromFrame, this.currentClip, this.clipTime);
            this.clipFactory.evaluatePose(this.toFrame, this.currentClip, this.clipTime);
        }
        // The clip's wobble channel scales the periodic bob and swings, so a clip holding it at 0
        // suppresses the wobble.
        float wobbleWeight = this.fromFrame.wobble * (1.0F - lerpT) + this.toFrame.wobble * lerpT;
        // Positions blend linearly as from*(1-t) + to*t. Rotations go through ColorUtils.lerpHue
        // instead of that formula.
        this.headPart.position[0] = this.fromFrame.bodyX * (1.0F - lerpT) + this.toFrame.bodyX * lerpT + this.headOffset[0];
        this.headPart.position[1] = headBob * wobbleWeight + (this.fromFrame.bodyY * (1.0F - lerpT) + this.toFrame.bodyY * lerpT + this.headOffset[1]);
        this.headPart.rotation = ColorUtils.lerpHue(this.fromFrame.bodyRotation, this.toFrame.bodyRotation, lerpT);
        this.torsoPart.position[0] = this.fromFrame.headX * (1.0F - lerpT) + this.toFrame.headX * lerpT;
        this.torsoPart.position[1] = torsoBob * wobbleWeight + (this.fromFrame.headY * (1.0F - lerpT) + this.toFrame.headY * lerpT);
        this.torsoPart.rotation = ColorUtils.lerpHue(this.fromFrame.headRotation, this.toFrame.headRotation, lerpT);
        this.tailPart.position[0] = this.fromFrame.jawX * (1.0F - lerpT) + this.toFrame.jawX * lerpT;
        this.tailPart.position[1] = this.fromFrame.jawY * (1.0F - lerpT) + this.toFrame.jawY * lerpT;
        this.tailPart.rotation = tailSwing * wobbleWeight + ColorUtils.lerpHue(this.fromFrame.jawRotation, this.toFrame.jawRotation, lerpT);
        this.leftLegPart.position[0] = this.fromFrame.leftEarX * (1.0F - lerpT) + this.toFrame.leftEarX * lerpT;
        this.leftLegPart.position[1] = this.fromFrame.leftEarY * (1.0F - lerpT) + this.toFrame.leftEarY * lerpT;
        this.leftLegPart.rotation = ColorUtils.lerpHue(this.fromFrame.leftEarRotation, this.toFrame.leftEarRotation, lerpT);
        this.rightLegPart.position[0] = this.fromFrame.rightEarX * (1.0F - lerpT) + this.toFrame.rightEarX * lerpT;
        this.rightLegPart.position[1] = this.fromFrame.rightEarY * (1.0F - lerpT) + this.toFrame.rightEarY * lerpT;
        this.rightLegPart.rotation = ColorUtils.lerpHue(this.fromFrame.rightEarRotation, this.toFrame.rightEarRotation, lerpT);
        this.leftArmPart.position[0] = this.fromFrame.leftEyeX * (1.0F - lerpT) + this.toFrame.leftEyeX * lerpT;
        this.leftArmPart.position[1] = this.fromFrame.leftEyeY * (1.0F - lerpT) + this.toFrame.leftEyeY * lerpT;
            this.leftArmPart.rotation = ColorUtils.lerpHue(this.fromFrame.leftEyeRotation, this.toFrame.leftEyeRotation, lerpT) + leftArmSwing * wobbleWeight;
        this.rightArmPart.position[0] = this.fromFrame.rightEyeX * (1.0F - lerpT) + this.toFrame.rightEyeX * lerpT;
        this.rightArmPart.position[1] = this.fromFrame.rightEyeY * (1.0F - lerpT) + this.toFrame.rightEyeY * lerpT;
            this.rightArmPart.rotation = ColorUtils.lerpHue(this.fromFrame.rightEyeRotation, this.toFrame.rightEyeRotation, lerpT) + rightArmSwing * wobbleWeight;

        float swingL = this.fromFrame.swingL * (1.0F - lerpT) + this.toFrame.swingL * lerpT;
        float swingR = this.fromFrame.swingR * (1.0F - lerpT) + this.toFrame.swingR * lerpT;
        
        float armRaise = this.fromFrame.armRaise * (1.0F - lerpT) + this.toFrame.armRaise * lerpT;
        float armTiltL = this.fromFrame.armTiltL * (1.0F - lerpT) + this.toFrame.armTiltL * lerpT;
        float armLower = this.fromFrame.armLower * (1.0F - lerpT) + this.toFrame.armLower * lerpT;
        float armTiltR = this.fromFrame.armTiltR * (1.0F - lerpT) + this.toFrame.armTiltR * lerpT;

        float blinkFactor = this.fromFrame.blink * (1.0F - lerpT) + lerpT * this.toFrame.blink;
        // For example, with a left-pupil B[0] of 4, a swingL of 0.5 adds 2 to the offset. With an
        // A[0] of 4, a swingL of -0.5 also adds 2, because the negative swing is subtracted. The
        // signs of the table entries therefore set the direction on each side.
        if (swingL > 0.0F) {
            this.leftPupilPart.position[0] = this.leftPupilOffset[0] + this.leftPupilScaleB[0] * swingL;
            this.rightPupilPart.position[0] = this.rightPupilOffset[0] + swingL * this.rightPupilScaleB[0];
        } else {
            this.leftPupilPart.position[0] = this.leftPupilOffset[0] - this.leftPupilScaleA[0] * swingL;

            this.rightPupilPart.position[0] = this.rightPupilOffset[0] - swingL * this.rightPupilScaleA[0];
        }
        if (swingR > 0.0F) {
            this.leftPupilPart.position[1] = this.leftPupilOffset[1] + this.leftPupilScaleB[1] * swingR;
            this.rightPupilPart.position[1] = this.rightPupilOffset[1] + swingR * this.rightPupilScaleB[1];
        } else {
            this.leftPupilPart.position[1] = this.leftPupilOffset[1] - this.leftPupilScaleA[1] * swingR;
            this.rightPupilPart.position[1] = this.rightPupilOffset[1] - swingR * this.rightPupilScaleA[1];
        }
        // Fixed weights mix the four brow channels into the brow pose. With every channel at 0,
        // this reduces to the resetLayout values: the offsets with rotations of 10 and -10.
        this.leftBrowPart.position[0] = this.leftBrowOffset[0] + -2.0F * armRaise + 8.0F * armTiltL + 4.0F * armLower + 4.0F * armTiltR;
        this.leftBrowPart.position[1] = this.leftBrowOffset[1] + 8.0F * armRaise + 10.0F * armTiltL + -12.0F * armLower + -14.0F * armTiltR;
        // With armRaise at 1 and the other channels at 0, the left brow rotates to -40 and the
        // right brow to 40.
        this.leftBrowPart.rotation = 10.0F + -50.0F * armRaise + 15.0F * armTiltL + 5.0F * armLower + 10.0F * armTiltR;        
        this.rightBrowPart.position[0] = this.rightBrowOffset[0] + 2.0F * armRaise + -8.0F * armTiltL + -4.0F * armLower + 0.0F * armTiltR;
        this.rightBrowPart.position[1] = this.rightBrowOffset[1] + 8.0F * armRaise + 10.0F * armTiltL + -12.0F * armLower + 10.0F * armTiltR;
        this.rightBrowPart.rotation = -10.0F + 50.0F * armRaise + -15.0F * armTiltL + -5.0F * armLower + 15.0F * armTiltR;

        // A clip-driven blink reopens the timer blink and draws a fresh 2 to 8 s wait, so a timer
        // blink does not follow straight after.
        this.eyesClosed = this.blinkClosed || blinkFactor > 0.5F;        
        if (blinkFactor > 0.5F) {
            this.blinkClosed = false;
            this.blinkTimer = 2.0F + this.random.nextFloat() * 6.0F;
        }
        // This pass must come after every position write and before updateMatrices, because all
        // offsets and clip values above are in unscaled units.
        float scale = this.host.getScale();
        for (int i = 0; i < this.allParts.length ; i++) {
            this.allParts[i].position[0] = this.allParts[i].position[0] * scale;
            this.allParts[i].position[1] = this.allParts[i].position[1] * scale;
        }

        this.transform.reset();
        this.transform.postTranslate(this.basePosition[0] + host.getScreenRect().left, this.basePosition[1] + host.getScreenRect().top);
        // In allParts, every part passed to a constructor as a parent comes before the parts that
        // name it, so these calls run parent first.
        for (int i = 0; i < this.allParts.length ; i++) {
            this.allParts[i].updateMatrices();
        }
        return changed;
    }

    @Override // SceneNode
    public boolean onTouch(int action, float x, float y) {
        // A tap counts only when touch is enabled, the action equals 1, the rounded point lies in
        // touchArea, and isIdle holds. Both branches queue a clip for cross-fade without checking
        // or resetting lockTimer.
        if (this.touchEnabled && action == 1 && this.touchArea.contains((int) (x + 0.5F), (int) (0.5F + y)) && isIdle()) {
            this.pettingLevel += 10.0f;
            if (this.pettingLevel >= 100.0f) {
                this.pettingLevel = 0.0F;
                this.nextClip = this.clipFactory.pickRandomAnim(4);
                // Compares by reference against the clips that getAnim returns for those three
                // names. Only those picks play the effect and report egg 4.
                if (this.nextClip == this.clipFactory.getAnim(4, "angry02") || this.nextClip == this.clipFactory.getAnim(4, "angry03") || this.nextClip == this.clipFactory.getAnim(4, "angry04")) {
                    this.resources.playEffect("sfx/spooky");
                    this.game.achievementManager.onEggFound(4);
                }
            } else {
                this.nextClip = this.clipFactory.pickRandomAnim(5);
                String[] sounds = new String[]{ "sfx/misc2_01", "sfx/misc2_02", "sfx/misc2_03", "sfx/misc2_04" };
                String sound = sounds[this.random.nextInt(sounds.length)];
                this.resources.playEffect(sound);
            }
            this.nextClipTime = 0.0F;
            this.blendTime = 0.0F;
            return true;
        }
        return false;
    }

    /**
     * Applies the rest layout at host scale without evaluating a clip or rebuilding matrices. The
     * next update redoes both.
     */
    public void refreshLayout() {
        resetLayout();
        float scale = this.host.getScale();
        for (int i = 0; i < this.allParts.length ; i++) {
            this.allParts[i].position[0] = this.allParts[i].position[0] * scale;
            this.allParts[i].position[1] = this.allParts[i].position[1] * scale;
        }
    }

    /**
     * An out-of-range pose is ignored. Each preset pair sets one group's value and tint through
     * the same checked setters.
     */
    public void setPose(int pose) {
        if (pose >= AnimPresets.presets.length || pose < 0) {
            return;
        }
        for (int i = 0; i < AnimPresets.presets[pose].length / 2; i++) {
            int groupVal = AnimPresets.presets[pose][i * 2 + 0];
            int partVal = AnimPresets.presets[pose][i * 2 + 1];
            setPartGroupValue(i, groupVal);
            setGroupTint(i, partVal);
        }
        // Written after the loop because each setPartGroupValue call resets currentPose to -1.
        this.currentPose = pose;
    }

    /**
     * Out-of-range groups or values are ignored without clearing currentPose. The group-specific
     * pivot and offset helpers run after the frames are set, and their effect on positions appears
     * only after the next update or refreshLayout.
     */
    public void setPartGroupValue(int groupIndex, int value) {
        if (groupIndex >= this.partGroups.length || groupIndex < 0) {
            return;
        }
        int typeIndex = this.partGroups[groupIndex][0].partIndex;
        // The range comes from the sprite table of the group's first member, and the other members
        // are assumed to accept the same frame.
        if (value >= CharacterPartTable.allPartSprites[typeIndex].length || value < 0) {
            return;
        }
        this.currentPose = -1;
        this.poseValues[groupIndex] = value;
        for (int i = 0; i < this.partGroups[groupIndex].length; i++) {
            this.partGroups[groupIndex][i].setFrame(value);
        }
        // Groups are matched by array identity, so each helper runs only for its exact group
        // array.
        if (this.partGroups[groupIndex] == this.headGroup) {
            applyHeadFrame(value);
        }
        if (this.partGroups[groupIndex] == this.eyesGroup) {
            applyEyesFrame(value);
        }
        if (this.partGroups[groupIndex] == this.hatGroup) {
            applyHatFrame(value);
        }
        if (this.partGroups[groupIndex] == this.glassesGroup) {
            applyGlassesFrame(value);
        }
        if (this.partGroups[groupIndex] == this.moustacheGroup) {
            applyMoustacheFrame(value);
        }
    }

    /**
     * Reaches every part, including the worm and pet layers that the group setters skip.
     * getGroupTint then reports this value for every group.
     */
    public void setAllTints(int value) {
        for (int i = 0; i < this.allParts.length ; i++) {
            this.allParts[i].setTint(value);
        }
    }

    /**
     * Applies the tint to every member with no range check on the value.
     */
    public void setGroupTint(int groupIndex, int value) {
        if (groupIndex >= this.partGroups.length || groupIndex < 0) {
            return;
        }
        for (int i = 0; i < this.partGroups[groupIndex].length; i++) {
            this.partGroups[groupIndex][i].setTint(value);
        }
    }

    /**
     * Gates startClip, startNamedClip and onTouch: true only when nothing is queued and the
     * current clip is absent or of type 0 or -1.
     */
    public boolean isIdle() {
        return this.nextClip == null && (this.currentClip == null || this.currentClip.type == 0 || this.currentClip.type == -1);
    }

    /**
     * Out-of-range groups return 0, which cannot be told apart from a real value of 0.
     */
    public int getGroupValue(int groupIndex) {
        if (groupIndex >= this.partGroups.length || groupIndex < 0) {
            return 0;
        }
        return this.poseValues[groupIndex];
    }

    /**
     * Out-of-range groups report 0 values, and getGroupTint reports -1 for them.
     */
    public int getGroupValueCount(int groupIndex) {
        if (groupIndex >= this.partGroups.length || groupIndex < 0) {
            return 0;
        }
        // Counts the sprites in the table of the group's first member, the same bound
        // setPartGroupValue enforces.
        int type = this.partGroups[groupIndex][0].partIndex;
        return CharacterPartTable.allPartSprites[type].length;
    }

    public int getGroupTint(int groupIndex) {
        if (groupIndex >= this.partGroups.length || groupIndex < 0) {
            return -1;
        }
        // Reads the first member only. setGroupTint and setAllTints keep members equal, so that
        // member stands for the group.
        return this.partGroups[groupIndex][0].tint;
    }
  
    /**
     * Produces the same 64-slot shape as defaultPoseValues, and only the first eleven pairs carry
     * data. For example, group 2's value sits at index 4 and its tint at index 5. No pose index is
     * stored.
     */
    public int[] saveState() {
        int[] arr = new int[64];
        for (int i = 0; i < 32; i++) {
            arr[i * 2 + 0] = 0;
            arr[i * 2 + 1] = -1;
        }
        for (int i = 0; i < getPartGroupCount(); i++) {
            arr[i * 2 + 0] = getGroupValue(i);
            arr[i * 2 + 1] = getGroupTint(i);
        }
        return arr;
    }

    /**
     * Releases textures on every part through allParts, independent of drawOrder.
     */
    public void resetParts() {
        for (int i = 0; i < allParts.length; i++) {
            allParts[i].releaseTextures();
        }
    }

    public boolean isFullyVisible() {
        for (int i = 0; i < allParts.length; i++) {
            // Each part's current frame indexes its allowed-frame table. For example, a left leg
            // on a frame whose legVisible entry is false makes the result false.
            if (unlockedFrames[i] != null && !unlockedFrames[i][allParts[i].frame]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -1 unless the last look change came from setPose.
     */
    public int getPose() {
        return this.currentPose;
    }

    public int getPoseCount() {
        return AnimPresets.presets.length;
    }

    public int getPartGroupCount() {
        return this.partGroups.length;
    }
}
