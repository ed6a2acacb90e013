/*
 * Lazily created singleton that opens the SDK forum and customer-service screens and registers
 * itself as their listener. When the SDK reports that the user backed out, onBack sends the
 * show_bbs_back_ret command as a JSON string to NativeOut.
 */
package com.alritra.libs.game.SNS;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;

import org.json.JSONException;

public class BBS implements AlriTra.showForumListener {
    static final String TAG = SNSWrapper.class.getSimpleName();


    private static BBS instance = null;
    public AlriTra.showForumListener _bbslistener = null;

    public static BBS getInstance() {
        Log.i("BBS", "BBS, getInstance()");
        if (instance == null) {
            instance = new BBS();
        }
        return instance;
    }

    private BBS() {
        _bbslistener = this;

    }


    public void showBBS(String suserid) {

        AlriTra.showDdzForum(suserid, _bbslistener);

    }

    public void showCustomerService() {
        AlriTra.showCSWithParent(_bbslistener);
    }


    @Override
    public void onBack() {

        // A JSONException from setCmd is only printed, and the JSON string is still sent
        // afterwards.
        MapTool tool = new MapTool();
        try {
            tool.setCmd(NativeOut.nativeOutProtocol.show_bbs_back_ret);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeOut.onCallNativeFunction(tool.getJsonstr());

    }

}
