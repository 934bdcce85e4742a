package com.e2g2.E2G2.events;

import android.os.Bundle;

/**
 * Broadcast any change/selection made to the filter dialog.
 * 
 */
public class DealsFilterAppliedEvent {

  public Bundle args;

  /**
   * The bundle is passed by reference, so listeners see later changes made to it.
   */
  public DealsFilterAppliedEvent(Bundle args) {
    this.args = args;
  }
}
