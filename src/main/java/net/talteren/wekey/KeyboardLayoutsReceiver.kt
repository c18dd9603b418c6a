/*
 * Receives broadcasts, but onReceive ignores its arguments and does nothing.
 */
package net.talteren.wekey

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class KeyboardLayoutsReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
