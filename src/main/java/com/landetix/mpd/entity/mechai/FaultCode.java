package com.landetix.mpd.entity.mechai;

/**
 * Each comment gives a short label followed by a longer description. RotorRpmImpactP100 and
 * RotorRpmImpactP040 differ only in the displacement noted: under 100 μm versus 40 μm.
 */
public enum FaultCode {
    Undefined,
    CharacteristicFrequencyIdentity,  //特征频率识别 特征频率识别
    Rb,                               //滚动轴承  滚动轴承
    Rotor,                            //转子  转子
    RotorRpmImpactP100,               //转子工频冲击（P<100μm）  转子转频冲击, 振动位移 <100μm
    RotorRpmImpactP040,               //转子工频冲击（P=40μm）  转子转频冲击, 振动位移=40μm
    RotorLowFreqHeavyLoadImpact,      //低频重载冲击（4～22Hz）  低频重载冲击, 频率4 ~ 22Hz
    Unbalance,                        //转子失衡  转子失衡, 转频振动有明显的增加
    Misalignment,                     //不对中  不对中
    RotatingLooseness,                //旋转松动  旋转松动
    Resonance                         //共振  共振
}
