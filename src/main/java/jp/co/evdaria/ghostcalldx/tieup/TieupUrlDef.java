package jp.co.evdaria.ghostcalldx.tieup;

/**
 * タイアップで使用するURLを定義するためのクラス。 定義を一箇所にまとめておく。
 */
public class TieupUrlDef {
    /**
     * ×ボタンで広告を消す時に使う「#app_top」で遷移するURL。
     */
    public static final String URL_TIEUP_DISSMISS = "https://api.tieup-host.example:444/ja/#app_top";
    /**
     * メインボタンを押してタイアップ動画視聴を開始した時、 再生終了後にユーザーを遷移させるURL。
     */
    public static final String URL_TIEUP_MOVIE_LINK = "https://tieup-host.example:444/campaign/redirect/index_movie_dxandroid.html";
    /**
     * 動画再生後に遷移する広告のURL。
     */
    public static final String URL_TIEUP_JUMP = "https://tieup-host.example:444/campaign/redirect/index_dxandroid.html";
}
