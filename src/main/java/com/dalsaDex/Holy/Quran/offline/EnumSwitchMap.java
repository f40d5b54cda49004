/*
 * Holds lookup tables that turn enum constants into small case numbers. Each array is indexed by a
 * constant's ordinal and holds a 1-based number: PlayOrder maps to 1–2, PlaylistStatus to 1–3,
 * PlayerState to 1–4 and RepeatMode to 1–3. Every array is sized by its enum's values().length, so
 * every ordinal fits. Constants that are not listed keep 0.
 */
package com.dalsaDex.Holy.Quran.offline;

final class EnumSwitchMap {
	/**
	 * This array is sized at its declaration. The other three are sized in the static block, each
	 * just before its first write.
	 */
	static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayOrder = new int[PlayOrder.values().length];
	static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError;
	static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackState;
	static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode;

	static {
		// Each assignment has its own try, so a constant missing at run time leaves only its own
		// slot at 0 and the rest of the table still fills.
		try {
			$SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		// This table is indexed by PlaylistStatus ordinals even though its name says
		// PlaylistError.
		$SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError = new int[PlaylistStatus.values().length];
		try {
			$SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// For example, PlayerState.Paused gets 4 at index Paused.ordinal(), and an unlisted
		// constant reads as 0.
		$SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackState = new int[PlayerState.values().length];
		try {
			$SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackState[PlayerState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackState[PlayerState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackState[PlayerState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaybackState[PlayerState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		// RepeatMode values OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3.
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
