/*
 * Displays an AMap 2D map that follows the device's live position. The activity acts as its own
 * LocationSource. Enabling my-location lets the map hand it a listener through activate, which
 * lazily builds and starts a high-accuracy AMapLocationClient. Each successful fix in
 * onLocationChanged is forwarded to that listener and zooms the camera. MapView lifecycle
 * callbacks are forwarded by hand, and onPause calls deactivate, which stops and discards the
 * client so that the next activate builds a fresh one.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

import android.os.Bundle
import org.jetbrains.anko.toast
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.MyLocationStyle

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R


class PlanJoggingMapActivity : BaseActivity(), AMapLocationListener, LocationSource {
    private var aMap: AMap? = null

    /**
     * Set by activate and cleared by deactivate; fixes that arrive while it is null are dropped.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    override fun isKeepFullScreen() = false

    override fun getToolBarResID() = R.layout.classical_title_layout

    override fun getMainContentResId() = R.layout.plan_jogging_map_activity

    override fun setTitleColor() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate because MapView.onCreate must receive the saved state before getMap and
        // the other forwarded MapView lifecycle calls.
        initMapView(savedInstanceState)
    }

    override fun afterView() {
        initTitle()
    }

    private fun initMapView(savedInstanceState: Bundle?) {
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        aMap = findViewById<MapView>(R.id.mapView).getMap()
        aMap?.setLocationSource(this)// 设置定位监听
        aMap?.setMyLocationEnabled(true)// 设置为true表示显示定位层并可触发定位
        aMap?.getUiSettings()?.setMyLocationButtonEnabled(true)// 设置是否显示定位按钮
        initLocationStyle()
    }

    private fun initLocationStyle() {
        val myLocationStyle = MyLocationStyle()
        // Replaces the default my-location marker with the app's location icon.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.discover_pub_icon_location))
        aMap?.setMyLocationStyle(myLocationStyle)
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.title_classical_name).setText(getString(R.string.title_jogging_map))
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener { finish() }
    }

    /**
     * Releasing and nulling the client is what lets the null check in activate create a new one on
     * the next activation.
     */
    override fun deactivate() {
        mListener = null
        if (mLocationClient != null) {
            mLocationClient?.stopLocation()
            mLocationClient?.onDestroy()
        }
        mLocationClient = null
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListener = listener
        // The guard keeps a repeated activate from creating a second client while one already
        // exists.
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            // 设置定位监听
            mLocationClient?.setLocationListener(this)
            // 设置为高精度定位模式
            mLocationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // 设置定位参数
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.startLocation()
        }
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (mListener != null && amapLocation != null) {
            // The code treats error code 0 as success. Any other code only shows a toast, and that
            // fix is not passed to the map.
            if (amapLocation.getErrorCode() == 0) {
                mListener?.onLocationChanged(amapLocation)
                // The zoom resets to level 18 on every successful fix, so each update overrides
                // any zoom the user chose.
                aMap?.moveCamera(CameraUpdateFactory.zoomTo(18f))
            } else {
                toast("定位失败")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
        // Location updates stop while the screen is paused, because deactivate tears the client
        // down here.
        deactivate()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
        // Covers a client that is still alive if destruction is reached while it has not been
        // released.
        if (null != mLocationClient) {
            mLocationClient?.onDestroy()
        }
    }

}
