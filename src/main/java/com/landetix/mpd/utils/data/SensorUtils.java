/*
 * Holds one shared list of sensor slots and converts sensor direction names between Chinese and
 * English words and spinner positions. initSensors must run before getSensors returns a list, and
 * clearSensors sets it back to null.
 */
package com.landetix.mpd.utils.data;

import android.content.Context;
import android.widget.Spinner;

import com.landetix.mpd.entity.measurelocation.sensor.Sensor;
import com.landetix.mpd.utils.common.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class SensorUtils {
    /**
     * volatile makes each thread see the latest list reference; the list itself is a plain
     * ArrayList.
     */
    private static volatile List<Sensor> sensors;

    private SensorUtils() {
    }

    /**
     * Replaces any earlier list with number null slots, so indexes 0 to number - 1 can be filled
     * with set; number 0 or below gives an empty list.
     */
    public static List<Sensor> initSensors(int number) {
        sensors = new ArrayList<Sensor>();
        for (int i = 0; i < number; i++) {
            sensors.add(null);
        }

        return sensors;
    }

    /**
     * Returns null before initSensors runs or after clearSensors.
     */
    public static List<Sensor> getSensors() {
        return sensors;
    }

    public static void clearSensors() {
        sensors = null;
    }

    /**
     * Outside Chinese the input returns unchanged; in Chinese, the Chinese words for axial,
     * horizontal and vertical become English, any other value gives null, and a null direction
     * throws from the string switch.
     */
    public static String parseDirection(String direction, Context context) {
        if (!LanguageUtils.isChinese(context)) {
            return direction;
        } else {
            String result = null;
            switch (direction) {
                case "轴向":
                    result = "Axial";
                    break;
                case "水平":
                    result = "Horizontal";
                    break;
                case "垂直":
                    result = "Vertical";
                    break;
                default:
                    break;
            }

            return result;
        }
    }

    /**
     * Maps English directions to Chinese regardless of language; unlisted values give null and
     * null throws.
     */
    public static String reParseDirection(String direction) {
        String result = null;
        switch (direction) {
            case "Axial":
                result = "轴向";
                break;
            case "Horizontal":
                result = "水平";
                break;
            case "Vertical":
                result = "垂直";
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Selects position 0, 1 or 2 for Horizontal, Axial or Vertical, so the spinner's entries must
     * follow that order; other codes leave the selection unchanged.
     */
    public static void parseDirection(String code, Spinner spinnerSensor) {
        switch (code) {
            case "Horizontal":
                spinnerSensor.setSelection(0, true);
                break;
            case "Axial":
                spinnerSensor.setSelection(1, true);
                break;
            case "Vertical":
                spinnerSensor.setSelection(2, true);
                break;
            default:
                break;
        }
    }
}
