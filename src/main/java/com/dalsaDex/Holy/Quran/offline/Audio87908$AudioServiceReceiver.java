/*
 * Turns AudioService broadcasts into updates on an Audio87908 screen. Play-state changes redraw
 * the buttons, seek bar, time text and title. Position broadcasts move the seek bar, and
 * now-playing text and error broadcasts set the title. A broadcast is ignored unless the service
 * currently holds the screen's playlist. Audio87908.onStart registers the receiver for these
 * actions and onStop unregisters it.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio87908$AudioServiceReceiver
		extends BroadcastReceiver
{
	final Audio87908 activity;
	
    /**
     * Keeps the screen whose package-private fields and helpers each branch reads and writes
     * directly.
     */
    public Audio87908$AudioServiceReceiver(Audio87908 activity)
	{
    	this.activity = activity;
	}

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (activity.isPlayingCurrentPlaylist())
        {

	        if ("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED".equals(action))
	        {
	        	String state = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.STATE");
	        	intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
	
	        	// The STATE extra must be the name of a PlayerState constant: valueOf throws
	        	// NullPointerException when the extra is missing and IllegalArgumentException for
	        	// an unknown name.
	        	switch (PlayerState.valueOf(state))
	        	{
	        		case Playing:
	        			// While the service is playing, updateSeekBar also schedules seekUpdater
	        			// one second later, which keeps the position moving between broadcasts.
	        			activity.updateSeekBar();
	
	        			activity.updatePlayPauseButtons(true);
	        			
	        	        if (activity.progressController != null && activity.currentTimeView != null)
	        	        {
	        	        	activity.progressController.stopBlinking();
	        	        	activity.currentTimeView.setVisibility(View.VISIBLE);
	        	        }
	        			break;
	        			
	        		case Preparing:
	        			// Display the track title here so that it's not based on when metadata is read
	        			//	so that the title will be shown while the track is buffering
	        			if (activity.audioService != null)
	        			{
	        				activity.setTrackTitle(activity.audioService.getNowPlayingText());
	        			}
	        			activity.updatePlayPauseButtons(true);
	        	        if (activity.progressController != null && activity.currentTimeView != null)
	        	        {
	        	        	activity.progressController.stopBlinking();
	        	        	activity.currentTimeView.setVisibility(View.VISIBLE);
	        	        }
	        			// Buffering a new track starts the display from the beginning, with the
	        			// bar at 0 and the time at 0:00.
	        			if (activity.seekBar != null)
		        		{
			        		activity.seekBar.setProgress(0);
		        		}
	        			activity.setCurrentTimeText("0:00");
	        			break;
	        		
	        		case Paused:
	        			// Seek bar and time stay where they were; only the buttons flip and the
	        			// blinking that marks a pause starts.
	        			activity.updatePlayPauseButtons(false);
	        	        if (activity.progressController != null)
	        	        {
	        	        	activity.progressController.startBlinking();
	        	        }
	        			break;
	        		
	        		case Stopped:
	        			// The seek bar reference is cleared in onStop, so it is looked up again
	        			// before being reset to 0.
	        			if (activity.seekBar == null)
	        			{
	        				activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
	        			}
	        			if (activity.seekBar != null)
	        			{
	        				activity.seekBar.setProgress(0);
	        			}
	        			activity.setCurrentTimeText("0:00");
	        			activity.updatePlayPauseButtons(false);
	        	        if (activity.progressController != null && activity.currentTimeView != null)
	        	        {
	        	        	activity.progressController.stopBlinking();
	        		        activity.currentTimeView.setVisibility(View.VISIBLE);
	        	        }
	        	        // The title is blanked unless it already shows the no_track text, which is
	        	        // left in place.
	        	        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
	        	        {
	        	        	activity.setTrackTitle("");
	        	        }
	        			break;
	        			
	        		default:
	        			break;
	        	}
	        	// Whatever the state, the list is redrawn so rows reflect it, and a fresh cache
	        	// sync replaces any pass still running.
	        	BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
	        	if (adapter != null)
	        	{
	        		adapter.notifyDataSetChanged();
	        	}
	        	activity.startCacheSync();
	        }
	        else if ("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED".equals(action))
	        {
	            // Position broadcasts are dropped while no seek bar is cached, for example after
	            // onStop until updateSeekBar finds it again.
	            if (activity.seekBar != null)
	            {
		            int pos = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION", 0);
		            activity.seekBar.setProgress(pos);
		            activity.setCurrentTimeText(TimeFormatter.format(pos));
	            }
	        }
	        else if ("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
	        {
	            String text = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT");
	            // Empty or missing text shows the no_track string. Otherwise, when the service is
	            // stopped and the title holds real text, the new text is blanked, matching the
	            // Stopped case that clears the title.
	            if (text == null || text.length() == 0)
	            {
	            	text = activity.getString(R.string.no_track);
	            }
	            else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && 
	            		activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
	            {
            		text = "";
	            }
	            activity.setTrackTitle(text);
	        }
	        else if ("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED".equals(action))
	        {
	        	// nothing to do for track changes
	        }
	        else if ("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR".equals(action))
	        {
	            String text = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");
	            // An error without a message leaves the current title unchanged.
	            if (text != null)
	            {
	            	activity.setTrackTitle(text);
	            }
	        }
        }
    }
}
