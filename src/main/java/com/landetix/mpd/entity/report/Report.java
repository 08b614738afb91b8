/*
 * Carries an automatic report summary: machine and sensor totals, machine counts and alarm counts
 * per severity, intelligent-analysis coverage and a result text. Every counter is a primitive int,
 * so a Report built with no arguments reads zero everywhere and has a null result.
 */
package com.landetix.mpd.entity.report;

/**
 * 自动报告信息
 */
public class Report {
    private int machineCount;        // 机器数量
    private int sensorCount;        // 测点数量
    /**
     * Machine-level severity counters; the alarm-level counters below are separate fields, and
     * nothing here derives one set from the other or checks them against machineCount.
     */
    private int warningMachineCount;    // 预警机器
    private int alertMachineCount;  // 报警机器
    private int dangerMachineCount; // 危险机器
    private int warningCount;        // 预警数量
    private int alertCount;         // 报警数量
    private int dangerCount;        // 危险数量
    /**
     * Intelligent-analysis counters: how many machines were covered and how many runs took place,
     * both defaulting to zero.
     */
    private int mechAiMachinesCount;    // 计算的机器
    private int mechAiTimes;            // 计算的次数
    /**
     * Free-text analysis result; the only non-primitive field, so it is the only one that can be
     * null.
     */
    private String result;            // 智能分析结果

    public int getMachineCount() {
        return machineCount;
    }

    public void setMachineCount(int machineCount) {
        this.machineCount = machineCount;
    }

    public int getSensorCount() {
        return sensorCount;
    }

    public void setSensorCount(int sensorCount) {
        this.sensorCount = sensorCount;
    }

    public int getWarningMachineCount() {
        return warningMachineCount;
    }

    public void setWarningMachineCount(int warningMachineCount) {
        this.warningMachineCount = warningMachineCount;
    }

    public int getAlertMachineCount() {
        return alertMachineCount;
    }

    public void setAlertMachineCount(int alertMachineCount) {
        this.alertMachineCount = alertMachineCount;
    }

    public int getDangerMachineCount() {
        return dangerMachineCount;
    }

    public void setDangerMachineCount(int dangerMachineCount) {
        this.dangerMachineCount = dangerMachineCount;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public void setWarningCount(int warningCount) {
        this.warningCount = warningCount;
    }

    public int getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }

    public int getDangerCount() {
        return dangerCount;
    }

    public void setDangerCount(int dangerCount) {
        this.dangerCount = dangerCount;
    }

    public int getMechAiMachinesCount() {
        return mechAiMachinesCount;
    }

    public void setMechAiMachinesCount(int mechAiMachinesCount) {
        this.mechAiMachinesCount = mechAiMachinesCount;
    }

    public int getMechAiTimes() {
        return mechAiTimes;
    }

    public void setMechAiTimes(int mechAiTimes) {
        this.mechAiTimes = mechAiTimes;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Eleven arguments are assigned by position; the first ten are all int, so passing alertCount
     * where dangerCount belongs compiles without error and gives a wrong report.
     */
    public Report(int machineCount, int sensorCount, int warningMachineCount, int alertMachineCount, int dangerMachineCount, int warningCount, int alertCount, int dangerCount, int mechAiMachinesCount, int mechAiTimes, String result) {
        this.machineCount = machineCount;
        this.sensorCount = sensorCount;
        this.warningMachineCount = warningMachineCount;
        this.alertMachineCount = alertMachineCount;
        this.dangerMachineCount = dangerMachineCount;
        this.warningCount = warningCount;
        this.alertCount = alertCount;
        this.dangerCount = dangerCount;
        this.mechAiMachinesCount = mechAiMachinesCount;
        this.mechAiTimes = mechAiTimes;
        this.result = result;
    }

    /**
     * Leaves every count at 0 and result null, so each setter must run before the report means
     * anything.
     */
    public Report() {
    }
}
