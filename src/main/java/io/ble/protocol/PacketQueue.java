/*
 * Wraps a lock-free ConcurrentLinkedQueue, so enqueue can be called from several threads.
 */
package io.ble.protocol;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PacketQueue {
  private ConcurrentLinkedQueue<byte[]> queue = new ConcurrentLinkedQueue<>();

  public void enqueue(byte[] item) {
    queue.add(item);
  }

  public void dequeue() {
    byte[] item = queue.poll();
  }
}
