/*
 * Restores the signed-in admin's saved options from Sqlite into the Cloudsd statics, then shows a
 * web page whose title and URL arrive as intent extras, under a header with a back button and a
 * "more" popup menu. The WebViewClient shows an animated progress overlay when a page starts, and
 * onProcessCallback hides it once loading reaches 100. Links with certain schemes are handed to
 * other apps instead of being loaded in place. EventBus is registered in initCreate and
 * unregistered in onDestroy, and bus messages either reload the page or close the activity.
 */
package com.galnelio.oa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelio.oa.event.MessageEvent;
import com.lib.Json;
import com.lib.Rock;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DWebViewActivity extends WebTx5Activity {
    TextView view;
    public RelativeLayout progressBar;
    AnimationDrawable anim;
    private PopupMenu popupMenu = null;

  @Override
  protected void initCreate(){
      // The options are read first so that gotoUrl and the admin check in more() see the current
      // login; apiurl keeps the existing Cloudsd.APIURL when no option is saved.
      Cloudsd.adminname=Sqlite.getOption("adminname");
      Cloudsd.adminid=Sqlite.getOption("adminid");
      Cloudsd.admintoken=Sqlite.getOption("admintoken");
      Cloudsd.adminmap= Json.getJsonObject(Sqlite.getOption("adminjson"));
      Cloudsd.APIURL=Sqlite.getOption("apiurl",Cloudsd.APIURL);
      EventBus.getDefault().register(this);
      setContentView(R.layout.activity_d_webview);
      progressBar=(RelativeLayout) findViewById(R.id.progress);
      // The launching intent is expected to supply both "name" and "url"; name is dereferenced
      // below without a null check.
      Bundle bundle=getIntent().getExtras();
      String name=bundle.getString("name");
      String url=bundle.getString("url");
    setTitles(name);
      // The scan-login page hides the whole header bar, so it shows neither the back button nor
      // the more button.
      if(name.equals("扫码登录")){
          findViewById(R.id.headertop).setVisibility(View.GONE);
      }else {
          findViewById(R.id.headertop).setVisibility(View.VISIBLE);
      }
    Rock.setStatusColor(this);
    findViewById(R.id.back).setOnClickListener(OnViewClickListener);
    findViewById(R.id.more).setOnClickListener(OnViewClickListener);
      // Remote debugging of web content is enabled only when the app is built with the debuggable
      // flag.
      WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    webview=(WebView) findViewById(R.id.forum_context);
    gotoUrl(webview,url);
    webview.setWebViewClient(new WebViewClient(){
       @Override
       public void onPageStarted(WebView view, String url, Bitmap favicon) {
           super.onPageStarted(view, url, favicon);
           // The drawable is fetched on every page start and kept in anim, so onProcessCallback
           // stops the same animation that was started here.
           anim = (AnimationDrawable)((ImageView)progressBar.findViewById(R.id.rockprocess)).getDrawable();
           anim.start();
           progressBar.setVisibility(View.VISIBLE);
       }

       @Override
       public void onPageFinished(WebView view, String url) {
           super.onPageFinished(view, url);

       }

       @Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) {
           // The app's own deep links and map-service links are parsed as intent URIs and launched
           // outside the WebView. Returning true keeps the WebView from loading them, even when no
           // app can handle them and the exception is only printed.
           if(url.startsWith("rhmo://open.oav.app") || url.contains("https://api.map.baidu.com")
            || url.contains("&action=openBaiduMap")){
               Uri.parse(url);
               try {
                   Intent intent = Intent.parseUri(url,
                           Intent.URI_INTENT_SCHEME);
                   intent.addCategory("android.intent.category.BROWSABLE");
                   // Clearing the component and selector stops the parsed URI from naming a
                   // specific target activity; routing then rests on the intent data plus the
                   // BROWSABLE category.
                   intent.setComponent(null);
                   intent.setSelector(null);
                   startActivity(intent);

               } catch (URISyntaxException | ActivityNotFoundException e) {
                   e.printStackTrace();
               }

               return  true;
           }else  if(url.contains("weixin://")||url.contains("alipays://")||url.contains("tel:")){
               try{
                   Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                   startActivity(intent);
               }catch (Exception e){
                   return false;
               }
               return  true;
           }else {
               return false;
           }

       }
   });
  }
    protected void ViewClick(View v){
        int id=v.getId();
        if(id==R.id.back){
            if(view.getText().equals("我的单位")){

            }
            finish();
        }
        if(id==R.id.more){
            more();
        }
    }
  /**
   * Shows the current page URL in a confirm dialog whose OK button copies it to the clipboard.
   */
  private void viewurl(){
        final String url=getUrl();
      Dialog.confirm(this,url);
      Dialog.setTitle("当前页网址");
      Dialog.setOkbtn("复制", new CallBack() {
          @Override
          public void back() {
              Rock.copy(mActivity,url);
              Rock.Toast(mActivity,"网址已复制");
          }
      });
  }
    /**
     * The popup is rebuilt on every tap. Item id 0 (refresh) is always present, and id 1 (view
     * URL) appears only when adminid is "1"; these ids must match the cases in
     * onOptionsItemSelected.
     */
    private void more(){
        if (popupMenu != null) {
            popupMenu.dismiss(); // 先将原先显示的关掉
        }
        View view = findViewById(R.id.more);
        popupMenu = new PopupMenu(this, view);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, 0, 0, "刷新");
        if(Cloudsd.adminid.equals("1")){
            menu.add(Menu.NONE, 1, 0, "查看网址");
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Popup clicks are routed through onOptionsItemSelected, so the popup and any
                // options menu share one switch.
                onOptionsItemSelected(item);
                return false;
            }
        });
        popupMenu.show();
    }
    /**
     * Returning false stops the system options menu from showing; actions come only from the
     * popup.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            int curMI = item.getItemId();
            switch (curMI) {
                case 0:
                    webview.reload();
                    break;
                case 1:
                    viewurl();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        return true;
    }



    private void setTitles(String name){
         view=(TextView) findViewById(R.id.title);
         view.setText(name);
    }
  protected void onChangeTitle(String title){
      // A page launched with the name "阳光食堂" keeps its launch title, while every other page takes
      // the title the web content reports.
      if(!getIntent().getStringExtra("name").equals("阳光食堂")){
          setTitles(title);
      }

  }
    /**
     * This receives load progress; the overlay shown in onPageStarted stays visible until the
     * value reaches exactly 100.
     */
    void onProcessCallback(WebView view,int newProgress) {
        if(newProgress == 100){
            progressBar.setVisibility(View.GONE);
            anim.stop();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
          // Runs on the main thread, so the WebView can be touched directly; any other message
          // text is ignored.
          if(event.getMessage().equals("switcompany")){
              webview.reload(); //切换单位重置网址
          }else if(event.getMessage().equals("scanLogin")){ //扫码登录成功，关闭本页
              finish();
          }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in initCreate, so the bus no longer delivers events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
