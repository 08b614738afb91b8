/*
 * Holds one rolling bearing record as six String fields: manufacturer, model, and four values
 * named bpfi, bpfo, bsf and ftfi. Sensor carries a list of these records.
 */
package com.landetix.mpd.entity.measurelocation.bearing;

public class RollingBearing {
    private String manufacturer;
    private String model;
    /**
     * The four values are kept as Strings, so any numeric use must parse them. The no-arg
     * constructor leaves all six fields null.
     */
    private String bpfi;
    private String bpfo;
    private String bsf;
    private String ftfi;

    public RollingBearing() {

    }

    /**
     * Arguments follow field order. All six are Strings, so a transposed argument still compiles.
     */
    public RollingBearing(String manufacturer, String model, String bpfi, String bpfo, String bsf, String ftfi) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.bpfi = bpfi;
        this.bpfo = bpfo;
        this.bsf = bsf;
        this.ftfi = ftfi;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBpfi() {
        return bpfi;
    }

    public void setBpfi(String bpfi) {
        this.bpfi = bpfi;
    }

    public String getBpfo() {
        return bpfo;
    }

    public void setBpfo(String bpfo) {
        this.bpfo = bpfo;
    }

    public String getBsf() {
        return bsf;
    }

    public void setBsf(String bsf) {
        this.bsf = bsf;
    }

    public String getFtfi() {
        return ftfi;
    }

    public void setFtfi(String ftfi) {
        this.ftfi = ftfi;
    }
}
