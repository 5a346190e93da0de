/*
 * Drives a GLSurfaceView at a fixed rate: start turns frameRate into a delay and schedules a task
 * through MyLoader that requests a render and reschedules itself. stop sets the delay to 0, so the
 * next run returns without rescheduling.
 */
package jp.co.evdaria.ghostcalldx;

import android.opengl.GLSurfaceView;

import jp.co.evdaria.ghostcalldx.loader.MyLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class RedrawHandler {

    private GLSurfaceView view; // GLSurfaceViewを参照しとく
    private final int frameRate;      // 1秒に同期する回数
    private int delayTime;      // 次回更新するまでの待機時間

    private final MyLoader myLoader = new MyLoader();

    public RedrawHandler(GLSurfaceView view, int frameRate) {
        this.view = view;
        this.frameRate = frameRate;
    }

    public void start() {
        // Integer division: frameRate 30 gives 33 ms; frameRate 0 throws ArithmeticException.
        delayTime = 1000 / frameRate; // 待機時間を計算しとく
        startDelay();
    }

    private void startDelay() {
        this.myLoader.startDelay(delayTime, mTask);
    }

    public void stop() {
        delayTime = 0;
    }

    private final Function0<Unit> mTask = () -> {

        if (delayTime == 0) {
            return null;
        }

        // GLSurfaceViewの再描画メソッドを呼び出す
        if (view != null) {
            view.requestRender();
        }

        // 次回描画をスケジューリング
        startDelay();
        return null;
    };
}
