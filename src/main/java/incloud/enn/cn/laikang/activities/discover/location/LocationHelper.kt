/*
 * Static helpers around the platform LocationManager that check provider state, open the location
 * settings screen, and start or stop one shared update subscription. startLocationUpdates stores
 * the callback and manager in companion fields, replays the last known fix, then registers a
 * listener. That listener forwards each update to whichever callback is stored at that moment.
 * stopLocationUpdates removes the listener and clears the manager, so calls should come as start
 * and stop pairs.
 */
package incloud.enn.cn.laikang.activities.discover.location

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat

class LocationHelper private constructor() {

    companion object LocationHelperCompanion {

        /**
         * Single shared platform listener; null means nothing is registered through this helper.
         */
        private var listener: LocationUpdateListener? = null

        /**
         * Replaced by every start call that gets past the null check; stop never clears it.
         */
        private var callback: LocationCallback? = null

        /**
         * Set by start and cleared by stop; stop does nothing while this is null.
         */
        private var locationManager: LocationManager? = null

        /**
         * Gps是否可用（只判断是否开启Gps，不判断是否连接上GPS）
         *
         * @param context context
         * @return `true`: 可用

         * `false`: 不可用
         */
        fun isGpsEnabled(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

        /**
         * 定位是否可用
         *
         * @param context context
         * @return `true`: 可用

         * `false`: 不可用
         */
        private fun isLocationEnabled(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

        /**
         * 打开定位设置界面
         */
        fun openLocationSettings(context: Context) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // NEW_TASK lets this start from a non-Activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * 开始获取定位
         *
         * @param context  context
         * @param callback 定位改变回调
         * @return `true`: 定位可用
         * `false`: 定位不可用
         */
        fun startLocationUpdates(context: Context, minTime: Long, minDistance: Long, callback: LocationCallback?): Boolean {
            if (callback == null) return false
            locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The callback and manager are stored before the enabled and permission checks, so a
            // false return can still leave the new callback in place.
            LocationHelper.callback = callback
            if (!isLocationEnabled(context)) {
                return false
            }
            val provider = locationManager?.getBestProvider(createCriteria(), true)

            // Fails only when both fine and coarse location are denied; either one alone is enough
            // to go on.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return false
            }
            var lastLocation: Location? = null
            if (locationManager != null) {
                lastLocation = locationManager?.getLastKnownLocation(provider)
            }
            if (lastLocation != null) {
                // The cached fix is delivered synchronously, before live updates begin.
                callback.onLastKnownLocation(lastLocation)
            }
            // An existing listener is reused, so a second start without a stop registers the same
            // object again.
            if (listener == null) {
                listener = LocationUpdateListener()
            }
            // minTime is in milliseconds and minDistance in metres; the distance is converted
            // because the platform takes a float.
            locationManager?.requestLocationUpdates(provider, minTime, minDistance.toFloat(), listener)
            return true
        }

        /**
         * 停止获取定位信息
         */
        fun stopLocationUpdates() {
            if (locationManager != null) {
                if (listener != null) {
                    locationManager?.removeUpdates(listener)
                    // Clearing the listener makes the next start build a fresh one.
                    listener = null
                }
                locationManager = null
            }
        }

        private fun createCriteria(): Criteria {
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_FINE//高精度
            criteria.isSpeedRequired = false
            criteria.isCostAllowed = false   //是否允许付费 ,例如：数据流量
            criteria.isBearingRequired = false
            criteria.isAltitudeRequired = false
            criteria.powerRequirement = Criteria.POWER_LOW //低功耗
            return criteria
        }
    }

    init {
        // With the private constructor and this throw, all use goes through the companion's
        // members.
        throw UnsupportedOperationException("u can't instantiate me...")
    }

    interface LocationCallback {
        /**
         * 定位改变时回调
         *
         * @param location
         */
        fun onLocationUpdated(location: Location)

        /**
         * 获取最后一次定位
         *
         * @param location
         */
        fun onLastKnownLocation(location: Location)

        /**
         * 状态改变
         *
         * @param provider
         * @param status
         * @param extras
         */
        fun onStatusChanged(provider: String, status: Int, extras: Bundle)
    }

    /**
     * Reads the stored callback when each event arrives, so updates follow the latest start call;
     * provider enable and disable events are ignored.
     */
    private class LocationUpdateListener : LocationListener {

        override fun onLocationChanged(location: Location) {
            if (callback != null) {
                callback!!.onLocationUpdated(location)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            if (callback != null) {
                callback!!.onStatusChanged(provider, status, extras)
            }
        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onProviderDisabled(provider: String) {

        }
    }
}
