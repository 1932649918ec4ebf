package com.fenberen.karaoke.pro.config;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Shows and hides views with a short fade. The visibility is set at once, so callers can read it
 * right after the call; the fade only decorates the change.
 */
public class MyAnimation {
    private static final long DURATION = 300L;

    public MyAnimation(Context context) {
    }

    /** Fades the view in and makes it VISIBLE. */
    public void showLayout(View view) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(fade(0f, 1f));
        }
    }

    /** Fades the view out and leaves it INVISIBLE (it keeps its place in the layout). */
    public void hideLayout(View view) {
        hide(view, View.INVISIBLE);
    }

    /** Fades the view out and leaves it GONE. */
    public void hideLayoutGone(View view) {
        hide(view, View.GONE);
    }

    private void hide(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(fade(1f, 0f));
        }
        view.setVisibility(visibility);
    }

    private Animation fade(float from, float to) {
        AlphaAnimation a = new AlphaAnimation(from, to);
        a.setDuration(DURATION);
        return a;
    }
}
