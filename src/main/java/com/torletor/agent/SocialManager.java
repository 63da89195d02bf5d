/*
 * Routes social features such as login, sharing, invites and user info to pluggable SocialSdkBase
 * agents, all held by one shared instance. init, reached from activityOnCreate or called directly,
 * runs once. It reads agent class names from entries that AssetConfigLoader returns for a file
 * name stored in PrefsBridge, instantiates each class that extends SocialSdkBase, and registers it
 * when that agent's init reports back; it then picks a default agent type from an XML asset.
 * Public calls find an agent by integer type through getAgent, and many are posted through
 * MainThread.post4. A separately stored wx app id is delivered to callbacks queued before it was
 * set.
 */
package com.torletor.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torletor.sdk.base.SocialSdkBase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import analytics.report.SdkCore;
import app.config.loader.AssetConfigLoader;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.prefs.bridge.PrefsBridge;
import app.sdk.api.DataCallback;
import app.sdk.api.EventData2;
import app.sdk.api.StringCallback;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SocialManager {
    /**
     * Static, so every SocialManager shares this list; loadAgentClassNames clears and refills it,
     * and init then walks it to load each class.
     */
    private static final List<String> agentClassNames = new ArrayList<String>() {};

    /**
     * Set at the start of init under the instance lock, so a second init call returns at once even
     * if the first one's loading failed part way.
     */
    private boolean inited = false;
    
    private int defaultAgentType = 0; // 默认登陆接口

    private List<SocialSdkBase> agents  = new ArrayList<SocialSdkBase>(); //所有登陆接口
    private static SocialManager instance = null;

    /**
     * volatile so a value written by setWxAppid on one thread is seen by registerWxConfigCallback
     * on another; empty or null means not yet known.
     */
    private volatile String wxAppid;
    /**
     * Callbacks waiting for the wx app id, created lazily by registerWxConfigCallback and so null
     * until the first registration. CopyOnWriteArrayList lets notifyWxConfigCallbacks remove
     * entries inside its for-each loop, because the iterator walks a snapshot taken when the loop
     * began.
     */
    private CopyOnWriteArrayList<StringCallback> wxConfigCallbacks;

    /**
     * Hands the current wxAppid to each queued callback and removes it, so each registered
     * callback runs once; with nothing queued it only logs.
     */
    private void notifyWxConfigCallbacks() {
        synchronized (SocialManager.class) {
            if (wxConfigCallbacks == null || wxConfigCallbacks.size() == 0) {
                Logger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 124), StringDecryptor.decrypt2(new byte[] {}, 183));
                return;
            }

            for (StringCallback callback : wxConfigCallbacks) {
                callback.onResult(wxAppid);
                wxConfigCallbacks.remove(callback);
            }
        }
    }

    /**
     * Refills agentClassNames. Each entry is parsed as a standalone XML document, and the text of
     * its first element with the configured tag becomes one class name; entries with no such
     * element add nothing.
     */
    private void loadAgentClassNames(Context context)
    {
        Logger.logTrace(StringDecryptor.decrypt2(new byte[] {}, 57), StringDecoder.decode(new byte[] {}, 201));
        
        if (context == null) {
            return;
        }
        
        // Cleared before reading so a repeat call does not keep names from an earlier load; on a
        // null context the list is left untouched.
        agentClassNames.clear();
        
        try {
            try {
                String fileName = PrefsBridge.getShared().fetch(StringDecoder.decode(new byte[] {}, 42));
                Logger.logTrace(StringDecryptor.decrypt2(new byte[] {}, 230), StringDecryptor.decrypt2(new byte[] {}, 115) + fileName);
                
                List<String> configElements = AssetConfigLoader.loadEntries(context, fileName);
                Logger.logTrace(StringDecoder.decode(new byte[] {}, 203), StringDecryptor.decrypt2(new byte[] {}, 134) + configElements);
                
                // A null or empty entry list leaves agentClassNames empty, so init then loads no
                // agents.
                if (configElements == null || configElements.size() == 0) {
                    Logger.logTrace(StringDecryptor.decrypt2(new byte[] {}, 114), StringDecoder.decode(new byte[] {}, 31));
                    return;
                }
                
                for (String item : configElements)
                {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                
                    // getBytes uses the platform default charset, which on Android is UTF-8.
                    Document doc = db.parse(new ByteArrayInputStream(item.getBytes()));  
                    Element rootElement = doc.getDocumentElement(); //根节点  
                    if (rootElement != null) {
                        Logger.logTrace(StringDecoder.decode(new byte[] {}, 223), StringDecryptor.decrypt2(new byte[] {}, 48));
                        NodeList nodeList = rootElement.getElementsByTagName(StringDecoder.decode(new byte[] {}, 19));
                        // Only the first matching element of each entry is used, and later ones
                        // with the same tag are ignored. item(0) returns null when nothing
                        // matches, which the check below handles.
                        Element element = (Element)nodeList.item(0);
                        if (element != null) {
                        	String name = element.getTextContent();
                            agentClassNames.add(name);
                            Logger.logTrace(StringDecryptor.decrypt2(new byte[] {}, 99), StringDecoder.decode(new byte[] {}, 49) + name);
                        }
                    }
                }
            }
            catch (IOException ex) {
                // An IOException, parser configuration error or SAX error ends the loop. Names
                // from entries before the failing one stay in the list, later entries are skipped,
                // and the method still reaches its final log.
                ex.printStackTrace();
            }
            catch (ParserConfigurationException ex) {
                ex.printStackTrace();
            }
            catch (SAXException ex) {
                ex.printStackTrace();
            }
        } catch (Throwable t) {
            // Any other Throwable, including runtime exceptions, is logged and rethrown, so it
            // leaves init before any agent is loaded, with inited already true.
            Logger.logTrace(StringDecoder.decode(new byte[] {}, 151), StringDecoder.decode(new byte[] {}, 77));
            throw t;
        }
        
        Logger.logTrace(StringDecoder.decode(new byte[] {}, 3), StringDecryptor.decrypt2(new byte[] {}, 60));
    }
    
    /**
     * Loads className through this class's class loader and creates it with its no-argument
     * constructor, but only if it extends SocialSdkBase; other classes are skipped. Any exception,
     * such as a missing class or a failing constructor, is swallowed, so one bad name does not
     * stop init from loading the rest.
     */
    private void loadAgent(String className)
    {
        Logger.logTrace(StringDecryptor.decrypt2(new byte[] {}, 19), StringDecryptor.decrypt2(new byte[] {}, 165) + className);
        
        if (className == null) {
            return;
        }
        
        Class<SocialSdkBase> agentClass;
        Class clazz;
        SocialSdkBase agent;
        
        agentClass = SocialSdkBase.class;
        ClassLoader cl = getClass().getClassLoader();
        try {  
            // 从dex中加载类
            clazz = (Class)cl.loadClass(className);
            if (agentClass.isAssignableFrom(clazz)) {
                agent = (SocialSdkBase)clazz.newInstance();
                Logger.logTrace(StringDecryptor.decrypt2(new byte[] {}, 213), StringDecoder.decode(new byte[] {}, 166));
                // The agent is added to agents only when its init runs this Runnable. Until then
                // getAgent cannot find it, and if the Runnable never runs the agent stays
                // unregistered.
                agent.init(SdkCore.getSdk().getContext(), new Runnable(){
                    @Override
                    public void run(){
                        Logger.logTrace(StringDecryptor.decrypt2(new byte[] {}, 96), StringDecryptor.decrypt2(new byte[] {}, 53) + className);
                        getAgents(SocialManager.this).add(agent);
                    }
                });
            }
            
        } catch (Exception ex) {
        }

    }
    
    /**
     * Lazily creates the one shared instance on first call; the lookups inside this class also go
     * through it.
     */
    public static SocialManager getInstance()
    {
        if (instance == null) {
            instance = new SocialManager();
        }
        
        return instance;
    }
    
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        for (SocialSdkBase agent : agents) {
            agent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
    
    public void activityOnConfigurationChanged(Activity activity, Configuration newConfig)
    {
        for (SocialSdkBase agent : agents) {
            agent.onConfigurationChanged(activity, newConfig);
        }
    }
    
    /**
     * Calls init first so agents are loaded before onCreate is forwarded to them. The other
     * lifecycle forwarders do not call init and do nothing while agents is empty.
     */
    public void activityOnCreate(Activity activity)
    {
        init();
        for (SocialSdkBase agent : agents) {
            agent.onCreate(activity);
        }
    }
    
    public void activityOnDestroy(Activity activity)
    {
        for (SocialSdkBase agent : agents) {
            agent.onDestroy(activity);
        }
    }
    
    public void activityOnNewIntent(Activity activity, Intent intent)
    {
        for (SocialSdkBase agent : agents) {
            agent.onNewIntent(activity, intent);
        }
    }
    
    public void activityOnPause(Activity activity)
    {
        for (SocialSdkBase agent : agents) {
            agent.onPause(activity);
        }
    }
    
    public void activityOnRestart(Activity activity)
    {
        for (SocialSdkBase agent : agents) {
            agent.onRestart(activity);
        }
    }
    
    public void activityOnResume(Activity activity)
    {
        for (SocialSdkBase agent : agents) {
            agent.onResume(activity);
        }
    }
    
    public void activityOnSaveInstanceState(Activity activity, Bundle outState)
    {
        for (SocialSdkBase agent : agents) {
            agent.onSaveInstanceState(activity, outState);
        }
    }

    public void activityOnStop(Activity activity)
    {
        for (SocialSdkBase agent : agents) {
            agent.onStop(activity);
        }
    }
    
    public void activityonStart(Activity activity)
    {
        for (SocialSdkBase agent : agents) {
            agent.onStart(activity);
        }
    }
    
    /**
     * Forwards the request to the agent for destAgentType; with no matching agent the call does
     * nothing.
     */
    public void askPeopleForSomething(int askType, String[] people, String content, String imageName, int destAgentType)
    {
        SocialSdkBase agent = getInstance().getAgent(destAgentType);
        if (agent != null) {
            agent.askPeopleForSomething(askType, people, content, imageName, new DataCallback(){
                @Override
                public void onResult(EventData2 result){
                    result.setParams(new HashMap<String, String>());
                }
            });
        }
    }
    
	/**
	 * Linear scan that returns the first registered agent whose getType equals agentKey, or null.
	 * If two agents report the same type, the one registered earlier wins.
	 */
	public SocialSdkBase getAgent(int agentKey)
	{
		for (SocialSdkBase agent : agents) {
			if (agent.getType() == agentKey) {
				return agent;
			}
		}
		
		return null;
	}
	
	/**
	 * defaultAgentType is 0 until init runs, so a call before init looks up type 0.
	 */
	public SocialSdkBase getDefaultAgent()
	{
		return getAgent(defaultAgentType);
	}
    
    // 登陆结果接口
    public HashMap<String, String> getLoginResult(int destAgentType)
    {
        // Returns null when no agent has this type or the agent has no result; otherwise it
        // returns a new map after handing it to the result's setParams.
        SocialSdkBase agent = getInstance().getAgent(destAgentType);
        if (agent != null) {
            EventData2 result = agent.getLoginResult();
            if (result != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                result.setParams(map);
                return map;
            }
        }
        return null;
    }
    
    // 获取用户信息
    public HashMap<String, String> getUserInfo(int destAgentType)
    {
        // Same lookup and null rules as getLoginResult, applied to the agent's getUserInfo.
        SocialSdkBase agent = getInstance().getAgent(destAgentType);
        if (agent != null) {
            EventData2 result = agent.getUserInfo();
            if (result != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                result.setParams(map);
                return map;
            }
        }
        return null;
    }
    
    /**
     * Runs its body at most once per instance. The flag is set under the lock before loading, so a
     * concurrent caller blocks until the first call finishes and then returns.
     */
    public void init()
    {
        synchronized (this) {
            if (!inited) {
                inited = true;
            } else {
                return;
            }

            loadAgentClassNames(SdkCore.getSdk().getContext());
            for (String className : agentClassNames) {
                loadAgent(className);
            }

            // Fallback value. It stays 1 if the asset is missing or fails to parse, if the element
            // is absent, or if its text matches none of the four choices below.
            defaultAgentType = 1;
            try {
                InputStream ins      = SdkCore.getSdk().getContext().getAssets().open(StringDecoder.decode(new byte[] {}, 238));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(ins);
                Element  rootElement = doc.getDocumentElement();
                if (rootElement != null) {
                    Element  defaultAgent = null;
                    NodeList nodeList = rootElement.getElementsByTagName(StringDecoder.decode(new byte[] {}, 184));
                    defaultAgent = (Element)nodeList.item(0);
                    if (defaultAgent != null) {
                        String name = defaultAgent.getTextContent();
                        // Names are compared case-insensitively. For example, text matching the
                        // second compared string sets the type to 2, and text matching none leaves
                        // 1.
                        if (name.equalsIgnoreCase(StringDecoder.decode(new byte[] {}, 5))) {
                            defaultAgentType = 1;
                        } else if (name.equalsIgnoreCase(StringDecoder.decode(new byte[] {}, 243))) {
                            defaultAgentType = 2;
                        } else if (name.equalsIgnoreCase(StringDecoder.decode(new byte[] {}, 160))) {
                            defaultAgentType = 3;
                        } else if (name.equalsIgnoreCase(StringDecoder.decode(new byte[] {}, 102))) {
                            defaultAgentType = 4;
                        }
                    }
                }
            } catch (Exception ex) {
             
            }
        }
    }
    
    // 邀请
    public void invite(HashMap<String, String> data)
    {
        // The work runs in a Runnable given to MainThread.post4, so null data or a missing agent
        // is handled there and nothing reaches the caller.
        MainThread.post4(new Runnable(){
            @Override
            public void run(){
                if (data == null || data.get(StringDecoder.decode(new byte[] {}, 72)) == null)
                {
                    return;
                }
                
                // Integer.parseInt throws NumberFormatException when the value under this key is
                // null or not a decimal integer; a value of "2" selects agent type 2.
                SocialSdkBase agent = SocialManager.getInstance().getAgent(Integer.parseInt(data.get(StringDecryptor.decrypt2(new byte[] {}, 238))));
                if (agent != null) {
                    agent.invite(data, new DataCallback() {
                        @Override
                        public void onResult(EventData2 result){

                        }
                    });
                }
            }
        });
    }
    
    /**
     * Runs on the caller's thread. It returns false when data is null, the checked key is missing
     * or no agent has the parsed type; otherwise it returns the agent's own inviteEnable answer.
     */
    public Boolean inviteEnable(HashMap<String, String> data) {
        if (data == null || data.get(StringDecryptor.decrypt2(new byte[] {}, 222)) == null) {
            return false;
        }
        
        SocialSdkBase agent = SocialManager.getInstance().getAgent(Integer.parseInt(data.get(StringDecryptor.decrypt2(new byte[] {}, 86))));
        if (agent != null) {
            return agent.inviteEnable();
        }
        return false;
    }
    
    // 是否初始化
    public boolean isInited(int destAgentType)
    {
        // This and the other is* queries below return false for an unknown type rather than
        // falling back to the default agent.
        SocialSdkBase agent = getInstance().getAgent(destAgentType);
        if (agent != null) {
            return agent.isInited();
        }
        
        return false;
    }
    
    // 是否登陆了
    public boolean isLogined(int destAgentType)
    {
        SocialSdkBase agent = getInstance().getAgent(destAgentType);
        if (agent != null) {
            return agent.isLogined();
        }
        
        return false;
    }
    
    // 是否支持
    public boolean isSupportSocialAgent(int destAgentType)
    {
        SocialSdkBase agent = getInstance().getAgent(destAgentType);
        if (agent != null) {
            return agent.isSupport();
        }
        
        return false;
    }

    // 启动微信小程序
    public void launchMiniProgram(int destAgentType, String userName, String path)
    {
        // With no agent of this type, nothing is launched and nothing is reported.
        SocialSdkBase agent = getInstance().getAgent(destAgentType);
        if (agent != null) {
            agent.launchMiniProgram(userName, path);
        }
    }
    
    // 应用已安装时用应用打开，否则回退到网页
    public void launchPage(int destAgentType, String pkgName, String webUrl)
    {
        // Only type 3 is handled; other types do nothing.
        if (destAgentType == 3) {
            try {  
                // getPackageInfo throws when the fixed package it checks is not installed, which
                // sends control to the catch to open the web URL. A failure of the first
                // startActivity also ends up there.
                SdkCore.getSdk().getContext().getPackageManager().getPackageInfo(StringDecryptor.decrypt2(new byte[] {}, 51), 0);  
                SdkCore.getSdk().getContext().startActivity(new Intent(StringDecryptor.decrypt2(new byte[] {}, 3), Uri.parse(StringDecryptor.decrypt2(new byte[] {}, 239) + pkgName)));  
            } catch (Exception e) {  
                // An exception thrown here is not caught and reaches the caller.
                SdkCore.getSdk().getContext().startActivity(new Intent(StringDecoder.decode(new byte[] {}, 166), Uri.parse(StringDecoder.decode(new byte[] {}, 52) + webUrl)));  
            }
        }
    }

    // 登陆
    public void login(int destAgentType)
    {
        // Posts the lookup, then calls the agent's login with a callback that passes a new map to
        // the result's setParams.
        MainThread.post4(new Runnable(){
            @Override
            public void run(){
                SocialSdkBase agent = getInstance().getAgent(destAgentType);
                if (agent != null) {
                    agent.login(new DataCallback() {
                        @Override
                        public void onResult(EventData2 result){
                            result.setParams(new HashMap<String, String>());
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Same as login(int), but destParamType is forwarded to the agent's two-argument login.
     */
    public void login(int destAgentType, int destParamType)
    {
        MainThread.post4(new Runnable(){
            @Override
            public void run(){
                SocialSdkBase agent = getInstance().getAgent(destAgentType);
                if (agent != null) {
                    agent.login(destParamType, new DataCallback() {
                        @Override
                        public void onResult(EventData2 result){
                            result.setParams(new HashMap<String, String>());
                        }
                    });
                }
            }
        });
    }

    public void login(int destAgentType, final DataCallback callback)
    {
    	// agentType copies the parameter for the Runnable. post4 is static (it is also called as
    	// MainThread.post4), so calling it through a null-cast MainThread dereferences nothing.
    	final int agentType = destAgentType;
        ((MainThread)null).post4(new Runnable(){
            @Override
            public void run(){
                SocialSdkBase agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.login(callback);
                } else {
                    // Unlike the other login overloads, this one gives callback a null result when
                    // no agent matches, so the caller always hears back.
                    callback.onResult(null);
                }
            }
        });
    }
    
    // 注销
    public void logout(int destAgentType)
    {
    	final int agentType = destAgentType;
        // Posted like login; an unknown type means no agent is logged out.
        MainThread.post4(new Runnable(){
            @Override
            public void run(){
                SocialSdkBase agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.logout();
                }
            }
        });
    }
    
    // 打开应用
    public void openApplication(int destAgentType)
    {
        // Posted; nothing opens when no agent has this type.
        MainThread.post4(new Runnable(){
            @Override
            public void run(){
                SocialSdkBase agent = SocialManager.getInstance().getAgent(destAgentType);
                if (agent != null) {
                    agent.openApplication();
                }
            }
        });
    }
    
    // 打开微信客服
    public void openWxCustomer(String corpId, String url, final DataCallback callback)
    {
        ((MainThread)null).post4(new Runnable(){
            @Override
            public void run(){
                // Always looks up type 1, whatever the default agent is; with no type-1 agent the
                // callback receives null.
                SocialSdkBase agent = SocialManager.getInstance().getAgent(1);
                if (agent != null) {
                    agent.openWxCustomer(corpId, url, callback);
                } else {
                    callback.onResult(null);
                }
            }
        });
    }

    // 注册微信配置回调
    public void registerWxConfigCallback(final StringCallback callback) {
        // The list is created before the null check, so even a null callback leaves it allocated.
        if (wxConfigCallbacks == null) {
            wxConfigCallbacks = new CopyOnWriteArrayList<StringCallback>();
        }

        if (callback == null) {
            return;
        }

        // If the id is already known the callback runs at once on this thread; otherwise it waits
        // for setWxAppid. For example, registering and then calling setWxAppid("abc") calls it
        // once with "abc", while registering after that calls it immediately.
        if (!TextUtils.isEmpty(wxAppid)) {
            callback.onResult(wxAppid);
        } else {
            wxConfigCallbacks.add(callback);
        }
    }
    
    // 设置用户信息
    public void setUserInfo(int destAgentType, HashMap<String, String> userData)
    {
        // Runs on the caller's thread, unlike the posted calls, and does nothing for an unknown
        // type.
        SocialSdkBase agent = getInstance().getAgent(destAgentType);
        if (agent != null) {
            agent.setUserInfo(userData);
        }
    }

    // 设置微信AppId
    public void setWxAppid(String appId)
    {
        // Set before notifying so the queued callbacks receive this value. An empty id still
        // drains the queue and delivers the empty value.
        this.wxAppid = appId;

        notifyWxConfigCallbacks();
    }

    // 分享
    public void share(HashMap<String, String> data)
    {
        MainThread.post4(new Runnable(){
            @Override
            public void run(){
                if (data == null || data.get(StringDecoder.decode(new byte[] {}, 140)) == null)
                {
                    return;
                }
                
                // The callback below captures agent, so the text of the share result is shown
                // through the same agent that shared.
                SocialSdkBase agent = SocialManager.getInstance().getAgent(Integer.parseInt(data.get(StringDecryptor.decrypt2(new byte[] {}, 111))));
                if (agent != null) {
                    agent.share(data, new DataCallback() {
                        @Override
                        public void onResult(EventData2 result){
                            // A null result shows nothing.
                            if (result != null) {
                                agent.showText(result.getText());
                            }
                        }
                    });
                }
            }
        });
    }
    
    // 更新用户信息
    public void updateUserInfo(int destAgentType, int destParamType)
    {
        MainThread.post4(new Runnable(){
            @Override
            public void run(){
                SocialSdkBase agent = getInstance().getAgent(destAgentType);
                if (agent != null) {
                    // 0 selects the agent's one-argument updateUserInfo; any other value is passed
                    // on as the extra argument.
                    if (destParamType == 0) {
                        agent.updateUserInfo(new DataCallback() {
                            @Override
                            public void onResult(EventData2 result){
                                result.setParams(new HashMap<String, String>());
                            }
                        });
                    } else {
                        agent.updateUserInfo(new DataCallback() {
                            @Override
                            public void onResult(EventData2 result){
                                result.setParams(new HashMap<String, String>());
                            }
                        }, destParamType);
                    }
                }
            }
        });
    } 
    
    public void updateUserInfo(int destAgentType, final DataCallback callback)
    {
    	final int agentType = destAgentType;
        ((MainThread)null).post4(new Runnable(){
            @Override
            public void run(){
                // Like login(int, DataCallback), callback gets null when no agent matches this
                // type.
                SocialSdkBase agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.updateUserInfo(callback);
                } else {
                    callback.onResult(null);
                }
            }
        });
    }

	/**
	 * Returns the agents list itself, not a copy, so the registration Runnable in loadAgent adds
	 * to the same list that getAgent scans. The return type is the raw List.
	 */
	public static List getAgents(SocialManager socialManager)
	{
		return socialManager.agents;
	}
}
