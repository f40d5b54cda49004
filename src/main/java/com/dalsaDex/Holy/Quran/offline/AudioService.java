package com.dalsaDex.Holy.Quran.offline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays the tracks of one playlist with a MediaPlayer. Screens bind to it (action
 * audio.action.START), command it with the actions its get*Action() methods name, and follow it
 * through the STATE_CHANGED, POSITION_CHANGED, NOW_PLAYING_TEXT_CHANGED, TRACK_CHANGED and ERROR
 * broadcasts. Repeat and shuffle rules are the playlist's (advance and previous).
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, AudioManager.OnAudioFocusChangeListener {

    private static final String PREFIX = "com.dalsaDex.Holy.Quran.offline.";
    static final String ACTION_PLAY = PREFIX + "audio.action.PLAY";
    static final String ACTION_PAUSE = PREFIX + "audio.action.PAUSE";
    static final String ACTION_STOP = PREFIX + "audio.action.STOP";
    static final String ACTION_NEXT = PREFIX + "audio.action.NEXT";
    static final String ACTION_PREVIOUS = PREFIX + "audio.action.PREVIOUS";
    static final String ACTION_PLAY_IF_PAUSED = PREFIX + "audio.action.PLAY_IF_PAUSED";

    private Playlist playlist;
    private MediaPlayer player;
    private PlayerState state = PlayerState.Stopped;
    /** The item the player holds or last held; kept after stop so screens can find its row. */
    private AudioItem currentItem;
    /** True once the player has prepared the current item, so duration and position are valid. */
    private boolean prepared;
    /** True when the current item plays from its remote URI rather than from a local file. */
    private boolean streaming;
    /** True while playback paused by a passing loss of audio focus waits to resume. */
    private boolean autoPlay;
    private boolean restorePosition;
    private int playerType;
    /** The repeat mode while the service has no playlist. */
    private RepeatMode repeatMode = RepeatMode.OFF;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return START_NOT_STICKY;
        }
        playerType = intent.getIntExtra(PREFIX + "extra.PLAYER_TYPE", playerType);
        if (ACTION_PLAY.equals(action)) {
            play(intent.getIntExtra(PREFIX + "extra.TRACK_INDEX", -1));
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_NEXT.equals(action)) {
            if (playlist != null && playlist.advance(AdvanceMode.MANUAL)) {
                changeTrack();
            }
        } else if (ACTION_PREVIOUS.equals(action)) {
            if (playlist != null && playlist.previous()) {
                changeTrack();
            }
        } else if (ACTION_PLAY_IF_PAUSED.equals(action)) {
            AudioItem item = intent.getParcelableExtra(PREFIX + "extra.AUDIO_ITEM");
            if (state == PlayerState.Paused && item != null && playlist != null) {
                play(playlist.indexOf(item));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    public String getPlayAction() {
        return ACTION_PLAY;
    }

    public String getPauseAction() {
        return ACTION_PAUSE;
    }

    public String getStopAction() {
        return ACTION_STOP;
    }

    public String getNextAction() {
        return ACTION_NEXT;
    }

    public String getPrevAction() {
        return ACTION_PREVIOUS;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Brings the playlist (often one just handed over) in line with the player's state.
     */
    public void refresh() {
        if (playlist != null) {
            playlist.setPlayerState(state);
        }
    }

    /**
     * A user command passes false, so a pause caused by a passing loss of audio focus is not
     * resumed against the user's choice.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Each screen's service connection hands over its saved flag here after the playlist; no
     * reader of it is known, so it is only kept.
     */
    public void setPlaybackPosition(boolean restorePosition) {
        this.restorePosition = restorePosition;
    }

    public PlayerState getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    public boolean isPaused() {
        return state == PlayerState.Paused;
    }

    public boolean isStopped() {
        return state == PlayerState.Stopped;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public boolean hasTrack() {
        return prepared;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public String getNowPlayingText() {
        return currentItem != null ? currentItem.getTitle() : "";
    }

    /** Milliseconds, -1 when no track is prepared. */
    public int getDuration() {
        return hasTrack() ? player.getDuration() : -1;
    }

    /** Milliseconds, -1 when no track is prepared. */
    public int getPosition() {
        return hasTrack() ? player.getCurrentPosition() : -1;
    }

    public void seekTo(int position) {
        if (hasTrack()) {
            player.seekTo(position);
        }
    }

    public RepeatMode getRepeatMode() {
        return playlist != null ? playlist.getRepeatMode() : repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
    }

    public PlayOrder getPlayOrder() {
        return playlist != null ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    /**
     * Plays the track at index; an invalid index (-1 from a screen with no current track) plays
     * the playlist's current track, or the first. The paused current track is resumed.
     */
    private void play(int index) {
        if (playlist == null || playlist.size() == 0) {
            broadcastError("No playlist to play");
            return;
        }
        if (!playlist.isValidIndex(index)) {
            index = playlist.isValidIndex(playlist.getCurrentIndex()) ? playlist.getCurrentIndex() : 0;
        }
        AudioItem item = playlist.getItem(index);
        playlist.setCurrentIndex(index);
        if (state == PlayerState.Paused && hasTrack() && AudioItem.isSame(item, currentItem)) {
            startPlayer();
        } else {
            start(item);
        }
    }

    private void pause() {
        if (state == PlayerState.Playing) {
            player.pause();
            setState(PlayerState.Paused);
        }
    }

    private void stop() {
        releasePlayer();
        setState(PlayerState.Stopped);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        stopSelf();
    }

    /**
     * After next or previous: a stopped service only moves its cursor (the screens redraw on the
     * state broadcast), otherwise the new current track plays.
     */
    private void changeTrack() {
        if (state == PlayerState.Stopped) {
            setState(state);
        } else {
            start(playlist.getCurrentItem());
        }
    }

    /**
     * Prepares item: an asset from the playlist's folder, a cached copy by its path, else the
     * remote file or stream by its URI.
     */
    private void start(AudioItem item) {
        releasePlayer();
        currentItem = item;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        try {
            if (item.isAsset()) {
                AssetFileDescriptor fd = getAssets().openFd(playlist.getFolder() + "/" + item.getUri());
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                String path = new AudioCacheMap().getFilePath(item.getUri());
                streaming = path == null || path.length() == 0 || !new File(path).exists();
                player.setDataSource(streaming ? item.getUri() : path);
            }
            setState(PlayerState.Preparing);
            broadcast(new Intent(PREFIX + "broadcast.TRACK_CHANGED"));
            broadcast(new Intent(PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED")
                    .putExtra(PREFIX + "extra.NOW_PLAYING_TEXT", getNowPlayingText()));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail();
        }
    }

    private void startPlayer() {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        player.start();
        setState(PlayerState.Playing);
    }

    private void releasePlayer() {
        prepared = false;
        streaming = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void fail() {
        String title = currentItem != null ? currentItem.getTitle() : "";
        releasePlayer();
        setState(PlayerState.Stopped);
        broadcastError("Unable to play " + title);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        startPlayer();
    }

    /**
     * The playlist moves on by its repeat rules: the same track again, the next, or none past the
     * end, which stops playback.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playlist != null && playlist.advance(AdvanceMode.AUTOMATIC)) {
            start(playlist.getCurrentItem());
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail();
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        broadcast(new Intent(PREFIX + "broadcast.POSITION_CHANGED")
                .putExtra(PREFIX + "extra.SEEK_POSITION", getPosition()));
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (autoPlay && state == PlayerState.Paused) {
                startPlayer();
            }
            autoPlay = false;
        } else if (state == PlayerState.Playing) {
            pause();
            autoPlay = focusChange != AudioManager.AUDIOFOCUS_LOSS;
        }
    }

    private void setState(PlayerState newState) {
        state = newState;
        if (playlist != null) {
            playlist.setPlayerState(newState);
        }
        broadcast(new Intent(PREFIX + "broadcast.STATE_CHANGED")
                .putExtra(PREFIX + "extra.STATE", newState.name())
                .putExtra(PREFIX + "extra.PLAYER_TYPE", playerType));
    }

    private void broadcastError(String message) {
        broadcast(new Intent(PREFIX + "broadcast.ERROR").putExtra(PREFIX + "extra.ERROR_MESSAGE", message));
    }

    private void broadcast(Intent intent) {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }
}
