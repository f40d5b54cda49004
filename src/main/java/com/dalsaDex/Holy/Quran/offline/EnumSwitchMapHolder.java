/*
 * Holds four lookup tables that map each constant of PlayOrder, PlaylistStatus, PlayerState and
 * RepeatMode to a fixed case number starting at 1. Switch statements can then branch on these
 * numbers instead of on ordinals, which depend on declaration order. Each table is sized to its
 * enum's values().length, so any constant not listed keeps the default 0.
 */
package com.dalsaDex.Holy.Quran.offline;

final class EnumSwitchMapHolder {
   /**
    * Sized by PlayOrder.values(). SEQUENTIAL maps to 1 and SHUFFLE to 2, whatever their ordinals
    * are.
    */
   static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayOrder = new int[PlayOrder.values().length];
   static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus;
   static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState;
   static final int[] $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode;


   static {
      // Each assignment has its own try block, so a constant missing at run time
      // (NoSuchFieldError) leaves just that slot at 0 while the rest still fill.
      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      // Only the three error statuses are mapped, to 1, 2 and 3; any other PlaylistStatus reads 0.
      $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus = new int[PlaylistStatus.values().length];

      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      // Preparing, Stopped, Playing and Paused map to 1 through 4 in that order.
      $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState = new int[PlayerState.values().length];

      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Preparing.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Stopped.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Playing.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$PlayerState[PlayerState.Paused.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

      // OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3. For example, ONE_TRACK yields 2 even if
      // it is declared first.
      $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode = new int[RepeatMode.values().length];

      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$dalsaDex$Holy$Quran$offline$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

   }
}
