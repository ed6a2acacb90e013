/*
 * Finds resource ids by name through reflection on the nested string and drawable classes of the
 * class named by IRCLASS, which are loaded once when the lazily created singleton is constructed.
 * Each lookup reads the public static field that has the given name and returns its int value. It
 * logs and returns 0 when the field is missing, is not an int or cannot be accessed.
 */
package com.alritra.libs.res;

import android.util.Log;

import com.alritra.framework.util.Validator;

import java.lang.reflect.Field;

public class ResReflect{

    /**
     * Read only by the constructor, so any change must happen before the first getIns call to have
     * effect.
     */
    public static String IRCLASS = "com.alritra.main.IR";

    Class<?> IR_string;
    Class<?> IR_drawable;
    static String TAG = ResReflect.class.getSimpleName();

    static ResReflect ins = null;
    public static ResReflect getIns(){
        if (ins == null) {
            ins = new ResReflect();
        }
        return ins;
    }

    public int getDrawable(String id) {
        int result = 0 ;
        try {
            Field field = IR_drawable.getField(id);
            // The object argument is ignored because the field is static, and getInt widens
            // smaller integer types to int.
            result = field.getInt(int.class);
        } catch (NoSuchFieldException e){
            Log.e(TAG,"ERR: can't find such field, please ADD!!!!!!!!!!!!!!");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Log.e(TAG,"ERR: NOT int field, please FIX!!!!!!!!!!!!!!");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(TAG,"ERR: NOT public field, please FIX!!!!!!!!!!!!!!");
            e.printStackTrace();
        }

        return result;
    }



    public int getString(String id) {
        int result = 0;
        try {
            Field field = IR_string.getField(id);
            // The value is read once as an object only to log it, then read again as an int for
            // the result.
            Object fieldValue = field.get(null);
            String fieldValueText = fieldValue.toString();
            Log.d(TAG, id + " 's value is " + fieldValueText);
            result = field.getInt(int.class);
        } catch (NoSuchFieldException e){
            Log.e(TAG,"ERR: can't find such field:" + id + " , please ADD!!!!!!!!!!!!!!");
            e.printStackTrace();
        } catch (IllegalArgumentException e){
            Log.e(TAG,"ERR: NOT int field:" + id  +", please FIX!!!!!!!!!!!!!!");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(TAG,"ERR: NOT public field:" + id + ", please FIX!!!!!!!!!!!!!!");
            e.printStackTrace();
        }
        return result;
    }

    ResReflect(){

        // An invalid IRCLASS is only logged, and Class.forName is still attempted.
        if (!Validator.isValidString(IRCLASS)){
            Log.e(TAG,"IRCLASS path is null, can not construct IR instance");
        }
        try{

            // Nested classes are loaded by binary name, so "$string" selects the class string
            // declared inside IRCLASS.
            IR_string = Class.forName(IRCLASS + "$string");
            IR_drawable = Class.forName(IRCLASS + "$drawable");

        }catch (ClassNotFoundException e){
            Log.e(TAG,"can not construct IR instance according to the path " + IRCLASS);
            e.printStackTrace();
        }
    }
}
