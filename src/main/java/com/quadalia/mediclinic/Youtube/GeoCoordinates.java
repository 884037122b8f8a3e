package com.quadalia.mediclinic.Youtube;

import com.google.api.client.util.Key;

/**
 * Class used to show where the video was recorded.
 */
public class GeoCoordinates {
  /**
   * Boxed Double, so an unset coordinate stays null rather than zero.
   */
  @Key
  public Double latitude;
  @Key
  public Double longitude;
}
