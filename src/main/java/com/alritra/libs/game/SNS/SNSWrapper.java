/*
 * Passes script-layer calls to the SDK for login, account binding, user info, sharing and device
 * features, and sends each outcome back to the script as a JSON command through NativeOut. All
 * login flows share one listener that maps SDK login codes to script commands. Most other calls
 * build their own callbacks, which send a success command with a result or call returnFailedInfor
 * with a failure command. Each call looks up the game Activity from AppContext. Most results
 * arrive later, after the method has returned.
 */
package com.alritra.libs.game.SNS;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.AlritraCallback;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.libs.log.Log;
import com.alritra.main.AppContext;
import com.alritra.main.FrameworkHelper;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;
import com.barton.log.builder.ParamsBuilder;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 脚本层与 SDK 之间的登录/分享/系统功能转发, 结果经 NativeOut 回给脚本
 */
public class SNSWrapper {
	static final String TAG = SNSWrapper.class.getSimpleName();

	private static SNSWrapper instance = null;
	private static String sWritablePath = "";

	/**
	 * SDKCallBacks 以集合保存登录监听, 所有登录调用共用这一个, 避免重复回调
	 */
	private final SDKCallBack.Login loginListener = new SDKCallBack.Login() {
		@Override
		public void callback(int code, String msg) {
			Log.i(TAG, "login callback code:" + code + " msg:" + msg);
			switch (code) {
				case LOGIN_CODE_SUCCESS:
					try {
						// On success msg is parsed as JSON and its result object is forwarded, or
						// the whole response when there is none, with cmd added so the script can
						// route it; e.g. {"result":{"uid":5}} is sent as {"uid":5,"cmd":<login
						// success command>}.
						JSONObject json = new JSONObject(msg);
						JSONObject result = json.optJSONObject("result");
						if (result == null) {
							result = json;
						}
						result.put("cmd", NativeOut.nativeOutProtocol.login_success_ret.toString());
						NativeOut.onCallNativeFunction(result.toString());
					} catch (Exception e) {
						NativeOut.returnFailedInfor(msg, NativeOut.nativeOutProtocol.login_failed_ret);
					}
					break;
				// These three codes carry no payload; only the matching command is sent.
				case LOGIN_CODE_SINGLE:
					sendRet(NativeOut.nativeOutProtocol.longin_offline_game_ret, null, null);
					break;
				case LOGIN_CODE_LOGOUT:
					sendRet(NativeOut.nativeOutProtocol.login_out_ret, null, null);
					break;
				case LOGIN_CODE_CANCEL:
					sendRet(NativeOut.nativeOutProtocol.login_back_ret, null, null);
					break;
				// Any code not listed above is reported as a login failure.
				default:
					NativeOut.returnFailedInfor(msg, NativeOut.nativeOutProtocol.login_failed_ret);
					break;
			}
		}
	};

	public static SNSWrapper getInstance() {
		if (instance == null) {
			instance = new SNSWrapper();
		}
		return instance;
	}

	private static Activity getAct() {
		return AppContext.getIns().getGameActivity();
	}

	/**
	 * 发送 {cmd, key:value}; key 为空时只发 cmd
	 */
	public static void sendRet(NativeOut.nativeOutProtocol cmd, String key, Object value) {
		// A JSONException from MapTool is only printed, and the script then receives no message
		// for this command.
		try {
			MapTool tool = new MapTool();
			tool.setCmd(cmd);
			if (key != null) {
				tool.set(key, value);
			}
			NativeOut.onCallNativeFunction(tool.getJsonstr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 服务器返回的 result 对象, 没有则原样返回
	private static Object resultOf(String msg) {
		// Also returns msg when it is not valid JSON, such as a plain error text, so callers can
		// always pass something on as the result.
		try {
			JSONObject result = new JSONObject(msg).optJSONObject("result");
			return result != null ? result : msg;
		} catch (Exception e) {
			return msg;
		}
	}

	/**
	 * 好友/排行/通讯录: 以命令名为路径请求一次服务器, 有 result 回 succ, 否则回 fail
	 */
	public void socialRequest(String cmd, Map<String, Object> map, final NativeOut.nativeOutProtocol succ,
							  final NativeOut.nativeOutProtocol fail) {
		// userId always starts as the current uid; an entry named userId in map replaces it,
		// because a later putString overwrites an earlier one.
		Bundle params = new Bundle();
		params.putString("userId", AlriTra.getUid());
		for (Map.Entry<String, Object> e : map.entrySet()) {
			// cmd is the script's routing key and is not sent to the server; null values are
			// dropped rather than sent as text.
			if (!"cmd".equals(e.getKey()) && e.getValue() != null) {
				params.putString(e.getKey(), paramOf(e.getValue()));
			}
		}
		// The server string is joined directly, so for cmd "friends" and server base S the path is
		// S + "open/v3/social/friends"; S needs a trailing slash.
		String url = SDKWrapper.getInstance().getServer() + "open/v3/social/" + cmd;
		// The request runs on the io scheduler, and onError and onNext come back on the main
		// thread.
		ApiHelper.getInstance().get(url, params, true, null).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				NativeOut.returnFailedInfor(String.valueOf(e.getMessage()), fail);
			}

			@Override
			public void onNext(JSONObject json) {
				// Success needs a result object and no error key; a response that has both counts
				// as a failure.
				if (json != null && json.optJSONObject("result") != null && !json.has("error")) {
					sendRet(succ, "result", json.optJSONObject("result"));
				} else {
					// String.valueOf turns a null json into the text "null" instead of throwing.
					NativeOut.returnFailedInfor(String.valueOf(json), fail);
				}
			}
		});
	}

