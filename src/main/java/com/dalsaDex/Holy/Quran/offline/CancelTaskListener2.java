/*
 * When the dialog is cancelled while a track info loader exists, this cancels the loader with
 * interruption allowed. It then calls the player's access$5100 and access$4400 helpers and removes
 * dialog 3. With no loader set, cancelling does nothing.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener
{
    final Audio87918 player;

    CancelTaskListener2(Audio87918 audio)
    {
        player = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(player.infoLoader != null)
        {
            player.infoLoader.cancel(true);
            Audio87918.access$5100(player);
            Audio87918.access$4400(player);
            player.removeDialog(3);
        }
    }
}
