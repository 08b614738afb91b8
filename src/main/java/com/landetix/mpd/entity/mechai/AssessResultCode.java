/*
 * Lists the outcome codes for one evaluation, from success through the ways an evaluation can be
 * skipped or fail. The number in each constant's comment equals its ordinal(). Inserting or
 * reordering constants would shift ordinals away from those numbers, so new codes belong at the
 * end.
 */
package com.landetix.mpd.entity.mechai;

public enum AssessResultCode {
    Ok,                          //0   -- 正常，系统已成功执行评估
    Stopped,                     //1   -- 停机，系统未执行评估
    RpmMismatch,                 //2   -- 系统无法基于测点通道的与子部件转速关系执行有效评估
    SensorOffline,               //3   -- 传感器离线，系统未执行评估
    FailedLoadingData,           //4   -- 系统加载当前测点通道的关键数据（传感器安装方向、转速）失败，系统未执行评估
    Bad,                         //5   -- 系统遇到内部错误，未执行评估
    InvalidSensorSignal,         //6   -- 疑似无效传感器信号
    InvalidSetting,              //7   -- 数据预处理补救措施失败
    InterferenceSignal,          //8   -- 测点干扰信号；已执行数据预处理补救措施，并得到预置的诊断结论“测点干扰信号”
    BuManZuZhenDuanTiaoJian,     //9   -- 系统加载子部件的关键数据失败，系统未执行评估
    ServerInternalError,         //10  -- 服务器内部错误，未执行评估
    UnsupportedSubMachineCategory,      //11  -- 不支持的子部件类型，已预置此子部件无故障模型，无法执行评估
    UnsupportedMeasureLocation,         //12  -- 不支持的测点位置，已预置此测点无故障模型，无法执行评估
    PrerequisitesNotMet,         //13  -- 未满足诊断要求，诊断无法执行；引擎为此提供了补救措施，但是，目前两者都执行失败。
    FailedToCallMechAi,          //14  -- 调用诊断引擎 mech-ai 失败
}
