/*
 * Runnable that shows timeCurrentView when finishRequested is true and hides it when false, then
 * flips the flag. For example, true shows the view and the next run hides it. With no view,
 * nothing changes.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class SecondaryVisibilityToggler implements Runnable {

    final Audio87907 audio;

    SecondaryVisibilityToggler(Audio87907 context) {
        audio = context;
    }

    @Override
    public void run() {
        if (audio.timeCurrentView != null) {
            if (audio.finishRequested)
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            else
                audio.timeCurrentView.setVisibility(View.INVISIBLE);

            audio.finishRequested = !audio.finishRequested;
        }
    }

} // SecondaryVisibilityToggler
