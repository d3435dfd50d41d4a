/*
 * Methods fall into add, delete, count and query groups over three record kinds: day records,
 * single measurement items and item averages. Dates arrive either as java.util.Date values or as
 * separate year, month and day ints, and averages can be asked for by month, by a week offset or
 * by an explicit start and end range. Page count and total size are offered separately for the
 * averages.
 */
package com.solmeza.multi.inter;

import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvg;

import java.util.Date;
import java.util.List;

/** Blood-pressure records of the bound band: day summaries, single measurements, day averages. */
public interface IHealthBloodPressed {
    void addHealthBloodPressed(HealthBloodPressed bloodPressed);

    void addHealthBloodPressedItem(HealthBloodPressedItem item);

    void deleteHealthBloodPressed(Date day);

    void deleteHealthBloodPressedByDate(Date startDay);

    void deleteHealthBloodPressedItem(Date time);

    void deleteHealthBloodPressedItemAvg(Date day);

    void deleteHealthBloodPressedItemByDate(Date startDay, boolean untilNow);

    HealthBloodPressedItem getFirstHealthBloodPressedItem();

    int getHealthBloodPressedItemAvgTotalPage();

    int getHealthBloodPressedItemAvgTotalSize();

    List<HealthBloodPressed> queryAllHealthBloodPressed();

    List<HealthBloodPressedItem> queryAllHealthBloodPressedItem();

    List<HealthBloodPressedItemAvg> queryAllHealthBloodPressedItemsAvg();

    HealthBloodPressed queryHealthBloodPressedByDate(Date day);

    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByMonth(int year, int month);

    /**
     * Week chosen by an int offset; the two overloads below take the same kind of range as six
     * ints or as two Date values.
     */
    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int weekOffset);

    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int sYear, int sMonth, int sDay, int eYear, int eMonth, int eDay);

    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(Date start, Date end);

    HealthBloodPressedItem queryHealthBloodPressedItemLast();

    List<HealthBloodPressedItem> queryHealthBloodPressedItemsByDay(int year, int month, int day);
}
