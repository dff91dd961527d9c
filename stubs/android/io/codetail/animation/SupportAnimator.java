/*
 * Stand-in for CircularReveal's SupportAnimator (io.codetail.animation), which no registry
 * serves: a circular reveal whose start builds the framework's android.view.ViewAnimationUtils
 * animator and forwards its events to the listeners added here.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * start() always builds the framework animator, which exists only from API 21, whereas
 * CircularReveal draws its own reveal on older platforms.
 */
public class SupportAnimator {

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    private final View view;
    private final int centerX;
    private final int centerY;
    private final float startRadius;
    private final float endRadius;
    private Interpolator interpolator;
    private int duration = -1;
    private final List<AnimatorListener> listeners = new ArrayList<>();

    SupportAnimator(View view, int centerX, int centerY, float startRadius, float endRadius) {
        this.view = view;
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void addListener(AnimatorListener listener) {
        listeners.add(listener);
    }

    /** The same circle run the other way (end radius to start radius). */
    public SupportAnimator reverse() {
        SupportAnimator reverse = new SupportAnimator(view, centerX, centerY, endRadius, startRadius);
        reverse.interpolator = interpolator;
        reverse.duration = duration;
        return reverse;
    }

    public void start() {
        Animator animator = android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (duration >= 0) {
            animator.setDuration(duration);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (AnimatorListener listener : listeners) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimatorListener listener : listeners) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (AnimatorListener listener : listeners) {
                    listener.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                for (AnimatorListener listener : listeners) {
                    listener.onAnimationRepeat();
                }
            }
        });
        animator.start();
    }
}
