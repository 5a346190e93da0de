/*
 * Builds an AnimationInformation for a scale or horizontal slide animation and hands it to a new
 * AnimationHandler, which is started with one immediate message and then reschedules itself. The
 * single mHandler field holds the current handler. endAnimation drops its pending messages and
 * clears the field, and that cleared field is what getIsEnd reports; the handler finishing on its
 * own does not clear it.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead.animation

import android.widget.ImageView
import jp.co.evdaria.ghostcalldx.ads.nativead.animation.ImageAnimation.EnumImageAnimType.*

/**
 * 画像にアニメーションをつけるクラス
 *
 *
 * @note
 * アニメーションさせるパターンにあったstartAnimation系のメソッドを呼び出すことで、アニメーション処理を開始する<br></br>
 * 実態はstartAnimation()での最終処理は内部ハンドラクラスにてアニメーション1フレームでの差分処理が行われる<br></br>
 * また1フレームあたりどれだけ移動・拡大縮小をしていくかの計算も行う<br></br>
 * 1フレームあたりの時間は固定値<br></br>
 * アニメーション再生にかける時間で1フレームあたりのアニメーション距離も変化<br></br>
 *
 */
class ImageAnimation {
    private var mHandler: AnimationHandler? = null

    /** アニメーションが終了しているかどうか  */
    fun getIsEnd(): Boolean = mHandler == null

    /** アニメーションのタイプ  */
    enum class EnumImageAnimType {
        /** 横方向にスケーリング  */
        SCALE_X,

        /** 縦方向にスケーリング  */
        SCALE_Y,

        /** 画面右から左に移動  */
        IN_RIGHT,

        /** 画面左から右に移動  */
        IN_LEFT,

        /** アニメーションさせない場合  */
        NOT_ANIM }

    /**
     * アニメーションを終了させる。
     */
    fun endAnimation() {
        mHandler?.removeMessages(TIMEOUT_MESSAGE)
        mHandler = null
    }

    /**
     * imageViewサイズを拡大縮小により変化させることでアニメーション演出する
     *
     * @param imageView アニメーションさせる対象のImageView
     * @param startScale アニメーション開始時のスケール値。1であれば変形していない状態と等しい
     * @param endScale アニメーション完了時のスケール値。XML定義での大きさと連動
     * @param animTotalTime アニメーション実行時間、msで与える
     * @param type アニメーションのタイプ(X,Yどちらか)
     */
    fun startScaleAnimation(imageView: ImageView, startScale: Float, endScale: Float, animTotalTime: Int, type: EnumImageAnimType) {
        startAnimation(imageView, AnimationInformation(type, animTotalTime, 0, 0f, startScale, endScale, 0f, 0f))
    }

    /**
     * imageViewを画面左右から移動させてくることでアニメーション演出する
     *
     * @param imageView アニメーションさせる対象のImageView
     * @param type アニメーションのタイプ(IN_RIGHT,IN_LEFTどちらか)
     * @param animTotalTime アニメーション実行時間、msで与える
     */
    fun startSlideAnimation(imageView: ImageView, type: EnumImageAnimType, animTotalTime: Int) {
        // startPos is the width from layoutParams, not the measured width. It is negated for
        // IN_RIGHT so the negative scrollX shows the content shifted right. The scale types and
        // NOT_ANIM return without starting anything.
        val startPos: Float = when (type) {
            IN_RIGHT -> -imageView.layoutParams.width.toFloat()
            IN_LEFT ->  imageView.layoutParams.width.toFloat()
            else -> return  // 処理は行わない
        }
        startAnimation(imageView, AnimationInformation(type, animTotalTime, 0, 0f, 1f, 1f, startPos, 0f))
    }

    /**
     * アニメーション演出を開始するメソッド。上で定義された各々のアニメーションメソッドから呼び出される。
     *
     * @param imageView アニメーションさせる対象のImageView
     * @param animInfo アニメーション情報
     */
    private fun startAnimation(imageView: ImageView, animInfo: AnimationInformation) {
        // The no-argument Handler binds to the Looper of the calling thread, so this must run on a
        // thread that has one, normally the UI thread. Each call replaces the reference, and the
        // immediate message runs the count-0 frame on the next pass of that looper.
        mHandler = AnimationHandler(imageView, TIMEOUT_MESSAGE, animInfo)
        mHandler!!.sendEmptyMessage(TIMEOUT_MESSAGE)
    }

    companion object {
        var TIMEOUT_MESSAGE = 1
            private set
    }
}
