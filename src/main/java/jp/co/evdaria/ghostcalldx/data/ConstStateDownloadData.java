package jp.co.evdaria.ghostcalldx.data;

/**
 * ダウンロードデータ状態を表すを定数クラス
 */
public interface ConstStateDownloadData {
	
	// サーバー・クライアントとプロトコル
	/** ダウンロード・開始 */
	int FETCH_DATA_START 				= 0;
	/** ダウンロード・成功 */
	int FETCH_DATA_SUCCESS 				= 1;
	/** ダウンロード・失敗 */
	int FETCH_DATA_FAIL					= 2;
	/** ダウンロード・失敗・ネットワークエラー */
	int FETCH_DATA_FAIL_NETWORK 		= 3;
	/** ダウンロード・失敗・ページがダウンロードできない */
	int FETCH_DATA_FAIL_NOT_FOUND 		= 4;
	/** ダウンロード・失敗・データ解凍エラー */
	int FETCH_DATA_FAIL_UNZIP 			= 5;
	/** ダウンロード・失敗・ファイル書き込みエラー */
	int FETCH_DATA_FAIL_WRITE_DATA 		= 6;
	
}
