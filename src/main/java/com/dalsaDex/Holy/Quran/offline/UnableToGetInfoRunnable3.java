/*
 * Dismisses the owner's dialog 3 and shows a long toast saying track info could not be retrieved,
 * using the owner as the toast's Context.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class UnableToGetInfoRunnable3 implements Runnable {
    private final Audio87929 owner;

    UnableToGetInfoRunnable3(Audio87929 audio87929) {
        this.owner = audio87929;
    }

    @Override // java.lang.Runnable
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
            .show();
    }
}
