package jp.co.evdaria.ghostcalldx.sound;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone through AudioRecord into a WAV file: PCM 16-bit mono 44100 Hz.
 * State: INITIALIZING -> prepare() -> READY -> start() -> RECORDING -> stop() -> STOPPED; a
 * failure, or prepare()/start() in the wrong state, gives ERROR.
 */
public class GCAudioRecorder {

	public enum State {
		INITIALIZING, READY, RECORDING, ERROR, STOPPED
	}

	private static final String TAG = "GCAudioRecorder";

	/**
	 * 44100 Hz, 16-bit mono is 88200 bytes of sound per second.
	 */
	private static final int SAMPLE_RATE = 44100;
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * The header is built from CHANNELS and BITS_PER_SAMPLE alone, so they must agree with
	 * CHANNEL_CONFIG and AUDIO_FORMAT.
	 */
	private static final short CHANNELS = 1;
	private static final short BITS_PER_SAMPLE = 16;

	private AudioRecord audioRecord = null;
	private int bufferSize;
	private String outputFile = null;
	private RandomAccessFile randomAccessWriter = null;
	/** Bytes of sound data written after the 44-byte header. */
	private int payloadSize = 0;
	/**
	 * gain and state are written on the caller's thread and read by the recording thread; volatile
	 * makes each change visible there.
	 */
	private volatile double gain = 1.0;
	private volatile State state;
	private Thread recordingThread = null;

	/**
	 * A new recorder each call.
	 *
	 * @param recordingCompressed
	 *            true asks for a compressed file, which this recorder does not make: the recorder
	 *            is then in ERROR. false records an uncompressed WAV.
	 */
	public static GCAudioRecorder getInstance(boolean recordingCompressed) {
		return new GCAudioRecorder(recordingCompressed);
	}

