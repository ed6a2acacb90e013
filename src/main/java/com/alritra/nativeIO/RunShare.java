/*
 * Shares a link or a picture through SNSWrapper's static weixinShare methods, choosing the call by
 * the map's shareType. Every call gets the room and prize strings and an integer type. A url share
 * adds an icon file when a shareIcon is given and exists on disk, and a pic share passes the
 * picture path.
 */
package com.alritra.nativeIO;

import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.framework.util.Validator;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunShare implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map is " + map.toString());

        // room, prize and type are read before the try, so a missing key or a non-integer type
        // throws out of this method.
        String room = map.get("room").toString();
        String prize = map.get("prize").toString();
        int type = Integer.valueOf(map.get("type").toString());

        try {
            // Only "url" and "pic" lead to a share. Any other shareType, or a link or pic rejected
            // by Validator.isValidString, ends without sharing, and a missing shareType throws
            // into the catch below.
            String shareType = map.get("shareType").toString();
            if (shareType.equals("url")) {
                String link = map.get("url").toString();
                if (Validator.isValidString(link)) {
                    Log.d(TAG, "Share url : " + link);
                    Object objIconPath = map.get("shareIcon");
                    // There are three outcomes for a url share: a valid shareIcon that exists on
                    // disk uses weixinShareWithIconFile; a shareIcon that is invalid or missing on
                    // disk falls back to plain weixinShare after a log; no shareIcon key at all
                    // uses plain weixinShare.
                    if (objIconPath != null) {
                        String strIconPath = objIconPath.toString();
                        if (Validator.isValidString(strIconPath) && AndroidFileOperation.getInstance().checkFileExist(strIconPath)) {
                            Log.d(TAG, "Share url with iconPath : " + strIconPath);
                            SNSWrapper.weixinShareWithIconFile(room, prize, link, strIconPath, type);
                        } else {
                            Log.d(TAG, "Share url with iconPath but iconPath not exists : " + strIconPath);
                            SNSWrapper.weixinShare(room, prize, link, type);
                        }
                    } else {
                        SNSWrapper.weixinShare(room, prize, link, type);
                    }
                }
            } else if (shareType.equals("pic")) {
                String pic = map.get("pic").toString();
                if (Validator.isValidString(pic)) {
                    Log.d(TAG, "Share pic : " + pic);
                    SNSWrapper.weixinShareWithPic(room, prize, pic, type);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "unknown Share type.....");
            e.printStackTrace();
        }

    }

}
