/*
 * Starts the account-opening screen (MainActivity) with a broker id, the cached phone number and a
 * "channel" extra packed as "@"+dept+"$"+channel, or launches an external app or offers to
 * download it. The main path runs procFutureOpenAccount, then the location permission request,
 * then openAccount, then queryChannelAndOpen, which posts the phone (and optionally coordinates)
 * to a channel-manager URL and reads the channel and department from the reply. Each failure on
 * that path (no URL, no phone, encoding error, empty or unparsable reply, HTTP failure, exception
 * in message handling) ends in launchMainActivity, which uses the cached channel and department
 * from PbGlobalData instead. All methods are static and keep no state of their own.
 */
package com.galrero.pbmobile.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.beldavia.app.sjkh.MainActivity;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbBinaryHttpResponseHandler;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

import org.apache.http.entity.StringEntity;

@SuppressLint("NewApi")
public class PbOpenAccountUtil {
	/**
	 * Package-private entry that requests no permissions itself; it goes straight to the channel
	 * query.
	 */
	static void openAccount(FragmentActivity activity){
		queryChannelAndOpen(activity);
	}

	@SuppressLint("CheckResult")
	public static void procFutureOpenAccount(WeakReference<FragmentActivity> weakReference){
		// The activity is held weakly so a pending permission request does not keep it alive; if
		// it has already been collected, nothing happens.
		FragmentActivity activity = weakReference.get();
        if(activity == null) return;
        RxPermissions rxPermissions = new RxPermissions(activity);

        // Both location permissions are requested together and reported as one combined result.
        rxPermissions.requestEachCombined(Manifest. permission. ACCESS_COARSE_LOCATION
                , Manifest. permission. ACCESS_FINE_LOCATION)
                .subscribe(permission -> {
                    // If granted, the account flow starts. If the system would still show a
                    // rationale, the flow stops silently. If the permission is permanently denied,
                    // a dialog sends the user to the app settings page, labelled with the location
                    // permission name.
                    if (permission.granted) {
                    	openAccount(activity);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                    } else {
						PbPerimissionsDialogHelper.showOpenAppSettingDialog(activity,"位置");
                    }
                });
	}


