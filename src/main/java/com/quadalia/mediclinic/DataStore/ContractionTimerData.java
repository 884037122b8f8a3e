/*
 * Holds one row's values as display strings plus a raw start timestamp; mTimestamp is public and
 * set outside the constructors.
 */
package com.quadalia.mediclinic.DataStore;

/**
 * One timed contraction: a row of the ContractionTimer table. A start time of "-" marks the
 * placeholder row shown while the list is empty.
 */
public class ContractionTimerData {

    int id;
    String startTime;
    String endTime;
    String duration;
    String frequency;
    /**
     * Start of the contraction in milliseconds; the next contraction measures its frequency from it.
     */
    public long mTimestamp;

    /**
     * Takes the id as well, for a row that already has one. Neither constructor sets mTimestamp,
     * so it stays 0 until assigned.
     */
    public ContractionTimerData(int id, String startTime, String endTime, String duration, String frequency) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.frequency = frequency;
    }

    /**
     * For a row without an id yet: id stays 0 until setId is called.
     */
    public ContractionTimerData(String startTime, String endTime, String duration, String frequency) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.frequency = frequency;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDuration() {
        return duration;
    }

    public String getFrequency() {
        return frequency;
    }
}
