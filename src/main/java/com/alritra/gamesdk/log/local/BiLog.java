/*
 * Appends text records to numbered files under one directory and rotates full files to a second
 * numbered series. getPath picks the newest "log.N" file, or N+1 once that file is empty or has
 * reached MAX_LEN, and log writes to it on the RxJava io scheduler, emitting the path it used.
 * moveLog renames a "log.N" file larger than MAX_LEN to the next "alritra.M". Both sides share a
 * map of per-path read-write locks, which moveLog removes after use and lockPath re-checks. init
 * must run before log or moveLog, since both build paths from logDir.
 */
package com.alritra.gamesdk.log.local;

import com.alritra.gamesdk.util.SDKLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Description: 本地bi日志，文件日志
 */
public class BiLog {
    /**
     * 写入文件的日志前缀
     */
    private static final String WRITING_LOG_PREFIX = "log.";
    /**
     * 已经写入完成或者意外中断的日志文件前缀
     */
    private static final String FINISHED_LOG_PREFIX = "alritra.";
    /**
     * 单个日志文件最大长度，500*1024
     */
    private static final long MAX_LEN = 500 * 1024;

    /**
     * Set only by init; getMaxNum tolerates null, but getPath and moveLog call
     * logDir.getAbsolutePath() directly.
     */
    private File logDir;

    private BiLog() {
    }

    /**
     * One lock per full file path string, shared by writers (write lock), getPath (read lock) and
     * moveLog (write lock).
     */
    private final ConcurrentHashMap<String, ReadWriteLock> locks = new ConcurrentHashMap<String, ReadWriteLock>();

    private static final class CREATOR {
        private static final BiLog INSTANCE = new BiLog();
    }

    public static BiLog get() {
        return CREATOR.INSTANCE;
    }

    /**
     * Directory creation is only logged when mkdirs succeeds; an existing directory is reused as
     * is.
     */
    public void init(String path) {
        logDir = new File(path);
        if (!logDir.exists() && logDir.mkdirs()) {
            SDKLog.i("create sdk log files dir");
        }
    }

