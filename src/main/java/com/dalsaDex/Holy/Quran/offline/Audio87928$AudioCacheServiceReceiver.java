/*
 * A broadcast receiver with a package-visible activity field that nothing in this class assigns or
 * reads.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Its onReceive does nothing, whatever broadcast arrives.
 */
public class Audio87928$AudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * Stays null unless code in the same package sets it.
	 */
	Audio87928 audioActivity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
