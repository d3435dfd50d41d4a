/*
 * Describes the FUNCTION_INFOS schema as seventeen Property descriptors with ordinals 0 to 16, one
 * for each FunctionInfos field in declaration order. It forwards the table name and the Properties
 * class to the inherited static create and drop helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the FUNCTION_INFOS table. */
public class FunctionInfosDao extends EntityDao<FunctionInfos, Long> {
    public static final String TABLENAME = "FUNCTION_INFOS";

    public static class Properties {
        /**
         * D_ID carries the primary-key flag here, whereas the health tables flag _id and keep D_ID
         * as an ordinary column.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property StepCalculation = new Property(1, boolean.class, "stepCalculation", false, "STEP_CALCULATION");
        public final static Property SleepMonitor = new Property(2, boolean.class, "sleepMonitor", false, "SLEEP_MONITOR");
        public final static Property HeartRate = new Property(3, boolean.class, "heartRate", false, "HEART_RATE");
        /**
         * The property name keeps the field's capital B as BloodPressure, while the column is
         * BLOOD_PRESSURE.
         */
        public final static Property BloodPressure = new Property(4, boolean.class, "BloodPressure", false, "BLOOD_PRESSURE");
        /**
         * The field is spelled fineTImeControl with a capital I, but the column is
         * FINE_TIME_CONTROL.
         */
        public final static Property FineTImeControl = new Property(5, boolean.class, "fineTImeControl", false, "FINE_TIME_CONTROL");
        public final static Property TimeLine = new Property(6, boolean.class, "timeLine", false, "TIME_LINE");
        /**
         * The only int column in this table; every other non-key column is boolean.
         */
        public final static Property Sport_show_num = new Property(7, int.class, "sport_show_num", false, "SPORT_SHOW_NUM");
        public final static Property Notice = new Property(8, boolean.class, "notice", false, "NOTICE");
        public final static Property NoticeEmail = new Property(9, boolean.class, "noticeEmail", false, "NOTICE_EMAIL");
        public final static Property NoticeFacebook = new Property(10, boolean.class, "noticeFacebook", false, "NOTICE_FACEBOOK");
        public final static Property NoticeQQ = new Property(11, boolean.class, "noticeQQ", false, "NOTICE_QQ");
        public final static Property NoticeSinaWeibo = new Property(12, boolean.class, "noticeSinaWeibo", false, "NOTICE_SINA_WEIBO");
        public final static Property NoticeTwitter = new Property(13, boolean.class, "noticeTwitter", false, "NOTICE_TWITTER");
        public final static Property NoticeWeixin = new Property(14, boolean.class, "noticeWeixin", false, "NOTICE_WEIXIN");
        public final static Property Whatsapp = new Property(15, boolean.class, "whatsapp", false, "WHATSAPP");
        /**
         * The highest ordinal is 16, so the ordinals cover 0 to 16 with no gaps.
         */
        public final static Property Messengre = new Property(16, boolean.class, "messengre", false, "MESSENGRE");
    }

    /**
     * Hands the config, the session and FunctionInfos.class to the EntityDao constructor.
     */
    public FunctionInfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, FunctionInfos.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
