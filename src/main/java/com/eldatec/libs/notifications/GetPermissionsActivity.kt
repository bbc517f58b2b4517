/*
 * Shows the system permission prompt for the names passed in EXTRA_PERMISSIONS, then sends a
 * broadcast with the outcome and finishes. The result of the first permission alone decides
 * between ACTION_PERMISSIONS_GRANTED and ACTION_PERMISSIONS_DENIED.
 */
package com.eldatec.libs.notifications

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

class GetPermissionsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        // Without the extra no request is made, so no result broadcast follows.
        if (permissions != null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE -> {
                // An empty grantResults, as when the request is interrupted, counts as denied;
                // with two permissions where only the second is granted, denied is sent.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendBroadcast(Intent(ACTION_PERMISSIONS_GRANTED))
                } else {
                    sendBroadcast(Intent(ACTION_PERMISSIONS_DENIED))
                }
                finish()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {

        val EXTRA_PERMISSIONS = "permissions"
        val ACTION_PERMISSIONS_GRANTED = "GetPermissionsActivity.permissions_granted"
        val ACTION_PERMISSIONS_DENIED = "GetPermissionsActivity.permissions_denied"
        private val REQUEST_CODE = 0
    }
}
