/*
 * Bridges the native game layer and the AlriTra payment API: each public method starts one
 * payment, diamond or coin operation through a static AlriTra call and registers an anonymous
 * listener for its outcome. Most listeners turn each callback into a command plus optional fields
 * in a MapTool and hand the resulting JSON string to NativeOut.onCallNativeFunction, or pass a
 * failure message to NativeOut.returnFailedInfor. Most result strings are flattened by one of the
 * two parse helpers at the end, which pull order fields out of the response's result object.
 * Methods taking a mode choose the AlriTra overload without a mode when mode is -1, and the
 * overload with it otherwise.
 */
package com.alritra.libs.game.pay;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through getInstance; it holds no fields besides the shared instance, so every method
 * depends only on its arguments and on the callbacks AlriTra delivers to its listeners.
 */
public class PayCallWrapper {
    /**
     * Log tag used by every Log.d call here, including those inside the anonymous listeners.
     */
    private static final String TAG = "PayCallWrapper";
    /**
     * Created lazily by getInstance on first use and never reset afterwards.
     */
    private static PayCallWrapper instance;

    /**
     * Returns the one shared wrapper, creating it on the first call; every later call returns the
     * same object.
     */
    public static PayCallWrapper getInstance() {
        if (instance == null) {
            instance = new PayCallWrapper();
        }
        return instance;
    }

