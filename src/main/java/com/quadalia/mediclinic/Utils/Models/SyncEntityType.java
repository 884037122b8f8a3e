/*
 * Numbers twelve entity kinds from 0 to 11 in declaration order; getValue returns the number given
 * to each constant.
 */
package com.quadalia.mediclinic.Utils.Models;

public enum SyncEntityType {
    Country(0),
    Region(1),
    Hospital(2),
    PackItem(3),
    Parent(4),
    ParentPackItem(5),
    BabyDetail(6),
    BMIData(7),
    CalendarEvent(8),
    Milestone(9),
    Vaccination(10),
    Photo(11);
    private int value;

    private SyncEntityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
