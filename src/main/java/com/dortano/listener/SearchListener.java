package com.dortano.listener;

/** Each meter found by a search. */
public interface SearchListener<T> {
    void onBlueToothSeaching(T result);
}
