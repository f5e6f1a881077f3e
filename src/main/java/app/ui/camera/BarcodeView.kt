/*
 * Polls camera frames on the main looper every 100 ms and decodes each with ZXing's QR reader. The
 * loop runs only while the view is resumed and has a listener. decodeSingle and resume both
 * restart it, and pause or stopDecoding remove pending posts. The first decoded text clears the
 * listener before it is reported, so one decodeSingle gives one result.
 */
package app.ui.camera

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import app.ui.layout.ScanResult
import app.ui.layout.ScanResultListener
import camera.CameraFrames
import camera.Frame
import com.google.zxing.BinaryBitmap
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.qrcode.QRCodeReader

/**
 * The camera preview that reads QR codes: while resumed it decodes the camera's frames until one
 * holds a code, which goes to the listener of [decodeSingle].
 */
class BarcodeView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: ScanResultListener? = null
    private var resumed = false
    private val poll = object : Runnable {
        override fun run() {
            // Either missing stops the loop without reposting. A later resume or decodeSingle
            // starts it again.
            if (!resumed || listener == null) return
            val text = CameraFrames.nextFrame()?.let(::decode)
            if (text != null) {
                val target = listener!!
                // Cleared before the callback, so a listener that calls decodeSingle again keeps
                // its new registration.
                listener = null
                target.onQrCodeScanned(ScanResult(ScanResult.Barcode(text)))
            } else {
                handler.postDelayed(this, FRAME_INTERVAL_MS)
            }
        }
    }

    /**
     * Reads one code; decoding stops after it.
     */
    fun decodeSingle(listener: ScanResultListener) {
        this.listener = listener
        restart()
    }

    fun resume() {
        resumed = true
        restart()
    }

    fun pause() {
        resumed = false
        handler.removeCallbacks(poll)
    }

    fun stopDecoding() {
        listener = null
        handler.removeCallbacks(poll)
    }

    private fun restart() {
        // Removing first keeps at most one poll queued when restart is called repeatedly.
        handler.removeCallbacks(poll)
        handler.post(poll)
    }

    private fun decode(frame: Frame): String? {
        val source = PlanarYUVLuminanceSource(frame.luminance, frame.width, frame.height, 0, 0, frame.width, frame.height, false)
        return try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (notFound: ReaderException) {
            null
        }
    }

    private companion object {
        const val FRAME_INTERVAL_MS = 100L
    }
}
