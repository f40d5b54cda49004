package com.dalsaDex.Holy.Quran.offline;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A screen's list of tracks with the current index, the play order (and its shuffled sequence),
 * the repeat mode and the player state. Its name is both the asset folder and the identity.
 * Built by PlaylistBuilder, PlaylistExpander or PlaylistStorage.
 */
public class Playlist {

    private static final Random RANDOM = new Random();

    final String name;
    final List<AudioItem> items;
    final ExpandMode expandMode;
    final String owner;

    private int currentIndex = -1;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    /** List positions in play order. */
    private int[] sequence;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlayerState playerState = PlayerState.Stopped;

    Playlist(String name, List<AudioItem> items, ExpandMode expandMode, PlayOrder playOrder,
            RepeatMode repeatMode, String owner) {
        this.name = name;
        this.items = new ArrayList<AudioItem>(items);
        this.expandMode = expandMode;
        this.owner = owner;
        this.sequence = identity(this.items.size());
        if (repeatMode != null) {
            this.repeatMode = repeatMode;
        }
        if (playOrder != null) {
            setPlayOrder(playOrder);
        }
    }

    /**
     * True when the type array lists an entry of a kind that the playlist manager must expand at
     * run time (and the files array has its address).
     */
    public static boolean isExpandable(Context context, int trackTypesResId, int trackFilesResId) {
        Resources resources = context.getResources();
        String[] types = resources.getStringArray(trackTypesResId);
        String[] files = resources.getStringArray(trackFilesResId);
        for (int i = 0; i < types.length && i < files.length; i++) {
            TrackType type = TrackType.fromName(types[i]);
            if (type != null && type.isExpandable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called once before a screen hands its playlist to the service. A playlist keeps no state
     * shared between instances, so there is nothing to check.
     */
    public static void checkState() {
    }

    public String getId() {
        return name;
    }

    public String getFolder() {
        return name;
    }

    public int size() {
        return items.size();
    }

    /**
     * The item at list position i, or null for a position outside the list.
     */
    public AudioItem getItem(int i) {
        return isValidIndex(i) ? items.get(i) : null;
    }

    public String getUriAt(int i) {
        AudioItem item = getItem(i);
        return item == null ? null : item.getUri();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public boolean isCurrentIndex(int index) {
        return index == currentIndex;
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    public int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (AudioItem.isSame(items.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public PlayOrder getPlayOrder() {
        return playOrder;
    }

    /**
     * Switching to SHUFFLE shuffles the sequence, switching to SEQUENTIAL restores list order;
     * the order already in force keeps its sequence.
     */
    public void setPlayOrder(PlayOrder playOrder) {
        if (playOrder == this.playOrder) {
            return;
        }
        this.playOrder = playOrder;
        if (playOrder == PlayOrder.SHUFFLE) {
            shuffle();
        } else {
            sequence = identity(items.size());
        }
    }

    /**
     * Draws a new random play sequence, starting at the current track when there is one. The list
     * positions the screens show stay as they are.
     */
    public void shuffle() {
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
        Collections.shuffle(order, RANDOM);
        if (isValidIndex(currentIndex)) {
            order.remove(Integer.valueOf(currentIndex));
            order.add(0, currentIndex);
        }
        for (int i = 0; i < sequence.length; i++) {
            sequence[i] = order.get(i);
        }
    }

    int[] getSequence() {
        return sequence.clone();
    }

    void setSequence(int[] sequence) {
        if (sequence.length == items.size()) {
            this.sequence = sequence.clone();
        }
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
    }

    /**
     * Moves to the next track in play order. With no current track it moves to the first. At the
     * last track it wraps to the first under ALL_TRACKS and stays otherwise; AUTOMATIC under
     * ONE_TRACK stays on the current track. Returns whether a next track was found.
     */
    public boolean advance(AdvanceMode mode) {
        if (items.isEmpty()) {
            return false;
        }
        int position = positionOf(currentIndex);
        if (position < 0) {
            currentIndex = sequence[0];
            return true;
        }
        if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK) {
            return true;
        }
        if (position + 1 < sequence.length) {
            currentIndex = sequence[position + 1];
            return true;
        }
        if (repeatMode == RepeatMode.ALL_TRACKS) {
            currentIndex = sequence[0];
            return true;
        }
        return false;
    }

    /**
     * Moves back one track in play order. With no current track it moves to the first. At the
     * first track it wraps to the last under ALL_TRACKS and stays otherwise. Returns whether a
     * previous track was found.
     */
    public boolean previous() {
        if (items.isEmpty()) {
            return false;
        }
        int position = positionOf(currentIndex);
        if (position < 0) {
            currentIndex = sequence[0];
            return true;
        }
        if (position > 0) {
            currentIndex = sequence[position - 1];
            return true;
        }
        if (repeatMode == RepeatMode.ALL_TRACKS) {
            currentIndex = sequence[sequence.length - 1];
            return true;
        }
        return false;
    }

    /**
     * The same playlist: same identity.
     */
    public boolean matches(Playlist other) {
        return other != null && (name == null ? other.name == null : name.equals(other.name));
    }

    /**
     * True when other is this object, or lists the same items in the same play sequence.
     */
    public boolean hasSameOrder(Playlist other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.items.size() != items.size()) {
            return false;
        }
        for (int k = 0; k < sequence.length; k++) {
            if (!AudioItem.isSame(items.get(sequence[k]), other.items.get(other.sequence[k]))) {
                return false;
            }
        }
        return true;
    }

    private int positionOf(int index) {
        for (int k = 0; k < sequence.length; k++) {
            if (sequence[k] == index) {
                return k;
            }
        }
        return -1;
    }

    private static int[] identity(int size) {
        int[] order = new int[size];
        for (int i = 0; i < size; i++) {
            order[i] = i;
        }
        return order;
    }
}
