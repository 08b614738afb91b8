/*
 * Turns measurement type identifiers into axis unit labels and a localized description prefix.
 * Each lookup is a plain switch with a default branch for unlisted values. The description chooses
 * its language first, through LanguageUtils.isChinese, and then the type.
 */
package com.landetix.mpd.utils.data;

import android.content.Context;

import com.landetix.mpd.entity.data.eigenvalue.EigenvalueType;
import com.landetix.mpd.entity.data.recording.WaveformType;
import com.landetix.mpd.utils.common.LanguageUtils;

public class UnitUtils {
    /**
     * Each listed constant has its own branch, and default covers any other constant. A null type
     * throws NullPointerException at the switch.
     */
    public static String getYUnit(EigenvalueType type){
        String string;
        switch (type){
            case AccZeroToPeak:
                string = "";
                break;
            case VelRms:
                string = "";
                break;
            case DispPeakToPeak:
                string = "";
                break;
            case BandRms:
                string = "";
                break;
            default:
                string = "";
        }

        return string;
    }

    /**
     * The type is matched by exact, case-sensitive string. AccZeroToPeak and BandRms share one
     * label, and "None" joins the default. The two languages have different fallbacks, so "Unknown
     * peak：" appears only outside Chinese. A null type throws.
     */
    public static String getDescription(String type, Context context) {
        String leader;
        if(LanguageUtils.isChinese(context)){
            switch (type){
                case "VelRms":
                    leader = "当前总振值：";
                    break;
                case "DispPeakToPeak":
                    leader = "当前位移峰值：";
                    break;
                case "AccZeroToPeak":
                case "BandRms":
                    leader = "当前加速度峰值：";
                    break;
                case "None":
                default:
                    leader = "";
            }
        }else{
            switch (type){
                case "VelRms":
                    leader = "Current vibration overall：";
                    break;
                case "DispPeakToPeak":
                    leader = "Current displacement peak：";
                    break;
                case "AccZeroToPeak":
                case "BandRms":
                    leader = "Current peak acceleration：";
                    break;
                case "None":
                default:
                    leader = "Unknown peak：";
            }
        }

        return leader;
    }

    /**
     * String form of the enum overload, matched case-sensitively against the constant names.
     * "None" and any unmatched name take the default branch, and null throws.
     */
    public static String getYUnit(String type){
        String string;
        switch (type){
            case "AccZeroToPeak":
                string = "";
                break;
            case "VelRms":
                string = "";
                break;
            case "DispPeakToPeak":
                string = "";
                break;
            case "BandRms":
                string = "";
                break;
            case "None":
            default:
                string = "";
        }

        return string;
    }

    /**
     * Keyed by waveform type rather than eigenvalue type. Rpm has its own branch, other constants
     * fall to default, and a null type throws.
     */
    public static String getRecordingYUnit(WaveformType type){

        String string;

        switch (type){
            case Acc:
                string = "";
                break;
            case Vel:
                string = "";
                break;
            case Disp:
                string = "";
                break;
            case Rpm:
                string = "";
                break;
            default:
                string = "";
        }

        return string;
    }
}
