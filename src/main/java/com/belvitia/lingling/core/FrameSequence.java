/*
 * Tracks how many frames of a sequence are unlocked, with currentFrame counting unlocked frames
 * from 0 up to frameCount. updateFrame raises it from a value and, when requirements exist, from
 * the owner profile's active-item count. Each frame has start time, requirement, left, top, name
 * and duration entries in parallel arrays.
 */
package com.belvitia.lingling.core;

public class FrameSequence
{
	public String     name;
	public int[]      frameStartTimes;
	public float[]    frameDurations;
	public int[]      frameRequirements;
	public int[]      frameLeft;
	public int[]      frameTop;
	public String[]   frameNames;
	public int        frameCount;
	public int        currentFrame;
	public int        lastFrame;
	final AchievementManager owner;

	public FrameSequence(AchievementManager owner, String name, int rewardType, int rewardValue, String voiceName, float duration)
	{
		this.owner = owner;
		this.name = name;
		this.frameCount = 1;
		this.currentFrame = 0;
		this.lastFrame = 0;

		frameStartTimes = new int[frameCount];
		frameStartTimes[0] = 0;

		frameRequirements = new int[frameCount];
		frameRequirements[0] = 0;

		frameLeft = new int[frameCount];
		frameLeft[0] = rewardType;

		frameTop = new int[frameCount];
		frameTop[0] = rewardValue;

		frameNames = new String[frameCount];
		frameNames[0] = voiceName;

		frameDurations = new float[frameCount];
		frameDurations[0] = duration;
	}

	public FrameSequence(AchievementManager owner, String name, int[] targets, int[] requirements, int[] rewardTypes, int[] rewardValues, String[] voiceNames, float[] durations)
	{
		this.owner = owner;
		this.name = name;
		this.frameCount = targets.length;
		this.currentFrame = 0;
		this.lastFrame = 0;

		// The arrays are stored as given, and all must be at least targets.length long.
		this.frameStartTimes = targets;
		this.frameRequirements = requirements;
		this.frameLeft = rewardTypes;
		this.frameTop = rewardValues;
		this.frameNames = voiceNames;
		this.frameDurations = durations;
	}


	public void showAll()
	{
		// Marks every frame unlocked without changing lastFrame.
		this.currentFrame = frameCount;
	}

	public void setFrame(int frame)
	{
		// Caps the result at frameCount and never lowers currentFrame; with currentFrame 2 and
		// frameCount 5, setFrame(1) keeps 2 and setFrame(9) gives 5.
		currentFrame = Math.max(currentFrame, frame);
		currentFrame = Math.min(currentFrame, frameCount);
		lastFrame = currentFrame;
	}

	public void updateFrame(int value)
	{
		int count = 0;
		if (frameStartTimes == null)
			showAll();
		else
		{
			if (frameRequirements != null)
			{
				int wordCount = owner.profile.countActiveItems();
				// Counts the leading frames whose requirement and start time are both met,
				// stopping at the first miss; start times 0, 10 and 20 with value 15 and all
				// requirements met give 2.
				for (int k = 0; k < frameCount; k++)
					if (wordCount >= frameRequirements[k] && value >= frameStartTimes[k])
						count++;
					else
						break;
			}
			else
			{
				for (int k = 0; k < frameCount; k++)
					if (value >= frameStartTimes[k]) count++;
					else break;
			}

			// frames only ever unlock, never go back
			if (count > currentFrame)
			{
				currentFrame = count;
			}
		}
	}
}
