// Stand-in for the Baidu location SDK's BDLocation (closed SDK): a fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
    // Double.MIN_VALUE is the SDK's "no fix" value that callers compare against.
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private Address address = new Address();

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Address getAddress() {
        return address;
    }

    void setAddress(Address address) {
        this.address = address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public String getCity() {
        return address.city;
    }
}
