/*
 * Mutable holder for one download response: a validity flag, the body text (empty by default), the
 * originating call, and paging counts kept as strings.
 */
package com.quadalia.mediclinic.WebService;

/**
 * Data holder for download result data
 *
 */
public class DownloadResult {

    public boolean valid;

    public String content = "";

    public ScheduledCall callInfo;

    public String currentPage;

    public String pageCount;

    public String pageSize;

    public String entityCount;

}
