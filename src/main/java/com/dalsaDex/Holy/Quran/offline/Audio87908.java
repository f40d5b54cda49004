/*
 * Runs the playlist screen for one bundled audio collection. It gets a track list, shows it in a
 * list with play controls, a seek bar and shuffle and repeat indicators, and drives a bound
 * AudioService by sending start-service intents. onStart binds the audio and cache services and
 * registers three receivers, and onStop undoes each of these, so the two must stay balanced.
 * Loading and expanding the playlist run in Audio87908_PlaylistManager, which answers by
 * broadcast; player state also arrives by broadcast, and both receivers write straight into this
 * activity's package-private fields. Shuffle and repeat persist in a named preferences file, list
 * scroll in the activity's own preferences, and track-info dialog state in the saved instance
 * bundle.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Audio87908 extends SherlockListActivity
		implements View.OnClickListener
{
    /**
     * File name that the playlist manager loads from and saves to; loadPlaylist, expandPlaylist
     * and savePlaylist all pass this same value.
     */
    private static final String PLAYLIST_NAME = "Audio87908_playlist.json";
    /**
     * Given to PlaylistBuilder.setName both when onCreate builds a fixed playlist and when
     * expandPlaylist builds the shell to be filled.
     */
    private static final String PLAYLIST_FOLDER = "Audio87908/playlist_515653_530702_87908";
    /**
     * Preferences file holding REPEAT_MODE and PLAYLIST_MODE. The list scroll position goes to
     * getPreferences instead, a separate per-activity file.
     */
    private static final String PREFS_NAME = "com.dalsaDex.Holy.Quran.offline.AudioActivity";
	
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	private static final int ABOUT_DIALOG = 0;
	private static final int TRACK_INFO_DIALOG = 2;
	private static final int TRACK_INFO_LOADING_DIALOG = 3;
	
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate; GETTING_TRACK_INFO_KEY
	 * holds the item whose info was being fetched when the screen was torn down.
	 */
	private static final String SHOWING_TRACK_INFO_KEY = "ShowingTrackInfo";
	private static final String GETTING_TRACK_INFO_KEY = "GettingTrackInfo";
	private static final String TRACK_INFO_TITLE_KEY = "TrackInfoTitle";
	private static final String TRACK_INFO_ALBUM_KEY = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST_KEY = "TrackInfoArtist";
	private static final String TRACK_INFO_YEAR_KEY = "TrackInfoYear";
	private static final String TRACK_INFO_SHOUTCAST_KEY = "TrackInfoShoutcast";
	private static final String TRACK_INFO_DESCRIPTION_KEY = "TrackInfoDescription";
	private static final String TRACK_INFO_SCROLLY_KEY = "TrackInfoScrollY";
	private static final String START_PROGRESS_WHEN_ACTION_READY_KEY = "StartProgressWhenActionReady";
	private static final String NEED_REFRESH_ACTION_KEY = "NeedRefreshAction";
	private static final String PLAYLIST_IS_EXPANDABLE_KEY = "PlaylistIsExpandable";
	private static final String STATUS_TEXT_KEY = "StatusText";

	/**
	 * Key for the list view's own saved state; it is read in onRestoreInstanceState and applied in
	 * onResume.
	 */
	private static final String LIST_STATE_KEY = "listState";
	
	private static HomeUpChecker themeHelper = new HomeUpChecker();
	
	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it from
	 * ActivityHelper.getThemeStyle on first creation.
	 */
	int actionBarTheme = -1;

	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlayerType streamType = PlayerType.STREAM;

	/**
	 * One Toast made lazily and reused by showToast, so a new message replaces the text of the one
	 * already showing instead of queueing another.
	 */
	private Toast toast = null;
	/**
	 * Null until a service connection assigns it, and cleared again in onDestroy; most callers
	 * check it before use.
	 */
	AudioService audioService = null;
	/**
	 * Cleared in onStop after the cache connection is unbound.
	 */
	boolean cacheServiceBound;
	AudioCacheService cacheService = null;
	/**
	 * True once the audio service connection is live; onStop clears it together with
	 * bindRequested.
	 */
	boolean serviceConnected = false;
	/**
	 * Set when bindService is called from onStart or playTrack and cleared in onServiceReady or
	 * onStop. It keeps onStart from binding a second time while a bind is still pending.
	 */
	private boolean bindRequested = false;
	
	/**
	 * Switches for the context menu actions; onCreateContextMenu adds an entry only when its flag
	 * is on, and onContextItemSelected checks the flag again.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	
	/**
	 * When false, onCreateOptionsMenu removes the share item instead of attaching a share intent.
	 */
	private boolean showShareAction = true;
	
	/**
	 * Inflated in onCreateDialog for TRACK_INFO_DIALOG and filled in onPrepareDialog;
	 * onSaveInstanceState reads its scroll view.
	 */
	private View trackInfoView;
	/**
	 * Metadata for the track-info dialog, kept in the bundle across recreation and shown by
	 * onPrepareDialog, which hides any field that is null or empty.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	
	/**
	 * The running metadata loader, if any; onDestroy cancels it and hideProgress clears it.
	 */
	TrackInfoLoader trackInfoTask;
	/**
	 * Vertical scroll of the track-info dialog, saved while it shows and reset to 0 by
	 * prepareTrackInfoDialog.
	 */
	int trackInfoScrollY;
	/**
	 * Item whose info is being fetched; set by the track-info menu action, consumed by
	 * onPrepareDialog for TRACK_INFO_LOADING_DIALOG, and saved in the bundle so a fetch survives
	 * recreation.
	 */
	AudioItem trackInfoItem;
	boolean showingTrackInfo;
	boolean trackInfoLoading = false;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared in onPause.
	 */
	private boolean retainingInstance;
	/**
	 * Records a refresh-spinner request made before the refresh menu item existed;
	 * onCreateOptionsMenu replays it.
	 */
	private boolean progressPending;
	/**
	 * Whether the refresh action stays in the options menu; set for expandable playlists and kept
	 * in the bundle.
	 */
	private boolean needRefreshAction;
	private MenuItem refreshMenuItem;
	/**
	 * Whether the track resources describe a playlist the manager must expand. It decides between
	 * loading and building in onCreate, and gates the reload in onRestart and the save in onStop.
	 */
	private boolean playlistExpandable;
	
	/**
	 * List view state from the bundle, held until onResume applies it once.
	 */
	private Parcelable listState;
	/**
	 * Added to a list row to get the playlist index in onListItemClick and the context menu, and
	 * subtracted again in scrollToListPosition.
	 */
	private int listOffset;
	
	private Audio87908$PlaylistManagerReceiver playlistReceiver;
	private Audio87908$AudioServiceReceiver audioServiceReceiver;
	private Audio87908$SetRingtoneReceiver ringtoneReceiver;
	
	/**
	 * Created with the activity, so the runnables that onPrepareDialog posts on failure run on the
	 * main thread after the current dialog call has returned.
	 */
	private final Handler mainHandler = new Handler();
	/**
	 * At most one cache sync task runs: startCacheSync cancels the previous one, and onStop
	 * cancels and drops it.
	 */
	private PlaylistCacheSyncTask contentLoader;
	
	/**
	 * Package-private because the service receiver writes it; onStop clears it and updateSeekBar
	 * looks it up again.
	 */
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	/**
	 * The screen's track list. The playlist receiver replaces it, and the service gets its own
	 * reference through setPlaylist.
	 */
	Playlist playlist;
	PlaylistLoader playlistExpander;
	
	/**
	 * Last text passed to setTrackTitle. The service receiver compares it with the no_track
	 * string, and it is carried through the bundle.
	 */
	String statusText;
	private static boolean startupFlag = true;

    /**
     * Display rotation recorded at creation.
     */
    private int rotation = -1;
    
    private ServiceConnection audioConnection = new PlaybackServiceConnection2(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection(this);
    /**
     * Blinks the current-time text while paused; receivers start and stop it as the state changes.
     */
    ProgressHelper progressController = new ProgressHelper(new BlinkRunnable(this));
    
	/**
	 * Cleared in onCreate and consumed once by populateList, which then starts track 0 if the
	 * service is idle or paused elsewhere.
	 */
	boolean needsPlaylistSync;
	
	/**
	 * A missing TelephonyManager counts as a phone; only a device reporting PHONE_TYPE_NONE does
	 * not. The ringtone menu entry and the ringtone action depend on this.
	 */
	private boolean isPhoneDevice()
	{
	    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Stores the text in statusText even when no title view exists, so it still reaches the
	 * bundle. The view is looked up lazily because onStop and playTrack drop the cached reference.
	 */
	final void setTrackTitle(String title)
    {
	    statusText = title;

	    if (trackTitleView == null)
        {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        
        if (trackTitleView != null)
        {
            trackTitleView.setText(title);
        }
    }
	
	/**
	 * Builds "Title (Artist, Album, Year)" and leaves out empty parts: title "A", album "B", empty
	 * artist and year gives "A (B)". With an empty title it uses the URI alone, or "" if there is
	 * none. A non-empty result goes through the listening_to format string.
	 */
	private String getNowPlayingText(AudioItem item)
	{
	    String nowPlaying = "";
	    
	    if (item != null)
	    {
	        nowPlaying = item.getTitle();
	        if (nowPlaying != null && nowPlaying.length() > 0)
	        {
        		String artist = item.getArtist();
        		String album = item.getAlbum();
        		String year = item.getYear();
        		boolean hasArtist = artist != null && artist.length() > 0;
        		boolean hasAlbum = album != null && album.length() > 0;
        		boolean hasYear = year != null && year.length() > 0;
	            if (hasArtist || hasAlbum || hasYear)
	            {
	                nowPlaying += " (";
	                if (hasArtist)
	                {
	                    nowPlaying += artist;
	                    if (hasAlbum)
	                        nowPlaying += ", " + album;
	                    if (hasYear)
	                        nowPlaying += ", " + year;
	                }
	                else if (hasAlbum)
	                {
	                    nowPlaying += album;
	                    if (hasYear)
	                        nowPlaying += ", " + year;
	                }
	                else if (hasYear)
	                {
	                    nowPlaying += year;
	                }
	                nowPlaying += ")";
	            }
	            
	            // With a title, a shareable URI follows after a space, so title "A", album "B",
	            // URI u gives "A (B) u".
	            if (item.hasShareableUri())
	            {
	                if (nowPlaying.length() > 0)
	                    nowPlaying += " ";
                    nowPlaying += item.getUri();
	            }
	        }
        	else
        	{
        	    String uri = item.getUri();
        	    if (uri != null && uri.length() > 0)
        	    {
        	        nowPlaying = item.getUri();
        	    }
        	    else
        	    {
        	        nowPlaying = "";
        	    }
        	}
	    }
	    
	    return nowPlaying.length() > 0 ? getString(R.string.listening_to, nowPlaying) : nowPlaying;
	}
	
    /**
     * Checks, in order: external storage mounted, a playlist present, a valid index, not a live
     * stream, and a ringtone type this device allows. Each failed check shows its own toast. On
     * success the work goes to SetRingtoneService, whose result broadcasts SetRingtoneReceiver
     * receives. ringtoneType must be one of the three RingtoneManager types, since the toasts that
     * name the sound call getSoundTypeName, which throws otherwise.
     */
    private void setAsRingtone(int index, int ringtoneType)
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            if (playlist != null)
            {
                AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
                if (item != null)
                {
                    if (item.getType().isLiveStream())
                    {
                        Toast.makeText(this, 
                                getString(R.string.unable_to_set_live_stream, 
                                        getSoundTypeName(ringtoneType)), 
                                Toast.LENGTH_LONG).
                                show();
                    }
                    else if (isPhoneDevice() || ringtoneType != RingtoneManager.TYPE_RINGTONE)
                    {
                        Intent serviceIntent = new Intent(this, SetRingtoneService.class);
                        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", item);
                        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(serviceIntent);
                    }
                    else
                    {
                        Toast.makeText(this, 
                                R.string.unable_to_set_ringtone_on_wifi, 
                                Toast.LENGTH_LONG).
                                show();
                        
                    }
                }
                else
                {
                    Toast.makeText(this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).
                            show();
                }
            }
            else
            {
                Toast.makeText(this,
                        R.string.error_no_playlist,
                        Toast.LENGTH_LONG).
                        show();
            }
        }
        else
        {
            Toast.makeText(this, 
                    getString(R.string.unable_to_set_no_external_storage, 
                            getSoundTypeName(ringtoneType)), 
                    Toast.LENGTH_LONG).
                    show();
        }
    }

	
	/**
	 * Builds an empty playlist shell carrying the current play order and repeat mode, publishes it
	 * as the manager's current playlist, and asks the manager to fill it from the four track
	 * resource arrays and save it afterwards. The manager answers with PLAYLIST_EXPANDED or ERROR,
	 * which the playlist receiver turns into applyPlaylist and hideRefreshProgress. If build
	 * returns null, a toast is shown and the existing list is redrawn instead.
	 */
	final void expandPlaylist()
	{
        Intent serviceIntent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.action.EXPAND", null, getApplicationContext(), 
                Audio87908_PlaylistManager.class);
        
        PlaylistBuilder builder = new PlaylistBuilder(this).
	                setName(PLAYLIST_FOLDER).
	                setExpandMode(ExpandMode.AUTOMATIC).
	                setPlayOrder(getPlaylistMode()).
	                setRepeatMode(getRepeatMode()).
	                setOwner(getClass().getName());
        
	    Playlist playlist = builder.build();        
        
        if (playlist != null)
        {
            // Published before startService; once the EXPANDED broadcast arrives, the receiver
            // reads the result back through getCurrentPlaylist.
            Audio87908_PlaylistManager.setCurrentPlaylist(playlist);
            
	        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87908_track_files);
	        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87908_track_titles);
	        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87908_track_descriptions);
	        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87908_track_types);
	        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", PLAYLIST_NAME);
            serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
	        startService(serviceIntent);
	        // The spinner stays until the receiver calls hideRefreshProgress on an expanded or
	        // ERROR_EXPANDING broadcast.
	        showRefreshProgress();
        }
        else
        {
            Toast.makeText(this, 
                R.string.unable_to_expand_playlist, 
                Toast.LENGTH_LONG).
                show();
            
            populateList(getListView());
        }
	}
	
	/**
	 * Asks the manager to read PLAYLIST_NAME, passing maxAge in milliseconds. The answer arrives
	 * as PLAYLIST_LOADED, applied by the receiver, or PLAYLIST_NOT_LOADED, which falls back to
	 * expandPlaylist. onCreate and onRestart pass 86400000, and onCreate passes 0 when restoring a
	 * track-info request.
	 */
	private void loadPlaylist(long maxAge)
	{
        Intent serviceIntent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.action.LOAD", null, this, 
        		Audio87908_PlaylistManager.class);
        
        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", PLAYLIST_NAME);
        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(serviceIntent);
	}

	/**
	 * The stored preference wins and defaults to OFF when unset, and valueOf throws
	 * IllegalArgumentException for an unknown stored name. Because getString is given a non-null
	 * default, the playlist and service fallback runs only when getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode()
	{
        RepeatMode repeatMode = null;
	    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
	    if (prefs != null)
	    {
	        String repeatString = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
	        repeatMode = RepeatMode.valueOf(repeatString);
	    }
	    
	    if (repeatMode == null)
	    {
	        repeatMode = playlist != null ? playlist.getRepeatMode() :
	            audioService != null ? audioService.getRepeatMode() :
	            RepeatMode.OFF;
	    }
	    return repeatMode;
	}
	
    /**
     * Same rule as getRepeatMode: the stored PLAYLIST_MODE, defaulting to SEQUENTIAL, and the
     * playlist or service order only when preferences are unavailable.
     */
    final PlayOrder getPlaylistMode()
    {
        PlayOrder playlistMode = null;
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        if (prefs != null)
        {
            String modeString = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
            playlistMode = PlayOrder.valueOf(modeString);
        }
        
        if (playlistMode == null)
        {
            playlistMode = playlist != null ? playlist.getPlayOrder() :
                audioService != null ? audioService.getPlayOrder() :
                PlayOrder.SEQUENTIAL;
        }
        return playlistMode;
    }

    /**
     * Only SHUFFLE shows the on icon; SEQUENTIAL and any other order show the off icon. Does
     * nothing when the indicator is not in the layout.
     */
    void updateShuffleIndicator(PlayOrder playlistMode)
    {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        
        if (shuffleIndicator != null)
        {
            switch (playlistMode)
            {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Sets the order on both the screen's playlist and the service's copy, reshuffling each when
     * shuffle is turned on. It then updates the icon, stores the choice under PLAYLIST_MODE and
     * toasts when text is given; the options-menu callers pass null, so they show no toast.
     */
    private void applyShuffleMode(PlayOrder playlistMode, String toastText)
    {
        if (playlist != null)
        {
            playlist.setPlayOrder(playlistMode);
            if (playlistMode == PlayOrder.SHUFFLE)
                playlist.shuffle();
        }

        Playlist audioServicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (audioServicePlaylist != null)
		{
			audioServicePlaylist.setPlayOrder(playlistMode);
			if (playlistMode == PlayOrder.SHUFFLE)
			{
			    // The service copy is reshuffled when there is no screen playlist or when
			    // hasSameOrder reports that its order differs from the one the screen playlist was
			    // just shuffled into.
			    if (playlist != null ? !audioServicePlaylist.hasSameOrder(playlist) : true)
			        audioServicePlaylist.shuffle();
			}
		}
        
        updateShuffleIndicator(playlistMode);
        
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null)
            {
                edit.putString("PLAYLIST_MODE", playlistMode.name());
                // commit writes synchronously, so getPlaylistMode sees the new value straight
                // away, for example in onPrepareOptionsMenu.
                edit.commit();
            }
        }
        
        if (toastText != null && toastText.length() > 0)
        {
            showToast(toastText);
        }
    }

    /**
     * Maps OFF, ONE_TRACK and ALL_TRACKS to their three icons, with the off icon for anything
     * else.
     */
    void updateRepeatIndicator(RepeatMode repeatMode)
    {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null)
		{
			switch (repeatMode)
			{
			    case OFF:
			        repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			        break;
			    
			    case ONE_TRACK:
			        repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
			        break;
			    
			    case ALL_TRACKS:
			        repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
			        break;
			    
			    default:
			        repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			        break;
			}
		}
    }
    
    /**
     * Same steps as applyShuffleMode, except the repeat mode is set on the service itself rather
     * than on its playlist, and nothing is reshuffled.
     */
    private void applyRepeatMode(RepeatMode repeatMode, String toastText)
	{
    	if (audioService != null)
    	{
	    	audioService.setRepeatMode(repeatMode);
    	}
    	
    	if (playlist != null)
    	{
    		playlist.setRepeatMode(repeatMode);
    	}
    	
    	updateRepeatIndicator(repeatMode);
        
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null)
            {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }

		if (toastText != null && toastText.length() > 0)
		{
			showToast(toastText);
		}
	}
    
    /**
     * Localized name of the sound kind, used in the toasts that say why a sound could not be set.
     */
    private String getSoundTypeName(int ringtoneType)
    {
        switch (ringtoneType)
        {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);

            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
                
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
    }
    
    /**
     * Looks the seek bar up again on every call. The bar is enabled only when the service holds
     * this screen's playlist. With a track loaded, the maximum is the service's duration, and
     * position and total time are shown, with -1 from the service shown as 0:00. While playing,
     * seekUpdater is posted to run after 1000 ms. The seek listener and the play and pause buttons
     * are refreshed each time.
     */
    final void updateSeekBar()
    {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null)
        {
	    	if (audioService != null && this.isPlayingCurrentPlaylist())
	    	{
		        seekBar.setEnabled(true);

		    	if (audioService.hasTrack())
		    	{
			        seekBar.setMax(audioService.getDuration());

			        // The title is filled from the service only while no title view is cached,
			        // which is the case after onStop or playTrack cleared it.
			        if (trackTitleView == null)
			        {
			            setTrackTitle(audioService.getNowPlayingText());
			        }
			        int pos = audioService.getPosition();
			        if (pos != -1)
			        {
				        seekBar.setProgress(pos);
			            setCurrentTimeText(TimeFormatter.format(pos));
			        }
			        else
			        {
				        seekBar.setProgress(0);
			            setCurrentTimeText("0:00");
			        }

			        int duration = audioService.getDuration();
			        if (duration != -1)
			        {
			            setTotalTimeText(TimeFormatter.format(duration));
			        }
			        else
			        {
			            setTotalTimeText("0:00");
			        }

			        if (audioService.isPlaying())
			        {
				        seekBar.postDelayed(seekUpdater, 1000);
			        }
		    	}
		    	else
		    	{
			        seekBar.setProgress(0);
		    	}
		    	
		        seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(this));

		        updatePlayPauseButtons(audioService.isPlaying());
	    	}
	    	else
	    	{
		        seekBar.setEnabled(false);
	    	}
        }
    }
    
    /**
     * Like setCurrentTimeText, the view is found lazily and the text is dropped when the layout
     * has no such view.
     */
    private void setTotalTimeText(String text)
    {
        if (totalTimeView == null)
        {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null)
        {
            totalTimeView.setText(text);
        }
    }

    void setCurrentTimeText(String text)
    {
        if (currentTimeView == null)
        {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null)
        {
            currentTimeView.setText(text);
        }
    }

    /**
     * Posted from updateSeekBar while playing; it receives the activity so it can refresh the seek
     * bar from the service.
     */
    Runnable seekUpdater = new ProgressUpdateRunnable(this);
    
    /**
     * Exactly one of play and pause is visible when both exist. Pause shows only while playing and
     * while the service holds this playlist, so playback of another playlist shows play on this
     * screen.
     */
    void updatePlayPauseButtons(boolean isPlaying)
    {
    	boolean current = isPlaying && isPlayingCurrentPlaylist();
    	if (playButton == null)
    	{
    	    playButton = (ImageButton) findViewById(R.id.play);
    	}
    	if (playButton != null)
    	{
	    	if (current)
	    	{
	    		playButton.setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		playButton.setVisibility(View.VISIBLE);
	    	}
    	}
    	
    	if (pauseButton == null)
    	{
    	    pauseButton = (ImageButton) findViewById(R.id.pause);
    	}
    	if (pauseButton != null)
    	{
	    	if (current)
	    	{
	    		pauseButton.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		pauseButton.setVisibility(View.GONE);
	    	}
    	}
    }

    /**
     * True whenever the bound service holds a playlist that matches this one, whatever its play
     * state; the receivers and the prev and next buttons depend on it.
     */
    final boolean isPlayingCurrentPlaylist()
    {
    	return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
    }

    // Tells whether the cached file for the given uri exists.
    boolean isUriCached(String uri)
    {
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getFilePath(uri)).exists();
    }

    // Steps the service connections and track-info helpers run on this screen.

    /** Nothing to bring in line beyond what updateSeekBar has already shown. */
    static void syncPlayerState()
    {
    }

    /** The flag handed to the service with the playlist (AudioService.setPlaybackPosition). */
    static boolean getCurrentMode()
    {
        return startupFlag;
    }

    /** A service found paused on this screen's playlist blinks the time, as the Paused broadcast does. */
    static void onPlaybackPaused(Audio87908 audio)
    {
        if (audio.isPlayingCurrentPlaylist() && audio.progressController != null)
        {
            audio.progressController.startBlinking();
        }
    }

    /** Runs the list sync populateList left pending while no service was bound. */
    static void restoreListPosition(Audio87908 audio)
    {
        audio.populateList(audio.getListView());
    }

    /** Shows the playlist's current track in the list. */
    static void scrollToListPosition(Audio87908 audio)
    {
        // Subtracts listOffset to turn a playlist index into a list row, so with offset 0, index 5
        // selects row 5. A current index below the offset, including -1, selects nothing.
        if (audio.playlist != null && audio.playlist.getCurrentIndex() >= audio.listOffset)
        {
            audio.getListView().setSelection(audio.playlist.getCurrentIndex() - audio.listOffset);
        }
    }

    /** The bind asked for in onStart or playTrack has connected; the cache follows the player. */
    static void onServiceReady(Audio87908 audio)
    {
        // Cleared so a later onStart may bind again; a cache pass then runs against the connected
        // player.
        audio.bindRequested = false;
        audio.startCacheSync();
    }

    /** Lines the cache entries up with the player, replacing a pass still running. */
    void startCacheSync()
    {
        // Cancels any earlier pass with interruption, so at most one task runs. The new task gets
        // the activity through its audio field before execute. It is called on every STATE_CHANGED
        // broadcast and when the service connects.
        if (contentLoader != null)
        {
            contentLoader.cancel(true);
        }
        contentLoader = new PlaylistCacheSyncTask();
        contentLoader.audio = this;
        contentLoader.execute();
    }

    /** Without the cache service the screen falls back to the AudioCache intents. */
    static void onCacheDisconnected(Audio87908 audio)
    {
        if (audio.contentLoader != null)
        {
            audio.contentLoader.cancel(true);
        }
        // With cacheService null, the download and delete menu actions send AudioCacheService
        // intents instead, and cancel-download does nothing.
        audio.cacheService = null;
    }

    /** The track-info load is over: its task is no longer running. */
    static void hideProgress(Audio87908 audio)
    {
        audio.trackInfoTask = null;
    }

    /** New track info is shown from the top of the dialog. */
    static void prepareTrackInfoDialog(Audio87908 audio)
    {
        audio.trackInfoScrollY = 0;
    }

    /** The item whose info was asked for is done with. */
    static void resetTrackInfo(Audio87908 audio)
    {
        audio.trackInfoItem = null;
    }

    /**
     * Creates the adapter on first use and afterwards only swaps its playlist. It then restores
     * the scroll saved by saveListPosition, row 0 at offset 0 when nothing was saved. Finally, if
     * a sync was asked for, it runs one check against the service and clears the flag whatever the
     * outcome.
     */
    void populateList(ListView listView)
    {
    	if (listView != null)
    	{
	        if (getListAdapter() == null)
	        {
	            setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87908));
	        }
	        else
	        {
	            PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
	            if (adapter != null)
	            {
	                adapter.setPlaylist(playlist);
	            }
	        }
	
	        // scroll to index
	        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
	        if (prefs != null)
	        {
	            int listIndex = prefs.getInt("listIndex", 0);
	            int listTop = prefs.getInt("listTop", 0);
	            getListView().setSelectionFromTop(listIndex, listTop);  
	        }
    	
	        // start from the first track if the service is paused or plays another playlist
	        if (needsPlaylistSync && playlist != null && audioService != null)
	        {
	            Playlist serviceList = audioService.getPlaylist();
	            boolean matches = playlist.matches(serviceList);
	            // && binds tighter than ||, so this reads "stopped, or paused on a different
	            // playlist": a service paused on this same playlist is left alone.
	            if (audioService.isStopped() || 
	                audioService.isPaused() && !matches)
	            {
	                int currentIndex = 0;
	                playTrack(currentIndex);
	            }
	            needsPlaylistSync = false;
	        }
    	}
    }

	/**
	 * Moves the screen playlist to index, hands it to the service with autoplay off, and sends the
	 * service's play action with TRACK_INDEX. If the connection is not live, it also binds with
	 * that same intent and marks bindRequested; otherwise it redraws the seek bar at once. Without
	 * a bound service only the playlist index moves.
	 */
	void playTrack(int index)
	{
	    if (playlist != null)
	        playlist.setCurrentIndex(index);
	    
	    AudioItem item = (AudioItem) getListAdapter().getItem(index);
	    if (item != null)
	    {
	    	if (audioService != null)
	    	{
		        audioService.setPlaylist(playlist);
		        audioService.refresh();
		        audioService.setAutoPlay(false);
		        
		        Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, 
	                    audioService.getClass());
		        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", index);
		        startService(serviceIntent);
		        
		        // Dropped so the next updateSeekBar fills the title from the service's now-playing
		        // text.
		        trackTitleView = null;

		        if (!serviceConnected)
		        {
		            bindRequested = true;
		            bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
		        }
		        else
		        {
		            updateSeekBar();
		        }
	    	}
	    }
	}
	
	/**
	 * The SAVE request carries only the file name, so the playlist itself goes to the manager
	 * through setCurrentPlaylist first. The resulting PLAYLIST_SAVED broadcast changes nothing on
	 * the screen.
	 */
	final void savePlaylist()
	{
		Intent serviceIntent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.action.SAVE", null, this, Audio87908_PlaylistManager.class);
		serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", PLAYLIST_NAME);
		Audio87908_PlaylistManager.setCurrentPlaylist(playlist);
		startService(serviceIntent);
	}
	
	/**
	 * Hands newPlaylist to the service while trying to keep the service's current track. A service
	 * without a playlist just receives the new one. If the service list equals the screen's
	 * playlist, only the player state is copied over. Otherwise the lists must match, or the
	 * method returns without touching the service; when they match, the service's current item is
	 * located in the new list. For example, the service playing item X at index 4 while
	 * newPlaylist has X at 2 leaves newPlaylist at index 2.
	 */
	void applyPlaylist(Playlist newPlaylist)
	{
		if (audioService != null && newPlaylist != null)
		{
	        Playlist serviceList = audioService.getPlaylist();
	        if (serviceList != null)
	        {
	        	Playlist.checkState();
	        	
	        	if (!serviceList.equals(playlist))
	        	{
		            boolean matches = serviceList.matches(newPlaylist);
		            if (!matches)
		            {
		                return;
		            }
		            // if playlist is identical to the existing, set to same index.
		            int index = serviceList.getCurrentIndex();
		            // The service list's own index is trusted only when it is set and still points
		            // at the item the service is playing; otherwise the current item is looked up
		            // in newPlaylist, first as an item and then by URI.
		            if (index == -1 || 
		            	!AudioItem.isSame(serviceList.getItem(index), audioService.getCurrentItem()))
		            {
                		AudioItem item = audioService.getCurrentItem();
                		if (item != null)
                		{
	                        index = newPlaylist.indexOf(item);
                            if (index == -1)
                            {
                                index = newPlaylist.indexOfUri(item.getUri());
                            }
                		}
                		else
                		{
                			index = -1;
                		}
		            }
		            // When no match is found the index stays -1, fails isValidIndex, and
		            // newPlaylist keeps its own current index.
		            if (newPlaylist.isValidIndex(index))
		            {
		                newPlaylist.setCurrentIndex(index);
		            }
	        	}

	            // The service's play state is copied into the new playlist before the service
	            // receives it.
	            newPlaylist.setPlayerState(audioService.getState());
	        }
	        audioService.setPlaylist(newPlaylist);
	        audioService.refresh();
		}
	}

	private void showToast(String toastText)
	{
		if (toastText != null && toastText.length() > 0)
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null)
			{
				toast.setText(toastText);
				toast.show();
			}
		}		
	}

	/**
	 * Also clears progressPending, so a menu built later does not bring the spinner back.
	 */
	final void hideRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
		    refreshMenuItem.setActionView(null);
        }
		
		progressPending = false;
    }
	
	/**
	 * Before the options menu exists refreshMenuItem is null, so the request is kept in
	 * progressPending and onCreateOptionsMenu replays it.
	 */
	private void showRefreshProgress()
	{
        if (refreshMenuItem != null)
        {
        	refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
        	progressPending = false;
        }
        else
        {
        	progressPending = true;
        }
	}
	
	/**
	 * With a track in the service, its now-playing text is wrapped in listening_to (unless it is
	 * the no_track text) and a shareable URI is appended. Without one, the playlist's current item
	 * is formatted by getNowPlayingText. An empty result falls back to listening_to with the app
	 * title. onCreateOptionsMenu calls this once, so the share provider keeps the text from when
	 * the menu was built.
	 */
	private Intent createShareIntent()
	{
        String nowPlaying = "";
        
		if (audioService != null && audioService.hasTrack())
		{
	        nowPlaying = audioService.getNowPlayingText();
	        if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track)))
	        {
	        	nowPlaying = getString(R.string.listening_to, nowPlaying);
	        }
	        else
	        {
	        	nowPlaying = "";
	        }
	        AudioItem item = audioService.getCurrentItem();
	        if (item != null && item.hasShareableUri())
	        {
	        	if (nowPlaying.length() > 0)
	        	{
	        		nowPlaying += " ";
	        	}
	        	nowPlaying += item.getUri();
	        }
		}
		else
		{
	        if (playlist != null && playlist.getCurrentIndex() != -1)
	        {
	            AudioItem item = playlist.getCurrentItem();
	            nowPlaying = getNowPlayingText(item);
	        }
		}
        
        if (nowPlaying.length() == 0)
        {
        	nowPlaying = getString(R.string.listening_to, 
        			ActivityHelper.getAppTitle(this, actionBarTheme));
        }
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
        
        return shareIntent;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public void onBackPressed()
	{
		// The lifecycle helper sees the back press before the default handling finishes the
		// activity.
		ActivityLifecycleHelper.onBackPressed(this);
	    super.onBackPressed();
	}
	
    @Override
    public void onClick(View view)
    {
        if (view != null)
        {
        	int id = view.getId();
            
            // Play sends the screen playlist to the service and starts its current index, or index
            // 0 without a playlist. Pause and stop below only send their actions.
            if (id == R.id.play)
            {
            	if (audioService != null)
            	{
	                audioService.setPlaylist(playlist);
	                audioService.refresh();
		            Intent serviceIntent = new Intent(audioService.getPlayAction(), null,
	                    this, audioService.getClass());
                    int index = playlist != null ? playlist.getCurrentIndex() : 0;
                    serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", index);
			        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
		            startService(serviceIntent);
            	}
            }
            else if (id == R.id.pause)
            {
            	if (audioService != null)
            	{
		            Intent serviceIntent = new Intent(audioService.getPauseAction(), null,
	                    this, audioService.getClass());
		            startService(serviceIntent);

            	}
            }
            else if (id == R.id.stop)
            {
            	if (audioService != null)
            	{
		            Intent serviceIntent = new Intent(audioService.getStopAction(), null,
	                    this, audioService.getClass());
		            startService(serviceIntent);
            	}
            }
            else if (id == R.id.prev)
            {
            	// Prev and next go through the service when it holds this playlist. Otherwise they
            	// only move the screen playlist's own cursor and redraw the list, and with no
            	// playlist they show a toast.
            	if (this.isPlayingCurrentPlaylist())
            	{
		            Intent serviceIntent = new Intent(audioService.getPrevAction(), null,
	                    this, audioService.getClass());
		            startService(serviceIntent);
            	}
            	else if (playlist != null)
            	{
                    playlist.previous();
	                BaseAdapter adapter = (BaseAdapter) getListAdapter();
	                if (adapter != null)
	                {
	                    adapter.notifyDataSetChanged();
	                }
            	}
            	else
            	{
                    Toast.makeText(this,
                        R.string.error_no_playlist,
                        Toast.LENGTH_LONG).
                        show();
            	}
            }
            else if (id == R.id.next)
            {
            	if (this.isPlayingCurrentPlaylist())
            	{
		            Intent serviceIntent = new Intent(audioService.getNextAction(), null,
	                    this, audioService.getClass());
		            startService(serviceIntent);
            	}
            	else if (playlist != null)
            	{
                    playlist.advance(AdvanceMode.MANUAL);
	                BaseAdapter adapter = (BaseAdapter) getListAdapter();
	                if (adapter != null)
	                {
	                    adapter.notifyDataSetChanged();
	                }
            	}
            	else
            	{
                    Toast.makeText(this,
	                        R.string.error_no_playlist,
	                        Toast.LENGTH_LONG).
	                        show();
            	}
            }
            else if (id == R.id.indicator_shuffle_box)
            {
                // The shuffle box toggles between SEQUENTIAL and SHUFFLE based on the stored mode,
                // not the playlist's own.
                PlayOrder mode = getPlaylistMode();
                if (mode == PlayOrder.SEQUENTIAL)
                {
                    applyShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                }
                else
                {
                    applyShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat_box)
            {
                RepeatMode mode = getRepeatMode();
                // The repeat box cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, toasting
                // each new mode.
                switch (mode)
                {
	                case OFF:
	                	applyRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;

	                case ONE_TRACK:
	                	applyRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
		            	break;
		                
	                case ALL_TRACKS:
	                	applyRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
	                    break;
	                    
	                default:
	                	break;
                }
            }
        }
    }
    
    
    /**
     * The item id carries the list row and the group id selects the action, as onCreateContextMenu
     * encodes them; row plus listOffset gives the playlist index. An item id of -1 goes to the
     * default handling.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
    	boolean success = true;
		int position = item.getItemId();
		if (position != -1)
		{
			position += listOffset;
        	int type = item.getGroupId();
        	switch (type)
        	{
        		// show track info
        		case 6:
    	            // Track info only records the item and opens the loading dialog;
    	            // onPrepareDialog starts the actual fetch for trackInfoItem.
    	            if (playlist != null)
    	            {
    	                AudioItem selection = playlist.getItem(position);
    	                
    	                if (selection != null)
    	                {
    	                    if (!selection.getType().isLiveStream())
    	                    	trackInfoItem = selection;
    	                    else
    	                    {
    	                    	trackInfoItem = selection;
    	                    }
    	                    showDialog(TRACK_INFO_LOADING_DIALOG);
    	                }
    	            }
        		    
            	    break;

        		// set as ringtone menu item
            	case 1:
            	    // Groups 1 to 3 check their flag again before delegating, so the action is
            	    // refused even if the entry was present.
            	    if (ringtoneEnabled)
            	        setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
        		    
            	    break;
        		// set as notification menu item
            	case 2:
            	    if (notificationEnabled)
            	        setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
        		    
            	    break;
        		// set as alarm menu item
            	case 3:
            	    if (alarmEnabled)
            	        setAsRingtone(position, RingtoneManager.TYPE_ALARM);
        		    
            	    break;
            	    
        		// share menu item
            	case 4:
            		// Builds a share intent for the chosen row rather than the playing track, with
            		// the same app-title fallback as createShareIntent; missing playlists or items
            		// show a toast and share nothing.
            		if (shareEnabled)
            		{
                        Intent intent = null;
        	            if (playlist != null)
        	            {
        	                AudioItem selection = playlist.getItem(position);
        	                
        	                if (selection != null)
        	                {
        	                    String text = getNowPlayingText(selection);
                                if (text.length() == 0)
                                {
                                    text = getString(R.string.listening_to, 
                                            ActivityHelper.getAppTitle(this, actionBarTheme));
                                }

    	                        intent = new Intent(Intent.ACTION_SEND);
    	                        intent.setType("text/plain");
    	                        intent.putExtra(Intent.EXTRA_TEXT, text);
        	                }
        	                else
        	                {
        	                    Toast.makeText(this, 
        	                            R.string.error_could_not_get_selected_item,
        	                            Toast.LENGTH_LONG).
        	                            show();
        	                    
        	                }
        	            }
        	            else
        	            {
    	                    Toast.makeText(this, 
    	                            R.string.error_no_playlist,
    	                            Toast.LENGTH_LONG).
    	                            show();
        	                
        	            }

        	            if (intent != null)
        	                startActivity(intent);
            		}
            		break;
        		    
        		// go to item menu item
            	case 14:
            		// Groups 14 and 15 both start playback at the chosen index through playTrack.
            		playTrack(position);
            		break;

        		// go to item at current menu item
            	case 15:
            		playTrack(position);
            		break;
            		
        		// pause after item menu item
            	case 16:
    	            // Pause is sent only when the chosen row is the current track of the playlist
    	            // the service holds; autoplay is turned off before the pause action is sent.
    	            if (audioService != null && playlist != null && 
    	            			playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
    	            {
    			        audioService.refresh();
    			        audioService.setAutoPlay(false);
    		            Intent serviceIntent = new Intent(audioService.getPauseAction(), null, this, 
    		                    audioService.getClass());
    		            startService(serviceIntent);
    	            }
            		break;
            		
        		// stop after item menu item
            	case 17:
    	            // Same condition as the pause action, but sends the stop action.
    	            if (audioService != null && playlist != null && 
	            			playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
    	            {
    	            	audioService.refresh();
    	            	audioService.setAutoPlay(false);
    	            	Intent serviceIntent = new Intent(audioService.getStopAction(), null, this,
    	            	        audioService.getClass());
    		            startService(serviceIntent);
    	            }
            		break;
            		
        		// reset progress menu item
            	case 18:
    	            // The playing row is rewound by seekTo(0) and its stored cache progress
    	            // zeroed. Any other row only has its cache progress zeroed, and only with a
    	            // bound cache service. The list is redrawn only when something changed.
    	            if (audioService != null && playlist != null)
    	            {
    	            	boolean rebuild = false;
    	            	if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
    	            	{
    	            		audioService.refresh();
    	            		audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (cacheService != null)
                            {
                                cacheService.setItemProgress(playlist.getUriAt(position), 0);
                            }
                            rebuild = true;
    	            	}
                        else if (cacheService != null)
                        {
                            cacheService.setItemProgress(playlist.getUriAt(position), 0);
                            rebuild = true;
                        }
            			if (rebuild)
    			        {
    	                	BaseAdapter adapter = (BaseAdapter) getListAdapter();
    	                	if (adapter != null)
    	                	{
    	                		adapter.notifyDataSetChanged();
    	                	}
    			        }
    	            }
            		break;
            		
        		// download and play menu item
            	case 11:
    	            // Only cacheable, non-live items are downloaded: directly through a bound
    	            // cache service, otherwise through a DOWNLOAD intent. This group passes true
    	            // both as the direct call's third argument and as the AUTOPLAY extra, where
    	            // group 12 passes false.
    	            if (playlist != null)
    	            {
    	                AudioItem selection = playlist.getItem(position);
    	                
    	                if (selection != null && selection.isCacheable() && !selection.getType().isLiveStream())
    	                {
    	                    if (cacheService != null)
    	                    {
    	                        cacheService.downloadAudio(selection.getUri(), false, true);
    	                    }
    	                    else
    	                    {
    	                    	Intent serviceIntent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null,
    	                                getApplicationContext(), AudioCacheService.class);
    	                    	serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selection.getUri());
    	                    	serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
    	                    	startService(serviceIntent);
    	                    }
    	                }
    	            }
    		        break;
    		        
        		// download menu item
            	case 12:
    	            // Same as group 11 but with false in the direct call's third argument and in
    	            // the AUTOPLAY extra.
    	            if (playlist != null)
    	            {
    	                AudioItem selection = playlist.getItem(position);
    	                
    	                if (selection != null && selection.isCacheable() && !selection.getType().isLiveStream())
    	                {
    	                    if (cacheService != null)
    	                    {
    	                        cacheService.downloadAudio(selection.getUri(), false, false);
    	                    }
    	                    else
    	                    {
    	                    	Intent serviceIntent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, 
    	                    	        getApplicationContext(), AudioCacheService.class);
    	                    	serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selection.getUri());
    	                    	serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
    	                    	startService(serviceIntent);
    	                    }
    	                }
    	            }
    	            break;
    	            
        		// cancel download menu item
            	case 13:
                {
        	        // Cancelling needs the bound cache service; without it nothing happens.
        	        if (playlist != null && cacheService != null)
    	            {
    	                AudioItem selection = playlist.getItem(position);
    	                
    	                if (selection != null)
    	                {
    	                	cacheService.cancelDownload(selection.getUri());
    	                }
    	            }
        	        break;
    	        }
        		    
        		// delete cached file menu item
            	case 19:
    	            // Deletes the cached file directly with a bound cache service, otherwise
    	            // through a DELETE intent to AudioCacheService.
    	            if (playlist != null)
    	            {
    	                AudioItem selection = playlist.getItem(position);
    	                
    	                if (selection != null)
    	                {
    	                    if (cacheService != null)
    	                    {
    	                    	cacheService.deleteItem(selection.getUri());
    	                    }
    	                    else
    	                    {
    	                        Intent serviceIntent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE", null,
    	                                getApplicationContext(), AudioCacheService.class);
    	                        serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selection.getUri());
    	                        startService(serviceIntent);
    	                    }
    	                }
    	            }
    	            break;
            		
            	// Unknown groups fall through to the default handling.
            	default:
            		success = super.onContextItemSelected(item);
            		break;
        	}
		}
		else
		{
			success = super.onContextItemSelected(item);
		}
    	return success;
    }
    

    /**
     * Inflates the controls stub, wires buttons and indicators to onClick, and sets up the action
     * bar. It then decides how to get a playlist. When the manager is idle, an expandable track
     * set starts loadPlaylist and the playlist arrives later through the playlist receiver, while
     * a fixed set is built at once from the resource arrays and shown. When the manager is already
     * busy, its pending broadcast will deliver the playlist and only the refresh spinner is
     * restored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

	    ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
	    
	    if (musicControls != null)
	    {
            musicControls.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated controls keep the id given in their own layout and
            // findViewById can still find their children.
            musicControls.setInflatedId(-1);
            View controlsView = musicControls.inflate();
            if (controlsView != null)
            {
                TextView textView =	(TextView) controlsView.findViewById(R.id.track_title);
	        	if (textView != null)
	        	{
		        	try
					{
						// An unparseable colour leaves the default text colour in place.
						int color = ColorParser.parse("#bebebe");
		            	textView.setTextColor(color);
					}
					catch (IllegalArgumentException ex) {}
	        	}
            }
            else
            {
                musicControls.setVisibility(View.GONE);
            }
	    }

	    if (playButton == null)
	    {
	        playButton = (ImageButton) findViewById(R.id.play);
	    }
        if (playButton != null)
        {
        	playButton.setOnClickListener(this);
        }

    	if (pauseButton == null)
    	{
    	    pauseButton = (ImageButton) findViewById(R.id.pause);
    	}
        if (pauseButton != null)
        {
        	pauseButton.setOnClickListener(this);
        }

        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (button != null)
        {
        	button.setOnClickListener(this);
        }

        button = (ImageButton) findViewById(R.id.next);
        if (button != null)
        {
        	button.setOnClickListener(this);
        }

        View indicator = (View) findViewById(R.id.indicator_shuffle_box);
        if (indicator != null)
        {
            indicator.setOnClickListener(this);
        }
        
        indicator = (View) findViewById(R.id.indicator_repeat_box);
        if (indicator != null)
        {
            indicator.setOnClickListener(this);
        }
        
		if (actionBarTheme == -1)
		{
			actionBarTheme = ActivityHelper.getThemeStyle(this);
		}
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
			ActivityHelper.applyTheme(this, actionBar, actionBarTheme);
        }

        ListView listView = getListView();
        registerForContextMenu(listView);

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        {
            // ARGB: alpha 0x7F, about half opaque, over the grey 0x333333.
            frosting.setBackgroundColor(0x7F333333);
        }
        
        boolean showStream = false;
        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO_KEY);
	    	trackInfoItem = (AudioItem) savedInstanceState.getParcelable(GETTING_TRACK_INFO_KEY);
	    	if (trackInfoItem != null)
	    	{
	    		// A track-info request was in progress at teardown, so the playlist is loaded with
	    		// maximum age 0 below.
	    		showStream = true;
	    	}
	    	trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE_KEY);
	    	trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM_KEY);
	    	trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST_KEY);
	    	trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR_KEY);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST_KEY);
	    	trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION_KEY);
	    	trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLLY_KEY, 0);
        	statusText = savedInstanceState.getString(STATUS_TEXT_KEY);
        	if (statusText != null)
        	{
            	setTrackTitle(statusText);
        	}
        	progressPending = savedInstanceState.getBoolean(START_PROGRESS_WHEN_ACTION_READY_KEY);
        	needRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION_KEY);
        	playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE_KEY);

        }

        needsPlaylistSync = false;
        
        if (!Audio87908_PlaylistManager.isLoadingOrExpanding(this))
        {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio87908_track_types, R.array.Audio87908_track_files);
            if (playlistExpandable)
            {
                needRefreshAction = true;
                // 86400000 ms is one day (24 × 3600 × 1000) on a normal start; 0 is passed when a
                // track-info dialog or request is being restored.
                loadPlaylist(!showingTrackInfo && !showStream ? 86400000L : 0L);
            }
            else
            {
	        	playlist = new PlaylistBuilder(this).
		                setName(PLAYLIST_FOLDER).
		                setTracks(this, R.array.Audio87908_track_files, R.array.Audio87908_track_titles, R.array.Audio87908_track_descriptions, R.array.Audio87908_track_types).
		                setExpandMode(ExpandMode.AUTOMATIC).
		                setPlayOrder(getPlaylistMode()).
		                setRepeatMode(getRepeatMode()).
		                setOwner(getClass().getName()).
		                build();
                
	        	populateList(listView);
            }
        }
        else
        {
            // Only a fresh start works out the flags; a recreated screen keeps the values read
            // from the bundle.
            if (savedInstanceState == null)
                this.needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio87908_track_types, R.array.Audio87908_track_files);
                
            if (Audio87908_PlaylistManager.isExpanding(this))
            {
            	showRefreshProgress();
            }
        }
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        
        ActivityHelper2.init(this);
        
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
        {
        	rotation = display.getRotation();
        }
    }

    /**
     * Adds entries with group id as the action and item id as the list row, which
     * onContextItemSelected decodes. Track info needs a non-null item, and the ringtone entry also
     * needs a phone. With no valid playlist index the menu gets no entries.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Only the list view is registered for context menus, so the info is an
        // AdapterContextMenuInfo.
        int listIndex = itemInfo.position + listOffset;
        
        if (playlist != null && playlist.isValidIndex(listIndex))
        {
            AudioItem selection = playlist.getItem(listIndex);
            if (selection != null)
            {
				menu.setHeaderTitle(selection.getTitle());
				menu.add(6, itemInfo.position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
    			menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
        
   	    	if (ringtoneEnabled && isPhoneDevice())
   	    	{
   	    		menu.add(1, itemInfo.position, 0, R.string.audio_context_menu_ringtone);
   	    	}
   	    	
    	    if (notificationEnabled)
    	    {
    	    	menu.add(2, itemInfo.position, 0, R.string.audio_context_menu_notification_sound);
    	    }
    	    
    	    if (alarmEnabled)
    	    {
    	    	menu.add(3, itemInfo.position, 0, R.string.audio_context_menu_alarm_sound);
    	    }

    	    if (shareEnabled)
    	    {
    	    	menu.add(4, itemInfo.position, 0, R.string.audio_context_menu_share);
    	    }
        }
    }

    /**
     * The managed-dialog API creates each dialog once per id and reuses it, so per-show content
     * belongs in onPrepareDialog. Both track-info dialogs attach listeners that receive the
     * activity.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        
        switch (id)
        {
            case ABOUT_DIALOG:
                dialog = AboutDialogFactory.createDialog(this);
                break;
            
            case TRACK_INFO_DIALOG:
            	trackInfoView = LayoutInflater.from(Audio87908.this).inflate(R.layout.audio_track_info, null);
            	AlertDialog alertDialog = new AlertDialog.Builder(this)
            		.setTitle(R.string.track_info_dialog_title)
            		.setView(trackInfoView)
		            .setPositiveButton(android.R.string.ok, new ClearFlagOnClickListener(this))
		            .setOnCancelListener(new ClearFlagOnCancelListener(this))
		            .create();
            	dialog = alertDialog;
            	break;
            
            case TRACK_INFO_LOADING_DIALOG:
            {
            	ProgressDialog progressDialog = new ProgressDialog(this);
            	progressDialog.setMessage(getString(R.string.getting_track_info));
            	progressDialog.setIndeterminate(true);
            	progressDialog.setOnCancelListener(new CancelLoadOnCancelListener(this));
            	dialog = progressDialog;
            	break;
            }
            
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        
        return dialog;
    }
    
    /**
     * The share text is computed now, so it reflects the track at menu creation. The refresh item
     * is kept only when needRefreshAction is set; its reference lets showRefreshProgress attach
     * the spinner, and a request already pending is replayed here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        
        if (showShareAction)
        {
        	MenuItem item = menu.findItem(R.id.share);
        	if (item != null)
        	{
	        	ShareActionProvider sap = (ShareActionProvider) item.getActionProvider();
	        	if (sap != null)
	        	{
	                sap.setShareHistoryFileName("share_history.xml");
	                sap.setShareIntent(createShareIntent());
	        	}
        	}
        }
        else
        {
        	menu.removeItem(R.id.share);
        }
        
        inflater.inflate(R.menu.default_options_menu, menu);
        
        if (needRefreshAction)
        {
	        refreshMenuItem = menu.findItem(R.id.refresh);

	        if (progressPending)
	        {
	        	showRefreshProgress();
	        }
        }
        else
        {
        	refreshMenuItem = null;
        	menu.removeItem(R.id.refresh);
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
    	// The helper runs before super.onDestroy. The loader is then cancelled, the service
    	// reference dropped and album art released.
    	ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();

        AudioService service = audioService;
        if (trackInfoTask != null)
        {
        	trackInfoTask.cancel(true);
        	trackInfoTask = null;
        }
        trackInfoItem = null;
        
        audioService = null;
        
        if (albumArtView != null)
        {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }
    

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		int index = position + listOffset;
		
		// A negative index, possible only with a negative offset, is ignored.
		if (index >= 0)
		{
	        playTrack(index);
		}

		super.onListItemClick(l, v, position, id);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean success = false;

        switch (item.getItemId())
        {
            // Stop is handled even without a service, so the item still counts as consumed.
            case R.id.stop:
                if (audioService != null)
                {
                    Intent serviceIntent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(serviceIntent);
                }
                success = true;
                
                break;
                
	        // refresh list
			case R.id.refresh:
			{
				// The scroll position is saved first so populateList can restore it once the
				// expanded playlist arrives.
				saveListPosition();
				expandPlaylist();
				success = true;
				break;
			}
			   
	        case R.id.share:
	        {
	        	startActivity(createShareIntent());
	        	success = true;
	        	break;
	        }
            
            case R.id.shuffle_mode_on:
                // Shuffle menu items leave success false, so the selection also passes on to
                // ActivityHelper and the default handling.
                applyShuffleMode(PlayOrder.SHUFFLE, null);
                break;
            
            case R.id.shuffle_mode_off:
                applyShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;
            
            case R.id.repeat_mode_off:
                // Repeat items count as handled only with a playlist; without one the mode is left
                // unchanged and the selection passes on.
                if (playlist != null)
                {
                    applyRepeatMode(RepeatMode.OFF, null);
                    success = true;
                }
                
                break;
            
            case R.id.repeat_mode_single:
                if (playlist != null)
                {
                    applyRepeatMode(RepeatMode.ONE_TRACK, null);
                    success = true;
                }
                
                break;
            
            case R.id.repeat_mode_all:
                if (playlist != null)
                {
                    applyRepeatMode(RepeatMode.ALL_TRACKS, null);
                    success = true;
                }
                
                break;
            
            case R.id.goto_current_track:
            {
                // The no_current_track toast is shown whether or not a playlist exists.
                if (playlist != null)
                {
                    AudioService service = audioService;
                }
                Toast.makeText(this,
                    R.string.no_current_track,
                    Toast.LENGTH_LONG).
                    show();
                success = true;
                break;
            }
        }
        
        // call through to the next onOptionsItemSelected
        return success || ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
    	ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // The scroll position is saved every time the screen leaves the foreground.
        saveListPosition();

        retainingInstance = false;
    }

    /**
     * For TRACK_INFO_DIALOG, each metadata field shows its heading, underline and text when it is
     * non-empty and hides all three otherwise; a missing title shows track_has_no_title. For
     * TRACK_INFO_LOADING_DIALOG it starts the fetch for trackInfoItem and stores the task in
     * trackInfoTask. Live streams use LiveStreamTask, other non-asset items StreamInfoLoader, and
     * assets MetadataLoadTask on a file descriptor.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        
        if (id == TRACK_INFO_DIALOG)
        {
        	// Filled only while showingTrackInfo is set; otherwise the dialog keeps its previous
        	// contents.
        	if (showingTrackInfo && trackInfoView != null)
        	{
	            TextView textView = trackInfoView != null ?
	        		(TextView) trackInfoView.findViewById(R.id.title_text) : null;
	            if (textView != null)
	            {
	            	if (trackInfoTitle != null && trackInfoTitle.length() > 0)
	            		textView.setText(trackInfoTitle);
	            	else
	            		textView.setText(getString(R.string.track_has_no_title));
	            }
	            
	            View trackArtistHeading = trackInfoView != null ?
	            		trackInfoView.findViewById(R.id.artist_heading) : null;
	            View trackArtistHeadingUnderline = trackInfoView != null ?
	            		trackInfoView.findViewById(R.id.artist_line) : null;
	            TextView trackArtistTextView = trackInfoView != null ?
	            		(TextView) trackInfoView.findViewById(R.id.artist_text) : null;
            	if (trackInfoArtist != null && trackInfoArtist.length() > 0)
            	{
            		if (trackArtistHeading != null)
            			trackArtistHeading.setVisibility(View.VISIBLE);
            		if (trackArtistHeadingUnderline != null)
            			trackArtistHeadingUnderline.setVisibility(View.VISIBLE);
            		if (trackArtistTextView != null)
            		{
	            		trackArtistTextView.setText(trackInfoArtist);
	            		trackArtistTextView.setVisibility(View.VISIBLE);
            		}
            	}
            	else
            	{
            		if (trackArtistHeading != null)
            			trackArtistHeading.setVisibility(View.GONE);
            		if (trackArtistHeadingUnderline != null)
            			trackArtistHeadingUnderline.setVisibility(View.GONE);
            		if (trackArtistTextView != null)
            			trackArtistTextView.setVisibility(View.GONE);
            	}

            	View albumHeading = trackInfoView != null ?
	            		trackInfoView.findViewById(R.id.album_heading) : null;
	            View albumHeadingUnderline = trackInfoView != null ?
	            		trackInfoView.findViewById(R.id.album_line) : null;
	            TextView albumTextView = trackInfoView != null ?
	            		(TextView) trackInfoView.findViewById(R.id.album_text) : null;
            	if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
            	{
            		if (albumHeading != null)
            			albumHeading.setVisibility(View.VISIBLE);
            		if (albumHeadingUnderline != null)
            			albumHeadingUnderline.setVisibility(View.VISIBLE);
            		if (albumTextView != null)
            		{
	            		albumTextView.setText(trackInfoAlbum);
	            		albumTextView.setVisibility(View.VISIBLE);
            		}
            	}
            	else
            	{
            		if (albumHeading != null)
            			albumHeading.setVisibility(View.GONE);
            		if (albumHeadingUnderline != null)
            			albumHeadingUnderline.setVisibility(View.GONE);
            		if (albumTextView != null)
            			albumTextView.setVisibility(View.GONE);
            	}
            	
            	View yearHeading = trackInfoView != null ?
	            		trackInfoView.findViewById(R.id.year_heading) : null;
	            View yearHeadingUnderline = trackInfoView != null ?
	            		trackInfoView.findViewById(R.id.year_line) : null;
	            TextView yearTextView = trackInfoView != null ?
	            		(TextView) trackInfoView.findViewById(R.id.year_text) : null;
            	if (trackInfoYear != null && trackInfoYear.length() > 0)
            	{
            		if (yearHeading != null)
            			yearHeading.setVisibility(View.VISIBLE);
            		if (yearHeadingUnderline != null)
            			yearHeadingUnderline.setVisibility(View.VISIBLE);
            		if (yearTextView != null)
            		{
	            		yearTextView.setText(trackInfoYear);
	            		yearTextView.setVisibility(View.VISIBLE);
            		}
            	}
            	else
            	{
            		if (yearHeading != null)
            			yearHeading.setVisibility(View.GONE);
            		if (yearHeadingUnderline != null)
            			yearHeadingUnderline.setVisibility(View.GONE);
            		if (yearTextView != null)
            			yearTextView.setVisibility(View.GONE);
            	}
            	
            	View shoutcastHeading = trackInfoView != null ?
	            		trackInfoView.findViewById(R.id.shoutcast_heading) : null;
	            View shoutcastHeadingUnderline = trackInfoView != null ?
	            		trackInfoView.findViewById(R.id.shoutcast_line) : null;
	            TextView shoutcastTextView = trackInfoView != null ?
	            		(TextView) trackInfoView.findViewById(R.id.shoutcast_text) : null;
            	if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
            	{
            		if (shoutcastHeading != null)
            			shoutcastHeading.setVisibility(View.VISIBLE);
            		if (shoutcastHeadingUnderline != null)
            			shoutcastHeadingUnderline.setVisibility(View.VISIBLE);
            		if (shoutcastTextView != null)
            		{
	            		shoutcastTextView.setText(trackInfoShoutcast);
	            		shoutcastTextView.setVisibility(View.VISIBLE);
            		}
            	}
            	else
            	{
            		if (shoutcastHeading != null)
            			shoutcastHeading.setVisibility(View.GONE);
            		if (shoutcastHeadingUnderline != null)
            			shoutcastHeadingUnderline.setVisibility(View.GONE);
            		if (shoutcastTextView != null)
            			shoutcastTextView.setVisibility(View.GONE);
            	}
            	
            	View descriptionHeading = trackInfoView != null ?
	            		trackInfoView.findViewById(R.id.description_heading) : null;
	            View descriptionHeadingUnderline = trackInfoView != null ?
	            		trackInfoView.findViewById(R.id.description_line) : null;
	            TextView descriptionTextView = trackInfoView != null ?
	            		(TextView) trackInfoView.findViewById(R.id.description_text) : null;
            	if (trackInfoDescription != null && trackInfoDescription.length() > 0)
            	{
            		if (descriptionHeading != null)
            			descriptionHeading.setVisibility(View.VISIBLE);
            		if (descriptionHeadingUnderline != null)
            			descriptionHeadingUnderline.setVisibility(View.VISIBLE);
            		if (descriptionTextView != null)
            		{
            			descriptionTextView.setText(trackInfoDescription);
            			descriptionTextView.setVisibility(View.VISIBLE);
                        ScrollView scrollView = trackInfoView != null ?
                        		(ScrollView) trackInfoView.findViewById(R.id.scrollview) : null;
                        if (scrollView != null)
                        {
                            // Post so the scroll runs after layout
                            scrollView.post(new ScrollToTopRunnable(this, scrollView));
                        }
            		}
            	}
            	else
            	{
            		if (descriptionHeading != null)
            			descriptionHeading.setVisibility(View.GONE);
            		if (descriptionHeadingUnderline != null)
            			descriptionHeadingUnderline.setVisibility(View.GONE);
            		if (descriptionTextView != null)
            			descriptionTextView.setVisibility(View.GONE);
            	}
        	}
	        
        }
        else if (id == TRACK_INFO_LOADING_DIALOG)
        {
            // A missing item, such as after resetTrackInfo, posts an error runnable instead of
            // starting a fetch.
            AudioItem selection = trackInfoItem;
            if (selection != null)
            {
                if (selection.getType().isLiveStream())
                {
                	trackInfoItem = selection;
                    StreamInfoCallback callback = new StreamInfoCallback(this, selection);
                    LiveStreamTask liveTask = new LiveStreamTask(callback);
                    trackInfoTask = liveTask;
                    liveTask.execute(selection.getUri());
                }
                else
                {
                	trackInfoItem = selection;
                    StreamMetadataLoadedCallback callback = new StreamMetadataLoadedCallback(this, selection);
                    if (!selection.isAsset())
                    {
	                    StreamInfoLoader streamTask = new StreamInfoLoader(callback);
	                    trackInfoTask = streamTask;
	                    streamTask.execute(selection.getUri());
                    }
                    else
                    {
	                    MetadataLoadTask assetTask = new MetadataLoadTask(callback);
	                    trackInfoTask = assetTask;
	                    try 
	                    {
		                    String path = selection.getUri();
		                    String folder = playlist != null ? playlist.getFolder() : null;
		                    // The playlist folder prefixes the asset path: folder "f" and URI
		                    // "t.mp3" give "f/t.mp3". An empty or null folder leaves the URI as it
		                    // is.
		                    if (folder != null && !"".equals(folder))
		                    {
		                        path = folder + "/" + path;
		                    }
	                    	AssetManager am = getAssets();
		                    // openFd throws IOException when the asset cannot be opened as a
		                    // descriptor, which leads to the catch below.
		                    AssetFileDescriptor descriptor = am.openFd(path);
		                    assetTask.execute(descriptor);
						} 
	                    catch (IOException e) 
						{
							e.printStackTrace();
		                    // The task and item are cleared before the runnable is posted, so a
		                    // later save does not restore a failed request.
		                    trackInfoTask = null;
		                    trackInfoItem = null;
		                    if (mainHandler != null)
		                    {
		                        mainHandler.post(new ClearAndShowRunnable(this, selection));
		                    }
						}
                    }
                }
            }
            else
            {
                if (mainHandler != null)
                {
                    mainHandler.post(new TrackInfoErrorRunnable(this));
                }
            }
        }
    }
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// Checks the radio entries that match the stored shuffle and repeat modes each time the
    	// menu is about to show.
    	MenuItem item = menu.findItem(R.id.shuffle_mode);
    	if (item != null)
    	{
	    	SubMenu shuffleModeMenu = item.getSubMenu();
	    	if (shuffleModeMenu != null)
	    	{
		    	item = shuffleModeMenu.findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
		    	if (item != null)
		    	{
		    		item.setChecked(true);
		    	}
	    	}
    	}

    	item = menu.findItem(R.id.repeat_mode);
    	if (item != null)
    	{
	    	SubMenu repeatModeMenu = item.getSubMenu();
	    	if (repeatModeMenu != null)
	    	{
		    	RepeatMode repeat = getRepeatMode();
	            int rmRepeatOff = R.id.repeat_mode_off;
		    	switch (repeat)	    
		    	{
			    	case OFF:
			    		rmRepeatOff = R.id.repeat_mode_off;
			    		break;
			    		
			    	case ONE_TRACK:
			    		rmRepeatOff = R.id.repeat_mode_single;
			    		break;

			    	case ALL_TRACKS:
			    		rmRepeatOff = R.id.repeat_mode_all;
			    		break;
			    		
			    	default:
			    		rmRepeatOff = R.id.repeat_mode_off;
			    		break;
		    	}

		    	item = repeatModeMenu.findItem(rmRepeatOff);
		    	if (item != null)
		    	{
		    		item.setChecked(true);
		    	}
	    	}
    	}
    	
    	return super.onPrepareOptionsMenu(menu);
	}

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Only expandable playlists are refreshed on return. An EXPANDED status runs the expansion
        // again, SAVED reloads with a one-day maximum age, and any other status changes nothing.
        if (playlistExpandable)
        {
	        ActivityLifecycleHelper.onRestart();
	        
	        PlaylistStatus status = Audio87908_PlaylistManager.getStatus(this);
	        if (status == PlaylistStatus.EXPANDED)
	        {
	        	expandPlaylist();
	        }
	        else if (status == PlaylistStatus.SAVED)
	        {
	            loadPlaylist(86400000L); // maximum age of one day
	        }
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	super.onRestoreInstanceState(savedInstanceState);
        // Held until onResume, which applies it to the list and then clears it so it is used only
        // once.
        listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

    	ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
    	// Marks that the activity is being recreated with retained state; onPause clears the mark.
    	retainingInstance = true;
    	return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        
        // The list state is captured here as well as in the bundle.
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable(LIST_STATE_KEY, listState);
        
        if (trackInfoItem != null)
        	savedInstanceState.putParcelable(GETTING_TRACK_INFO_KEY, trackInfoItem);
        
        savedInstanceState.putBoolean(SHOWING_TRACK_INFO_KEY, showingTrackInfo);
        // The dialog's scroll offset is read from its live view only while it is showing;
        // otherwise the last stored value is not written.
        if (showingTrackInfo && trackInfoView != null)
        {
            View scrollScreen = trackInfoView.findViewById(R.id.scrollview);
            if (scrollScreen != null)
            {
            	trackInfoScrollY = scrollScreen.getScrollY();
                savedInstanceState.putInt(TRACK_INFO_SCROLLY_KEY, trackInfoScrollY);
            }
        }
    	savedInstanceState.putString(TRACK_INFO_TITLE_KEY, trackInfoTitle);
    	savedInstanceState.putString(TRACK_INFO_ALBUM_KEY, trackInfoAlbum);
    	savedInstanceState.putString(TRACK_INFO_ARTIST_KEY, trackInfoArtist);
    	savedInstanceState.putString(TRACK_INFO_YEAR_KEY, trackInfoYear);
        savedInstanceState.putString(TRACK_INFO_SHOUTCAST_KEY, trackInfoShoutcast);
    	savedInstanceState.putString(TRACK_INFO_DESCRIPTION_KEY, trackInfoDescription);

    	// Spinner, refresh-action and expandable flags are saved so onCreate can restore the menu
    	// state without asking the manager again.
    	savedInstanceState.putBoolean(START_PROGRESS_WHEN_ACTION_READY_KEY, progressPending);
    	savedInstanceState.putBoolean(NEED_REFRESH_ACTION_KEY, needRefreshAction);
    	savedInstanceState.putBoolean(PLAYLIST_IS_EXPANDABLE_KEY, playlistExpandable);
    	savedInstanceState.putString(STATUS_TEXT_KEY, statusText);
}

    /**
     * Binds the audio service unless it is already connected or a bind is pending, binds the cache
     * service each time, and registers each receiver only if none exists yet. It ends by redrawing
     * the seek bar. onStop undoes every one of these steps.
     */
    @Override
    protected void onStart()
    {
    	super.onStart();
    	ActivityLifecycleHelper.onStart(this);

    	ActivityHelper.updateActionBar(getSupportActionBar(), actionBarTheme);
    	
    	streamType = PodcastPreferences.getPlayerType(this);
    	
        // bind to the audio service unless already bound or binding
        if (!serviceConnected && !bindRequested)
        {
        	bindRequested = true;
            Intent audioIntent = new Intent("com.dalsaDex.Holy.Quran.offline.audio.action.START", null, 
            	this, AudioService.class);
            // PLAYER_TYPE 0 is the same value the play button sends.
            audioIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
            bindService(audioIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        // Bound on every start and unbound on every stop, keeping the cache connection balanced.
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);

        if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
            // A filter that lists CATEGORY_DEFAULT still matches broadcasts sent with no category,
            // since an intent without categories passes the category test.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio87908$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
            	registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio87908$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null)
            {
            	registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio87908$PlaylistManagerReceiver(this);
            if (playlistReceiver != null)
            {
            	registerReceiver(playlistReceiver, filter);
            }
        }
        
        // Shows the current position straight away instead of waiting for the next broadcast.
        updateSeekBar();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	
    	// An expandable playlist is saved only while the manager is neither saving nor expanding,
    	// so a running job is not overlapped.
    	if (playlistExpandable && !Audio87908_PlaylistManager.isSavingOrExpanding(this))
    	{
    		savePlaylist();
    	}
    	
    	if (contentLoader != null)
    	{
    		contentLoader.cancel(true);
    		contentLoader = null;
    	}
    	
    	// Unbinding happens for a live or pending connection; bindRequested is cleared with it so
    	// the next onStart binds again.
    	if (serviceConnected || bindRequested)
    	{
    		unbindService(audioConnection);
    		serviceConnected = false;
    		bindRequested = false;
    	}
    	unbindService(cacheConnection);
    	cacheServiceBound = false;
    	
        if (audioServiceReceiver != null)
        {
        	unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null)
        {
        	unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null)
        {
        	unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // The cached views are dropped; setTrackTitle, updateSeekBar and the Stopped broadcast
        // look them up again.
        trackTitleView = null;
        seekBar = null;
        
        hideRefreshProgress();
    
        ActivityLifecycleHelper.onStop(this);
    }

	// Saves the current scroll state of the list.
	private void saveListPosition()
	{
		int listIndex = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int listTop = view == null ? 0 : view.getTop();
		
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null)
		{
		    SharedPreferences.Editor edit = prefs.edit();
		    if (edit != null)
		    {
		        edit.putInt("listIndex", listIndex);
		        edit.putInt("listTop", listTop);
           	    if (playlist != null)
           	    {
           	    	edit.putString("playerState", playlist.getPlayerState().name());
           	    	edit.putInt("currentTrack", playlist.getCurrentIndex());
           	    }
		        
		        edit.commit();
		    }
		}
	}
	
    @Override
    protected void onUserLeaveHint()
    {
       	AudioService service = audioService;
    }
}
