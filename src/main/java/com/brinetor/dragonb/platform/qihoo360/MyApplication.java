/*
 * Initializes the SDK once when the application object is created and routes all of its callbacks
 * through one handler. onCreate builds an SDKConfig and passes it with mIEventHandler to
 * CGamexSDK.init, then logs whether init returned true. On a login event the serialized UserInfo
 * becomes a PlatformAndGameInfo.LoginInfo that is handed to Platform360LoginAndPay. Payment
 * results are only logged, and a logout also shows a short toast.
 */
package com.brinetor.dragonb.platform.qihoo360;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cgamex.usdk.api.CGamexApplication;
import com.cgamex.usdk.api.CGamexSDK;
import com.cgamex.usdk.api.IEventHandler;
import com.cgamex.usdk.api.SDKConfig;
import com.cgamex.usdk.api.UserInfo;
import com.brinetor.PlatformAndGameInfo;

public class MyApplication extends CGamexApplication{
	
	private String TAG="cgxdemo";
	
	public MyApplication() {

	}

	@Override
	public void onCreate() {
		super.onCreate();

		SDKConfig config = new SDKConfig();
		config.setAppId(10482L);
		config.setAppKey("YOUR_APP_KEY");
		// 1 = portrait
		config.setOrientation(1);
		boolean initialized = CGamexSDK.init(config, mIEventHandler);

		Log.d(TAG, "sdk init=" + initialized);
	}
	
	/**
	 * Instance field initializers run during construction, before onCreate, so this handler is
	 * already non-null when it is passed to CGamexSDK.init.
	 */
	private IEventHandler mIEventHandler = new IEventHandler() {

		@Override
		public void handleEvent(int evt, Bundle bundle) {
			String msg = "";

			switch (evt) {
			// login succeeded
			case 17: {
				UserInfo user = (UserInfo) bundle.getSerializable("key_user");
				String userId = user.getUserId();// 用户Id ，openid
				String nickname = user.getUserName();
				String username = user.getUserName();
				// Empty names are replaced with fixed fallback strings so the login info never
				// carries an empty nickname or user name; a null name would throw on equals here.
				if(nickname.equals("")) {
					nickname = "NickName";
				}
				if(username.equals("")) {
					username = "UserName";
				}
				
				msg = "登录成功1. userid=" + userId;
				
				Log.d(TAG, msg);
				
				PlatformAndGameInfo.LoginInfo login_info = new PlatformAndGameInfo.LoginInfo();
				// A login_result of 0 is what this handler reports for success, and the same user
				// id string fills both account_uid and account_uid_str.
				login_info.login_result = 0;
				login_info.account_uid = userId; 
				login_info.account_uid_str = userId;
				login_info.account_nick_name = nickname;			
				login_info.account_user_name = username;
				login_info.login_session = user.getToken();// 凭证
				Platform360LoginAndPay.getInstance().notifyLoginResult(login_info);
	
				break;
			}
			// payment succeeded
			case 20: {
				String orderid =  bundle.getString("key_out_order_id");
				msg = "支付成功" + "，orderid=" + orderid;
				Log.d(TAG, msg);
				break;
			}
			// payment failed
			case 21: {
				String errorMsg = bundle.getString("key_msg");
				msg = "支付失败" + "，errorMsg=" + errorMsg;
				Log.d(TAG, msg);
				break;
			}
			// payment cancelled
			case 22: {
				msg = "支付取消";
				Log.d(TAG, msg);
				break;
			}
			// account logged out
			case 23: {
				msg = "注销账号";
				Log.d(TAG, msg);
				// 账号已注销，请重新登录
				Toast.makeText(getBaseContext(), "账号已注销，请重新登录",
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
}
