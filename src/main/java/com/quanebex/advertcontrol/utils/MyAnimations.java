package com.quanebex.advertcontrol.utils;

import android.view.View;

/**
 * Fades and moves views with ViewPropertyAnimator, so the view's own alpha and translation
 * change and can be read back.
 */
public class MyAnimations {
    private static final long DURATION = 300;

    /**
     * Makes the view visible and fades it in where it stands.
     */
    public static void showAnimaInSitu(View view) {
        // Alpha is zeroed before the view becomes visible so it does not flash at full opacity for
        // a frame.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }

    /**
     * Fades the view out where it stands; the caller sets GONE afterwards.
     */
    public static void hideAnimaInSitu(View view) {
        // Alpha stays 0 afterwards. showAnimaInSitu resets it, so the pair can be repeated.
        view.animate().alpha(0f).setDuration(DURATION).start();
    }

    public static void makeViewMove(float fromX, float toX, float fromY, float toY, View view) {
        makeViewMove(fromX, toX, fromY, toY, view, DURATION);
    }

    /**
     * Moves the view's translation from (fromX, fromY) to (toX, toY).
     */
    public static void makeViewMove(float fromX, float toX, float fromY, float toY, View view, long duration) {
        // The start is applied at once, so the view jumps to (fromX, fromY) and then moves. The
        // values are pixel offsets from its laid-out place.
        view.setTranslationX(fromX);
        view.setTranslationY(fromY);
        view.animate().translationX(toX).translationY(toY).setDuration(duration).start();
    }
}
