/*
 * Holds four lookup tables that turn the ordinal of a PlayOrder, PlaylistStatus, PlayerState or
 * RepeatMode constant into a fixed case number starting at 1. Each table has its enum's current
 * constant count as its length and is filled once by the static initializer when the class is
 * first used.
 */
package com.dalsaDex.Holy.Quran.offline;

final class EnumSwitchMaps4
{

    /**
     * Index with ordinal(); any slot not assigned below stays 0, which matches none of the
     * assigned numbers.
     */
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus;
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState;
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode;

    static 
    {
        // Each assignment has its own try, so a constant missing from the enum at run time only
        // leaves its slot at 0 and the remaining slots still get filled.
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        // Numbers follow the order listed here, not declaration order, so Playing maps to 3
        // wherever PlayerState declares it.
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        // OFF, ONE_TRACK and ALL_TRACKS get 1, 2 and 3; any other RepeatMode constant reads 0.
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
    }
}