    /**
     * Starts a product purchase with AlriTra.pay and reports each outcome under the buy_* and
     * pay_process* commands. Success, failure, started and in-process results go through
     * parseMessageWithConsumemo, while cancel sends a bare buy_back_ret with no fields.
     */
    public void pay(String prodId, String orderInfo, String consumemo) {
        // pay returns nothing; outcomes reach the native side only through this listener's
        // callbacks.
        AlriTra.pay(prodId, orderInfo, consumemo, new AlriTra.PurchaseListener() {
            @Override
            public void onSuccess(String result) {
                parseMessageWithConsumemo(result,nativeOutProtocol.buy_success_ret);
            }

            @Override
            public void onFail(String result) {
                parseMessageWithConsumemo(result,nativeOutProtocol.buy_failed_ret);
            }

            @Override
            public void onCancel(String result) {
                // Cancel ignores the result text and sends only the command.
                MapTool tool = new MapTool();
                try {
                    tool.setCmd(nativeOutProtocol.buy_back_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // setCmd may throw JSONException; it is caught above, and the message is still
                // sent here afterwards with whatever the tool holds.
                NativeOut.onCallNativeFunction(tool.getJsonstr());
            }

            @Override
            public void onPayInitiated(String message) {
                // Pay-started notices are parsed like final results and sent as
                // pay_processing_ret.
                parseMessageWithConsumemo(message,nativeOutProtocol.pay_processing_ret);
            }

            @Override
            public void onPayInProcess(String message) {
                // An in-process notice is forwarded under pay_process_timeout, so the native side
                // receives it as that command.
                parseMessageWithConsumemo(message,nativeOutProtocol.pay_process_timeout);
            }

            @Override
            public void onComplete(int responseCode, String msg) {
                try {
                    // The response code picks the reply: 0 sends buy_success_ret with no fields,
                    // -2 passes msg to returnFailedInfor under buy_failed_ret, -1 sends
                    // buy_back_ret, and 30300 to 30303 send Hall37_Limit_Pay_Event. Any other code
                    // sends nothing.
                    if(responseCode == 0){
                        Log.d(TAG, "pay success and message is " + msg);
                        MapTool tool = new MapTool();
                        tool.setCmd(nativeOutProtocol.buy_success_ret);
                        NativeOut.onCallNativeFunction(tool.getJsonstr());
                    }else if(responseCode == -2){
                        Log.d(TAG, "pay failed and message is " + msg);
                        // returnFailedInfor receives the SDK message text as it came, paired with
                        // the failure command.
                        NativeOut.returnFailedInfor(msg, nativeOutProtocol.buy_failed_ret);
                    }else if(responseCode == -1){
                        Log.d(TAG, "pay cancel and message is " + msg);
                        MapTool tool = new MapTool();
                        tool.setCmd(nativeOutProtocol.buy_back_ret);
                        NativeOut.onCallNativeFunction(tool.getJsonstr());
                    }else if(responseCode == 30300 || responseCode == 30301 || responseCode == 30302 || responseCode == 30303 ){
                        Log.d(TAG, "pay cancel and message is " + msg);
                        MapTool tool = new MapTool();
                        tool.setCmd(nativeOutProtocol.Hall37_Limit_Pay_Event);
                        tool.set("code", responseCode);
                        tool.set("message", msg);
                        NativeOut.onCallNativeFunction(tool.getJsonstr());
                    }
                } catch (JSONException e) {
                    // A JSONException from setCmd or set drops that reply; only the stack trace is
                    // printed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks AlriTra for the diamond list and forwards it as one request_diamond_list_success_ret
     * message with a diamonds field, or as request_diamond_list_failed_ret with the error text.
     */
    public void requestDiamondList(){
        AlriTra.requestDiamondList(new AlriTra.DiamondCallback() {


            @Override
            public void onFailure(int statusCode, String error) {
                Log.d(TAG, "requestDiamondList onFailure and message is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.request_diamond_list_failed_ret);

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d(TAG, "requestDiamondList onSuccess and message is " + content);
                try {
                    // The content must hold a result object; without it getJSONObject throws and
                    // the catch below sends nothing.
                    final JSONObject mJsonObject = Http.parseJson(content);
                    JSONObject jsonResult = mJsonObject.getJSONObject("result");
                    // A missing diamonds array becomes null rather than an empty array; for
                    // example a result of {} sends diamonds as null.
                    JSONArray diamonds = jsonResult.has("diamonds") ? jsonResult.getJSONArray("diamonds") : null;
                    MapTool tool = new MapTool();
                    tool.setCmd(nativeOutProtocol.request_diamond_list_success_ret);
                    tool.set("diamonds",diamonds);
                    NativeOut.onCallNativeFunction(tool.getJsonstr());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends a diamond payment with the product fixed to "1" and the boolean argument fixed to
     * false; its listener only writes log lines, so no command reaches the native side for any
     * outcome.
     */
    public void localgamePay(String appId, String orderInfo,String payType,String extraJson,int mode) {
        AlriTra.payDiamond(appId, "1", orderInfo, payType,extraJson,mode,false,new AlriTra.PurchaseListener() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "localgamePay onSuccess:" + result);
            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "localgamePay onFail:" + result);
            }

            @Override
            public void onCancel(String result) {
                Log.d(TAG, "localgamePay onCancel:" + result);
            }

            @Override
            public void onPayInitiated(String message) {
                Log.d(TAG, "localgamePay onPayInitiated:" + message);
            }

            @Override
            public void onPayInProcess(String message) {
                Log.d(TAG, "localgamePay onPayInProcess:" + message);
            }

            @Override
            public void onComplete(int responseCode, String msg) {
                // Codes other than 0, -2 and -1 are not logged here.
                if(responseCode == 0){
                    Log.d(TAG, "localgamePay success and message is " + msg);
                }else if(responseCode == -2){
                    Log.d(TAG, "localgamePay failed and message is " + msg);
                }else if(responseCode == -1){
                    Log.d(TAG, "localgamePay cancel and message is " + msg);
                }
            }
        });
    }

    /**
     * Diamond payment whose listener follows pay but uses the pay_diamond_* commands for success
     * and failure. Example: mode -1 calls the overload that takes isLandScape without a mode; mode
     * 3 calls the one that also takes mode.
     */
    public void payDiamond(String appId, String prodId, String orderInfo, String payType,String extra,boolean isLandScape,int mode) {
        if (mode == -1) {
            AlriTra.payDiamond(appId, prodId, orderInfo, payType,extra, isLandScape,new AlriTra.PurchaseListener() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "payDiamond success and message is " + result);
                    parseMessageWithConsumemo(result,nativeOutProtocol.pay_diamond_success_ret);
                }

                @Override
                public void onFail(String result) {
                    parseMessageWithConsumemo(result,nativeOutProtocol.pay_diamond_failed_ret);
                }

                // onCancel sends buy_back_ret, while onComplete with -1 sends
                // pay_diamond_back_ret, so the native side may receive either command for a
                // cancel.
                @Override
                public void onCancel(String result) {
                    MapTool tool = new MapTool();
                    try {
                        tool.setCmd(nativeOutProtocol.buy_back_ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    NativeOut.onCallNativeFunction(tool.getJsonstr());
                }

                @Override
                public void onPayInitiated(String message) {
                    parseMessageWithConsumemo(message,nativeOutProtocol.pay_processing_ret);
                }

                @Override
                public void onPayInProcess(String message) {
                    parseMessageWithConsumemo(message,nativeOutProtocol.pay_process_timeout);
                }

                // Same code mapping as pay's onComplete but without the 30300 range: 0 sends
                // pay_diamond_success_ret with no fields, -2 a failure with msg, -1
                // pay_diamond_back_ret; other codes send nothing.
                @Override
                public void onComplete(int responseCode, String msg) {
                    try {
                        if(responseCode == 0){
                            Log.d(TAG, "payDiamond success and message is " + msg);
                            MapTool tool = new MapTool();
                            tool.setCmd(nativeOutProtocol.pay_diamond_success_ret);
                            NativeOut.onCallNativeFunction(tool.getJsonstr());
                        }else if(responseCode == -2){
                            Log.d(TAG, "payDiamond failed and message is " + msg);
                            NativeOut.returnFailedInfor(msg, nativeOutProtocol.pay_diamond_failed_ret);
                        }else if(responseCode == -1){
                            Log.d(TAG, "payDiamond cancel and message is " + msg);
                            MapTool tool = new MapTool();
                            tool.setCmd(nativeOutProtocol.pay_diamond_back_ret);
                            NativeOut.onCallNativeFunction(tool.getJsonstr());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Same listener as the branch above; only the AlriTra overload differs, passing mode
            // before isLandScape.
            AlriTra.payDiamond(appId, prodId, orderInfo, payType,extra, mode,isLandScape, new AlriTra.PurchaseListener() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "payDiamond success and message is " + result);
                    parseMessageWithConsumemo(result,nativeOutProtocol.pay_diamond_success_ret);
                }

                @Override
                public void onFail(String result) {
                    parseMessageWithConsumemo(result,nativeOutProtocol.pay_diamond_failed_ret);
                }

                @Override
                public void onCancel(String result) {
                    MapTool tool = new MapTool();
                    try {
                        tool.setCmd(nativeOutProtocol.buy_back_ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    NativeOut.onCallNativeFunction(tool.getJsonstr());
                }

                @Override
                public void onPayInitiated(String message) {
                    parseMessageWithConsumemo(message,nativeOutProtocol.pay_processing_ret);
                }

                @Override
                public void onPayInProcess(String message) {
                    parseMessageWithConsumemo(message,nativeOutProtocol.pay_process_timeout);
                }

                @Override
                public void onComplete(int responseCode, String msg) {
                    try {
                        if(responseCode == 0){
                            Log.d(TAG, "payDiamond success and message is " + msg);
                            MapTool tool = new MapTool();
                            tool.setCmd(nativeOutProtocol.pay_diamond_success_ret);
                            NativeOut.onCallNativeFunction(tool.getJsonstr());
                        }else if(responseCode == -2){
                            Log.d(TAG, "payDiamond failed and message is " + msg);
                            NativeOut.returnFailedInfor(msg, nativeOutProtocol.pay_diamond_failed_ret);
                        }else if(responseCode == -1){
                            Log.d(TAG, "payDiamond cancel and message is " + msg);
                            MapTool tool = new MapTool();
                            tool.setCmd(nativeOutProtocol.pay_diamond_back_ret);
                            NativeOut.onCallNativeFunction(tool.getJsonstr());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Spends diamonds for a product and reports through parseMessageWithoutComsumemo, whose
     * replies carry numeric order fields read straight from the result object rather than from a
     * nested consumemo.
     */
    public void consumeDiamond(String appId, String prodName, String orderInfo, String payType,String extra,int mode) {
        // mode -1 selects the consumeDiamond overload without a mode argument.
        if (mode == -1) {
            AlriTra.consumeDiamond(appId, prodName, orderInfo,payType,extra, new AlriTra.PurchaseListener() {
                @Override
                public void onSuccess(String result) {
                    // Success results are flattened with integer fields, so values such as
                    // leftCoin must be numeric in the response for the reply to be sent.
                    parseMessageWithoutComsumemo(result, nativeOutProtocol.consume_diamond_success_ret);
                }

                @Override
                public void onFail(String result) {
                    parseMessageWithoutComsumemo(result, nativeOutProtocol.consume_diamond_failed_ret);

                }

                @Override
                public void onCancel(String result) {
                    MapTool tool = new MapTool();
                    try {
                        tool.setCmd(nativeOutProtocol.buy_back_ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.onCallNativeFunction(tool.getJsonstr());
                }

                @Override
                public void onPayInitiated(String message) {
                    parseMessageWithoutComsumemo(message,nativeOutProtocol.pay_processing_ret);
                }

                @Override
                public void onPayInProcess(String message) {
                    parseMessageWithoutComsumemo(message,nativeOutProtocol.pay_process_timeout);
                }

                @Override
                public void onComplete(int responseCode, String msg) {
                    // Code 0 parses msg itself as a full response, so msg must contain a result
                    // object; every other code, not only -2, is reported as
                    // consume_diamond_failed_ret via returnFailedInfor.
                    try {
                        if(responseCode == 0){
                            Log.d(TAG, "consumeDiamond success and message is " + msg);
                            parseMessageWithoutComsumemo(msg,nativeOutProtocol.consume_diamond_success_ret);
                        }else{
                            Log.d(TAG, "payDiamond failed and message is " + msg);
                            NativeOut.returnFailedInfor(msg, nativeOutProtocol.consume_diamond_failed_ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Same listener as the mode -1 branch, with mode passed to AlriTra.
            AlriTra.consumeDiamond(appId, prodName, orderInfo,payType,extra, mode, new AlriTra.PurchaseListener() {
                @Override
                public void onSuccess(String result) {
                    parseMessageWithoutComsumemo(result, nativeOutProtocol.consume_diamond_success_ret);
                }

                @Override
                public void onFail(String result) {
                    parseMessageWithoutComsumemo(result, nativeOutProtocol.consume_diamond_failed_ret);

                }

                @Override
                public void onCancel(String result) {
                    MapTool tool = new MapTool();
                    try {
                        tool.setCmd(nativeOutProtocol.buy_back_ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.onCallNativeFunction(tool.getJsonstr());
                }

                @Override
                public void onPayInitiated(String message) {
                    parseMessageWithoutComsumemo(message,nativeOutProtocol.pay_processing_ret);
                }

                @Override
                public void onPayInProcess(String message) {
                    parseMessageWithoutComsumemo(message,nativeOutProtocol.pay_process_timeout);
                }

                @Override
                public void onComplete(int responseCode, String msg) {
                    try {
                        if(responseCode == 0){
                            Log.d(TAG, "consumeDiamond success and message is " + msg);
                            parseMessageWithoutComsumemo(msg,nativeOutProtocol.consume_diamond_success_ret);
                        }else{
                            Log.d(TAG, "payDiamond failed and message is " + msg);
                            NativeOut.returnFailedInfor(msg, nativeOutProtocol.consume_diamond_failed_ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Like consumeDiamond with a mode, but it always uses the mode overload, even for -1, and adds
     * a map of extra parameters.
     */
    public void diamondBuyCoinDirectH5(String appId, String prodName, String orderInfo, String payType,String extra,int mode,String localPayType) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // An empty localPayType leaves the map empty; a null one throws NullPointerException here
        // before any SDK call. Example: localPayType "x1" gives the map {appId=x1}.
        if (localPayType.length() > 0) {
            hashMap.put("appId", localPayType);
        }
        // The map is passed as the last argument, after the listener.
        AlriTra.consumeDiamond(appId, prodName, orderInfo,payType,extra, mode, new AlriTra.PurchaseListener() {
            @Override
            public void onSuccess(String result) {
                parseMessageWithoutComsumemo(result, nativeOutProtocol.consume_diamond_success_ret);
            }

            @Override
            public void onFail(String result) {
                parseMessageWithoutComsumemo(result, nativeOutProtocol.consume_diamond_failed_ret);

            }

            @Override
            public void onCancel(String result) {
                MapTool tool = new MapTool();
                try {
                    tool.setCmd(nativeOutProtocol.buy_back_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(tool.getJsonstr());
            }

            @Override
            public void onPayInitiated(String message) {
                parseMessageWithoutComsumemo(message,nativeOutProtocol.pay_processing_ret);
            }

            @Override
            public void onPayInProcess(String message) {
                parseMessageWithoutComsumemo(message,nativeOutProtocol.pay_process_timeout);
            }

            @Override
            public void onComplete(int responseCode, String msg) {
                try {
                    if(responseCode == 0){
                        Log.d(TAG, "consumeDiamond success and message is " + msg);
                        parseMessageWithoutComsumemo(msg,nativeOutProtocol.consume_diamond_success_ret);
                    }else{
                        Log.d(TAG, "payDiamond failed and message is " + msg);
                        NativeOut.returnFailedInfor(msg, nativeOutProtocol.consume_diamond_failed_ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },hashMap);
    }

    /**
     * Shows the diamond payment dialog through AlriTra; there is a single overload, so mode is
     * always passed, and the listener matches payDiamond's.
     */
    public void showPayDiamondDialog(String appId, String prodId, String orderInfo, String payType,String extra,String storeOilId,boolean isPortrait,int mode) {
        AlriTra.showPayDiamondDialog(appId, prodId, orderInfo, payType,extra,storeOilId,isPortrait,mode, new AlriTra.PurchaseListener() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "payDiamond success and message is " + result);
                parseMessageWithConsumemo(result,nativeOutProtocol.pay_diamond_success_ret);
            }

            @Override
            public void onFail(String result) {
                parseMessageWithConsumemo(result,nativeOutProtocol.pay_diamond_failed_ret);
            }

            @Override
            public void onCancel(String result) {
                MapTool tool = new MapTool();
                try {
                    tool.setCmd(nativeOutProtocol.buy_back_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                NativeOut.onCallNativeFunction(tool.getJsonstr());
            }

            @Override
            public void onPayInitiated(String message) {
                parseMessageWithConsumemo(message,nativeOutProtocol.pay_processing_ret);
            }

            @Override
            public void onPayInProcess(String message) {
                parseMessageWithConsumemo(message,nativeOutProtocol.pay_process_timeout);
            }

            // A cancel reported through onComplete -1 sends pay_diamond_back_ret, unlike onCancel,
            // which sends buy_back_ret.
            @Override
            public void onComplete(int responseCode, String msg) {
                try {
                    if(responseCode == 0){
                        Log.d(TAG, "payDiamond success and message is " + msg);
                        MapTool tool = new MapTool();
                        tool.setCmd(nativeOutProtocol.pay_diamond_success_ret);
                        NativeOut.onCallNativeFunction(tool.getJsonstr());
                    }else if(responseCode == -2){
                        Log.d(TAG, "payDiamond failed and message is " + msg);
                        NativeOut.returnFailedInfor(msg, nativeOutProtocol.pay_diamond_failed_ret);
                    }else if(responseCode == -1){
                        Log.d(TAG, "payDiamond cancel and message is " + msg);
                        MapTool tool = new MapTool();
                        tool.setCmd(nativeOutProtocol.pay_diamond_back_ret);
                        NativeOut.onCallNativeFunction(tool.getJsonstr());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Buys a product through AlriTra.buyDanJiProds. Its listener has only success, failure and
     * cancel callbacks, and each forwards the raw result string as the prodId field of the
     * matching buy_danji_product_* command.
     */
    public void buyDanJiProds(String appId, String prodId, String payType,int mode) {
        if (mode == -1) {
            AlriTra.buyDanJiProds(appId, prodId, payType, new AlriTra.DanjiPurchaseListener() {
                @Override
                public void onSuccess(String result) {
                    MapTool tool = null;
                    try {
                        tool = new MapTool();
                        tool.setCmd(nativeOutProtocol.buy_danji_product_success_ret);
                        // The result string is passed unparsed; whatever AlriTra supplies becomes
                        // prodId.
                        tool.set("prodId", result);
                        NativeOut.onCallNativeFunction(tool.getJsonstr());
                    } catch (Exception e) {
                        // Any exception, including one from MapTool, prevents the reply and only
                        // prints a trace.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String result) {
                    MapTool tool = null;
                    try {
                        tool = new MapTool();
                        tool.setCmd(nativeOutProtocol.buy_danji_product_failed_ret);
                        tool.set("prodId", result);
                        NativeOut.onCallNativeFunction(tool.getJsonstr());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel(String result) {
                    Log.d(TAG, "buy danji prod java onCancel and message is " + result);
                    MapTool tool = null;
                    try {
                        tool = new MapTool();
                        tool.setCmd(nativeOutProtocol.buy_danji_product_cancel_ret);
                        tool.set("prodId", result);
                        NativeOut.onCallNativeFunction(tool.getJsonstr());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Same three handlers as above, with mode passed to the overload.
            AlriTra.buyDanJiProds(appId, prodId, payType,mode, new AlriTra.DanjiPurchaseListener() {
                @Override
                public void onSuccess(String result) {
                    MapTool tool = null;
                    try {
                        tool = new MapTool();
                        tool.setCmd(nativeOutProtocol.buy_danji_product_success_ret);
                        tool.set("prodId", result);
                        NativeOut.onCallNativeFunction(tool.getJsonstr());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String result) {
                    MapTool tool = null;
                    try {
                        tool = new MapTool();
                        tool.setCmd(nativeOutProtocol.buy_danji_product_failed_ret);
                        tool.set("prodId", result);
                        NativeOut.onCallNativeFunction(tool.getJsonstr());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel(String result) {
                    Log.d(TAG, "buy danji prod java onCancel and message is " + result);
                    MapTool tool = null;
                    try {
                        tool = new MapTool();
                        tool.setCmd(nativeOutProtocol.buy_danji_product_cancel_ret);
                        tool.set("prodId", result);
                        NativeOut.onCallNativeFunction(tool.getJsonstr());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Buys coins directly; success and failure go through parseMessageWithConsumemo under the
     * buy_coin_direct_* commands.
     */
    public void buyCoinDirect(String appId, String prodName, String orderInfo, String payType,String extra,int mode) {
        if (mode == -1) {
            AlriTra.buyCoinDirect(appId, prodName, orderInfo,payType,extra, new AlriTra.PurchaseListener() {
                @Override
                public void onSuccess(String result) {
                    parseMessageWithConsumemo(result, nativeOutProtocol.buy_coin_direct_success_ret);

                }

                @Override
                public void onFail(String result) {
                    // For buy_coin_direct_failed_ret the helper skips parsing, so this result text
                    // is never read and the reply carries fixed content and tips.
                    parseMessageWithConsumemo(result, nativeOutProtocol.buy_coin_direct_failed_ret);

                }

                @Override
                public void onCancel(String result) {
                    MapTool tool = new MapTool();
                    try {
                        tool.setCmd(nativeOutProtocol.buy_back_ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.onCallNativeFunction(tool.getJsonstr());
                }

                @Override
                public void onPayInitiated(String message) {
                    parseMessageWithConsumemo(message,nativeOutProtocol.pay_processing_ret);
                }

                @Override
                public void onPayInProcess(String message) {
                    parseMessageWithConsumemo(message,nativeOutProtocol.pay_process_timeout);
                }

                @Override
                public void onComplete(int responseCode, String msg) {
                    try {
                        // As in consumeDiamond, code 0 treats msg as a full response to parse, and
                        // every other code is sent as buy_coin_direct_failed_ret with msg.
                        if(responseCode == 0){
                            Log.d(TAG, "buyCoinDirect success and message is " + msg);
                            parseMessageWithConsumemo(msg,nativeOutProtocol.buy_coin_direct_success_ret);
                        }else{
                            Log.d(TAG, "payDiamond failed and message is " + msg);
                            NativeOut.returnFailedInfor(msg, nativeOutProtocol.buy_coin_direct_failed_ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Mode overload with the identical listener.
            AlriTra.buyCoinDirect(appId, prodName, orderInfo,payType,extra, mode, new AlriTra.PurchaseListener() {
                @Override
                public void onSuccess(String result) {
                    parseMessageWithConsumemo(result, nativeOutProtocol.buy_coin_direct_success_ret);

                }

                @Override
                public void onFail(String result) {
                    parseMessageWithConsumemo(result, nativeOutProtocol.buy_coin_direct_failed_ret);

                }

                @Override
                public void onCancel(String result) {
                    MapTool tool = new MapTool();
                    try {
                        tool.setCmd(nativeOutProtocol.buy_back_ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    NativeOut.onCallNativeFunction(tool.getJsonstr());
                }

                @Override
                public void onPayInitiated(String message) {
                    parseMessageWithConsumemo(message,nativeOutProtocol.pay_processing_ret);
                }

                @Override
                public void onPayInProcess(String message) {
                    parseMessageWithConsumemo(message,nativeOutProtocol.pay_process_timeout);
                }

                @Override
                public void onComplete(int responseCode, String msg) {
                    try {
                        if(responseCode == 0){
                            Log.d(TAG, "buyCoinDirect success and message is " + msg);
                            parseMessageWithConsumemo(msg,nativeOutProtocol.buy_coin_direct_success_ret);
                        }else{
                            Log.d(TAG, "payDiamond failed and message is " + msg);
                            NativeOut.returnFailedInfor(msg, nativeOutProtocol.buy_coin_direct_failed_ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Coin purchase that always passes mode and an extra parameter map, built the same way as in
     * diamondBuyCoinDirectH5.
     */
    public void buyCoinDirectH5(String appId, String prodName, String orderInfo, String payType,String extra,int mode,String localPayType) {
        HashMap<String,String> hashMap = new HashMap<>();
        // Only a non-empty localPayType adds the appId entry; a null one throws before the SDK
        // call.
        if(localPayType.length() > 0){
            hashMap.put("appId",localPayType);
        }
        AlriTra.buyCoinDirect(appId, prodName, orderInfo,payType,extra, mode, new AlriTra.PurchaseListener() {
            @Override
            public void onSuccess(String result) {
                parseMessageWithConsumemo(result, nativeOutProtocol.buy_coin_direct_success_ret);

            }

            @Override
            public void onFail(String result) {
                parseMessageWithConsumemo(result, nativeOutProtocol.buy_coin_direct_failed_ret);

            }

            @Override
            public void onCancel(String result) {
                MapTool tool = new MapTool();
                try {
                    tool.setCmd(nativeOutProtocol.buy_back_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(tool.getJsonstr());
            }

            @Override
            public void onPayInitiated(String message) {
                parseMessageWithConsumemo(message,nativeOutProtocol.pay_processing_ret);
            }

            @Override
            public void onPayInProcess(String message) {
                parseMessageWithConsumemo(message,nativeOutProtocol.pay_process_timeout);
            }

            @Override
            public void onComplete(int responseCode, String msg) {
                try {
                    if(responseCode == 0){
                        Log.d(TAG, "buyCoinDirect success and message is " + msg);
                        parseMessageWithConsumemo(msg,nativeOutProtocol.buy_coin_direct_success_ret);
                    }else{
                        Log.d(TAG, "payDiamond failed and message is " + msg);
                        NativeOut.returnFailedInfor(msg, nativeOutProtocol.buy_coin_direct_failed_ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },hashMap);
    }

    /**
     * Flattens a response's result object into a message for paramCmd, reading numeric fields as
     * int and the rest as String. Missing keys default to empty text or 0, and payType to
     * "alipay"; the message always carries all twelve fields.
     */
    public final void parseMessageWithoutComsumemo(String result, nativeOutProtocol paramCmd) {
        Log.d(TAG, "parseOldMessage message = " + result + "  paramCmd = "+paramCmd);

        try {
            MapTool tool;
            // The input must parse into an object with a result member; otherwise a JSONException
            // is thrown and caught below, and no message is sent.
            JSONObject jsonObject = Http.parseJson(result).getJSONObject("result");
            String orderId =  jsonObject.has("orderId") ? jsonObject.getString("orderId") : "";
            // getInt throws JSONException when the value cannot be read as a number, which drops
            // the whole message, not just this field.
            int leftCoin  = jsonObject.has("leftCoin") ? jsonObject.getInt("leftCoin"): 0;
            String appInfo =  jsonObject.has("appInfo") ? jsonObject.getString("appInfo") : "";
            String time =  jsonObject.has("time") ? jsonObject.getString("time") : "";
            int userId  = jsonObject.has("userId") ? jsonObject.getInt("userId"): 0;
            int prodCount  = jsonObject.has("prodCount") ? jsonObject.getInt("prodCount"): 0;
            String clientId  = jsonObject.has("clientId") ? jsonObject.getString("clientId") : "";
            int prodPrice  = jsonObject.has("prodPrice") ? jsonObject.getInt("prodPrice"): 0;
            String prodId =  jsonObject.has("prodId") ? jsonObject.getString("prodId") : "";
            int appId  = jsonObject.has("appId") ? jsonObject.getInt("appId"): 0;
            int consumeCoin = jsonObject.has("consumeCoin") ? jsonObject.getInt("consumeCoin"): 0;
            // Example: a result of {"orderId":"A1","leftCoin":5} sends orderId A1, leftCoin 5,
            // payType alipay, and 0 or empty text for every other field.
            String payType = jsonObject.has("payType") ? jsonObject.getString("payType") : "alipay";
            tool = new MapTool();
            tool.setCmd(paramCmd);
            tool.set("orderId", orderId);
            tool.set("leftCoin", leftCoin);
            tool.set("appInfo", appInfo);
            tool.set("time", time);
            tool.set("userId", userId);
            tool.set("prodCount", prodCount);
            tool.set("clientId", clientId);
            tool.set("prodPrice", prodPrice);
            tool.set("prodId", prodId);
            tool.set("appId", appId);
            tool.set("consumeCoin", consumeCoin);
            tool.set("payType", payType);
            NativeOut.onCallNativeFunction(tool.getJsonstr());
        } catch (JSONException e) {
            // Parse failures are only printed; the native side gets no reply for this callback.
            e.printStackTrace();
        }
    }
    /**
     * Builds the reply for paramCmd from a response that may nest order details under consumemo.
     * Status, info, content and tips come from the result object itself, and every order field is
     * read as a string, unlike parseMessageWithoutComsumemo.
     */
    public final void parseMessageWithConsumemo(String result, nativeOutProtocol paramCmd){

        Log.d(TAG, "parseNewMessage message = " + result + "  paramCmd = "+paramCmd);
        try {
            MapTool tool  = new MapTool();
            tool.setCmd(paramCmd);
            // buy_coin_direct_failed_ret is answered without reading result at all, so any text is
            // accepted here, including text that is not JSON.
            if(paramCmd == nativeOutProtocol.buy_coin_direct_failed_ret){
                tool.set("content", "购买失败");
                tool.set("tips", "购买失败");
                tool.set("tips", "");
            }else {
                // Every other command requires the parsed input to hold an object under result;
                // otherwise the JSONException ends the call with no reply.
                JSONObject jsonObject = Http.parseJson(result).getJSONObject("result");
                // status defaults to -1 when absent, while the text fields default to empty.
                int status = jsonObject.has("status") ? jsonObject.getInt("status"): -1;
                String info =  jsonObject.has("info") ? jsonObject.getString("info") : "";
                String content =  jsonObject.has("content") ? jsonObject.getString("content") : "";
                String tips = jsonObject.has("tips") ? jsonObject.getString("tips") : "";

                tool.set("status", status);
                tool.set("info", info);
                tool.set("content", content);
                tool.set("tips", tips);

                // order details are read from the nested consumemo object when present
                if(jsonObject.has("consumemo")) {
                    // Once this switch happens, any order fields placed directly in result are
                    // ignored.
                    jsonObject = jsonObject.getJSONObject("consumemo");
                }
                String orderId = jsonObject.has("orderId") ? jsonObject.getString("orderId") : "";
                String leftCoin = jsonObject.has("leftCoin") ? jsonObject.getString("leftCoin") : "";
                // appInfo alone defaults to null rather than empty text when missing.
                String appInfo = jsonObject.has("appInfo") ? jsonObject.getString("appInfo") : null;
                String time = jsonObject.has("time") ? jsonObject.getString("time") : "";
                String userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
                String prodCount = jsonObject.has("prodCount") ? jsonObject.getString("prodCount") : "";
                String clientId = jsonObject.has("clientId") ? jsonObject.getString("clientId") : "";
                String prodPrice = jsonObject.has("prodPrice") ? jsonObject.getString("prodPrice") : "";
                String prodId = jsonObject.has("prodId") ? jsonObject.getString("prodId") : "";
                String appId = jsonObject.has("appId") ? jsonObject.getString("appId") : "";
                String consumeCoin = jsonObject.has("consumeCoin") ? jsonObject.getString("consumeCoin") : "";
                // Example: a result of {"status":1,"consumemo":{"orderId":"A1","prodCount":"2"}}
                // sends status 1, orderId A1, prodCount 2, payType alipay, a null appInfo and
                // empty text for the remaining fields.
                String payType = jsonObject.has("payType") ? jsonObject.getString("payType") : "alipay";
                String prodName = jsonObject.has("prodName") ? jsonObject.getString("prodName") : "";
                tool.set("orderId", orderId);
                tool.set("leftCoin", leftCoin);
                tool.set("appInfo", appInfo);
                tool.set("time", time);
                tool.set("userId", userId);
                tool.set("prodCount", prodCount);
                tool.set("clientId", clientId);
                tool.set("prodPrice", prodPrice);
                tool.set("prodId", prodId);
                tool.set("appId", appId);
                tool.set("consumeCoin", consumeCoin);
                tool.set("payType", payType);
                tool.set("prodName", prodName);
            }
            // Sent once per call, after either branch has filled the tool.
            NativeOut.onCallNativeFunction(tool.getJsonstr());

        } catch (JSONException e) {
            // Any JSONException from parsing or from setting fields discards the whole reply.
            e.printStackTrace();
        }
    }
}
