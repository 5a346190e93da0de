package jp.co.evdaria.ghostcalldx.plist.dataobj;

import java.io.Serializable;

/**
 * Description	plistの値1つ分のデータオブジェクト（DIPlistParserが階層を組み立てる）
 * データタイプ: 1 = 辞書, 2 = 配列, 3 = 文字列, 4 = 整数, 5 = 実数
 */
@SuppressWarnings("serial")
public abstract class DIDataObj implements Serializable {

    /**
     * Description	データタイプを取得
     * @return		int	データタイプ
     */
    public abstract int getDataType();
}
