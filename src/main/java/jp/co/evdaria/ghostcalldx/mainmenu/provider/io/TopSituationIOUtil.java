/*
 * Builds locale-dependent plist file names and resolves them to absolute paths under the app's
 * internal files directory. The two name helpers read the current locale symbol from the
 * GCApplication singleton and use the ko_ prefix only when it is exactly "ko", otherwise ja_. The
 * two path getters join that name with Context.getFilesDir().
 */
package jp.co.evdaria.ghostcalldx.mainmenu.provider.io;

import android.content.Context;

import java.io.File;

import jp.co.evdaria.ghostcalldx.GCApplication;

/**
 * 状況一覧画面のシチュエーション一覧に関わるファイル入出力処理を担当するユーティリティです.
 *
 */
public class TopSituationIOUtil {

	// *****************************************************************
	// public static methods
	// *****************************************************************
	/**
	 * 保存されたシチュエーション一覧プロパティリストのパスを取得します.
	 * context が null の場合は null を返します.
	 */
	public static String getSavedPlistPath(Context context) {

		// A null context returns null before getFilesDir is reached, so callers get null rather
		// than a path.
		if (context == null){
			return null;
		}

		final File saveDir = context.getFilesDir();
		String filepath = createSituationListPlistName();
		File listFile = new File(saveDir, filepath);
		return listFile.getAbsolutePath();
	}

	/**
	 * 状況Listplistの名称を生成します.
	 */
	public static String createSituationListPlistName() {
		String localeStr = GCApplication.getInstance().getCurrentLocaleSymbol();
    	// With the literal first, a null locale symbol falls to the else branch, e.g. "ko" gives
    	// ko_android_mainMenu.plist while "en" or null give ja_android_mainMenu.plist.
    	if ( "ko".equals(localeStr) ){
    		return "ko_"+"android"+"_mainMenu.plist";
    	}
    	else{
    		return "ja_"+"android"+"_mainMenu.plist";
    	}
	}

	/**
	 * 保存された状況一覧の情報プロパティリストのパスを取得します.
	 * context が null の場合は null を返します.
	 */
	public static String getSavedSituationInfoPlistPath(Context context) {
		if (context == null){
			return null;
		}

		final File saveDir = context.getFilesDir();
		String filepath = createSituationInfoPlistName();
		File listFile = new File(saveDir, filepath);
		return listFile.getAbsolutePath();
	}

	/**
	 * 状況一覧の情報プロパティリストのファイル名を生成します.
	 */
	public static String createSituationInfoPlistName() {
		String localeStr = GCApplication.getInstance().getCurrentLocaleSymbol();
		// Same choice as above, e.g. "ko" gives ko_situationsInfo.plist and anything else
		// ja_situationsInfo.plist.
		if ( "ko".equals(localeStr) ){
			return "ko_situationsInfo.plist";
		}
		else{
			return "ja_situationsInfo.plist";
		}
	}
}
