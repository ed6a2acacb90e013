/*
 * Tracks the load and show state of each policy id. A status enum per id answers the can-load,
 * loading, can-show and showing checks. Side maps hold the loaded AdBoxAd, the slot on screen, its
 * show-timeout timer and a repeat-load counter. Every check goes through getPolicyIdStatus, which
 * turns a missing or null id into NONE, so callers never get null back. setPolicyIdStatus accepts
 * any transition. The checks group LOADING with LOADING_IN_SHOW and LOADED with LOADED_IN_SHOW, so
 * the in-show states load and show like their plain forms.
 */
package com.ads.tuyooads.channel;

import android.text.TextUtils;

import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.timer.ADBoxTimer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告位(policyId)的加载/展示状态. The maps are touched from the SDK, timer and bidding threads,
 * so they are concurrent; a policy id with no entry is NONE.
 */
public class StatusManager {
    // loadAd calls made while a load runs that are dropped before METHOD_RUNNING is reported
    private static final int MAX_FREQUENCY_COUNT = 3;
    /**
     * Created eagerly when the class is loaded, so every caller shares one set of maps.
     */
    private static StatusManager mInstance = new StatusManager();

    private final Map<String, PolicyIdStatus> statusMap = new ConcurrentHashMap<>();
    private final Map<String, AdBoxAd> adBoxAdMap = new ConcurrentHashMap<>();
    /**
     * Has an entry only while a slot is on screen for that policy id; isAdShowing looks only at
     * whether this map is empty.
     */
    private final Map<String, String> showSlotIdMap = new ConcurrentHashMap<>();
    /**
     * Each timer is keyed by policy id; cancelShowTimeout removes the entry and stops its timer in
     * one step.
     */
    private final Map<String, ADBoxTimer> showTimeoutMap = new ConcurrentHashMap<>();
    private final Map<String, Integer> frequencyMap = new ConcurrentHashMap<>();
    private final ExecutorService hbCacheThreadPool = Executors.newCachedThreadPool();

    public enum PolicyIdStatus {
        NONE,
        LOADING,
        LOADED,
        SHOWING,
        LOADING_IN_SHOW,
        LOADED_IN_SHOW
    }

    public static StatusManager getInstance() {
        return mInstance;
    }

    public void setPolicyIdStatus(String policyId, PolicyIdStatus status) {
        // ConcurrentHashMap rejects null values, so a null status is stored as NONE; a null policy
        // id is not guarded here.
        statusMap.put(policyId, status == null ? PolicyIdStatus.NONE : status);
    }

    public PolicyIdStatus getPolicyIdStatus(String policyId) {
        // ConcurrentHashMap.get throws on a null key, so a null id is handled before the lookup
        // and reads as NONE.
        PolicyIdStatus status = policyId == null ? null : statusMap.get(policyId);
        return status == null ? PolicyIdStatus.NONE : status;
    }

    /**
     * A load may start when nothing runs, or while an ad is on screen (it then loads "in show").
     */
    public boolean isPolicyIdCanLoad(String policyId) {
        PolicyIdStatus status = getPolicyIdStatus(policyId);
        // SHOWING counts as loadable so the next ad can load while one is on screen; LOADING,
        // LOADED and the in-show states block a new load.
        return status == PolicyIdStatus.NONE || status == PolicyIdStatus.SHOWING;
    }

    public boolean isPolicyIdLoading(String policyId) {
        PolicyIdStatus status = getPolicyIdStatus(policyId);
        return status == PolicyIdStatus.LOADING || status == PolicyIdStatus.LOADING_IN_SHOW;
    }

    public boolean isPolicyIdCanShow(String policyId) {
        PolicyIdStatus status = getPolicyIdStatus(policyId);
        return status == PolicyIdStatus.LOADED || status == PolicyIdStatus.LOADED_IN_SHOW;
    }

    public boolean isPolicyIdShowing(String policyId) {
        return getPolicyIdStatus(policyId) == PolicyIdStatus.SHOWING;
    }

    public boolean isPolicyIdLoadingInShow(String policyId) {
        return getPolicyIdStatus(policyId) == PolicyIdStatus.LOADING_IN_SHOW;
    }

    public boolean isPolicyIdLoadedInShow(String policyId) {
        return getPolicyIdStatus(policyId) == PolicyIdStatus.LOADED_IN_SHOW;
    }

    /**
     * 是否有广告正在展示: any policy id with a slot on screen.
     */
    public boolean isAdShowing() {
        // True when any policy id has a slot stored, whatever its status enum says.
        return !showSlotIdMap.isEmpty();
    }

    public void setAdBoxAdMap(String policyId, AdBoxAd adBoxAd) {
        // Null means "clear", because ConcurrentHashMap cannot store a null value.
        if (adBoxAd == null) {
            adBoxAdMap.remove(policyId);
        } else {
            adBoxAdMap.put(policyId, adBoxAd);
        }
    }

    public AdBoxAd getAdBoxAdMap(String policyId) {
        return adBoxAdMap.get(policyId);
    }

    public void setShowSlotIdMap(String policyId, String slotId) {
        if (slotId == null) {
            showSlotIdMap.remove(policyId);
        } else {
            showSlotIdMap.put(policyId, slotId);
        }
    }

    public String getShowSlotIdMap(String policyId) {
        return showSlotIdMap.get(policyId);
    }

    public void setShowTimeout(String policyId, ADBoxTimer timer) {
        showTimeoutMap.put(policyId, timer);
    }

    public void cancelShowTimeout(String policyId) {
        // The timer is removed before it is cancelled, so a second call finds nothing and does
        // nothing.
        ADBoxTimer timer = showTimeoutMap.remove(policyId);
        if (timer != null) {
            timer.cancelAdTimer();
        }
    }

    public void resetFrequencyCount(String policyId) {
        frequencyMap.put(policyId, 0);
    }

    public void addFrequencyCount(String policyId) {
        // A missing count reads as 0, so the first call after a reset stores 1.
        frequencyMap.put(policyId, getFrequencyCount(policyId) + 1);
    }

    public int getFrequencyCount(String policyId) {
        Integer count = frequencyMap.get(policyId);
        return count == null ? 0 : count;
    }

    public boolean isOverFrequencyCount(String policyId) {
        // With the limit of 3, counts 0, 1 and 2 return false; the third addFrequencyCount since
        // the last reset makes it true.
        return getFrequencyCount(policyId) >= MAX_FREQUENCY_COUNT;
    }

    /**
     * 错误信息前加上当前状态, e.g. "[LOADING] ...". An empty message (success events) stays as it is.
     */
    public String addStatusTag(String policyId, String msg) {
        // TextUtils.isEmpty covers both null and "", and either is returned unchanged.
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        // The enum's name is used as the tag, e.g. status LOADED with msg "timeout" gives
        // "[LOADED] timeout".
        return "[" + getPolicyIdStatus(policyId) + "] " + msg;
    }

    public ExecutorService getHBCacheThreadPool() {
        return hbCacheThreadPool;
    }
}
