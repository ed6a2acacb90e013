/*
 * Schedules and cancels delayed alarms through AlarmManager, each named by a caller-chosen string
 * key. A lazily created singleton keeps two maps with the same keys: the PendingIntent aimed at
 * NotificationReceiver with key and text extras, and the request code that keeps each key's
 * PendingIntent distinct. setContext must be called before any push, reset or cancel, since all of
 * them use the stored Context. pushLocalNotification stores the entry and hands it to
 * resetLocalNotification, which arms the alarm.
 */
package com.alritra.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NotificationCenter {
    public static final String NOTIFICATION_ALARM_ACTION = "notification_alarm_action";
    public static final String NOTIFICATION_NOTIFICATION_ACTION = "notification_notification_action";
    
    private static NotificationCenter instance = null;
    private static final String TAG = NotificationCenter.class.getSimpleName();
    
    private HashMap<String, PendingIntent> mNotifications = null;
    private HashMap<String, Integer> mRequestCodes = null; 
    
    private Context mContext = null;
    /**
     * Next request code to hand out; it only grows, and neither removal nor clearing resets it, so
     * a key dropped and pushed again gets a new code.
     */
    private int unique_code = 1;
    
    private NotificationCenter(){
        mNotifications = new HashMap<String, PendingIntent>();
        mRequestCodes = new HashMap<String, Integer>();
    }
    
    public static NotificationCenter getInstance(){
        if(instance == null){
            instance = new NotificationCenter();
        }
        return instance;
    }
    
    public void setContext(Context context){
        this.mContext = context;
    }
    
    /**
     * Forgets the key only; an alarm already set with its PendingIntent stays with AlarmManager.
     */
    public void removeFromMap(String key){
        mNotifications.remove(key);
        mRequestCodes.remove(key);
    }
    
    /**
     * The first call for a key takes the counter: keys a then b get 1 and 2, and a later call for
     * a returns 1 again, so pushing a key twice targets the same PendingIntent.
     */
    private int getRequestCode(String key){
        Integer code = mRequestCodes.get(key);
        if(code == null){
            code = new Integer(unique_code);
            mRequestCodes.put(key, code);
            unique_code ++;
        }
        return code;
    }
    
    public void cancelLocalNotification(String key){
        Log.e(TAG, "cancel local notification with key " + key);
        PendingIntent pintent = mNotifications.get(key);
        if(pintent != null){
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {  
                alarmManager.cancel(pintent);  
                // Map entries are dropped only after the alarm was actually cancelled.
                removeFromMap(key);
            }  
        }else{
            Log.e(TAG, "error, not found notification with key " + key);
        }
    }
    
    public void cancelAllLocalNotifications(){
        Log.d(TAG, "cancelAllLocalNotifications");
        
        Iterator<Map.Entry<String, PendingIntent>> iter = mNotifications.entrySet().iterator();
        
        while(iter.hasNext()){
            Map.Entry<String, PendingIntent> entry = iter.next();
            PendingIntent pintent = entry.getValue();
            
            if(pintent != null){
                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {  
                    alarmManager.cancel(pintent);  
                }  
            }
        }
        
        mNotifications.clear();
        mRequestCodes.clear();
    }
    
    public void resetLocalNotification(String key, double delay){
        Log.e(TAG, "reset local notification with key " + key);
        PendingIntent pintent = mNotifications.get(key);
        if(pintent != null){
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Delay is in seconds and truncated by the int cast, e.g. 90.7 becomes 90; the alarm
            // fires that far ahead in wall-clock time and wakes the device.
            calendar.add(Calendar.SECOND, (int) delay);
            
            // Setting an alarm with an equal PendingIntent replaces the earlier one, so a reset
            // moves the key's alarm instead of adding a second.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pintent);
        }else{
            Log.e(TAG, "error, not found notification with key " + key);
        }
    }
    
    public void pushLocalNotification(String key, String text, double delay){
        Intent intent = new Intent(mContext, NotificationReceiver.class);
        intent.setAction(NOTIFICATION_ALARM_ACTION);
        intent.putExtra("key", key);
        intent.putExtra("text", text);
        // FLAG_UPDATE_CURRENT keeps the PendingIntent for this key's request code but refreshes
        // its extras, so a repeated push updates the text.
        mNotifications.put(key, PendingIntent.getBroadcast(mContext, getRequestCode(key), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        resetLocalNotification(key, delay);
    }
}
