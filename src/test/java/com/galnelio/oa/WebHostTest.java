package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.galnelio.oa.audiorecord.AudioRecordActivity;
import com.galnelio.oa.audiorecord.GlobalConfig;
import com.galnelio.oa.audiorecord.RecordListActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class WebHostTest {

    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void pick(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (title.contentEquals(item.getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void pageLoadsWithTheAppsAgentAndBridgesAndTheMenuRefreshesAndShowsTheUrl() {
        String url = server.url() + "task.php?num=gong&token=token-admin-1&adminid=1";
        DWebViewActivity host = WebHost.open("工作台", url);
        ShadowWebView web = WebHost.web(host);
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("工作台", ((TextView) host.findViewById(R.id.title)).getText().toString());
        assertTrue(host.getWebView().getSettings().getUserAgentString().endsWith(";XINHUAPP ANDROID V1.9.8"));
        assertTrue(web.getJavascriptInterface("appxinhu") instanceof AndroidJs);
        assertTrue(web.getJavascriptInterface("lpapi") instanceof MyLPAPI);

        host.findViewById(R.id.more).performClick();
        pick("刷新");
        assertEquals(1, web.getReloadInvocations());
        host.findViewById(R.id.more).performClick();
        pick("查看网址");
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前页网址", shadowOf(box).getTitle().toString());
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.url() + "task.php?num=gong", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("网址已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yingActivityMenuRefreshes() {
        YingActivity ying = Robolectric.buildActivity(YingActivity.class).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) ying.findViewById(R.id.forum_context));
        assertTrue(web.getLastLoadedUrl().contains("num=seal_maintain"));
        ying.onCreateOptionsMenu(shadowOf(ying).getOptionsMenu());
        pick("刷新");
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void yingActivityPageReachesTheBridge() {
        YingActivity ying = Robolectric.buildActivity(YingActivity.class).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) ying.findViewById(R.id.forum_context));
        ((AndroidJs) web.getJavascriptInterface("appxinhu")).Toast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventsReloadOrCloseThePageAndGotoUrlsSpecialNumbersOpenTheirApps() {
        DWebViewActivity host = WebHost.open("扫码登录", server.url() + "task.php?num=scan");
        WebHost.js(host).switcompany();
        assertEquals(1, WebHost.web(host).getReloadInvocations());
        WebHost.js(host).closeAuthorizePage();
        assertTrue(host.isFinishing());

        DWebViewActivity audio = WebHost.open("录音", server.url() + "task.php?num=worker_audio");
        assertEquals(PhoneRecordListActivity.class.getName(), shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
        assertTrue(audio.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        DWebViewActivity tuya = WebHost.open("涂鸦", server.url() + "task.php?num=tuyazhineng");
        assertEquals("未安装涂鸦智能APP", ShadowToast.getTextOfLatestToast());
        assertTrue(tuya.isFinishing());
    }

    private static WebChromeClient.FileChooserParams accept(final String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void fileChooserPassesAChosenFileAndWatermarksACameraPhoto() throws Exception {
        SealScreens.phone();
        // as on a phone, the public Pictures folder is on the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DWebViewActivity host = WebHost.open("上传", server.url() + "task.php?num=upload");
        android.webkit.WebView sys = (android.webkit.WebView) host.getWebView().getView();
        final Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> got[0] = uris;
        ShadowActivity screen = shadowOf(host);

        WebHost.web(host).getWebChromeClient().onShowFileChooser(sys, callback, accept("file/*"));
        Intent chooser = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri chosen = Uri.parse("content://media/external/file/7");
        screen.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, got[0][0]);

        WebHost.web(host).getWebChromeClient().onShowFileChooser(sys, callback, accept("image/sign-locname"));
        Intent capture = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        shot.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(shot)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        screen.receiveResult(capture, Activity.RESULT_OK, null);
        File marked = new File(Environment.getExternalStorageDirectory(), got[0][0].getPath().substring("/external/".length()));
        assertTrue(marked.getName().startsWith("photo_"));
        assertTrue(marked.length() > 0);
    }

    @Test
    public void microphoneRecordsToWav() throws Exception {
        DWebViewActivity host = WebHost.open("工单", server.url() + "task.php?num=order");
        AndroidJs js = WebHost.js(host);
        js.stopRecord();
        assertEquals("未录音,无需结束", ShadowToast.getTextOfLatestToast());
        js.startRecord("20240101", "WO1", "repair");
        assertEquals("录音权限未开启", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        final java.util.concurrent.atomic.AtomicInteger sent = new java.util.concurrent.atomic.AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(100, size);
                for (int i = 0; i < n; i++) data[offset + i] = (byte) (sent.getAndIncrement() % 251);
                return n;
            }
        });
        js.startRecord("20240101", "WO1", "repair");
        StandIn.await(() -> sent.get() > 0);    // the recorder is taking the microphone's bytes
        js.stopRecord();
        File wav = new File(GlobalConfig.AUDIO_DIR, "20240101_WO1_repair.wav");
        StandIn.await(() -> "录音结束".equals(ShadowToast.getTextOfLatestToast()));
        byte[] b = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(b, 0, 4));
        assertEquals(8000, (b[24] & 255) | (b[25] & 255) << 8);
        assertEquals(sent.get(), b.length - 44);
        for (int i = 44; i < b.length; i++) assertEquals((byte) ((i - 44) % 251), b[i]);
        ShadowToast.reset();
        // a microphone gives its bytes at its rate (8000 Hz, 16 bit)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                android.os.SystemClock.sleep(10);
                return Math.min(160, size);
            }
        });
        js.startRecordWithSeconds("20240102", "WO2", "repair", 1);
        StandIn.await(() -> "录音结束".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(GlobalConfig.AUDIO_DIR, "20240102_WO2_repair.wav").length() > 44);
        js.stopRecordDelayed(1);
        assertEquals("未录音,无需结束", ShadowToast.getTextOfLatestToast());
        js.startRecord("20240103", "WO3", "repair");
        js.stopRecordDelayed(1);
        assertTrue(WebTx5Activity.isRecording);
        StandIn.await(() -> "录音结束".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(GlobalConfig.AUDIO_DIR, "20240103_WO3_repair.wav").length() > 44);
        ShadowAudioRecord.clearSource();

        js.openRecordWindow("20240101", "WO1", "repair");
        Intent rec = shadowOf(host).getNextStartedActivity();
        assertEquals(AudioRecordActivity.class.getName(), rec.getComponent().getClassName());
        assertEquals("WO1", rec.getStringExtra("workOrderNo"));
        new File(GlobalConfig.AUDIO_DIR, "20240101_WO1_repair.pcm").mkdirs();   // where its recording can't be written
        AudioRecordActivity window = Robolectric.buildActivity(AudioRecordActivity.class, rec).setup().get();
        window.findViewById(R.id.recordBtn).performClick();
        TextView status = window.findViewById(R.id.status);
        StandIn.await(() -> "录音失败".equals(status.getText().toString()));
        js.openRecordListWindow(server.url() + "api.php?m=openAudio&a=uploadAudio");
        assertEquals(RecordListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
