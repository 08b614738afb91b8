/*
 * Turns MechAi diagnosis enums (assessment result, severity, atom unit, fault, measurement
 * location) into display labels, choosing Chinese or English text on every call from
 * LanguageUtils.isChinese(context). Each method follows one shape: a local starts with a fallback
 * value, one of two parallel switches overwrites it, and the local is returned. Unlisted constants
 * keep the fallback, which is null in every method but the location one. A null enum argument
 * throws NullPointerException, because a Java switch on an enum reference dereferences it.
 */
package com.landetix.mpd.utils.data;

import android.content.Context;

import com.landetix.mpd.entity.mechai.AssessResultCode;
import com.landetix.mpd.entity.mechai.AtomUnitCode;
import com.landetix.mpd.entity.mechai.FaultCode;
import com.landetix.mpd.entity.mechai.MeasureLocationCode;
import com.landetix.mpd.entity.mechai.MechAiSeverity;
import com.landetix.mpd.utils.common.LanguageUtils;

/**
 * Holds no state; since the language is checked again on each call, a language change shows up on
 * the next call.
 */
public class MechAiResultUtils {
    /**
     * Labels an assessment result code; Ok is labelled as early damage in both languages, and each
     * listed constant has a matching entry in both switches.
     */
    public static String getResult(AssessResultCode assessResultCode, Context context) {
        String result = null;
        // Chinese is tested first; every other language falls to the English switch.
        if (LanguageUtils.isChinese(context)) {
            switch (assessResultCode) {
                case Ok:
                    result = "早期损伤";
                    break;
                case Stopped:
                    result = "设备停机";
                    break;
                case RpmMismatch:
                    result = "转速不符合条件";
                    break;
                case FailedLoadingData:
                    result = "无法加载数据";
                    break;
                case Bad:
                    result = "数据无效";
                    break;
                case InvalidSensorSignal:
                    result = "传感器失效（无效的传感器信号)";
                    break;
                case InvalidSetting:
                    result = "未组态或组态无效";
                    break;
                case InterferenceSignal:
                    result = "存在干扰信号";
                    break;
                case BuManZuZhenDuanTiaoJian:
                    result = "不满足诊断条件";
                    break;
                case ServerInternalError:
                    result = "服务器内部错误";
                    break;
                case UnsupportedSubMachineCategory:
                    result = "不支持的子设备类型";
                    break;
                case UnsupportedMeasureLocation:
                    result = "不支持的测量位置";
                    break;
                case PrerequisitesNotMet:
                    result = "组态不全";
                    break;
                case FailedToCallMechAi:
                    result = "远程诊断失败";
                    break;
                // Any AssessResultCode constant not listed leaves result null, so callers that
                // display it must handle null.
                default:
                    break;
            }
        } else {
            // These English labels carry no trailing space, unlike the English labels of the other
            // four methods, so callers that concatenate them must add their own separator.
            switch (assessResultCode) {
                case Ok:
                    result = "Early damage";
                    break;
                case Stopped:
                    result = "Equipment shutdown";
                    break;
                case RpmMismatch:
                    result = "The speed does not meet the conditions";
                    break;
                case FailedLoadingData:
                    result = "Unable to load data";
                    break;
                case Bad:
                    result = "Invalid data";
                    break;
                case InvalidSensorSignal:
                    result = "Sensor failure (invalid sensor signal)";
                    break;
                case InvalidSetting:
                    result = "Unconfigured or invalid configuration";
                    break;
                case InterferenceSignal:
                    result = "Interference signal present";
                    break;
                case BuManZuZhenDuanTiaoJian:
                    result = "Does not meet diagnostic criteria";
                    break;
                case ServerInternalError:
                    result = "Server internal error";
                    break;
                case UnsupportedSubMachineCategory:
                    result = "Unsupported sub device type";
                    break;
                case UnsupportedMeasureLocation:
                    result = "Unsupported measurement location";
                    break;
                case PrerequisitesNotMet:
                    result = "Incomplete configuration";
                    break;
                case FailedToCallMechAi:
                    result = "Remote diagnosis failed";
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Labels a severity level from not found through danger; any other constant yields null.
     */
    public static String getResult(MechAiSeverity severity, Context context) {
        String result = null;
        if (LanguageUtils.isChinese(context)) {
            switch (severity) {
                case NotFound:
                    result = "没有发现";
                    break;
                case Ok:
                    result = "在合适的界限内";
                    break;
                case Early:
                    result = "早期异常";
                    break;
                case Warning:
                    result = "早中期异常";
                    break;
                case Alert:
                    result = "中期异常";
                    break;
                case Danger:
                    result = "后期异常";
                    break;
                default:
                    break;
            }
        } else {
            // Each English severity label ends with a space, so it can be joined directly to a
            // following label.
            switch (severity) {
                case NotFound:
                    result = "Not Found ";
                    break;
                case Ok:
                    result = "Ok ";
                    break;
                case Early:
                    result = "Early abnormal ";
                    break;
                case Warning:
                    result = "Early or middle stage abnormal ";
                    break;
                case Alert:
                    result = "Middle stage abnormal ";
                    break;
                case Danger:
                    result = "Middle or late stage abnormal ";
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Labels the component a finding is attributed to: the rotor or one of four bearing parts,
     * which the English switch names inner ring, outer ring, roller and cage; unlisted codes give
     * null.
     */
    public static String getAtomUnitCode(AtomUnitCode code, Context context) {
        String str = null;
        if (LanguageUtils.isChinese(context)) {
            switch (code) {
                case Undefined:
                    str = "未定义";
                    break;
                case Rotor:
                    str = "转子";
                    break;
                case RbBpfi:
                    str = "轴承内圈";
                    break;
                case RbBpfo:
                    str = "轴承外圈";
                    break;
                case RbBsf:
                    str = "轴承滚动体";
                    break;
                case RbFtf:
                    str = "轴承保持架";
                    break;
                default:
                    break;
            }
        } else {
            switch (code) {
                case Undefined:
                    str = "Undefined ";
                    break;
                case Rotor:
                    str = "Rotor ";
                    break;
                case RbBpfi:
                    str = "Inner ring ";
                    break;
                case RbBpfo:
                    str = "Outer ring ";
                    break;
                case RbBsf:
                    str = "Roller ";
                    break;
                case RbFtf:
                    str = "Cage ";
                    break;
                default:
                    break;
            }
        }
        return str;
    }

    /**
     * Labels a fault code; unlisted codes give null, and English labels end with a space.
     */
    public static String getFaultCode(FaultCode code, Context context) {
        String str = null;
        if (LanguageUtils.isChinese(context)) {
            switch (code) {
                case Undefined:
                    str = "未定义";
                    break;
                // CharacteristicFrequencyIdentity falls through to Rb, so both show the same
                // label; giving either its own text needs a separate case with its own break.
                case CharacteristicFrequencyIdentity:
                case Rb:
                    str = "故障特征频率明显";
                    break;
                case Rotor:
                    str = "转子默认故障";
                    break;
                case RotorRpmImpactP100:
                    str = "转子1倍频冲击";
                    break;
                case RotorRpmImpactP040:
                    str = "转子0.4倍频冲击";
                    break;
                case RotorLowFreqHeavyLoadImpact:
                    str = "转子低速重载脉动冲击";
                    break;
                case Unbalance:
                    str = "不平衡";
                    break;
                case Misalignment:
                    str = "不对中";
                    break;
                case RotatingLooseness:
                    str = "旋转松动或流体不稳";
                    break;
                case Resonance:
                    str = "共振";
                    break;
                default:
                    break;
            }
        } else {
            // The English switch lists the same constants in the same order as the Chinese one, so
            // a constant added to one switch needs adding to the other.
            switch (code) {
                case Undefined:
                    str = "Undefined ";
                    break;
                case CharacteristicFrequencyIdentity:
                case Rb:
                    str = "Significant fault characteristic frequency ";
                    break;
                case Rotor:
                    str = "Default fault of rotor ";
                    break;
                case RotorRpmImpactP100:
                    str = "1X rotating frequency impacts ";
                    break;
                case RotorRpmImpactP040:
                    str = "0.4X rotating frequency impacts ";
                    break;
                case RotorLowFreqHeavyLoadImpact:
                    str = "Low speed heavy load impacts ";
                    break;
                case Unbalance:
                    str = "Unbalance ";
                    break;
                case Misalignment:
                    str = "Misalignment ";
                    break;
                case RotatingLooseness:
                    str = "Rotating looseness or fluid instability ";
                    break;
                case Resonance:
                    str = "Resonance ";
                    break;
                default:
                    break;
            }
        }
        return str;
    }

    /**
     * Labels a measurement location; unlike the other methods it never returns null for a non-null
     * code, because str starts with a Chinese unknown-location fallback.
     */
    public static String getMeasureLocationCode(MeasureLocationCode code, Context context) {
        // This fallback survives only in the Chinese branch, whose default leaves str untouched;
        // the English branch overwrites it in its own default.
        String str = "未知位置";
        if (LanguageUtils.isChinese(context)) {
            switch (code) {
                case Undefined:
                    str = "未定义";
                    break;
                case DrivenEnd:
                    str = "驱动端";
                    break;
                case FreeEnd:
                    str = "自由端";
                    break;
                case InputEnd:
                    str = "输入端";
                    break;
                case OutputEnd:
                    str = "输出端";
                    break;
                default:
                    break;
            }
        } else {
            switch (code) {
                case Undefined:
                    str = "Undefined ";
                    break;
                // Driven end and free end appear as the abbreviations DE and NDE in English, while
                // input and output ends keep their constant names.
                case DrivenEnd:
                    str = "DE ";
                    break;
                case FreeEnd:
                    str = "NDE ";
                    break;
                case InputEnd:
                    str = "InputEnd ";
                    break;
                case OutputEnd:
                    str = "OutputEnd ";
                    break;
                // Keeps English users from seeing the Chinese fallback for an unlisted location.
                default:
                    str = "Unknown Location ";
                    break;
            }
        }
        return str;
    }
}
