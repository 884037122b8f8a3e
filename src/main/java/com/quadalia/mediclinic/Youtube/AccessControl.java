package com.quadalia.mediclinic.Youtube;

import com.google.api.client.util.Key;

/**
 * Class used to control which details of the uploaded video appear to users.
 */
public class AccessControl {
  @Key
  public String comment;
  @Key
  public String commentVote;
  @Key
  public String embed;
  @Key
  public String list;
  @Key
  public String rate;
  @Key
  public String syndicate;
}
