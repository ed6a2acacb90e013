/*
 * Sorts registered lifecycle listeners into one list per activity callback, according to which
 * nested ActivityLife interfaces each object implements, so that callers can fetch the listeners
 * for a single callback. The instance is created lazily by get().
 */
package com.ads.tuyooads.sdk;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifes extends SDKs<ActivityLife> {

    private static ActivityLifes instance;
    /**
     * The constructor creates all seven lists, so they are never null afterwards. They grow only
     * through regist.
     */
    private List<ActivityLife.onCreate> createList;
    private List<ActivityLife.onStart> startList;
    private List<ActivityLife.onResume> resumeList;
    private List<ActivityLife.onPause> pauseList;
    private List<ActivityLife.onStop> stopList;
    private List<ActivityLife.onDestory> destoryList;
    private List<ActivityLife.onRestart> restartList;

    /**
     * Creates the instance on the first call, with no locking, and returns that same instance
     * afterwards.
     */
    public static ActivityLifes get() {
        if (instance == null) {
            instance = new ActivityLifes();
        }
        return instance;
    }

    private ActivityLifes() {
        createList = new ArrayList<>();
        startList = new ArrayList<>();
        resumeList = new ArrayList<>();
        pauseList = new ArrayList<>();
        stopList = new ArrayList<>();
        destoryList = new ArrayList<>();
        restartList = new ArrayList<>();
    }

    /**
     * An object that implements several callback interfaces is added to each matching list.
     * Registering the same object twice adds it twice, so its callbacks would then run twice.
     */
    public void regist(ActivityLife sdk) {
        if (sdk instanceof ActivityLife.onCreate)
            createList.add((ActivityLife.onCreate) sdk);
        if (sdk instanceof ActivityLife.onStart)
            startList.add((ActivityLife.onStart) sdk);
        if (sdk instanceof ActivityLife.onResume)
            resumeList.add((ActivityLife.onResume) sdk);
        if (sdk instanceof ActivityLife.onPause)
            pauseList.add((ActivityLife.onPause) sdk);
        if (sdk instanceof ActivityLife.onStop)
            stopList.add((ActivityLife.onStop) sdk);
        if (sdk instanceof ActivityLife.onDestory)
            destoryList.add((ActivityLife.onDestory) sdk);
        if (sdk instanceof ActivityLife.onRestart)
            restartList.add((ActivityLife.onRestart) sdk);
    }

    /**
     * When the list has entries, the live list is returned, and changes made to it affect the
     * registry. When it is empty, a fresh list is returned, so adding to that list registers
     * nothing. The other six getters follow the same pattern.
     */
    public List<ActivityLife.onCreate> getCreate() {
        if (createList != null && createList.size() > 0)
            return createList;
        else
            return new ArrayList<>();
    }

    public List<ActivityLife.onStart> getStart() {
        if (startList != null && startList.size() > 0)
            return startList;
        else
            return new ArrayList<>();
    }

    public List<ActivityLife.onResume> getResume() {
        if (resumeList != null && resumeList.size() > 0)
            return resumeList;
        else
            return new ArrayList<>();
    }

    public List<ActivityLife.onPause> getPause() {
        if (pauseList != null && pauseList.size() > 0)
            return pauseList;
        else
            return new ArrayList<>();
    }

    public List<ActivityLife.onStop> getStop() {
        if (stopList != null && stopList.size() > 0)
            return stopList;
        else
            return new ArrayList<>();
    }

    public List<ActivityLife.onDestory> getDestory() {
        if (destoryList != null && destoryList.size() > 0)
            return destoryList;
        else
            return new ArrayList<>();
    }

    public List<ActivityLife.onRestart> getRestart() {
        if (restartList != null && restartList.size() > 0)
            return restartList;
        else
            return new ArrayList<>();
    }
}