    /**
     * Nothing is written until something subscribes; each subscription picks a path again, so
     * re-subscribing can write to a different file.
     */
    public Observable<String> log(final String log) {
        return Observable
                .create(new Observable.OnSubscribe<String>() {

                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        String path = getPath();
                        ReadWriteLock pathLock = lockPath(path, true);
                        try {
                            File f = new File(path);
                            // Writing goes ahead if the target is a writable file, or if its
                            // parent directory exists or can be created.
                            if ((f.exists() && f.isFile() && f.canWrite()) || f.getParentFile().exists() || f.getParentFile().mkdirs()) {
                                // "rws" syncs content and metadata on each write; seeking to the
                                // current length makes this an append.
                                RandomAccessFile randomFile = new RandomAccessFile(f, "rws");
                                long fileLength = randomFile.length();
                                randomFile.seek(fileLength);
                                // writeChars stores two bytes per char, so a 100-char record adds
                                // 200 bytes toward MAX_LEN.
                                randomFile.writeChars(log);
                                randomFile.close();
                                subscriber.onNext(path);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new RuntimeException("file can not write or create parent dir failed : " + f.getAbsolutePath()));
                            }
                        } catch (Exception e) {
                            // On an IOException the file is deleted, so the next getPath starts a
                            // fresh file; the exception is not passed to the subscriber.
                            if (e instanceof IOException) {
                                //io异常，移除日志文件
                                File f = new File(path);
                                if (f.isFile() && f.exists()) {
                                    if (f.delete()) {
                                        SDKLog.i("IOException ! remove log file at [" + f.getAbsolutePath() + "]");
                                    }
                                }
                            } else {
                                subscriber.onError(e);
                            }
                        } finally {
                            pathLock.writeLock().unlock();
                        }
                    }
                }).subscribeOn(Schedulers.io()).onBackpressureBuffer(20, new Action0() {
                    @Override
                    public void call() {
                        // Runs when more than 20 emissions are waiting unrequested; it logs the
                        // record text that is being dropped.
                        SDKLog.e("write bi log task overflow. abort! [" + log + "]");
                    }
                });

    }

    /**
     * Renames a "log.N" file to the next "alritra.M" once it is larger than MAX_LEN. Returns the new
     * path, or the input path if nothing moved.
     */
    public String moveLog(String path) {
        // The write lock keeps log from appending to the file while it is measured and renamed.
        ReadWriteLock pathLock = lockPath(path, true);
        String newPath = path;
        try {
            File f = new File(path);
            if (f.exists() && f.isFile()) {
                if (f.length() > MAX_LEN) {
                    //文件过大，移动到已经写入完成的目录
                    int max = getMaxNum(FINISHED_LOG_PREFIX);
                    // Finished numbering starts at 1, because getMaxNum returns 0 when no "alritra."
                    // file exists.
                    newPath = logDir.getAbsolutePath() + File.separator + FINISHED_LOG_PREFIX + (max + 1);
                    // Example: if "alritra.1" to "alritra.3" exist, getMaxNum gives 3 and the
                    // target is "alritra.4".
                    File target = new File(newPath);
                    if (f.renameTo(target)) {
                        SDKLog.i("move log file [" + path + "] to ["+newPath + "] ");
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        } finally {
            // The lock entry is dropped before unlocking, so the map does not grow with every
            // rotated path.
            synchronized (locks) {
                locks.remove(path);
            }
            pathLock.writeLock().unlock();
        }
        return newPath;
    }


    private String getPath() {
        // Example: with "log.2" as the highest file at 600 KB, 600 KB is at least MAX_LEN (512000
        // bytes), so "log.3" is returned; with no log files, "log.0" is returned.
        int max = getMaxNum(WRITING_LOG_PREFIX);
        String prefix = logDir.getAbsolutePath() + File.separator + WRITING_LOG_PREFIX;
        String full = prefix + max;
        // The read lock only covers this size check; the write happens later under a separate
        // write lock, so the chosen file can change size in between.
        ReadWriteLock pathLock = lockPath(full, false);
        try {
            File f = new File(full);
            if (f.exists() && f.isFile()) {
                //文件为空或者达到最大长度就新建一个文件
                if (f.length() <= 0 || f.length() >= MAX_LEN) {
                    full = prefix + (max + 1);
                }
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
            // If the check throws, the next number is used rather than the current file.
            full = prefix + (++max);
        } finally {
            pathLock.readLock().unlock();
        }
        return full;
    }


    /**
     * Double-checked creation under the map's monitor, so concurrent callers for a new path end up
     * with the same lock instance.
     */
    private ReadWriteLock getPathLock(String path) {
        if (locks.containsKey(path)) {
            return locks.get(path);
        } else {
            synchronized (locks) {
                if (!locks.containsKey(path)) {
                    ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
                    locks.put(path, lock);
                }
            }
            // This can be null if moveLog removed the entry after it was created; lockPath retries
            // in that case.
            return locks.get(path);
        }
    }

    /**
     * Locks the current lock of the path and retries if that lock was replaced meanwhile.
     */
    private ReadWriteLock lockPath(String path, boolean write) {
        while (true) {
            ReadWriteLock pathLock = getPathLock(path);
            if (pathLock == null) {
                continue;
            }
            Lock lock = write ? pathLock.writeLock() : pathLock.readLock();
            lock.lock();
            // If moveLog removed or replaced the entry while this thread waited, the lock held is
            // stale, so it is released and the loop starts again with the current map entry.
            if (locks.get(path) == pathLock) {
                return pathLock;
            }
            lock.unlock();
        }
    }

    /**
     * Parses the text after the first dot, so "log.12" gives 12; it returns 0 when nothing matches
     * or the directory cannot be listed.
     */
    private int getMaxNum(String prefix) {
        int max = 0;
        if (logDir != null && logDir.list() != null) {
            String children[] = logDir.list();
            for (String fn : children) {
                if (fn.startsWith(prefix)) {
                    int num = Integer.parseInt(fn.substring(fn.indexOf(".") + 1));
                    if (num > max) {
                        max = num;
                    }
                }
            }
        }
        return max;
    }
}
