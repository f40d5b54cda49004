/*
 * An IntentService holds one shared playlist and handles four actions that callers send with
 * startService: load, expand, save and cancel. Work runs in onHandleIntent on a single worker
 * thread: a load reads a file through PlaylistStorage and checks its age, and an expand appends
 * resource-array tracks through PlaylistExpander and can then save. Each status change is
 * persisted to private shared preferences, which the static query helpers read, and each result is
 * reported by a broadcast intent. Cancel intents are handled in onStartCommand on the main thread,
 * through volatile fields that the worker checks after each step.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio87922_PlaylistManager extends IntentService {

	// Intent actions
    private static final String ACTION_CANCEL = "com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = "com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.action.EXPAND";
    private static final String ACTION_LOAD = "com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.action.SAVE";
	//Broadcast actions
    private static final String BROADCAST_ERROR = "com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.PLAYLIST_SAVED";
	// Shared preferences
	private static final String PREFS_NAME = "com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager";
	private static final String PREF_STATUS = "STATUS"; 
    // Intent extra fields
    private static final String EXTRA_DESCRIPTIONS_RESID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_FILENAME = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_RESID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_TITLES_RESID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RESID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID"; 

    // Access current playlist and its loading/expanding/saving status      
    private static Playlist currentPlaylist;
    /**
     * Written by onStartCommand on the main thread and read by onHandleIntent on the worker; once
     * set, nothing in this class resets it.
     */
    private volatile boolean cancelled;
    /**
     * The last status for this instance; the status extra of a broadcast is read from here, so it
     * must be updated before sending.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Held as a field so a cancel or onDestroy on another thread can stop the expansion in
	 * progress.
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Points at the latest load or save task, since each of them replaces it; cancellation only
	 * affects this current one.
	 */
	private volatile PlaylistStorage playlistStorage;
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}


	/**
	 * Returns the persisted status through any ContextWrapper, defaulting to UNKNOWN when nothing
	 * has been stored yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper ctx) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// Read from the shared preferences
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
    	if (settings !=  null) {
    		if (settings.contains(PREF_STATUS)) {
    			String name = settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
    			// valueOf throws IllegalArgumentException for a string that matches no
    			// PlaylistStatus constant.
    			status = PlaylistStatus.valueOf(name);
    		}
    	}
		return status;
	}

	
	/**
	 * Sets the playlist that later expand and save intents use; successful loads and expands write
	 * this same static field.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

    
    
    /**
	 * Runs when the service is first created
	 */
    public Audio87922_PlaylistManager() {
        // The name is given to the worker thread on which IntentService runs queued intents one
        // after another.
        super("Audio87922_PlaylistManager");
    }

	
	static boolean isExpanding(ContextWrapper ctx) {
		return getStatus(ctx) == PlaylistStatus.EXPANDING;
	}


	/**
	 * Based only on the persisted status, so it reflects whichever instance or process last wrote
	 * it.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}


	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	
	/**
	*  Loads a playlist file and updates the status accordingly.
	*  @param filename the name of the file where the playlist is stored
	*  @param maxAgeMillis maximum age of playlist file in milliseconds (>0). If the
	*  file is older, it will not be loaded. 
	*  Values <=0 mean load the file, regardless of age.
	*  @return the playlist loaded from file, or <code>null</code> if the file did not exist,
	*  it was too old or it could not be read
	*/
   private Playlist loadPlaylist(String filename, long maxAgeMillis) {
	   	Playlist playlist = null;
	   	// Stored in the field first, so a cancel that arrives during load() marks this task.
	   	playlistStorage = new PlaylistStorage();

		if (playlistStorage != null) {
	   		try {
				// Taking the time before the read means slow loading does not make a file look
				// older.
				long now = System.currentTimeMillis();
	   			playlistStorage.load(this, filename);
				// On a cancelled load the status stays as the caller left it (LOADING), on a failed
				// one it becomes ERROR_LOADING, and null is returned.
				if (!playlistStorage.isCancelled() && !playlistStorage.isFailed()) {
					long fileAge = now - playlistStorage.timestamp;
					// A file 25 hours old under the default one-day limit has an age of 90,000,000
					// > 86,400,000 ms and becomes STALE. A negative age, meaning the timestamp is
					// ahead of now, is STALE too. A limit of 0 or less always loads.
					if (maxAgeMillis > 0 && (fileAge < 0 || fileAge > maxAgeMillis)) {
						setStatus(PlaylistStatus.STALE);
					} else {
	    				// Only this fresh branch builds a playlist; every other path returns null.
	    				playlist = playlistStorage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (!playlistStorage.isCancelled()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
	   		} catch (FileNotFoundException e) {
				// This is not an error; the file may not exist yet
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
	   		}
	   	}
		return playlist;
	}
	
	
		
	/**
	* Runs when the service is created
	*/
    @Override
	public void onCreate() {
		super.onCreate();
	}
	

	/**
	* Runs when the service is cancelled (usually by the parent activity stopping it when destroyed)
	*/
	@Override
	public void onDestroy() {
		// let a running save task complete
		if (status != PlaylistStatus.SAVING) {
			if (playlistStorage != null) {
				// Cancels a pending or running storage task unless the status is SAVING, letting
				// an ongoing save finish.
				if (playlistStorage.isPending() || playlistStorage.isRunning()) {
					playlistStorage.state = TaskState.CANCELLED;
				}
			}
		}
		if (expander != null) {
			// Cancellation of the expander does not depend on status, so a running expansion
			// always stops when the service is destroyed.
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	
	/**
	*
	* Runs at each service call (startService)
	*/
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
    		if (ACTION_LOAD.equals(action)) {
    			// Persisting LOADING before validation means status readers see a load in progress
    			// even for a bad filename.
    			setStatus(PlaylistStatus.LOADING);
    			final String filename = intent.getStringExtra(EXTRA_FILENAME);
    			// Default age limit when none is given: 24*60*60*1000 = 86,400,000 ms, one day.
    			final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, (long) (24*60*60*1000)); 
    			if (filename == null || "".equals(filename)) {
        			setStatus(PlaylistStatus.ERROR_LOADING);
    				// If the filename is null, broadcastError omits the filename extra.
    				broadcastError(filename, null);
    			} else {
        	        Playlist pl = loadPlaylist(filename, maxAgeMillis);
        	        // Any cancel signal, including one from an expander left over from earlier,
        	        // suppresses both the loaded and the not-loaded broadcasts, even if a playlist
        	        // was read.
        	        if (!cancelled && (playlistStorage == null || !playlistStorage.isCancelled()) &&
        	        		(expander == null || !expander.isCancelled())) {
            	        if (pl == null) {
                      		Intent newIntent = new Intent();
                       		newIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    		// The status tells receivers why nothing loaded: STALE, NOT_FOUND,
                    		// or ERROR_LOADING.
                    		newIntent.putExtra(EXTRA_STATUS, status.name());
                    		newIntent.putExtra(EXTRA_FILENAME, filename);
                    		sendBroadcast(newIntent);
           	        	} else {
            	    		if (pl != null) {
                           		Intent newIntent = new Intent();
                          		newIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        		// Only a successful load replaces the shared playlist; other
                        		// outcomes keep the previous one.
                        		currentPlaylist = pl;
                        		newIntent.putExtra(EXTRA_FILENAME, filename);
                        		sendBroadcast(newIntent);
                    		}
                       	} 
        	        } else {
    					// This replaces the status that loadPlaylist left, whether LOADING or a
    					// result, so receivers get CANCELLED_LOADING.
    					setStatus(PlaylistStatus.CANCELLED_LOADING);
        				broadcastError(filename, null);
        	        }
    			}
	        } else if (ACTION_EXPAND.equals(action)) {
    				setStatus(PlaylistStatus.EXPANDING);

	    		Playlist pl = currentPlaylist;
	    		// Captured from the original playlist before expansion replaces pl, so error
	    		// broadcasts name the source playlist.
	    		String savePlaylistId = null;
	    		if (pl != null) {
	    			savePlaylistId = pl.getId();
		    		// Missing resource-id extras come back as 0.
		    		int reciterFilesId = intent.getIntExtra(EXTRA_FILES_RESID, 0);
		    		int reciterTitlesId = intent.getIntExtra(EXTRA_TITLES_RESID, 0);
		    		int reciterDescriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RESID, 0);
		    		int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RESID, 0);
		    		String filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean saveAfterExpanding = false;
					// Only an empty string disables saving here; a null filename still reads the
					// extra and is then refused by savePlaylist with ERROR_SAVING.
					if (!"".equals(filename))
						saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

		    		// The cancel flag is read once, before any work; later cancellation is
		    		// detected through the expander alone.
		    		if (cancelled) {
	    				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	    				broadcastError(null, pl.getId());
		    			pl = null;
		    			return;
		    		} else {
			    		if (pl != null) {
			        		Resources res = getResources();
			        		if (res != null) {
			         			// Saved to the field before the arrays are read, so onStartCommand
			         			// can cancel this expander while tracks are added.
			         			expander = new PlaylistExpander(pl);
			        			if (expander != null) {
			           				String[] reciterFiles = res.getStringArray(reciterFilesId);
			           				String[] reciterTitles = res.getStringArray(reciterTitlesId);
			           				String[] reciterDescriptions = res.getStringArray(reciterDescriptionsId);
			           				String[] trackTypes = res.getStringArray(trackTypesId);
				    				// An expander keyed by the old playlist appends the reciter
				    				// tracks from the four arrays.
				    				pl = expander
				        					.addTracks(reciterFiles, reciterTitles, reciterDescriptions, trackTypes).build();
	    			    		} else {
	    			    			pl = null;
	    			    		}
			        		} else {
			        			pl = null;
			        		}
			        	}
		    		}

	    			// Check if the task has been cancelled
					if (expander != null && expander.isCancelled()) {
	    				// A cancelled expander wins over a built playlist: the result is discarded
	    				// and CANCELLED_EXPANDING is reported.
	    				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	    				broadcastError(null, savePlaylistId);
					} else 	if (pl != null) {
	    				// The status is persisted before the broadcast, so receivers querying
	    				// getStatus see EXPANDED.
	    				setStatus(PlaylistStatus.EXPANDED);
	    				if (pl != null) {
	    		    		// Send a broadcast intent to notify the application
	                    	Intent newIntent = new Intent();
	                    	newIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
	                    	newIntent.addCategory(Intent.CATEGORY_DEFAULT);
	                		currentPlaylist = pl;
	                    	newIntent.putExtra(EXTRA_PLAYLIST_ID, pl.getId());
	                    	sendBroadcast(newIntent);
	            		}
	    				// Saving after expansion moves the status from EXPANDED to SAVING and then
	    				// to SAVED or ERROR_SAVING.
	    				if (saveAfterExpanding) {
	    					savePlaylist(pl, filename);
	    				}
					} else {
	    				setStatus(PlaylistStatus.ERROR_EXPANDING);
	    				broadcastError(null, savePlaylistId);
		        	} 
	    		} else {
    				// No current playlist means no id is known, so the error broadcast carries
    				// only the status.
    				setStatus(PlaylistStatus.ERROR_EXPANDING);
    				broadcastError(null, savePlaylistId);
	    		}

        	} else if (ACTION_SAVE.equals(action)) {
        			// savePlaylist repeats SAVING and then validates; a null current playlist or
        			// filename gives ERROR_SAVING.
        			setStatus(PlaylistStatus.SAVING);
         			savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
        	} else if (ACTION_CANCEL.equals(action)) {
        		// Nothing to do; cancelling is handled in onStartCommand
        	}
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread, so it can flag a cancel while onHandleIntent is still busy on
		// the worker thread.
		boolean stop = false;
    	if (intent != null) {
    		String action = intent.getAction();
    		if (ACTION_CANCEL.equals(action)) {
    			// cancel current expand and/or save task, if needed
    			cancelled = true;
				if (playlistStorage != null) {
					playlistStorage.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// stopSelf runs only after the cancel flags are set.
				stop = true;
    		}
    	}
		if (stop) {
			stopSelf();
		}
    	// Calling super still queues the cancel intent, which onHandleIntent ignores.
    	return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Writes plist to filename through a new PlaylistStorage. Success persists SAVED and
     * broadcasts it; bad input or an IOException persists ERROR_SAVING and broadcasts the error.
     */
    private void savePlaylist(Playlist plist, String filename) {
    	if (plist == null || filename == null || "".equals(filename))
    		setStatus(PlaylistStatus.ERROR_SAVING);
    	else {
    		setStatus(PlaylistStatus.SAVING);
    		playlistStorage = new PlaylistStorage(plist);
    		if (playlistStorage != null) {
    			try {
        				playlistStorage.save(this, filename);
        				setStatus(PlaylistStatus.SAVED);

        				// Send a broadcast intent to notify the application
                   		Intent newIntent = new Intent();
                  		newIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                		newIntent.putExtra(EXTRA_FILENAME, filename);
                		sendBroadcast(newIntent);
        				
        				// The early return keeps a successful save from reaching the ERROR_SAVING
        				// status and the error broadcast below.
        				return;
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    		setStatus(PlaylistStatus.ERROR_SAVING);
    	}
		// Send a broadcast intent to notify the issue
		broadcastError(filename, null);
    }

    /**
     * Updates the field and the preferences together, so the instance status and the static
     * getStatus agree.
     */
    private void setStatus(PlaylistStatus st) {
    	status = st;
    	// Save in to the shared preferences
     	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
     	if (settings !=  null) {
     		SharedPreferences.Editor editor = settings.edit();
     		if (editor != null) {
     			editor.putString(PREF_STATUS, st.name());
	    		// commit is synchronous, so the stored status is current before the next broadcast
	    		// is sent.
	    		editor.commit(); // Apply changes
     		}
     	}
    }

    /**
     * Reports the current status as the reason; the filename and the playlist id are included only
     * when they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
		// Send a broadcast intent to notify the current error status
		Intent newIntent = new Intent();
		newIntent.setAction(BROADCAST_ERROR);
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		newIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			newIntent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			newIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		sendBroadcast(newIntent);
    }

}
