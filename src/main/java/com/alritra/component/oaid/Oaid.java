/*
 * Callback type that an OAID getter uses to hand back its identifiers and error text.
 */
package com.alritra.component.oaid;

/**
 * OAID (移动安全联盟) 结果
 */
public class Oaid {

    public interface AppIdsUpdater {
        void onIdsAvalid(boolean ok, String oaid, String vaid, String aaid, String err);
    }
}
