/*
 * Shows a notification with an icon, title and subtitle. Tapping the icon swaps its image to a
 * check mark, and tapping either text starts ScanQrCodeActivity through a result launcher.
 */
package com.syvivex.app.screens.notification

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import app.ui.base.BindingActivity
import com.syvivex.app.R
import com.syvivex.app.databinding.NotificationBinding
import com.syvivex.app.screens.scan_qr_code.ScanQrCodeActivity
import utils.setOnClickAction

class NotificationActivity : BindingActivity<NotificationBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSystemBarsAppearance(true, true)

        binding.icon.setOnClickAction {
            // The swap is only visual and is not saved, so a recreated activity shows the icon
            // from the layout again.
            binding.icon.setImageResource(R.drawable.check_mark_notification)
        }

        binding.title.setOnClickAction {
            launchActivity<ScanQrCodeActivity>()
        }

        binding.subtitle.setOnClickAction {
            launchActivity<ScanQrCodeActivity>()
        }
    }

    override fun createBinding(): NotificationBinding {
        return NotificationBinding.inflate(layoutInflater)
    }

    private inline fun <reified T : Any> launchActivity() {
        launcher.launch(Intent(this, T::class.java))
    }

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the result API requires; the empty callback drops any result.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
}
