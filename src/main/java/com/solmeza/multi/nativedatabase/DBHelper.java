/*
 * Keeps one process-wide greenDAO session over the SDK database and offers typed add, get and
 * delete helpers for each record kind, scoped to a band by its dId. Queries are built as chains: q
 * filters by dId, then year, month and day each add one more equality filter. Week queries load a
 * wider range and filter it in memory. Column properties are looked up by field name on every
 * call. Settings go through insertOrReplace, so a second save with the same key replaces the row,
 * while the plain insert calls add a new row.
 */
package com.solmeza.multi.nativedatabase;

import android.content.Context;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.SPUtils;
import com.solmeza.multi.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * The band SDK's database ("solmeza_multi.db"): settings and health records of each bound band,
 * keyed by its bind id (dId). Opened on first use with the SDK's context.
 */
public class DBHelper {
    /**
     * File name passed to the open helper, which creates the database on first open.
     */
    private static final String DB_NAME = "solmeza_multi.db";
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still build a
     * single instance.
     */
    private static DBHelper instance;
    private final DaoMaster daoMaster;
    private final DaoSession daoSession;

    private DBHelper(Context context) {
        // getWritableDatabase opens or creates the database on the calling thread. The single
        // session made from it is shared by every caller, so its identity scope caches entities
        // across them.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    /**
     * Prefers the protocol layer's context and falls back to SPUtils.context. Once the instance
     * exists, later context changes have no effect.
     */
    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            Context context = ProtocolUtils.getInstance().getContext();
            instance = new DBHelper(context != null ? context : SPUtils.context);
        }
        return instance;
    }

    /**
     * Gives direct access to the same master and session the helpers use, so changes made through
     * either are seen by both.
     */
    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    // ---- query helpers ----

    private Property p(Class<?> c, String name) {
        // Linear scan of the DAO's properties by field name. For example, p(UserDeivce.class,
        // "userId") returns the property whose name is "userId", and an unknown name throws
        // IllegalArgumentException with a message such as "UserDeivce.userId". getDao also
        // requires the class to be registered in the session.
        for (Property property : daoSession.getDao(c).getProperties()) {
            if (property.name.equals(name)) {
                return property;
            }
        }
        throw new IllegalArgumentException(c.getSimpleName() + "." + name);
    }

    /**
     * Base filter for every per-band query, so any entity passed here needs a property named
     * "dId".
     */
    private <T> QueryBuilder<T> q(Class<T> c, long id) {
        return daoSession.queryBuilder(c).where(p(c, "dId").eq(id));
    }

    /**
     * Each where call is ANDed to the chain. day(HealthSport.class, 5, y, 3, 9) becomes dId = 5
     * AND year = y AND month = 3 AND day = 9, so the entity needs year, month and day properties.
     */
    private <T> QueryBuilder<T> year(Class<T> c, long id, int y) {
        return q(c, id).where(p(c, "year").eq(y));
    }

    private <T> QueryBuilder<T> month(Class<T> c, long id, int y, int m) {
        return year(c, id, y).where(p(c, "month").eq(m));
    }

    private <T> QueryBuilder<T> day(Class<T> c, long id, int y, int m, int d) {
        return month(c, id, y, m).where(p(c, "day").eq(d));
    }

    private <T> QueryBuilder<T> day(Class<T> c, long id, Date date) {
        // The default time zone decides which day a Date falls on. Calendar.MONTH is 0-based while
        // stored months are 1-based, so January (0) is queried as month 1.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return day(c, id, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    /** The first day of week w of year y, at 00:00. */
    private static Calendar weekStart(int y, int w) {
        // clear() zeroes every field, including the time of day, so the result is midnight. Week
        // numbering and the first day of the week follow the default locale, so week 1 can begin
        // in the previous December.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, y);
        c.set(Calendar.WEEK_OF_YEAR, w);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c;
    }

    /** Records whose day falls in the given week of the year. */
    private <T> List<T> week(Class<T> c, long id, int y, int w) {
        // A week can cross a year boundary, so rows from years y - 1 to y + 1 are loaded and each
        // row's own midnight is rebuilt and kept only if it lies in [start, end). The entity class
        // needs public int fields year, month (1-based) and day, read reflectively, and any
        // reflection failure becomes an IllegalStateException.
        List<T> out = new ArrayList<T>();
        Calendar cal = weekStart(y, w);
        long start = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_MONTH, 7);
        long end = cal.getTimeInMillis();
        try {
            for (T t : q(c, id).where(p(c, "year").between(y - 1, y + 1)).list()) {
                // The calendar is reused after start and end are taken, and clear() keeps one
                // row's time of day from leaking into the next.
                cal.clear();
                cal.set(c.getField("year").getInt(t), c.getField("month").getInt(t) - 1, c.getField("day").getInt(t));
                long time = cal.getTimeInMillis();
                if (time >= start && time < end) {
                    out.add(t);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static <T> T first(List<T> list) {
        // Returns null for no match. When several rows match, it returns the first in query order.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Rows with a key are deleted through their DAO, so the session forgets them too. */
    @SuppressWarnings("unchecked")
    private <T> void delete(QueryBuilder<T> qb) {
        // Rows are loaded first, and the DAO is picked from the runtime class of the first row. An
        // empty result returns without writing anything.
        List<T> rows = qb.list();
        if (rows.isEmpty()) {
            return;
        }
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) daoSession.getDao(rows.get(0).getClass());
        if (dao.getPkProperty() != null) {
            dao.deleteInTx(rows);
        } else {
            // Entities without a primary key are removed by one SQL delete, and cached instances
            // stay in the session.
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    private void save(Object entity) {
        // Replaces any row with the same primary key, which keeps settings to one row per dId.
        daoSession.insertOrReplace(entity);
    }

    // ---- user and bound bands ----

    public Userinfos getUserInfo(int userId) {
        // The int id is widened to the long key. Returns null when no row exists, and may return
        // the session's cached instance.
        return daoSession.load(Userinfos.class, (long) userId);
    }

    public void upDataUserInfo(Userinfos userinfos) {
        save(userinfos);
    }

    public void deleteUserInfo(int userId) {
        // Deletes only a loaded row, so an unknown id does nothing.
        Userinfos u = getUserInfo(userId);
        if (u != null) {
            daoSession.delete(u);
        }
    }

    /**
     * Plain insert, not replace, so each call adds a bound-band row.
     */
    public void addUserDeivce(UserDeivce device) {
        daoSession.insert(device);
    }

    public List<UserDeivce> getAllUserDeivce(int userId) {
        // Filters by userId, not by dId, and returns every band bound to that user.
        return daoSession.queryBuilder(UserDeivce.class).where(p(UserDeivce.class, "userId").eq(userId)).list();
    }

    public boolean isUserDeivceSaved(int userId) {
        return !getAllUserDeivce(userId).isEmpty();
    }

    /**
     * Exact string match on the MAC. Returns the first matching band, or null if there is none.
     */
    public UserDeivce getIdByMac(String mac) {
        return first(daoSession.queryBuilder(UserDeivce.class).where(p(UserDeivce.class, "macAddress").eq(mac)).list());
    }

    // ---- settings, one row per band ----

    public void addAlarm(AlarmNotify alarm) { daoSession.insert(alarm); }
    /**
     * Alarms can be several rows per band and are listed by dId.
     */
    public List<AlarmNotify> getAllAlarms(long id) { return q(AlarmNotify.class, id).list(); }
    /**
     * Removes the alarms of every band, not just one.
     */
    public void clearAlarms() { daoSession.deleteAll(AlarmNotify.class); }
    public void addAntilostInfos(AntilostInfos infos) { save(infos); }
    /**
     * Loads by primary key, which for these settings is the band's dId. Returns null when nothing
     * is saved.
     */
    public AntilostInfos getAntilostInfos(long id) { return daoSession.load(AntilostInfos.class, id); }
    public void addDoNotDisturb(DoNotDisturb mode) { save(mode); }
    public DoNotDisturb getDoNotDisturb(long id) { return daoSession.load(DoNotDisturb.class, id); }
    public void addFindPhone(FindPhoneOnOff onOff) { save(onOff); }
    public FindPhoneOnOff getFindPhone(long id) { return daoSession.load(FindPhoneOnOff.class, id); }
    public void addHandMode(HandParam hand) { save(hand); }
    public HandParam getHandMode(long id) { return daoSession.load(HandParam.class, id); }
    public void addHeartRateInterval(HeartRateInterval interval) { save(interval); }
    public HeartRateInterval getHeartRateInterval(long id) { return daoSession.load(HeartRateInterval.class, id); }
    public void addLongSit(LongSit longSit) { save(longSit); }
    /**
     * Same insertOrReplace as addLongSit, so updating a band with no row creates it.
     */
    public void updataLongSit(LongSit longSit) { save(longSit); }
    public LongSit getLongSit(long id) { return daoSession.load(LongSit.class, id); }
    public boolean isLongSitSaved(long id) { return getLongSit(id) != null; }
    public void addMusicOnoff(MusicOnoff onOff) { save(onOff); }
    public MusicOnoff getMusicOnoff(long id) { return daoSession.load(MusicOnoff.class, id); }
    public void addScreenMode(DisplayMode mode) { save(mode); }
    public DisplayMode getScreenMode(long id) { return daoSession.load(DisplayMode.class, id); }
    public void addBasicInfos(BasicInfos infos) { save(infos); }
    public BasicInfos getBasicInfos(long id) { return daoSession.load(BasicInfos.class, id); }
    public void addRealTimeHealthData(RealTimeHealthData data) { save(data); }
    public RealTimeHealthData getRealTimeHealthData(long id) { return daoSession.load(RealTimeHealthData.class, id); }
    /**
     * The loaded class must have a DAO registered in this session, or the session throws.
     */
    public boolean isHeartRateModeSaved(long id) { return daoSession.load(com.solmeza.multi.jsonprotocol.HeartRateMode.class, id) != null; }
    public boolean isUnitsSaved(long id) { return daoSession.load(Units.class, id) != null; }
    public boolean isUpHandSaved(long id) { return daoSession.load(com.solmeza.multi.jsonprotocol.UpHandGestrue.class, id) != null; }

    // ---- activities (by time stamp) ----

    public void addActivityData(ActivityData data) { daoSession.insert(data); }
    /**
     * Plain insert of an activity row, keyed by time stamp rather than by day fields.
     */
    public List<ActivityData> getAllActivityData(long id) { return q(ActivityData.class, id).list(); }

    public ActivityData getActivityDataByDate(long id, long time) {
        // Exact time-stamp match, returning the first hit or null.
        return first(q(ActivityData.class, id).where(p(ActivityData.class, "date").eq(time)).list());
    }

    public List<ActivityData> getActivityDataByDate(long id, long start, long end) {
        // SQL BETWEEN includes both ends.
        return q(ActivityData.class, id).where(p(ActivityData.class, "date").between(start, end)).list();
    }

    public void deleteActivityDataByDate(long id, long time) {
        delete(q(ActivityData.class, id).where(p(ActivityData.class, "date").eq(time)));
    }

    public void deleteActivityDataByDate(long id, long start, long end) {
        delete(q(ActivityData.class, id).where(p(ActivityData.class, "date").between(start, end)));
    }

    public List<ActivityData> getActivityDataByDay(long id, int y, int m, int d) {
        // Day bounds come from TimeUtils start and end stamps for y, m, d.
        return getActivityDataByDate(id, TimeUtils.getDateToStampStart(y, m, d), TimeUtils.getDateToStampEnd(y, m, d));
    }

    public List<ActivityData> getActivityDataByMonth(long id, int y, int m) {
        // The end stamp uses the month's last day from Constants.getLastDay, so month lengths and
        // leap years follow that helper.
        return getActivityDataByDate(id, TimeUtils.getDateToStampStart(y, m, 1),
                TimeUtils.getDateToStampEnd(y, m, com.solmeza.multi.config.Constants.getLastDay(y, m)));
    }

    public List<ActivityData> getActivityDataByWeek(long id, int y, int w) {
        Calendar c = weekStart(y, w);
        long start = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 7);
        // BETWEEN is inclusive, so the end is the next week's midnight minus 1 ms. With a week
        // starting at S, the range is S to S + 7 days - 1 ms.
        return getActivityDataByDate(id, start, c.getTimeInMillis() - 1);
    }

    public List<ActivityData> getActivityDataByYear(long id, int y) {
        // Covers January 1 through December 31 of year y by time stamp.
        return getActivityDataByDate(id, TimeUtils.getDateToStampStart(y, 1, 1), TimeUtils.getDateToStampEnd(y, 12, 31));
    }

    // ---- sport ----

    public void addHealthSport(HealthSport sport) { save(sport); }
    public void addHealthSportItem(HealthSportItem item) { save(item); }
    public List<HealthSport> getAllHealthSport(long id) { return q(HealthSport.class, id).list(); }
    public List<HealthSportItem> getAllHealthSportItem(long id) { return q(HealthSportItem.class, id).list(); }
    /**
     * Returns the first day record of the date's day for the band, or null.
     */
    public HealthSport getHealthSport(long id, Date date) { return first(day(HealthSport.class, id, date).list()); }
    public HealthSport getHealthSportByDay(long id, int y, int m, int d) { return first(day(HealthSport.class, id, y, m, d).list()); }
    /**
     * Uses the in-memory week filter, not SQL.
     */
    public List<HealthSport> getHealthSportByWeek(long id, int y, int w) { return week(HealthSport.class, id, y, w); }
    public List<HealthSport> getHealthSportByMonth(long id, int y, int m) { return month(HealthSport.class, id, y, m).list(); }
    public List<HealthSport> getHealthSportByYear(long id, int y) { return year(HealthSport.class, id, y).list(); }
    public List<HealthSportItem> getHealthSportItem(long id, Date date) { return day(HealthSportItem.class, id, date).list(); }
    public List<HealthSportItem> getHealthSportItemByDay(long id, int y, int m, int d) { return day(HealthSportItem.class, id, y, m, d).list(); }
    public List<HealthSportItem> getHealthSportItemByWeek(long id, int y, int w) { return week(HealthSportItem.class, id, y, w); }
    public List<HealthSportItem> getHealthSportItemByMonth(long id, int y, int m) { return month(HealthSportItem.class, id, y, m).list(); }
    public List<HealthSportItem> getHealthSportItemByYear(long id, int y) { return year(HealthSportItem.class, id, y).list(); }

    /** Day records whose date lies between the two dates. */
    public List<HealthSport> getHealthSportByDate(long id, Date start, Date end) {
        // BETWEEN on the date property includes both dates.
        return q(HealthSport.class, id).where(p(HealthSport.class, "date").between(start, end)).list();
    }

    /**
     * Deletes every matching day record of that band through the shared delete helper.
     */
    public void deleteHealthSport(long id, Date date) { delete(day(HealthSport.class, id, date)); }
    public void deleteHealthSport(long id, int y, int m, int d) { delete(day(HealthSport.class, id, y, m, d)); }
    public void deleteHealthSportItem(long id, Date date) { delete(day(HealthSportItem.class, id, date)); }
    public void deleteHealthSportItemByDate(long id, int y, int m, int d) { delete(day(HealthSportItem.class, id, y, m, d)); }
    /**
     * Removes sport days of every band.
     */
    public void deleteAllHealthSport() { daoSession.deleteAll(HealthSport.class); }
    public void clearHealthSportItem() { daoSession.deleteAll(HealthSportItem.class); }

    // ---- sleep ----

    public void addHealthSleep(healthSleep sleep) { save(sleep); }
    public void addHealthSleepItem(healthSleepItem item) { save(item); }
    public List<healthSleep> getAllHealthSleep(long id) { return q(healthSleep.class, id).list(); }
    public List<healthSleepItem> getAllHealthSleepItem(long id) { return q(healthSleepItem.class, id).list(); }
    public healthSleep getHealthSleep(long id, Date date) { return first(day(healthSleep.class, id, date).list()); }
    public healthSleep getHealthSleepByDay(long id, int y, int m, int d) { return first(day(healthSleep.class, id, y, m, d).list()); }
    public List<healthSleep> getHealthSleepByWeek(long id, int y, int w) { return week(healthSleep.class, id, y, w); }
    public List<healthSleep> getHealthSleepByMonth(long id, int y, int m) { return month(healthSleep.class, id, y, m).list(); }
    public List<healthSleep> getHealthSleepByYear(long id, int y) { return year(healthSleep.class, id, y).list(); }
    public List<healthSleepItem> getHealthSleepItem(long id, Date date) { return day(healthSleepItem.class, id, date).list(); }
    public List<healthSleepItem> getHealthSleepItemByDay(long id, int y, int m, int d) { return day(healthSleepItem.class, id, y, m, d).list(); }
    public List<healthSleepItem> getHealthSleepItemByWeek(long id, int y, int w) { return week(healthSleepItem.class, id, y, w); }
    public List<healthSleepItem> getHealthSleepItemByMonth(long id, int y, int m) { return month(healthSleepItem.class, id, y, m).list(); }
    public List<healthSleepItem> getHealthSleepItemByYear(long id, int y) { return year(healthSleepItem.class, id, y).list(); }
    public void deleteHealthSleep(long id, Date date) { delete(day(healthSleep.class, id, date)); }
    public void deleteHealthSleepByDate(long id, int y, int m, int d) { delete(day(healthSleep.class, id, y, m, d)); }
    public void deleteHealthSleepItem(long id, Date date) { delete(day(healthSleepItem.class, id, date)); }
    public void deleteHealthSleepItem(long id, int y, int m, int d) { delete(day(healthSleepItem.class, id, y, m, d)); }
    public void clearHealthSleep() { daoSession.deleteAll(healthSleep.class); }
    public void clearHealthSleepItem() { daoSession.deleteAll(healthSleepItem.class); }

    // ---- heart rate ----

    public void addHealthRate(HealthHeartRate rate) { save(rate); }
    public void addHealthRateItem(HealthHeartRateItem item) { save(item); }
    public List<HealthHeartRate> getAllHealthHeartRate(long id) { return q(HealthHeartRate.class, id).list(); }
    public List<HealthHeartRateItem> getAllHealthHeartRateItem(long id) { return q(HealthHeartRateItem.class, id).list(); }
    public HealthHeartRate getHealthRate(long id, Date date) { return first(day(HealthHeartRate.class, id, date).list()); }
    /**
     * Same lookup as getHealthRate.
     */
    public HealthHeartRate getHeartRate(long id, Date date) { return getHealthRate(id, date); }
    public HealthHeartRate getHealthHeartRateByDay(long id, int y, int m, int d) { return first(day(HealthHeartRate.class, id, y, m, d).list()); }
    public List<HealthHeartRate> getHealthHeartRateByWeek(long id, int y, int w) { return week(HealthHeartRate.class, id, y, w); }
    public List<HealthHeartRate> getHealthHeartRateByMonth(long id, int y, int m) { return month(HealthHeartRate.class, id, y, m).list(); }
    public List<HealthHeartRate> getHealthHeartRateByYear(long id, int y) { return year(HealthHeartRate.class, id, y).list(); }
    public List<HealthHeartRateItem> getHealthRateItem(long id, Date date) { return day(HealthHeartRateItem.class, id, date).list(); }
    public List<HealthHeartRateItem> getHealthHeartRateItemByDay(long id, int y, int m, int d) { return day(HealthHeartRateItem.class, id, y, m, d).list(); }
    public List<HealthHeartRateItem> getHealthHeartRateItemByWeek(long id, int y, int w) { return week(HealthHeartRateItem.class, id, y, w); }
    public List<HealthHeartRateItem> getHealthHeartRateItemByMonth(long id, int y, int m) { return month(HealthHeartRateItem.class, id, y, m).list(); }
    public List<HealthHeartRateItem> getHealthHeartRateItemByYear(long id, int y) { return year(HealthHeartRateItem.class, id, y).list(); }

    public List<HealthHeartRateItem> getHealthHeartRateItemByDate(long id, Date start, Date end) {
        // Inclusive range on the item's date property, limited to one band.
        return q(HealthHeartRateItem.class, id).where(p(HealthHeartRateItem.class, "date").between(start, end)).list();
    }

    public void deleteHealthHeart(long id, Date date) { delete(day(HealthHeartRate.class, id, date)); }
    public void deleteHeartRateByDate(long id, int y, int m, int d) { delete(day(HealthHeartRate.class, id, y, m, d)); }
    public void deleteHeartRateItemByDate(long id, int y, int m, int d) { delete(day(HealthHeartRateItem.class, id, y, m, d)); }

    /** Heart-rate items of the date's day, of every band. */
    public void deleteHealthRateItem(Date date) {
        // The date's year, month and day come from the default time zone. There is no dId filter,
        // so matching items of all bands are deleted.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Class<HealthHeartRateItem> k = HealthHeartRateItem.class;
        delete(daoSession.queryBuilder(k).where(p(k, "year").eq(c.get(Calendar.YEAR)),
                p(k, "month").eq(c.get(Calendar.MONTH) + 1), p(k, "day").eq(c.get(Calendar.DAY_OF_MONTH))));
    }

    /**
     * Clears heart-rate days of every band.
     */
    public void clearHealthHeart() { daoSession.deleteAll(HealthHeartRate.class); }
    public void clearHealthRateItem() { daoSession.deleteAll(HealthHeartRateItem.class); }
}
