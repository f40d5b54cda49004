/*
 * Holds four lookup tables, each indexed by an enum constant's ordinal and holding a small case
 * number from 1 upward, for PlayOrder, PlaylistStatus, PlayerState and RepeatMode. The tables are
 * filled once, when the class is first initialised; constants not listed keep the default 0.
 */
package com.dalsaDex.Holy.Quran.offline;

/**
 * Holder for the switch maps of the playback enums.
 */
final class EnumSwitchMaps2 {

    /**
     * Maps PlaybackOrder to int.
     */
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackOrder = new int[PlayOrder.values().length];

    /**
     * Maps PlaylistStatus to int.
     */
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus;

    /**
     * Maps PlayerState to int.
     */
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState;

    /**
     * Maps RepeatMode to int.
     */
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode;

    static {
        // Each assignment is wrapped on its own so that a constant absent from the loaded enum
        // throws NoSuchFieldError, leaving that slot 0 while the remaining entries are still
        // filled.
        try {
            // Whatever ordinal SEQUENTIAL has, its slot holds 1 and SHUFFLE's holds 2; the array
            // length comes from PlayOrder.values(), so every ordinal is in range.
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Each remaining array is allocated just before its entries, sized by values() of its
        // enum.
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState = new int[PlayerState.values().length];
        // The numbers follow the listing order, not the ordinals: Preparing maps to 1 and Paused
        // to 4 regardless of where they sit in the enum.
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
