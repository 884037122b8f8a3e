/*
 * Holds one vaccination record as package-visible fields with getters and setters. It does no
 * validation or derivation, so each getter returns exactly what the matching setter last stored,
 * or the Java default if nothing was set.
 */
package com.quadalia.mediclinic.beans;

public class VaccinationDetailsData {
    int vacc_event_id;
    String vacc_name;
    String vacc_note;
    /**
     * Both dates are kept as raw long values; no unit or time zone is applied here.
     */
    long vacc_rem_date;
    long vacc_com_date;
    int vacc_id;
    /**
     * A new object reads false until setVacc_status(true) is called.
     */
    boolean vacc_status= false;

    public int getVacc_id() {
        return vacc_id;
    }

    public void setVacc_id(int vacc_id) {
        this.vacc_id = vacc_id;
    }


    /**
     * Returns the same field as getVacc_event_id, so either name gives the value stored by
     * setVacc_event_id.
     */
    public int getVaccEvent_id() {
        return vacc_event_id;
    }

    public void setVacc_event_id(int vacc_event_id) {
        this.vacc_event_id = vacc_event_id;
    }


    public String getVacc_name() {
        return vacc_name;
    }

    public void setVacc_name(String vacc_name) {
        this.vacc_name = vacc_name;
    }

    public String getVacc_note() {
        return vacc_note;
    }

    public void setVacc_note(String vacc_note) {
        this.vacc_note = vacc_note;
    }

    public long getVacc_rem_date() {
        return vacc_rem_date;
    }

    public void setVacc_rem_date(long vacc_rem_date) {
        this.vacc_rem_date = vacc_rem_date;
    }

    public long getVacc_com_date() {
        return vacc_com_date;
    }

    public void setVacc_com_date(long vacc_com_date) {
        this.vacc_com_date = vacc_com_date;
    }

    public int getVacc_event_id() {
        return vacc_event_id;
    }

    public boolean isVacc_status() {
        return vacc_status;
    }

    public void setVacc_status(boolean vacc_status) {
        this.vacc_status = vacc_status;
    }





}
