package com.landetix.mpd.entity.countryregioncode;

/**
 * One entry of the country/region picker: the country name and its dialling code.
 */
public class CountryRegionCode {
    private String country;
    private String regionCode;

    public CountryRegionCode(String country, String regionCode) {
        this.country = country;
        this.regionCode = regionCode;
    }

    public String getCountry() {
        return country;
    }

    public String getRegionCode() {
        return regionCode;
    }
}
