/*
 * Image indicator that plays a frame animation while refreshing and shows a still image otherwise;
 * pull progress is ignored. startRefresh loads and starts the animation, endRefresh stops that
 * same drawable, and reset sets the still image again in place of the animation.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.R;

public class MotorView extends ImageView implements IHeadLayout {

    private AnimationDrawable animation;
    public MotorView(Context context) {
        super(context);
    }

    public MotorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    private void init() {
        setImageResource(R.drawable.motor_stop);
    }

    @Override
    public void pullY(float y) {

    }

    @Override
    public void startRefresh() {
        setImageResource(R.drawable.motor_animation);
        // The motor_animation resource must be an animation list for this cast; the reference is
        // kept so that endRefresh can stop it.
        animation = (AnimationDrawable) getDrawable();
        animation.start();
    }

    @Override
    public void endRefresh() {
        // Needs an earlier startRefresh, since only that call assigns animation.
        animation.stop();
    }

    @Override
    public void reset() {
        setImageResource(R.drawable.motor_stop);
    }

    @Override
    public View getViewImp() {
        return this;
    }
}
