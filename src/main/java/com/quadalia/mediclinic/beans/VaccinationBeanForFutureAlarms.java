/*
 * Holds a vaccination's title, reminder date string and notes, together with its int calendar
 * event id.
 */
package com.quadalia.mediclinic.beans;

public class VaccinationBeanForFutureAlarms
{
	
	public String title;
	public String reminder_date;
	public String notes;

	public int calendar_event_id;

}
