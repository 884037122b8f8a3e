/*
 * Holds what a user entered for a video upload. The @Key fields are mapped to JSON by the Google
 * API client, with privacy defaulting to "private" and tags starting empty.
 */
package com.quadalia.mediclinic.Youtube;

import com.google.api.client.util.Key;
import com.google.common.collect.Lists;

import java.io.InputStream;
import java.util.List;

/** Class used to capture information specified by users in the upload window. */
public class UploadRequestData {
  @Key
  public String title;

  @Key
  public String description;

  @Key
  public String category;

  @Key
  public String privacy = "private";

  @Key
  public List<String> tags = Lists.newArrayList();

  @Key
  public String recorded;

  @Key
  public String location;

  @Key
  public GeoCoordinates geoCoordinates;

  @Key
  public AccessControl accessControl;

  public InputStream fileData;

  public String fileName;
}
