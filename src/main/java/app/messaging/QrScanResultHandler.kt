/*
 * Saves a proxy_retention flag once a task succeeds, and routes a scanned QR code according to
 * that same flag. Both constructors set the same two fields; they differ only in parameter order
 * and in the second requiring a QrCodeScannerActivity. onQrCodeScanned casts context to
 * QrCodeScannerActivity, so it works only when the context is that activity.
 */
package app.messaging

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.storage.PreferenceStore
import app.ui.layout.ScanResult
import app.ui.layout.ScanResultListener
import com.google.android.gms.tasks.OnSuccessListener
import com.syvivex.app.screens.child_select.ChildSelectActivity
import com.syvivex.app.screens.qr_code_scanner.QrCodeScannerActivity

class QrScanResultHandler : OnSuccessListener<Void?>, ScanResultListener {
	val context: Context
	val proxyRetention: Boolean

	constructor(context: Context, proxyRetention: Boolean) : super() {
		this.context = context
		this.proxyRetention = proxyRetention
	}

	constructor(proxyRetention: Boolean, context: QrCodeScannerActivity) : super() {
		this.proxyRetention = proxyRetention
		this.context = context
	}

	override fun onSuccess(result: Void?) {
		// apply commits the flag to the stored preferences without blocking the caller.
		PreferenceStore.getPreferences(context).edit().putBoolean("proxy_retention", proxyRetention).apply()
	}

	override fun onQrCodeScanned(result: ScanResult) {
		val activity = context as QrCodeScannerActivity
		// When true, the raw barcode goes back to the caller as the activity result and the
		// scanner closes.
		if (proxyRetention) {
			val intent = Intent()
			intent.putExtra("qrCodeData", result.barcode.rawValue)
			activity.setResult(Activity.RESULT_OK, intent)
			activity.finish()
		} else {
			val intent = Intent(activity, ChildSelectActivity::class.java)
			intent.putExtra("canReturnBack", false)
			intent.putExtra("qrCodeData", result.barcode.rawValue)
			// Clear-task with new-task starts child selection in a fresh task with nothing beneath
			// it, matching canReturnBack false.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
			activity.startActivity(intent)
		}
	}
}
