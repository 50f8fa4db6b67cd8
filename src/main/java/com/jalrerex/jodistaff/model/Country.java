package com.jalrerex.jodistaff.model;

/**
 * A country of the countries_code list: name, ISO code (e.g. "IN") and dial code (e.g. "+91").
 */
public class Country {
    private String code = "";
    private String name = "";
    private String dialCode = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }
}
