/*
 * Runs a full-screen barcode scanner. It asks for the camera permission and draws a dimmed overlay
 * with a square view-finder. It then decodes through the barcode view, passing each result to
 * QrScanResultHandler together with the shouldReturnData flag from the launching intent. The
 * barcode view is paused in onPause, resumed in onResume and stopped in onDestroy, so it follows
 * the activity's lifecycle.
 */
package com.syvivex.app.screens.qr_code_scanner

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.dialogs.DialogThemes
import app.graphics.ScanOverlayDrawable
import app.listeners.ActivityClickListener
import app.messaging.QrScanResultHandler
import app.ui.base.BindingActivity
import app.views.UiUtils
import com.syvivex.app.R
import com.syvivex.app.databinding.QrCodeScannerBinding

class QrCodeScannerActivity : BindingActivity<QrCodeScannerBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature only works before the window's content is set, so both window calls
        // come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
        )

        super.onCreate(savedInstanceState)

        // Request the CAMERA permission.
        ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), 102)
        // ScanQrCodeActivity starts this screen without the extra, so in that case the back button
        // is hidden and the handler receives false.
        val shouldReturnData = intent.getBooleanExtra("shouldReturnData", false)
        binding.backButton.apply {
            visibility = if (shouldReturnData) View.VISIBLE else View.GONE
            UiUtils.setClickListener(this, ActivityClickListener(this@QrCodeScannerActivity, 1))
        }
        // A missing view-finder drawable throws IllegalStateException here instead of letting the
        // overlay be built with null.
        val viewFinderDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.view_finder_baracode, null)
                ?: error("View not found")
        // Dimensions come back as floats; the size is truncated to whole pixels because setBounds
        // takes ints.
        val viewFinderSize = resources.getDimension(R.dimen.viewFinderSize).toInt()
        val viewFinderRadius = resources.getDimension(R.dimen.radiusSmall)
        // The overlay is sized to the whole display, which matches the full-screen window set
        // above.
        val height = resources.displayMetrics.heightPixels.toFloat()
        val width = resources.displayMetrics.widthPixels.toFloat()

        // The bounds are set to a viewFinderSize square before the drawable goes to
        // ScanOverlayDrawable, which receives it already sized.
        viewFinderDrawable.setBounds(0, 0, viewFinderSize, viewFinderSize)
        binding.overlay.background = ScanOverlayDrawable(
            width = width,
            height = height,
            radius = viewFinderRadius,
            viewFinderDrawable = viewFinderDrawable,
            overlayColor = ContextCompat.getColor(this, R.color.primary_darker)
        )

        binding.barcodeView.apply {
            // The same shouldReturnData flag that controls the back button is passed to the
            // handler, so both follow one intent extra.
            decodeSingle(QrScanResultHandler(shouldReturnData, this@QrCodeScannerActivity))
        }

    }

    override fun onDestroy() {
        // Decoding is stopped before super.onDestroy, while the binding is still in use.
        binding.barcodeView.stopDecoding()
        super.onDestroy()
    }

    override fun onPause() {
        binding.barcodeView.pause()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request made with code 102 in onCreate is handled, and only when its first
        // result is a denial; an empty grantResults, as from a cancelled request, is ignored.
        if (requestCode == 102 && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_DENIED
        ) {
            val dialogTheme = DialogThemes.resolveDialogTheme(this, 0)
            val themedContext =
                ContextThemeWrapper(this, DialogThemes.resolveDialogTheme(this, dialogTheme))
            val layoutInflater =
                themedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
    }

    override fun onResume() {
        super.onResume()
        // The barcode view resumes after super.onResume, mirroring onPause, where it is paused
        // before super.onPause.
        binding.barcodeView.resume()
    }

    override fun createBinding(): QrCodeScannerBinding {
        return QrCodeScannerBinding.inflate(layoutInflater)
    }
}
