/*
 * Counts down on the main thread. startCutDown resets to count and posts tick. Each tick reports
 * the current value and reposts itself every interval until it reaches 0, then calls onFinish.
 * stopCutDown clears the running flag and removes any pending tick; a stop made inside
 * onCutDowning takes effect before the next post.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：在主线程按间隔回调 count, count-1 ... 0
 */
public class CutDownTimeUtil {

    private final int count;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CutDownListener cutDownListener;
    private int leftTime;
    private boolean isRunning;

    /**
     * @param count    起始数
     * @param interval 间隔（毫秒）
     * @param type     计时类型标识（此版本未用）
     */
    public CutDownTimeUtil(int count, long interval, String type) {
        this.count = count;
        this.interval = interval;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Reports the value before decrementing. With count 3 the listener hears 3, 2, 1, 0:
            // four ticks, the first one immediate.
            int now = leftTime--;
            if (cutDownListener != null) {
                cutDownListener.onCutDowning(now);
            }
            if (!isRunning) {
                return;//回调中已停止
            }
            // A negative count reports once and then finishes at once, since now is not above 0.
            if (now > 0) {
                handler.postDelayed(this, interval);
            } else {
                isRunning = false;
                if (cutDownListener != null) {
                    cutDownListener.onFinish();
                }
            }
        }
    };

    public void setCutDownListener(CutDownListener cutDownListener) {
        this.cutDownListener = cutDownListener;
    }

    /**
     * 从 count 重新开始
     */
    public void startCutDown() {
        // Removes any pending tick first, so a restart never runs two chains at once.
        stopCutDown();
        leftTime = count;
        isRunning = true;
        handler.post(tick);
    }

    public void stopCutDown() {
        isRunning = false;
        handler.removeCallbacks(tick);
    }

    public interface CutDownListener {
        void onCutDowning(int leftTime);

        void onFinish();
    }
}
