/*
 * Shows the entry screen for QR scanning: the back button closes it, and the scan card opens
 * QrCodeScannerActivity. System-bar appearance and insets are set up when the screen is created.
 */
package com.syvivex.app.screens.scan_qr_code

import android.content.Intent
import android.os.Bundle
import insets.InsetsHelper
import app.screens.ScreenInsetsBinder
import app.ui.base.BindingActivity
import app.views.UiUtils
import com.syvivex.app.databinding.ScanQrCodeBinding
import com.syvivex.app.screens.qr_code_scanner.QrCodeScannerActivity

class ScanQrCodeActivity : BindingActivity<ScanQrCodeBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSystemBarsAppearance(true, true)

        UiUtils.setClickListener(binding.backButton) {
            finish()
        }
        UiUtils.setClickListener(binding.scanCard) {
            // No extras are added, so the scanner reads shouldReturnData as false.
            startActivity(Intent(this, QrCodeScannerActivity::class.java))
        }
    }

    override fun createBinding(): ScanQrCodeBinding {
        return ScanQrCodeBinding.inflate(layoutInflater).also {
            InsetsHelper.applyInsets(it.root, ScreenInsetsBinder(it, 13))
        }
    }
}
