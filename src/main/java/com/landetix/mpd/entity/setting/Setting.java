/*
 * Carries one system setting, whether the early report is shown; the no-argument constructor
 * leaves it false.
 */
package com.landetix.mpd.entity.setting;

/**
 * 系统参数修改
 */
public class Setting {
    private boolean showEarly;      // 显示早报 T/F

    public boolean isShowEarly() {
        return showEarly;
    }

    public void setShowEarly(boolean showEarly) {
        this.showEarly = showEarly;
    }

    public Setting(boolean showEarly) {
        this.showEarly = showEarly;
    }

    public Setting() {
    }
}