	private static void queryChannelAndOpen(final FragmentActivity activity){
		// With no channel-manager URL configured there is nothing to query, so the cached channel
		// and department are used straight away.
		String url = PbGlobalData.getInstance().getPoboChannelMgrURL();
		if (url == null || url.isEmpty()) {
			launchMainActivity(activity);
			return;
		}

		PbAsyncHttpClient pbAsyncHttpClient = new PbAsyncHttpClient();
		String[] allowedTypes = new String[] { "application/json;charset=UTF-8" };

		String phoneNum = PbGlobalData.getInstance().getPhoneNum();

		String jsonStr = "";
		StringEntity requestEntity = null;

		try {
			// The phone number is the key the request is built around, so without it the query is
			// skipped and the cached values are used.
			if (phoneNum == null || phoneNum.isEmpty()) {
				launchMainActivity(activity);
				return;
			}

			PbJSONObject dataJo = new PbJSONObject();
			PbJSONObject jo = new PbJSONObject();
			jo.put("phone", "" + phoneNum, false);

			String locationFlag = PbGlobalData.getInstance().getLocationFlag();

			// locationFlag selects the request shape. "1" sends the phone plus coordinates as a
			// bare object, and "2" sends the bare phone object. Any other value, including null,
			// wraps it as {"func":"5","data":"<phone object as text>"}.
			boolean isFilterByPhone = locationFlag != null && locationFlag.equals("1");

			Location location = null;
			// A location is read when flag "1" needs it or when the settings center has one; with
			// flag "2" or the wrapped form, a fetched location is still not sent.
			if (isFilterByPhone || PbGlobalData.getInstance().hasLocationInSettingCenter()) {
				location = PbGlobalData.getInstance().getLocation(activity);
			}

				if (isFilterByPhone) {
					// If no location is available, flag "1" still sends the phone alone rather
					// than failing.
					if (location != null) {
						double latitude = location.getLatitude();
						jo.put("longitude", String.valueOf(location.getLongitude()), false);
						jo.put("latitude", String.valueOf(latitude), false);
					}
					jsonStr = jo.toJSONString();
				} else if (locationFlag != null && locationFlag.equals("2")) {
					jsonStr = jo.toJSONString();
				} else {
					dataJo.put("func", "5", true);
					// data holds the inner object serialised to a string, so the server receives
					// nested JSON text, not a nested object.
					dataJo.put("data", jo.toJSONString(), true);
					jsonStr = dataJo.toJSONString();
				}

			// The StringEntity constructor taking a charset name is what declares
			// UnsupportedEncodingException; that path also falls back to the cached launch.
			requestEntity = new StringEntity(jsonStr, "utf-8");
			requestEntity.setContentEncoding("UTF-8");
			requestEntity.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			launchMainActivity(activity);
			return;
		}

		pbAsyncHttpClient.post(activity,url, requestEntity, "application/json", new PbBinaryHttpResponseHandler(allowedTypes) {
			@Override
			public void onSuccess(int statusCode, byte[] binaryData) {
				super.onSuccess(statusCode, binaryData);
				// The body is decoded with the platform default charset.
				String jsonStr = new String(binaryData);

				String channel = null;
				String dept = null;

				if (jsonStr != null && !jsonStr.isEmpty()) {
					// JSONValue.parse returns null for text it cannot parse, which leads to the
					// cached launch below.
					net.minidev.json.JSONObject jsonObject = (net.minidev.json.JSONObject) JSONValue.parse(jsonStr);
					if (jsonObject != null) {
						net.minidev.json.JSONObject contentObj = (net.minidev.json.JSONObject) jsonObject.get("data");
						if (contentObj != null) {
							// The reply's own func field chooses the layout. When func is not 5,
							// the ids sit directly in data as channelId and crmDeptId. When it is
							// 5, they come from the first entry of data.result as CHANNEL_ID and
							// ORG_ID, and further entries are ignored.
							if (PbSTD.StringToInt(jsonObject.getAsString("func")) != 5) {
								channel = (String) contentObj.get("channelId");
								dept = (String) contentObj.get("crmDeptId");
							}else{
								JSONArray contentArray = (JSONArray) contentObj.get("result");
								if (contentArray != null && contentArray.size() > 0) {
									net.minidev.json.JSONObject firstJSONObj = (net.minidev.json.JSONObject) contentArray.get(0);
									channel = (String) firstJSONObj.get("CHANNEL_ID");
									dept = (String) firstJSONObj.get("ORG_ID");
								}
							}
						}

						// A reply that parsed but carried no usable ids still launches here, with
						// each missing id replaced by its cached value.
						String brokerId = PbGlobalData.getInstance().getKaiHuBrokerId();
						Intent i = new Intent(activity, MainActivity.class);
						i.putExtra("brokerId",brokerId);
						putMobileExtra(i);

						if (channel == null || channel.isEmpty()) {
							channel = PbGlobalData.getInstance().getKaiHuQudao();
						}
						if (dept == null || dept.isEmpty()) {
							dept = PbGlobalData.getInstance().getKaiHuYYB();
						}

						// The extra is added when at least one part is non-empty. For example,
						// dept "A01" with an empty channel gives "@A01$", matching
						// launchMainActivity's format.
						if (!channel.isEmpty() || !dept.isEmpty()) {
							i.putExtra("channel", "@" + dept + "$" + channel);
						}
						i.putExtra("packName","com.galrero.pbmobile");
						activity.startActivity(i);
					} else {
						launchMainActivity(activity);
					}
				} else {
					launchMainActivity(activity);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Any HTTP failure falls back to the cached launch, so the user still reaches the
				// account screen.
				launchMainActivity(activity);
			}

            @Override
            protected void handleMessage(Message message) {
                // Exceptions thrown while the base handler processes a message are caught and
                // turned into the cached launch instead of propagating.
                try {
                    super.handleMessage(message);
                }catch (Exception e){
                    launchMainActivity(activity);
                }
            }
        });
	}

	/**
	 * Builds the same intent as a successful query but only from cached values. An empty side of
	 * the channel extra is left blank: channel "C9" with no dept gives "@$C9", and the extra is
	 * omitted when both are empty.
	 */
	private static void launchMainActivity(Context context){
        String brokerId = PbGlobalData.getInstance().getKaiHuBrokerId();
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("brokerId",brokerId);
		putMobileExtra(i);

        String channel = PbGlobalData.getInstance().getKaiHuQudao();
        String deptId = PbGlobalData.getInstance().getKaiHuYYB();

        if ((channel == null || channel.isEmpty()) &&(deptId == null || deptId.isEmpty())) {
		} else if ((channel == null || channel.isEmpty()) && !(deptId == null || deptId.isEmpty())) {
            i.putExtra("channel", "@" + deptId + "$");
        } else if (!(channel == null || channel.isEmpty()) && (deptId == null || deptId.isEmpty())) {
            i.putExtra("channel", "@$" + channel);
        } else {
            i.putExtra("channel", "@" + deptId + "$" + channel);
        }
        i.putExtra("packName","com.galrero.pbmobile");
        context.startActivity(i);
	}

	/**
	 * 根据缓存中的用户手机号，拼接手机号到开户的Intent中
	 * @param i
	 */
	private static void putMobileExtra(Intent i) {
		// A null or empty number is skipped, so the receiving screen sees no "mobile" key rather
		// than an empty one.
		String mobileNo = PbGlobalData.getInstance().getPhoneNum();
		if(!TextUtils.isEmpty(mobileNo)){
			i.putExtra("mobile",mobileNo);
		}
	}

	public static void procFutureOpenAccountWithParams(Context activity,String kaihuyyb, String kaihuqudao,String phone){
		String brokerId = PbGlobalData.getInstance().getKaiHuBrokerId();
		Intent i = new Intent(activity, MainActivity.class);
		i.putExtra("brokerId",brokerId);
		i.putExtra("mobile", phone);
		String channel = kaihuqudao;
		String deptId = kaihuyyb;

		if ((channel == null || channel.isEmpty()) &&(deptId == null || deptId.isEmpty())) {
		} else if ((channel == null || channel.isEmpty()) && !(deptId == null || deptId.isEmpty())) {
			i.putExtra("channel", "@" + deptId + "$");
		} else if (!(channel == null || channel.isEmpty()) && (deptId == null || deptId.isEmpty())) {
			i.putExtra("channel", "@$" + channel);
		} else {
			i.putExtra("channel", "@" + deptId + "$" + channel);
		}
		i.putExtra("packName","com.galrero.pbmobile");
		activity.startActivity(i);
	}

    public static void procZqOpenAccount(final Activity activity){
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, which leads to the download prompt.
        String packName = PbGlobalData.getInstance().getStockApp().packageName;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packName);
        if (intent != null){
            activity.startActivity(intent);
        }
        else{
            // The dialog cannot be dismissed by back or an outside touch, so the user must choose
            // cancel or confirm.
            new PbAlertDialog(activity).builder()
                    .setTitle("提示")
                    .setMsg("开户APP未安装，是否前往下载！")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click handler is bracketed by the MethodInfo enter/end pair;
                            // cancel does nothing between them.
                            MethodInfo.onClickEventEnter(v, PbOpenAccountUtil.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbOpenAccountUtil.class);
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            // Confirm opens the configured download URL with any app handling
                            // VIEW. If none does, the exception is only printed.
                            Uri content_url = Uri.parse(PbGlobalData.getInstance().getStockApp().downloadUrl);
                            intent.setData(content_url);
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
        }
    }

    public static void doWithThirdApp(final Activity activity,String identifier, String msg, final String downloadUrl){
    	// Any null or empty argument makes the call a silent no-op, with no app launch and no
    	// prompt.
    	if(identifier == null || identifier.isEmpty()){
    		return;
    	}
    	if(msg == null || msg.isEmpty()){
    		return;
    	}
    	if(downloadUrl == null || downloadUrl.isEmpty()){
    		return;
    	}
        // Same flow as procZqOpenAccount, but with the package, prompt text and download URL
        // supplied by the caller.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(identifier);
        if(intent != null){
            activity.startActivity(intent);
        }else{
            new PbAlertDialog(activity).builder()
                    .setTitle("提示")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbOpenAccountUtil.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbOpenAccountUtil.class);
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(downloadUrl);
                            intent.setData(content_url);
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
        }
    }
}
