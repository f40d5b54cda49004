/*
 * Dialog click listener that clears the player's showingTrackInfo flag for any button; the dialog
 * and button index are ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class ClearFlagClickListener implements DialogInterface.OnClickListener
{
    final Audio87918 player;

    ClearFlagClickListener(Audio87918 audio)
    {
        player = audio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        player.showingTrackInfo = false;
    }
}
