/*
 * Stores and queries blood-pressure day records, single measurements and daily averages through
 * the greenDAO session from DBHelper. Every query starts from one of three builders that limit
 * rows to the currently bound id, so each call sees only that device's data. dayStart and dayEnd
 * widen any Date to its whole local day. Adding a measurement recalculates the stored average of
 * its day from all measurements of that day.
 */
package com.solmeza.multi.presenter;

import com.solmeza.multi.config.Constants;
import com.solmeza.multi.inter.IHealthBloodPressed;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.DaoSession;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedDao;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvg;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvgDao;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemDao;
import com.solmeza.multi.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Blood-pressure records of the bound band. Adding a measurement also updates the average of its
 * day; averages are listed PAGE_SIZE to a page.
 */
public class HealthBloodPressedPresenter extends BasePresenter implements IHealthBloodPressed {
    public static final int PAGE_SIZE = 20;

    /**
     * Fetched on every call rather than kept in a field, so each operation uses whatever session
     * DBHelper holds at that moment.
     */
    private DaoSession session() {
        return DBHelper.getInstance().getDaoSession();
    }

    /**
     * Each builder is new and already filtered by getBindId; further where calls add conditions
     * joined with AND.
     */
    private QueryBuilder<HealthBloodPressed> days() {
        return session().queryBuilder(HealthBloodPressed.class).where(HealthBloodPressedDao.Properties.DId.eq(getBindId()));
    }

    private QueryBuilder<HealthBloodPressedItem> items() {
        return session().queryBuilder(HealthBloodPressedItem.class).where(HealthBloodPressedItemDao.Properties.DId.eq(getBindId()));
    }

    private QueryBuilder<HealthBloodPressedItemAvg> avgs() {
        return session().queryBuilder(HealthBloodPressedItemAvg.class).where(HealthBloodPressedItemAvgDao.Properties.DId.eq(getBindId()));
    }

