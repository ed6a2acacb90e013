/*
 * Collects each registered SDKIdentifier's ID, real version and business version into a JSON
 * array, then adds it to SDKWrapper's common parameters. The array text is passed through
 * AlriTraUtil.desEncodeString, cut into chunks of 20 to 49 characters, and each chunk is stored
 * under "ct_" plus a unique random key. The keys, joined with commas in chunk order and encoded
 * the same way, go out as "sdk_if" so the chunks can be put back in order.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKIdentifier;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKIdentifierSDKs extends SDKs<SDKIdentifier> {
    private static SDKIdentifierSDKs instance;
    /**
     * Alphabet for random keys: 62 letters and digits.
     */
    private static final String CHAR_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int CHAR_STRING_LENGTH = CHAR_STRING.length();
    private static final Random random = new Random();


    public static SDKIdentifierSDKs get() {
        if (instance == null) {
            instance = new SDKIdentifierSDKs();
        }
        return instance;
    }

    private SDKIdentifierSDKs() {

    }

    public void injectCommonParams() {
        List<SDKIdentifier> list = getAll();
        JSONArray jsonArray = new JSONArray();
        // With no registered SDKs, nothing is added; an empty list still goes on to encode.
        if (list == null) return;

        for (int i = 0; i < list.size(); i++) {

            JSONObject js = new JSONObject();
            try {
                SDKIdentifier sdk = list.get(i);
                js.put("n", sdk.getSdkID());
                js.put("rv", sdk.getSdkRealVersion());
                js.put("bv", sdk.getSdkBusinessVersion());
                jsonArray.put(js);
            } catch (JSONException e) {
                SDKLog.e(e.getMessage());
            }
        }
        EncodeInfo info = encode(jsonArray.toString());
        SDKWrapper.getInstance().addCommonParams(info.kvs);
        SDKWrapper.getInstance().addCommonParams("sdk_if", info.keyTable);

    }

    /**
     * Result of encode: kvs maps each "ct_"-prefixed key to one chunk, and keyTable records the
     * key order.
     */
    class EncodeInfo {
        public HashMap<String, String> kvs;
        // 加密的key
        public String keyTable;
    }

    private EncodeInfo encode(String origin) {
        SDKLog.d("SDKIdentifierSDKs,encode input:" + origin);
        origin = AlriTraUtil.desEncodeString(origin);
        Random random = new Random();
        List<String> kvsList = new LinkedList<>();
        int i = 0;
        while (i < origin.length()) {
            // Example: 100 encoded characters with steps 30, 45 and 40 give chunks of 30, 45 and
            // 25, because Math.min cuts the last one short.
            int step = 20 + random.nextInt(30); // 每次截取20到49个字符 rand [20-50)
            int endIndex = Math.min(origin.length(), i + step);
            kvsList.add(origin.substring(i, endIndex));
            i = endIndex;
        }
        // Keys are made in chunk order, so key j pairs with chunk j; the HashMap keeps no order,
        // which is why keyTable carries it.
        List<String> keyList = generateUniqueRandomStrings(kvsList.size());
        HashMap<String, String> kvs = new HashMap<>(keyList.size());
        for (int j = 0; j < kvsList.size(); ++j) {
            kvs.put("ct_" + keyList.get(j), kvsList.get(j));
        }
        EncodeInfo result = new EncodeInfo();
        result.keyTable = AlriTraUtil.desEncodeString(String.join(",", keyList));
        result.kvs = kvs;
        return result;
    }

    private static String generateRandomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            int randomIndex = random.nextInt(CHAR_STRING_LENGTH);
            char randomChar = CHAR_STRING.charAt(randomIndex);
            sb.append(randomChar);
        }
        return sb.toString();
    }

    /*
     * 生成指定数量的唯一随机字符串
     * 
     * @param count 要生成的字符串数量
     * 
     * @return 字符串列表
     */
    public static List<String> generateUniqueRandomStrings(int count) {
        List<String> result = new LinkedList<>();
        while (result.size() < count) {

            // 随机生成长度在2到10之间的字符串
            int stringLength = random.nextInt(9) + 2;
            String newString;
            // A new string is drawn until it differs from every earlier key, and contains scans
            // the whole list each time.
            do {
                newString = generateRandomString(stringLength);
            } while (result.contains(newString)); // 确保生成的字符串是唯一的
            result.add(newString);
        }
        return result;
    }
}
