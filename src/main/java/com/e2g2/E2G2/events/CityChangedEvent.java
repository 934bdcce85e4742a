package com.e2g2.E2G2.events;

import com.e2g2.E2G2.models.City;

/**
 * Broadcast to any listeners that the user selected another city.
 * 
 */
public class CityChangedEvent {

  public City city;

  /**
   * The city is carried as given and may be null.
   */
  public CityChangedEvent(City city) {
    this.city = city;
  }
}
