package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

/**
 * Seeks the audio service as the user drags the bar. Changes made by code are ignored because
 * fromUser is false for them.
 */
final class SeekBarChangeHandler implements android.widget.SeekBar.OnSeekBarChangeListener
{

	final Audio87914 activity;

	SeekBarChangeHandler(Audio87914 audioactivity)
	{
		activity = audioactivity;
	}

	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		if(flag)
		{
			if(activity.audioService != null)
			{
				// When seeking is not allowed, the time text still follows the drag even though
				// playback stays put.
				if(activity.isSeekAllowed())
					activity.audioService.seekTo(i);
				Audio87914.setTimeText(activity, Audio87914.formatTime(i));
			}
		}
	}

	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekbar)
	{
	}
}
