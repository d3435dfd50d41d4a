/*
 * Runnable base whose compareTo puts a larger priority value first, for example 200 sorts ahead of
 * the default 100.
 */
package cn.jalvovio.core.lib.threadpool;

public abstract class BasePriorityTask implements Comparable<BasePriorityTask>, Runnable {

    protected int priority = 100; // 线程的优先级的值, 值越大, 优先级越高。

    @Override
    public int compareTo(BasePriorityTask o) {
        return  this.priority < o.priority ? 1:  this.priority > o.priority ? -1 : 0;
    }
}
