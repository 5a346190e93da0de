/*
 * GLSurfaceView subclass that sets up an OpenGL ES 1 surface with 8-bit RGBA, no depth buffer and
 * an 8-bit stencil. It draws through a GCRenderer in on-demand mode, with a RedrawHandler started
 * at construction with the value 30. Callers push character, background, sound and animation data
 * into the renderer's public fields through the setCharacterInfo overloads. The overloads differ
 * in which fields they set, and only the six-argument one sets isRecorded to true. Changing the
 * background and destroying the surface both reset textureBgId to 0, and surfaceDestroyed calls
 * GCRenderer.nativeDone before the superclass teardown.
 */
package jp.co.evdaria.ghostcalldx;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.Map;

public class GCGLSurfaceView extends GLSurfaceView {
    private RedrawHandler mRedrawHandler;
    public GCRenderer mRenderer;

    public GCGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Config chooser and client version must be set before setRenderer, because
            // GLSurfaceView rejects them once a renderer exists.
            setEGLConfigChooser(8, 8, 8, 8, 0, 8);
            setEGLContextClientVersion(1);
            mRenderer = new GCRenderer();
            setRenderer(mRenderer);
            // Must follow setRenderer, since it talks to the render thread that setRenderer
            // creates. In this mode frames come only from explicit render requests.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            mRedrawHandler = new RedrawHandler(this, 30);
            mRedrawHandler.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        // The superclass is told about the surface only when it is valid, so the GL thread is not
        // started on an invalid one.
        if (surface != null && surface.isValid()){
            super.surfaceCreated(holder);
        }
    }

    public void setBackgroundTexture(String bgName) {
        if (mRenderer != null) {
            // textureBgId is cleared together with the new name.
            mRenderer.textureBgId = 0;
            mRenderer.bgName = bgName;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // Runs before super.surfaceDestroyed. Catching Throwable makes sure the superclass
            // teardown still happens if the native call fails.
            GCRenderer.nativeDone();

            if (mRenderer != null) {
                mRenderer.textureBgId = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.surfaceDestroyed(holder);
    }

    public void startRedraw() {
        try {
            // There is no null check here. If construction failed, the resulting exception is
            // caught and printed.
            mRedrawHandler.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseRedraw() {
        try {
            if (mRedrawHandler != null) {
                mRedrawHandler.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCharacterInfo(Context context, String bgName, int drawableBgId, int charaRid) {
        try {
            if (mRenderer != null) {
                mRenderer.applicationContext = context;
                mRenderer.bgName = bgName;
                mRenderer.bgRes = drawableBgId;
                mRenderer.charaType = charaRid;
                // This overload sets no sound name and marks the data as not recorded.
                mRenderer.isRecorded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCharacterInfo(Context context, String soundName, String bgName, int drawableBgId, int charaRid, String dirName) {
        try {
            if (mRenderer != null) {
                mRenderer.applicationContext = context;
                mRenderer.soundName = soundName;
                mRenderer.bgName = bgName;
                mRenderer.bgRes = drawableBgId;
                mRenderer.charaType = charaRid;
                mRenderer.isRecorded = true;
                // Only this overload sets bgDirName without also setting audioDirName.
                mRenderer.bgDirName = dirName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload has no try block, and it uses the same dirName for both audio and background.
     */
    public void setCharacterInfo(Context context, String soundName, String bgName, int drawableBgId, int charaRid, List<Map<String, String>> animInfo, List<Map<String, String>> settingInfo, String dirName) {
        if (mRenderer != null) {
            mRenderer.applicationContext = context;
            mRenderer.soundName = soundName;
            mRenderer.bgName = bgName;
            mRenderer.bgRes = drawableBgId;
            mRenderer.charaType = charaRid;
            mRenderer.animInfo = animInfo;
            mRenderer.settingInfo = settingInfo;
            mRenderer.audioDirName = dirName;
            mRenderer.bgDirName = dirName;
            mRenderer.isRecorded = false;
        }
    }

    public void resetCharacterInfo(String soundName, List<Map<String, String>> animInfo, String dirName) {
        String selectedSound = soundName;
        try {
            if (mRenderer != null) {
                mRenderer.soundName = selectedSound;
                mRenderer.animInfo = animInfo;
                mRenderer.audioDirName = dirName;
                // Called after the fields are assigned, so refreshData sees the new sound,
                // animation and directory.
                mRenderer.refreshData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNeedToExit(boolean aNeedToExit) {
        if (mRenderer != null) {
            mRenderer.isNeedToExit = aNeedToExit;
        }
    }
}
