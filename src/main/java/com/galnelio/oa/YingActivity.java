/*
 * Shows one web page in a WebView and bridges it to native code. onCreate turns on hardware
 * acceleration, then initCreate inflates the layout, configures the WebView through initView and
 * loads a fixed URL. initView registers an AndroidJs object whose location callbacks send results
 * back into the page as a JavaScript call. It also installs a WebChromeClient that swaps the page
 * for a fullscreen video view and back, sharing mCustomView and mCustomViewCallback between the
 * two callbacks. A popup menu on the more button offers a reload through onOptionsItemSelected.
 */
package com.galnelio.oa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lib.Rock;
import com.lib.SqliteClass;

import org.json.JSONObject;

import java.util.Map;

/**
 * 网页显示
 */
public class YingActivity extends Activity {
    private WebView webview;
    private PopupMenu popupMenu = null;
    private AndroidJs Androidjs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag is set before setContentView runs in initCreate, because hardware
        // acceleration has to be requested before the window's views are created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        initCreate();
    }

    protected void initCreate() {
        setContentView(R.layout.activity_ying);
        Rock.setStatusColor(this);

        webview = (WebView) findViewById(R.id.forum_context);

        // Settings, the JavaScript bridge and the chrome client must all be in place before
        // loadUrl, or the first page load would run without them.
        initView();
        webview.loadUrl("http://test.example/task.php?a=x&num=seal_maintain&mid=a28wb2MwaG8waG8wOA==&show=we&openfrom=androidapp&adminid=4090&token=TOKEN_PLACEHOLDER");

    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webview.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webview.setDrawingCacheEnabled(true);
        WebSettings webSettings = webview.getSettings();//获取webview设置属性
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setPluginState(WebSettings.PluginState.ON);//支持插件
        webSettings.setAppCacheEnabled(true);//开启应用程序缓存
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);//设置最大缓存
        // The default agent string is kept and a suffix is appended, so the page still sees the
        // normal browser identity plus the app marker.
        String ua = webSettings.getUserAgentString() + ";XINHUAPP ANDROID V1.9.8";
        webSettings.setUserAgentString(ua);
        webSettings.setDefaultTextEncodingName("UTF-8");
        //开启地理定位
        webSettings.setGeolocationEnabled(true);

        // getDir creates the private "database" directory under the app's data folder if it is
        // missing, and returns it; its path holds the geolocation database.
        String cacheDirPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(cacheDirPath);
        //不支持缩放
        webSettings.setSupportZoom(false);
        //隐藏缩放控件（如果是ture，则表明支持放大，变小网页，不会出现缩放控件）
        webSettings.setDisplayZoomControls(false);
        //扩大比例缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 开启DOM storage
        webSettings.setDomStorageEnabled(true);
        //开启图片
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        //Android 5.0开始不允许https页面里嵌套http的链接，如果是5.0以上就把
        //MixedContentMode设置为0
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置缓存的路径
        String ucss_file_dir = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webview.getSettings().setAppCachePath(ucss_file_dir);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.clearCache(true);//清除缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The anonymous subclass overrides only the two location callbacks so their results reach
        // the page; AndroidJs handles everything else.
        Androidjs = new AndroidJs(this, new SqliteClass(this)) {
            @Override
            public void Locationback(final String fun, final Map<String, String> location) {
                // The call is posted to the WebView because loadUrl must run on its UI thread and
                // the callback may arrive on another thread. For example, fun "getloc" with
                // {lat=1, lng=2} runs javascript:getloc({"lat":"1","lng":"2"}); values are quoted
                // because the map holds strings.
                webview.post(() -> webview.loadUrl("javascript:" + fun + "(" + new JSONObject(location) + ")"));
            }

            @Override
            public void Locationback_face(String fun, Map<String, String> location) {
                // Face results are delivered through the same JavaScript call path as plain
                // location results.
                Locationback(fun, location);
            }
        };
        // Page scripts reach the bridge as the global object appxinhu, so this name must match
        // what the page calls.
        webview.addJavascriptInterface(Androidjs, "appxinhu");
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // A non-null callback means a custom view is already showing, so this call only
                // releases the old one and returns without adding a second view.
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;//把回调置null，之前显示时，已经赋值了
                    return;//清除全屏

                }
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//实现全屏 ，H5播放的框框窗口
                //强制底部webview隐藏
                ViewGroup parent = (ViewGroup) webview.getParent().getParent();
                parent.setVisibility(View.GONE);
                ViewGroup parent_video = (ViewGroup) parent.getParent();
                parent_video.addView(view, new ViewGroup.LayoutParams(-1, -1));


                // Both are kept so onHideCustomView can detach the video view and restore the
                // page.
                mCustomView = view;//这个view ，H5播放的时候的窗口
                mCustomViewCallback = callback;
            }

            //如果全屏 点击了返回这些 我们应该恢复我们的原来桌面
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // The method does nothing unless a view was shown, and mCustomView is cleared at
                // the end, so a repeated hide is a no-op.
                if (mCustomView != null) {
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;//把回调置null，之前显示时，已经赋值了
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//退出全屏
                    if (mCustomView != null && mCustomView.getParent() != null) {

                        ViewGroup vp = (ViewGroup) mCustomView.getParent();
                        vp.removeView(mCustomView);
                        if (webview.getParent().getParent() != null) {
                            ViewGroup parent_web = (ViewGroup) webview.getParent().getParent();
                            parent_web.setVisibility(View.VISIBLE);

                        }
                    }
                    mCustomView = null;
                }
            }
        });
    }

    /**
     * These are set together in onShowCustomView and cleared in onHideCustomView; while non-null
     * they mark fullscreen video mode.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * The two ids are checked by independent ifs, so a view matching neither id does nothing.
     */
    protected void ViewClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
        if (id == R.id.more) { //弹出选项菜单
            more();
        }
    }

    // 顶部菜单
    private void more() {
        // Any open popup is dismissed first, so repeated taps don't stack menus.
        if (null != popupMenu) {
            popupMenu.dismiss();
        }
        View btn = findViewById(R.id.more);
        popupMenu = new PopupMenu(this, btn);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, 0, 0, "刷新");
        menu.add(Menu.NONE, 1, 0, "查看网址");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Popup clicks go through onOptionsItemSelected, so both menu paths share one
                // switch.
                onOptionsItemSelected(item);
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Calling more() and then returning false shows the popup instead of the system options
        // menu.
        more();
        super.onCreateOptionsMenu(menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 0 and 1 are the ones added in more(); 0 reloads the current page.
        switch (item.getItemId()) {
            case 0:
                webview.reload();
                break;
            case 1:
                break;
            default:
                // Any other id is passed to the framework's default handling.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void setTitles(String txt) {
        // The layout must contain a TextView with id title, or the cast or setText call fails.
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(txt);
    }

    protected void onChangeTitle(String title) {
        setTitles(title);
    }

}
