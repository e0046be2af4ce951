/*
 * Runs a one-shot ValueAnimator from 0 to a target distance and reports the movement to a
 * ScrollAnima listener as relative steps, not absolute positions. startScrollAnimation cancels a
 * running animation first, so each instance drives at most one at a time. The step threshold and
 * interpolator can be changed between runs, and the class also holds two easing curves and a
 * conversion from fling velocity to distance.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class PbScrollAnimation {

    /**
     * Receives each step with the id given to startScrollAnimation; distance is the change since
     * the last reported step, and this class always passes 0 as duration.
     */
    public interface ScrollAnima{
        void onScroll(int id,int distance,int duration);
    }
    public PbScrollAnimation(ScrollAnima scroll){
        listener = scroll;
        interpolator = new DecelerateInterpolator();
    }
    /**
     * Steps at or below this size are held back and merged into the next reported step.
     */
    private int minDistance = 10; // 最小移动的距离
    public void setMinDistance(int distance){
        minDistance = distance;
    }
    public void setInterpolator(Interpolator interpolator){
        this.interpolator = interpolator;
    }

    ValueAnimator animator; // 动画
    ScrollAnima listener; // 回调事件
    Interpolator interpolator;

    /**
     * Cancels only while running; a finished animator stays referenced, and isAnimating treats it
     * as idle.
     */
    public void stopScrollAnimation(){
        if (isAnimating()){
            animator.cancel();
            animator = null;
        }
    }

    public boolean isAnimating(){
        return animator != null && animator.isRunning();
    }

    /**
     * Duration in milliseconds is 0.7 per unit of distance in either direction: distance 300 or
     * -300 gives 210.
     */
    public int getDuration(int distance){
        double factor = 0.7;
        return (int) (Math.abs(distance) * factor);
    }
    /** * 启动滑动动画 */
    public void startScrollAnimation(int id, int distance, int duration) {
        int realDuration = duration;

        stopScrollAnimation();

        animator = ValueAnimator.ofInt(0, distance);
        // Duration comes from getDuration, so it grows with the size of the scroll.
        realDuration = getDuration(distance);
        animator.setDuration(realDuration);
        animator.setStartDelay(0);
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(interpolator);

        // A one-element array lets the lambda update the last reported value, because captured
        // locals must be effectively final.
        final int[] lastValue = new int[1];
        lastValue[0] = 0;

        animator.addUpdateListener((ValueAnimator animation) -> {
            int value = (int) animation.getAnimatedValue();
            int move = value - lastValue[0];
            // With minDistance 10, animated values 0, 6, 13 report one step of 13 at value 13; the
            // 6 is never reported on its own.
            if (Math.abs(move) > minDistance){
                lastValue[0] = value;

                listener.onScroll(id,move,0);
            }
        });
        animator.start();
    }

    /**
     * Easing curve that rises steeply and then slowly nears 1; input is scaled by SCALE, and the
     * two branches meet at scaled input 1 with value exp(-1).
     */
    static class ViscousFluidInterpolator implements Interpolator {   // Easing应该是0~1
        /** Controls the viscous fluid effect (how much of it). */ // 数字越大效果越明显
        private static final float SCALE = 8.0f;
        /**
         * Normalizes so that input 1 maps to exactly 1.
         */
        private static final float viscousFluidNormalize = 1.0f / viscousFluidCurve(1.0f);
        /**
         * Works out to about 0 apart from float rounding, and is added only to positive results.
         */
        private static final float viscousFluidOffset = 1.0f - viscousFluidNormalize * viscousFluidCurve(1.0f);
        private static float viscousFluidCurve(float easing) {
            easing *= SCALE;
            if (easing < 1.0f) {
                return easing - (1.0f - (float)Math.exp(-easing));
            } else {
                float start = 0.36787944117f;   // 1/e == exp(-1)
                return start + (1.0f - (float)Math.exp(1.0f - easing)) * (1.0f - start);
            }
        }

        @Override
        public float getInterpolation(float input) {
            final float interpolated = viscousFluidNormalize * viscousFluidCurve(input);
            if (interpolated > 0) {
                return interpolated + viscousFluidOffset;
            }
            return interpolated;
        }
    }

    /**
     * Quintic ease-out, (x - 1)^5 + 1: it gives 0 at 0 and 1 at 1, and already 0.96875 at 0.5.
     */
    private static final Interpolator QUINTIC_EASE_OUT = linear -> {
        float trans;
        trans = linear - 1.0f;
        return trans * trans * trans * trans * trans + 1;
    };


    /***
     速度转化为距离
     */
    public static float velocityToDistance(float velocity){
        // Below MAX_VELOCITY the speed is scaled by (|v|/10000)^-0.5, then divided by -8, which
        // flips the sign. Velocity 2500 gives factor 2 and -625; velocity 20000 keeps factor 1 and
        // gives -2500.
        float MAX_VELOCITY = 10000;
        float factor = 1.0f;
        if (Math.abs(velocity) < MAX_VELOCITY){
            factor = (float) Math.pow(Math.abs(velocity / MAX_VELOCITY), -0.5);
        }
        return  factor * velocity / (float)(-8);
    }
}
