/*
 * Adds login-related fields to a report builder. Each overload takes either a login record or its
 * raw field and passes the field on. A null login therefore acts like a null field: the channel
 * name is sent as "" and the user-name type is left out.
 */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.event.data.LoginEventData;
import com.barton.log.builder.ParamsBuilder;

import java.util.HashMap;

/**
 * 登录打点的公共字段
 */
public class GAUtil {
    private static final String SDK_LOGIN_USER_NAME_TYPE = "sdk_login_user_name_type";

    public static ParamsBuilder appendInternalChannelName(LoginEventData.Login login, ParamsBuilder builder) {
        return appendInternalChannelName(login == null ? null : login.sdkName, builder);
    }

    public static ParamsBuilder appendInternalChannelName(String sdkName, ParamsBuilder builder) {
        return builder.append("sdk_internal_channel_name", sdkName == null ? "" : sdkName);
    }

    public static ParamsBuilder appendLoginUserNameType(ParamsBuilder builder, LoginEventData.Login login) {
        return appendLoginUserNameType(builder, login == null ? null : login.extras);
    }

    // 登录参数中带有用户名类型时加上
    public static ParamsBuilder appendLoginUserNameType(ParamsBuilder builder, HashMap<String, String> extras) {
        // Added only when extras has a non-null value for this key; otherwise the builder comes
        // back unchanged.
        if (extras != null && extras.get(SDK_LOGIN_USER_NAME_TYPE) != null) {
            builder.append(SDK_LOGIN_USER_NAME_TYPE, extras.get(SDK_LOGIN_USER_NAME_TYPE));
        }
        return builder;
    }
}
