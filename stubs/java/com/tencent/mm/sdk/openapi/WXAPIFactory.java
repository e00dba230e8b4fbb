// Stand-in for the WeChat SDK (com.tencent.mm.sdk; sign-in and pay): there is no WeChat here, so every request is
// answered "cancelled by the user" (not signed in, unpaid). As WeChat does, the answer comes back by starting the
// app's wxapi.WXEntryActivity (sign-in) or wxapi.WXPayEntryActivity (pay), whose handleIntent hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String TYPE = "_wxapi_command_type";
	private static final String ERR = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				String entry = req.getType() == PayReq.TYPE ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
				Intent intent = new Intent().setComponent(new ComponentName(context, context.getPackageName() + entry))
						.putExtra(TYPE, req.getType()).putExtra(ERR, BaseResp.ErrCode.ERR_USER_CANCEL)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (intent.resolveActivity(context.getPackageManager()) == null) {
					return false;
				}
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(TYPE)) {
					return false;
				}
				int type = intent.getIntExtra(TYPE, 0);
				BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp(type);
				resp.errCode = intent.getIntExtra(ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
