package jp.co.evdaria.ghostcalldx.common.application;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;

/**
 * Plays one situation sound, from a file path or an asset, through the platform player.
 */
public class SituationAudioPlayer {

    /**
     * Called once the sound is prepared, with its length in milliseconds.
     */
    public interface OnPreparedListener {
        void onPrepared(android.media.MediaPlayer mediaPlayer, int durationMSec);
    }

    private final android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();
    private OnPreparedListener mListener;
    private boolean mPrepared = false;

    public OnPreparedListener getListener() {
        return mListener;
    }

    public void setonPreparedListener(OnPreparedListener listener) {
        mListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        mPrepared = false;
        // reset returns the player to idle, the only state that takes a new source; mPrepared is
        // cleared first, so getDuration gives 0 until prepare.
        mPlayer.reset();
        mPlayer.setDataSource(path);
    }

    public void setDataSource(AssetFileDescriptor fd) throws IOException {
        mPrepared = false;
        mPlayer.reset();
        // Only the asset's range of the file is read, from its start offset for its length.
        mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
    }

    public void prepare() throws IOException {
        // If prepare fails, mPrepared stays false and the listener is not called, so the next play
        // tries prepare again.
        mPlayer.prepare();
        mPrepared = true;
        if (mListener != null) {
            mListener.onPrepared(mPlayer, mPlayer.getDuration());
        }
    }

    /**
     * Length in milliseconds; 0 before the sound is prepared.
     */
    public int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    /**
     * Prepares first when that has not been done, then plays from the current position.
     */
    public void play() throws IOException {
        if (!mPrepared) {
            prepare();
        }
        mPlayer.start();
    }

    /**
     * Stops and rewinds, so the next play starts from the beginning.
     */
    public void stop() {
        // pause and seekTo need a prepared player, so both are skipped before prepare.
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        if (mPrepared) {
            mPlayer.seekTo(0);
        }
    }

    public void setVolume(float volume) {
        mPlayer.setVolume(volume, volume);
    }
}