    private static Date dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH counts from 0, so March comes out as 2 and is passed as 3, matching the
        // 1-based months that the other callers pass.
        return new Date(TimeUtils.getDateToStampStart(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
    }

    private static Date dayEnd(Date date) {
        // Adds one day less one millisecond, so a day starting at 00:00:00.000 ends at
        // 23:59:59.999 and between covers the whole day inclusively.
        return new Date(dayStart(date).getTime() + 24L * 3600 * 1000 - 1);
    }

    @Override
    public void addHealthBloodPressed(HealthBloodPressed bloodPressed) {
        session().insertOrReplace(bloodPressed);
    }

    /** Stores the measurement and sets its day's average from all that day's measurements. */
    @Override
    public void addHealthBloodPressedItem(HealthBloodPressedItem item) {
        // Stored first so that the day query below counts this measurement in the average.
        session().insertOrReplace(item);
        List<HealthBloodPressedItem> day = queryHealthBloodPressedItemsByDay(item.year, item.month, item.day);
        // The sums are integers and the averages below truncate: readings of 120 and 125 give 245
        // / 2 = 122.
        int sys = 0, dia = 0;
        for (HealthBloodPressedItem i : day) {
            sys += i.sysBloodPressure;
            dia += i.diastolicBloodPressure;
        }
        Date start = new Date(TimeUtils.getDateToStampStart(item.year, item.month, item.day));
        // The average row is matched on its exact day-start Date, the value stored when that row
        // was created below; unique fails if more than one row has that date.
        HealthBloodPressedItemAvg avg = avgs().where(HealthBloodPressedItemAvgDao.Properties.Date.eq(start)).unique();
        // When the day has no average yet, a new row takes its day fields from the item.
        if (avg == null) {
            avg = new HealthBloodPressedItemAvg();
            avg.dId = item.dId;
            avg.year = item.year;
            avg.month = item.month;
            avg.day = item.day;
            avg.date = start;
        }
        avg.sysBloodPressure = sys / day.size();
        avg.diastolicBloodPressure = dia / day.size();
        session().insertOrReplace(avg);
    }

    @Override
    public void deleteHealthBloodPressed(Date day) {
        // The raw List cast lets the typed result list pass to the DAO that getDao returns; all
        // records of that day for the bound id are removed in one transaction.
        session().getDao(HealthBloodPressed.class).deleteInTx((List) days()
                .where(HealthBloodPressedDao.Properties.Date.between(dayStart(day), dayEnd(day))).list());
    }

    @Override
    public void deleteHealthBloodPressedByDate(Date startDay) {
        // There is no upper bound: every record from the start of startDay onward is deleted.
        session().getDao(HealthBloodPressed.class).deleteInTx((List) days()
                .where(HealthBloodPressedDao.Properties.Date.ge(dayStart(startDay))).list());
    }

    @Override
    public void deleteHealthBloodPressedItem(Date time) {
        // Matches only measurements whose stored Date equals time to the millisecond.
        session().getDao(HealthBloodPressedItem.class).deleteInTx((List) items()
                .where(HealthBloodPressedItemDao.Properties.Date.eq(time)).list());
    }

    @Override
    public void deleteHealthBloodPressedItemAvg(Date day) {
        session().getDao(HealthBloodPressedItemAvg.class).deleteInTx((List) avgs()
                .where(HealthBloodPressedItemAvgDao.Properties.Date.between(dayStart(day), dayEnd(day))).list());
    }

    /** Measurements of the start day, or from the start day on when untilNow. */
    @Override
    public void deleteHealthBloodPressedItemByDate(Date startDay, boolean untilNow) {
        QueryBuilder<HealthBloodPressedItem> qb = items().where(untilNow
                ? HealthBloodPressedItemDao.Properties.Date.ge(dayStart(startDay))
                : HealthBloodPressedItemDao.Properties.Date.between(dayStart(startDay), dayEnd(startDay)));
        session().getDao(HealthBloodPressedItem.class).deleteInTx((List) qb.list());
    }

    @Override
    public HealthBloodPressedItem getFirstHealthBloodPressedItem() {
        // Returns the earliest measurement by Date, or null when the bound id has none; the method
        // below does the same in descending order.
        List<HealthBloodPressedItem> l = items().orderAsc(HealthBloodPressedItemDao.Properties.Date).limit(1).list();
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public HealthBloodPressedItem queryHealthBloodPressedItemLast() {
        List<HealthBloodPressedItem> l = items().orderDesc(HealthBloodPressedItemDao.Properties.Date).limit(1).list();
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public int getHealthBloodPressedItemAvgTotalSize() {
        return (int) avgs().count();
    }

    @Override
    public int getHealthBloodPressedItemAvgTotalPage() {
        // Rounds the page count up: 41 averages give (41 + 19) / 20 = 3 pages, 40 give 2, and none
        // give 0.
        return (getHealthBloodPressedItemAvgTotalSize() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public List<HealthBloodPressed> queryAllHealthBloodPressed() {
        return days().list();
    }

    @Override
    public List<HealthBloodPressedItem> queryAllHealthBloodPressedItem() {
        return items().list();
    }

    @Override
    public List<HealthBloodPressedItemAvg> queryAllHealthBloodPressedItemsAvg() {
        return avgs().orderDesc(HealthBloodPressedItemAvgDao.Properties.Date).list();
    }

    @Override
    public HealthBloodPressed queryHealthBloodPressedByDate(Date day) {
        // When several records fall on the day, the first one returned is used.
        List<HealthBloodPressed> l = days().where(HealthBloodPressedDao.Properties.Date.between(dayStart(day), dayEnd(day))).list();
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByMonth(int year, int month) {
        // Matches the stored year and month columns, not the Date.
        return avgs().where(HealthBloodPressedItemAvgDao.Properties.Year.eq(year), HealthBloodPressedItemAvgDao.Properties.Month.eq(month)).list();
    }

    /** The week weekOffset weeks from this one. */
    @Override
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int weekOffset) {
        // Takes the first and seventh entries as the range, so the list must hold at least seven
        // dates.
        List<Date> week = Constants.printDates(Constants.getWeeks(weekOffset), 6);
        return queryHealthBloodPressedItemAvgByWeek(week.get(0), week.get(6));
    }

    @Override
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int sYear, int sMonth, int sDay, int eYear, int eMonth, int eDay) {
        // Builds the bounds from the given fields; the Date overload below widens them to whole
        // days again.
        return queryHealthBloodPressedItemAvgByWeek(new Date(TimeUtils.getDateToStampStart(sYear, sMonth, sDay)),
                new Date(TimeUtils.getDateToStampEnd(eYear, eMonth, eDay)));
    }

    @Override
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(Date start, Date end) {
        // Both ends are widened to full days, and results come oldest first.
        return avgs().where(HealthBloodPressedItemAvgDao.Properties.Date.between(dayStart(start), dayEnd(end)))
                .orderAsc(HealthBloodPressedItemAvgDao.Properties.Date).list();
    }

    @Override
    public List<HealthBloodPressedItem> queryHealthBloodPressedItemsByDay(int year, int month, int day) {
        // Selects by the separate year, month and day columns for the bound id.
        return items().where(HealthBloodPressedItemDao.Properties.Year.eq(year), HealthBloodPressedItemDao.Properties.Month.eq(month),
                HealthBloodPressedItemDao.Properties.Day.eq(day)).list();
    }
}