	// 数字在 KeyMap 中为 Double, 整数按整数串传给服务器; 数组/对象按 json 传
	private static String paramOf(Object o) {
		// E.g. 3.0 becomes "3", while 2.5 falls through to Gson and becomes "2.5"; lists and maps
		// become JSON text.
		if (o instanceof Double && (Double) o == Math.floor((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o instanceof String ? (String) o : new Gson().toJson(o);
	}

	// ======================== 登录 ========================

	public void Login(boolean singleEnable) {
		// Every login entry point passes the shared loginListener, so all their results go through
		// the same code mapping.
		SDKAPI.getIns().login(singleEnable, loginListener);
	}

	public void LoginByType(String type) {
		SDKAPI.getIns().loginByType(type, loginListener);
	}

	// 先取渠道信息, 成功后用它登录
	public void loginBySnsInfo(String sdkName) {
		SDKAPI.getIns().getSnsInfo(sdkName, new SDKCallBack<SnsInfo>() {
			@Override
			public void call(int code, SnsInfo info, String msg) {
				// A non-zero code stops here; info is only read after success.
				if (code != 0) {
					NativeOut.returnFailedInfor(msg, NativeOut.nativeOutProtocol.getSnsInfo_failed_ret);
					return;
				}
				// The script gets the channel type first, and the login result follows later
				// through loginListener.
				sendRet(NativeOut.nativeOutProtocol.getSnsInfo_success_ret, "type", info.type);
				SDKAPI.getIns().loginBySnsInfo(info, loginListener);
			}
		});
	}

	public void showLocalAccount() {
		SDKAPI.getIns().showLocalAccount(loginListener);
	}

	public void logoutAccount(String sdk) {
		// With a channel name, that channel is logged out first; the general logout runs in every
		// case.
		if (!TextUtils.isEmpty(sdk)) {
			SDKAPI.getIns().logout(sdk);
		}
		SDKAPI.getIns().logout();
	}

	public void bindMobile(String sdk) {
		SDKAPI.getIns().bindAccountByMobile(loginListener);
	}

	public void upgradeAccount(final String sdk) {
		// An empty sdk or a name starting with "ty" takes the one-key guest upgrade; any other
		// name is fetched as channel info and bound to the current account.
		if (TextUtils.isEmpty(sdk) || sdk.startsWith("ty")) {
			AlriTra.oneKeyBind(new AlriTra.guestUpgradeListener() {
				@Override
				public void onSuccess(int ret, String msg) {
					sendRet(NativeOut.nativeOutProtocol.upgrade_account_success_ret, "result", resultOf(msg));
				}

				@Override
				public void onFailure(int ret, String msg) {
					NativeOut.returnFailedInfor(msg, NativeOut.nativeOutProtocol.upgrade_account_failed_ret);
				}

				@Override
				public void onBack() {
					sendRet(NativeOut.nativeOutProtocol.upgrade_account_back_ret, null, null);
				}
			});
			// Returning here keeps the channel path from running as well.
			return;
		}
		// 渠道账号: 先取渠道信息, 再绑定到当前账号
		SDKAPI.getIns().getSnsInfo(sdk, new SDKCallBack<SnsInfo>() {
			@Override
			public void call(int code, SnsInfo info, String msg) {
				if (code != 0) {
					NativeOut.returnFailedInfor(msg, NativeOut.nativeOutProtocol.upgrade_account_failed_ret);
					return;
				}
				// Binds the fetched channel info to the current uid; code 0 means success.
				SDKAPI.getIns().bindBySnsId(info, AlriTra.getUid(), new SDKCallBack.Base1() {
					@Override
					public void callback(int code, String msg) {
						if (code == 0) {
							sendRet(NativeOut.nativeOutProtocol.upgrade_account_success_ret, "result", resultOf(msg));
						} else {
							NativeOut.returnFailedInfor(msg, NativeOut.nativeOutProtocol.upgrade_account_failed_ret);
						}
					}
				});
			}
		});
	}

	public void getThirdSnsInfo(String sdkName, final String userId, final String password) {
		// Fetches channel info for sdkName, stores password in its extras under userPwd, then
		// binds it to the given userId; both steps report on the getThirdSnsInfo commands.
		SDKAPI.getIns().getSnsInfo(sdkName, new SDKCallBack<SnsInfo>() {
			@Override
			public void call(int code, SnsInfo info, String msg) {
				if (code != 0) {
					NativeOut.returnFailedInfor(msg, NativeOut.nativeOutProtocol.getThirdSnsInfo_failed_ret);
					return;
				}
				// The returned info may lack extras, so a Bundle is created before the password is
				// stored.
				if (info.extras == null) {
					info.extras = new Bundle();
				}
				info.extras.putString("userPwd", password);
				SDKAPI.getIns().bindBySnsId(info, userId, new SDKCallBack.Base1() {
					@Override
					public void callback(int code, String msg) {
						if (code == 0) {
							sendRet(NativeOut.nativeOutProtocol.getThirdSnsInfo_success_ret, "result", resultOf(msg));
						} else {
							NativeOut.returnFailedInfor(msg, NativeOut.nativeOutProtocol.getThirdSnsInfo_failed_ret);
						}
					}
				});
			}
		});
	}

	public void updateServer(String url) {
		SDKAPI.getIns().updateServer(url);
	}

	public List<String> GetLoginTypes() {
		List<String> types = SDKAPI.getIns().getRegistLoginTypes();
		// Never returns null; the script gets an empty list when the SDK has no types registered.
		return types != null ? types : new ArrayList<String>();
	}

	public String GetLastLoginType() {
		return LoginManager.getInstance().getLastLoginType();
	}

	// 只知道当前账号的登录方式
	public String GetTyUidSource(String uid) {
		String last = GetLastLoginType();
		// E.g. with current uid "42", "42" returns the last login type, while any other uid, or
		// null, returns an empty string.
		if (uid != null && uid.equals(AlriTra.getUid()) && last != null) {
			return last;
		}
		return "";
	}

	public String GetLoginData() {
		// Returns an empty string, not null, while no login result is held.
		if (LoginManager.getInstance().getLoginResult() == null) {
			return "";
		}
		return LoginManager.getInstance().getLoginResult().getJson();
	}

	public boolean HasLocalAccount() {
		// A null list and an empty list both count as no local account.
		return LocalDataManager.getIns().getLocalList() != null && !LocalDataManager.getIns().getLocalList().isEmpty();
	}

	public String GetTypeName(String type) {
		return ThirdSDKManager.getIns().getSDKLabel(type);
	}

	public void thirdExtend(String json, final String sdk) {
		// Success and failure share one command that carries code, msg and the sdk passed in, so
		// the script must check code itself.
		SDKAPI.getIns().thirdExtend(json, new SDKCallBack.Extend() {
			@Override
			public void callback(int code, String msg) {
				try {
					MapTool tool = new MapTool();
					tool.setCmd(NativeOut.nativeOutProtocol.third_extend_ret);
					tool.set("code", code);
					tool.set("msg", msg);
					tool.set("sdk", sdk);
					NativeOut.onCallNativeFunction(tool.getJsonstr());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// ======================== 用户信息 ========================

	public void setUserInfo(String name, String trueName, String address, String idCardNo, String phoneNumber, String sex, String sdk) {
		JSONObject json = new JSONObject();
		try {
			// A null argument leaves its key out, because JSONObject.put with a null value removes
			// the mapping.
			json.put("name", name);
			json.put("trueName", trueName);
			json.put("address", address);
			json.put("idCardNo", idCardNo);
			json.put("phoneNumber", phoneNumber);
			json.put("sex", sex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The profile travels as one JSON string in the first argument, with sdk; the four other
		// arguments are empty strings.
		AlriTra.setPlatformUserInfo(json.toString(), "", "", "", "", sdk, new AlriTra.UserInfoCallback() {
			@Override
			public void onSuccess(int ret, String msg) {
				sendRet(NativeOut.nativeOutProtocol.set_user_info_success_ret, "result", resultOf(msg));
			}

			@Override
			public void onFailure(int ret, String msg) {
				NativeOut.returnFailedInfor(msg, NativeOut.nativeOutProtocol.set_user_info_failed_ret);
			}
		});
	}

	public void getUserInfo() {
		AlriTra.getPlatformUserInfo(new AlriTra.UserInfoCallback() {
			@Override
			public void onSuccess(int ret, String msg) {
				sendRet(NativeOut.nativeOutProtocol.get_platform_user_success_ret, "result", resultOf(msg));
			}

			@Override
			public void onFailure(int ret, String msg) {
				NativeOut.returnFailedInfor(msg, NativeOut.nativeOutProtocol.get_platform_user_failed_ret);
			}
		});
	}

	public void setPreHeadUrl(String url) {
		// Passes the url with mode 1; GameActivity uploads a local file path with mode 0.
		AlriTra.uploadHead(url, 1, new CUserInfo.IUploadHeadOb() {
			@Override
			public void onUploadSucc(String url) {
				sendRet(NativeOut.nativeOutProtocol.set_pre_head_success_ret, "url", url);
			}

			@Override
			public void onUploadFail(int errcode, String desc) {
				NativeOut.returnFailedInfor(desc, NativeOut.nativeOutProtocol.set_pre_head_failed_ret);
			}
		});
	}

	public void gatrack(String event, Map<String, String> params) {
		// A fresh builder per call, so these params go only with this event.
		ParamsBuilder builder = SDKParamsBuilder.newInstance();
		for (Map.Entry<String, String> e : params.entrySet()) {
			builder.append(e.getKey(), e.getValue());
		}
		GASDKMnanger.getGASDK().track(event, builder);
	}

	// ======================== 分享 (经系统分享发给微信) ========================

	private static void shareToWeixin(String title, String content, String pic, int type) {
		SDKActionWrapper.getInstance();
		// The installed state is read before sharing so the callback can report OK or unsupported;
		// the system share starts either way.
		boolean installed = FrameworkHelper.checkPackageInstalled("com.tencent.mm");
		JSONObject json = new JSONObject();
		try {
			json.put("package", "com.tencent.mm");
			json.put("title", title);
			json.put("content", content);
			if (!TextUtils.isEmpty(pic)) {
				json.put("picPath0", pic);
			}
			// Only type 0 sets the friend share type; any other type leaves the key out.
			if (type == 0) {
				json.put("sharType", "friend");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FrameworkHelper.shareWithSystem(json.toString());
		// Reported right after handing off to shareWithSystem, from the installed state alone.
		SDKCallBacks.getIns().onWeixinCallback(installed ? SDKCallBack.Weixin.WEIXIN_CODE_OK : SDKCallBack.Weixin.WEIXIN_CODE_UNSUPPORT);
	}

	public static void weixinShare(String room, String prize, String link, int type) {
		// Prize text and link are joined by one space as the content, e.g. "win 100" and link L
		// give "win 100 L".
		shareToWeixin(room, prize + " " + link, null, type);
	}

	public static void weixinShareWithIconFile(String room, String prize, String link, String iconPath, int type) {
		shareToWeixin(room, prize + " " + link, iconPath, type);
	}

	public static void weixinShareWithPic(String room, String prize, String picPath, int type) {
		// This variant sends the prize text alone, with the picture path.
		shareToWeixin(room, prize, picPath, type);
	}

	public void shareMiniPrograme(String url, int type, String path, String id, String title, String desc, String coverPath) {
		// Always shared as type 0, with desc and url joined by a space as the content and the
		// cover as the picture.
		shareToWeixin(title, desc + " " + url, coverPath, 0);
	}

	public void launchMiniPrograme(String id, String path, int type) {
		FrameworkHelper.openThirdApp("com.tencent.mm", id, type);
	}

	public void openVivoMiniGame(String pkg) {
		try {
			// Success is reported once startActivity returns; a throw, such as when no app handles
			// the hap scheme, reports failure instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/" + pkg));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getAct().startActivity(intent);
			sendRet(NativeOut.nativeOutProtocol.show_vivoMiniGame_success, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			sendRet(NativeOut.nativeOutProtocol.show_vivoMiniGame_fail, null, null);
		}
	}

	// ======================== 系统功能 ========================

	public void callTelephone(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getAct().startActivity(intent);
	}

	public void saveWritablePath(String path) {
		Log.i(TAG, "saveWritablePath:" + path);
		sWritablePath = path;
	}

	private static boolean granted(String permission) {
		return ContextCompat.checkSelfPermission(getAct(), permission) == PackageManager.PERMISSION_GRANTED;
	}

	public void getLocations() {
		// code and info from reportLBS go to the script unchanged under getLocation_ret.
		AlriTra.reportLBS(new AlritraCallback() {
			@Override
			public void onComplete(int code, String info) {
				try {
					MapTool tool = new MapTool();
					tool.setCmd(NativeOut.nativeOutProtocol.getLocation_ret);
					tool.set("code", code);
					tool.set("info", info);
					NativeOut.onCallNativeFunction(tool.getJsonstr());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void checkLocationPermission() {
		// Either the fine or the coarse location permission is enough to go ahead.
		if (granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			getLocations();
			return;
		}
		// When neither is granted, the permission dialog is shown and a failure is reported at
		// once, without waiting for the user's answer.
		ActivityCompat.requestPermissions(getAct(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
		NativeOut.returnFailedInfor("no location permission", NativeOut.nativeOutProtocol.getLocation_ret);
	}

	public void jumpSettingDetail() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getAct().getPackageName()));
		getAct().startActivity(intent);
	}

	public void jumpToAppDetail(String market) {
		// A non-empty market restricts the intent to that store package; if no store can start it,
		// the error is only printed and the script gets nothing.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getAct().getPackageName()));
		if (!TextUtils.isEmpty(market)) {
			intent.setPackage(market);
		}
		try {
			getAct().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void areNotificationsEnabled() {
		// Answers right away by event name, with the string "true" or "false".
		FrameworkHelper.CallJSFuncByEvent("areNotificationsEnabled",
				String.valueOf(NotificationManagerCompat.from(getAct()).areNotificationsEnabled()));
	}

	public void gotoNotifySetting() {
		Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, getAct().getPackageName());
		getAct().startActivity(intent);
	}

	public void checkStoragePermission() {
		FrameworkHelper.CallJSFuncByEvent("checkStoragePermission",
				String.valueOf(granted(Manifest.permission.WRITE_EXTERNAL_STORAGE)));
	}

	public void requestStoragePermission(String isFirstEnterGame) {
		// Reports the state from before the request, so false goes out at once even if the user
		// then grants the permission.
		boolean ok = granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (!ok) {
			ActivityCompat.requestPermissions(getAct(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		}
		FrameworkHelper.CallJSFuncByEvent("requestStoragePermission", String.valueOf(ok));
	}

	public void recordScreenSize() {
		// Pixel sizes come from the current display metrics, so they follow the orientation at
		// call time; they are added as common parameters for later events.
		DisplayMetrics dm = getAct().getResources().getDisplayMetrics();
		SDKParamsBuilder.addGACommonParams("screen_width", String.valueOf(dm.widthPixels));
		SDKParamsBuilder.addGACommonParams("screen_height", String.valueOf(dm.heightPixels));
	}

	// 与 EnterActivity 读取的隐私同意状态同一份存储
	public void updatePrivacyState(String isAgree) {
		AppContext.getIns().getSharedPreferences("SAVE_PRICAVY_STATE", Context.MODE_PRIVATE).edit().putString("privacyClickState", isAgree).apply();
	}

	public void setClipboardContent(String text) {
		ClipboardManager cm = (ClipboardManager) getAct().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has an empty label; the text is also cached in SystemInfo.
		cm.setPrimaryClip(ClipData.newPlainText("", text));
		SystemInfo.getInstance().mClipboardContent = text;
	}

	public void showCollectedUserInfo() {
		SDKAPI.getIns().showCollectedUserInfo();
	}

	public void showCollectedThirdInfo() {
		SDKAPI.getIns().showCollectedThirdInfo();
	}
}
