package com.landetix.mpd.entity.mechai;

/**
 * Undefined comes first and so has ordinal 0. Each Gc group lists one gearbox's parts together.
 * Append rather than insert so existing ordinals stay the same.
 */
public enum DiagnosableUnitCategory {
    Undefined,
    Rotor,          //转子
    RollingBearing, //滚动轴承
    Gc11Ring,       //第（1）种10混合减速箱的齿圈
    Gc11Planet,     //第（1）种10混合减速箱的行星轮
    Gc11Sun,        //第（1）种10混合减速箱的太阳轮
    Gc11Hs,         //第（1）种10混合减速箱的高速轴
    Gc12Ring,       //第（1）种20混合减速箱的齿圈
    Gc12Planet,     //第（1）种20混合减速箱的行星轮
    Gc12Sun,        //第（1）种20混合减速箱的太阳轮
    Gc12Ls,         //第（1）种20混合减速箱的低速轴
    Gc12Ms,         //第（1）种20混合减速箱的中速轴
    Gc12Hs,         //第（1）种20混合减速箱的高速轴
    Gc21Ring1,      //第（2）种GC21减速箱的齿圈1
    Gc21Planet1,    //第（2）种GC21减速箱的行星轮1
    Gc21Sun1,       //第（2）种GC21减速箱的太阳轮1
    Gc21Ring2,      //第（2）种GC21减速箱的齿圈2
    Gc21Planet2,    //第（2）种GC21减速箱的行星轮2
    Gc21Sun2,       //第（2）种GC21减速箱的太阳轮2
    Gc21Ls,         //第（2）种GC21减速箱的低速轴
    Gc21Hs          //第（2）种GC21减速箱的高速轴
}
