package com.e2g2.E2G2.events;

/**
 * Broadcast to any listeners that the back button was pressed.
 * 
 */
public class BackPressedEvent {

	public String message;
	/**
	 * The message is carried as given and may be null.
	 */
	public BackPressedEvent(String message) {
		this.message = message;
	}
}
