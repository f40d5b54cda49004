/*
 * Runnable that shows blinkView when blinkVisible is true and hides it when false, then flips the
 * flag. For example, true shows the view and the next run hides it. With no view, nothing changes.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class VisibilityToggler implements Runnable {

    final Audio87906 audio;

    VisibilityToggler(Audio87906 context) {
        audio = context;
    }

    @Override
    public void run() {
        if (audio.blinkView != null) {
            if (audio.blinkVisible)
                audio.blinkView.setVisibility(View.VISIBLE);
            else
                audio.blinkView.setVisibility(View.INVISIBLE);

            audio.blinkVisible = !audio.blinkVisible;
        }
    }

} // VisibilityToggler
