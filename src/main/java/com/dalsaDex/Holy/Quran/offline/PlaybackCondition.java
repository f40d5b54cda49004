/*
 * Declares a single yes-or-no readiness check, isReady, for implementers.
 */
package com.dalsaDex.Holy.Quran.offline;

public interface PlaybackCondition
{

    public abstract boolean isReady();
}
