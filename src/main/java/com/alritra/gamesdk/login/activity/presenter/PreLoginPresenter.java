/*
 * Decides which login buttons the pre-login screen shows and handles their clicks. initLoginWays
 * reads the LoginConfig taken from SDKWrapper. A forceLogin value restricts the buttons to one
 * third-party SDK or one sub-type of it; otherwise the configured SDK list is expanded and trimmed
 * to the number of button views. It then sets up the single-login button, the local-accounts entry
 * and the tips text, whose visibility depends on the hideOneKey flag left by the filtering. Way
 * and local-account clicks proceed only once the protocol checkbox is ticked.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.LoginConfig.SdkInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.ArrayList;

public class PreLoginPresenter {

	private static final String LOGIN_TYPE_SPLIT = "_";
	private static final String PROTOCAL_MSG = "请阅读并同意用户协议";
	private static final String LOGIN_BTN_BT_DEFAULT = "sdk_btn_login_way";
	private static final String LOGIN_BTN_BT_PREFIX = "sdk_btn_login_way_";
	private final LoginConfig loginConfig;
	private AlriTraPreLoginAct activity;
	private boolean hideOneKey = false;//不显示一键注册信息

	/**
	 * Throws NullPointerException when SDKWrapper has no login config, so the config must be
	 * loaded before this screen starts.
	 */
	public PreLoginPresenter(AlriTraPreLoginAct activity) {
		this.activity = activity;
		loginConfig = SDKWrapper.getInstance().getLoginConfig();
		if (loginConfig == null) {
			throw new NullPointerException("login config == null");
		}
	}

	public void initLoginWays(ArrayList<TextView> ways) {
		SDKLog.i("init login ways in PreLoginPresenter");
		// Reset on each call, and only the non-forced branch can set it again. initTips, which
		// must run after the filtering, therefore reads the result of this call.
		hideOneKey = false;
		if (!TextUtils.isEmpty(loginConfig.forceLogin)){
			// A value such as "sdkA_sub1" is split into SDK name "sdkA" and sub-type "sub1". If
			// that pair does not validate, the buttons fall back to everything sdkA offers.
			if (loginConfig.forceLogin.contains(LOGIN_TYPE_SPLIT)) {
				String[] types = loginConfig.forceLogin.split(LOGIN_TYPE_SPLIT);
				String sdkName = types[0];
				String subType = types[1];
				if (ThirdSDKManager.getIns().validateSubLoginType(sdkName, subType)) {
					activity.showForceLoginStyle(loginConfig.forceLogin);
				} else {
					SDKLog.e("sdkName: " + sdkName + "  subType: "
							+ subType + " not match or not exist");
					showSupportedWays(ways, sdkName);
				}
			} else {
				showSupportedWays(ways, loginConfig.forceLogin);
			}
		}else {
			ArrayList<LoginConfig.SdkInfo> filteredWays = loginTypeFiltration(ways.size());
			showLoginWays(ways, filteredWays);
		}
		activity.initSingleLoginBtn(loginConfig.single);
		initLocalAccountBtn();
		initTips();
	}

	private void showSupportedWays(ArrayList<TextView> ways, String sdkName) {
		if (ThirdSDKManager.getIns().validateSdkName(sdkName)){
			// SDKs with extended login types get one button per sub-type; any other SDK gets a
			// single button named after it.
			if (ThirdSDKManager.getIns().exLoginTypeSupported(sdkName)) {
				ArrayList<LoginConfig.SdkInfo> subTypes = ThirdSDKManager
						.getIns().getSubLoginTypes(sdkName);
				showLoginWays(ways, subTypes);
			} else {
				LoginConfig.SdkInfo sdk = new SdkInfo();
				sdk.name = sdkName;
				ArrayList<LoginConfig.SdkInfo> tmp = new ArrayList<LoginConfig.SdkInfo>(1);
				tmp.add(sdk);
				showLoginWays(ways, tmp);
			}
		} else {
			SDKLog.e("fuck force login type" + loginConfig.forceLogin);
		}
	}

	/**
	 * Pairs button views with entries by index. With 4 views and 2 entries, views 0 and 1 get the
	 * entry's name as tag, a click binding and content, while views 2 and 3 are hidden.
	 */
	private void showLoginWays(ArrayList<TextView> ways, ArrayList<SdkInfo> subTtypes) {
		int waySize = ways.size(), typeSize = subTtypes.size();
		for (int i = 0; i < waySize; i++){
			if (waySize > i) {
				TextView tv = ways.get(i);
				if (i < typeSize) {
					LoginConfig.SdkInfo sdk = subTtypes.get(i);
					tv.setTag(sdk.name);
					activity.bindViewClick(tv);
					activity.showLoginWay(tv, sdk);
				} else {
					activity.hideLoginWay(tv);
				}
			}
		}
		activity.updateWays(subTtypes);
	}

	public String getWayLabel(LoginConfig.SdkInfo way) {
		String lable = way.label;
		// The label falls back from the configured label to the SDK's own label, then to the fixed
		// text.
		if (TextUtils.isEmpty(lable)) {
			lable = ThirdSDKManager.getIns().getSDKLabel(way.name);
		}
		if (TextUtils.isEmpty(lable)) {
			SDKLog.e("third sdk label not set:" + way.name);
			lable = "登录";
		}

		// If a drawable named after the way exists, e.g. "sdk_btn_login_way_wechat" for name
		// "WeChat", the returned label is empty.
		int resId = ResourceUtil.getDrawableId(activity, LOGIN_BTN_BT_PREFIX + way.name.toLowerCase());
		return resId > 0 ? "" : lable;
	}

	public int getLoginWayBg(String name) {
		// Same lookup as getWayLabel, falling back to the generic sdk_btn_login_way drawable when
		// no way-specific one is found.
		int resId = ResourceUtil.getDrawableId(activity, LOGIN_BTN_BT_PREFIX + name.toLowerCase());
		return resId > 0 ? resId : ResourceUtil.getDrawableId(activity, LOGIN_BTN_BT_DEFAULT);
	}

	/**
	 * 根据显示布局数量筛选对应的登录方式
	 *
	 * @param countToShow 需要展示的按钮数目
	 * @return 展示的按钮数据
	 */
	private ArrayList<LoginConfig.SdkInfo> loginTypeFiltration(int countToShow) {
		ArrayList<SdkInfo> filteredTypes = new ArrayList<SdkInfo>(
				loginConfig.sdks.size());
		for (int i = 0; i < loginConfig.sdks.size(); i++) {
			SdkInfo sdkInfo = loginConfig.sdks.get(i);
			// A "tyOneKey" entry never becomes a button; it sets hideOneKey, which any later
			// non-one-key entry clears. The flag therefore reflects the last entry examined before
			// the loop ends or returns.
			if (sdkInfo.name.equalsIgnoreCase("tyOneKey")){
				hideOneKey = true;
				continue;
			}
			hideOneKey = false;
			if (ThirdSDKManager.getIns().exLoginTypeSupported(sdkInfo.name)) {//扩展的登录类型
				ArrayList<LoginConfig.SdkInfo> subTypes = ThirdSDKManager
						.getIns().getSubLoginTypes(sdkInfo.name);
				for (LoginConfig.SdkInfo type : subTypes) {
					// Example with countToShow 3 and sdks [A with sub-types a1 and a2, B, C]: a1,
					// a2 and B are added, then C finds the list full and the method returns.
					if (filteredTypes.size() < countToShow) {
						filteredTypes.add(type);
					} else {
						return filteredTypes;
					}
				}
			} else {//增加控制，返回对应大小的数据
				if (filteredTypes.size() < countToShow) {
					filteredTypes.add(sdkInfo);
				}else{
					return filteredTypes;
				}
			}
		}
		return filteredTypes;
	}

	public void initLocalAccountBtn() {
		// The local-accounts entry shows only when local login is enabled and at least one stored
		// account exists; a null list counts as empty.
		if (loginConfig.local){
			ArrayList<LocalLoginDataWrapper> list = LocalDataManager.getIns().getLocalList();
			if (list != null && list.size() > 0){
				activity.showLocalAccounts();
			}else {
				activity.hideLocalAccounts();
			}
		}else {
			activity.hideLocalAccounts();
		}
	}
	
	public void initTips(){
		// A skipped one-key entry hides the tips even when tips text is configured.
		if (hideOneKey){
			activity.hideTips();
			return;
		}
		if(!TextUtils.isEmpty(loginConfig.tips)){
			activity.showTips(loginConfig.tips);
		}else {
			activity.hideTips();
		}
	}
	
	public void onSingleLogin() {
		LoginManager.getInstance().singleLogin();
	}

	public void onWayClick(String way){
		SDKLog.i("login by type: " + way);
		// Both click paths are gated on the protocol checkbox; when it is unticked, only the toast
		// is shown.
		if (activity.isProtocolChecked()){
			SDKAPI.getIns().thirdLogin(activity, way);
		}else {
			SDKToast.Toast(PROTOCAL_MSG);
		}
	}
	
	public void onlocalClick() {
		if (activity.isProtocolChecked()){
			AlriTraSwitchAccount.start(activity);
		}else {
			SDKToast.Toast(PROTOCAL_MSG);
		}
	}
	
	public void free(){
		// After this the presenter must not be used, since every method that touches the activity
		// would dereference null.
		activity = null;
	}
}
