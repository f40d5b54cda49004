/*
 * Dialog cancel listener that clears the player's showingTrackInfo flag, so a cancelled track info
 * dialog is no longer counted as shown.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelFlagListener2 implements DialogInterface.OnCancelListener
{
    final Audio87918 player;

    CancelFlagListener2(Audio87918 audio)
    {
        player = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        player.showingTrackInfo = false;
    }
}
