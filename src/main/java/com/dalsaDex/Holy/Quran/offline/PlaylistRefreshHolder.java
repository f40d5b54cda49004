package com.dalsaDex.Holy.Quran.offline;

/** The screen whose playlist a StopTask expands and whose list it then refreshes. */
final class PlaylistRefreshHolder {
	final Audio87907 activity;

	PlaylistRefreshHolder(final Audio87907 activity) {
		this.activity = activity;
	}
}
