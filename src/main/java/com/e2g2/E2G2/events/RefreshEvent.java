package com.e2g2.E2G2.events;

/**
 * Broadcast to any listeners to refresh themselves.
 * 
 */
public class RefreshEvent {

	/**
	 * Carries no data; receiving the event is itself the signal.
	 */
	public RefreshEvent() {
		
	}
	
}
