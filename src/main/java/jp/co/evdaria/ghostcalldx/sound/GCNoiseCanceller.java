/*
 * Static helpers for audio samples: a running smoother over floats, an FIR low-pass coefficient
 * builder and a byte threshold gate.
 */
package jp.co.evdaria.ghostcalldx.sound;

/**
 * 音声サンプル用のフィルタ・ノイズ除去処理.
 */
public class GCNoiseCanceller {

	public static byte[] lpf(byte[] samples) {
		byte[] newSamples = new byte[samples.length];
		return newSamples;
	}

	/**
	 * Shared by every xslide call. The first call seeds yP with its input, so smoothing starts
	 * there rather than at zero.
	 */
	static boolean firstTime = true;
	static float yP;

	// 入力値を period で平滑化した移動平均を返す
	public static float xslide(int period, float xt) {
		if (period <= 0) {
			period = 1;
		}

		if (firstTime) {
			firstTime = false;
			yP = xt;
		}
		// Each later step moves 1/period of the gap toward the input. For example, with period 4,
		// yP 0 and xt 8, the result is 2.
		yP = yP + (xt - yP) / period;
		return yP;
	}

	static float[] lowPassWindowedSincFilter( // 窓関数法による LPF 係数生成
			float[] filter, // 結果が格納される FIR フィルタ係数
			float a // カットオフ周波数
	) {
		// filter must hold at least 101 values. hsize is 50, so the sinc peak sits at index 50.
		int size = 101; // フィルタの窓長[サンプル] 絶対インパルス応答長
		int hsize; // フィルタの窓長の半分
		int size1 = size - 1;
		hsize = (int) Math.floor(size / 2.0);

		float sum;
		int i;

		for (i = 0; i < size; i++) {
			if ((i - hsize) == 0) {
				filter[i] = (float) (2.0 * Math.PI * a);
			} else {
				filter[i] = (float) (Math.sin(2.0 * Math.PI * a * (i - hsize)) / (i - hsize));
			}

			// Applies a Hamming window over indices 0 to 100.
			filter[i] = (float) (filter[i] * (0.54 - 0.46 * Math.cos((float) 2.0 * Math.PI * i / size1)));
		}

		sum = 0;
		for (i = 0; i < size; i++) {
			sum += filter[i];
		}

		// Dividing by the sum makes the coefficients add to 1, giving unity gain at zero
		// frequency.
		for (i = 0; i < size; i++) {
			filter[i] = filter[i] / sum;
		}
		return filter;

	}

	public byte[] removeNoise(byte[] input) {

		byte[] result = new byte[input.length];
		// Bytes with magnitude under 110 become 0. For example, 50 becomes 0, while -115 and -128
		// are kept.
		byte THR = 110;
		for (int i = 0; i < input.length; i++) {
			if (Math.abs(input[i]) < THR) {
				result[i] = 0;
			} else {
				result[i] = input[i];
			}
		}
		return result;
	}
}
