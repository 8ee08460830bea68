/*
 * Stand-in for the Baidu location SDK's (com.baidu.location, not served by any registry) location
 * listener.
 */
package com.baidu.location;

public interface BDLocationListener {

    /** A location result (or a failure, told by getLocType()). */
    void onReceiveLocation(BDLocation location);

    /** Hot-spot (Wi-Fi) connection news; this stand-in never sends any. */
    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
