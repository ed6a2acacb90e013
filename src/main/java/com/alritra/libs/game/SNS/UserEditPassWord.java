/*
 * Singleton that starts the SDK's password change with itself as the listener and relays each
 * outcome to the native side. On success it sends set_password_success_ret with userId and userPwd
 * from the response's result object. On failure it hands the raw response to
 * NativeOut.returnFailedInfor with set_password_failed_ret, and when the user backs out it sends
 * set_password_back_ret.
 */
package com.alritra.libs.game.SNS;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEditPassWord implements AlriTra.userEditPasswordListener
{
    static final String TAG = SNSWrapper.class.getSimpleName();

    private static UserEditPassWord instance = null;
    public AlriTra.userEditPasswordListener _userEditPasswordListener = null;

    public static UserEditPassWord getInstance()
    {
        Log.i("EditPassWord", "EditPassWord, getInstance()");
        if(instance == null)
        {
            instance = new UserEditPassWord();
        }
        return instance;
    }

    private UserEditPassWord()
    {
        this._userEditPasswordListener = this;
    }

    public void changePassword()
    {
        AlriTra.setPassword(_userEditPasswordListener);
    }

    @Override
    public void onSuccess(int statusCode, String responseString)
    {
        // Any exception, such as an unparsable response or a missing result object, is printed,
        // and no command is sent.
        try
        {
            Log.d(TAG, "onSuccess--------------");
            JSONObject jsonObj = Http.parseJson(responseString)
                    .getJSONObject("result");
            // Absent keys keep these defaults, so a result of {} sends userId 0 and an empty
            // userPwd.
            int userId = 0;
            String userPwd = "";

            if(jsonObj.has("userId"))
            {
                userId = jsonObj.getInt("userId");
            }
            if(jsonObj.has("userPwd"))
            {
                userPwd = jsonObj.getString("userPwd");
            }

            MapTool tool = new MapTool();

            tool.setCmd(NativeOut.nativeOutProtocol.set_password_success_ret);
            tool.set("userId", userId);
            tool.set("userPwd", userPwd);

            NativeOut.onCallNativeFunction(tool.getJsonstr());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, String responseString)
    {

        Log.d(TAG, "onFailure--------------");
        NativeOut.returnFailedInfor(
                responseString,
                NativeOut.nativeOutProtocol.set_password_failed_ret);
    }

    @Override
    public void onBack()
    {

        MapTool tool = new MapTool();
        try
        {
            tool.setCmd(NativeOut.nativeOutProtocol.set_password_back_ret);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Sent after the try, so it goes out even when setCmd throws.
        NativeOut.onCallNativeFunction(tool.getJsonstr());

    }

}
