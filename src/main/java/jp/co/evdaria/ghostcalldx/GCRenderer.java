/*
 * A GLSurfaceView renderer that draws a textured full-screen background quad with OpenGL ES 1.x
 * and hands the rest of each frame to native code. Callers fill the public fields (charaType,
 * bgName, directories, bgRes, applicationContext) before the surface exists, because
 * onSurfaceCreated passes them to nativeInit and then notifies the init listener. Each onDrawFrame
 * draws the background, then either plays the edit-animation arrays enabled by setEditAnimation
 * and startEditAnimation, or does the normal native render plus an update callback. The background
 * bitmap is decoded on the first frame after surface creation, downsampled toward 320x480, flipped
 * vertically and uploaded as a texture.
 */
package jp.co.evdaria.ghostcalldx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GCRenderer implements GLSurfaceView.Renderer {

    final String TAG = "GCRenderer";

    public interface OnRendererInitListener {
        void onRendererInited();
    }

    public interface OnUpdateFrameListener {
        public void onUpdateFrame();
    }

    public int charaType;
    public String bgName;
    public String soundName;
    public String audioDirName;
    public String bgDirName;
    public int bgRes;
    public Context applicationContext;

    /**
     * Sent unchanged to nativeInit; animInfo is also re-sent by refreshData.
     */
    List<Map<String, String>> animInfo;
    List<Map<String, String>> settingInfo;

    private OnRendererInitListener listener = null;
    private OnUpdateFrameListener onUpdateFrameListener = null;

    public void setOnUpdateFrameListener(OnUpdateFrameListener onUpdateFrameListener) {
        this.onUpdateFrameListener = onUpdateFrameListener;
    }

    /**
     * Zero means no background texture is loaded yet. onSurfaceCreated resets it because a new GL
     * context discards earlier textures, so drawBackground reloads the bitmap on the next frame.
     */
    public int textureBgId = 0;

    /**
     * Four parallel arrays, read index by index on the native side and passed whole on every
     * edit-mode frame. Only mAni2FileList is checked before playback starts.
     */
    private String[] mAni2FileList;
    private String[] mAniFileList;
    private long[] mStartTimeList;
    private long[] mDurationList;


    public boolean isRecorded = false;
    public boolean isNeedToExit = false;

    private boolean isSpeechCharacter = false;
    private boolean isRouteingCharacter = false;


    /**
     * Returns this so it can be chained. The two flags only decide whether onDrawFrame fires the
     * update callback.
     */
    public GCRenderer setSituationInfo(boolean isSpeech,boolean isRouting){
        isSpeechCharacter=isSpeech;
        isRouteingCharacter=isRouting;
        return this;
    }

    public void setOnRendererInitListener(OnRendererInitListener listener) {
        this.listener = listener;
    }

    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        textureBgId = 0;
        Log.i(TAG, "InitDataForPlay >>> {"
                        + "charaType : " + charaType
                        + ", bgName : " + bgName
                        + ", soundName : " + soundName
                        + ", audioDirName : " + audioDirName
                        + ", bgDirName : " + bgDirName
                        + ", animInfo : " + animInfo
                        + "}");

        // Argument order matters: isRecorded fills the bPlau slot and isNeedToExit fills the
        // bSpeech slot. The listener runs only after nativeInit returns.
        nativeInit(charaType, bgName, soundName, isRecorded, isNeedToExit, animInfo, settingInfo, audioDirName);

        if (listener != null) {
            listener.onRendererInited();
        }
    }

    /**
     * The native side receives the surface size, but drawBackground uses viewportW and viewportH,
     * which change only through setViewport.
     */
    public void onSurfaceChanged(GL10 gl10, int w, int h) {
        nativeResize(w, h);
    }

    public void onDrawFrame(GL10 gl10) {

        drawBackground(gl10);

        if (isPlayEditAnim) {
            nativeRenderEditAnim(mAni2FileList, mAniFileList, mStartTimeList, mDurationList);
        } else {
            nativeRender();
            // Fires once per normal-mode frame and only when the recorded, speech and routing
            // flags are all false. Edit-mode frames never fire it.
            if(onUpdateFrameListener!=null && (isRecorded==false&&isSpeechCharacter==false&&isRouteingCharacter==false)) {
                onUpdateFrameListener.onUpdateFrame();
            }
        }
    }

    private static native void nativeInit(int charaID, String bgname, String filename, boolean bPlau, boolean bSpeech,
                                         List<Map<String, String>> animinfo, List<Map<String, String>> settinginfo, String audiodirname);

    private static native void nativeResize(int width, int height);

    private static native void nativeRender();

    public static native void nativeDone();

    private static native void addData(String filename, List<Map<String, String>> animinfo, String audiodirname);

    static native void nativeSetBackground(String filename);

    public static native void nativeStartAnimation(String ani2filename, String animfilename, long starttime);

    private static native void nativeInitEditAnim();

    private static native void nativeRenderEditAnim(String[] ani2filelist, String[] animfilelist, long[] starttimelist, long[] durationlist);

    public void postStartAnimation(String ani2filename, String animfilename, long starttime) {
        nativeStartAnimation(ani2filename, animfilename, starttime);
    }

    /**
     * Both start at 0, so the background is drawn into an empty viewport until setViewport is
     * called.
     */
    private int viewportW, viewportH;

    public void setViewport(int width, int height) {
        viewportW = width;
        viewportH = height;
    }

    /**
     * Stores the caller's array references. Playback does not begin until startEditAnimation is
     * called.
     */
    public void setEditAnimation(String[] ani2filelist, String[] animfilelist, long[] starttimelist, long[] durationlist) {
        mAni2FileList = ani2filelist;
        mAniFileList = animfilelist;
        mStartTimeList = starttimelist;
        mDurationList = durationlist;
    }

    private boolean isPlayEditAnim = false;

    /**
     * With a null or empty list nothing changes, and normal rendering continues.
     */
    public void startEditAnimation() {
        if (mAni2FileList != null && mAni2FileList.length > 0) {
            isPlayEditAnim = true;
            nativeInitEditAnim();
        }
    }

    /**
     * Only clears the flag; the next frame goes back to nativeRender.
     */
    public void endEditAnimation() {
        isPlayEditAnim = false;
    }

    /**
     * Re-sends the current soundName, animInfo and audioDirName to the native side.
     */
    public void refreshData() {
        addData(soundName, animInfo, audioDirName);
    }


    private void drawBackground(GL10 gl) {
        try {
            // 背景を再描画する
            GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_STENCIL_BUFFER_BIT);
            // An orthographic box of -1..1 makes the quad's ±1 vertices fill the viewport exactly.
            // The near and far values of 0.5 and -0.5 bracket the quad's z of 0.
            gl.glViewport(0, 0, viewportW, viewportH);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            gl.glOrthof(-1f, 1f, -1f, 1f, 0.5f, -0.5f);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            gl.glEnable(GL11.GL_TEXTURE_2D);

            // The id returned is kept even if decoding or upload failed, so a failed background is
            // not retried until the surface is created again.
            if (textureBgId == 0) {
                Bitmap bitmap = createScaleBitmap(bgName);
                textureBgId = loadGLTextureFromBitmap(bitmap, gl);
            }

            gl.glBindTexture(GL11.GL_TEXTURE_2D, textureBgId);
            // MODULATE multiplies each texel by the current GL color.
            gl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);

            gl.glEnable(GL11.GL_BLEND);
            gl.glDisable(GL11.GL_ALPHA_TEST);

            gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

            gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, TEXCOORD_BUFFER);
            gl.glVertexPointer(3, GL11.GL_FLOAT, 0, VERTEX_BUFFER);

            // The strip order (bottom-left, bottom-right, top-left, top-right) yields two
            // triangles that cover the whole square.
            gl.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);

            // Turned off after the draw so later drawing in the frame does not pick up these
            // arrays.
            gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

        } catch (Throwable th) {
            // Any throwable is only printed, and the frame still goes on to the native render.
            th.printStackTrace();
        }
    }

    /**
     * Returns the generated texture name even when setup throws, or 0 if glGenTextures never
     * filled the array.
     */
    public int loadGLTextureFromBitmap(Bitmap bitmap, GL10 gl) {
        int[] textureIds = new int[1];

        try {
            gl.glGenTextures(1, textureIds, 0);
            gl.glBindTexture(GL11.GL_TEXTURE_2D, textureIds[0]);

            // Linear Filtering Setup
            gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            // Enable bilinear Filtering if well scaled
            gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
            gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);

            GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return textureIds[0];
    }


    /**
     * Four corners of the full-screen quad at z 0, in triangle-strip order.
     */
    private static final float[] VERTEX_COORDINATES =
            {
                    -1.0f, -1.0f, 0.0f, // 0.
                    1.0f, -1.0f, 0.0f, // 1.
                    -1.0f, 1.0f, 0.0f, // 2.
                    1.0f, 1.0f, 0.0f // 3.
            };

    /**
     * Maps t=0 to the bottom vertices. GL reads the first bitmap row (its top) at t=0, so without
     * flipping the image would appear upside down; createScaleBitmap pre-flips it.
     */
    private static final float[] TEXTURE_COORDINATES =
            {
                    0.0f, 0.0f,
                    1.0f, 0.0f,
                    0.0f, 1.0f,
                    1.0f, 1.0f
            };

    /**
     * GL pointer calls need a direct buffer in native byte order: 12 floats at 4 bytes each is 48
     * bytes. rewind puts the position back at 0 so GL reads from the first vertex.
     */
    private static final Buffer VERTEX_BUFFER = ((FloatBuffer) ((FloatBuffer) ((FloatBuffer) ByteBuffer.allocateDirect(VERTEX_COORDINATES.length * (java.lang.Float.SIZE / 8))
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(VERTEX_COORDINATES)).rewind()));

    private static final Buffer TEXCOORD_BUFFER = ((FloatBuffer) ((FloatBuffer) ((FloatBuffer) ByteBuffer.allocateDirect(TEXTURE_COORDINATES.length * (java.lang.Float.SIZE / 8))
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(TEXTURE_COORDINATES)).rewind()));


    /**
     * Names containing files/backgroundLocal/ are resolved under the app's files directory, and
     * others under bgDirName. If decoding the file returns null and bgRes is non-zero, the
     * resource is decoded instead. Any throwable, such as a null filename, leaves the result null.
     */
    private Bitmap createScaleBitmap(String filename) {
        Bitmap originBitmap = null;
        try {
            String pathImageToLoad;
            if (filename.contains("files/backgroundLocal/")) {
                pathImageToLoad = applicationContext.getFilesDir() + "/" + filename;
            } else {
                pathImageToLoad = bgDirName + "/" + filename;
            }
            Log.i(TAG, "pathImageToLoad : " + pathImageToLoad);
            originBitmap = decodeSampledBitmapFromResource(pathImageToLoad, 320, 480);
            if (originBitmap == null && bgRes != 0) {
                originBitmap = decodeSampledBitmapFromResource(bgRes, 320, 480);
            }

            if (originBitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180.f);
                // A 180° rotation followed by a horizontal mirror amounts to a vertical flip,
                // which matches the bottom-up texture coordinates.
                matrix.postScale(-1.f, 1.f, 0.f, 0.f);

                originBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return originBitmap;
    }

    /**
     * Picks the largest power of two that keeps both sides at or above the request. For 1280x1920
     * and 320x480, the halves are 640x960: 1 → 2 → 4, then 160 < 320 stops, giving 4 and a 320x480
     * decode. If the bounds decode failed, the sizes are -1 and the result stays 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        try {

            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;

            if (height > reqHeight || width > reqWidth) {

                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                while ((halfHeight / inSampleSize) >= reqHeight
                        && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inSampleSize;
    }

    /**
     * Two passes: the first reads only the dimensions, and the second decodes with the computed
     * sample size. An unreadable path gives null.
     */
    public Bitmap decodeSampledBitmapFromResource(String pathImage, int reqWidth, int reqHeight) {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathImage, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeFile(pathImage, options);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Same two-pass decode, reading a resource id through applicationContext, which must already
     * be set.
     */
    public Bitmap decodeSampledBitmapFromResource(int resImage, int reqWidth, int reqHeight) {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(applicationContext.getResources(), resImage, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeResource(applicationContext.getResources(), resImage, options);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }
}
