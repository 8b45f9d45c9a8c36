/*
 * Builds a non-interactive copy of the settings menu for the settings tutorial. It registers five
 * step states in order and builds the base menu. It then fills a hidden ScrollArea with menu rows,
 * two slider rows and a notifications row with a tick. The steps reach the shared fields such as
 * menuPanel, textBox and root to scroll and switch this layout.
 */
package com.belvitia.lingling.core;

public class TutorialSettingsScreen extends TutorialScreen {
    private GameState firstStep;

    private GameState secondStep;

    private GameState thirdStep;

    private GameState fourthStep;

    private GameState fifthStep;

    /**
     * Scroll container holding every menu row. It is package-visible so the step classes can call
     * setOffset and getMaxOffset on it.
     */
    ScrollArea menuPanel;

    public TutorialSettingsScreen(SceneHost host, GameEngine game, ResourceManager resources) {
        super(host, game, resources, game.learnScreen);
        this.firstStep = new TutorialSettings1Step(this);
        this.secondStep = new TutorialSettings2Step(this);
        this.thirdStep = new TutorialSettings3Step(this);
        // The fourth slot holds TutorialSettings5Step and the fifth holds TutorialSettings6Step,
        // and steps is filled in that order.
        this.fourthStep = new TutorialSettings5Step(this);
        this.fifthStep = new TutorialSettings6Step(this);
        this.steps = new GameState[]{this.firstStep, this.secondStep, this.thirdStep, this.fourthStep, this.fifthStep};
        this.title = resources.translate("tutorial_settings_title");
        // buildMenu runs before menuPanel exists, so the panel is added to the root it prepares.
        buildMenu(3);
        // The 1240 passed here matches the 1240 used below to find the first row, so rows are laid
        // out within the same height.
        this.menuPanel = new ScrollArea(host, this.root, 400, 240, 800, 480, 1240);
        this.menuPanel.visible = false;
        // The first row sits at -620 + 40 = -580. The eight plain rows then step by 84: -580,
        // -496, -412, -328, -244, -160, -76 and 8.
        int y = -1240 / 2 + 40;
        addMenuItem(y, resources.translate("sel_lang"), resources, false);
        y += 84;
        addMenuItem(y, resources.translate("lang_pack_select"), resources, false);
        y += 84;
        addMenuItem(y, resources.translate("tutorial_menu_title"), resources, false);
        y += 84;
        addMenuItem(y, resources.translate("menu_achievements"), resources, false);
        y += 84;
        addMenuItem(y, resources.translate("menu_score"), resources, false);
        y += 84;
        addMenuItem(y, resources.translate("menu_browse_backgrounds"), resources, false);
        y += 84;
        addMenuItem(y, resources.translate("load_profile_disk"), resources, false);
        y += 84;
        addMenuItem(y, resources.translate("save_profile_disk"), resources, false);
        // The taller rows use steps of 142. The graphic-quality row lands at 8 + 142 = 150.
        y += 142;
        Sprite item = new Sprite(host, this.menuPanel.content, resources.getSprite("menu/menu_item_fat"), 0, y);
        item.frame = -1140850689;
        y += 142;
        // y has already moved to 292 before this label is made. The label sits 46 above the row's
        // centre and the slider 38 below it, both relative to the item.
        Label label = new Label(this.host, item, resources.translate("graphic_quality"), 0, -46, 592, 80);
        label.shadowDx = 2;
        label.shadowDy = 2;
        label.color = -1;
        label.fontSize = 5;
        label.shadowed = true;
        label.setBorderWidth(this.host, 4);
        SliderThumb slider = new SliderThumb(host, item, resources.getSprite("menu/slider_empty"), resources.getSprite("menu/slider_full"), resources.getSprite("menu/slider_grip"), 0, 38);
        slider.max = 5;
        // Both sliders are created with a max (5 here, 10 for volume) but are left invisible.
        slider.visible = false;
        // The notifications row goes at y 292 as a shortened plain row with a tick. The volume row
        // follows at 434, and the about row at 576.
        addTick(addMenuItem(y, resources.translate("use_notifications"), resources, true), resources);
        y += 142;
        item = new Sprite(host, this.menuPanel.content, resources.getSprite("menu/menu_item_fat"), 0, y);
        item.frame = -1140850689;
        label = new Label(this.host, item, resources.translate("set_volume"), 0, -46, 592, 80);
        label.shadowDx = 2;
        label.shadowDy = 2;
        label.color = -1;
        label.fontSize = 5;
        label.shadowed = true;
        y += 142;
        label.setBorderWidth(this.host, 4);
        slider = new SliderThumb(host, item, resources.getSprite("menu/slider_empty"), resources.getSprite("menu/slider_full"), resources.getSprite("menu/slider_grip"), 0, 38);
        slider.max = 10;
        slider.visible = false;
        addMenuItem(y, resources.translate("menu_about"), resources, false);
        y += 84;
    }

    /**
     * Adds one plain row at the given y inside menuPanel's content. It puts a shadowed, bordered
     * label on it and returns the row sprite so that callers such as addTick can attach children.
     */
    private Sprite addMenuItem(int y, String text, ResourceManager resources, boolean shorten) {
        Sprite item = new Sprite(this.host, this.menuPanel.content, resources.getSprite("menu/menu_item"), 0, y);
        item.frame = -1140850689;
        int left = 0;
        int width = 592;
        // shorten moves the label 35 left and narrows it by 70, from 592 to 522. It is used only
        // for the row that receives a tick.
        if (shorten) {
            left -= 35;
            width -= 70;
        }
        Label label = new Label(this.host, item, text, left, 0, width, 80);
        label.fontSize = 5;
        label.shadowed = true;
        label.shadowDx = 2;
        label.shadowDy = 2;
        label.color = -1;
        label.setBorderWidth(this.host, 4);
        return item;
    }

    /**
     * Attaches the tick icon to a row at x 273 and returns it; the row's y is inherited through
     * the item parent.
     */
    private Sprite addTick(Sprite item, ResourceManager resources) {
        Sprite icon = new Sprite(this.host, item, resources.getSprite("menu/menu_tick"), 273, 0);
        icon.frame = -582942976;
        return icon;
    }
}
