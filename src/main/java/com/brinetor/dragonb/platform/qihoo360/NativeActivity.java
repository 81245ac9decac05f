/*
 * Forwards each Activity lifecycle callback shown here, plus back presses, new intents and
 * activity results, to the SDK after the superclass handles it, so the SDK follows the same
 * lifecycle as the activity. On creation it also attaches a FloatWindow instance to this activity
 * before calling CGamexSDK.onCreate. The back key is intercepted in onKeyDown: instead of the
 * default handling, it fills a GameInfo from the static fields of LastLoginHelp and starts the
 * SDK's exit flow.
 */
package com.brinetor.dragonb.platform.qihoo360;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.cgamex.usdk.api.CGamexSDK;
import com.cgamex.usdk.api.GameInfo;
import com.cgamex.usdk.api.IExitGameListener;
import com.brinetor.dragonb.LastLoginHelp;
import com.drasaza.gamespeed.FloatWindow;

public class NativeActivity extends Qihoo360Activity  {
	private Button mBtnLogin;
	private Button mBtnLogout;
	private Button mBtnEnterGame;
	private Button mBtnFixedPay;
	private Button mBtnExitGame;
	
	private String TAG="cgxdemo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FloatWindow.getInstance().attach(this);
		// 调用onCreate
		CGamexSDK.onCreate(this);
	}
	/*********************** CGamexSDK相关事件处理Begin *************************/
	@Override
	protected void onStart() {
		super.onStart();

		CGamexSDK.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		CGamexSDK.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		CGamexSDK.onRestart(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		CGamexSDK.onBackPressed(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);	

		CGamexSDK.onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		CGamexSDK.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		CGamexSDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		CGamexSDK.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		CGamexSDK.onActivityResult(this, requestCode, resultCode, data);
	}

	/*********************** CGamexSDK相关事件处理End *************************/	

	private void exitGame() {
		GameInfo gameInfo = new GameInfo();
		
		// GameInfo takes strings, so the numeric player id, level and server id go through
		// String.valueOf; all values are whatever LastLoginHelp last recorded.
		gameInfo.setRoleId(String.valueOf(LastLoginHelp.mPlayerId));
		gameInfo.setRoldName(LastLoginHelp.mPlayerName);
		gameInfo.setRoleLevel(String.valueOf(LastLoginHelp.mlv));
		gameInfo.setServerId(String.valueOf(LastLoginHelp.mServerID));
		gameInfo.setServerName(LastLoginHelp.mServerName);

		// The listener's onSdkExit body is empty, so nothing in this class finishes the activity
		// when the SDK reports an exit.
		CGamexSDK.exit(this, gameInfo, new IExitGameListener() {

			@Override
			public void onSdkExit() {
			}
		});
	}


	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	exitGame();

            // Returning true consumes the back key, so the superclass's default key handling does
            // not run for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
