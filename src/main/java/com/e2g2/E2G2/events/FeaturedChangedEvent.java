package com.e2g2.E2G2.events;

/**
 * Broadcast to any listeners that the user switched featured.
 * 
 */
public class FeaturedChangedEvent {

  public String message;

  /**
   * The message is carried as given and may be null.
   */
  public FeaturedChangedEvent(String message) {
    this.message = message;
  }
}
