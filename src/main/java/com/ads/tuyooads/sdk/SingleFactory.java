/*
 * Caches one instance per class, created reflectively through its no-argument constructor, and
 * returns that instance on later calls.
 */
package com.ads.tuyooads.sdk;

import com.ads.tuyooads.utils.SDKLog;

import java.util.HashMap;

public class SingleFactory {
        private static final HashMap mHashMap = new HashMap();

        /**
         * On a cache miss it creates and stores an instance. If creation throws an instantiation
         * or access error, it logs the error and returns null, stores nothing, and tries again on
         * the next call.
         */
        public static <T> T get(Class<T> cls) {
            Object object = mHashMap.get(cls);
            if (null == object) {
                synchronized (mHashMap) {
                    try {
                        object = cls.newInstance();
                        mHashMap.put(cls, object);
                        SDKLog.i("getInstance，单例实例创建成功");
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        SDKLog.i("getInstance，单例实例创建失败" + e);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        SDKLog.i("getInstance，单例实例创建失败" + e);
                    }
                }
            }
            return (T) object;
        }

        /**
         * After removal, the next get for that class creates a new instance.
         */
        public  <T> void removeInstance(Class<T> cls) {
            mHashMap.remove(cls);
        }
}
