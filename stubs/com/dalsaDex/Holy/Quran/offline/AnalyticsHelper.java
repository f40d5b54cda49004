package com.dalsaDex.Holy.Quran.offline;

/**
 * Stand-in for an analytics service (an outside service that can't be had here): it collects
 * nothing, so the About dialog hides its analytics notice.
 */
final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    static void initialize() {
    }
}
