/*
 * Shows each character of the numpad string resource as one grid cell. A tap appends that cell's
 * character to the input through the service.
 */
package net.talteren.wekey.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.RelativeLayout
import net.talteren.wekey.R
import net.talteren.wekey.WeKeyIME

class NumPadView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs, 0) {
    private val weKey: WeKeyIME = (if (context is ContextThemeWrapper) context.baseContext else context) as WeKeyIME

    override fun onFinishInflate() {
        super.onFinishInflate()

        val chars: List<Char> = weKey.getString(R.string.numpad).toList()

        val gridView: GridView = findViewById<View>(R.id.numPad) as GridView

        gridView.adapter = ArrayAdapter(context, R.layout.num, chars)
        // The click position indexes the same list the adapter was built from, so the appended
        // character is the one shown in that cell.
        gridView.setOnItemClickListener { _, _, position, _ -> weKey.append(chars[position].toString()) }
    }
}
