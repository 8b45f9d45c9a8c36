package com.belvitia.lingling.core;

/**
 * Frame unlock sequence. currentFrame is the count of unlocked frames, from 0 to frameCount.
 */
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

	public FrameSequence(AchievementManager owner, String name, int startFrame, int endFrame, String artName, float duration)
	{
		this.owner = owner;
		this.name = name;
		this.frameCount = 1;
		this.currentFrame = 0;
		this.lastFrame = 0;

		// The single-frame form unlocks at time 0 with no tier requirement.
		frameStartTimes = new int[frameCount];
		frameStartTimes[0] = 0;

		frameRequirements = new int[frameCount];
		frameRequirements[0] = 0;

		frameLeft = new int[frameCount];
		frameLeft[0] = startFrame;

		frameTop = new int[frameCount];
		frameTop[0] = endFrame;

		frameNames = new String[frameCount];
		frameNames[0] = artName;

		frameDurations = new float[frameCount];
		frameDurations[0] = duration;
	}

	public FrameSequence(AchievementManager owner, String name, int[] startTime, int[] requirements, int[] start, int[] end, String[] artNames, float[] duration)
	{
		this.owner = owner;
		this.name = name;
		this.frameCount = startTime.length;
		this.currentFrame = 0;
		this.lastFrame = 0;

		// The arrays are stored as given, and all must be at least startTime.length long.
		this.frameStartTimes = startTime;
		this.frameRequirements = requirements;
		this.frameLeft = start;
		this.frameTop = end;
		this.frameNames = artNames;
		this.frameDurations = duration;
	}


	public void showAll()
	{
		this.currentFrame = frameCount;
	}

	public void setFrame(int id)
	{
		// Only moves forward and is clamped to frameCount.
		currentFrame = Math.max(currentFrame, id);
		currentFrame = Math.min(currentFrame, frameCount);
		lastFrame = currentFrame;
	}

	public void updateFrame(int j)
	{
		int count = 0;
		// Not reachable through either constructor, because both set frameStartTimes.
		if (frameStartTimes == null)
			showAll();
		else
		{
			if (frameRequirements != null)
			{
				// Frames must unlock in order. The first unmet frame stops the count, even if
				// later frames qualify.
				int tier = owner.listener.countActiveItems();
				for (int k = 0; k < frameCount; k++)
					if (tier >= frameRequirements[k] && j >= frameStartTimes[k])
						count++;
					else
						break;
			}
			else
			{
				for (int k = 0; k < frameCount; k++)
					if (j >= frameStartTimes[k]) count++;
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
