/*
 * Describes the NOTICE_ON_OFF table for NoticeOnOff. Properties pairs each public field with a
 * column: dId as the long primary key, then thirteen boolean flags. createTable and dropTable
 * forward the table name, plus the Properties class for creation, to the inherited EntityDao
 * helpers. The constructor passes the config and session up with the entity class.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the NOTICE_ON_OFF table. */
public class NoticeOnOffDao extends EntityDao<NoticeOnOff, Long> {
    public static final String TABLENAME = "NOTICE_ON_OFF";

    /**
     * Ordinals run 0 to 13 in the field order of NoticeOnOff. Each column name is the field name
     * split only at its capital letters and upper-cased, so callonOff becomes CALLON_OFF, not
     * CALL_ON_OFF. Any query or migration written by hand must use these exact names.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property CallonOff = new Property(1, boolean.class, "callonOff", false, "CALLON_OFF");
        public final static Property MsgonOff = new Property(2, boolean.class, "msgonOff", false, "MSGON_OFF");
        public final static Property EmailonOff = new Property(3, boolean.class, "emailonOff", false, "EMAILON_OFF");
        public final static Property WxonOff = new Property(4, boolean.class, "wxonOff", false, "WXON_OFF");
        public final static Property QqonOff = new Property(5, boolean.class, "qqonOff", false, "QQON_OFF");
        public final static Property WeiboonOff = new Property(6, boolean.class, "weiboonOff", false, "WEIBOON_OFF");
        public final static Property FacebookonOff = new Property(7, boolean.class, "facebookonOff", false, "FACEBOOKON_OFF");
        public final static Property TwitteronOff = new Property(8, boolean.class, "twitteronOff", false, "TWITTERON_OFF");
        public final static Property WhatsapponOff = new Property(9, boolean.class, "whatsapponOff", false, "WHATSAPPON_OFF");
        public final static Property MessengeronOff = new Property(10, boolean.class, "messengeronOff", false, "MESSENGERON_OFF");
        public final static Property InstagramonOff = new Property(11, boolean.class, "instagramonOff", false, "INSTAGRAMON_OFF");
        public final static Property LinkedinonOff = new Property(12, boolean.class, "linkedinonOff", false, "LINKEDINON_OFF");
        /**
         * Ordinal 13 is the last one, so a new flag takes 14 and needs a matching public field on
         * NoticeOnOff.
         */
        public final static Property CalendaronOff = new Property(13, boolean.class, "calendaronOff", false, "CALENDARON_OFF");
    }

    public NoticeOnOffDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, NoticeOnOff.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
