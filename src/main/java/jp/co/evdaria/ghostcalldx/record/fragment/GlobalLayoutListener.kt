package jp.co.evdaria.ghostcalldx.record.fragment

import android.util.Log
import android.view.ViewTreeObserver
import jp.co.evdaria.ghostcalldx.GCGLSurfaceView

/**
 * Once the surface view is laid out, sets the renderer's viewport to the view's size and removes
 * itself, so it runs once per registration.
 */
class GlobalLayoutListener(private val glSurfaceView: GCGLSurfaceView?) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        try {
            // The listener is removed before setViewport, so even if that throws, later layout
            // passes do not run it again.
            glSurfaceView?.let { view ->
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                view.mRenderer.setViewport(view.width, view.height)
            }
        } catch (e: Exception) {
            Log.d("GCRecordFragment", "onGlobalLayout >>> setViewport : " + e.message.orEmpty())
        }
    }
}
