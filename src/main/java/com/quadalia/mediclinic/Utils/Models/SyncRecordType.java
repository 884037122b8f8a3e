/*
 * Numbers the eight record kinds from 0 to 7; Photo is 7 here but 11 in SyncEntityType.
 */
package com.quadalia.mediclinic.Utils.Models;

public enum SyncRecordType {
    Parent(0),
    ParentPackItem(1),
    BabyDetail(2),
    BMIData(3),
    CalendarEvent(4),
    Milestone(5),
    Vaccination(6),
    Photo(7);
    private int value;

    private SyncRecordType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
