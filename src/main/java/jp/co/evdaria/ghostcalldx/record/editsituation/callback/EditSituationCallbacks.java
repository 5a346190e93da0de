/*
 * Groups the callback interfaces the edit-situation screens use to pass back an int for a chosen
 * background, ringtone, volume or effect, and to report which kind of button was clicked.
 */
package jp.co.evdaria.ghostcalldx.record.editsituation.callback;

public class EditSituationCallbacks {
    public interface BackgroundCallback {
        public void callback(int selectedItemNo);
    }

    public interface RingtoneCallback {
        /**
         * 着信音が選ばれた時に呼ばれる
         */
        public void callback(int selectedItemNo);
    }

    public interface VolumeCallback {
        /**
         * 通話相手の音量が変更された時に呼ばれる
         *
         */
        public void callback(int selectedItemNo);
    }

    public interface EffectCallback {
        public void callback(int selectedItemNo);
    }

    public interface ClickEventCallback {

        /**
         * Button kinds passed to clickCallback; unknown is a regular constant like the others.
         */
        public enum EditSituationEventType {
            unknown,
            cancel,
            back,
            callTest,
            next,
            save
        }
        /**
         * 編集画面でクリックされたボタンのタイプを返す
         */
        public void clickCallback(EditSituationEventType type);
    }
}
