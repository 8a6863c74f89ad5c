/*
 * Holds a station's four battery levels, its identification strings and four status flags. A new
 * instance starts with every string empty, the levels at zero and the flags false. reset restores
 * the strings and levels to that state but sets every flag to true. The setters store any value,
 * including null, and only getSerialNumber and getFirmware turn a stored null back into "".
 */
package com.zennevio.space.model;

public class StationBattery {
	private String serialNumber;

	private int battery0;

	private int battery1;

	private int battery2;

	private int battery3;

	private String firmware;

	private String model;

	private String version;

	private String hardware;

	private String manufacturer;
	private String batchNumber;
	private String productDate;

	private String remark;

	private boolean connected;

	private boolean disconnected;

	private boolean charged;

	private boolean ready;


	/**
	 * Strings start empty, so getters return "" until a setter runs. The int and boolean fields
	 * keep their defaults of 0 and false.
	 */
	public StationBattery() {
		serialNumber = "";
		firmware = "";
		model = "";
		version = "";
		hardware = "";
		manufacturer = "";
		batchNumber = "";
		productDate = "";
		remark = "";
	}

	public int getBattery0() {
		return battery0;
	}

	public void setBattery0(int battery0) {
		this.battery0 = battery0;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public int getBattery1() {
		return battery1;
	}

	public void setBattery1(int battery1) {
		this.battery1 = battery1;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public void setDisconnected(boolean disconnected) {
		this.disconnected = disconnected;
	}

	public int getBattery2() {
		return battery2;
	}

	public void setBattery2(int battery2) {
		this.battery2 = battery2;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setCharged(boolean charged) {
		this.charged = charged;
	}

	public int getBattery3() {
		return battery3;
	}

	public void setBattery3(int battery3) {
		this.battery3 = battery3;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * Maps a null stored by setSerialNumber to "", as getFirmware does. The other string getters
	 * return null as stored.
	 */
	public String getSerialNumber() {
		if (serialNumber == null) {
			return "";
		}
		return serialNumber;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public String getFirmware() {
		if (firmware == null) {
			return "";
		}
		return firmware;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public String getVersion() {
		return version;
	}

	public void setProductDate(String productDate) {
		this.productDate = productDate;
	}

	public String getHardware() {
		return hardware;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public String getProductDate() {
		return productDate;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isDisconnected() {
		return disconnected;
	}

	public boolean isCharged() {
		return charged;
	}

	public boolean isReady() {
		return ready;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Zeroes the levels and empties the strings, then sets connected, disconnected, charged and
	 * ready all to true.
	 */
	public void reset()
	{
		battery0 = 0;
		battery1 = 0;
		battery2 = 0;
		battery3 = 0;
		serialNumber = "";
		firmware = "";
		model = "";
		version = "";
		hardware = "";
		manufacturer = "";
		batchNumber = "";
		productDate = "";
		remark = "";
		connected = true;
		disconnected = true;
		charged = true;
		ready = true;
	}

	/**
	 * Prints only the four levels, labelled batter0 to batter3, and the disconnected flag. The
	 * identification strings and the other flags are left out.
	 */
	@Override
	public String toString() {
		return "StationBattery{" +
				"batter0=" + battery0 +
				", batter1=" + battery1 +
				", batter2=" + battery2 +
				", batter3=" + battery3 +
				", disconnected=" + disconnected +
				'}';
	}
}
