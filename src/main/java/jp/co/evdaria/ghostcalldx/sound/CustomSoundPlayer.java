/*
 * Plays 16-bit mono PCM at 22050 Hz through an AudioTrack in streaming mode. Both constructors
 * create the track. The String constructor also loads sound bytes through SoundFileLoader. The int
 * constructor only stores soundId, so audioData must come from setSoundBuffer. playAudio starts
 * the track and writes audioData in one call, skipping its first offsetInBytes bytes.
 */
package jp.co.evdaria.ghostcalldx.sound;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.Equalizer;

/**
 * 
 * 録音した音声の再生。
 * 
 * 
 */
public class CustomSoundPlayer implements Runnable,
		AudioTrack.OnPlaybackPositionUpdateListener {
	/**
	 * チャンネル数を設定
	 */
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;

	/**
	 * モード
	 */
	private static final int MODE_AUDIO = AudioTrack.MODE_STREAM;

	/**
	 * オーディオストリームタイプ
	 */
	private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;

	/**
	 * Only its length is used, as the position notification period of 1024 frames.
	 */
	private short buffer[] = new short[1024];

	/**
	 * リスナー
	 */
	private OnCompletionListener listener = null;
	/**
	 * 44 bytes is the size of a standard canonical WAV header, which is skipped before the samples
	 * are written.
	 */
	private int offsetInBytes = 44;

	/**
	 * コンテキスト
	 */
	private Context context;

	private int soundId;

	private AudioTrack track;

	private byte[] audioData;

	private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

	 private static final int SAMPLING_RATE = 22050;

	Equalizer equalizer;

	/**
	 * リスナー
	 */
	interface OnCompletionListener {
		/**
		 * 完了時
		 * 
		 * @param audioTrack
		 *            音声
		 */
		void onCompletion(AudioTrack audioTrack);
	}

	// コンストラクタ
	public CustomSoundPlayer(Context context, int soundId) {
		this.context = context;
		this.soundId = soundId;
		// Passing null loads no file, so audioData stays null until setSoundBuffer is called.
		setAudioTrack(null);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 * @param soundId
	 *            読み込む音声ファイル名
	 */
	public CustomSoundPlayer(Context context, String soundId) {
		this.context = context;
		setAudioTrack(soundId);
	}

	/**
	 * 
	 * @param listener
	 *            リスナー
	 */
	public void setOnCompletionListener(
			CustomSoundPlayer.OnCompletionListener listener) {
		this.listener = listener;
	}

	/**
	 * オーディオトラックセット
	 * 
	 * @param rawId
	 *            パス
	 */
	private void setAudioTrack(String rawId) {
		// 最小バッファサイズの取得
		int minBufferSize = AudioTrack.getMinBufferSize(SAMPLING_RATE,
				CHANNEL_CONFIG, AUDIO_FORMAT);
		// 再生ストリームの作成
		track = new AudioTrack(STREAM_TYPE, SAMPLING_RATE, CHANNEL_CONFIG,
				AUDIO_FORMAT, minBufferSize, MODE_AUDIO);

		// 周期の設定
		track.setPlaybackPositionUpdateListener(this);
		// The period is counted in frames. At 22050 Hz, 1024 frames is about 46 ms.
		track.setPositionNotificationPeriod(buffer.length);

		if (rawId != null) {
			audioData = bufferInFiles(rawId);
		}
	}

	private void setBuffer() {

	}

	/**
	 * 波形データを読み込む
	 */
	private byte[] bufferInFiles(String fileName) {
		SoundFileLoader loader = new SoundFileLoader(context);
		return loader.loadSoundFile(fileName, true);
	}

	public void setSoundBuffer(byte[] soundBuffer) {
		audioData = soundBuffer;
	}

	public void setPlayRate() {

	}

	/**
	 * オーディオ再生
	 */
	public void playAudio() {
		// Starts playback, then writes audioData past its WAV header.
		track.play();
		// audioData must be set and at least 44 bytes long. For example, a 44,144-byte buffer
		// writes 44,100 bytes, which is 22,050 samples or one second. In stream mode this write
		// blocks until the whole length is queued.
		track.write(audioData, offsetInBytes, audioData.length - offsetInBytes);
	}

	@Override
	public void run() {
		// Only starts the track and writes no data.
		track.play();
	}

	@Override
	public void onPeriodicNotification(AudioTrack arg0) {

	}

	@Override
	public void onMarkerReached(AudioTrack arg0) {

	}
}
