/*
 * Connects a Unity game to account, payment, analytics and store services, and reports every
 * outcome back to Unity through UnityPlayer.UnitySendMessage on the "SDKHandler" object. Sign-in
 * can come from the passport SDK, Facebook, Google or a tourist id, and Facebook and Google can
 * also bind an account. Achievements go through Google Play Games, events through AppsFlyer, and
 * payments and tracking through the passport SDK. The hosting activity's lifecycle drives setup:
 * onCreate configures the passport SDK, Facebook and the Google API client, onStart connects the
 * client, onStop disconnects it, and onActivityResult routes the Google and Facebook results.
 * Shared state (m_IsLogin, m_Uid, m_Token, m_UserSwitchAccount) is written by each login path and
 * read by StartPay and the getters. A device id string is also saved to and read from a file on
 * external storage.
 */
package com.zenvorio.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportInfo;
import com.soldevel.passport.sdk.billing.SkuDetails;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GoogleApiClient callbacks so that the one instance receives the connection events
 * it registers for itself in InitGP.
 */
public class SDKManager extends BaseSDKManager implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    private static final String LOG_TAG = "SDKManager";
    /**
     * Built in InitGP with both the sign-in and Games APIs. It is null until onCreate runs, which
     * is why the connect, stop and check helpers test it first.
     */
    private GoogleApiClient mGoogleApiClient;

    private String m_UserName;
    /**
     * Current account id. It is set from the passport uid, the Facebook user id, the Google
     * account id or the tourist sid, cleared by SwitchAccount, and returned by GetSID.
     */
    private String m_Uid;
    /**
     * Credential that goes with m_Uid: the passport sid, the Facebook access token or the Google
     * id token, depending on which path set it last.
     */
    private String m_Token;
    private String m_ProductName;
    private double m_ProductPrice;
    private boolean m_IgaPopupShowed;
    private boolean m_HasInit = false;
    /**
     * Gate for StartPay. In Login it decides between a login message and a logout (switch)
     * message, and while it is true handleSignInResult and the Facebook login branch do nothing.
     */
    private boolean m_IsLogin = false;
    /**
     * Set by SwitchAccount. It makes LoginFacebook skip the cached token and makes LoginGooglePlay
     * sign out first; LoginFacebook's fresh-login path, LoginGooglePlay and LoginTourist clear it
     * again.
     */
    private boolean m_UserSwitchAccount = false;
    private CallbackManager m_CallbackManager;

    /**
     * Request codes for startActivityForResult. onActivityResult compares incoming codes with
     * these to choose the Google login or bind handler.
     */
    private static int RC_SIGN_IN = 10001;
    private static int RC_BIND = 10002;
    /**
     * Set by BindFacebook so that the shared Facebook callback treats the next success as a bind
     * rather than a login. It is cleared inside that success branch.
     */
    private boolean m_IsFBBind = false;
    /**
     * Product list handed to the passport product query in QueryProduct.
     */
    private List m_products = new ArrayList<>();

    // other message
    public static final boolean NEED_SHOW_SPLASH_IMAGE = false;

    // platform method
    private static final String Method_OnLoginCancel = "OnLoginCancel";
    /**
     * Unity method name used for both the Facebook and the Google bind results. The argument is a
     * JSON string with account_id, token and account_type.
     */
    private static final String Method_OnBindResult = "OnAccountBindSuccess";

    private static final String m_PlatformFullPackage = "106";
    private static final String m_PlatformSmallPackage = "104";

    private static final String m_ApplyId_Adbert =  "YOUR_ADBERT_APPLY_ID";
    private static final String m_GameId_Adbert = "YOUR_ADBERT_GAME_ID";
    private static final String m_DevKey_AppFlyers = "YOUR_APPSFLYER_DEV_KEY";

    private static final String m_Base64EncodedPublicKey =  "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private static SDKManager s_Instance;
    /**
     * Created on the first call and returned on every later call.
     */
    public static SDKManager Instance() {
        if (null == s_Instance) {
            s_Instance = new SDKManager();
        }
        return s_Instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the passport app info, then the Facebook callback, then the Google client. onCreate
        // must run before onActivityResult, which dereferences m_CallbackManager, and before
        // onStart, since StartGP does nothing while the client is null.
        InitEUUSA();
        InitFacebook();
        InitGP();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results the passport SDK did not take arrive here: Google sign-in and bind by
        // request code, anything else goes to Facebook's login callback.
        if (requestCode == RC_SIGN_IN) {
            // The Google branches ignore resultCode and read the outcome from the intent itself.
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else if (requestCode == RC_BIND) {
            handleBindResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else {
            // Forwards to the CallbackManager created in InitFacebook, which invokes the
            // login/bind callback registered there.
            m_CallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the activity to the passport SDK's resume hook. onStop does the same for stop and
        // also disconnects the Google client, which onStart reconnects.
        SDKTxwyPassport.onResume(this.m_Activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        SDKTxwyPassport.onStop(this.m_Activity);
        StopGP();
    }

    @Override
    public void onStart() {
        super.onStart();
        StartGP();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void GameOver() {
        Log.i(LOG_TAG, "## OnGameOver");
    }

    @Override
    public void InitSDK(String appId, String appKey, String channelId) {
        Log.i(LOG_TAG, "## InitSDK");
        // The three arguments are not used. The method marks init, starts the product query and
        // reports "0" to Unity as soon as QueryProduct returns.
        m_HasInit = true;
        QueryProduct();
         UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKInitResult", "0");
    }

    @Override
    public void Login() {
        // Posts the passport sign-in through m_Handler instead of starting it on the caller's
        // thread.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SDKTxwyPassport.signIn(m_Activity, new SDKTxwyPassport.SignInDelegete() {
                    @Override
                    public void txwyDidPassport() {
                        // The delegate reads the outcome back from getPassportInfo. A null info
                        // counts as signed out: the uid is cleared and Unity gets OnSDKLogout.
                        SDKTxwyPassportInfo userInfo = SDKTxwyPassport.getPassportInfo(m_Activity);
                        if (userInfo == null) {
                            m_Uid = null;
                            m_IsLogin = false;
                            UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLogout", "0");
                        } else {
                            Log.i(LOG_TAG, "CODE_USER_LOGIN_SUCCESS:");
                            // Captures the state before it is overwritten. On a first sign-in
                            // preLogin is false and Unity gets OnSDKLoginResult. If the delegate
                            // fires again while logged in, the new uid is already stored and Unity
                            // gets OnSDKLogout, marking the switch.
                            boolean preLogin = m_IsLogin;
                            // The integer uid is stored as text, e.g. 12345 becomes "12345".
                            m_Uid = Integer.toString(userInfo.uid);
                            m_UserName = userInfo.uname;
                            m_Token = userInfo.sid;
                            m_IsLogin = true;
                            // 账号切换
                            if (preLogin) {
                                UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLogout", "0");
                            } else {
                                UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLoginResult", "0");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void Logout() {
        // Logout has no separate path; it performs the full account-switch reset.
        SwitchAccount();
    }

    public void SwitchAccount() {
        // The flag is raised before the passport sign-out so that the next LoginFacebook or
        // LoginGooglePlay asks for an account instead of reusing the cached one.
        m_UserSwitchAccount = true;
        m_Uid = null;
        m_Token = null;
        m_IsLogin = false;
        SDKTxwyPassport.signOut(m_Activity);
        UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLogout", "0");
    }

    @Override
    public boolean IsLogin() {
        return m_IsLogin;
    };

    @Override
    public boolean IsInit() {
        return m_HasInit;
    }

    @Override
    public void SetLogLevel(int logLevel) {
    }

    @Override
    public void SetOrientation(int nOrientation) {
    }

    @Override
    public String GetSID() {
        // Returns the account uid. The passport sid is kept in m_Token and comes from GetToken.
        return m_Uid;
    }

    @Override
    public String GetUserName() {
        return m_UserName;
    }

    @Override
    public String GetToken() {
        return m_Token;
    }

    // ## COLLECTION DATA
    public void CollectionData(final String eventName, final String eventValue) {

        // Parsing and tracking run in a runnable posted through m_Handler. eventValue must be a
        // JSON object string.
        m_Handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jo = new JSONObject(eventValue);
                    Iterator<String> iterator = jo.keys();
                    Map<String, Object> map = new HashMap<String, Object>();

                    // Copies each top-level key with the value org.json returns, so
                    // {"level":5,"server":"s1"} becomes level=5 and server="s1". A parse failure
                    // prints the stack trace and sends no event.
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        map.put(key, jo.get(key));
                    }
                    AppsFlyerLib.getInstance().trackEvent(m_Activity, eventName, map);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });        
    }

    // ## PAY
    @Override
    public void RecordRechargeSuccess(float recharge){
    }

    @Override
    public void StartPay(String param) {
        // 需要登录才能进行支付
        if (!m_IsLogin) {
            Log.e(LOG_TAG, "Pay Error Before Login");
            return;
        }
        // Logs the raw payment JSON.
        Log.i(LOG_TAG, param);
        String sku, serverId, orderid;
        int vipLevel;
        try {
            // param must be JSON with productId, productName, serverIndex (int), level (int) and
            // orderId. Any missing key or wrong type logs and returns without paying. serverIndex
            // 3 becomes serverId "3".
            JSONObject jo = new JSONObject(param);
            sku = jo.getString("productId");
            m_ProductName = jo.getString("productName");
            serverId = String.valueOf(jo.getInt("serverIndex"));
            vipLevel = jo.getInt("level");
            orderid = jo.getString("orderId");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "doSdkPay Parse payJsonData failed " + param);
            return;
        }
        Map<String, String> items = new HashMap<>();
        items.put("SKU", sku); // sku就是商品id
        items.put("Uid", m_Uid);
        Log.i(LOG_TAG, "productId:" + sku + " serverId:" + serverId + " userLevel:" + vipLevel);

        // A completed payment sends OnPurchaseSuccess with an empty argument. onCancel is empty,
        // so Unity gets no message when the user cancels.
        SDKTxwyPassport.payWithProductID(m_Activity, sku, serverId, orderid, vipLevel, new SDKTxwyPassport.PaymentListener() {
            @Override
            public void onPayment(SkuDetails skuDetails) {
                UnityPlayer.UnitySendMessage("SDKHandler", "OnPurchaseSuccess", "");
            }
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void OnGameEvent(int eventId, String param) {
        // The base class handles the event first; the passport tracking calls below run after it.
        super.OnGameEvent(eventId, param);

        switch (eventId) {
        case Defines.GameEvent_CompleteTutorial:
            SDKTxwyPassport.evtCompletedTutorial(m_Activity);
            break;

        case Defines.GameEvent_UnLockCharJob: // achievement
            SDKTxwyPassport.evtUnlockedAchievement(m_Activity);
            break;

        case Defines.GameEvent_LevelUp:
            try{
                // For a level-up, param is JSON such as {"serverId":"12","level":30}. A parse
                // error is logged and nothing is tracked.
                JSONObject jo = new JSONObject(param);
                String serverId = jo.getString("serverId");
                int level =  jo.getInt("level");
                SDKTxwyPassport.trackAccount(m_Activity,serverId,level);
            }catch (JSONException e) {
                Log.e(LOG_TAG, "GameEvent_LevelUp JSONException:" + e.getMessage());
            }
            break;

        default:
            break;
        }        
    }

    // ## GAME CIRCLE
    public void ArchieveAchievement(String achievementId) {
        // A null achievement id is ignored.
        if (achievementId == null) {
            return;
        }
        // Unlocks only when the client is connected and the Games API is attached. Otherwise the
        // call is not queued, so the caller has to try again once sign-in finishes.
        if (isSignedIn() && IsGooglePlayHasGamesApi()) {
            // 有GooglePlay 并且有Games Api
            Games.Achievements.unlock(mGoogleApiClient, achievementId);
        } else {
            // 未登陆GP或者GP无GamesApi，触发自动登陆GP流程,重新连接一次，与登录流程一致
            ConnectGP();
            // Reads the state at this moment, while the connect started just above is still
            // asynchronous. Google sign-in is started whenever the Games API is not yet attached.
            if (!IsGooglePlayHasGamesApi()) {
                LoginGooglePlay();
            }
        }
    }

    public void ShowAchView() {
        // The Games UI result comes back through onActivityResult with 5001. That matches neither
        // RC_SIGN_IN nor RC_BIND, so it goes to the Facebook callback manager.
        final int RC_ACHIEVEMENT_UI = 5001;
        Log.i(LOG_TAG, "google login game status:" + mGoogleApiClient.hasConnectedApi(Games.API));
        // Same gate and reconnect logic as ArchieveAchievement, but it opens the achievements
        // screen instead of unlocking one.
        if (isSignedIn() && IsGooglePlayHasGamesApi()) {
            // 有GooglePlay 并且有Games Api
            m_Activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_ACHIEVEMENT_UI);
        } else {
            // 未登陆GP或者GP无GamesApi，触发自动登陆GP流程,重新连接一次，与登录流程一致
            ConnectGP();
            if (!IsGooglePlayHasGamesApi()) {
                LoginGooglePlay();
            }
        }
    }

    /**
     * 分享图片，参数path为图片文件的绝对路径。
     * 通过FileProvider.getUriForFile生成Uri，authority需与AndroidManifest.xml中的配置一致。
     */
    public void Share(String path) {
        // The file must lie under a path the FileProvider is configured to share, or getUriForFile
        // throws IllegalArgumentException. Unlike the posted helpers, this runs on the caller's
        // thread.
        Uri imageUri = FileProvider.getUriForFile(m_Activity, "com.xdg.and.luna.fileProvider", new File(path));
        Intent  intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/*");
        m_Activity.startActivity(Intent.createChooser(intent, "share"));
    }

    public void AppraiseGame() {
        m_Handler.post(new Runnable() {

            @Override
            public void run() {
                String packageName = m_Activity.getPackageName();
                try {
                    m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    Log.e(LOG_TAG, "## Not Find Market Activity, Open Browser Instead...");
                    m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });  
    }

    public void Jump2SocialPage(final String url) {
        m_Handler.post(new Runnable() {

            @Override
            public void run() {
                // Opens any URL with ACTION_VIEW. If no app can handle it, the error is only
                // logged.
                Uri fbpageurl = Uri.parse(url);
                Intent fb = new Intent(Intent.ACTION_VIEW, fbpageurl);
                try {
                    m_Activity.startActivity(fb);
                } catch (ActivityNotFoundException e) {
                    Log.e(LOG_TAG, "## Activity Not Find...");
                    e.printStackTrace();
                }
            }
        });
    }


    //===============================================================
    // logic
    //===============================================================
    // ## FACEBOOK

    private void InitFacebook() {
        // A single CallbackManager serves both login and bind; onActivityResult forwards the
        // Facebook results to it.
        m_CallbackManager = CallbackManager.Factory.create();

        // WEB_ONLY makes Facebook login use its web dialog rather than the installed Facebook app.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);

        LoginManager.getInstance().registerCallback(m_CallbackManager,
        new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i(LOG_TAG, "fb login success. isBind:" + m_IsFBBind + " isLogin:" + m_IsLogin);
                // A bind overwrites m_Uid and m_Token with the Facebook values and sends JSON such
                // as {"account_id":"…","token":"…","account_type":"FaceBook"}, leaving m_IsLogin
                // as it was. A login success only counts when nobody is logged in. Cancel and
                // error send nothing to Unity.
                if (m_IsFBBind) {
                    // 绑定流程
                    m_IsFBBind = false;
                    m_Uid = loginResult.getAccessToken().getUserId();
                    m_Token = loginResult.getAccessToken().getToken();

                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("account_id", m_Uid);
                        jo.put("token", m_Token);
                        jo.put("account_type", "FaceBook");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    UnityPlayer.UnitySendMessage("SDKHandler", Method_OnBindResult, jo.toString());
                } else if (!m_IsLogin){
                    // 登录流程
                    m_IsLogin = true;
                    m_Uid = loginResult.getAccessToken().getUserId();
                    m_Token = loginResult.getAccessToken().getToken();
                    UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLoginResult", "0");
                }
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException exception) {
            }
        });
    }   

    public void LoginFacebook() {
        // 已经登陆状态下
        if (AccessToken.getCurrentAccessToken()!=null && !AccessToken.getCurrentAccessToken().isExpired() && !m_UserSwitchAccount) {
            m_IsLogin = true;
            m_Uid = AccessToken.getCurrentAccessToken().getUserId();
            m_Token = AccessToken.getCurrentAccessToken().getToken();
    
            UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLoginResult", "0");
        } else{
            // Otherwise the switch flag is cleared, the cached session is dropped and the
            // email-permission login opens. The result arrives later through onActivityResult and
            // the callback.
            m_UserSwitchAccount = false;
            // 未授权状态下
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(m_Activity, Arrays.asList("email"));
        }
    }

    public void BindFacebook() {
        // The login result is delivered through onActivityResult after this method returns, so
        // m_IsFBBind is already true when the callback reads it.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(m_Activity, Arrays.asList("email"));
        m_IsFBBind = true;
    }

    // ## GOOGLE PLAY
    private void InitGP() {
        // Sign-in options ask for the account email and id.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();

        // Registers this object for connect and fail callbacks and combines the sign-in API with
        // the Games API and its scope.
        mGoogleApiClient = new GoogleApiClient.Builder(this.m_Activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        Log.i(LOG_TAG, "in init GP");
    }
    
    private void StartGP() {
        if (mGoogleApiClient != null) {
            ConnectGP();
            Log.i(LOG_TAG, "in StartGP, google api client begin connect!");

        }
    }

    private void StopGP() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    private void ConnectGP() {
        if (mGoogleApiClient != null) {
            // SIGN_IN_MODE_OPTIONAL lets the client connect without forcing a sign-in. Failures
            // are reported to onConnectionFailed.
            mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        }
    }

    public void LoginTourist(String sid) {
        // 使用游戏内生成的系统ID为uid，游客登陆直接视为登陆成功
        m_IsLogin = true;
        // The game-supplied sid becomes the uid directly, and login succeeds with no external
        // check.
        m_Uid = sid;
        UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLoginResult", "0");
        m_UserSwitchAccount = false;
    }

    public void LoginGooglePlay() {
        // 需要检测是否已经连接的google server
        if (!isSignedIn()) {
            ConnectGP();
        }

        // With a switch pending, the Google account is signed out so that the picker offers a
        // choice. The sign-out result is only logged, and the picker starts without waiting for
        // it.
        if (m_UserSwitchAccount) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    Log.i(LOG_TAG, "logout status:" + status);
                }
            });
        }

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result returns with RC_SIGN_IN and is handled by handleSignInResult.
        m_Activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        m_UserSwitchAccount = false;
    }

    public void BindGooglePlay() {
        if (!isSignedIn()) {
            ConnectGP();
        }
        // 1 登出 2强制显示账户选择框（用户可以取消） 3 弹窗后选择账户 4 返回这个账户的Uid 5 将uid 和token 发给服务器
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                Log.i(LOG_TAG, "logout status:" + status);
            }
        });

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        m_Activity.startActivityForResult(signInIntent, RC_BIND);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Only logs, including whether the Games API attached.
        Log.i(LOG_TAG, "google login-->onConnected,bundle==" + bundle);
        if (mGoogleApiClient != null) {
            Log.i(LOG_TAG, "google login game status:" + mGoogleApiClient.hasConnectedApi(Games.API));
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is reconnected immediately with the same optional sign-in mode.
        Log.i(LOG_TAG, "google login-->onConnectionSuspended,cause==" + cause);
        if (mGoogleApiClient != null) {    
            ConnectGP();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i(LOG_TAG, "google login-->onConnectionFailed,connectionResult==" + connectionResult);
        // Without a resolution the failure is only logged and no reconnect is tried.
        if (!connectionResult.hasResolution()) {
            Log.w(LOG_TAG, "google login failed.Error:no resolution. Google Play services connection failed.");
        } else {
            try {
                // 1.启动Google Play services到解决连接失败，用户图形用户界面或空服务中，该图形用户界面
                // 2.回复一个onActivityResult信息，这样我们就可以在连接失败再试。
                connectionResult.startResolutionForResult(m_Activity, connectionResult.getErrorCode());
            } catch (IntentSender.SendIntentException e) {
                // 尝试再次连接如果先前试图连接失败。
                ConnectGP();

            }
        }
    }

    /**
     * True only when the client exists and the Games API is connected.
     */
    private boolean IsGooglePlayHasGamesApi() {
        boolean result = false;
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.hasConnectedApi(Games.API)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Reports whether the client is connected, which is the condition the achievement and login
     * helpers test.
     */
    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    //google
    private void handleSignInResult(GoogleSignInResult result) {

        // The result is ignored completely if any login path already set m_IsLogin.
        if (!m_IsLogin) {
            if (result != null) {
                Log.i(LOG_TAG, "handleSignInResult:" + result.isSuccess());
                if (result.isSuccess()) {

                    Log.i(LOG_TAG, "google sign in success!");

                    // On success with an account, the method stores the id and id token,
                    // reconnects so the Games API can attach, marks the login and notifies Unity.
                    // On failure it only logs the status code and message, and Unity gets no
                    // reply.
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (acct != null) {
                        m_Uid = acct.getId();
                        m_Token = acct.getIdToken();
                        ConnectGP();

                        m_IsLogin = true;
                        UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLoginResult", "0");
                    }
                } else {
                    Log.i(LOG_TAG, "google sign in failed,err_code:" + result.getStatus().getStatusCode() + ", err_msg:" + result.getStatus().getStatusMessage());
                }
            } else {
                Log.e(LOG_TAG, "handleSignInResult failed, the result is null.");
            }
        }
    }

    private void handleBindResult(GoogleSignInResult result) {
        Log.i(LOG_TAG, "handleBindResult:" + result.isSuccess());
        // On success, m_Uid and m_Token are overwritten with the Google values even if another
        // account is logged in, and m_IsLogin is not changed. The JSON sent carries account_type
        // "GooglePlay".
        if (result.isSuccess()) {
            Log.i(LOG_TAG, "成功");
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                m_Uid = acct.getId();
                m_Token = acct.getIdToken();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("account_id", m_Uid);
                    jo.put("token", m_Token);
                    jo.put("account_type", "GooglePlay");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage("SDKHandler", Method_OnBindResult, jo.toString());
            }
        } else {
            Log.i(LOG_TAG, "google login failed," + result.getStatus());
        }
    }

    private void InitEUUSA() {
        // 初始化账号信息
        String gameId = "YOUR_APP_ID"; // 项目id
        String gameKey = "YOUR_APP_KEY"; // 项目key
        String product = "android_luna"; // fuid
        String language = "en";
        // Passes the project id, key and product string to the passport SDK, then fixes its
        // language to "en".
        SDKTxwyPassport.setAppInfo(m_Activity, gameId, gameKey, product);
        SDKTxwyPassport.setLanguage(m_Activity, language);
    }

    private void SaveToSD(String filename, String filecontent) throws Exception {
        // Writes the string with the platform default charset to a file at the root of external
        // storage, replacing any earlier content. Exceptions propagate to SaveIMeiID.
        File file = new File(Environment.getExternalStorageDirectory(), filename);
        try (FileOutputStream outStream = new FileOutputStream(file)) {
            outStream.write(filecontent.getBytes());
        }
    }

    private String LoadFromSD(String filename) {
        // Reads the whole file in 1024-byte chunks and decodes it with the default charset. A
        // missing file or read error returns "".
        File file = new File(Environment.getExternalStorageDirectory(), filename);
        try (FileInputStream inStream = new FileInputStream(file)) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
                stream.write(buffer, 0, length);
            }
            stream.close();
            return stream.toString();
        } catch (FileNotFoundException e) {
            Log.i(LOG_TAG, "device id文件不存在");
        } catch (IOException e) {
            Log.i(LOG_TAG, "IO 异常");
        }
        return "";
    }

    /**
     * Writes only when the storage state is MEDIA_MOUNTED. Any failure is logged and swallowed.
     */
    public void SaveIMeiID (String fileName, String deviceID) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                SaveToSD(fileName, deviceID);
                Log.i(LOG_TAG, "文件保存成功");
            } else {
                Log.i(LOG_TAG, "SD卡不存在");
            }
        } catch (Exception e) {
            Log.i(LOG_TAG, "文件保存失败");
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when storage is not mounted, the file is missing or reading fails.
     */
    public String GetIMeiID(String fileName) {
        String result = "";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                result = LoadFromSD(fileName);
                Log.i(LOG_TAG, "设备ID为: " + result);
            } else {
                Log.i(LOG_TAG, "SD卡不存在");
            }
        } catch (Exception e) {
            Log.i(LOG_TAG, "读取设备ID失败");
        }

        return result; 
    }

    public void CheckAudioPermission() {
        // The static flag is set before startActivity, so it is already true when
        // PermissionsRequestActivity starts.
        if(Utils.getAppIsNeedAudioPermission(m_Activity)) {
            // 需要请求权限
            PermissionsRequestActivity.m_bRequestAudioPermisson = true;
            Log.e("SDK", "BaseGameActivity startPermissionsRequestAudioActivity");
            Intent intent = new Intent(m_Activity, PermissionsRequestActivity.class);
            m_Activity.startActivity(intent);
        }
    }  

    /**
     * Opens the passport user center page for the given server, user name and client version.
     */
    public void UserCenter(String serverId, String userName, String clientVersionCode) {
        //用户中心入口
        SDKTxwyPassport.userCenter(m_Activity, serverId, userName, clientVersionCode);
    }

    /**
     * Opens the passport support/bug-report page with the same three arguments as UserCenter.
     */
    public void ClientServiceCenter(String serverId, String userName, String clientVersionCode) {
        //客服入口
        SDKTxwyPassport.bugReport(m_Activity, serverId, userName, clientVersionCode);
    }    

    private void QueryProduct(){
        Log.i(LOG_TAG, "QueryProduct");
        // InitSDK reports success as soon as this call returns, whether or not the listener has
        // run yet.
        SDKTxwyPassport.queryWithProducts(m_Activity, m_products, new SDKTxwyPassport.ProductQueringListener() {
            @Override
            public void onQuery(List<SkuDetails> skus) {
               if (null == skus) {
                   Log.i(LOG_TAG, "null == skus 查询失败");
               } else {
                   // Null entries are skipped, and results are only logged.
                   for (SkuDetails skuDetails : skus) {
                       if (null != skuDetails) {
                           Log.i(LOG_TAG, "add products:" + skuDetails.getSku());
                       }
                   }
               }
            }
        });
    }

    /**
     * Shows the passport store-review prompt. All three button callbacks are empty, so the user's
     * choice is not passed on to Unity.
     */
    public void Comment() {
        Log.i(LOG_TAG, "xxxxxxxxxxComment");
        SDKTxwyPassport.storeReview(m_Activity, new SDKTxwyPassport.storeReviewListener() {
            @Override
            public void onClickReview() {
                //点击弹窗内去评论按钮的回调
            }
            @Override
            public void onClickWait() {
                //点击稍后再说按钮的回调
            }
            @Override
            public void onClickRefuse() {
                //点击拒绝评价按钮的回调
            }
        });
    }

}
