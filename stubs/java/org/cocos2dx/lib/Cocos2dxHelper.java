/*
 * Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper): the statics the
 * project calls, and onNativeCall, through which the engine library stand-in (stubs/native/nicai.c)
 * reports each native call it receives: printed as one "[engine] name args" line and recorded.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxHelper {
    /**
     * This is never set true here, so music always reads as stopped, unlike cocos2d-x's player.
     */
    private static boolean sBackgroundMusicPlaying = false;
    private static int sMaxSimultaneousStreams = 5;
    private static final List<String[]> sNativeCalls = new ArrayList<String[]>();

    public static void end() {
        sBackgroundMusicPlaying = false;
    }

    public static boolean isBackgroundMusicPlaying() {
        return sBackgroundMusicPlaying;
    }

    public static int getMaxSimultaneousStreams() {
        return sMaxSimultaneousStreams;
    }

    public static void setMaxSimultaneousStreams(int count) {
        sMaxSimultaneousStreams = count;
    }

    /** Called by the native library for each native call: name of the native, its arguments as text. */
    public static void onNativeCall(String name, String args) {
        System.out.println("[engine] " + name + " " + args);
        synchronized (Cocos2dxHelper.class) {
            sNativeCalls.add(new String[]{name, args});
        }
    }

    /** The {name, args} pairs of the native calls seen so far, oldest first. */
    public static synchronized List<String[]> nativeCalls() {
        return new ArrayList<String[]>(sNativeCalls);
    }
}
