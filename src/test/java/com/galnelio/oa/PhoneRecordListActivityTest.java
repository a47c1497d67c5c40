package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneRecordListActivityTest {

    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static File recording(String dir, String name) throws Exception {
        File d = new File(Environment.getExternalStorageDirectory(), dir);
        d.mkdirs();
        File f = new File(d, name);
        Files.write(f.toPath(), ("audio " + name).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static RecyclerView laidOut(PhoneRecordListActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    private static void check(RecyclerView rv, int position) {
        ((PhoneRecordListActivity.PhoneRecordListViewHolder) rv.findViewHolderForAdapterPosition(position)).rootLayout.performClick();
    }

    private static String status(RecyclerView rv, int position) {
        return ((PhoneRecordListActivity.PhoneRecordListViewHolder) rv.findViewHolderForAdapterPosition(position)).statusTx.getText().toString();
    }

    @Test
    public void listsXiaomiRecordingsAndUploadsThem() throws Exception {
        ShadowBuild.setBrand("xiaomi");
        String dir = "MIUI/sound_recorder/call_rec";
        File first = recording(dir, "张三(13800138000)_20240105143000.mp3");
        recording(dir, "13900139000(13900139000)_20240106090000.mp3");
        recording(dir, "备忘.mp3");

        PhoneRecordListActivity a = Robolectric.buildActivity(PhoneRecordListActivity.class).setup().get();
        RecyclerView rv = laidOut(a);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("未上传", status(rv, 0));

        check(rv, 0);
        check(rv, 1);
        a.uploadClick(rv);
        StandIn.await(() -> "上传完成 成功:2 失败:0".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject row = null;
        for (var e : server.table("audios").getAsJsonArray()) {
            if (e.getAsJsonObject().get("name").getAsString().equals(first.getName())) row = e.getAsJsonObject();
        }
        assertNotNull(row);
        assertEquals("1", row.get("adminid").getAsString());
        assertEquals("13800138000", row.get("another_mobile").getAsString());
        assertEquals("20240105143000", row.get("end_time").getAsString());
        assertEquals("xiaomi", row.get("mobile_brand").getAsString());
        assertEquals("audio " + first.getName(), new String(Files.readAllBytes(
                new File(server.workDir(), row.get("path").getAsString()).toPath()), StandardCharsets.UTF_8));

        StandIn.await(() -> "已上传".equals(status(laidOut(a), 0)) && "已上传".equals(status(laidOut(a), 1)));
        check(laidOut(a), 0);
        a.uploadClick(rv);
        assertEquals("请勿重复上传", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksTheFolderAndSavesTheRule() throws Exception {
        recording("Recordings", "13800138000_20240105143000.amr");
        PhoneRecordListActivity a = Robolectric.buildActivity(PhoneRecordListActivity.class).setup().get();
        // no saved rule: the options dialog opens
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        options.findViewById(R.id.setPath).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectFolderActivity.class.getName(), pick.getComponent().getClassName());

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        SelectFolderActivity s = Robolectric.buildActivity(SelectFolderActivity.class,
                new Intent(pick).putExtra("path", root)).setup().get();
        ListView folders = s.findViewById(R.id.folder_list);
        assertEquals("Recordings", ((com.galnelio.oa.dao.FolderInfo) folders.getAdapter().getItem(0)).getFolderName());
        folders.performItemClick(null, 0, 0);
        assertEquals(root + "/Recordings", ((TextView) s.findViewById(R.id.tv_path_select)).getText().toString());
        s.findViewById(R.id.btn_folder_comfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        ((EditText) options.findViewById(R.id.phoneStartIndex)).setText("0");
        ((EditText) options.findViewById(R.id.phoneEndIndex)).setText("11");
        ((EditText) options.findViewById(R.id.timeStartIndex)).setText("12");
        ((EditText) options.findViewById(R.id.timeEndIndex)).setText("26");
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, laidOut(a).getAdapter().getItemCount());
        assertEquals(root + "/Recordings", RuntimeEnvironment.getApplication()
                .getSharedPreferences("RecordUtilOption", Context.MODE_PRIVATE).getString("optionPath", null));
    }

    @Test
    public void nameOutsideTheRuleAsksForTheRule() throws Exception {
        File f = recording("Recordings", "abcdefghijk_20240105143000.amr");
        RuntimeEnvironment.getApplication().getSharedPreferences("RecordUtilOption", Context.MODE_PRIVATE).edit()
                .putString("optionPath", f.getParent()).putString("phoneStartIndex", "0").putString("phoneEndIndex", "11")
                .putString("timeStartIndex", "12").putString("timeEndIndex", "26").commit();
        PhoneRecordListActivity a = Robolectric.buildActivity(PhoneRecordListActivity.class).setup().get();
        RecyclerView rv = laidOut(a);
        assertEquals(1, rv.getAdapter().getItemCount());
        check(rv, 0);
        a.uploadClick(rv);
        assertEquals("请先设置录音文件名称解析规则", ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(0, server.table("audios").getAsJsonArray().size());
    }
}
