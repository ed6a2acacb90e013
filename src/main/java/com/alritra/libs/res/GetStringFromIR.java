/*
 * Resolves a string resource by name: ResReflect maps the name to a resource id, which is then
 * read from the stored Context, except that "urlserver" is answered with SystemInfo's login URL.
 * setContext must be called before any lookup that reaches ctx.getString.
 */
package com.alritra.libs.res;

import android.content.Context;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.AlriTra;

public class GetStringFromIR implements AlriTra.StringsProvider {
    static String TAG = GetStringFromIR.class.getSimpleName();
    static Context ctx;
    static GetStringFromIR ins = null;

    public static GetStringFromIR getIns(){
        if (ins == null) {
            ins = new GetStringFromIR();
        }
        return ins;
    }

    public static String Get(int id){
        // ResReflect.getString returns 0 when it cannot resolve a name, so unknown names give an
        // empty string here.
        if (id == 0) {
            return "";
        }
        return ctx.getString(id);
    }

    public static String Get(String id) {
        if (id.equalsIgnoreCase("urlserver")) {
            return SystemInfo.getInstance().loginUrl;
        }
        return Get(ResReflect.getIns().getString(id));
    }

    public static void setContext(Context context) {
        ctx = context;
    }

    @Override
    public String getStringData(String id) {
        return Get(id);
    }
}
