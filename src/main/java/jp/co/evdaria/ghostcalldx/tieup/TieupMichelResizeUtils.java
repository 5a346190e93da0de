/*
 * Sizes a covering ImageView from the current size of another ImageView plus a margin scaled by
 * screen density. The result is reduced on screens that ResizeUtils.calcDisplayInch measures as
 * larger than 6 and smaller than 9 inches.
 */
package jp.co.evdaria.ghostcalldx.tieup;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.evdaria.ghostcalldx.Interstitial.ResizeUtils;

/**
 * 心霊電話画面全体の画像のサイズ変更を行うクラス。 ミシェル画像のリサイズも同様に行い、タイアップで出す画像のサイズを変更する。
 */
public class TieupMichelResizeUtils {
	/**
	 * 画像のサイズを拡大する際のマージンを決める定数。単位はDP
	 */
	private static final int IMAGE_MARGIN = 100;

	/**
	 * ミシェルを含むタイアップ画像のサイズをリサイズするメソッド。 タイアップHTML側では動的にサイズ変更ができないので、ミシェルの画像サイズを動的にリサイズするようにしている。
	 * 
	 * @param context
	 * @param onMichelImage
	 * @param tieupImage
	 */
	public static void resizeTieupMichel(Context context,	ImageView onMichelImage, ImageView tieupImage) {
		// A null context leaves both views unchanged.
		if (context != null) {
			float displayScale = context.getResources().getDisplayMetrics().density;
			// The margin is 100 dp converted to pixels. At density 2.0 it is 200 px, so a 300×400
			// image gives a 700×600 cover.
			float resizeMargin = (float) IMAGE_MARGIN * displayScale;

			// getWidth and getHeight are 0 before layout, so a call made earlier sizes the cover
			// from the margin alone.
			int michelImageWidth = onMichelImage.getWidth(); // ミシェルの画像のwidth
			int michelImageHegiht = onMichelImage.getHeight(); // ミシェルの画像のheight

			// 幅は左右にマージン、高さはマージン1つ分を加える
			int setWidth = (int) (michelImageWidth
					+ ((float) (resizeMargin * 2)));
			int setHeight = (int) (michelImageHegiht + (float) resizeMargin);

			// インチ取得
			double displayInch = ResizeUtils.calcDisplayInch(context);
			if (displayInch > 6 && displayInch < 9) {
				// タブレットの時は他の機種と少し画像幅が合わなくなったりするので微調整
				setWidth = (int) (setWidth - ((float) (25 * displayScale)));
				// At density 1.5 on a 7-inch screen, a 300×400 image gives 600×550. Subtracting
				// 37.5 from each and truncating gives 562×512.
				setHeight = (int) (setHeight - ((float) (25 * displayScale)));
			}

			// 上からカバーするImageViewのサイズ変更
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tieupImage.getLayoutParams();
			params.width = setWidth;
			params.height = setHeight;
			tieupImage.setLayoutParams(params);
		}
	}
}
