/*
 * Drives a frame-by-frame ImageView animation by posting a delayed message to itself every
 * INTERVAL milliseconds. Each delivered message with the expected what value advances the shared
 * AnimationInformation by one frame. A frame moves count and, for slides, cumulativeValue, then
 * updates scale or scrollX and schedules the next message. Once count reaches totalTime, the end
 * value is applied and no further message is queued.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead.animation

import android.os.Handler
import android.os.Message
import android.widget.ImageView
import jp.co.evdaria.ghostcalldx.ads.nativead.animation.ImageAnimation.EnumImageAnimType.*

/**
 * アニメーション処理を行うハンドラ
 */
internal class AnimationHandler(targetImageView: ImageView?, timeout_message: Int, data: AnimationInformation) : Handler() {
    val targetImageView: ImageView?
    val timeout_message: Int
    val data: AnimationInformation

    /**
     * メッセージ受信処理<br></br>
     * 画像を更新し、アニメーションが続く場合は次のメッセージを送信する。
     *
     * @param msg メッセージ情報
     */
    override fun dispatchMessage(msg: Message?) {
        super.dispatchMessage(msg)
        if (targetImageView == null) {
            // 対象のImageViewがない場合
            return
        }
        // Messages with any other what value, and the NOT_ANIM type, are ignored, so nothing is
        // re-posted and the chain stops.
        if (data.imageAnimType != NOT_ANIM && msg != null && msg.what == timeout_message) {
            animationEvent(targetImageView, data)
        }
    }

    /**
     * アニメーションのタイプに応じたアニメーション処理を行う
     *
     * @param imageView アニメーションさせる画像
     * @param data アニメーション情報
     */
    private fun animationEvent(imageView: ImageView, data: AnimationInformation) {
        when (data.imageAnimType) {
            SCALE_X -> applyScaleAnimation(data,
                    { imageView.scaleX },
                    { imageView.scaleX = it })
            SCALE_Y -> applyScaleAnimation(data,
                    { imageView.scaleY },
                    { imageView.scaleY = it })
            IN_RIGHT -> applySlideAnimation(data,
                    { imageView.scrollX = it.toInt() })
            IN_LEFT -> applySlideAnimation(data,
                    { imageView.scrollX = it.toInt() })
            NOT_ANIM -> Unit
        }
    }

    // The per-frame step spreads the total scale change over totalTime in INTERVAL slices. For
    // example, start 0.5, end 1.0 and totalTime 320 give 0.5/320*16 = 0.025, so 20 frames reach
    // 1.0 and the else branch then sets endScale exactly.
    private fun applyScaleAnimation(data: AnimationInformation, fetchFunc: () -> Float, applyFunc: (Float) -> Unit) {
        if (data.count < data.totalTime) {
            // On the first frame the start scale is set and the step is still added in the same
            // frame, so the view never shows the bare start value for a whole frame.
            if (data.count == 0) {
                // カウント数が0であればアニメーション開始サイズを設定する
                applyFunc(data.startScale)
            }
            // 1フレームの間にScaleをどれだけ変化させるか計算
            val valueForFrame: Float = (data.endScale - data.startScale) / (data.totalTime).toFloat() * INTERVAL.toFloat()

            // imageViewのサイズ変更
            applyFunc(fetchFunc() + valueForFrame)

            this.sendEmptyMessageDelayed(timeout_message, INTERVAL.toLong())
            // count is advanced after scheduling here but before it in the slide path; either way
            // the check above sees the updated count when the next message arrives.
            data.count += INTERVAL
        } else {
            // カウントがアニメーション時間になった場合アニメーション終了
            // アニメーションの最終Scaleを設定
            applyFunc(data.endScale)

            // メッセージを削除
            this.removeMessages(0)
        }
    }

    // Drives scrollX from startPos toward 0, with cumulativeValue collecting the negated per-frame
    // step. For example, startPos -320 and totalTime 160 give a step of -32, so frames at count 16
    // to 144 move to -288 down to -32, and the last frame sets endPos.
    private fun applySlideAnimation(data: AnimationInformation, applyFunc: (Float) -> Unit) {
        if (data.count < data.totalTime) {
            if (data.count == 0) {
                // カウント数が0であればアニメーション開始座標を設定する
                applyFunc(data.startPos)
                data.cumulativeValue = 0f
            } else {
                // 1フレームの間に左右どれだけ移動させるか計算
                val valueForFrame: Float = data.startPos / data.totalTime.toFloat() * INTERVAL.toFloat()
                data.cumulativeValue -= valueForFrame

                // 左右移動量を反映
                applyFunc(data.startPos + data.cumulativeValue)
            }
            data.count += INTERVAL
            this.sendEmptyMessageDelayed(timeout_message, INTERVAL.toLong())
        } else {
            // アニメーションの最終座標を設定
            applyFunc(data.endPos)

            // メッセージを削除
            this.removeMessages(0)
        }
    }

    companion object {
        var INTERVAL = 16 // 1フレームあたりの間隔(ms)
            private set
    }

    /**
     * コンストラクタ
     *
     * @param targetImageView アニメーションを行う対象のImageView
     * @param timeout_message タイムアウトメッセージのエンティティ
     * @param data アニメーションのデータ
     */
    init {
        this.targetImageView = targetImageView
        this.timeout_message = timeout_message
        this.data = data
    }
}
