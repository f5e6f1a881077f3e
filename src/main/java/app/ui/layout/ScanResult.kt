package app.ui.layout

/**
 * A code read by the camera; [barcode] holds its text.
 */
class ScanResult(val barcode: Barcode) {
    class Barcode(val rawValue: String)
}

interface ScanResultListener {
    fun onQrCodeScanned(result: ScanResult)
}
