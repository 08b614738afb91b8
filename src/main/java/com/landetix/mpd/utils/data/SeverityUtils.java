/*
 * Maps severity levels from two enums to colors resolved through ContextCompat and to indicator
 * images set on an ImageView. The color methods only return a resolved color int, while the image
 * methods change the given view in place. The two getAlarmStatus overloads that take
 * MechAiSeverity differ only in argument order but map Early and NotFound differently, so the
 * argument order chooses the mapping.
 */
package com.landetix.mpd.utils.data;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.mechai.MechAiSeverity;

public class SeverityUtils {
    /**
     * Null is checked before the switch because switching on a null enum throws
     * NullPointerException; null and any unlisted constant both give gray.
     */
    public static int getAlarmStatus(AlarmSeverity severity, Context context){
        if (severity == null) {
            return ContextCompat.getColor(context, R.color.gray);
        }

        switch (severity){
            case Ok: return ContextCompat.getColor(context, R.color.green);
            case Warning: return ContextCompat.getColor(context, R.color.yellow);
            case Alert: return ContextCompat.getColor(context, R.color.orange);
            case Danger: return ContextCompat.getColor(context, R.color.red);
            default:return ContextCompat.getColor(context, R.color.gray);
        }
    }

    /**
     * Unlike the AlarmSeverity overload, this one has no null guard, so severity must be non-null.
     * Early gets its own blue here, and NotFound is not listed, so it falls through to gray.
     */
    public static int getAlarmStatus(MechAiSeverity severity, Context context){
        switch (severity){
            case Early: return ContextCompat.getColor(context, R.color.blue);
            case Ok: return ContextCompat.getColor(context, R.color.green);
            case Warning: return ContextCompat.getColor(context, R.color.yellow);
            case Alert: return ContextCompat.getColor(context, R.color.orange);
            case Danger: return ContextCompat.getColor(context, R.color.red);
            default:return ContextCompat.getColor(context, R.color.gray);
        }
    }

    /**
     * Coarser mapping than the overload above: Early, Ok and NotFound all fold into green.
     * Anything unlisted is gray, and severity must be non-null.
     */
    public static int getAlarmStatus(Context context, MechAiSeverity severity){
        switch (severity){
            case Early:
            case Ok:
            case NotFound: return ContextCompat.getColor(context, R.color.green);
            case Warning: return ContextCompat.getColor(context, R.color.yellow);
            case Alert: return ContextCompat.getColor(context, R.color.orange);
            case Danger: return ContextCompat.getColor(context, R.color.red);
            default:return ContextCompat.getColor(context, R.color.gray);
        }
    }

    /**
     * Only Warning, Alert and Danger make the image visible with a matching battery drawable. Ok
     * and any other value hide it with GONE, which also removes it from the layout. Status must be
     * non-null.
     */
    public static void showBatterImage(AlarmSeverity status, ImageView img){
        switch (status){
            case Warning:
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.battery_warning);
                break;
            case Alert:
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.battery_alert);
                break;
            case Danger:
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.battery_danger);
                break;
            default:
                img.setVisibility(View.GONE);
        }
    }

    /**
     * The default branch swaps in the gray rectangle but leaves visibility alone, so a view that
     * was hidden earlier stays hidden.
     */
    public static void showAlarmArrow(AlarmSeverity severity, ImageView imgSensor){
        switch (severity){
            case Ok:
                imgSensor.setVisibility(View.VISIBLE);
                imgSensor.setImageResource(R.drawable.rectangle_green);
                break;
            case Warning:
                imgSensor.setVisibility(View.VISIBLE);
                imgSensor.setImageResource(R.drawable.up_arrow_yellow);
                break;
            case Alert:
                imgSensor.setVisibility(View.VISIBLE);
                imgSensor.setImageResource(R.drawable.up_arrow_orange);
                break;
            case Danger:
                imgSensor.setVisibility(View.VISIBLE);
                imgSensor.setImageResource(R.drawable.up_arrow_red);
                break;
            default:
                imgSensor.setImageResource(R.drawable.rectangle_gray);
                break;
        }
    }

    /**
     * Changes only the drawable, never the visibility. Early, Ok and NotFound share the green
     * rectangle, which matches the green grouping of the Context-first color overload.
     */
    public static void showAlarmArrow(MechAiSeverity severity, ImageView imgSensor){
        switch (severity){
            case Early:
            case Ok:
            case NotFound: imgSensor.setImageResource(R.drawable.rectangle_green);
                break;
            case Warning: imgSensor.setImageResource(R.drawable.up_arrow_yellow);
                break;
            case Alert: imgSensor.setImageResource(R.drawable.up_arrow_orange);
                break;
            case Danger: imgSensor.setImageResource(R.drawable.up_arrow_red);
                break;
            default:imgSensor.setImageResource(R.drawable.rectangle_gray);
        }
    }
}
