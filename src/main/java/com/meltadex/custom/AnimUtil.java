/*
 * Swaps two views with a flip on the X axis: the old view turns edge-on, then it is hidden, the
 * new view is shown and turns in.
 */
package com.meltadex.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 翻转动画: 旧视图绕 X 轴翻走, 新视图翻入
 */
public class AnimUtil {

    public static void FlipAnimatorXViewShow(final View oldView, final View newView, final long time) {
        // Each half takes time / 2, e.g. 600 ms gives 300 ms out and 300 ms in.
        ObjectAnimator out = ObjectAnimator.ofFloat(oldView, "rotationX", 0f, 90f).setDuration(time / 2);
        final ObjectAnimator in = ObjectAnimator.ofFloat(newView, "rotationX", -90f, 0f).setDuration(time / 2);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The swap runs when the old view is edge-on at 90°, so the change cannot be seen;
                // the in animation starts only then.
                oldView.setVisibility(View.GONE);
                newView.setVisibility(View.VISIBLE);
                in.start();
            }
        });
        out.start();
    }
}
