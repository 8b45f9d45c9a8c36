/*
 * Tracks fifteen achievement entries, each a FrameSequence whose name is also its key in the
 * "lingling.achievements" preferences file. Game events arrive through the on* methods. Each
 * pushes a value into one entry picked by a fixed array index and then calls save, which writes
 * every entry back to storage. load restores each entry's stored frame and merges the share and
 * egg counters with the in-memory values. The mark* methods and getMultiplier scan every frame
 * below each entry's currentFrame: frameLeft tells the reward kind apart and frameTop holds its
 * value.
 */
package com.belvitia.lingling.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AchievementManager
{
    /**
     * Passed as the fourth constructor argument to both the level and combo entries, so an edit
     * here changes both.
     */
    public static final int thresholds[] =
    {
        100, 250, 500, 1000
    };
    /**
     * Shared the same way by the five minigame score entries at indices 5 to 9.
     */
    public static final int scoreSteps[] =
    {
        0, 100, 500, 1000
    };
    public static int counter = 0;
    /**
     * Used only to open the preferences file; profile is read only in load, to count enabled
     * packs.
     */
    private final Context context;
    final PlayerProfile profile;
    /**
     * Order matters: the on* methods reach entries by fixed index (0 score, 1 level, 2 combo, 3
     * and 13 through showAll, 4 minigame play, 5 to 9 minigame scores, 10 and 11 learning, 12
     * packs, 14 eggs), so inserting or moving an entry retargets those calls. Each name is also
     * the storage key, so renaming one loses its saved progress. This initializer runs before the
     * constructor body, so each FrameSequence receives this while context and profile are still
     * null.
     */
    public final FrameSequence achievements[] =
    {
        new FrameSequence(this, "test.score", new int[]
        {
            10000, 200000, 500000, 1000000
        }, null, new int[]
        {
            3, 4, 2, 1
        }, new int[]
        {
            33554435, 16, 13, 20
        }, new String[]
        {
            "earn_some_score", "earn_some_more", "earn_a_lot", "millionaire"
        }, new float[]
        {
            1.394F, 1.777F, 1.498F, 1.401F
        }),
        new FrameSequence(this, "test.level", new int[]
        {
            2, 5, 7, 10
        }, thresholds, new int[]
        {
            3, 4, 1, 1
        }, new int[]
        {
            50331650, 29, 10, 20
        }, new String[]
        {
            "level", "next_level", "level_up", "god"
        }, new float[]
        {
            1.115F, 1.08F, 1.198F, 0.752F
        }),
        new FrameSequence(this, "test.combo", new int[]
        {
            1, 4, 12, 24
        }, thresholds, new int[]
        {
            3, 1, 1, 1
        }, new int[]
        {
            0x1000008, 10, 20, 30
        }, new String[]
        {
            "beginner", "never_surrender", "mostly_advanced", "alien"
        }, new float[]
        {
            0.947F, 1.854F, 1.547F, 0.794F
        }),
        new FrameSequence(this, "test.play", 4, 19, "tester", 1.177F),
        new FrameSequence(this, "minigame.play", 3, 0x4000009, "warrior", 0.801F),
        new FrameSequence(this, "minigame.score.spinwheel", new int[]
        {
            5000, 10000, 15000, 20000
        }, scoreSteps, new int[]
        {
            3, 1, 1, 1
        }, new int[]
        {
            67108879, 10, 20, 30
        }, new String[]
        {
            "wheel_apprentice", "wheel_experienced", "wheel_expert", "wheel_master"
        }, new float[]
        {
            1.77F, 1.854F, 1.253F, 1.428F
        }),
        new FrameSequence(this, "minigame.score.electrowheel", new int[]
        {
            5000, 10000, 15000, 20000
        }, scoreSteps, new int[]
        {
            3, 1, 1, 1
        }, new int[]
        {
            0x3000001, 10, 20, 30
        }, new String[]
        {
            "speed_apprentice", "speed_experienced", "speed_expert", "speed_master"
        }, new float[]
        {
            1.253F, 1.714F, 1.359F, 1.468F
        }),
        new FrameSequence(this, "minigame.score.whackafruit", new int[]
        {
            5000, 10000, 15000, 20000
        }, scoreSteps, new int[]
        {
            3, 1, 1, 1
        }, new int[]
        {
            16777234, 10, 20, 30
        }, new String[]
        {
            "hammer", "rapid", "blacksmith", "thor"
        }, new float[]
        {
            0.752F, 1.15F, 0.913F, 0.871F
        }),
        new FrameSequence(this, "minigame.score.fruitfall", new int[]
        {
            5000, 10000, 15000, 20000
        }, scoreSteps, new int[]
        {
            3, 1, 1, 1
        }, new int[]
        {
            0x1000013, 10, 20, 30
        }, new String[]
        {
            "accidental", "lucky", "collector", "champion"
        }, new float[]
        {
            0.947F, 1.198F, 1.08F, 0.913F
        }),
        new FrameSequence(this, "minigame.score.diamonds", new int[]
        {
            5000, 10000, 15000, 20000
        }, scoreSteps, new int[]
        {
            3, 1, 1, 1
        }, new int[]
        {
            67108875, 10, 20, 30
        }, new String[]
        {
            "diamond_apprentice", "diamond_experienced", "diamond_expert", "diamond_master"
        }, new float[]
        {
            1.505F, 1.686F, 1.122F, 1.847F
        }),
        new FrameSequence(this, "learn.days", new int[]
        {
            3, 10, 30, 90
        }, null, new int[]
        {
            3, 4, 2, 1
        }, new int[]
        {
            0x3000004, 28, 12, 20
        }, new String[]
        {
            "consequent", "planner", "master", "mastermind"
        }, new float[]
        {
            1.253F, 0.69F, 1.198F, 1.198F
        }),
        new FrameSequence(this, "learn.packs", new int[]
        {
            1, 5, 10, 30
        }, null, new int[]
        {
            3, 4, 1, 1
        }, new int[]
        {
            67108869, 4, 20, 40
        }, new String[]
        {
            "sophomore", "student", "phd", "professor"
        }, new float[]
        {
            1.0F, 1.0F, 1.0F, 1.0F
        }),
        new FrameSequence(this, "pack.buy", new int[]
        {
            1, 9, 18, 27
        }, null, new int[]
        {
            1, 4, 2, 1
        }, new int[]
        {
            20, 25, 11, 60
        }, new String[]
        {
            "wondering", "client", "fan", "wholesaler"
        }, new float[]
        {
            1.003F, 0.913F, 0.752F, 0.85F
        }),
        new FrameSequence(this, "make.avatar", 4, 15, "timmy", 0.752F),
        new FrameSequence(this, "find.eastereggs", new int[]
        {
            1, 3, 5
        }, null, new int[]
        {
            3, 1, 2
        }, new int[]
        {
            0x4000008, 10, 8
        }, new String[]
        {
            "ester_egg", "detective", "sherlock_holmes"
        }, new float[]
        {
            1.253F, 1.253F, 1.253F
        })
    };
    /**
     * Stored under counter.share; load keeps the larger of the stored and in-memory value, so
     * loading never lowers it.
     */
    public int shareCount;
    /**
     * Bit n is set once egg n has been found; stored under counter.eggs.
     */
    public int eggFlags;

    /**
     * Counters start at zero and are merged with storage later by load; the activity argument is
     * not kept.
     */
    public AchievementManager(Activity activity, Context context, PlayerProfile profile)
    {
        shareCount = 0;
        eggFlags = 0;
        this.context = context;
        this.profile = profile;
    }

    /**
     * Compares by reference, so only the instances held in achievements match; anything else, null
     * included, gives -1.
     */
    public int indexOf(FrameSequence achievement)
    {
        for (int i = 0; i < achievements.length; i++)
        {
            if (achievements[i] == achievement)
            {
                return i;
            }
        }

        return -1;
    }

    public void load()
    {
        // Mode 0 is Context.MODE_PRIVATE; a missing key reads as 0, so on first run every entry
        // starts at frame 0.
        SharedPreferences sharedpreferences = context.getSharedPreferences("lingling.achievements", 0);
        for (int i = 0; i < achievements.length; i++)
        {
            achievements[i].setFrame(sharedpreferences.getInt(achievements[i].name, 0));
        }

        // Taking the max keeps shares counted before load instead of replacing them with the
        // stored value.
        shareCount = Math.max(sharedpreferences.getInt("counter.share", 0), shareCount);
        // OR keeps eggs found before load, e.g. in-memory 0b10 with stored 0b01 gives 0b11.
        eggFlags |= sharedpreferences.getInt("counter.eggs", 0);
        // Derives the pack.buy value from the profile on every load, e.g. 5 enabled packs pass 2,
        // and 3 or fewer pass 0 or a negative number. Through onPacksBought this also calls save,
        // so load writes the file as well.
        onPacksBought(profile.countEnabledPacks() - 3);
    }

    public void onScore(int score)
    {
        // Entry 3 gets showAll on every score report, whatever the score, before entry 0 is
        // updated.
        achievements[3].showAll();
        achievements[0].updateFrame(score);
        save();
    }

    /**
     * Index 10 is learn.days and 11 is learn.packs.
     */
    public void onLearnProgress(int days, int packs)
    {
        achievements[10].updateFrame(days);
        achievements[11].updateFrame(packs);
        // One save after both updates rather than one per entry.
        save();
    }

    public void markUnlockedAvatars(boolean avatars[])
    {
        if (avatars == null)
        {
            return;
        }
        // Only frames already reached (k below currentFrame) count; a frame of type 2 names an
        // avatar slot by its frameTop value.
        for (int i = 0; i < achievements.length; i++)
        {
            for (int k = 0; k < achievements[i].currentFrame; k++)
            {
                if (achievements[i].frameLeft[k] != 2)
                {
                    continue;
                }
                int avatar = achievements[i].frameTop[k];
                // Slot 0 and values past the array end are skipped silently; flags are only ever
                // set to true, so slots that are already true stay true.
                if (avatar < avatars.length && avatar > 0)
                {
                    avatars[avatar] = true;
                }
            }
        }
    }

    /**
     * The group is the value with its low 16 bits cleared. For example, 0x4000008 sets clothFlags[8],
     * and 33554435 (0x2000003) sets extraFlags[3]. Index 0 is never set, and the call does nothing if
     * any array is null.
     */
    public void markUnlockedItems(boolean faceFlags[], boolean clothFlags[], boolean accessoryFlags[], boolean extraFlags[])
    {
        if (faceFlags == null || clothFlags == null || accessoryFlags == null || extraFlags == null)
        {
            return;
        }
        for (int i = 0; i < achievements.length; i++)
        {
            for (int k = 0; k < achievements[i].currentFrame; k++)
            {
                if (achievements[i].frameLeft[k] != 3)
                {
                    continue;
                }
                // Low 16 bits hold the item index, the upper bits select the target array.
                int item = achievements[i].frameTop[k] & 0xffff;
                int group = achievements[i].frameTop[k] & ~0xffff;
                // A value whose upper bits match none of the four groups sets nothing; the groups
                // are exclusive, so at most one array changes per frame.
                if (group == 0x1000000 && item < faceFlags.length && item > 0)
                {
                    faceFlags[item] = true;
                }
                if (group == 0x4000000 && item < clothFlags.length && item > 0)
                {
                    clothFlags[item] = true;
                }
                if (group == 0x3000000 && item < accessoryFlags.length && item > 0)
                {
                    accessoryFlags[item] = true;
                }
                if (group == 0x2000000 && item < extraFlags.length && item > 0)
                {
                    extraFlags[item] = true;
                }
            }
        }
    }

    public synchronized void save()
    {
        // Writes every entry's currentFrame under its name, the same keys load reads, plus both
        // counters.
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("lingling.achievements", 0).edit();
        for (int i = 0; i < achievements.length; i++)
        {
            editor.putInt(achievements[i].name, achievements[i].currentFrame);
        }

        editor.putInt("counter.share", shareCount);
        editor.putInt("counter.eggs", eggFlags);
        // commit writes synchronously on the calling thread and returns a boolean that is not
        // checked; synchronized keeps two saves on this manager from running at once.
        editor.commit();
    }

    /**
     * Like onCombo and onPacksBought, this calls updateFrame once on a fixed entry and then does a
     * full save.
     */
    public void onLevel(int level)
    {
        achievements[1].updateFrame(level);
        save();
    }

    /**
     * minigame picks the entry: 1 to 5 map to entries 5 to 9. Any other value only shows entry 4
     * and saves.
     */
    public void onMinigameScore(int score, int minigame)
    {
        achievements[4].showAll();
        if (minigame == 1)
        {
            achievements[5].updateFrame(score);
        }
        if (minigame == 2)
        {
            achievements[6].updateFrame(score);
        }
        if (minigame == 3)
        {
            achievements[7].updateFrame(score);
        }
        if (minigame == 4)
        {
            achievements[8].updateFrame(score);
        }
        if (minigame == 5)
        {
            achievements[9].updateFrame(score);
        }
        save();
    }

    /**
     * Same scan as markUnlockedAvatars, but for reward type 4.
     */
    public void markUnlockedBackgrounds(boolean backgrounds[])
    {
        if (backgrounds == null)
        {
            return;
        }
        for (int i = 0; i < achievements.length; i++)
        {
            for (int k = 0; k < achievements[i].currentFrame; k++)
            {
                if (achievements[i].frameLeft[k] != 4)
                {
                    continue;
                }
                int background = achievements[i].frameTop[k];
                if (background < backgrounds.length && background > 0)
                {
                    backgrounds[background] = true;
                }
            }
        }
    }

    public synchronized void unused()
    {
    }

    public void onCombo(int combo)
    {
        achievements[2].updateFrame(combo);
        save();
    }

    /**
     * Returns the first entry, in array order, whose lastFrame is below its currentFrame, or null
     * if there is none. It does not change lastFrame, so repeated calls keep returning the same
     * entry until lastFrame is advanced elsewhere.
     */
    public FrameSequence findUnannounced()
    {
        for (int i = 0; i < achievements.length; i++)
        {
            if (achievements[i].lastFrame < achievements[i].currentFrame)
            {
                return achievements[i];
            }
        }

        return null;
    }

    public void onPacksBought(int packs)
    {
        achievements[12].updateFrame(packs);
        save();
    }

    /**
     * egg must be 0 to 31: Java masks the shift count, so 32 sets bit 0 again. Finding the same egg
     * twice does not raise the count. For example, eggs 0 and 5 give flags 0b100001 and a count of
     * 2.
     */
    public void onEggFound(int egg)
    {
        eggFlags |= 1 << egg;
        int found = 0;
        // Counts the set bits across all 32 positions, the same as Integer.bitCount(eggFlags); bit
        // 31 counts too, because & 1 drops the sign bits that >> copies in.
        for (int k = 0; k < 32; k++)
        {
            if ((eggFlags >> k & 1) != 0)
            {
                found++;
            }
        }

        // Entry 14 receives the number of distinct eggs found, not the egg number.
        achievements[14].updateFrame(found);
        save();
    }

    /**
     * Uses the same test as findUnannounced, so this is true exactly when that method returns
     * non-null; keep the two in step.
     */
    public boolean hasUnannounced()
    {
        for (int i = 0; i < achievements.length; i++)
        {
            if (achievements[i].lastFrame < achievements[i].currentFrame)
            {
                return true;
            }
        }

        return false;
    }

    public void onAvatarSaved()
    {
        // Entry 13 is shown without any value passed in.
        achievements[13].showAll();
        save();
    }

    public float getMultiplier()
    {
        // Adds the frameTop of every reached type-1 frame as a whole percent, e.g. reached values
        // 20 and 10 give 30 and a multiplier of 1.3; with none it returns 1.0.
        int percent = 0;
        for (int j = 0; j < achievements.length; j++)
        {
            for (int k = 0; k < achievements[j].currentFrame; k++)
            {
                if (achievements[j].frameLeft[k] == 1)
                {
                    percent += achievements[j].frameTop[k];
                }
            }

        }

        return 1.0F + percent / 100F;
    }
}
