/*
 * Samples battery, network traffic, memory and CPU figures for the running app and serialises them
 * as one JSON string. onInit must run first: it gets the ActivityManager, records baseline CPU
 * counters and registers for battery broadcasts, whose sticky value fills the battery fields at
 * once. Each toJson call reads fresh traffic, memory and CPU counters and computes the CPU rate
 * against the previous baseline. It then makes the current readings the new baseline. onDestroy
 * unregisters the receiver and clears the context, so onInit can run again.
 */
package com.alritra.www.collect;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that samples battery, traffic, memory and CPU figures. The battery fields
 * are set by onReceive from the battery broadcast registered in onInit.
 */
public class AlritraCollect extends BroadcastReceiver {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static AlritraCollect _instance = null;

    public static synchronized AlritraCollect getInstance() {
        if (null == _instance) {
            _instance = new AlritraCollect();
        }
        return _instance;
    }

    private AlritraCollect() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras default to 0; level and scale together give the charge, for example level
        // 45 with scale 100 means 45 percent.
        battery_level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        battery_scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        battery_temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        battery_voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }

    private Context context = null;
    private ActivityManager mActivityManager = null;
    public int battery_level = 0;
    public int battery_scale = 0;
    public int battery_temperature = 0;
    public int battery_voltage = 0;

    public long cputotal = 0;
    public long cpuprocess = 0;

    private boolean hasinit = false;
    /**
     * A new String object rather than a literal, so the monitor is not the interned constant that
     * other code could also lock on.
     */
    private String lock = new String("lock");
    private boolean isRegistered = false;

    /**
     * Calls made before onDestroy are ignored once hasinit is set; the context passed in is kept
     * so that onDestroy unregisters with the same one.
     */
    public void onInit(Context context) {
        synchronized (lock) {
            if (hasinit == false) {
                this.context = context;

                mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                // Baselines for the first toJson CPU rate; without them the baselines would be 0
                // and the first delta would span the whole counters.
                cputotal = getTotalCpuTime();
                cpuprocess = getPidCpuTime(android.os.Process.myPid());

                // Registering for ACTION_BATTERY_CHANGED returns the last sticky broadcast, or
                // null if there is none. A non-null one is fed to onReceive, so the battery fields
                // are filled before any new broadcast arrives.
                Intent sticky = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                isRegistered = true;
                if (sticky != null) {
                    onReceive(context, sticky);
                }

                hasinit = true;
            }
        }
    }

    public boolean HasInit() {
        synchronized (lock) {
            return hasinit;
        }
    }

    public void onDestroy() {
        synchronized (lock) {
            hasinit = false;

            if (isRegistered) {
                context.unregisterReceiver(this);
                isRegistered = false;
            }

            mActivityManager = null;
            context = null;
        }
    }

    /**
     * Finds this process in the running-process list and returns its uid. If the ActivityManager
     * or the list is null, or the process is not listed, the caught exception makes it return 0.
     */
    private int getAppUid() {
        try {
            int uid = 0;
            int mypid = android.os.Process.myPid();

            List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();

            ActivityManager.RunningAppProcessInfo myprocess = null;
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (mypid == process.pid) {
                    myprocess = process;
                    break;
                }
            }

            uid = myprocess.uid;
            return uid;
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Collects every running process whose uid equals this process's uid; on failure it returns
     * whatever was gathered so far, possibly an empty list.
     */
    private List<ActivityManager.RunningAppProcessInfo> getMyRunningProcessInfo() {
        List<ActivityManager.RunningAppProcessInfo> processinfos = new ArrayList<ActivityManager.RunningAppProcessInfo>();

        try {
            List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();

            int mypid = android.os.Process.myPid();

            ActivityManager.RunningAppProcessInfo myprocess = null;
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (mypid == process.pid) {
                    myprocess = process;
                    break;
                }
            }

            final int uid = myprocess.uid;

            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.uid == uid) {
                    processinfos.add(process);
                }
            }
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        return processinfos;
    }

    private int[] getMyRunningPid() {
        int[] pids = new int[0];
        try {
            List<ActivityManager.RunningAppProcessInfo> list = getMyRunningProcessInfo();
            pids = new int[list.size()];

            for (int i = 0; i < list.size(); ++i) {
                pids[i] = list.get(i).pid;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return pids;
    }

    /**
     * Available system memory in bytes, or 1 on failure; toJson divides it by 1024 twice, so that
     * fallback is reported as 0.
     */
    private long getSystemAvaialbeMemorySize() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mi);

            // 如果低内存，availMem会小于threshold
            return mi.availMem;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Sums private dirty memory, which Debug.MemoryInfo gives in kilobytes, over the given pids;
     * toJson divides by 1024, so 51200 is reported as 50.
     */
    private long getAppMemSize(int[] pids) {
        int memsize = 0;
        try {
            Debug.MemoryInfo[] memInfo = mActivityManager.getProcessMemoryInfo(pids);
            for (Debug.MemoryInfo mi : memInfo) {
                memsize += mi.getTotalPrivateDirty();
            }
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
        return memsize;
    }

    private long getAppCpuTime(int[] pids) {
        long totalCpu = 0;
        for (int pid : pids) {
            totalCpu += getPidCpuTime(pid);
        }
        return totalCpu;
    }

    /**
     * Reads the aggregate cpu line of /proc/stat only below Android N; from N on it always returns
     * 1, so the total delta is 0 and toJson reports a rate of 0.
     */
    private long getTotalCpuTime() {
        long cpu = 1;

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                BufferedReader reader = new BufferedReader((new InputStreamReader(new FileInputStream("/proc/stat"))), 1000);
                String string = reader.readLine();
                reader.close();

                // The line starts with "cpu" and two spaces, so splitting on one space leaves an
                // empty token at index 1 and the counters start at index 2: user, nice, system,
                // idle, iowait, irq, softirq. The total is the sum of these seven, in clock ticks.
                String[] toks = string.split(" ");
                long busy = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[6]) + Long.parseLong(toks[5]) + Long.parseLong(toks[7]);
                cpu = busy + Long.parseLong(toks[8]);
            }
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        return cpu;
    }

    private long getPidCpuTime(int pid) {
        long cpu = 0;
        try {
            BufferedReader reader = new BufferedReader((new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat"))), 1000);
            String string = reader.readLine();
            reader.close();

            String[] toks = string.split(" ");
            // In /proc/<pid>/stat, zero-based tokens 13 to 16 are utime, stime, cutime and cstime,
            // so the result is the process's CPU time plus that of its waited-for children, in
            // clock ticks, or 0 on failure.
            cpu = Long.parseLong(toks[13]) + Long.parseLong(toks[14]) + Long.parseLong(toks[15]) + Long.parseLong(toks[16]);
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        return cpu;
    }

    /**
     * Returns {sent, received} byte counts for the uid, or {0, 0} if TrafficStats throws.
     */
    private long[] getTrafficStats(int uid) {
        long[] traffic = new long[2];
        traffic[0] = 0;
        traffic[1] = 0;
        try {
            return new long[]{TrafficStats.getUidTxBytes(uid), TrafficStats.getUidRxBytes(uid)};
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
        return traffic;
    }

    public String toJson() {
        // The inner catches handle only JSONException; anything else thrown while sampling lands
        // in the outer catch and falls through to the placeholder block below.
        try
        {
            JSONObject data = new JSONObject();

            JSONObject battery = new JSONObject();
            JSONObject memory = new JSONObject();
            JSONObject cpu = new JSONObject();
            JSONObject traffic = new JSONObject();


            try {
                battery.put("level", battery_level);
                battery.put("scale", battery_scale);
                battery.put("voltage", battery_voltage);
                battery.put("temperature", battery_temperature);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Reported in kilobytes by integer division, so 5000 bytes becomes 4.
                long[] trafficBytes = getInstance().getTrafficStats(getInstance().getAppUid());
                traffic.put("tx", trafficBytes[0] / 1024);
                traffic.put("rx", trafficBytes[1] / 1024);
            }
            catch(JSONException e) {
                e.printStackTrace();
                try {
                    traffic.put("tx", 0);
                    traffic.put("rx", 0);
                }
                catch(JSONException e2) {
                    e2.printStackTrace();
                }
            }

            try {
                int[] mypids = new int[1];
                mypids[0] = android.os.Process.myPid();

                memory.put("system", getInstance().getSystemAvaialbeMemorySize() / 1024 / 1024);
                memory.put("process", getInstance().getAppMemSize(mypids) / 1024);
            }
            catch(JSONException e) {
                e.printStackTrace();
                try {
                    memory.put("system", 0);
                    memory.put("process", 0);
                }
                catch(JSONException e2) {
                    e2.printStackTrace();
                }
            }

            try {
                long totalCpuTime = getTotalCpuTime();
                long appCpuTime = getPidCpuTime(android.os.Process.myPid());

                float app_cpu_load = 0;
                float total_cpu_load = 0;
                float load = 0;

                // The rate is the app's share of CPU time since the last baseline. For example,
                // baselines of 1000 total and 50 app with readings of 1400 and 70 give 20 / 400 =
                // 0.05. If either delta is not positive, the rate stays 0.
                app_cpu_load = (float) appCpuTime - cpuprocess;
                total_cpu_load = (float) totalCpuTime - cputotal;

                if (app_cpu_load > 0 && total_cpu_load > 0) {
                    load = app_cpu_load / total_cpu_load;
                    if (load < 0) {
                        load = 0;
                    }
                }

                // The readings become the next baseline, so each rate covers only the interval
                // since the previous toJson or onInit.
                cputotal = totalCpuTime;
                cpuprocess = appCpuTime;

                cpu.put("total", totalCpuTime);
                cpu.put("process", appCpuTime);
                cpu.put("rate", load);
            }
            catch(JSONException e) {
                e.printStackTrace();
                try {
                    cpu.put("total", 1);
                    cpu.put("process", 1);
                    cpu.put("rate", 0);
                }
                catch(JSONException e2) {
                    e2.printStackTrace();
                }
            }

            try {
                data.put("battery", battery);
                data.put("traffic", traffic);
                data.put("memory", memory);
                data.put("cpu", cpu);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return data.toString();
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        // Reached only when the outer try threw. The battery values are real; everything else is
        // placeholders, with system memory and CPU total set to 1.
        JSONObject data = new JSONObject();

        JSONObject battery = new JSONObject();
        JSONObject memory = new JSONObject();
        JSONObject cpu = new JSONObject();
        JSONObject traffic = new JSONObject();

        try {
            battery.put("level", battery_level);
            battery.put("scale", battery_scale);
            battery.put("voltage", battery_voltage);
            battery.put("temperature", battery_temperature);

            traffic.put("tx", 0);
            traffic.put("rx", 0);

            memory.put("system", 1);
            memory.put("process", 0);

            cpu.put("total", 1);
            cpu.put("process", 0);
            cpu.put("rate", 0);

            data.put("battery", battery);
            data.put("traffic", traffic);
            data.put("memory", memory);
            data.put("cpu", cpu);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return data.toString();
    }
}
