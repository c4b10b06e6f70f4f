package com.zalverex.footballkick;

import android.media.SoundPool;

/** Holds the game's sounds; the activity releases them when it goes to the background. */
public class SoundUtils {
	static SoundPool s_soundPool;

	/** Releases one sound, or with all the whole pool. */
	public static void releaseSoundRes(int soundId, boolean all)
	{
		if (s_soundPool == null)
			return;
		if (all)
		{
			s_soundPool.release();
			s_soundPool = null;
		}
		else
			s_soundPool.unload(soundId);
	}
}
