/*
 * Records mono microphone audio into a file in the OniSound folder on external storage, through
 * one shared MediaRecorder. Callers get the lazily created instance and call one of the init
 * overloads, which builds and configures a new recorder and sets its output path. They then call
 * startRecord, may call pauseRecord and restartRecord, and finish with stopRecord. stopRecord
 * releases the recorder, so init must run again before the next recording. The int overload takes
 * a single index and uses three parallel switches to pick the output format, the encoder and the
 * file extension.
 */
package jp.co.evdaria.ghostcalldx.sound;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import java.util.Calendar;

public class CustomMediaRecorder {
	/**
	 * Created on the first getInstance call. Every caller shares it, and so shares the single
	 * recorder field.
	 */
	private static CustomMediaRecorder sharedInstance = null;
	private final static String PATH_LOCAL = "";
	/**
	 * Each init replaces this recorder. After stopRecord it is released and can no longer be used.
	 */
	private MediaRecorder recorder;
	/**
	 * Set by the String init overload and returned by getRecordFilePath.
	 */
	private String recordFilePath;

	public static CustomMediaRecorder getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new CustomMediaRecorder();
		}
		return sharedInstance;
	}

	/**
	 * @param path
	 *            : 保存ファイル名の末尾に付ける文字列
	 */
	public void init(String path) {
		// MediaRecorder needs this order: audio source, then output format, then encoder, and all
		// of these before setOutputFile and prepare.
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // MIC:マイクからの音声を録音する
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setAudioChannels(1); // MONO :モノラル設定
		int hz = 22050;
		recorder.setAudioSamplingRate(hz);
		// MediaRecorder takes this value in bits per second.
		recorder.setAudioEncodingBitRate(16);
		Calendar cal = Calendar.getInstance();
		// The file name is the start time in milliseconds followed by path, so recordings
		// started at different times get different names.
		String str = Environment.getExternalStorageDirectory()
				+ "/OniSound/" + cal.getTimeInMillis() + path;
		// Stored so callers can find the finished recording through getRecordFilePath.
		recordFilePath = str;
		recorder.setOutputFile(str);
	}

	/**
	 * @param choosedExtentionNum
	 *            : 出力フォーマットとエンコードフォーマット、拡張子番号
	 * 
	 */
	public void init(int choosedExtentionNum) {
		// For an index other than 0, 1 or 2, both choosers return -1, and that value goes straight
		// into the recorder setters.
		int outFormat = chooseOutFormat(choosedExtentionNum);
		int encodeFormat = chooseEncordFormat(choosedExtentionNum);

		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // MIC:マイクからの音声を録音する
		recorder.setOutputFormat(outFormat);
		recorder.setAudioEncoder(encodeFormat);
		int hz = 44100;
		recorder.setAudioSamplingRate(hz);
        recorder.setAudioChannels(1); // MONO :モノラル設定
		Calendar cal = Calendar.getInstance();
		// milli holds the minute of the hour. At 10:07:42 with index 1, the file is named
		// "42_7audioTest.3gp".
		int milli = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		String extention = chooseExtention(choosedExtentionNum);
		String str = Environment.getExternalStorageDirectory() + "/OniSound/" + sec + "_"
				+ milli + "audioTest" + extention;
		recorder.setOutputFile(str);
	}

	/**
	 * @param choosedExtentionNum
	 * @return extention
	 */
	private String chooseExtention(int choosedExtentionNum) {
		String extention = "";
		// Indexes 1 and 2 both give ".3gp". Any other index gives an empty string, so the file has
		// no extension.
		switch (choosedExtentionNum) {
		case 0:
			extention = ".wav";
			break;
		case 1:
			extention = ".3gp";
			break;
		case 2:
			extention = ".3gp";
			break;
		default:
			break;
		}
		return extention;
	}

	/**
	 * @param choosedExtentionNum
	 * @return encordFormat
	 */
	private int chooseEncordFormat(int choosedExtentionNum) {
		int encordFormat = -1;
		switch (choosedExtentionNum) {
		case 0:
			encordFormat = MediaRecorder.AudioEncoder.DEFAULT;
			break;
		case 1:
			encordFormat = MediaRecorder.AudioEncoder.AAC;
			break;
		case 2:
			encordFormat = MediaRecorder.AudioEncoder.AMR_WB;
			break;
		default:
			break;
		}
		return encordFormat;
	}

	/**
	 * @param choosedExtentionNum
	 * @return outFormat
	 */
	private int chooseOutFormat(int choosedExtentionNum) {
		int outFormat = -1;
		// Must stay in step with chooseEncordFormat and chooseExtention, because the same index
		// selects a matching format, encoder and extension.
		switch (choosedExtentionNum) {
		case 0:
			outFormat = MediaRecorder.OutputFormat.DEFAULT;
			break;
		case 1:
			outFormat = MediaRecorder.OutputFormat.THREE_GPP;
			break;
		case 2:
			outFormat = MediaRecorder.OutputFormat.AMR_WB;
			break;
		default:
			break;
		}
		return outFormat;
	}

	/**
	 * If prepare throws, the error is only printed and recording is not started.
	 */
	public void startRecord() {
		try {
			// prepare must run after every setter and before start.
			recorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		recorder.start();
	}

	/**
	 * Pausing needs Android 7.0; on older versions recording goes on.
	 */
	public void restartRecord() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			recorder.resume();
		}
	}

	public void pauseRecord() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// pause only has effect while a recording is running, so startRecord must come first.
			recorder.pause();
		}
	}

	public void stopRecord() {
		try {
			// If stop throws, the finally block still resets and releases the recorder, and then
			// the exception reaches the caller.
			recorder.stop(); // 録音停止
		} finally {
			recorder.reset(); // 再初期化
			recorder.release();
		}
	}

	public String getRecordFilePath() {
		return recordFilePath;
	}
}
