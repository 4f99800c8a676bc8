// Stand-in for the Baidu location SDK's LocationClientOption (closed SDK).
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    // Kept as given; the device's coordinates are reported without conversion.
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
