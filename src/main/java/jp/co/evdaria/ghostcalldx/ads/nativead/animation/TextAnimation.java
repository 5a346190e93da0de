/*
 * Animates a TextView's text through a Handler on the Looper of the thread that creates the
 * instance, either revealing the text one character every 100 ms (typing) or turning it into an
 * endlessly looping marquee. Each setAnim call stores the view, its text and the type, resets the
 * counter, clears mIsEnd and posts one message. dispatchMessage then runs each step, re-posting
 * itself while typing until the text is complete. mIsEnd is the shared stop signal: getIsEnd
 * reports it, and once it is set, queued steps do nothing.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead.animation;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * テキストアニメーション描画クラス
 */
public class TextAnimation {
    /** [define]タイムアウトイベント */
    private final int TIMEOUT_MESSAGE = 1;
    /** [define]インターバル指定 */
    private final int INTERVAL = 1;
    /** [member variable]テキスト出力アニメーションの種別（スクロール、タイピング） */
    private EnumTextAnimType mTextAnimType = EnumTextAnimType.NOT_ANIM;
    /** [member variable]指定されたTextViewインスタンス */
    private TextView mTargetTextView;
    /** [member variable]アニメーション対象の元の文字列 */
    private String mOriginaltext;
    /** [member variable]TextViewにセットする文字列 */
    private String mPutText;
    /**
     * Counts the characters already shown in typing mode; both setAnim methods reset it to 0.
     */
    int mCount = 0;
    /**
     * Starts true, so getIsEnd reports finished before any animation has run. Each setAnim call
     * clears it, and it becomes true again when an animation completes or endAnim runs.
     */
    boolean mIsEnd = true;

    /**
     * アニメーションの終了を確認
     *
     * @return アニメーションの終了を確認(true:終了,false:続行中)
     */
    public boolean getIsEnd() {
        return mIsEnd;
    }

    /**
     * アニメーションを終了
     */
    public void endAnim() {
        // The flag is set before the queued messages are removed, so getIsEnd is already true once
        // this returns.
        mIsEnd = true;
        if (mHandler != null) {
            mHandler.removeMessages(TIMEOUT_MESSAGE);
        }
        // Once the flag is set, any message already queued returns early in the TYPING and MARQUEE
        // branches. The handler is kept, so this instance can animate again.
    }

    /**
     * メッセージタイマー 指定されたアニメーションを開始する
     */
    private void startAnimation() {
        // Removing first leaves only one pending step, so starting again mid-typing never runs two
        // chains that would each advance mCount.
        mHandler.removeMessages(TIMEOUT_MESSAGE);
        mHandler.sendEmptyMessage(TIMEOUT_MESSAGE);
    }

    /**
     * タイムアウト時の処理
     */
    private Handler mHandler = new Handler() {
        // Because dispatchMessage is overridden, our message is handled here before any callback
        // or handleMessage; other messages and cases go to the default dispatch.
        @Override
        public void dispatchMessage(Message msg) {
            if (mTargetTextView != null && mTextAnimType != EnumTextAnimType.NOT_ANIM
                    && msg.what == TIMEOUT_MESSAGE) {

                switch (mTextAnimType) {
                    case TYPING:
                        if (mHandler == null || mIsEnd)
                            return;

                        // Example: for "abc" the view shows "a", "ab" and "abc" 100 ms apart. The
                        // fourth step sees mCount 3, equal to the length, and marks the end
                        // without re-posting.
                        if (mCount < mOriginaltext.length()) {
                            mPutText = mOriginaltext.substring(0, mCount + 1);
                            mTargetTextView.setText(mPutText);
                            mHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, 100);
                            mCount++;
                        } else {
                            mIsEnd = true;
                            mHandler.removeMessages(0);
                        }
                        break;

                    case MARQUEE:

                        if (mHandler == null || mIsEnd)
                            return;

                        // Empty text skips the marquee setup but still marks the end below.
                        if (mOriginaltext.length() > 0) {
                            mTargetTextView.setSingleLine();
                            mTargetTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            mTargetTextView.setMarqueeRepeatLimit(-1);
                            // Appends five spaces to the view's current text. Since
                            // setAnimScrollText reads that same text, each new scroll start on the
                            // same view adds five more.
                            mTargetTextView.setText(mTargetTextView.getText() + "     ");
                            mTargetTextView.setGravity(Gravity.CENTER_VERTICAL);
                            // The marquee only scrolls while the view is selected or focused, so
                            // both are set.
                            mTargetTextView.setSelected(true);
                            mTargetTextView.requestFocus();
                        }
                        // The TextView runs the marquee by itself, so this mode ends after one
                        // message.
                        mIsEnd = true;
                        mHandler.removeMessages(0);
                        break;
                    default:
                        super.dispatchMessage(msg);
                        break;
                }

            } else {
                super.dispatchMessage(msg);
            }
        }

        /**
         * マーキーのスクロール速度をリフレクションで変更する
         */
        private void setMaqueeSpeed(TextView textView) {
            // Reaches TextView's private mMarquee object by reflection and multiplies its speed
            // field by 50. The field name is chosen by whether the API level is at least 21, and a
            // missing field or blocked access is only printed.
            try {
                Field f = textView.getClass().getDeclaredField("mMarquee");
                f.setAccessible(true);
                Object marquee = f.get(textView);

                if (marquee != null) {
                    String scrollUnit = Build.VERSION.SDK_INT >= 21 ? "mPixelsPerSecond" : "mScrollUnit";

                    f = marquee.getClass().getDeclaredField(scrollUnit);
                    f.setAccessible(true);
                    float speed = f.getFloat(marquee);
                    f.setFloat(marquee, speed * 50);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * アニメーションを開始する（タイプ）
     * 指定されたインスタンスの文字列をタイピングするようにアニメーションする
     *
     * @param textView 指定されたインスタンス
     */
    public void setAnimTypingText(TextView textView) {

        // A null view returns without touching a running animation.
        if (textView == null)
            return;

        mCount = 0;
        // Takes the text shown now as the source; the first step replaces it with its first
        // character.
        mOriginaltext = textView.getText().toString();
        mTargetTextView = textView;
        mTextAnimType = EnumTextAnimType.TYPING;
        mIsEnd = false;
        startAnimation();
    }

    /**
     * アニメーションを開始する（スクロール）
     * 指定されたインスタンスの文字列を左にスクロールさせるようにアニメーションする
     *
     * @param textView 指定されたインスタンス
     */
    public void setAnimScrollText(TextView textView) {

        if (textView == null) {
            return;
        }

        mCount = 0;
        mOriginaltext = textView.getText().toString();
        mTargetTextView = textView;
        mTextAnimType = EnumTextAnimType.MARQUEE;
        mIsEnd = false;
        startAnimation();
    }

    /**
     * アニメーション終了処理
     */
    public void endAnimation() {
        // Unlike endAnim, this leaves mIsEnd as it is. The handler is kept, so this instance can
        // animate again.
        mHandler.removeMessages(TIMEOUT_MESSAGE);
    }

    /**
     * テキスト出力アニメーションの種別定義
     * タイピング、スクロール、未設定
     */
    public enum EnumTextAnimType {
        /**
         * NOT_ANIM is the starting type, for which the handler does nothing but default dispatch.
         */
        TYPING, MARQUEE, NOT_ANIM
    }
}
