/*
 * Bounded FIFO backed by a LinkedList: offer drops the oldest element once size reaches limit, so
 * with limit 3 holding a, b, c, offering d leaves b, c, d.
 */
package com.cyroza.ganalytics.model;

import java.util.LinkedList;

/**
 * 定长队列(先进先出)：满时放入新元素会先丢掉最早的一个
 */
public class LimitQueue<E> {

    private final int limit;
    private final LinkedList<E> queue = new LinkedList<>();

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    public boolean offer(E e) {
        if (queue.size() >= limit) {
            queue.poll();
        }
        return queue.offer(e);
    }

    /**
     * 取出并移除队头(最早放入的)，队列为空时返回 null
     */
    public E poll() {
        return queue.poll();
    }
}
