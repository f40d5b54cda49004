package com.dalsaDex.Holy.Quran.offline;

/**
 * Told by a {@link FallbackAdNetwork} about the ad it shows.
 */
public interface AdCallback {
}
