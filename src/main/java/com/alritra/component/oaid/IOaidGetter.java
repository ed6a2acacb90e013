/*
 * Pluggable OAID source, registered through OaidGetterManager and called by DeviceInfo.
 */
package com.alritra.component.oaid;

import android.content.Context;

public interface IOaidGetter {
    void getOaid(Context context, Oaid.AppIdsUpdater updater);
}
