/*
 * Shows the preferences screen after first asking for microphone access if it is not yet granted.
 * The result callback only passes the answer to the superclass and writes a debug log line.
 */
package net.talteren.wekey.preferences

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import net.talteren.wekey.R

class PreferencesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The request runs asynchronously, so the layout is set at once and the answer later
        // reaches onRequestPermissionsResult under request code 100.
        requestPermission(Manifest.permission.RECORD_AUDIO, 100)

        setContentView(R.layout.preferences)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Log.d(packageName, "Here")
    }

    private fun requestPermission(permissionType: String, requestCode: Int) {
        val permission = checkSelfPermission(permissionType)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permissionType), requestCode)
        }
    }
}
