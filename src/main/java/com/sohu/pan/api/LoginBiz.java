/*
 * Handles account work against the server: password login, turning the login reply into a
 * LoginError, storing tokens, fetching user details, refreshing the access token, and checking for
 * a newer app release. Login runs panLogin → checkLoginCode → saveToken → getUserDetailInfo. Each
 * step writes tokens and user data into shared Global fields, which refreshToken later reads and
 * updates. Version checking takes two calls: checkVersion fetches and filters the release info,
 * then a checkAndUpLoadVersion overload shows it from a Context or from a Service.
 */
package com.sohu.pan.api;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.WindowManager;

import com.sohu.pan.HttpWork.GetHttp;
import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.R;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.HttpError;
import com.sohu.pan.constants.LoginError;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.db.dao.PanUserDao;
import com.sohu.pan.download.UpdateVersionService;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.uiutil.CustomDialog;
import com.sohu.pan.util.Log;
import com.sohu.pan.wuhan.HttpRead;
import com.sohu.pan.xml.json.TurnJson;
import com.sohu.pan.xml.model.Version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginBiz {

	private static final String TAG = "LoginBiz";
	/**
	 * HTTP helper obtained from its own singleton; it is initialized once, in the private
	 * constructor, when the LoginBiz singleton is created.
	 */
	private final HttpRead httpClient = HttpRead.instance();

	protected SharedPreferences preference;

	/**
	 * The holder delays creating the singleton until getInstance first touches it, and class
	 * initialization makes that creation happen once.
	 */
	private static class instanceHolder {
		protected static LoginBiz instance = new LoginBiz();
	}

	public static LoginBiz getInstance() {
		return instanceHolder.instance;
	}

	private LoginBiz() {
		httpClient.init();
	}

	/**
	 * Returns a filled Version only when the server answers code 200 and checkBuildBig(installed
	 * versionName, server version) returns true. An HTTP error, another code, a false check or any
	 * parse exception gives null.
	 */
	public Version checkVersion(Context context) {
		Version version = null;
		String requestUrl = GetUrl.getInstance().getReleaseUrl();
		GetHttp result = new GetHttp().getRequest(requestUrl, 20 * 1000);
		if (HttpError.OK == result.error) {
			Log.i("checkVersion", result.request);
			JSONObject requestResult;
			try {
				requestResult = new JSONObject(result.request);
				if (requestResult.has("code") && (requestResult.getInt("code") == 200)) {
					JSONObject contextRequest = requestResult.getJSONObject("context");
					version = new Version();
					if (contextRequest.has("desc")) {
						version.setDesc(contextRequest.getString("desc"));
					}
					// Both link keys write the same field, so when the reply holds both, the
					// linkupdatepack value is kept because it is set last.
					if (contextRequest.has("linksetuppack")) {
						version.setLinkupdatepack(contextRequest.getString("linksetuppack"));
					}
					if (contextRequest.has("linkupdatepack")) {
						version.setLinkupdatepack(contextRequest.getString("linkupdatepack"));
					}
					if (contextRequest.has("version")) {
						version.setVersion(contextRequest.getString("version"));
					}
					if (contextRequest.has("release")) {
						version.setRelease(contextRequest.getInt("release"));
					}
					PackageInfo info = SohupanBiz.getInstance().getCurrentVersion(context);
					Log.i("self VersionCode", info.versionName);
					if (!version.checkBuildBig(info.versionName,version.getVersion())) {
						version=null;
					}

				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				version=null;
			}
		}
		return version;

	}

	/**
	 * Shows the release info in a CustomDialog and returns true; a null version, as checkVersion
	 * returns, shows nothing and returns false.
	 */
	public boolean checkAndUpLoadVersion(final Version version, final Context context,
			SettingDialogType type) {
		if (version != null) {
			Dialog dialog;
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(context, type);
			dialogBuilder.setTitle(SohupanBiz.getInstance().getThisVersionInfo(version));

			if (type == SettingDialogType.VERSION) {
				// Only the VERSION type gets a download button; other types show just the
				// acknowledge button.
				dialogBuilder.setNegativeButton(R.string.down_now,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String url=version.getLinkupdatepack();
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								// NEW_TASK lets the view intent start from a Context that need not
								// be an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								dialog.dismiss();
							}
						});
			}
			dialogBuilder.setPositiveButton(R.string.i_know,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialog = dialogBuilder.create();
			dialog.show();

			return true;
		}
		return false;

	}
	
	
	/**
	 * The service must be an UpdateVersionService, since it is cast to one for the builder.
	 */
	public boolean checkAndUpLoadVersion(final Version version, final Service service,
			SettingDialogType type) {
		if (version != null) {
			CustomDialog dialog;
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder((UpdateVersionService) service, type);
			dialogBuilder.setTitle(SohupanBiz.getInstance().getThisVersionInfo(version));

			if (type == SettingDialogType.VERSION) {
				dialogBuilder.setNegativeButton(R.string.down_now,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String url=version.getLinkupdatepack();
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								service.startActivity(intent);
								// Both buttons and the null-version path stop the service, so it
								// ends once the user answers or when there is nothing to show.
								service.stopSelf();
								dialog.dismiss();
							}
						});
			}
			dialogBuilder.setPositiveButton(R.string.i_know,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							service.stopSelf();
						}
					});

			dialog = dialogBuilder.create();
			// a service has no activity window, so the dialog is shown as a system alert
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			
			dialog.show();

			return true;
		}
		service.stopSelf();
		return false;

	}


	/**
	 * Treats the token as still valid only if it lasts more than 10 more seconds. For example,
	 * tokenOutTime 1000 and a clock of 995 give nowTime 1005, which is not below 1000, so a
	 * refresh is requested. Reply code "10200" stores the new tokens and expiry. Any other code
	 * calls tokenReject, and an HTTP error or exception returns false.
	 */
	public Boolean refreshToken() {
		Long nowTime = System.currentTimeMillis() / 1000L + 10L;
		if (Global.tokenOutTime > nowTime) {
			return true;
		}

		String requestUrl = GetUrl.getInstance().getNewTokenUrl();
		GetHttp result = new GetHttp().getRequest(requestUrl, 20 * 1000, true);
		JSONObject demoJson;
		if (result.error != HttpError.OK) {
			return false;
		} else {
			try {
				Log.i("refreshToken", "token response received");
				demoJson = new JSONObject(result.request);
				if (demoJson.has("error_code") && demoJson.getString("error_code").equals("10200")) {
					Global.refresh_token = demoJson.getString("refresh_token");
					Global.access_token = demoJson.getString("access_token");
					// expires_in is a count of seconds, added to the current epoch seconds to give
					// the absolute expiry checked at the top.
					Global.tokenOutTime = System.currentTimeMillis() / 1000L
							+ Long.parseLong(demoJson.getString("expires_in"));
					// With a download handler present, SohupanBiz is told at once; otherwise the
					// needSaveToken flag is set for later.
					if (Global.downLoadHandler != null) {
						SohupanBiz.getInstance().tokenRefreshed();
					} else {
						Global.needSaveToken = true;
					}
					return true;
				} else {
					SohupanBiz.getInstance().tokenReject();
					return false;
				}

			} catch (Exception e) {
				SohupanBiz.showError(e, "refreshTokenError");
				return false;
			}
		}

	}

	/**
	 * Returns what turnUserInfo reports. An HTTP error or any caught exception gives false, so the
	 * declared JSONException never leaves here.
	 */
	public boolean getUserDetailInfo(Context context) throws JSONException {
		try {
			String userDetailUrl = GetUrl.getInstance().userDetailUrl();
			GetHttp result = new GetHttp().getRequest(userDetailUrl, 20 * 1000);
			JSONObject demoJson;
			if (result.error == HttpError.OK) {
				Log.i("userDetailInfo", result.request);
				demoJson = new JSONObject(result.request);
				return TurnJson.getInstance().turnUserInfo(demoJson, context);
			}
		} catch (Exception e) {
			SohupanBiz.showError(e, "getUserDetailInfoError");

		}
		return false;
	}

	/**
	 * Returns the outcome's name: a LoginError for an empty field, a bad format or the parsed
	 * reply, or the HttpError when the request fails.
	 */
	public String panLogin(String userName, String userPassWord, Context context) {
		if (StringUtils.isEmpty(userName)) {
			return LoginError.USERNAMENULL.toString();
		} else if (StringUtils.isEmpty(userPassWord)) {
			return LoginError.PASSWORDNULL.toString();
		} else {
			try {
				// The user name must look like an email address whose last label has two to four
				// letters; otherwise FOMATERROR returns before any request.
				Pattern EMAIL_COMPILE = Pattern
						.compile("^([a-z0-9A-Z]+[-|\\.|\\_]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,4}$");
				Matcher emailMat = EMAIL_COMPILE.matcher(userName);

				if (!emailMat.matches()) {
					return LoginError.FOMATERROR.toString();
				}
			} catch (Exception e) {
				SohupanBiz.showError(e, "LoginBiz");
			}
			String requestUrl = GetUrl.getInstance().getLoginUrl(userName, userPassWord);

			GetHttp result = new GetHttp().getRequest(requestUrl, 20 * 1000);
			if (result.error != HttpError.OK) {
				return result.error.toString();
			} else {

				LoginError resultError = checkLoginCode(result.request, context);
				if (resultError == LoginError.OK) {
					// Only a successful login records the email, in Global and in the "userEmail"
					// preferences, written synchronously by commit.
					Global.userEmail = userName;
					context.getSharedPreferences("userEmail", Context.MODE_PRIVATE).edit()
							.putString("userEmail", userName).commit();
				}

				return resultError.toString();
			}
		}

	}

	/**
	 * Maps error_code to a LoginError. An empty reply, or JSON that cannot be parsed or lacks
	 * error_code, gives Fail, and unlisted codes give SERVERERROR. 10200 counts as OK only if
	 * saveToken also succeeds.
	 */
	public LoginError checkLoginCode(String requestInfo, Context context) {
		JSONObject demoJson;
		LoginError result = LoginError.NetIO;
		if (!StringUtils.isEmpty(requestInfo)) {
			try {
				demoJson = new JSONObject(requestInfo);
				Integer requestCode = demoJson.getInt("error_code");
				if (requestCode != null) {
					Log.i("requestCode", "    " + requestCode);
					switch (requestCode) {
					case 10200:
						if (saveToken(requestInfo, context)) {
							result = LoginError.OK;
						} else {
							result = LoginError.SERVERERROR;
						}
						break;
					case 10516:
						result = LoginError.NOTEXIST;
						break;
					case 10518:
						result = LoginError.NOTACTIVE;
						break;
					case 10519:
						result = LoginError.SERVEROUT;
						break;
					case 10600:
						result = LoginError.NOTPASS;
						break;
					case 10465:
						// The exact description user_status_is_forbidden gives USER_FORBIDDEN; any
						// other text gives LOGIN_REJECT.
						String reason = demoJson.getString("error_description");
						if (!StringUtils.isEmpty(reason) && reason.equals("user_status_is_forbidden")) {
							result = LoginError.USER_FORBIDDEN;
						}else {
							result = LoginError.LOGIN_REJECT;
						}
						break;
					case 10467:
						result = LoginError.IPNOTPASS;
						break;
					case 10468:
						result = LoginError.SING_ABOVE_LIMIT;
						break;
					default:
						result = LoginError.SERVERERROR;
						break;
					}

				} else {
					result = LoginError.SERVERERROR;

				}

				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return LoginError.Fail;
		} else {
			return LoginError.Fail;
		}

	}

	/**
	 * Copies the token fields into Global and persists them, then loads user details. The user is
	 * added to the local table only when that load succeeds. A missing key or bad number returns
	 * false, possibly after some Global fields were already overwritten.
	 */
	public Boolean saveToken(String requestInfo, Context context) {
		Boolean creatUser;
		try {
			JSONObject request = new JSONObject(requestInfo);
			Global.access_token = request.getString("access_token");
			Global.refresh_token = request.getString("refresh_token");
			Global.open_id = request.getString("open_id");
			Global.tokenOutTime = System.currentTimeMillis() / 1000L
					+ Long.parseLong(request.getString("expires_in"));

			SaveData.getInstance().saveAccessToken(context);

			SaveData.getInstance().saveRefreshToken(context, Global.refresh_token);
			SaveData.getInstance().saveTokenOutTime(context, Global.tokenOutTime);
			SaveData.getInstance().saveOpenId(context);

			creatUser = LoginBiz.getInstance().getUserDetailInfo(context);
			if (creatUser) {
				PanUserDao userDao = new PanUserDao(context);
				userDao.addUser(Global.panUser);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			SohupanBiz.showError(e, "saveToken");
			return false;
		}

	}
}
