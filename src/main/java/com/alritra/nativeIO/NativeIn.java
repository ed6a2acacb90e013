/*
 * Entry point for calls from the script layer into Java. A JSON string is parsed into a map, the
 * map's "cmd" value picks a RunCmd handler from a static table, and that handler receives the
 * entire map. The table is filled once in a static initializer and is only read afterwards. The
 * remaining static methods pass straight through to AlriTraUtil and the SNSWrapper singleton.
 */
package com.alritra.nativeIO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeIn {

	static {
		// Runs before the table below is built, since static initializers execute in source order.
		// If the library cannot load, class initialization fails and no command can be dispatched.
		System.loadLibrary("nicai");
	}

	static final String TAG = NativeIn.class.getSimpleName();
	/**
	 * Shared parser for KeyMap. With a Map<String, Object> target it yields String, Double,
	 * Boolean, List and nested Map values, so each handler converts numbers itself.
	 */
	static Gson gson = new Gson();
	/**
	 * Keys are the exact, case-sensitive cmd strings the caller sends. The key, not the handler's
	 * class name, defines the protocol; for example, "getLocation_ret" runs getLocations.
	 */
	static Map<String, RunCmd> mapNativeInProtocol = new HashMap<String, RunCmd>();
	static {
		// Each handler is one instance reused for every call with its cmd, so any field a handler
		// keeps is shared across those calls. A second put with the same key would replace the
		// earlier handler.
		mapNativeInProtocol.put("initSdk", new RunInitSdk());
		mapNativeInProtocol.put("login", new RunLogin());
		mapNativeInProtocol.put("upgradeAccount", new RunUpgradeAccount());
		mapNativeInProtocol.put("logoutAccount", new RunLogoutAccount());
		mapNativeInProtocol.put("bindMobile", new RunBindMobile());
		mapNativeInProtocol.put("launchMiniPrograme", new RunLaunchMiniPrograme());
		mapNativeInProtocol.put("shareMiniPrograme", new RunShareMiniPrograme());
		mapNativeInProtocol.put("setUserInfo", new RunSetUserInfo());
		mapNativeInProtocol.put("getUserInfo", new RunGetUserInfo());


		mapNativeInProtocol.put("setPreHeadUrl", new RunSetUserPreHeadUrl());
		mapNativeInProtocol.put("setUserAvatar", new RunSetUserAvatar());
		mapNativeInProtocol.put("postLifePic", new RunPostLifePic());
		mapNativeInProtocol.put("addFriend", new RunAddFriend());
		mapNativeInProtocol.put("deleteFriend", new RunDeleteFriend());
		mapNativeInProtocol.put("sendFriendReqVerify", new RunSendFriendReqVerify());
		mapNativeInProtocol.put("getFriendList", new RunGetFriendList());
		mapNativeInProtocol.put("getReqFriendList", new RunGetReqFriendList());
		mapNativeInProtocol.put("getNearbyPlayer", new RunGetNearbyPlayerList());
		mapNativeInProtocol.put("postFriendContact", new RunPostFriendContact());
		mapNativeInProtocol.put("inviteFriendContact", new InviteFriendContact());
		mapNativeInProtocol.put("getRank", new RunGetRank());

		mapNativeInProtocol.put("inviteFriend", new RunInviteFriend());
		mapNativeInProtocol.put("reportLBS", new RunReportLBS());

		mapNativeInProtocol.put("showForum", new RunShowForum());
		mapNativeInProtocol.put("showCustomerService", new RunShowCustomerService());

		mapNativeInProtocol.put("openFloatWnd", new RunOpenFloatWnd());
		mapNativeInProtocol.put("hideFloatWnd", new RunHideFloatWnd());
		mapNativeInProtocol.put("registerHomeKeyReceiver", new RunRegisterHomeKeyReceiver());
		mapNativeInProtocol.put("unregisterHomeKeyReceiver", new RunUnregisterHomeKeyReceiver());
		mapNativeInProtocol.put("buy", new RunBuy());
		mapNativeInProtocol.put("getProductlist", new RunGetProductlist());
		mapNativeInProtocol.put("requestDiamondList", new RunRequestDiamondList());
		mapNativeInProtocol.put("payDiamond", new RunPayDiamond());
		mapNativeInProtocol.put("consumeDiamond", new RunConsumeDiamond());
		mapNativeInProtocol.put("diamondBuyCoinDirectH5", new RunDiamondBuyCoinDirectH5());
		mapNativeInProtocol.put("buyCoinDirect", new RunBuyCoinDirect());
		mapNativeInProtocol.put("buyCoinDirectH5", new RunBuyCoinDirectH5());
		mapNativeInProtocol.put("buyDanjiProduct", new RunBuyDanjiProudct());
		mapNativeInProtocol.put("showPayDiamondDialog", new RunShowPayDiamondDialog());
		mapNativeInProtocol.put("thirdExtend", new RunThirdExtend());
		mapNativeInProtocol.put("checkDevice", new RunCheckDevice());
		mapNativeInProtocol.put("rebootApp", new RunRebootApp());
		mapNativeInProtocol.put("share", new RunShare());
		mapNativeInProtocol.put("clickStat", new RunClickStat());
		mapNativeInProtocol.put("timerStat", new RunTimerStat());
		mapNativeInProtocol.put("ask_sdk_exit_ornot", new RunSDKExit());
		mapNativeInProtocol.put("report_client_instant_log", new ClientInstantLog());
		mapNativeInProtocol.put("complain_the_other_user", new ComplainTheOtherUser());
		mapNativeInProtocol.put("report_user_aciton", new ReportUserAction());
		mapNativeInProtocol.put("open_third_app", new RunOpenThirdApp());
		mapNativeInProtocol.put("third_app_install_or_not", new RunThirdAppInstallOrNot());
		mapNativeInProtocol.put("hideSplashView", new RunHideSplashView());
		mapNativeInProtocol.put("getWaterUDID", new RunGetWaterUDID());
		mapNativeInProtocol.put("getMaxSimultaneousStreams", new RunGetMaxSimultaneousStreams());
		mapNativeInProtocol.put("setMaxSimultaneousStreams", new RunSetMaxSimultaneousStreams());
		mapNativeInProtocol.put("loginByType", new LoginByTypeCmd());
		mapNativeInProtocol.put("gatrack", new gaTrackCmd());

		mapNativeInProtocol.put("getGameLoginType", new GetGameLoginTypeCmd());
		mapNativeInProtocol.put("showLocalAccount", new ShowLocalAccountCmd());
		mapNativeInProtocol.put("updateUrl", new RunUpdateServerUrl());
		mapNativeInProtocol.put("getThirdSnsInfo", new RunGetThirdSnsInfo());
		mapNativeInProtocol.put("loginBySnsInfo", new RunLoginBySnsInfo());
		mapNativeInProtocol.put("checkHaveGuest", new RunCheckHaveGuest());
		mapNativeInProtocol.put("callTelephone", new RunCallTelephone());
		mapNativeInProtocol.put("saveWritablePath", new RunSaveWritablePath());

		mapNativeInProtocol.put("vivoMiniGame",new RunVivoMiniGame());
		
		mapNativeInProtocol.put("adsManagerInitCmd", new adsManagerInitCmd());
		mapNativeInProtocol.put("adsManagerShowCmd", new adsManagerShowCmd());
		mapNativeInProtocol.put("surveyManagerSetUserInfoCmd", new surveyManagerSetUserInfoCmd());
		mapNativeInProtocol.put("buglyManagerSetUserIdCmd", new buglyManagerSetUserIdCmd());
		mapNativeInProtocol.put("surveyManagerJudgeUserCmd", new surveyManagerJudgeUserCmd());
		mapNativeInProtocol.put("surveyManagerResetUserCmd", new surveyManagerResetUserCmd());
		mapNativeInProtocol.put("surveyManagerGetUserInfoCmd", new surveyManagerGetUserInfoCmd());
		
		// These three location commands share a key prefix but go to differently named handlers;
		// dispatch looks only at the key.
		mapNativeInProtocol.put("getLocation_ret",new getLocations());
		mapNativeInProtocol.put("checkLocationPermission",new checkLocationPermission());
		mapNativeInProtocol.put("getLocation_jump",new jumpSettingDetail());

		mapNativeInProtocol.put("jumpToAppDetail", new jumpToAppDetail());

		mapNativeInProtocol.put("areNotificationsEnabled", new areNotificationsEnabled());
		mapNativeInProtocol.put("gotoNotifySetting", new gotoNotifySetting());
        
		mapNativeInProtocol.put("record_screen_size", new recordScreenSizeCmd());
		mapNativeInProtocol.put("gotoLocalGame", new GotoLocalGameCmd());
        mapNativeInProtocol.put("downloadLocalGame", new downloadLocalGameCmd());

        mapNativeInProtocol.put("callAIHelp", new CallAIHelpCmd());

		mapNativeInProtocol.put("checkStoragePermission", new checkStoragePermission());
		mapNativeInProtocol.put("requestStoragePermission", new requestStoragePermission());
		mapNativeInProtocol.put("updatePrivacyState", new updatePrivacyState());

		mapNativeInProtocol.put("setClipboardContent", new setClipboardContent());

		mapNativeInProtocol.put("showCollectedUserInfo",new showCollectedUserInfo());
		mapNativeInProtocol.put("showCollectedThirdInfo",new showCollectedThirdInfo());
	}

	//把json字符串转成key-val直接的表
	public static Map<String, Object> KeyMap(String json) {
		// Returns an empty map, never null, for malformed, empty or null input, so callers can
		// test isEmpty without a null check. For example, {"cmd":"login"} gives {cmd=login}, while
		// abc hits the catch and gives {}.
		Map<String, Object> retMap;
		Map<String, Object>  emptyMap = new HashMap<String, Object>();
		try {
			// The anonymous TypeToken subclass keeps the generic type at runtime so Gson builds a
			// Map. A top-level JSON array or scalar throws and falls to the catch.
			retMap = gson.fromJson(json,new TypeToken<Map<String, Object>>() {}.getType());
		} catch (Exception e) {
			return emptyMap;
		}
		// 空串或null解析结果为null，按空表处理
		if (retMap == null) { return emptyMap; }
		return retMap;
	}


	//js层调用java层的接口调用
	public static void onCallJavaFunction(String dataStr) {
		// Logs the raw payload before parsing, so input that fails to parse still shows in the
		// log.
		Log.i(TAG, "callJavaFunction-dataStr:" + dataStr);
		Map<String, Object> datamap = KeyMap(dataStr);
		// An empty object {} is rejected here as well as unparseable input.
		if (datamap.isEmpty()) {
			Log.e(TAG, "callJavaFunction-dataStr:NULL");
			return;
		}
		if (!datamap.containsKey("cmd")) {
			Log.e(TAG, "callJavaFunction-dataStr:have not cmd key");
			return;
		}

		// The cmd value is looked up as Gson stored it. A numeric cmd arrives as a Double, equals
		// no String key, and ends in the alert below.
		RunCmd cmd = mapNativeInProtocol.get(datamap.get("cmd"));
		if (cmd == null) {
			Log.Alert(TAG, "mapNativeInProtocol:have not the cmd key:" + datamap.get("cmd"));
			return;
		}
		// run is called directly on the caller's thread; the handler gets the whole map, "cmd"
		// included, and reads its own keys from it.
		cmd.run(datamap);
	}

	// DES加密字符串
	public static String nicaiEnCode(String src){
		return AlriTraUtil.desEncodeString(src);
	}

	public static List<String> getLoginTypes() {
		// This getter and the ones below return the SNSWrapper singleton's results unchanged, with
		// no caching or conversion.
		return SNSWrapper.getInstance().GetLoginTypes();
	}

	public static String getLastLoginType() {
		return SNSWrapper.getInstance().GetLastLoginType();
	}

	public static String getTyUidSource(String tyuid) {
		return  SNSWrapper.getInstance().GetTyUidSource(tyuid);
	}

	public static String getLoginData() {
		return SNSWrapper.getInstance().GetLoginData();
	}

	public static boolean hasLocalAccount() {
		return  SNSWrapper.getInstance().HasLocalAccount();
	}

	public static String getTypeName(String s){
		return SNSWrapper.getInstance().GetTypeName(s);
	}
}
