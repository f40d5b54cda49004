package com.dalsaDex.Holy.Quran.offline;

/**
 * State of the player; the names are stored and broadcast with name() and read with valueOf().
 */
public enum PlayerState {
    Preparing,
    Stopped,
    Playing,
    Paused
}
