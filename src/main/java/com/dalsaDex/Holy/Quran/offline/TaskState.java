package com.dalsaDex.Holy.Quran.offline;

/**
 * State of a playlist store or expander; the managers set CANCELLED from the main thread.
 */
public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED,
    FAILED,
    CANCELLED
}
