/*
 * Holds process-wide static channel state: ApduSender calls open with a channel name on a
 * successful open and close on a successful close. getState returns null until one of them runs,
 * because the static field has no initializer and only the constructor sets it.
 */
package com.garbebex.sharkey.traffic;

public class TrafficState {

	private static ChannelState state;
	private static String channelName = null;

	public static enum ChannelState {
		OPEN_STATE, CLOSE_STATE
	}

	private TrafficState() {
		state = ChannelState.CLOSE_STATE;
		channelName = null;
	}

	public static void open(String channel) {
		state = ChannelState.OPEN_STATE;
		channelName = channel;
	}

	public static ChannelState getState() {
		return state;
	}

	/**
	 * Sets the closed state and clears the name, so getChannelName returns null afterwards.
	 */
	public static void close() {
		state = ChannelState.CLOSE_STATE;
		channelName = null;
	}

	public static String getChannelName() {
		return channelName;
	}

	private TrafficState instance = null;

	public TrafficState getInstance() {
		if (instance != null) {
			return instance;
		}

		instance = new TrafficState();

		return instance;
	}

}
