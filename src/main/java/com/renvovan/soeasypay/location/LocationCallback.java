/*
 * Callback for a city lookup: receives the city name, or a failure notice.
 */
package com.renvovan.soeasypay.location;

public interface LocationCallback {
    void onCityFound(String city);

    void onLocationFailed();
}
