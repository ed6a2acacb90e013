/*
 * Records, for the whole process, which ad channels finished initialisation and which failed. It
 * keeps them in two concurrent sets that any thread may write and read. Adding a channel twice has
 * no effect, and the getters copy a snapshot into the caller's list instead of handing out the
 * sets.
 */
package com.ads.tuyooads.queue;

import com.ads.tuyooads.channel.AlriTraChannel;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 记录初始化成功/失败的渠道. Written by the init thread, read by the managers.
 */
public class InitQueue {
    private static InitQueue mInstance = new InitQueue();
    private final Set<AlriTraChannel> successQueue = new CopyOnWriteArraySet<>();
    private final Set<AlriTraChannel> failedQueue = new CopyOnWriteArraySet<>();

    public static InitQueue getInstance() {
        return mInstance;
    }

    public void addInitSuccessChannel(AlriTraChannel channel) {
        successQueue.add(channel);
    }

    public void addInitFailedChannel(AlriTraChannel channel) {
        failedQueue.add(channel);
    }

    public void removeInitFailedChannel(AlriTraChannel channel) {
        failedQueue.remove(channel);
    }

    public boolean containsInitSuccessChannel(AlriTraChannel channel) {
        return successQueue.contains(channel);
    }

    /**
     * Adds the channels to the caller's list.
     */
    public void getSuccessQueue(List<AlriTraChannel> out) {
        // Appends without clearing the list first, so passing the same list twice collects
        // duplicates.
        out.addAll(successQueue);
    }

    public void getFailedQueue(List<AlriTraChannel> out) {
        out.addAll(failedQueue);
    }
}
