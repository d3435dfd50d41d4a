/*
 * Plain mutable bean holding one record's id, user id, event id and sort, description, value,
 * duration, dataTime and app code. StatisticsRecordDao and BaseDao persist and delete instances
 * through the shared greenDAO session. The getters and setters read and write the fields directly,
 * with no checks or conversion.
 */
package incloud.enn.cn.laikang.activities.statistics;

import incloud.enn.cn.laikang.util.NotProguard;

/**
 * One tracking event record, stored through StatisticsRecordDao. Every field is boxed and may be null.
 * The no-argument constructor leaves all of them null.
 */
@NotProguard
/**
 * 埋点实体类
 */
public class Statistics {


  private Long id;
  private Long userId;
  private Integer eventId;
  private Integer eventSort;
  private String eventDesc;
  private String eventValue;
  private Long duration;
  private Long dataTime;
  private String appCode;

  /**
   * Each argument goes straight into the field of the same name, in declaration order. Several
   * arguments share a type (three Longs, two Integers and three Strings), so swapping two of the
   * same type still compiles and stores the values in the wrong fields.
   */
  public Statistics(Long id, Long userId, Integer eventId, Integer eventSort, String eventDesc,
      String eventValue, Long duration, Long dataTime, String appCode) {
    this.id = id;
    this.userId = userId;
    this.eventId = eventId;
    this.eventSort = eventSort;
    this.eventDesc = eventDesc;
    this.eventValue = eventValue;
    this.duration = duration;
    this.dataTime = dataTime;
    this.appCode = appCode;
  }

  public Statistics() {
  }

  public Long getId() {
    return this.id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getUserId() {
    return this.userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public Integer getEventId() {
    return this.eventId;
  }

  public void setEventId(Integer eventId) {
    this.eventId = eventId;
  }

  public Integer getEventSort() {
    return this.eventSort;
  }

  public void setEventSort(Integer eventSort) {
    this.eventSort = eventSort;
  }

  public String getEventDesc() {
    return this.eventDesc;
  }

  public void setEventDesc(String eventDesc) {
    this.eventDesc = eventDesc;
  }

  public String getEventValue() {
    return this.eventValue;
  }

  public void setEventValue(String eventValue) {
    this.eventValue = eventValue;
  }

  public Long getDuration() {
    return this.duration;
  }

  public void setDuration(Long duration) {
    this.duration = duration;
  }

  public Long getDataTime() {
    return this.dataTime;
  }

  public void setDataTime(Long dataTime) {
    this.dataTime = dataTime;
  }

  public String getAppCode() {
    return this.appCode;
  }

  public void setAppCode(String appCode) {
    this.appCode = appCode;
  }
}
