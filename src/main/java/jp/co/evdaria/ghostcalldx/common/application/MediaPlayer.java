/*
 * Offers an API shaped like android.media.MediaPlayer but forwards playback calls to the
 * SituationAudioPlayer in mNewPlayer. Callers set listeners and a data source, call prepare, then
 * call start and stop, and the prepared callback is passed on with this wrapper as its argument. A
 * path given to setSoundPath takes precedence over any descriptor passed to setDataSource, so it
 * must be set before setDataSource is called.
 */
package jp.co.evdaria.ghostcalldx.common.application;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaPlayer {
    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    private SituationAudioPlayer mNewPlayer = new SituationAudioPlayer();
    private android.media.MediaPlayer mOldPlayer;
    private OnCompletionListener mCompletionListener;
    private OnPreparedListener mPreparedListener;
    private String mSoundPath;

    public void setLooping(boolean looping) {
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mCompletionListener = onCompletionListener;
        mNewPlayer.getListener();
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mPreparedListener = onPreparedListener;
        // The lambda reads mPreparedListener when it fires, so replacing the listener, or clearing
        // it in release, changes or silences the callback without registering it again.
        mNewPlayer.setonPreparedListener((mediaPlayer, i) -> {
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared(this);
            }
        });
    }

    public void setSoundPath(String path) {
        mSoundPath = path;
    }

    public void setDataSource(FileDescriptor fd) throws IllegalArgumentException, IllegalStateException, IOException {
        // Uses the sound path instead of the file descriptor
        if (mSoundPath != null) {
            mNewPlayer.setDataSource(mSoundPath);
        }
    }

    public void setDataSource(AssetFileDescriptor fd) throws IllegalArgumentException, IllegalStateException, IOException {
        if (mSoundPath != null) {
            mNewPlayer.setDataSource(mSoundPath);
        } else {
            mNewPlayer.setDataSource(fd);
        }
    }

    public void prepare() throws IllegalStateException, IOException {
        mNewPlayer.prepare();
    }

    public int getDuration() {
        return mNewPlayer.getDuration();
    }

    public void start() {
        try {
            // An IOException from play is printed and swallowed, so start never throws it.
            mNewPlayer.play();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        mNewPlayer.stop();
    }

    public void release() {
        mPreparedListener = null;
        mCompletionListener = null;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // Only leftVolume is forwarded, and rightVolume has no effect.
        mNewPlayer.setVolume(leftVolume);
    }

}
