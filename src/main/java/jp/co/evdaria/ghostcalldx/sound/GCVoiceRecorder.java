/*
 * Wraps one GCAudioRecorder. setupRecord creates it and prepares it for an output path, and
 * startRecord starts it. stopRecord stops it, releases it and drops it, so a later setupRecord
 * builds a new one.
 */
package jp.co.evdaria.ghostcalldx.sound;

import android.os.AsyncTask;

/**
 * 録音タスク.
 */
public class GCVoiceRecorder {
	
	private RecordingTask recordingTask;
	private GCAudioRecorder audioRecorder;

	public void setupRecord(String outPath){
		// Calls made before stopRecord keep the first recorder and ignore the new path.
		if(audioRecorder==null){
			audioRecorder = GCAudioRecorder.getInstance(true);
			audioRecorder.setOutputFile(outPath);
			audioRecorder.prepare();
		}
	}
	
	public GCAudioRecorder.State getAudioState(){
		// Call setupRecord first, since audioRecorder is null otherwise.
		return audioRecorder.getState();
	}
	
	public boolean isInitializing(){
		GCAudioRecorder.State state = getAudioState();
		// True for every state except ERROR.
		return state != GCAudioRecorder.State.ERROR;
	}
	
	public void stopRecord() {
		if(audioRecorder!=null){
			audioRecorder.stop();
			audioRecorder.release();
			audioRecorder = null;
		}
	}

	public void startRecord(){
		if(audioRecorder!=null){
			audioRecorder.start();
		}
	}

	/**
	 * 録音用の非同期タスク（処理なし）.
	 */
	class RecordingTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onCancelled() {
		}
	}


}
