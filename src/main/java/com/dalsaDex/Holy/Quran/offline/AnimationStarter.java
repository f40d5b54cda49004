package com.dalsaDex.Holy.Quran.offline;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Runnable that starts a stored animation on a view it holds only weakly, so a pending run does
 * not keep the view alive.
 */
final class AnimationStarter implements Runnable {
    private final WeakReference viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        View view = (View) this.viewRef.get();
        Animation anim = this.animation;
        // Does nothing if the view was collected, the animation is null, or the view is GONE
        // (visibility 8).
        if (view != null && anim != null && view.getVisibility() != 8) {
            view.startAnimation(anim);
        }

    }
}
