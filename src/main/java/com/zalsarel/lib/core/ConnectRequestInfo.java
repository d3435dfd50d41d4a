/*
 * Holds the parameters of one connection request to a device as a serializable value object:
 * target address, command type, Wi-Fi name and password, display and scale configuration, version
 * values and a retry counter. It is filled either through a constructor plus setters or through
 * the nested Builder, whose build() passes itself to the Builder constructor so that every builder
 * field is copied over. The retry counter is not part of the Builder and starts at zero on every
 * construction path. Callers raise it with setRetryTimes and ask shouldProceedRetry whether
 * another attempt is allowed.
 */
package com.zalsarel.lib.core;

import com.zalsarel.lib.core.entity.DisplayConfig;
import com.zalsarel.lib.core.entity.M2ScaleConfiguration;
import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;

import java.io.Serializable;

public class ConnectRequestInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Upper bound checked inclusively by shouldProceedRetry.
	 */
	private static final int FIXED_RETRY_TIMES = 5;
	
	private String mTargetDevice;
	private ResponseCommandType mCommandType;
	/**
	 * Two-slot array: index 0 holds the network name and index 1 the password, as written by
	 * setWifiParameter.
	 */
	private String[] mWifiParameter;
	private DisplayConfig mDisplayConfigParameter;
	
	private M2ScaleConfiguration m2ScaleConfiguration;
	private boolean autoZero;
	private int hwVersion;
	private byte[] swVersion;
	
	//其它
	private int mRetryTimes;
	
	private boolean isWechatModeServiceUUID;
	
	private byte hardWareHighVersion;
	private byte hardWareLowVersion;
	
	public byte getHardWareHighVersion() {
		return hardWareHighVersion;
	}

	public void setHardWareHighVersion(byte hardWareHighVersion) {
		this.hardWareHighVersion = hardWareHighVersion;
	}

	public byte getHardWareLowVersion() {
		return hardWareLowVersion;
	}

	public void setHardWareLowVersion(byte hardWareLowVersion) {
		this.hardWareLowVersion = hardWareLowVersion;
	}

	public boolean isWechatModeServiceUUID() {
		return isWechatModeServiceUUID;
	}

	public void setWechatModeServiceUUID(boolean isWechatModeServiceUUID) {
		this.isWechatModeServiceUUID = isWechatModeServiceUUID;
	}

	public ConnectRequestInfo(String mTargetDevice,
			ResponseCommandType mCommandType) {
		super();
		isWechatModeServiceUUID = false;
		mWifiParameter = new String[2];
		mRetryTimes = 0;
		this.mTargetDevice = mTargetDevice;
		this.mCommandType = mCommandType;
	}

	/**
	 * Fields are assigned by reference, so the Wi-Fi array and the swVersion bytes are shared with
	 * the builder rather than copied. mRetryTimes keeps its default of 0.
	 */
	public ConnectRequestInfo(Builder builder) {
		mTargetDevice = builder.mTargetDevice;
		mCommandType = builder.mCommandType;
		mWifiParameter = builder.mWifiParameter;
		mDisplayConfigParameter = builder.mDisplayConfigParameter;
		m2ScaleConfiguration = builder.m2ScaleConfiguration;
		autoZero = builder.autoZero;
		hwVersion = builder.hwVersion;
		swVersion = builder.swVersion;
		isWechatModeServiceUUID = builder.isWechatModeServiceUUID;
		hardWareHighVersion = builder.hardWareHighVersion;
		hardWareLowVersion = builder.hardWareLowVersion;
	}

	/**
	 * Target device and command type stay null here; matchTarget returns false until
	 * setTargetDevice is called.
	 */
	public ConnectRequestInfo() {
		mWifiParameter = new String[2];
		isWechatModeServiceUUID = false;
		mRetryTimes = 0;
	}

	public M2ScaleConfiguration getM2ScaleConfiguration() {
		return m2ScaleConfiguration;
	}

	public void setM2ScaleConfiguration(M2ScaleConfiguration m2ScaleConfiguration) {
		this.m2ScaleConfiguration = m2ScaleConfiguration;
	}

	public boolean isAutoZero() {
		return autoZero;
	}

	public void setAutoZeroParameter(boolean autoZero) {
		this.autoZero = autoZero;
	}

	public int getHwVersion() {
		return hwVersion;
	}

	public void setHwVersion(int hwVersion) {
		this.hwVersion = hwVersion;
	}

	public byte[] getSwVersion() {
		return swVersion;
	}

	public void setSwVersion(byte[] swVersion) {
		this.swVersion = swVersion;
	}

	public int getRetryTimes() {
		return mRetryTimes;
	}

	public void setRetryTimes(int retryTimes) {
		this.mRetryTimes = retryTimes;
	}

	/**
	 * Counts 0 through 5 return true and 6 returns false, so a counter starting at 0 and raised
	 * once per attempt permits six attempts.
	 */
	public boolean shouldProceedRetry(){
		return mRetryTimes <= FIXED_RETRY_TIMES;
	}
	
	public String getTargetDevice() {
		return mTargetDevice;
	}

	public void setTargetDevice(String targetDevice) {
		this.mTargetDevice = targetDevice;
	}

	public ResponseCommandType getCommandType() {
		return mCommandType;
	}

	public void setCommandType(ResponseCommandType commandType) {
		this.mCommandType = commandType;
	}

	/**
	 * Writes into the existing array, so that array must have at least two slots; an array of
	 * another length given through the Builder changes that.
	 */
	public void setWifiParameter(String name, String password) {
        this.mWifiParameter[0] = name;
        this.mWifiParameter[1] = password;
    }
	
	/**
	 * Returns the internal array itself, so changes made by the caller alter this request.
	 */
	public String[] getWifiParameter() {
		return mWifiParameter;
	}

	public DisplayConfig getDisplayConfigParameter() {
		return mDisplayConfigParameter;
	}

	public void setDisplayConfigParameter(DisplayConfig displayConfig) {
		this.mDisplayConfigParameter = displayConfig;
	}

	/**
	 * Compares without regard to case, so "AA:BB" matches "aa:bb"; a null target never matches.
	 */
	public boolean matchTarget(String mac){
		return mTargetDevice != null && mTargetDevice.equalsIgnoreCase(mac);
	}

	/**
	 * Unset builder fields keep Java defaults (null, false, 0), except the Wi-Fi array, which both
	 * constructors create with two empty slots.
	 */
	public static class Builder{
		private String mTargetDevice;
	    private ResponseCommandType mCommandType;  
	    private DisplayConfig mDisplayConfigParameter;
	    private byte hardWareHighVersion;
		private byte hardWareLowVersion;
	    private String[] mWifiParameter;
		private boolean isWechatModeServiceUUID;
		
		private M2ScaleConfiguration m2ScaleConfiguration;
		private boolean autoZero;
		private int hwVersion;
		private byte[] swVersion;
		
		public Builder(){
			mWifiParameter = new String[2];
			isWechatModeServiceUUID = false;
		}
		
		public Builder(String targetDevice, ResponseCommandType commandType){
			isWechatModeServiceUUID = false;
			mWifiParameter = new String[2];
			this.mTargetDevice = targetDevice;
			this.mCommandType = commandType;
		}
		
		public Builder setmTargetDevice(String mTargetDevice) {
			this.mTargetDevice = mTargetDevice;
			return this;
		}

		public Builder setHardWareHighVersion(byte hardWareHighVersion) {
			this.hardWareHighVersion = hardWareHighVersion;
			return this;
		}
		
		public Builder setHardWareLowVersion(byte hardWareLowVersion) {
			this.hardWareLowVersion = hardWareLowVersion;
			return this;
		}
		
		public Builder setWechatModeServiceUUID(boolean isWechatModeServiceUUID) {
			this.isWechatModeServiceUUID = isWechatModeServiceUUID;
			return this;
		}

		public Builder setmCommandType(ResponseCommandType mCommandType) {
			this.mCommandType = mCommandType;
			return this;
		}

		/**
		 * Replaces the two-slot default with the caller's array, which may be null or of any
		 * length.
		 */
		public Builder setmWifiParameter(String[] mWifiParameter) {
			this.mWifiParameter = mWifiParameter;
			return this;
		}

		public Builder setmDisplayConfigParameter(
				DisplayConfig mDisplayConfigParameter) {
			this.mDisplayConfigParameter = mDisplayConfigParameter;
			return this;
		}
		
		public Builder setM2ScaleConfiguration(M2ScaleConfiguration m2ScaleConfiguration) {
			this.m2ScaleConfiguration = m2ScaleConfiguration;
			return this;
		}
		
		public Builder setAutoZero(boolean autoZero){
			this.autoZero = autoZero;
			return this;
		}
		
		public Builder setHwVersion(int version){
			this.hwVersion = version;
			return this;
		}
		
		public Builder setSwVersion(byte[] version){
			this.swVersion = version;
			return this;
		}
		
		/**
		 * Each call creates a new request from the current builder state, so one builder can
		 * produce several requests that share its array references.
		 */
		public ConnectRequestInfo build(){
			return new ConnectRequestInfo(this);
		}
	}
}
