/*
 * Map from request id to result that accepts results only for ids registered in advance with
 * addPending. Each registration is used up by one putIfPending, and take removes the stored result
 * and returns it.
 */
package com.f.a.protocol;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @des 等待的请求集合
 */
public class PendingRequestMap<T> extends HashMap<Integer, T> {

    private static final long serialVersionUID = 1;
    private ArrayList<String> pendingKeys = new ArrayList<>();

    public PendingRequestMap() {
    }

    public void addPending(int requestId) {
        String key = String.valueOf(requestId);
        if (!pendingKeys.contains(key)) {
            pendingKeys.add(key);
        }
    }

    public boolean putIfPending(T t, int requestId) {
        String key = String.valueOf(requestId);
        if (pendingKeys.contains(key)) {
            put(requestId, t);
            pendingKeys.remove(key);
        }
        // Returns false whether or not the result was stored.
        return false;
    }

    public synchronized T take(int requestId) {
        return remove(requestId);
    }
}
