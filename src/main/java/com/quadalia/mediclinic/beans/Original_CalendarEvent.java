/*
 * Holds one calendar event: its text, type, year, month and day numbers, long start and end
 * values, and reminder settings.
 */
package com.quadalia.mediclinic.beans;

public class Original_CalendarEvent {

	public String message;
	public int event_type;
	public int year;
	public int month;
	public int date;
	public long start;
	public long end;
	public String name;
	public int reminder;
	public int id;
	public int playAgain;
}
