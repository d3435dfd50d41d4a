package com.dortano.listener;

/** A part of a longer answer: current of total. */
public interface ProgressCallback<T> {
    void onResult(T result, int current, int total);
}
