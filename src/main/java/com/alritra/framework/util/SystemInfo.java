/*
 * Collects device, build and network facts for a singleton that hands them to a JavaScript layer
 * as JSON strings. setContext must be called before gatherInfo and before any of the network or
 * Wi-Fi methods, since those use ctx directly. gatherInfo reads games/hall/hall.json from assets
 * and the Build constants, then fills the static JSON object sysJSON. getAllStaticInfo re-copies
 * the scheme fields into sysJSON before serialising it, so scheme values set after gatherInfo
 * still appear. getRealTimeDynamicInfo rebuilds dynamicJSON on each call from live connectivity
 * state and the AlritraCollect snapshot.
 */
package com.alritra.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.game.tools.androidType.FlymeUtils;
import com.alritra.libs.game.tools.androidType.MIUIUtils;
import com.alritra.libs.log.Log;
import com.alritra.main.FrameworkHelper;
import com.alritra.www.collect.AlritraCollect;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {
	//===========需要返回给js的手机信息数据==========
		static String TAG= SystemInfo.class.getSimpleName();
		/**
		 * Created lazily by getInstance on first use and shared by every caller afterwards.
		 */
		static SystemInfo instance=null;
		Context ctx=null;
		public String model;		
		public String product;
		public String brand;
		public String manufacture;
		public String loginUrl = "";
		public String urlList = "";
		public String clientId = "";
		public int gameid;
		public String pay_channel = "";
		public String productDir ;
		public String version;
		public String schemeFrom = "";
		public String schemeParams = "";
		public String schemeID = "";
		public String schemeContent = "";
		public String mClipboardContent;
		public int carrierType;
		public String phoneNumber="0";
		public String imei;
		public String macAddress;
		public String cpuInfo;
		public double totalMemSize;
		public int    isLightMode = 0 ; //是否极简模式,默认是0
		public boolean isShowJavaLog= false;

		boolean isMIUI;
		boolean isFlyme;
		String osVer;
		public String app_name;
		public void setBatteryLevel(float _batteryLevel) {
			batteryLevel =_batteryLevel;
		}

		float batteryLevel=100;
		//===========不需要返回给js的信息数据==========
		String server;
		String simpay;
		String simonly;
		int uid;
		int port;
		String deviceID;
		JSONObject sysJSON=new JSONObject();   	 	//整个系统信息(静态设备信息)的json
		JSONObject dynamicJSON=new JSONObject();   	//手机动态信息,包括电量,网络信号,网络状态.由于是动态的,所以需要在使用时更新数据

		private SystemInfo(){
		}

		public static SystemInfo getInstance(){
			if(instance==null){
				instance=new SystemInfo();
			}
			return instance;
		}
		public void setContext(Context ctx){
			this.ctx=ctx;
		}
		/**
		 * Without a context it logs and returns, leaving every gathered field at its previous
		 * value.
		 */
		public void gatherInfo(){
			if( ctx ==null  ){
				Log.e(TAG, "Context is null, can not gather info...");
				return;
			}
			model = Build.MODEL;
			brand = Build.BRAND;
			manufacture =Build.MANUFACTURER;
			osVer = Build.VERSION.RELEASE;
			String hallJsonText =AndroidFileOperation.readFileFromAssetsWithContext(ctx,"games/hall/hall.json");
			try {
				// Any JSONException in this block, such as unreadable hall.json or a missing
				// backUrlList, skips the remaining assignments, so clientId and gameid keep their
				// earlier values.
				JSONObject hallObject = new JSONObject(hallJsonText);
				String clientDefault = hallObject.optString("client_default");
				String payChannelDefault = hallObject.optString("paychannel_default");
				String specialDefault = hallObject.optString("special_default");
				String mainChannelDefault = hallObject.optString("main_channel_default");
				String subChannelDefault = hallObject.optString("sub_channel_default");
				version = hallObject.optString("externalVersion");
				product = hallObject.optString("product");
				productDir = hallObject.optString("productdir");
				app_name = hallObject.optString("app_name");
				isShowJavaLog = hallObject.optBoolean("isShowJavaLog");
				// Reset before the check so that a repeated gatherInfo call without lightModeLogin
				// goes back to 0 and never keeps an earlier 1.
				isLightMode = 0;
				Boolean isLT = hallObject.optBoolean("lightModeLogin");
				Log.d(TAG, "isLT = "+isLT);
				if(isLT){
					isLightMode = 1;
					Log.d(TAG, "isLT = true");
				}
				// getJSONArray throws rather than returning null when the key is absent, so the
				// null test only matters for an empty array; only the first URL is kept.
				JSONArray jsonArray = hallObject.getJSONArray("backUrlList");
				if(jsonArray!=null&&jsonArray.length()>0){
					urlList = jsonArray.getString(0);
				}
				// For example, version "1.2" with defaults a, b, c, d, e gives
				// "Android_1.2_a.b.c.d.e".
				clientId ="Android_"+ version+"_"+ clientDefault + "." + payChannelDefault + "." + specialDefault + "." + mainChannelDefault
						+ "." + subChannelDefault;
				gameid = hallObject.optInt("hallId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "isLightMode = "+isLightMode);
			Log.d(TAG, "default LoginUrl = "+urlList);

			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// phoneNumber starts as "0" and is only reset here, so it is never read from the
			// device.
			if(tm == null) {
				phoneNumber="0";
			}

			cpuInfo = getCpuInfo();
			totalMemSize = getTotalMemory();
			isMIUI = MIUIUtils.isMIUI();
			isFlyme= FlymeUtils.isFlyme();
			mClipboardContent=getClipboardContent();
			// phoneNumber, imei, carrierType and macAddress are written as empty strings whatever
			// the matching fields hold, and isWXInstalled is always true.
			try {
				sysJSON.put("os", "android");
				sysJSON.put("brand", brand);
				sysJSON.put("model", model);
				sysJSON.put("manufacture", manufacture);
				sysJSON.put("phoneNumber", "");
				sysJSON.put("imei", "");
				sysJSON.put("carrierType", "");
				sysJSON.put("macAddress", "");
				sysJSON.put("cpuInfo", cpuInfo);
				sysJSON.put("totalMemSize", totalMemSize);
				sysJSON.put("hasAlritraDB", AlriTra.hasAlritraDB(ctx));
				sysJSON.put("isMIUI", isMIUI);
				sysJSON.put("isFlyme", isFlyme);
				sysJSON.put("schemeFrom",schemeFrom);
				sysJSON.put("schemeParams", schemeParams);
				sysJSON.put("schemeID", schemeID);
				sysJSON.put("schemeContent", schemeContent);
				sysJSON.put("osVer", osVer);
				sysJSON.put("clipboardContent", mClipboardContent);

				//是否安装了微信
				sysJSON.put("isWXInstalled", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Returns the empty string if serialisation fails; the scheme puts overwrite the keys
		 * gatherInfo wrote, so repeated calls keep one copy of each.
		 */
		public String getAllStaticInfo(){
			String str="";	
			try {
				sysJSON.put("schemeFrom",schemeFrom);
				sysJSON.put("schemeParams", schemeParams);
				sysJSON.put("schemeID", schemeID);
				sysJSON.put("schemeContent", schemeContent);

				str=sysJSON.toString();
				Log.d(TAG, "getAllStaticInfo="+str);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return str;
		}
	 /**
	  * bi是否开启
	  * @return bi是否开启
	  */
	public boolean isBIOpen(){
		 boolean result=FrameworkHelper.isBIOpen();
		 Log.d(TAG, "bing isbiopen?  result is "+result);
		 return result;
	 }

	/**
	 * 拿到bi动态配置表的信息
	 * @return bi动态配置表信息
	 */
	public String getBIConfigInfo(){
		String result=FrameworkHelper.getBIConfigInfo();
		Log.e(TAG," -------get biconfiginfo :"+result);
		return result;
	}
	/**
	 * Returns "" when the config text does not parse as a JSON object or has no url key.
	 */
	public String getBIConfigUrl(){
		String config=getBIConfigInfo();
		String result="";
		try {
			JSONObject json=new JSONObject(config);
			result=json.optString("url");
			Log.d(TAG," -------get biconfiginfo url :"+result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	//========================================动态信息=============================================
	String getCpuInfo() {
		// Runs cat as a child process and joins every trimmed line of its output, each followed by
		// "|"; for example, "processor : 0" and a blank line give "processor : 0||". An
		// IOException returns whatever was read so far, possibly "".
		String line = "";
		Process process ;
		String cpu = "";

		try {
			process = Runtime.getRuntime().exec("cat /proc/cpuinfo");

			InputStreamReader ir = new InputStreamReader(process.getInputStream());

			LineNumberReader input = new LineNumberReader(ir);
			// line starts as "" so the loop runs once; it stops after readLine returns null at end
			// of output.
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					cpu += line.trim();
					cpu += "|";
				}
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return cpu;
	}
	/**
	 * Returns 0 if the file is empty and -1 if it cannot be read.
	 */
	public long getTotalMemory() {
		long size = 0;
		String memInfoPath = "/proc/meminfo";
		String firstLine;
		String[] fields;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			firstLine = reader.readLine();
			if (firstLine != null){
				fields = firstLine.split("\\s+");
				// The first meminfo line has the form "MemTotal: 3923456 kB", so fields[1] is the
				// kB count and integer division by 1024 gives megabytes, here 3831.
				size = Integer.valueOf(fields[1]).intValue() / 1024;
			}
			reader.close();
		} catch (IOException e) {
			size = -1;
		}

		return size;
	}
	/**
	 * dynamicJSON is shared across calls and overwritten key by key, so if a JSONException stops
	 * it partway, later keys keep the values from the previous call.
	 */
	public String getRealTimeDynamicInfo(){
	try{
		dynamicJSON.put("isNetworkConnected", isNetworkConnected());
		dynamicJSON.put("isMobileConnected", isMobileConnected());
		dynamicJSON.put("isWIFIConnected", isWIFIConnected());
		dynamicJSON.put("is2GNetwork", is2GNetwork());
		dynamicJSON.put("wifiSignalStrength", getWifiSigleStrength());
		String statisJSON;
		// Initialises the collector with ctx on first use so toJson has data to return.
		if(AlritraCollect.getInstance().HasInit()){
			statisJSON=AlritraCollect.getInstance().toJson();
		}
		else{
			AlritraCollect.getInstance().onInit(ctx);
			statisJSON=AlritraCollect.getInstance().toJson();
		}

		JSONObject obj = new JSONObject(statisJSON);
		JSONObject obj_battery = obj.optJSONObject("battery");
		JSONObject obj_traffic = obj.optJSONObject("traffic");
		JSONObject obj_memory = obj.optJSONObject("memory");
		JSONObject obj_cpu = obj.optJSONObject("cpu");
		// Keeps at most two decimals and drops trailing zeros, for example 12.5 becomes "12.5" and
		// 3.14159 becomes "3.14".
		DecimalFormat df = new DecimalFormat("#.##");
		double rate = obj_cpu.optDouble("rate");
		dynamicJSON.put("cpu", df.format(rate));
		Log.d("bing", " rate="+df.format(rate));

		dynamicJSON.put("memory_process", obj_memory.optString("process"));
		dynamicJSON.put("memory_system", obj_memory.optString("system"));
		dynamicJSON.put("traffic_tx", obj_traffic.optString("tx"));
		dynamicJSON.put("traffic_rx", obj_traffic.optString("rx"));

		double level = obj_battery.optDouble("level");
		double scale = obj_battery.optDouble("scale");
		// The percentage comes from the collector's level and scale, not from the batteryLevel
		// field; level 2 and scale 3 give 66.666…, formatted as "66.67".
		double batteryLevel = level*1.0/scale*100;
		dynamicJSON.put("batteryLevel", df.format(batteryLevel));
		dynamicJSON.put("battery_temperature", obj_battery.optString("temperature"));


	} catch (JSONException e) {
		e.printStackTrace();
	}
		String result=dynamicJSON.toString();
		Log.d(TAG,"getRealTimeDynamicInfo result is "+result);
		return result;
	}
	//判断当前网络是否可用
	public boolean isNetworkConnected() {
		// Counts the device online when the active network is available, even if it is not yet
		// connected.
		ConnectivityManager connectivity = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) return false;
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}
	//判断Mobile网络是否可用
	public boolean isMobileConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) this.ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) return false;
		NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (info != null && info.isAvailable());
	}
	//判断WIFI网络是否可用
	public boolean isWIFIConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) this.ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) return false;
		NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Unlike the other checks, this also requires isConnected, so an available Wi-Fi that is
		// still associating returns false.
		return (info != null && info.isAvailable() && info.isConnected() );
	}
	//判断网络是否从是2G
	public boolean is2GNetwork(){
		ConnectivityManager connectivityManager = (ConnectivityManager)this.ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) return false;
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Matches only EDGE, GPRS and CDMA subtypes; a Wi-Fi active network reports a subtype that
		// matches none of these, so it returns false.
		return (activeNetInfo != null && (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE ||  activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS ||  activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA )) ;
	}
	//获取wifi信号强度
	public int getWifiSigleStrength() {
		int signalLevel = 0;
		//获取Android系统wifi管理器
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		//wifi连接信息
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// A null BSSID means no access point is associated, and the method returns 0.
		if (wifiInfo.getBSSID() != null) {

			//获取连接的wifi名称
			String ssid = wifiInfo.getSSID();
			//wifi信号等级
			signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
			//获取连接的wifi速度
			int speed = wifiInfo.getLinkSpeed();
			//wifi的连接速度单位
			String speedUnits = WifiInfo.LINK_SPEED_UNITS;
			System.out.println("wifi->ssid="+ssid+",signalLevel="+signalLevel+",speed="+speed+",units="+speedUnits );
		}
		return signalLevel;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	//获取剪切板内容,当前始终返回空
	public String getClipboardContent()
	{
		return "";
	}


}
