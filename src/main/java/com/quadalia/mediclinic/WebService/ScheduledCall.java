package com.quadalia.mediclinic.WebService;

/**
 * Scheduled Service Call
 *
 */
public class ScheduledCall {
    /* Path and file name of the synched file */
	 public String destinationFileName;
	 
	  /**
	   * Position within a paged download, held as numbers.
	   */
	  public long page;
	    public long totalPages;
	    
    /* Service call URL */
    public String requestUrl;

    /* Last modified date */
    public String lastModified;
    
    /**Entity to Synchronize */
    public String entityToSynchronize;
    
    /**Entity to Display */
    public String entityToDisplay;
}
