/*
 * Hosts a full-screen web game in a WebView and bridges it to a native game SDK for login, role
 * reporting, sharing, payment and exit. onCreate shows a loading screen with a timer-driven
 * progress animation and then initialises the SDK, whose init callback starts login. The first
 * successful login switches the loading screen to its progress phase and loads the game page with
 * the auth info in its URL. The page calls back through the java_api object to report roles, pay
 * and share, and finally calls EnterGame, which stops the timer and hides the loading views. State
 * lives in static fields shared by SDK callbacks, the timer thread and the JavaScript bridge,
 * which reach the activity through _mainActivity.
 */
package com.zaldenex.ssss;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGInfo;
import com.zaldenex.crasheye.Crasheye;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate and used by SDK callbacks, the timer task and touch handlers to reach the
     * current activity; it is null until onCreate runs.
     */
    public static           MainActivity    _mainActivity                = null;
    private static final    String          APPID                               = "YOUR_XG_APP_ID";
    /**
     * Base page URL. InitWeb appends the appid and authInfo query parameters, and
     * shouldOverrideUrlLoading uses its scheme, host and port to decide which links stay in the
     * WebView.
     */
    static public           String          _curUrl                             = "https://game.example/ssss/quick/index_xg_an.html?g_name=ssss";
    static private           String          _authInfo;
    private static final String     APP_CACAHE_DIRNAME                  = "/webcache";
    /**
     * Counts completed progress-bar passes in ProgressLoading; values 1 to 3 select the status
     * text, and InitLoading and InitLoadingEx reset it to 0.
     */
    static private   int            _phase                              = 0;
    /**
     * Set by EnterGame once the page is running. onLoginSuccess uses it to tell the first login,
     * which loads the page, from later ones, which pass the auth info to the page through
     * JavaScript.
     */
    static public    boolean        _jsReady                            = false;
    /**
     * True after any login success; while it is false, touching either loading image retries
     * login.
     */
    static public    boolean        _loginSuf                           = false;

    /**
     * Calls ProgressLoading every 50 ms from InitLoading until EnterGame or onDestroy cancels it.
     */
    public static   Timer  timer  = null;
    public static WebView webview_game = null;
    private static final String TAG = "mengdao_log";

    /**
     * Created with the activity on the main thread, so runnables posted to it run there; SDK
     * callbacks, the timer and bridge calls use it for view work.
     */
    private Handler mHandler = new Handler();

    /**
     * Loading-screen views are bound in InitLoading and kept static so the timer task and bridge
     * methods can reach them.
     */
    public static TextView  _textView        = null;
    public static TextView  _textView2        = null;
    public static ImageView _imageView        = null;
    public static ImageView _imageView2        = null;
    /**
     * Role creation time in seconds as a numeric string, set by the page through CreateRoleTime
     * and parsed by the three role-report methods.
     */
    public static String _createRoleTime = null;
    public static ProgressBar _progressbar = null;

    /**
     * Role fields from the latest LoginLog, LevelUpLog or RegisterLog call, used by Share and Pay;
     * they are null until one of those runs.
     */
    private String _uid = null;
    private String _sdkUid = null;
    private String _serverID = null;
    private String _userLevel = null;
    private String _userName = null;

    /**
     * Registers the SDK with this activity and installs the user callbacks that drive the init,
     * login and logout flow; view work from these callbacks is posted to mHandler.
     */
    private void InitSDK() {

        SYVERIO.getInstance().onCreate(this);

        SYVERIO.getInstance().setUserCallBack(new UserCallBack() {
            @Override
            public void onInitSuccess(int type, String status, String message) {
                Log.i(TAG, "onInitSuccess");
                _mainActivity.EventLog("xigua_init_suf");
                // Login is started only after a successful init; onInitFail below shows the
                // message and does not retry.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _mainActivity.Login();
                    }
                });
            }

            @Override
            public void onInitFail(int type, String status, String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoginSuccess(int type, String authInfo) {
                Log.i(TAG, "onLoginSuccess");
                _mainActivity.EventLog("xigua_login_suf");
                // The auth info is kept because InitWeb puts it in the page URL and later logins
                // hand it to the running page.
                _authInfo = authInfo;
                _loginSuf = true;
                if (!_jsReady)//first login
                {
                    // On the first login the page is not loaded yet, so the loading screen
                    // switches to its progress phase and the WebView is created and loaded.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _mainActivity.InitLoadingEx();
                            _mainActivity.InitWeb();
                        }
                    });
                }
                else//second login
                {
                    // The page is already running, so the new auth info reaches it through its
                    // login function instead of a reload.
                    webview_game.loadUrl("javascript:HotGame_XIGUA_Android_Login('" + APPID + "', '" + _authInfo + "')");
                }
            }

            @Override
            public void onLoginFail(int type, String status, String message) {
                Log.i(TAG, "onLoginFail");
                // Failed and cancelled logins both open the login again at once, so login is
                // retried until it succeeds.
                _mainActivity.Login();
            }

            @Override
            public void onLoginCancel(int type, String message) {
                Log.i(TAG, "onLoginCancel");
                _mainActivity.Login();
            }

            @Override
            public void onLogoutFinish(int type, String message) {
                Log.i(TAG, "onLogoutFinish");
                // After an SDK logout, Logout tells the page and shows the login again.
                _mainActivity.Logout();
            }
        });


    }

    /**
     * Static fields outlive the activity within the process, so onCreate resets the phase and the
     * ready and login flags before a new run.
     */
    public void InitParams() {
        _phase = 0;
        _jsReady = false;
        _loginSuf = false;
    }

    /**
     * Called by the page through java_api on the WebView's bridge thread, not the main thread. It
     * must run before the role-report methods, which parse the stored value.
     */
    @JavascriptInterface
    public void CreateRoleTime(String createRoleTime) {
        Log.i(TAG, "CreateRoleTime");
        _createRoleTime = createRoleTime;
    }

    /**
     * Stores the role fields for later Share and Pay calls and reports entry into the game. The
     * server ID fills the server and zone IDs and names alike.
     */
    @JavascriptInterface
    public void LoginLog(String uid, String sdkUid, String serverId, String userLevel, String userName) {
        Log.i(TAG, "LoginLog");
        _uid = uid;
        _sdkUid = sdkUid;
        _serverID = serverId;
        _userLevel = userLevel;
        _userName = userName;

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(uid);
        roleInfo.setRoleName(userName);
        roleInfo.setRoleLevel(userLevel);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverId);
        roleInfo.setZoneId(serverId);
        roleInfo.setZoneName(serverId);
        roleInfo.setUid(sdkUid);
        // The stored seconds are multiplied by 1000 for Date, so "1500000000" becomes
        // 1500000000000 ms; a null or non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        roleInfo.setRoleCreateTime(new Date(Long.parseLong(_createRoleTime) * 1000L));

        SYVERIO.getInstance().onEnterGame(roleInfo);
    }

    /**
     * Uses the same role fields and creation-time rule as LoginLog, reported as a level-up.
     */
    @JavascriptInterface
    public void LevelUpLog(String uid, String sdkUid, String serverId, String userLevel, String userName) {
        Log.i(TAG, "LevelUpLog");
        _uid = uid;
        _sdkUid = sdkUid;
        _serverID = serverId;
        _userLevel = userLevel;
        _userName = userName;

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(uid);
        roleInfo.setRoleName(userName);
        roleInfo.setRoleLevel(userLevel);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverId);
        roleInfo.setZoneId(serverId);
        roleInfo.setZoneName(serverId);
        roleInfo.setUid(sdkUid);
        roleInfo.setRoleCreateTime(new Date(Long.parseLong(_createRoleTime) * 1000L));

        SYVERIO.getInstance().onRoleLevelup(roleInfo);
    }

    /**
     * Uses the same role fields and creation-time rule as LoginLog, reported as role creation.
     */
    @JavascriptInterface
    public void RegisterLog(String uid, String sdkUid, String serverId, String userLevel, String userName) {
        Log.i(TAG, "RegisterLog");
        _uid = uid;
        _sdkUid = sdkUid;
        _serverID = serverId;
        _userLevel = userLevel;
        _userName = userName;

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(uid);
        roleInfo.setRoleName(userName);
        roleInfo.setRoleLevel(userLevel);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverId);
        roleInfo.setZoneId(serverId);
        roleInfo.setZoneName(serverId);
        roleInfo.setUid(sdkUid);
        roleInfo.setRoleCreateTime(new Date(Long.parseLong(_createRoleTime) * 1000L));
        SYVERIO.getInstance().onCreateRole(roleInfo);


    }

    /**
     * Signal from the page that the game is running. From here on, onLoginSuccess passes new auth
     * info to the page instead of reloading it, and the progress timer stops.
     */
    @JavascriptInterface
    public void EnterGame() {
        Log.i(TAG, "EnterGame");
        _jsReady = true;

        if( timer != null) {
            timer.cancel();
            timer = null;
        }

        // The views are hidden through mHandler because bridge calls do not run on the main
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                _progressbar.setVisibility(View.INVISIBLE);
                _imageView.setVisibility(View.INVISIBLE);
                _imageView2.setVisibility(View.INVISIBLE);
                _textView.setVisibility(View.INVISIBLE);
                _textView2.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Sends the event ID as both the event ID and name with a count of 1; init and login success
     * also call this natively.
     */
    @JavascriptInterface
    public void EventLog(String eventId) {
        SYVERIO.getInstance().onEvent(null, eventId, eventId, 1, null);
    }

    /**
     * Tells the page to log out, then opens the SDK login again; webview_game must already exist.
     */
    public void Logout() {
        webview_game.loadUrl("javascript:HotGame_XIGUA_Android_Logout()");
        Login();
    }

    /**
     * The login result arrives in the user callbacks installed by InitSDK.
     */
    public void Login() {
        Log.i(TAG, "Login");
        SYVERIO.getInstance().login(this, "");
    }

    /**
     * Shares through the SDK using the role ID and SDK uid from the last role-report call, with
     * the title also used as the caption. Only a success calls back into the page, posted to the
     * main thread.
     */
    @JavascriptInterface
    public void Share(String linkUrl, String title, String content, String channel) {


        ShareInfo shareInfo=new ShareInfo();
        shareInfo.setShareLinkUrl(linkUrl);
        shareInfo.setShareChannel(channel);
        shareInfo.setRoleId(_uid);
        shareInfo.setUid(_sdkUid);
        shareInfo.setShareContent(content);
        shareInfo.setShareTitle(title);
        shareInfo.setShareCaption(title);
        //分享图片地址
        shareInfo.setSharePicturePath("");
        SYVERIO.getInstance().xgShare(shareInfo, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object o) {
                Log.i(TAG, "onShareSuccess");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webview_game.loadUrl("javascript:HotGame_XIGUA_Android_ShareCB()");
                    }
                });
            }

            @Override
            public void onShareFail(Object o) {

            }
        });
    }

    /**
     * Gives the page the device ID from XGInfo.getImei for this context.
     */
    @JavascriptInterface
    public String GetDeviceID() {
        return XGInfo.getImei(this);
    }

    @JavascriptInterface
    public String GetChannelID() {
        return XGInfo.getChannelId();
    }

    /**
     * Builds a payment order from the page's values and the role fields stored by the last
     * role-report call. Price and amount must be decimal integer strings, or Integer.parseInt
     * throws NumberFormatException. The amount becomes the quantity, and the price is used as both
     * the total and the paid amount, so "600" gives 600 for each.
     */
    @JavascriptInterface
    public void Pay(String productId, String productName, String amount, String price, String gameTradeNo) {
        Log.i(TAG, "Pay" + productId + " " + productName + " " + amount + " " + price);
        int priceI = Integer.parseInt(price);
        int amountI = Integer.parseInt(amount);

        PayInfo payInfo=new PayInfo();
        payInfo.setUid(_sdkUid);
        //gameTradeNo
        payInfo.setGameTradeNo(gameTradeNo);
        //商品ID
        payInfo.setProductId(productId);
        //商品名称
        payInfo.setProductName(productName);
        //商品描述
        payInfo.setProductDesc(productName);
        //商品购买数量
        payInfo.setProductQuantity(amountI);
        //商品单位
        payInfo.setProductUnit("元宝");
        //商品金额
        payInfo.setTotalAmount(priceI);
        //支付的总金额
        payInfo.setPayAmount(priceI);
        //充值币种
        payInfo.setCurrencyName("CNY");
        //角色ID
        payInfo.setRoleId(_uid);
        //角色名
        payInfo.setRoleName(_userName);
        //角色等级
        payInfo.setRoleLevel(_userLevel);
        //角色vip等级
        payInfo.setRoleVipLevel("0");
        //虚拟币余额
        payInfo.setVirtualCurrencyBalance("0");
        //服务器ID
        payInfo.setServerId(_serverID);
        // Every outcome is only logged; nothing is sent back to the page from these callbacks.
        SYVERIO.getInstance().pay(this, payInfo, new PayCallBack() {
            @Override
            public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
                Log.i(TAG, "onPaySuccess payResult:"+payResult.getCode());
            }

            @Override
            public void onPayFail(PayInfo payInfo, PayResult payResult) {
                Log.i(TAG, "onPayFail payResult:"+payResult.getCode());
            }

            @Override
            public void onPayOthers(PayInfo payInfo, PayResult payResult) {
                Log.i(TAG, "onPayOthers payResult:"+payResult.getCode());
            }

            @Override
            public void onPayCancel(PayInfo payInfo, PayResult payResult) {
                Log.i(TAG, "onPayCancel payResult:"+payResult.getCode());
            }


            @Override
            public void onPayProgress(PayInfo payInfo, PayResult payResult) {
                Log.i(TAG, "onPayProgress payResult:"+payResult.getCode());
            }
        });
    }

    /**
     * Binds the loading views, so setContentView must run first. It shows the images and texts
     * with the progress bar hidden; the bar appears only after the first login, through
     * InitLoadingEx.
     */
    public void InitLoading() {
        _phase = 0;

        _progressbar = (ProgressBar) findViewById(R.id.progressBar);
        _imageView = (ImageView) findViewById(R.id.imageView);
        _textView = (TextView) findViewById(R.id.textView);
        _textView2 = (TextView) findViewById(R.id.textView2);
        _imageView2 = (ImageView) findViewById(R.id.imageView2);

        _textView.setText("正在前往仙灵大陆");
        _progressbar.setVisibility(View.INVISIBLE);
        _imageView.setVisibility(View.VISIBLE);
        _imageView2.setVisibility(View.VISIBLE);
        _textView.setVisibility(View.VISIBLE);
        _textView2.setVisibility(View.VISIBLE);

        // restart the progress timer
        if( timer != null) {
            timer.cancel();
            timer = null;
        }
        // The first run comes after a 50 ms delay and then every 50 ms at fixed delay. The task
        // runs on the Timer's own thread and calls ProgressLoading.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                _mainActivity.ProgressLoading();
            }
        };
        timer.schedule(task, 50L, 50L);

        // Touching either image before a login success posts another login attempt; returning
        // false leaves the touch event unconsumed.
        _imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( !_loginSuf ) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _mainActivity.Login();
                        }
                    });
                }
                return false;
            }
        });
        _imageView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( !_loginSuf ) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _mainActivity.Login();
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * Called on the first login success. It shows the bar from 0 and resets _phase so the phase
     * texts in ProgressLoading start from the first one.
     */
    public void InitLoadingEx()
    {
        _phase = 0;

        _progressbar.setVisibility(View.VISIBLE);
        _imageView.setVisibility(View.VISIBLE);
        _imageView2.setVisibility(View.VISIBLE);
        _textView.setVisibility(View.VISIBLE);
        _textView2.setVisibility(View.VISIBLE);

        _progressbar.setProgress( 0 );
        _textView.setText("资源解压中");
    }

    /**
     * Each timer tick adds 1 to the progress until it equals the maximum, and the next tick wraps
     * it to 0 and counts a phase. With a maximum of 100, one pass takes 101 ticks, about 5 s.
     * Phase texts change only while the bar is visible, between InitLoadingEx and EnterGame, and
     * only for phases 1 to 3; later passes keep the last text.
     */
    public void ProgressLoading() {
        int value = _progressbar.getProgress();
        if( _progressbar.getMax() > value)
        {
            value++;
        }
        else
        {
            _phase++;
            value = 0;
            if( _progressbar.getVisibility() == View.VISIBLE ) {
                if (_phase == 1) {
                    // Text changes are posted because views may only be changed on the main
                    // thread, and this method runs on the timer thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _textView.setText("地图生成中");
                        }
                    });
                } else if (_phase == 2) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _textView.setText("角色创建中");
                        }
                    });
                } else if (_phase == 3) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _textView.setText("界面配置中");
                        }
                    });
                }
            }
        }
        _progressbar.setProgress(value);


       // Shows 1 to 6 dots from the progress value mod 6, read again on the main thread; a value
       // of 7 shows one dot and 12 shows six.
       mHandler.post(new Runnable() {
           @Override
           public void run() {
               int value = _progressbar.getProgress();
               if( value % 6 == 1  ) {
                   _textView2.setText( "." );
               } else if( value % 6 == 2 ) {
                   _textView2.setText( ".." );
               }
               else if( value % 6 == 3 ) {
                   _textView2.setText( "..." );
               }
               else if( value % 6 == 4 ) {
                   _textView2.setText( "...." );
               }
               else if( value % 6 == 5 ) {
                   _textView2.setText( "....." );
               }
               else if( value % 6 == 0 ) {
                   _textView2.setText( "......" );
               }
           }
       });

    }

    /**
     * _curUrl already has a query, hence the leading ampersand. WebViewInit runs before loadUrl so
     * java_api is attached when the page's scripts start.
     */
    private void InitWeb() {
        Log.i(TAG, "InitWeb");
        webview_game = (WebView) findViewById(R.id.webview);

        _mainActivity.WebViewInit(webview_game);
        webview_game.loadUrl(_curUrl + "&appid=" + APPID + "&authInfo=" + _authInfo);

    }

    public void WebViewInit(WebView webView) {
        webView.requestFocus();
        webView.addJavascriptInterface(this, "java_api");
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setDomStorageEnabled(true);
        // 设置缓存路径
        String appCacheDir = this.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        webSetting.setDatabasePath(appCacheDir);
        webSetting.setAppCachePath(appCacheDir);
        webSetting.setAppCacheEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the game's own site loads here, where java_api is attached; other pages open in the browser.
                Uri uri = Uri.parse(url), game = Uri.parse(_curUrl);
                // Uri.getPort returns -1 when no port is written, so a URL that spells out the
                // default port, such as :443, does not match one that omits it.
                if (TextUtils.equals(uri.getScheme(), game.getScheme()) && TextUtils.equals(uri.getHost(), game.getHost())
                        && uri.getPort() == game.getPort()) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                // Returning true stops the WebView from handling the URL itself; in-site links are
                // loaded explicitly above.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
            {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
            {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    private void setFullScreen() {
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
	    // The crash reporter is set up before super.onCreate so it covers the rest of start-up.
	    Crasheye.setChannelID( "ssss" );
	    Crasheye.init( this,"YOUR_CRASHEYE_APP_KEY");
        super.onCreate( savedInstanceState );


        // The layout must be set before InitLoading looks up its views, and _mainActivity before
        // InitSDK, whose callbacks use it. InitLoading runs before InitSDK because a login success
        // calls InitLoadingEx on those views.
        setContentView( R.layout.activity_main );
        InitParams();

        _mainActivity = this;

        hideActionBar();
        setFullScreen();
        InitLoading();
        InitSDK();
    }

    /**
     * This and the lifecycle callbacks below forward each event to the SDK after the framework
     * call.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SYVERIO.getInstance().onStart(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SYVERIO.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView exists only after the first login, hence the null checks here and in onPause
        // and onDestroy.
        if( webview_game != null)
            webview_game.onResume();
        SYVERIO.getInstance().onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if( webview_game != null)
            webview_game.onPause();
        SYVERIO.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SYVERIO.getInstance().onStop(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ProgressLoading from running after the activity is destroyed.
        if( timer != null) {
            timer.cancel();
            timer = null;
        }
        if( webview_game != null)
            webview_game.destroy();
        SYVERIO.getInstance().onDestroy(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SYVERIO.getInstance().onConfigurationChanged(this, newConfig);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SYVERIO.getInstance().onActivityResult(this, requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SYVERIO.getInstance().onNewIntent(this, intent);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SYVERIO.getInstance().onSaveInstanceState(this, outState);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SYVERIO.getInstance().onBackPressed(this);

    }

    /**
     * Returning true marks the back key as handled here. The SDK's exit flow then either exits
     * through doExit or, when it has no exit screen of its own, calls onNoChannelExiter.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            SYVERIO.getInstance().exit(this, new ExitCallBack(){

                @Override
                public void doExit() {
                    // SDK resources are released before the process is ended.
                    SYVERIO.getInstance().releaseResource(_mainActivity, "");
                    System.exit(0);
                    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    manager.killBackgroundProcesses(getPackageName());
                }

                @Override
                public void onNoChannelExiter() {
                    // Asks for confirmation; the positive button exits the same way as doExit, and
                    // the negative one only closes the dialog.
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("确认退出游戏吗？")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    SYVERIO.getInstance().releaseResource(_mainActivity, "");
                                    System.exit(0);
                                    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                    manager.killBackgroundProcesses(getPackageName());
                                }
                            }).setNegativeButton("返回", new DialogInterface.OnClickListener() {//添加取消
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();

                }
            }, null);
            handled = true;
        }
        return handled;
    }
}
