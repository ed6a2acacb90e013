/*
 * Requests the diamond list from AlriTra and sends both callback outcomes through reply, so
 * success and failure reach the engine under the same protocol.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.util.Map;

import org.json.JSONArray;

/**
 * Replies get_product_list_ret with the server's diamond list as "products"; an empty list when
 * the request fails.
 */
class RunGetProductlist implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        Log.i(TAG, "run-map:" + map.get("cmd"));
        AlriTra.requestDiamondList(new AlriTra.DiamondCallback() {
            @Override
            public void onSuccess(int rs, String msg) {
                // Starts empty, so when parsing throws, for example because "result" is missing,
                // an empty list is still sent.
                JSONArray products = new JSONArray();
                try {
                    // optJSONArray gives null when "diamonds" is absent or not an array, so
                    // products can be null at this point.
                    products = Http.parseJson(msg).getJSONObject("result").optJSONArray("diamonds");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reply(products);
            }

            @Override
            public void onFailure(int rs, String msg) {
                reply(new JSONArray());
            }
        });
    }

    /**
     * Any exception from MapTool or the send is printed and swallowed, and then no reply goes out.
     */
    private void reply(JSONArray products) {
        try {
            MapTool tool = new MapTool();
            tool.setCmd(nativeOutProtocol.get_product_list_ret);
            tool.set("products", products);
            NativeOut.onCallNativeFunction(tool.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
