/*
 * Shared key and default value strings for stored login info.
 */
package com.ralrovel.ft.diagnose.util

object LoginPrefs {
    val loginInfoKey = "LOGIN_INFO"
    val normalValue = "normal"
}
