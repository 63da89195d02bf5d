/*
 * Connects the social framework to the WeChat open SDK. init creates the API object and registers
 * the app id only when SocialManager later delivers it. Each request sent through send gets a
 * numbered transaction, and its callback waits in a map until WeChat's answer comes back through
 * onNewIntent, handleIntent and onResp, which finds the callback by that transaction. A successful
 * auth answer is also kept as the login result until logout clears it.
 */
package com.torletor.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torletor.sdk.base.SocialSdkBase;

import java.util.HashMap;

import app.sdk.api.DataCallback;
import app.sdk.api.EventData2;
import app.sdk.api.StringCallback;

/**
 * The WeChat agent (type 1, the one SocialManager asks for WeChat's customer service): login, share,
 * mini programs and customer service go through the WeChat open SDK. A request WeChat did not take
 * is answered at once; WeChat answers the others through WXEntryActivity (onNewIntent here).
 * An answer carries errCode (and errStr, and the auth code of a login) as WeChat gives them.
 */
public class WeChatAgent extends SocialSdkBase implements IWXAPIEventHandler {
    /**
     * Null until init runs; isInited tests it, and every method that calls it needs init to have
     * run first.
     */
    private IWXAPI api;
    /**
     * Set only by onResp for a successful auth answer and cleared by logout; isLogined,
     * getLoginResult and getUserInfo all read it.
     */
    private EventData2 loginResult;
    /**
     * Callbacks waiting for WeChat's answer, keyed by the transaction string that send gave their
     * request.
     */
    private final HashMap<String, DataCallback> waiting = new HashMap<String, DataCallback>();
    /**
     * Source of transaction ids; send increments it before use, so the first request gets "1", the
     * next "2".
     */
    private int requests;

    @Override
    public void init(Context context, Runnable initDone) {
        // Created without an app id, because the id is registered in the callback below once
        // SocialManager supplies it.
        api = WXAPIFactory.createWXAPI(context, null, true);
        SocialManager.getInstance().registerWxConfigCallback(new StringCallback() {
            @Override
            public void onResult(String appId) {
                api.registerApp(appId);
            }
        });
        // Runs at once, without waiting for the app id callback above.
        initDone.run();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isInited() {
        return api != null;
    }

    @Override
    public boolean isSupport() {
        return api.isWXAppInstalled();
    }

    @Override
    public boolean isLogined() {
        return loginResult != null;
    }

    @Override
    public EventData2 getLoginResult() {
        return loginResult;
    }

    @Override
    public EventData2 getUserInfo() {
        // The same object as the login result: errCode and the auth code, not profile fields.
        return loginResult;
    }

    @Override
    public void login(DataCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        send(req, callback);
    }

    @Override
    public void logout() {
        loginResult = null;
    }

    /** WeChat gives the user's info through a login (its auth code). */
    @Override
    public void updateUserInfo(DataCallback callback, int type) {
        // The type argument is not used.
        login(callback);
    }

    @Override
    public void updateUserInfo(DataCallback callback) {
        login(callback);
    }

    @Override
    public void share(HashMap<String, String> shareInfo, DataCallback callback) {
        // Only the "url" and "title" keys of shareInfo are read; any others are ignored.
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(shareInfo.get("url")));
        message.title = shareInfo.get("title");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        send(req, callback);
    }

    /** WeChat has no such request. */
    @Override
    public void askPeopleForSomething(int type, String[] data, String title, String text, DataCallback dataCallback) {
        // Answered synchronously with ERR_UNSUPPORT; nothing is sent to WeChat.
        dataCallback.onResult(answer(BaseResp.ErrCode.ERR_UNSUPPORT));
    }

    @Override
    public void launchMiniProgram(String desID, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = desID;
        req.path = path;
        // Sent directly rather than through send, so no callback is stored and onResp finds none
        // for its answer.
        api.sendReq(req);
    }

    @Override
    public void openWxCustomer(String extraData, String weChatId, DataCallback callback) {
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        // extraData fills corpId and weChatId fills url.
        req.corpId = extraData;
        req.url = weChatId;
        send(req, callback);
    }

    @Override
    public void openApplication() {
        api.openWXApp();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // handleIntent reads WeChat's answer from the intent and calls onReq or onResp on this
        // handler.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth answer carries a code; for every other answer it stays null and is left out
        // of the result.
        String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
        EventData2 result = answer(resp.errCode, resp.errStr, code);
        // A failed or non-auth answer leaves any earlier login in place. For example, errCode 0
        // with code "abc" stores {errCode: "0", code: "abc"}.
        if (code != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            loginResult = result;
        }
        // remove rather than get, so each callback runs at most once and its entry is freed.
        DataCallback callback = waiting.remove(resp.transaction);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private void send(BaseReq req, DataCallback callback) {
        // The transaction is set before sending so that WeChat's answer carries it back for the
        // lookup in onResp.
        req.transaction = String.valueOf(++requests);
        // The callback is stored only when WeChat accepts the request; a refused one is answered
        // at once with ERR_SENT_FAILED.
        if (api.sendReq(req)) {
            waiting.put(req.transaction, callback);
        } else {
            callback.onResult(answer(BaseResp.ErrCode.ERR_SENT_FAILED));
        }
    }

    private static EventData2 answer(int errCode) {
        return answer(errCode, null, null);
    }

    private static EventData2 answer(int errCode, String errStr, String code) {
        HashMap<String, String> values = new HashMap<String, String>();
        // errCode is always present as decimal text (ERR_OK gives "0"); errStr and code appear
        // only when they are non-null.
        values.put("errCode", String.valueOf(errCode));
        if (errStr != null) {
            values.put("errStr", errStr);
        }
        if (code != null) {
            values.put("code", code);
        }
        return new EventData2(values);
    }
}
