// Stand-in for Anko's SDK view properties and toasts (org.jetbrains.anko, not served by any registry): the members the app calls.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

var ImageView.imageResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setImageResource(value)

inline fun <reified T : View> View.find(id: Int): T = findViewById(id)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

var View.backgroundColor: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setBackgroundColor(value)
