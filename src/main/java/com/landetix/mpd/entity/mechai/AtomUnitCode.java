package com.landetix.mpd.entity.mechai;

/**
 * Undefined comes first and so has ordinal 0. Append new codes after RbFtf to keep existing
 * ordinals.
 */
public enum AtomUnitCode {
    Undefined,
    Rotor,          //转子
    RbBpfi,         //滚动轴承：内环
    RbBpfo,         //滚动轴承：外环
    RbBsf,          //滚动轴承：钢球
    RbFtf           //滚动轴承：保持架
}
