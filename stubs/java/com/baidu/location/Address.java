// Stand-in for the Baidu location SDK's Address (closed SDK): the reverse-geocoded parts of a fix.
package com.baidu.location;

public class Address {
    public String country = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String street = "";
    public String streetNumber = "";
    public String address = "";
}
