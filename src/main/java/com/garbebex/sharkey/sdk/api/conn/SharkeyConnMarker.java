package com.garbebex.sharkey.sdk.api.conn;

/**
 * Sharkey Connection Marker Interface.
 *
 */
interface SharkeyConnMarker {

}
