/*
 * Holds one battery's reported state as a plain bean, covering serial number, model, firmware,
 * level, charging and presence flags, temperature, capacity, duration, label, timestamp, sequence,
 * status and an enabled flag. The all-arguments constructor fills every field in one call, and the
 * setters change them one at a time. No method checks or converts a value. Several fields are
 * public, so they can also be written directly without the setters.
 */
package com.zennevio.space.model;

public class BatteryInfo {
  private String serialNo;

  private int level;

  private boolean charging;

  private int temperature;

  public String model;

  public BatteryInfo() {
  }

  /**
   * The argument order differs from the field declarations, with model second and firmware third,
   * so positional calls must follow this signature.
   */
  public BatteryInfo(String serialNo, String model, String firmware, int level, boolean charging, boolean present, int temperature, long capacity, long duration, String label, long timestamp, Long sequence, int status, boolean enabled) {
    this.serialNo = serialNo;
    this.model = model;
    this.firmware = firmware;
    this.level = level;
    this.charging = charging;
    this.present = present;
    this.temperature = temperature;
    this.capacity = capacity;
    this.duration = duration;
    this.label = label;
    this.timestamp = timestamp;
    this.sequence = sequence;
    this.status = status;
    this.enabled = enabled;
  }

  public String getSerialNo() {
    return serialNo;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setCapacity(long capacity) {
    this.capacity = capacity;
  }

  /**
   * sequence is a boxed Long and may hold null, unlike the other numeric fields, which default to
   * zero.
   */
  public void setSequence(Long sequence) {
    this.sequence = sequence;
  }

  public void setSerialNo(String serialNo) {
    this.serialNo = serialNo;
  }

  public void setCharging(boolean charging) {
    this.charging = charging;
  }

  public int getLevel() {
    return level;
  }

  public void setTemperature(int temperature) {
    this.temperature = temperature;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setFirmware(String firmware) {
    this.firmware = firmware;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public int getTemperature() {
    return temperature;
  }

  public long getCapacity() {
    return capacity;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setPresent(boolean present) {
    this.present = present;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public String getFirmware() {
    return firmware;
  }

  public long getDuration() {
    return duration;
  }

  public String getLabel() {
    return label;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public Long getSequence() {
    return sequence;
  }

  public String getModel() {
    return model;
  }

  public int getStatus() {
    return status;
  }

  public boolean isCharging() {
    return charging;
  }

  /**
   * Returns the same charging field as isCharging.
   */
  public boolean isChargingState() {
    return charging;
  }

  public boolean isPresent() {
    return present;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Returns the same present field as isPresent.
   */
  public boolean isPresentState() {
    return present;
  }

  public String firmware;

  private boolean present;

  public long capacity;

  public long duration;

  public String label;

  public long timestamp;

  public Long sequence;

  public int status;

  private boolean enabled;
}
