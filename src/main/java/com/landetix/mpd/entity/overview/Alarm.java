/*
 * Holds one alarm entry for the overview: algorithm category, measured target, severity, three
 * threshold levels and the measured value. The fields are public and also have getters and
 * setters, so both routes read and write the same state.
 */
package com.landetix.mpd.entity.overview;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;

public class Alarm {
	public String  algorithm;       // 算法类别
	public String  target;          // 测量位置名
	public AlarmSeverity severity;    // 级别
	/**
	 * Warning, alert and danger are boxed Float, so each may be null; nothing here checks their
	 * order against each other or against value.
	 */
	public Float   warning;         // 预警值
	public Float   alert;           // 报警值
	public Float   danger;          // 危险值
	public Float   value;           // 值

	public Alarm() {
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public AlarmSeverity getSeverity() {
		return severity;
	}

	public void setSeverity(AlarmSeverity severity) {
		this.severity = severity;
	}

	public Float getWarning() {
		return warning;
	}

	public void setWarning(Float warning) {
		this.warning = warning;
	}

	public Float getAlert() {
		return alert;
	}

	public void setAlert(Float alert) {
		this.alert = alert;
	}

	public Float getDanger() {
		return danger;
	}

	public void setDanger(Float danger) {
		this.danger = danger;
	}

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	/**
	 * Assigns all seven fields by position; the last four share the Float type, so swapping two
	 * thresholds still compiles.
	 */
	public Alarm(String algorithm, String target, AlarmSeverity severity, Float warning, Float alert, Float danger, Float value) {
		this.algorithm = algorithm;
		this.target = target;
		this.severity = severity;
		this.warning = warning;
		this.alert = alert;
		this.danger = danger;
		this.value = value;
	}
}
