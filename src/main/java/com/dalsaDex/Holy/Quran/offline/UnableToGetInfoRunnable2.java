/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched, using the
 * player as context.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class UnableToGetInfoRunnable2 implements Runnable
{
    final Audio87918 player;

    @Override
    public final void run()
    {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, 1).show();
    }

    UnableToGetInfoRunnable2(Audio87918 audio)
    {
        player = audio;
    }
}
