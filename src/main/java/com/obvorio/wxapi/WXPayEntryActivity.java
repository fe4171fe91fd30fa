/*
 * Receives callbacks from the WeChat open SDK when this activity is opened with a result intent.
 * onCreate and onNewIntent each pass the intent to an IWXAPI handler, which then calls onReq or
 * onResp on this activity. A non-null response is serialized to JSON and posted on the default
 * EventBus as a PayEvent, and its error code is logged. The activity then finishes.
 */
package com.obvorio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solmera.app.weexextend.mode.event.PayEvent;
import com.solmera.app.weexextend.util.ParseUtil;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity  implements IWXAPIEventHandler{

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Storing the new intent makes later getIntent calls return this result rather than the
		// intent that first created the activity.
		setIntent(intent);
        // api is only set in onCreate, so this guard skips handling if that has not run.
        if(api != null)
        {
            api.handleIntent(intent, this);
        }
	}

	@Override
	public void onReq(BaseReq req) {
        if(req != null)
        {
            Log.d("微信回调onReq %s:", req.toString());
        }
	}

	@Override
	public void onResp(BaseResp resp) {
        if(null != resp){
            // The whole response is serialized and posted before the errCode switch, so
            // subscribers get every non-null response whatever its code. The switch below only
            // logs.
            String msg = ParseUtil.toJsonString(resp);
            PayEvent payEvent = new PayEvent();
            payEvent.msg = msg;
            EventBus.getDefault().post(payEvent);
            // 回调内容可能含授权码，日志只记录错误码
            Log.d("微信回调onResp %s:", String.valueOf(resp.errCode));

            switch (resp.errCode)
            {
                case BaseResp.ErrCode.ERR_OK:
                    // Only authorization responses carry state, lang and country, so a successful
                    // response of any other type is posted but not logged further.
                    if(resp instanceof SendAuth.Resp)
                    {
                        SendAuth.Resp newResp = (SendAuth.Resp)resp;
                        Log.d("微信授权成功 =: %s", newResp.state + "--" + newResp.lang + "--" + newResp.country);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.d("微信回调onResp %s:","用户取消");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.d("微信回调onResp %s:","微信请求认证被用户拒绝授权");
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    Log.d("微信回调onResp %s:","微信不支持");
                    break;
                default:
                    Log.d("微信回调onResp %s:","回调失败");
                    break;
            }
        }
        // finish runs even for a null response, so the activity closes after every callback.
        finish();
	}
}
