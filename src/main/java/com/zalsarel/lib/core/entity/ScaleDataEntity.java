/*
 * Carries one scale reading (weight in kilograms, impedance, instant power percentage and a
 * timestamp) plus a device name, which the four-argument constructor leaves null.
 */
package com.zalsarel.lib.core.entity;

import java.io.Serializable;
import java.sql.Date;

public class ScaleDataEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String deviceName;

	/**
	 * @unit kg.
	 */
	private double weight;

	private double impedance;

	/**
	 * @unit UTC.
	 */
	private long utcTime;

	/**
	 * @unit %
	 */
	private double instantPower;

	public ScaleDataEntity() {
	}

	public ScaleDataEntity(double weight, double impedance, long utcTime,
			double instantPower) {
		this.weight = weight;
		this.impedance = impedance;
		this.utcTime = utcTime;
		this.instantPower = instantPower;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public double getImpedance() {
		return impedance;
	}

	public double getInstantPower() {
		return instantPower;
	}

	public long getUtcTime() {
		return utcTime;
	}

	public double getWeight() {
		return weight;
	}

	/**
	 * Truncates toward zero rather than rounding, so 72.3456 kg gives 72345.
	 */
	public long getWeightInGram() {
		return (long) (weight * 1000);
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setImpedance(double impedance) {
		this.impedance = impedance;
	}

	public void setInstantPower(double instantPower) {
		this.instantPower = instantPower;
	}

	public void setUtcTime(long utcTime) {
		this.utcTime = utcTime;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	/**
	 * java.sql.Date reads utcTime as milliseconds since the epoch and prints only the date part,
	 * so the time of day does not appear in the output.
	 */
	@Override
	public String toString() {
		return " weight => " + weight + ", \n impedance => " + impedance
				+ ", \n instantPower => " + instantPower + "%, \n utcTime => "
				+ new Date(utcTime).toString();
	}
}
