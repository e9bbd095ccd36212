/*
 * Reports ad events (impression, request, click) as JSON posts and offers static connectivity
 * checks. Each send method stores an endpoint in url and a serialized payload in body and entity,
 * then starts a new SendTask. That task reads url and entity back from this instance when it runs.
 * Because those fields are shared, a SendTask that runs later, for example after an offline wait,
 * posts whatever the most recent send call stored. The constructor taking a Context supplies the
 * context used for the payload and the connectivity check.
 */
package com.ads.adlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.am.adlib.util.IdHasher;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdClient {
	private String body;
	/**
	 * Package-visible so SendTask can read it. It stays null until a send call gets this far, and
	 * SendTask posts nothing while it is null.
	 */
	StringEntity entity;
	private String appKey;
	private Context context;
	private String extra;
	private int appId;
	private String country;
	
	/**
	 * SendTask reads this at execute time, not when the task is created, so a later send call
	 * changes the target of any task still waiting.
	 */
	String url;
	
	public AdClient() {}
	
	public AdClient(Context context,int appId,String country) {
		this.context = context; 
		this.appId=appId;
		this.country=country;
	}
	
	/**
	 * Holds the fields shared by all three events, and the sdk value is fixed in code. A
	 * JSONException here reaches the calling send method, which discards it, so no task is
	 * started.
	 */
	private JSONObject buildPayload(String company, String name) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("app_id", appId);
        payload.put("android_id", IdHasher.getAndroidId(context));
        payload.put("country", country);
        payload.put("company",company);
        payload.put("name",name);
        payload.put("sdk","3.2.2");
        return payload;
    }
	
	/**
	 * Sends to the impression endpoint. Any failure is swallowed, so the caller learns nothing.
	 */
	public final void sendImpression(String company, String name) {		
        url = "https://adserver.example/imp";
        try {
            JSONObject jsonObject = buildPayload(company, name);
            body = jsonObject.toString();
            entity = new StringEntity(body, "UTF-8");
            new SendTask(this,context).execute();
        } catch (Exception ex) {}
    }
	
	/**
	 * Same flow as sendImpression, but the post goes to the request endpoint.
	 */
	public final void sendRequest(String company, String name) {
		url = "https://adserver.example/req";
        try {
            JSONObject jsonObject = buildPayload(company, name);
            body = jsonObject.toString();
            entity = new StringEntity(body, "UTF-8");
            new SendTask(this,context).execute();
        } catch (Exception ex) {}
    }
	
	public final void sendClick(String company, String name) {
		url = "https://adserver.example/click";
        try {
            JSONObject jsonObject = buildPayload(company, name);
            // Only clicks add click_type, on top of the shared payload, before it is serialized.
            jsonObject.put("click_type",3);
            body = jsonObject.toString();
            entity = new StringEntity(body, "UTF-8");
            new SendTask(this,context).execute();
        } catch (Exception ex) {}
    }
	
	/**
	 * Returns false both when there is no active network (null info) and when one exists but is
	 * not connected. NetworkTask checks this before every post.
	 */
	public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }
    
    private static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }
    
    private static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }
    
    /**
     * isFastNetwork returns true for TYPE_WIFI, so this also returns true on a connected Wi-Fi
     * network, not only on mobile.
     */
    private static boolean isHighSpeedMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null && info.isConnected()) {
            return isFastNetwork(
                        info.getType(), info.getSubtype());          
        }
        return false;
    }
	
	public static NetworkInfo getActiveNetworkInfo(Context context){
        return ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
	
	 /**
	  * Wi-Fi counts as fast, and any type other than Wi-Fi or mobile does not. For mobile the
	  * subtype decides: (TYPE_MOBILE, 3) gives true, while (TYPE_MOBILE, 4) gives false.
	  */
	 public static boolean isFastNetwork(int type, int subType) {
	        if (type == ConnectivityManager.TYPE_WIFI) {
	            return true;
	        }
	        if (type != ConnectivityManager.TYPE_MOBILE) {
	            return false;
	        }
	  
	        // subType is the mobile network type reported by NetworkInfo
	        switch(subType){
	        // Subtypes 3, 5, 6, 8, 9, 10, 12, 13, 14 and 15 return true. Subtypes 0, 1, 2, 4, 7
	        // and 11 and any unlisted value return false.
	        case 1:
	            return false;
	        case 2:
	            return false;
	        case 3:
	            return true;
	        case 4:
	            return false;
	        case 5:
	            return true;
	        case 6:
	            return true;
	        case 7:
	            return false;
	        case 8:
	            return true;
	        case 9:
	            return true;
	        case 10:
	            return true;
	        case 11:
	            return false;
	        case 12:
	            return true;
	        case 13:
	            return true;
	        case 14:
	            return true;
	        case 15:
	            return true;
	        case 0:
	        default:
	            return false;
	        }
	    }
	 
}
