/*
 * Lookup tables that turn an enum constant's ordinal into a case number starting at 1, for code
 * that branches on PlayOrder, PlaylistStatus, PlayerState and RepeatMode. Each array is sized from
 * its enum's values().length when the class is initialized. Each slot is filled inside its own
 * try, so a constant that does not exist leaves only that slot at 0 while the rest are still
 * filled. Any ordinal not listed also reads 0.
 */
package com.dalsaDex.Holy.Quran.offline;

final class SwitchMaps3 {

    /**
     * Despite its ShuffleMode name, this array is sized and indexed by PlayOrder ordinals:
     * SEQUENTIAL maps to 1 and SHUFFLE to 2.
     */
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$ShuffleMode = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError;
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState;
    static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode;

    static {
        // A NoSuchFieldError from a missing constant is swallowed on purpose, so class
        // initialization never fails because of one lookup.
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$ShuffleMode[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$ShuffleMode[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        // ERROR_SAVING maps to 1, ERROR_LOADING to 2 and ERROR_EXPANDING to 3; any other status
        // reads 0.
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // For example, if Paused had ordinal 3, slot 3 would hold 4. The stored case number does
        // not depend on the ordinal itself.
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        // OFF maps to 1, ONE_TRACK to 2 and ALL_TRACKS to 3.
        $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
