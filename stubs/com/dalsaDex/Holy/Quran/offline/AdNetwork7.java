package com.dalsaDex.Holy.Quran.offline;

/**
 * Stand-in for the adapter to an outside ad network whose SDK can't be had here: it shows no ad
 * and declines every call (the {@link FallbackAdNetwork} defaults).
 */
final class AdNetwork7 extends FallbackAdNetwork {
}
