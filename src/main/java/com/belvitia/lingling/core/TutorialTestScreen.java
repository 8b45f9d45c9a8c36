/*
 * Builds a static mock of the test screen for a nine-step tutorial. It draws gauges, bars and
 * fixed labels on root, and a results panel on the overlay layer. The test steps switch between
 * these layers. offsetX is computed once in the constructor, and the steps read it to move their
 * hints together with the shifted artwork.
 */
package com.belvitia.lingling.core;

public class TutorialTestScreen extends TutorialScreen {

    /**
     * Horizontal shift for narrow screens. It is 0 unless the logical width is below 768, and then
     * half the shortfall.
     */
    int offsetX = 0;
    private GameState testStep1;

    private GameState testStep2;

    private GameState testStep3;

    private GameState testStep4;

    private GameState testStep5;

    private GameState testStep6;

    private GameState testStep7;

    private GameState testStep8;

    private GameState testStep9;

    public TutorialTestScreen(SceneHost host, GameEngine game, ResourceManager resources) {
        super(host, game, resources, game.learnScreen);
        this.testStep1 = new TutorialTest1Step(this);
        this.testStep2 = new TutorialTest2Step(this);
        this.testStep3 = new TutorialTest3Step(this);
        this.testStep4 = new TutorialTest4Step(this);
        this.testStep5 = new TutorialTest5Step(this);
        this.testStep6 = new TutorialTest6Step(this);
        this.testStep7 = new TutorialTest7(this);
        this.testStep8 = new TutorialTest8(this);
        this.testStep9 = new TutorialTest9(this);
        // The nine steps run in this array order.
        this.steps = new GameState[]{this.testStep1, this.testStep2, this.testStep3, this.testStep4, this.testStep5, this.testStep6, this.testStep7, this.testStep8, this.testStep9};
        this.title = resources.translate("tutorial_test_title");
        buildMenu(1);

        int wx = resources.getLogicalWidth();
        // Integer division truncates toward zero. Width 700 gives -68 / 2 = -34, and width 767
        // gives -1 / 2 = 0.
        if (wx < 768) {
            wx -= 768;
            offsetX = wx / 2;
        }

        new Sprite(host, this.root, resources.getSprite("test/gear_small"), 389 + offsetX, 139);
        new Sprite(host, this.root, resources.getSprite("test/gear_small"), 389 + offsetX, 199);
        new Sprite(host, this.root, resources.getSprite("test/gear_big"), 396 + offsetX, 393);
        // The test button and the tiger keep fixed x positions; every other root sprite here adds
        // offsetX.
        new Sprite(host, this.root, resources.getSprite("test/test_button_up"), 215, 459);
        new Sprite(host, this.root, resources.loadSprite("extras/tiger", false, true, false), 201, 244);
        new Sprite(host, this.root, resources.getSprite("test/monitors"), 280 + offsetX, 73);
        new Sprite(host, this.root, resources.getSprite("test/pipes"), 753 + offsetX, 245);
        new Sprite(host, this.root, resources.getSprite("test/barometer_main"), 350 + offsetX, 186);
        new Sprite(host, this.root, resources.getSprite("test/bulbs"), 369 + offsetX, 284);
        new Sprite(host, this.root, resources.getSprite("test/machine"), 562 + offsetX, 236);

        float fillRatio = 0.6f;
        // The arc's start and sweep come from fillRatio. For 0.6 the sweep is 216 degrees and it
        // starts at 270 - 216 = 54.
        ArcSprite arc = new ArcSprite(host, this.root, 320 + offsetX, 174, 66, 58, -16776961); // 0xff0000ff
        arc.startAngle = 270.0f - (fillRatio * 360.0f);
        arc.sweepAngle = fillRatio * 360.0f;
        // The colour mixes four stops using 1 - fillRatio, which is 0.4 here.
        arc.frame =
            ColorUtils.blendFourColors(
                -12517377, // 0xff40ffff
                -16711872, // 0xff00ff40
                -4608, // 0xffffee00
                -49152, // 0xffff4000
                1.0f - fillRatio);

        // The red bar is filled to 0.35 and its reference is dropped after setRatio.
        new SplitBar(host, this.root, resources.getSprite("test/red_bar"), null, 773 + offsetX, 201).setRatio(0.35f);

        SplitBar bar = new SplitBar(host, this.root, resources.getSprite("test/bonus_gel"), null, 748 + offsetX, 240);
        bar.setRatio(0.65f);
        // The gel's bottom colour blends three Game.COLORS entries at 0.65, the same ratio as its
        // fill.
        bar.bottomFrame =
            ColorUtils.blendThreeColors(
                Game.COLORS[0], Game.COLORS[1], Game.COLORS[2], 0.65f);

        // These are added after the arc and bars, so they are created on top of them under the
        // same root.
        new Sprite(host, this.root, resources.getSprite("test/barometer_flash"), 320 + offsetX, 176);
        new Sprite(host, this.root, resources.getSprite("test/glass_pipe"), 743 + offsetX, 241);
        new Sprite(host, this.root, resources.getSprite("test/bulb_glow"), 354 + offsetX, 282);
        new Sprite(host, this.root, resources.getSprite("test/bulb_glow"), 354 + offsetX, 314);

        // The frame on the small x3 text sprite is set straight on the new instance.
        new Sprite(host, this.root, resources.getSprite("text/x3_sm"), 110 + offsetX, 36).frame = -8323264;
        new Label(host, this.root, resources.translate("tutorial_learn_word"), 563 + offsetX, 45, 292, 62, -1, 32.0F, true, 1, 2, 2);
        // These score labels show fixed literal text, not values from the game state.
        new Label(host, this.root, "13576", 322 + offsetX, 34, 100, 44, -286335489, 32.0F, true, 6, 2, 2);
        new Label(host, this.root, "23", 212 + offsetX, 34, 76, 44, -285212864, 32.0F, true, 6, 2, 2);
        new Label(host, this.root, "123", 334 + offsetX, 110, 76, 44, -297730240, 32.0F, true, 6, 2, 2);

        // Dark full-screen backdrop for the results overlay; the rays below are its children,
        // centred at 0, 0.
        Sprite resultsBackground = new Sprite(host, this.overlayLayer, 400, 240, 900, 480, -15723184); // 0xff101550
        // Makes 16 rays 22.5 degrees apart, each 11 degrees wide. Ray 0 spans 15 to 26 degrees and
        // ray 1 spans 37.5 to 48.5. Writing 16.0f keeps i / 16.0f in float; integer i / 16 would
        // be 0 for every ray.
        for (int i = 0; i < 16; i++) {
            ArcSprite ray = new ArcSprite(host, resultsBackground, 0, 0, 1000, 1000, -14658155); // 0xff205595
            ray.startAngle = 360.0f * (i / 16.0f) + 15.0f;
            ray.sweepAngle = 11.0f;
        }

        int scoreAlign;
        int scoreOnRight;
        int x1;
        // For right-to-left rendering the columns are mirrored about x 400: captions move from 320
        // to 800 - 320 = 480, and values from 640 to 160.
        if (this.game.renderer.isRightToLeft()) {
            scoreAlign = 1;
            scoreOnRight = 0;
            x1 = 480;
        } else {
            scoreAlign = 0;
            scoreOnRight = 1;
            x1 = 320;
        }

        // Captions get scoreAlign and values get scoreOnRight in the same argument slot, so the
        // two columns always take opposite values.
        new Label(host, this.overlayLayer, resources.translate("test_points_earn"), x1, 160, 480, 60, -5583617, 32.0F, true, 5, scoreAlign, 2).setBorderWidth(host, 2);
        new Label(host, this.overlayLayer, resources.translate("test_factor_words"), x1, 200, 480, 60, -5583617, 32.0F, true, 5, scoreAlign, 2).setBorderWidth(host, 2);
        new Label(host, this.overlayLayer, resources.translate("test_factor_achievements"), x1, 240, 480, 60, -5583617, 32.0F, true, 5, scoreAlign, 2).setBorderWidth(host, 2);
        new Label(host, this.overlayLayer, resources.translate("test_factor_difficulty"), x1, 280, 480, 60, -5583617, 32.0F, true, 5, scoreAlign, 2).setBorderWidth(host, 2);
        // The final score caption and value use size 48 and border 4, against 32 and 2 for the
        // other rows.
        new Label(host, this.overlayLayer, resources.translate("test_final_score"), x1, 340, 480, 60, -1, 48.0F, true, 5, scoreAlign, 2).setBorderWidth(host, 4);

        int x2;
        x2 = scoreOnRight != 0 ? 640 : 160;

        // These result values are fixed literal strings drawn in the value column at x2.
        new Label(host, this.overlayLayer, "123456", x2, 160, 160, 60, -5583617, 32.0F, true, 6, scoreOnRight, 2).setBorderWidth(host, 2);
        new Label(host, this.overlayLayer, "x 50,0%", x2, 200, 160, 60, -5583617, 32.0F, true, 6, scoreOnRight, 2).setBorderWidth(host, 2);
        new Label(host, this.overlayLayer, "x 120,0%", x2, 240, 160, 60, -5583617, 32.0F, true, 6, scoreOnRight, 2).setBorderWidth(host, 2);
        new Label(host, this.overlayLayer, "x 100,0%", x2, 280, 160, 60, -5583617, 32.0F, true, 6, scoreOnRight, 2).setBorderWidth(host, 2);
        new Label(host, this.overlayLayer, "74074", x2, 340, 160, 60, -1, 48.0F, true, 6, scoreOnRight, 2).setBorderWidth(host, 4);

        // Both overlay buttons use one frame value for normal, pressed and disabled, and both are
        // left invisible.
        Button button = new Button(host, this.overlayLayer, resources.getSprite("menu/menu_item_half"), resources.getSprite("menu/menu_item_hot_half"), 240, 410);
        button.normalFrame = -1140850689;
        button.pressedFrame = -1140850689;
        button.disabledFrame = -1140850689;
        button.configureLabels(resources.translate("menu_score"), 0, 0, 288, 72, -32, 5, 2, 2, -4608, -16777216, -4608);
        button.normalLabel.setBorderWidth(host, 4);
        button.visible = false;

        button = new Button(host, this.overlayLayer, resources.getSprite("menu/menu_item_half"), resources.getSprite("menu/menu_item_hot_half"), 560, 410);
        button.normalFrame = -1140850689;
        button.pressedFrame = -1140850689;
        button.disabledFrame = -1140850689;
        button.configureLabels(resources.translate("ok_button"), 0, 0, 288, 72, -32, 5, 2, 2, -4608, -16777216, -4608);
        button.normalLabel.setBorderWidth(host, 4);
        button.visible = false;

        // The congratulations banner is tinted with -4608, the same value the arc blend uses for
        // 0xffffee00.
        Sprite s = new Sprite(host, this.overlayLayer, resources.getSprite("text/congratulations"), 400, 80);
        s.frame = -4608;
    }
}
