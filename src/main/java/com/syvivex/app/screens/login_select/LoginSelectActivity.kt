/*
 * Shows a screen with two login options, drawn edge to edge. Both options open ScanQrCodeActivity
 * and close this screen, and createBinding pads the root view by the system bar insets.
 */
package com.syvivex.app.screens.login_select

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import app.ui.base.BindingActivity
import com.syvivex.app.databinding.LoginSelectBinding
import com.syvivex.app.screens.scan_qr_code.ScanQrCodeActivity
import insets.WindowInsetsUtils
import utils.setEdgeToEdge
import utils.setOnClickAction

class LoginSelectActivity : BindingActivity<LoginSelectBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEdgeToEdge(window, false)
        // Lets the window lay out past the screen bounds, so the inset padding set in
        // createBinding is what keeps content clear of the bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setSystemBarsAppearance(false, false)

        // Both options build the same intent with no extras, so the scanner cannot tell which
        // option was tapped.
        binding.option1.setOnClickAction {
            startActivity(Intent(this, ScanQrCodeActivity::class.java))
            // finish() removes this screen from the back stack, so Back from the scanner does not
            // return here.
            finish()
        }

        binding.option2.setOnClickAction {
            startActivity(Intent(this, ScanQrCodeActivity::class.java))
            finish()
        }
    }

    override fun createBinding(): LoginSelectBinding {
        return LoginSelectBinding.inflate(layoutInflater).also {
            WindowInsetsUtils.applyWindowInsets(it.root) { view, windowInsets ->
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                windowInsets
            }
        }
    }
}
