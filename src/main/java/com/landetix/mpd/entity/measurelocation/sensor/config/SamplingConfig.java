/*
 * Groups sampling settings: two int values, freq and count, and one ConfigDirection in each of the
 * fields x, y and z. Sensor holds one of these. The no-arg constructor leaves both ints at 0 and
 * all three ConfigDirection fields null.
 */
package com.landetix.mpd.entity.measurelocation.sensor.config;

public class SamplingConfig {
    //采样频率
    private int freq;
    //采样点数
    private int count;
    private ConfigDirection x;
    private ConfigDirection y;
    private ConfigDirection z;

    public SamplingConfig() {

    }

    /**
     * Nothing here checks ranges, so zero or negative freq and count are stored as given.
     */
    public SamplingConfig(int freq, int count, ConfigDirection x, ConfigDirection y, ConfigDirection z) {
        this.freq = freq;
        this.count = count;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ConfigDirection getX() {
        return x;
    }

    public void setX(ConfigDirection x) {
        this.x = x;
    }

    public ConfigDirection getY() {
        return y;
    }

    public void setY(ConfigDirection y) {
        this.y = y;
    }

    public ConfigDirection getZ() {
        return z;
    }

    public void setZ(ConfigDirection z) {
        this.z = z;
    }
}
