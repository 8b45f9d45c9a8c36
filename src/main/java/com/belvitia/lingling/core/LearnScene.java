/*
 * Runs a flashcard lesson. Each card shows a word from the session PlayerProfile built; the show
 * button reveals the paired word and plays its audio, and the good and bad buttons grade the card.
 * The session is the first newCount + dueCount slots of sessionPackIndex and sessionItemIndex, and
 * a slot set to -1 is done. wordIndex walks the live slots, wrapping around. remainingNew and
 * remainingReview drive both the counter labels and the end of the lesson, which hands off to the
 * pack offer screen. update polls the picture import and times the tutorial hints.
 */
package com.belvitia.lingling.core;

import java.util.Locale;

public class LearnScene
extends MenuScene
implements ButtonListener {
    /**
     * Slot in the session arrays of the card on screen; it is -1 before the first card.
     */
    private int wordIndex = -1;
    /**
     * Cards left to grade, loaded from the profile in invalidate and lowered as cards are passed.
     * When both reach zero, showNextCard ends the lesson.
     */
    private int remainingReview = -1;
    private int remainingNew = -1;
    private ParticleLayer numberGroup;
    private Sprite counterGroup;
    private Label newCountLabel;
    private Label reviewCountLabel;
    private Button boardButton;
    private BitmapSprite picturePreview;
    private Sprite wordGroup;
    private Label wordLabel;
    private Button wordButton;
    private Button showButton;
    private Button goodButton;
    private Button badButton;
    /**
     * Good answers since the last interstitial. It is reset only when an interstitial is actually
     * shown.
     */
    private int sessionCounter = 0;
    /**
     * Consecutive good and bad answers. Each one resets the other, and every tenth in a row starts
     * a pet clip.
     */
    private int correctStreak = 0;
    private int wrongStreak = 0;
    private int showSoundId = -1;
    private int rightSoundId = -1;
    private int wrongSoundId = -1;
    private int popSoundId = -1;
    /**
     * Seconds counted toward showing the next tutorial hint. Both hints share it, and it is reset
     * when a hint appears or when show, good or bad is pressed.
     */
    private float elapsed = 0.0f;
    /**
     * True once the hint has been shown or dismissed. It is also true from the start for players
     * with more than 50 active items, so the hint never appears.
     */
    private boolean topHintShown = false;
    private boolean bottomHintShown = false;
    /**
     * Set when showNextCard starts a picture import. update clears it once the profile reports
     * resultReady.
     */
    public boolean audioPending = false;
    /**
     * Set when leaving for the chalkboard screen, so that invalidate and onEnter keep the current
     * card and counters. Any button click clears it.
     */
    public boolean suspended = false;
    private Sprite showHintArrow;
    private Sprite leftHintArrow;
    private Sprite rightHintArrow;
    private Sprite learnHintFour;
    private Sprite learnHintSix;

    /**
     * Builds the scene graph once. Counters, the picture preview and the word controls go under
     * numberGroup; the hint arrows and tutorial panels go directly under the scene, and every hint
     * starts disabled.
     */
    public LearnScene(SceneHost sceneHost, GameEngine gameEngine, ResourceManager manager, PlayerProfile playerProfile) {
        super(sceneHost, gameEngine, manager, playerProfile);
        this.numberGroup = new ParticleLayer(sceneHost, this);
        this.counterGroup = new Sprite(sceneHost, this.numberGroup, manager.getSprite("learn/number"), 434, 68);
        this.counterGroup.frame = -1140850689;
        // The two counters sit 52 units either side of the counter sprite's center. The
        // placeholder text is replaced by refreshCounters.
        this.newCountLabel = new Label(sceneHost, this.counterGroup, "23", 52, 0, 120, 80);
        this.newCountLabel.shadowDx = 2;
        this.newCountLabel.shadowDy = 2;
        this.newCountLabel.color = -17477;
        this.newCountLabel.size = 40.0f;
        this.newCountLabel.fontSize = 6;
        this.newCountLabel.setBorderWidth(sceneHost, 2);
        this.reviewCountLabel = new Label(sceneHost, this.counterGroup, "23", -52, 0, 120, 80);
        this.reviewCountLabel.shadowDx = 2;
        this.reviewCountLabel.shadowDy = 2;
        this.reviewCountLabel.color = -69;
        this.reviewCountLabel.size = 40.0f;
        this.reviewCountLabel.fontSize = 6;
        this.reviewCountLabel.setBorderWidth(sceneHost, 2);
        this.boardButton = new Button(sceneHost, this.numberGroup, manager.getSprite("board/board_small"), manager.getSprite("board/board_small"), 658, 68);
        this.boardButton.listener = this;
        this.boardButton.normalFrame = -570425345;
        this.boardButton.pressedFrame = -1;
        // The preview is placed almost on top of the board button (661,73 against 658,68).
        this.picturePreview = new BitmapSprite(sceneHost, this.numberGroup, 661, 73, 120, 80);
        this.wordGroup = new Sprite(sceneHost, this.numberGroup, manager.getSprite("learn/word"), 534, 170);
        this.wordGroup.frame = -1140850689;
        this.wordLabel = new Label(sceneHost, this.wordGroup, "", 0, 0, 400, 80);
        this.wordLabel.shadowDx = 2;
        this.wordLabel.shadowDy = 2;
        this.wordLabel.color = -17409;
        this.wordLabel.size = 36.0f;
        this.wordLabel.shadowed = true;
        this.wordLabel.fontSize = 1;
        this.wordLabel.setBorderWidth(sceneHost, 2);
        // The answer button sits below the prompt word and stays hidden until revealAnswer;
        // pressing it replays the word's audio.
        this.wordButton = new Button(sceneHost, this.numberGroup, manager.getSprite("learn/word"), manager.getSprite("learn/word_inv"), 534, 262);
        this.wordButton.configureLabels("word", 0, 0, 400, 80, -36.0f, 1, 2, 2, -4456449, -16777216, 65793);
        this.wordButton.normalFrame = -1140850689;
        this.wordButton.pressedFrame = -1140850689;
        this.wordButton.disabledFrame = -1140850689;
        this.wordButton.normalFrame = -1140850689;
        this.wordButton.listener = this;
        this.wordButton.normalLabel.setBorderWidth(sceneHost, 2);
        this.showButton = new Button(sceneHost, this.numberGroup, manager.getSprite("learn/show"), manager.getSprite("learn/show_down"), 534, 396);
        this.showButton.listener = this;
        this.showButton.normalFrame = -2130706433;
        this.showButton.pressedFrame = -2130706433;
        // Good and bad share the show button's y of 396, 100 units either side of it, and are
        // enabled only while the answer is shown.
        this.goodButton = new Button(sceneHost, this.numberGroup, manager.getSprite("learn/good"), manager.getSprite("learn/good_down"), 434, 396);
        this.goodButton.listener = this;
        this.badButton = new Button(sceneHost, this.numberGroup, manager.getSprite("learn/bad"), manager.getSprite("learn/bad_down"), 634, 396);
        this.badButton.listener = this;
        this.showSoundId = manager.loadSound("sfx/learn_show");
        this.rightSoundId = manager.loadSound("sfx/learn_right");
        this.wrongSoundId = manager.loadSound("sfx/learn_wrong");
        this.popSoundId = manager.loadSound("sfx/pop1");
        // The three arrows share one image and differ only in position and rotation.
        // setTopHintsVisible toggles the first, and setBottomHintsVisible toggles the other two.
        this.showHintArrow = new Sprite(sceneHost, this, manager.loadSprite("btn/arrow2", false, true, false), 500, 360);
        this.showHintArrow.pivotY = 0.0f;
        this.showHintArrow.rotation = 135.0f;
        this.showHintArrow.frame = -1426104320;
        this.showHintArrow.enabled = false;
        this.showHintArrow.animator = new ColorFade(1.5f, 1.01f, 1.075f, -1426104320, -1426104320);
        this.leftHintArrow = new Sprite(sceneHost, this, manager.loadSprite("btn/arrow2", false, true, false), 430, 350);
        this.leftHintArrow.pivotY = 0.0f;
        this.leftHintArrow.rotation = -160.0f;
        this.leftHintArrow.frame = -1426104320;
        this.leftHintArrow.enabled = false;
        this.leftHintArrow.animator = new ColorFade(1.5f, 1.01f, 1.075f, -1426104320, -1426104320);
        this.rightHintArrow = new Sprite(sceneHost, this, manager.loadSprite("btn/arrow2", false, true, false), 620, 350);
        this.rightHintArrow.pivotY = 0.0f;
        this.rightHintArrow.rotation = 160.0f;
        this.rightHintArrow.frame = -1426104320;
        this.rightHintArrow.enabled = false;
        this.rightHintArrow.animator = new ColorFade(1.5f, 1.01f, 1.075f, -1426104320, -1426104320);
        // Both tutorial panels share one image and position; their text is translated once, here.
        this.learnHintFour = new Sprite(sceneHost, this, manager.loadSprite("menu/tut_big", true, true, false), 255, 115);
        this.learnHintFour.frame = -856756498;
        this.learnHintFour.enabled = false;
        WrappedText wrappedText = new WrappedText(sceneHost, this.learnHintFour, 0, 0, 405, 200);
        wrappedText.color = -16777216;
        wrappedText.textSize = 24.0f;
        wrappedText.fontId = 0;
        wrappedText.offsetX = 2;
        wrappedText.offsetY = 2;
        wrappedText.setText(this.resources.translate("tutorial_learn_4"));
        this.learnHintSix = new Sprite(sceneHost, this, manager.loadSprite("menu/tut_big", true, true, false), 255, 115);
        this.learnHintSix.frame = -856756498;
        this.learnHintSix.enabled = false;
        WrappedText wrappedText2 = new WrappedText(sceneHost, this.learnHintSix, 0, 0, 405, 200);
        wrappedText2.color = -16777216;
        wrappedText2.textSize = 24.0f;
        wrappedText2.fontId = 0;
        wrappedText2.offsetX = 2;
        wrappedText2.offsetY = 2;
        wrappedText2.setText(this.resources.translate("tutorial_learn_6"));
    }

    private void setTopHintsVisible(boolean visible) {
        this.showHintArrow.enabled = visible;
        this.learnHintFour.enabled = visible;
    }

    private void setBottomHintsVisible(boolean visible) {
        this.leftHintArrow.enabled = visible;
        this.rightHintArrow.enabled = visible;
        this.learnHintSix.enabled = visible;
    }

    /**
     * Passes the current card. It checks whether the item is new before advanceItem changes it,
     * then clears the slot before showNextCard runs. Example: with remainingNew 1 and
     * remainingReview 0 on a new card, both become 0, showNextCard calls finishLesson, and the
     * finishing sound plays instead of the right-answer sound.
     */
    private void onGoodAnswer() {
        // For a new item the new counter goes down, otherwise the review counter;
        // invalidate loads the labels from the same counters.
        if (this.progress.isItemNew(this.progress.sessionPackIndex[this.wordIndex], this.progress.sessionItemIndex[this.wordIndex])) {
            --this.remainingNew;
        } else {
            --this.remainingReview;
        }
        this.progress.advanceItem(this.progress.sessionPackIndex[this.wordIndex], this.progress.sessionItemIndex[this.wordIndex]);
        // Marking the slot -1 removes the item from the session, so showNextCard skips it
        // from now on.
        this.progress.sessionItemIndex[this.wordIndex] = -1;
        this.refreshCounters();
        this.showNextCard();
        if (this.remainingNew == 0 && this.remainingReview == 0) {
            this.resources.playEffect("sfx/tadam");
        } else {
            this.resources.playSound(this.rightSoundId);
        }
        // The 31st good answer is the first that can show an interstitial. If none is ready the
        // count keeps growing, and each later good answer tries again.
        ++this.sessionCounter;
        if (this.sessionCounter > 30 && this.game.activity.isInterstitialReady()) {
            this.sessionCounter = 0;
            this.game.activity.showInterstitialIfReady();
        }
        ++this.correctStreak;
        this.wrongStreak = 0;
        // Good answers 10, 20, 30 and so on in a row start pet clip 2.
        if (this.correctStreak > 0 && this.correctStreak % 10 == 0) {
            this.pet.startClip(2, false, true);
        }
    }

    /**
     * Keeps the card in the session and moves on. A new card moves one unit from remainingNew to
     * remainingReview (e.g. 2 new and 1 review become 1 and 2), so the sum of the two counters
     * never changes on a bad answer.
     */
    private void onBadAnswer() {
        // A failed item stays in the session, since its slot is not cleared; when it is new
        // it moves from one counter to the other.
        if (this.progress.isItemNew(this.progress.sessionPackIndex[this.wordIndex], this.progress.sessionItemIndex[this.wordIndex])) {
            --this.remainingNew;
            ++this.remainingReview;
        }
        this.progress.markItemLearned(this.progress.sessionPackIndex[this.wordIndex], this.progress.sessionItemIndex[this.wordIndex]);
        this.refreshCounters();
        this.showNextCard();
        this.resources.playSound(this.wrongSoundId);
        this.correctStreak = 0;
        ++this.wrongStreak;
        // Every tenth wrong answer in a row starts pet clip 3.
        if (this.wrongStreak > 0 && this.wrongStreak % 10 == 0) {
            this.pet.startClip(3, false, true);
        }
    }

    /**
     * Unless suspended, resets the scene for a new lesson: only the show button is active, the
     * answer is cleared and hidden, and the counters are reloaded from the profile.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (this.suspended) {
            return;
        }
        this.numberGroup.enabled = true;
        this.showButton.enabled = true;
        this.goodButton.enabled = false;
        this.badButton.enabled = false;
        this.wordLabel.text = "";
        this.wordButton.visible = false;
        this.wordButton.setText("");
        // The same profile counts also bound the slot scan in showNextCard.
        this.remainingReview = this.progress.dueCount;
        this.remainingNew = this.progress.newCount;
        this.refreshCounters();
        this.resources.playMusic(null, null, true);
        this.elapsed = 0.0f;
        // tutorial hints are only offered to players with few items
        boolean skipHints = this.progress.countActiveItems() > 50;
        // With both flags true, the hint timers in update never run.
        this.topHintShown = skipHints;
        this.bottomHintShown = skipHints;
        this.setTopHintsVisible(false);
        this.setBottomHintsVisible(false);
    }

    @Override
    public boolean update(float delta, boolean active) {
        boolean handled = super.update(delta, active);
        // The import result is taken once per card. When loadFinished is false the pixels go into
        // the preview, otherwise the preview is freed; either way, polling stops.
        if (this.audioPending && this.progress.resultReady) {
            if (!this.progress.loadFinished) {
                this.picturePreview.setPixels(this.progress.pixels);
            } else {
                this.picturePreview.recycle();
            }
            this.audioPending = false;
        }
        // At most one timer advances per frame. The bottom hint's timer counts only once the top
        // hint is done or the show button is disabled. Each hint needs more than 10 s of eligible
        // time.
        if (!this.topHintShown && this.showButton.enabled) {
            this.elapsed += delta;
            if (this.elapsed > 10.0f) {
                this.topHintShown = true;
                this.setTopHintsVisible(true);
                this.elapsed = 0.0f;
            }
        } else if (!this.bottomHintShown && this.goodButton.enabled) {
            this.elapsed += delta;
            if (this.elapsed > 10.0f) {
                this.bottomHintShown = true;
                this.setBottomHintsVisible(true);
                this.elapsed = 0.0f;
            }
        }
        return handled;
    }

    /**
     * Dispatches by button identity and returns false for any button not handled here.
     */
    @Override
    public boolean onButtonClick(Button button) {
        this.suspended = false;
        if (button == this.wordButton) {
            this.playWordAudio();
        } else if (button == this.showButton) {
            this.setTopHintsVisible(false);
            this.topHintShown = true;
            this.elapsed = 0.0f;
            this.revealAnswer();
            this.resources.playSound(this.showSoundId);
        } else if (button == this.goodButton) {
            this.setBottomHintsVisible(false);
            this.bottomHintShown = true;
            this.elapsed = 0.0f;
            this.onGoodAnswer();
        } else if (button == this.badButton) {
            this.setBottomHintsVisible(false);
            this.bottomHintShown = true;
            this.elapsed = 0.0f;
            this.onBadAnswer();
        } else if (button == this.boardButton) {
            // Sets suspended so the lesson resumes on the same card when this scene is invalidated
            // and entered again.
            this.started = true;
            this.suspended = true;
            this.host.transition(this.game.chalkboardScreen, 0.5f, 0.0f, 3);
            this.resources.playSound(this.showSoundId);
            return true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Leaves for the title screen without calling finishLesson.
     */
    @Override
    public boolean onBackPressed() {
        this.host.transition(this.game.titleScreen, 0.5f, 0.0f, 4);
        this.resources.playSound(this.popSoundId);
        return true;
    }

    /**
     * Ends the lesson when both counters are zero. Otherwise it finds the next live slot after
     * wordIndex, wrapping to the start once, and loads that card. Example with slots [5, -1, 7]:
     * from wordIndex 0 the scan skips slot 1 and stops at 2; from wordIndex 2 it runs off the end,
     * and the wrap finds slot 0.
     */
    protected void showNextCard() {
        if (this.remainingReview == 0 && this.remainingNew == 0) {
            this.finishLesson();
        } else {
            // advance to the next unanswered item, wrapping around to the start
            ++this.wordIndex;
            boolean found = false;
            while (this.wordIndex < this.progress.newCount + this.progress.dueCount) {
                if (this.progress.sessionItemIndex[this.wordIndex] != -1) {
                    found = true;
                    break;
                }
                ++this.wordIndex;
            }
            if (!found) {
                this.wordIndex = 0;
                while (this.wordIndex < this.progress.newCount + this.progress.dueCount && this.progress.sessionItemIndex[this.wordIndex] == -1) {
                    ++this.wordIndex;
                }
            }
            short itemIndex = this.progress.sessionItemIndex[this.wordIndex];
            byte packIndex = this.progress.sessionPackIndex[this.wordIndex];
            // The prompt comes from packKeysPrimary and the answer from packKeysSecondary, both
            // looked up by the same item index.
            this.wordLabel.text = this.progress.packKeysPrimary[packIndex].getWord(itemIndex);
            this.wordButton.setText(this.progress.packKeysSecondary[packIndex].getWord(itemIndex));
            this.wordButton.visible = false;
            this.showButton.enabled = true;
            this.goodButton.enabled = false;
            this.badButton.enabled = false;
            // Keeps the chalkboard screen's selection on the current card.
            this.game.chalkboardScreen.selectCell(packIndex, itemIndex);
            // The old picture is freed before the new import starts; update installs the result
            // once audioPending and resultReady are both true.
            this.picturePreview.recycle();
            this.progress.startAsyncImport(packIndex, itemIndex);
            this.audioPending = true;
        }
    }

    /**
     * Swaps the show button for the grading buttons, shows the answer and plays its audio.
     */
    protected void revealAnswer() {
        this.wordButton.visible = true;
        this.showButton.enabled = false;
        this.goodButton.enabled = true;
        this.badButton.enabled = true;
        this.playWordAudio();
    }

    /**
     * Zeroes the profile's session counts and passes the session count and active item count to
     * the pack offer screen's two labels.
     */
    protected void finishLesson() {
        this.progress.newCount = 0;
        this.progress.dueCount = 0;
        this.game.achievementManager.onLearnProgress(this.progress.streak, this.progress.countCompletedPacks());
        this.pet.startClip(2, true, true);
        this.game.packOfferScreen.setCounts(this.progress.sessionCount, this.progress.countActiveItems());
        // Remaining counts of 100 or fewer also get the pack prompt. This call must follow
        // setCounts, which clears the flags that showPackPrompt sets.
        if (this.progress.remainingCount <= 100) {
            this.game.packOfferScreen.showPackPrompt();
        }
        this.host.popScene(this.game.packOfferScreen);
    }

    /**
     * Copies the two remaining counters into their labels after every change to them.
     */
    protected void refreshCounters() {
        this.newCountLabel.text = String.valueOf(this.remainingNew);
        this.reviewCountLabel.text = String.valueOf(this.remainingReview);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        this.started = false;
        if (!this.suspended) {
            // Starting from -1 lets the first ++ in showNextCard reach slot 0.
            this.wordIndex = -1;
            this.showNextCard();
        }
    }

    @Override
    public void onExit() {
    }

    /**
     * Builds the clip path from the pack id and the item's position in its pack, and returns
     * silently when either lookup is negative. Example: pack id 2 and position 0 give
     * level2/121100001. Locale.US keeps the five zero-padded digits ASCII whatever the device
     * locale.
     */
    protected void playWordAudio() {
        short itemIndex = this.progress.sessionItemIndex[this.wordIndex];
        byte packIndex = this.progress.sessionPackIndex[this.wordIndex];
        int packId = this.progress.getPackId(packIndex);
        if (packId < 0) {
            return;
        }
        int position = this.progress.countItemsBefore(packIndex, itemIndex);
        if (position < 0) {
            return;
        }
        // audio clips are numbered from 1
        String path = "level" + packId + "/1" + packId + "11" + String.format(Locale.US, "%05d", position + 1);
        this.resources.playEffect(path);
    }
}