	/**
	 * Any failure leaves state ERROR; prepare and start then only log and keep ERROR.
	 */
	private GCAudioRecorder(boolean recordingCompressed) {
		try {
			if (recordingCompressed) {
				throw new IllegalArgumentException("compressed recording is not supported");
			}
			// Twice the minimum, so a late read loses nothing.
			bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT) * 2;
			// getMinBufferSize returns a negative error code for unsupported parameters, and
			// doubling keeps it at or below zero.
			if (bufferSize <= 0) {
				throw new IllegalStateException("no buffer size for " + SAMPLE_RATE + " Hz");
			}
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
			// Without the microphone permission the AudioRecord stays uninitialized.
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new IllegalStateException("AudioRecord initialization failed");
			}
			state = State.INITIALIZING;
		} catch (Exception e) {
			Log.e(TAG, "init >>> " + e.getMessage());
			state = State.ERROR;
		}
	}

	public State getState() {
		return state;
	}

	/**
	 * True until prepare() has run.
	 */
	public boolean isInitializing() {
		return state == State.INITIALIZING;
	}

	public String getOutputFile() {
		return outputFile;
	}

	/**
	 * Taken only while INITIALIZING; once prepared the file is open and a later path is ignored.
	 */
	public void setOutputFile(String path) {
		if (state == State.INITIALIZING) {
			outputFile = path;
		}
	}

	/**
	 * Factor on every sample written from now on (10.0 = +20 dB); samples beyond 16 bits are
	 * clipped.
	 */
	public void setGain(double gain) {
		this.gain = gain;
	}

	/**
	 * Opens the output file and writes its header; the sizes in it are patched by stop().
	 */
	public void prepare() {
		// A missing path fails here rather than inside RandomAccessFile.
		if (state != State.INITIALIZING || outputFile == null) {
			Log.e(TAG, "prepare >>> state : " + state + ", outputFile : " + outputFile);
			state = State.ERROR;
			return;
		}
		try {
			randomAccessWriter = new RandomAccessFile(outputFile, "rw");
			// Truncating drops the tail of an older, longer file at the same path, which would
			// otherwise outlast the new data.
			randomAccessWriter.setLength(0);
			// Writing the header first places the sound data at byte 44.
			writeHeader(0);
			payloadSize = 0;
			state = State.READY;
		} catch (IOException e) {
			Log.e(TAG, "prepare >>> " + e.getMessage());
			state = State.ERROR;
		}
	}

	public void start() {
		if (state != State.READY) {
			Log.e(TAG, "start >>> state : " + state);
			state = State.ERROR;
			return;
		}
		try {
			audioRecord.startRecording();
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				throw new IllegalStateException("AudioRecord did not start");
			}
			// RECORDING is set before the thread starts, because the thread's loop exits at once
			// in any other state.
			state = State.RECORDING;
			recordingThread = new Thread(this::writeAudioDataToFile, TAG);
			recordingThread.start();
		} catch (Exception e) {
			Log.e(TAG, "start >>> " + e.getMessage());
			state = State.ERROR;
		}
	}

	/**
	 * Ends a recording and completes the file. Outside RECORDING it does nothing, since the
	 * record screen stops on the time limit and again when it closes.
	 */
	public void stop() {
		if (state != State.RECORDING) {
			return;
		}
		// STOPPED is set first so the loop ends after its current block; join waits for that last
		// write, making payloadSize final before the header is patched.
		state = State.STOPPED;
		try {
			audioRecord.stop();
			recordingThread.join();
			recordingThread = null;

			// RIFF and data sizes now hold the real length.
			writeHeader(payloadSize);
			randomAccessWriter.close();
			randomAccessWriter = null;
		} catch (Exception e) {
			Log.e(TAG, "stop >>> " + e.getMessage());
			state = State.ERROR;
		}
	}

	/**
	 * Stops a running recording first. A file that was prepared but never recorded holds only a
	 * header, so it is deleted.
	 */
	public void release() {
		if (state == State.RECORDING) {
			stop();
		}
		// After a normal stop the writer is already null, so a finished file is kept.
		if (randomAccessWriter != null) {
			try {
				randomAccessWriter.close();
			} catch (IOException e) {
				Log.e(TAG, "release >>> " + e.getMessage());
			}
			randomAccessWriter = null;
			new File(outputFile).delete();
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * Runs on the recording thread until stop(). read() waits for the microphone on a device; a
	 * source that answers at once (Robolectric's shadow) is held to the clock, so the file is as
	 * long as the time recorded.
	 */
	private void writeAudioDataToFile() {
		// Half the buffer per read. Example: bufferSize 7168 gives 1792 samples, 3584 bytes
		// written, about 41 ms of sound.
		short[] samples = new short[bufferSize / 4];
		byte[] bytes = new byte[samples.length * 2];
		long startNanos = System.nanoTime();
		long framesRead = 0;
		try {
			while (state == State.RECORDING) {
				int read = audioRecord.read(samples, 0, samples.length);
				// A negative count is an AudioRecord error code; the loop ends, but state stays
				// RECORDING until stop().
				if (read < 0) {
					Log.e(TAG, "read >>> error : " + read);
					break;
				}
				// Read once per block so a concurrent setGain applies to whole blocks.
				double g = gain;
				for (int i = 0; i < read; i++) {
					// Example: sample 20000 at gain 2.0 gives 40000, clipped to 32767.
					int value = (int) Math.round(samples[i] * g);
					value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
					// Low byte first, as WAV data is little-endian.
					bytes[i * 2] = (byte) value;
					bytes[i * 2 + 1] = (byte) (value >> 8);
				}
				randomAccessWriter.write(bytes, 0, read * 2);
				// An int: at 88200 bytes per second it holds about 24,300 seconds (6.7 hours).
				payloadSize += read * 2;
				framesRead += read;

				// Example: 44100 frames after 600 ms gives 1000 - 600 = 400 ms ahead, so the
				// thread sleeps 400 ms.
				long aheadMillis = framesRead * 1000L / SAMPLE_RATE - (System.nanoTime() - startNanos) / 1000000L;
				if (aheadMillis > 0) {
					Thread.sleep(aheadMillis);
				}
			}
		} catch (IOException | InterruptedException e) {
			Log.e(TAG, "writeAudioDataToFile >>> " + e.getMessage());
		}
	}

	/**
	 * The 44-byte RIFF/WAVE header at the start of the file, little-endian.
	 */
	private void writeHeader(int dataSize) throws IOException {
		// 44100 * 1 * 16 / 8 = 88200 bytes per second; blockAlign is 1 * 16 / 8 = 2 bytes per
		// frame.
		int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
		short blockAlign = (short) (CHANNELS * BITS_PER_SAMPLE / 8);
		randomAccessWriter.seek(0);
		randomAccessWriter.writeBytes("RIFF");
		// RandomAccessFile writes big-endian, so every number is byte-reversed. The RIFF size
		// counts the remaining 36 header bytes plus the data.
		randomAccessWriter.writeInt(Integer.reverseBytes(36 + dataSize));
		randomAccessWriter.writeBytes("WAVE");
		randomAccessWriter.writeBytes("fmt ");
		randomAccessWriter.writeInt(Integer.reverseBytes(16)); // fmt chunk size
		randomAccessWriter.writeShort(Short.reverseBytes((short) 1)); // PCM
		randomAccessWriter.writeShort(Short.reverseBytes(CHANNELS));
		randomAccessWriter.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		randomAccessWriter.writeInt(Integer.reverseBytes(byteRate));
		randomAccessWriter.writeShort(Short.reverseBytes(blockAlign));
		randomAccessWriter.writeShort(Short.reverseBytes(BITS_PER_SAMPLE));
		randomAccessWriter.writeBytes("data");
		randomAccessWriter.writeInt(Integer.reverseBytes(dataSize));
		// The pointer goes back to the end of the data, so writing after a header patch continues
		// where it stopped.
		randomAccessWriter.seek(44 + dataSize);
	}
}
