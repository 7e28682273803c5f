package com.dortedex.lib.doorstation;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

/**
 * Factory class to create animations for the call button controls.
 */
class CallAnimationFactory {

    /**
     * Alpha fade duration in milliseconds for answering a call.
     */
    private static final int CALL_ANSWERED_ANIMATION_TIME = 750;
    /**
     * A factor of 2 makes the deceleration stronger than the default factor of 1.
     */
    private static final float DECELERATE_INTERPOLATOR_FACTOR = 2.0f;
    /**
     * Scale duration in milliseconds, used for both imploding and exploding views.
     */
    private static final int CALL_ENDED_ANIMATION_TIME = 150;

    private CallAnimationFactory() {
        // Static factory, not to be instantiated.
    }

    /**
     * Scales the view down to zero size in 150 ms with no listener.
     */
    static ViewPropertyAnimator getImplodeAnimator(View viewToScale) {
        return getImplodeAnimator(viewToScale, null);
    }

    /**
     * Same as {@link #getImplodeAnimator(View)}, but adds an additional listener.
     *
     * @param viewToScale the view that will be imploded.
     * @param listener the listener.
     * @return the animator.
     */
    static ViewPropertyAnimator getImplodeAnimator(View viewToScale, AnimatorListenerAdapter listener) {
        // Passing a null listener also clears any listener set earlier on the view's shared
        // animator.
        return viewToScale.animate()
                .scaleX(0)
                .scaleY(0)
                .setDuration(CALL_ENDED_ANIMATION_TIME)
                .setInterpolator(new FastOutLinearInInterpolator())
                .setListener(listener);
    }

    /**
     * Create a property animator that explodes the provided view to 100% scale.
     *
     * @param viewToScale the view that should be exploded.
     * @param listener the listener for the animator.
     * @return a property animator that can be executed on a view to make it explode.
     */
    static ViewPropertyAnimator getExplodeAnimator(View viewToScale, AnimatorListenerAdapter listener) {
        // Reverses the implode animation by scaling back to full size, with the same duration and
        // interpolator.
        return viewToScale.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(CALL_ENDED_ANIMATION_TIME)
                .setInterpolator(new FastOutLinearInInterpolator())
                .setListener(listener);
    }

    /**
     * Create an animation for making a view fade in.
     *
     * @return the animation that can be set on a view.
     */
    static Animation getCallAnsweredFadeInAnimation() {
        return getCallAnsweredAnimation(0.0f, 1.0f);
    }

    /**
     * Create an animation for making a view fade out.
     *
     * @return the animation that can be set on a view.
     */
    static Animation getCallAnsweredFadeOutAnimation() {
        return getCallAnsweredAnimation(1.0f, 0.0f);
    }

    /**
     * Alpha runs from startAlpha to endAlpha over 750 ms, slowing towards the end.
     */
    private static Animation getCallAnsweredAnimation(float startAlpha, float endAlpha) {
        Animation animation = new AlphaAnimation(startAlpha, endAlpha);
        animation.setDuration(CALL_ANSWERED_ANIMATION_TIME);
        animation.setInterpolator(new DecelerateInterpolator(DECELERATE_INTERPOLATOR_FACTOR));
        return animation;
    }
}
