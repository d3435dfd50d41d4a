package com.health.mirror.bean;

/**
 * An environment quota row of {@link com.health.mirror.adapter.EnvRecyclerAdapter}.
 */
public class ExamInfoQuotasBean {
}
