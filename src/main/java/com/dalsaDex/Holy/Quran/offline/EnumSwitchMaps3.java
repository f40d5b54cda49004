/*
 * Holds four lookup arrays, each indexed by an enum constant's ordinal and holding a case number
 * from 1 upward. Entries for constants not listed stay 0. Each array is sized by its enum's
 * current value count, so any constant's ordinal is a valid index. Every assignment sits in its
 * own try, so a constant missing at run time leaves its entry 0 instead of failing class loading.
 */
package com.dalsaDex.Holy.Quran.offline;

final class EnumSwitchMaps3
{

    /**
     * Sized by PlayOrder: SEQUENTIAL maps to 1 and SHUFFLE to 2.
     */
    static final int $SwitchMap$com$dalsaDex$Holy$Quran$offline$ShuffleMode[] = new int[PlayOrder.values().length];
    /**
     * Sized by PlaylistStatus in the static block: ERROR_SAVING 1, ERROR_LOADING 2,
     * ERROR_EXPANDING 3.
     */
    static final int $SwitchMap$com$dalsaDex$Holy$Quran$offline$ErrorType[];
    /**
     * Preparing 1, Stopped 2, Playing 3, Paused 4; for example, if Paused's ordinal were 3, index
     * 3 would hold 4.
     */
    static final int $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[];
    /**
     * OFF 1, ONE_TRACK 2, ALL_TRACKS 3.
     */
    static final int $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[];

    static 
    {
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$ShuffleMode[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$ShuffleMode[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror) { }

        // Each array is created just before its entries are set, since the entries index into it.
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$ErrorType = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$ErrorType[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$ErrorType[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$ErrorType[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror) { }

        $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError nosuchfielderror) { }

        $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
    }
}
