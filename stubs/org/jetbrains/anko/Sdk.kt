// Stand-in for Anko's SDK view properties (org.jetbrains.anko, not served by any registry): the members the app calls.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
