/*
 * Performs a city lookup with the AMap location client and reports the outcome through a
 * LocationCallback. The constructor builds the client with a one-shot, high-accuracy option and
 * attaches the listener, and the caller then calls startLocation. Each listener call counts as an
 * attempt: error code 0 delivers the city and stops the client. A failure restarts the client
 * until three attempts have failed, then reports onLocationFailed. release stops and destroys the
 * client and drops the callback, and the helper cannot start again because only the constructor
 * builds a client.
 */
package com.renvovan.soeasypay.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.renvovan.startup.common.AppConfig;

public class LocationHelper {

    private LocationCallback callback;
    /**
     * Counts attempts since the last success or stop; stopLocation resets it to zero.
     */
    private int retryCount = 0;
    private AMapLocationClient  locationClient = null;
    private AMapLocationClientOption clientOption = null;

    public LocationHelper(LocationCallback callback) {
        this.callback = callback;
        initClient();
    }

    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(final AMapLocation aMapLocation) {
            retryCount++;

            // A null location counts as a failure, as does any non-zero error code. For example,
            // failures on the first and second attempts restart the client, and the third stops it
            // and reports failure.
            if(aMapLocation != null
                    && aMapLocation.getErrorCode() == 0){
                retryCount = 0;
                callback.onCityFound(aMapLocation.getCity());
                stopLocation();
            }else{
                if (retryCount < 3) {
                    startLocation();
                } else {
                    stopLocation();
                    callback.onLocationFailed();
                }

            }

        }
    };

    private void initClient(){
        retryCount = 0;
        locationClient = new AMapLocationClient(AppConfig.getContext());
        //初始化定位参数
        clientOption = createOption();
        //设置定位参数
        locationClient.setLocationOption(clientOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Requests address data because the city is read from the result, and uses one-shot mode, so
     * each start yields one result and retries come only from the listener. The location protocol
     * is set to HTTP through a static setting on the option class, not on this instance.
     */
    private AMapLocationClientOption createOption(){

        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //是否返回地址信息
        clientOption.setNeedAddress(true);
        //设置是否优先返回GPS定位结果
        clientOption.setGpsFirst(false);

        //设置网络请求超时时间
        clientOption.setHttpTimeOut(30000);
        //设置定位间隔,单位毫秒
        clientOption.setInterval(2000);

        //设置是否单次定位
        clientOption.setOnceLocation(true);
        // 单次定位最新结果时间
        clientOption.setOnceLocationLatest(true);

        //设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        //设置是否使用传感器
        clientOption.setSensorEnable(true);

        // 设置是否开启wifi扫描
        clientOption.setWifiScan(false);

        // 设置是否使用缓存定位
        clientOption.setLocationCacheEnable(true);

        return clientOption;
    }
    /**
     * 启动定位
     */
    public void startLocation(){
        // The option is applied again before every start, including the listener's retries.
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
    }
    /**
     * 停止定位
     */
    public void stopLocation(){
        retryCount = 0;
        locationClient.stopLocation();
    }
    /**
     * 销毁定位
     */
    public void release(){
        if(null != locationClient){
            locationListener = null;
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            clientOption = null;
        }

        callback = null;
    }
}
