/*
 * Holds four static tables, one each for PlayOrder, PlaylistStatus, PlayerState and RepeatMode.
 * Each table is indexed by a constant's ordinal and gives a small case number. Each table is sized
 * to its enum's values().length and starts all zero. Listed constants get 1, 2, 3 and so on in the
 * order written, while any unlisted constant reads 0. Every assignment sits in its own try that
 * swallows NoSuchFieldError, so a constant missing at run time only leaves its slot at 0, and
 * class initialization still completes.
 */
package com.dalsaDex.Holy.Quran.offline;

final class EnumSwitchMaps5 {

    /**
     * This table is allocated in its declaration; the other three are allocated inside the static
     * block, each just before it is filled.
     */
    static final int $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackOrder[] = new int[PlayOrder.values().length];
    static final int $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError[];
    static final int $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[];
    static final int $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[];

    static {
        try {
            // Example: if SEQUENTIAL has ordinal 0 and SHUFFLE has ordinal 1, the table holds 1 at
            // index 0 and 2 at index 1.
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror1) { }
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror2) { }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror3) { }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror4) { }
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState = new int[PlayerState.values().length];
        try {
            // Only these four PlayerState constants are mapped; any other constant of that enum
            // reads 0.
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror5) { }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror6) { }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror7) { }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError nosuchfielderror8) { }
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode = new int[RepeatMode.values().length];
        try {
            // RepeatMode maps OFF, ONE_TRACK and ALL_TRACKS to 1, 2 and 3.
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror9) { }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror10) { }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror11) { }
    }
}
