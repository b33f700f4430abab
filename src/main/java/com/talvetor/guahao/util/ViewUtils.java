/*
 * Helpers that show or hide views, either by switching visibility or by animating the layout
 * height together with alpha. animateToShow and animateToHide pair a height animator from
 * getShowAnimator or getHideAnimator with a fade and run both for 200 ms. Each height animator
 * writes every frame into the view's own LayoutParams. At the end it restores the full height,
 * alpha and translation before setGone sets the final visibility.
 */
package com.talvetor.guahao.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ViewUtils {

    /**
     * Only switches between GONE and VISIBLE: an INVISIBLE view becomes VISIBLE when gone is
     * false, and a null view is ignored.
     */
    public static void setGone(View view, boolean gone) {
        if (view != null) {
            int current_visibility = view.getVisibility();
            if (gone && current_visibility != View.GONE) {
                view.setVisibility(View.GONE);
            } else if (!gone && current_visibility != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static boolean isEditTextEmpty(EditText editText) {
        String text = editText.getText().toString().trim();
        // Text made only of whitespace counts as empty.
        return text.length() <= 0;
    }

    public static void animateToHide(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(getHideAnimator(view),
                    ObjectAnimator.ofFloat(view, "alpha", 1, 0));
            // setDuration on the set applies to both child animators and overrides the durations
            // chosen inside getHideAnimator.
            set.setDuration(200);
            set.start();
        }

    }

    public static void animateToShow(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(getShowAnimator(view),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1));
            set.setDuration(200);
            set.start();
        }

    }

    public static Animator getHideAnimator(final View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The current laid-out height, which is 0 if the view has not been laid out yet.
        final int originalHeight = view.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0);
        if (view.getVisibility() == View.VISIBLE) {
            animator.setDuration(200);
        } else {
            // A view that is already hidden collapses almost at once, in 1 ms.
            animator.setDuration(1);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewHelper.setAlpha(view, 1f);
                ViewHelper.setTranslationX(view, 0);
                // Restoring the height and alpha before going GONE leaves the view full size for
                // the next show.
                lp.height = originalHeight;
                view.setLayoutParams(lp);
                setGone(view, true);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        return animator;
    }

    public static Animator getShowAnimator(final View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Measures the view to find the height it grows to, since a hidden view has no laid-out
        // height.
        view.measure(10000, 10000);
        final int originalHeight = view.getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofInt(0, originalHeight);
        if (view.getVisibility() != View.VISIBLE) {
            animator.setDuration(200);
        } else {
            animator.setDuration(1);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewHelper.setAlpha(view, 1f);
                ViewHelper.setTranslationX(view, 0);
                lp.height = originalHeight;
                view.setLayoutParams(lp);
                setGone(view, false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so the view can be seen growing from height 0.
                setGone(view, false);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        return animator;
    }
}
