// Stand-in for the device camera: the frames the barcode view reads. A test or the start command
// puts a QR code made from a given text in front of it; with nothing shown it gives no frame.
package camera

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * One camera frame: its luminance plane, one byte a pixel, row by row.
 */
class Frame(val width: Int, val height: Int, val luminance: ByteArray)

object CameraFrames {
    @Volatile
    private var frame: Frame? = null

    /**
     * Points the camera at a QR code holding [text].
     */
    fun show(text: String, size: Int = 240) {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val pixels = ByteArray(size * size) { i -> if (matrix[i % size, i / size]) 0 else -1 }
        frame = Frame(size, size, pixels)
    }

    fun clear() {
        frame = null
    }

    fun nextFrame(): Frame? = frame
}
