/*
 * Shows a local PDF with MuPDF and lets the user draw a handwritten signature or place a
 * server-supplied seal image over the current page, then writes that overlay into a new numbered
 * copy of the PDF and uploads it. onCreate reads the intent extras and, once storage permission is
 * granted, initPdfReadView builds the page adapter and the page slider. Toolbar clicks in onClick
 * switch between signing and sealing through ACTION. composeSignature and composeSeal work out the
 * output name, the position and size ratios and the overlay bitmap, then start SavePdfTask, whose
 * onPostExecute uploads nextPdf. Server replies come back to handleCallback keyed by the what_*
 * codes, and progressDialog, nextPdf and isFatBoy are shared across these steps.
 */
package com.galnelio.oa;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.artifex.mupdf.viewer.MuPDFCore;
import com.artifex.mupdf.viewer.PageAdapter;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galnelio.oa.pdf.ComposeSignatureToPdf;
import com.galnelio.oa.pdf.PdfReaderView;
import com.galnelio.oa.pdf.PermissionControl;
import com.galnelio.oa.pdf.SealView;
import com.galnelio.oa.pdf.SignatureView;
import com.galnelio.oa.utils.AesEncryptUtils;
import com.lib.Rock;
import com.lib.RockActivity;
import com.lib.RockHttp;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfSignActivity extends RockActivity implements PdfReaderView.PageChangeInterface,View.OnClickListener {


    /**
     * One dialog slot reused by the seal-list, compose, upload and revert steps; callbacks check
     * it for null because a reply can arrive when no dialog was ever shown.
     */
    ProgressDialog progressDialog;
    private View closeImg,huituiImg,clearImg;
    LinearLayout back;

    MuPDFCore muPDFCore;
    /**
     * Slider units per page, set in initPdfReadView; a slider progress maps back to a page index
     * by rounding progress divided by this value.
     */
    private int mPageSliderRes;
    /**
     * This field is public static, so code outside the activity can read it without an instance.
     * onDestroy sets it back to null if it still holds that activity's view, so readers must allow
     * for null once the activity is gone.
     */
    public static PdfReaderView readerView;
    TextView signTx,title,sealTx;
    SignatureView signatureView;

    /**
     * Public static like readerView; onDestroy nulls it only while it still holds this activity's
     * switch.
     */
    public static Switch touchSwitch;
    TextView tv_page_num,pageNumber;


    SealView sealView;
    String fileid;
    RelativeLayout editRt;
    private String current_pdf;
    /**
     * Set to true by the compose methods when the displayed page view is wider than tall;
     * SavePdfTask resets it to false after composing.
     */
    private boolean isFatBoy;
    /**
     * Decides which overlay the clear, save and close actions work on.
     */
    private enum Action {SEAL, SIGN}

    /**
     * Starts as SEAL, so clear and save act on sealView until a signature is started.
     */
    private Action ACTION = Action.SEAL;
    /**
     * Request codes passed with myhandler to Cloudsd and RockHttp; each reply comes back as
     * msg.what in handleCallback, which picks its branch by these values.
     */
    private int what_upfile = 3002;
    private int what_end = 3004;
    private int what_getSealList = 3005;
    private int what_getSeal = 3006;
    private int what_backfile = 3099;

    TextView saveTx;
    /**
     * Output path worked out by the compose methods or by back(), and read later when uploading.
     */
    String nextPdf;
    /**
     * Path taken from the pdf_address extra; the compose methods derive nextPdf from it.
     */
    String originalPdf;
    String curPdf;
    SeekBar mPageSlider;
    /**
     * Kept so the end-of-editing reply can cancel a compose still in progress.
     */
    SavePdfTask savePdfTask;

    ImageView rotateImg;
    /**
     * 1 shows only the signature button and 2 only the seal button; any other value leaves both as
     * the layout sets them.
     */
    int signType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_pdf_sign);
        touchSwitch = (Switch) findViewById(R.id.touchSwitch);
        closeImg = findViewById(R.id.closeImg);
        closeImg.setOnClickListener(this);
        huituiImg = findViewById(R.id.huituiImg);
        huituiImg.setOnClickListener(this);
        clearImg = findViewById(R.id.clearImg);
        clearImg.setOnClickListener(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        signTx = findViewById(R.id.signTx);
        signTx.setOnClickListener(this);
        sealTx = findViewById(R.id.sealTx);
        sealTx.setOnClickListener(this);
        editRt=findViewById(R.id.editRt);
        editRt.setOnClickListener(this);
        saveTx = findViewById(R.id.saveTx);
        saveTx.setOnClickListener(this);
        rotateImg = (ImageView) findViewById(R.id.rotateImg);
        rotateImg.setOnClickListener(this);
        // Server-side id of the file; sent as lnid on uploads and used to reopen the file after a
        // revert.
        fileid = getIntent().getStringExtra("fileid");
        msgview = (TextView) findViewById(R.id.msg);
        readerView = (PdfReaderView) findViewById(R.id.readerView);
        signatureView = (SignatureView) findViewById(R.id.signatureView);
        pageNumber = (TextView) findViewById(R.id.pageNumber);
        sealView = (SealView) findViewById(R.id.sealView);

        title = (TextView) findViewById(R.id.title);
        tv_page_num = (TextView) findViewById(R.id.tv_page_num);
        mPageSlider = (SeekBar) findViewById(R.id.pageSlider);

        Intent intent = getIntent();
        signType = intent.getIntExtra("signType", 0);
        // The same signType choice is repeated wherever the toolbar is reset, so the screen
        // returns to the same single action button.
        if (signType == 1) {
            signTx.setVisibility(View.VISIBLE);
            sealTx.setVisibility(View.GONE);
        } else if (signType == 2) {
            sealTx.setVisibility(View.VISIBLE);
            signTx.setVisibility(View.GONE);
        }
        if (intent.getStringExtra("pdf_name") != null) {
            title.setText(intent.getStringExtra("pdf_name"));
        } else {
            Toast.makeText(this, "pdf文件名获取失败", Toast.LENGTH_LONG).show();
        }
        // With no pdf_address, current_pdf stays null and initPdfReadView does nothing, leaving an
        // empty reader.
        if (intent.getStringExtra("pdf_address") != null) {
            current_pdf = intent.getStringExtra("pdf_address");
        } else {
            Toast.makeText(this, "pdf文件路径", Toast.LENGTH_LONG).show();
        }
        Rock.setStatusColor(this);
        // Page changes in the reader now call onPageChange, which keeps both page labels and the
        // slider in step.
        readerView.setPageChangeInterface(this);

        // Runs last because it reads current_pdf and the views bound above.
        initView();
    }

    private void initView() {

        //申请读写手机文件权限后初始化界面
        if (PermissionControl.check(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initPdfReadView();
        } else {
            PermissionControl.reqstPermission(this, "读取SD卡权限申请", Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in initView; any other code or a denial is ignored.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initPdfReadView();
        }
    }

    private void initPdfReadView() {
        // A null path skips loading entirely, so muPDFCore stays null and the page-label updates
        // return early.
        if (null != current_pdf) {
            originalPdf = current_pdf;
            LogUtils.e(" --------------- " + originalPdf);
            try {
                muPDFCore = new MuPDFCore(originalPdf);
                readerView.setAdapter(new PageAdapter(this, muPDFCore));
                readerView.setDisplayedViewIndex(0);
                // The divisor is at least 1, so a one-page document does not divide by zero.
                int i = Math.max(muPDFCore.countPages() - 1, 1);
                // Equals ceil(10 / i) * 2 in integer math. For 3 pages: i = 2, (10 + 1) / 2 = 5,
                // res = 10, and onPageChange sets the slider max to (3 - 1) * 10 = 20. For 20
                // pages: i = 19, (10 + 18) / 19 = 1, res = 2.
                mPageSliderRes = ((10 + i - 1) / i) * 2;

                mPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // While dragging, only the top label follows: progress 14 with res 10
                        // gives (14 + 5) / 10 = 1, shown as page 2.
                        updatePageNumView((progress + mPageSliderRes / 2) / mPageSliderRes);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The reader only jumps when the finger is lifted, using the same rounding
                        // as the label.
                        readerView.setDisplayedViewIndex((seekBar.getProgress() + mPageSliderRes / 2) / mPageSliderRes);
                    }
                });

            } catch (final Exception e) {

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Toast.makeText(PdfSignActivity.this, "此文件路径无效" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        PdfSignActivity.this.finish();
                    }
                }.execute();
            }
        }
    }

    /**
     * The seal list request is made from doInBackground, and its reply is handled under
     * what_getSealList in handleCallback; the dialog here closes once ajaxget returns.
     */
    private void showSealList() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(PdfSignActivity.this, null, "获取印章列表");
            }

            @Override
            protected Void doInBackground(Void... voids) {
                Cloudsd cloudsd = new Cloudsd();
                cloudsd.ajaxget("seal", "sealList", null, myhandler, what_getSealList);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
            }
        }.execute();


    }

    /**
     * Used only while the slider is dragged; it updates the top label and leaves the reader and
     * the slider unchanged.
     */
    private void updatePageNumView(int index) {
        if (muPDFCore == null)
            return;

        pageNumber.setText(String.format("%d / %d", index + 1, muPDFCore.countPages()));
    }

    /**
     * Refreshes both labels and resyncs the slider. For index 2 and res 10 the progress becomes
     * 20, which onProgressChanged maps back to (20 + 5) / 10 = 2, so the same page is shown.
     */
    @Override
    public void onPageChange(int currentShowIndex) {
        if (muPDFCore == null)
            return;
        pageNumber.setText(String.format("%d / %d", currentShowIndex + 1, muPDFCore.countPages()));
        tv_page_num.setText(String.format("%d / %d", currentShowIndex + 1, muPDFCore.countPages()));
        pageNumber.setText(String.format("%d / %d", currentShowIndex + 1, muPDFCore.countPages()));
        // The max is recomputed each time because it depends on the page count and mPageSliderRes;
        // for a one-page document it is 0.
        mPageSlider.setMax((muPDFCore.countPages() - 1) * mPageSliderRes);
        mPageSlider.setProgress(currentShowIndex * mPageSliderRes);
    }


    /**
     * Handles every server reply sent with myhandler and picks the branch by msg.what. For
     * uploads, arg1 == 0 is treated as success.
     */
    @Override
    protected void handleCallback(Message msg, String result) {

        // Reply to the revert upload made in back().
        if (msg.what == what_backfile) {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (msg.arg1 == 0) {
                ToastUtils.showShort("撤回成功");
                int page = readerView.getDisplayedViewIndex();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On success the file is opened again through DownLoad.openPDFfile with the same
                // fileid and signType, and this screen finishes so the reopened one replaces it.
                DownLoad.openPDFfile(this, fileid, false, signType);
                finish();
            } else {
                ToastUtils.showShort("撤回失败");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } else if (msg.what == what_end) {
            if (savePdfTask != null && !savePdfTask.isCancelled()) {
                savePdfTask.cancel(true);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            finish();
        } else if (msg.what == what_getSealList) {
            JSONArray jsonArray;
            try {
                if (Cloudsd.interajaxresult.equals("[]")) {
                    ToastUtils.showShort("没有可用章");
                    return;
                }
                jsonArray = new JSONArray(Cloudsd.interajaxresult);
                // The names are filled in the same order as jsonArray, so list position i points
                // to the same JSON object whose "id" is sent on click.
                String[] strings = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    strings[i] = jsonArray.getJSONObject(i).getString("name");
                }
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PdfSignActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ListView listView = new ListView(PdfSignActivity.this);
                listView.setAdapter(new ArrayAdapter<String>(PdfSignActivity.this, android.R.layout.simple_list_item_1, strings));
                alertDialogBuilder.setView(listView);
                final AlertDialog listDialog = alertDialogBuilder.show();
                // The dialog is shown before the listener is attached; the listener closes it
                // first and then requests the chosen seal.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        listDialog.dismiss();
                        try {
                            // The seal details come back under what_getSeal; a JSON error here is
                            // only logged, and seal mode is not entered.
                            String id = jsonArray.getJSONObject(i).getString("id");
                            Cloudsd cloudsd = new Cloudsd();
                            cloudsd.ajaxget("seal", "sealDetail", "id=" + id, myhandler, what_getSeal);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showShort("获取印章列表异常");
            }
        } else if (msg.what == what_upfile) {
            if (msg.arg1 == 0) {
                ToastUtils.showShort("上传成功");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Success shows a closing dialog; a background thread waits 2 seconds and then, on
                // the UI thread, closes it and finishes. On failure the screen stays open with
                // only a toast.
                progressDialog = ProgressDialog.show(this, null, "上传完成，正在关闭");
                int page = readerView.getDisplayedViewIndex();
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        PdfSignActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                PdfSignActivity.this.finish();
                            }
                        });
                    }
                };
                th.start();


            } else {
                ToastUtils.showShort("上传失败");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } else if (msg.what == what_end) {
            if (savePdfTask != null && !savePdfTask.isCancelled()) {
                savePdfTask.cancel(true);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            finish();
        } else if (msg.what == what_getSealList) {
            JSONArray jsonArray;
            try {
                if (Cloudsd.interajaxresult.equals("[]")) {
                    ToastUtils.showShort("没有可用章");
                    return;
                }
                jsonArray = new JSONArray(Cloudsd.interajaxresult);
                String[] strings = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    strings[i] = jsonArray.getJSONObject(i).getString("name");
                }
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PdfSignActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ListView listView = new ListView(PdfSignActivity.this);
                listView.setAdapter(new ArrayAdapter<String>(PdfSignActivity.this, android.R.layout.simple_list_item_1, strings));
                alertDialogBuilder.setView(listView);
                final AlertDialog listDialog = alertDialogBuilder.show();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        listDialog.dismiss();
                        try {
                            String id = jsonArray.getJSONObject(i).getString("id");
                            Cloudsd cloudsd = new Cloudsd();
                            cloudsd.ajaxget("seal", "sealDetail", "id=" + id, myhandler, what_getSeal);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showShort("获取印章列表异常");
            }
        } else if (msg.what == what_getSeal) {
            Bitmap seal = null;
            try {
                //获取屏幕的密度
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // AesEncryptUtils returns a bitmap from the encrypted image text; an error here is
                // caught below and leaves the screen unchanged.
                seal = AesEncryptUtils.getInstance().decryptBmp(new JSONObject(Cloudsd.interajaxresult).getString("sealimg"));
                Matrix matrix = new Matrix();
                // A displayed page view wider than tall takes the larger factor. xdpi / (xdpi /
                // 494.27 * 270) reduces to 494.27 / 270, about 1.8306 on any screen, so the scale
                // is about 1.8306 * 1.4142449 * 1.05 ≈ 2.718 here and about 1.8306 * 0.7070911 *
                // 1.05 ≈ 1.359 in the other branch, roughly half.
                if ((float) readerView.getDisplayedView().getHeight() < readerView.getDisplayedView().getWidth()) {
                    //水平放缩
                    matrix.postScale((float) ((float) (metrics.xdpi / (metrics.xdpi / 494.27 * 270)) * 1.4142449f * 1.05),
                        //竖直放缩
                        (float) ((float) (metrics.ydpi / (metrics.ydpi / 494.27 * 270)) * 1.4142449f * 1.05));
                } else {
                    //水平放缩
                    matrix.postScale((float) ((float) (metrics.xdpi / (metrics.xdpi / 494.27 * 270)) * 0.7070911f * 1.05),
                        //竖直放缩
                        (float) ((float) (metrics.ydpi / (metrics.ydpi / 494.27 * 270)) * 0.7070911f * 1.05));
                }
                // Builds a new scaled bitmap with filtering; the decrypted one is replaced in the
                // local variable.
                seal = Bitmap.createBitmap(seal, 0, 0, seal.getWidth(), seal.getHeight(), matrix, true);
            } catch (Exception e) {
                com.galnelio.oa.utils.ToastUtils.show(this, "印章解析失败", 2000);
                e.printStackTrace();
                return;
            }

            // Shows the seal overlay and the save button, hides both action buttons and sets
            // ACTION to SEAL so that save and clear act on the seal.
            if (sealView != null && seal != null) {
                sealView.setSealBmp(seal);
                saveTx.setVisibility(View.VISIBLE);
                sealTx.setVisibility(View.GONE);
                signTx.setVisibility(View.GONE);
                ACTION = Action.SEAL;

                seal();
            }
        }
    }

    /**
     * The static fields are cleared only if they still point at this instance's views, so a newer
     * instance that has already replaced them keeps its own references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (readerView == findViewById(R.id.readerView)) {
            readerView = null;
        }
        if (touchSwitch == findViewById(R.id.touchSwitch)) {
            touchSwitch = null;
        }
    }

    /**
     * The back key does not close the screen directly. keyBack sends the end-of-editing request,
     * and the what_end reply finishes the activity; if no reply comes, the screen stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tells the server that editing of this lnid has ended; the reply arrives as what_end.
     */
    private void keyBack() {
        Cloudsd cloudsd = new Cloudsd();
        String lnid = getIntent().getStringExtra("fileid");
        cloudsd.ajaxget("upload", "endBianJi", "lnid=" + lnid, myhandler, what_end);
    }

    /**
     * Reverts by uploading the previous local version. Its path comes from the number after the
     * last "-" minus one: /x/doc-3.pdf gives /x/doc-2.pdf, and /x/doc_3.pdf gives /x/doc-2.pdf.
     */
    private void back() {
        int curComposeNum = 1;
        originalPdf = current_pdf;
        LogUtils.e("回退 -----------  curComposeNum = " + curComposeNum);
        curPdf = originalPdf;
        try {
            // contains() checks the whole path, so a "-" in a folder name also takes this branch.
            // For /my-dir/doc.pdf, parseInt("dir/doc") throws and the catch below is used.
            if (curPdf.contains("-")) {
                // The number is read between the last separator and the four-character ".pdf"
                // extension.
                int curPdfComposeNum = Integer.parseInt(curPdf.substring(curPdf.lastIndexOf("-") + 1, curPdf.length() - 4));
                if (curPdfComposeNum == 0) {
                    // At number 0 the "-" and the one character before it are dropped:
                    // /x/doc-0.pdf becomes /x/do.pdf.
                    nextPdf = curPdf.substring(0, curPdf.lastIndexOf("-") - 1) + ".pdf";
                } else {
                    nextPdf = curPdf.substring(0, curPdf.lastIndexOf("-")) + "-" + (curPdfComposeNum - 1) + ".pdf";
                }
            } else if (curPdf.contains("_")) {
                int curPdfComposeNum = Integer.parseInt(curPdf.substring(curPdf.lastIndexOf("_") + 1, curPdf.length() - 4));
                nextPdf = curPdf.substring(0, curPdf.lastIndexOf("_")) + "-" + (curPdfComposeNum - 1) + ".pdf";
            } else {
                // Without a separator the whole file name must be a number: /x/5.pdf gives
                // /x-4.pdf.
                int curPdfComposeNum = Integer.parseInt(curPdf.substring(curPdf.lastIndexOf("/") + 1, curPdf.length() - 4));
                nextPdf = curPdf.substring(0, curPdf.lastIndexOf("/")) + "-" + (curPdfComposeNum - 1) + ".pdf";
            }
        } catch (Exception e) {
            int sec = (int) System.currentTimeMillis();
            nextPdf = curPdf.substring(0, curPdf.length() - 4) + "-" + (sec - 1) + ".pdf";
        }
        LogUtils.e("回退 -----------  curComposeNum = " + curComposeNum + " -- " + nextPdf);

        // The revert is uploaded only when that earlier file exists locally; the reply comes back
        // as what_backfile.
        if (new File(nextPdf).exists()) {

            try {
                progressDialog = ProgressDialog.show(this, null, "正在撤回...");
                boolean single = getIntent().getBooleanExtra("single", false);
                String action = getIntent().getStringExtra("action");

                String url;

                // The endpoint follows the "single" extra, and a non-empty "action" extra
                // overrides both choices; SavePdfTask picks its endpoint the same way.
                if (single) {
                    url = Cloudsd.getapiurl("upload", "mPdfFileSign");
                } else {
                    url = Cloudsd.getapiurl("upload", "mPdfSign");
                }
                if (!StringUtils.isEmpty(action)) {
                    url = Cloudsd.getapiurl("upload", "mPdfSafeFileSign");
                }
                // The file name is URL-encoded as UTF-8 because it is added to the query string;
                // an encoding or upload setup error is only logged.
                new RockHttp().upload(url + "&lnid=" + getIntent().getStringExtra("fileid") + "&filename=" + URLEncoder.encode(getIntent().getStringExtra("pdf_name"), "UTF-8"),
                    nextPdf, "fileUpload", myhandler, what_backfile);//将其上传


                LogUtils.e("-----------合成后的显示nextPdf --- " + nextPdf);
            } catch (Exception e) {
                LogUtils.e("合成后的显示nextPdf显示错误 ---- " + e);
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "找不到历史记录，不可回退。", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Routes the toolbar buttons; which overlay the actions work on comes from ACTION.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huituiImg:

                back();
                break;
            case R.id.clearImg:
                // Clears only the overlay of the current mode; the other one keeps its content.
                if (ACTION == Action.SIGN) {
                    signatureView.clear();
                } else if (ACTION == Action.SEAL) {
                    sealView.clear();
                }
                break;
            // Asks whether to save. Saving calls the same compose method as the save button; not
            // saving clears and hides both overlays and resets the toolbar according to signType.
            case R.id.closeImg: {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("是否保存签名？");
                alertDialog.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ACTION == Action.SIGN) {
                            composeSignature();
                        } else if (ACTION == Action.SEAL) {
                            composeSeal();
                        }
                    }
                }).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signatureView.clear();
                        sealView.clear();
                        signatureView.setVisibility(View.GONE);
                        sealView.setVisibility(View.GONE);
                        saveTx.setVisibility(View.GONE);
                        if (signType == 1) {
                            signTx.setVisibility(View.VISIBLE);
                            sealTx.setVisibility(View.GONE);
                        } else if (signType == 2) {
                            sealTx.setVisibility(View.VISIBLE);
                            signTx.setVisibility(View.GONE);
                        }
                        editRt.setVisibility(View.GONE);
                        rotateImg.setVisibility(View.GONE);
                        dialog.cancel();
                    }
                }).show();
                break;
            }
            case R.id.back:
                keyBack();
                break;
            // getmScale() > 1 means the page is zoomed in, so signing starts at once; otherwise
            // the user must confirm first.
            case R.id.signTx:
                if (readerView.getmScale() > 1) {
                    saveTx.setVisibility(View.VISIBLE);
                    sealTx.setVisibility(View.GONE);
                    signTx.setVisibility(View.GONE);
                    ACTION = Action.SIGN;
                    signature();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("请放大到合适大小再进行签名，您确认现在进行签名吗？");
                    // The confirming text is on the negative button, and it is this button that
                    // starts signing; the positive button only closes the dialog.
                    builder.setNegativeButton("是的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            saveTx.setVisibility(View.VISIBLE);
                            sealTx.setVisibility(View.GONE);
                            signTx.setVisibility(View.GONE);
                            ACTION = Action.SIGN;
                            signature();
                        }
                    });
                    builder.setPositiveButton("不", null);
                    builder.show();
                }
                break;
            case R.id.saveTx:
                if (ACTION == Action.SIGN) {
                    composeSignature();
                } else if (ACTION == Action.SEAL) {
                    composeSeal();
                }
                break;
            // This only fetches the list; seal mode starts after the chosen seal's details arrive
            // in handleCallback.
            case R.id.sealTx:
                showSealList();
                break;
            // Rotates the seal by 90 degrees about its centre into a new bitmap and recycles the
            // old one. If rotation throws, the original bitmap is set back; with no seal loaded,
            // null is passed to setSealBmp.
            case R.id.rotateImg:
                Bitmap bitmap = sealView.getSealBmp();
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    try {
                        matrix.setRotate(90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                        Bitmap mNewBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                        bitmap = mNewBitmap;
                    } catch (Exception e) {
                        Toast.makeText(this, "创建图片失败！" + e, Toast.LENGTH_SHORT).show();
                    }
                }
                sealView.setSealBmp(bitmap);
                sealView.postInvalidate();
                break;
        }
    }

    /**
     * Shows the drawing surface and the edit bar; which button is visible is set by the caller.
     */
    private void signature() {
        signatureView.setVisibility(View.VISIBLE);
        editRt.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike signing, seal mode also shows the rotate button.
     */
    private void seal() {
        sealView.setVisibility(View.VISIBLE);
        editRt.setVisibility(View.VISIBLE);
        rotateImg.setVisibility(View.VISIBLE);
    }

    /**
     * Composes the drawn signature into a new PDF. The output name adds one to the number after
     * the last "-" or "_": /x/doc-2.pdf and /x/doc_2.pdf both give /x/doc-3.pdf, and /x/7.pdf
     * gives /x-8.pdf.
     */
    private void composeSignature() {
        try {
            if (originalPdf.contains("-")) {
                int curPdfComposeNum = Integer.parseInt(originalPdf.substring(originalPdf.lastIndexOf("-") + 1, originalPdf.length() - 4));
                nextPdf = originalPdf.substring(0, originalPdf.lastIndexOf("-")) + "-" + (curPdfComposeNum + 1) + ".pdf";
            } else if (originalPdf.contains("_")) {
                int curPdfComposeNum = Integer.parseInt(originalPdf.substring(originalPdf.lastIndexOf("_") + 1, originalPdf.length() - 4));
                nextPdf = originalPdf.substring(0, originalPdf.lastIndexOf("_")) + "-" + (curPdfComposeNum + 1) + ".pdf";
            } else {
                int curPdfComposeNum = Integer.parseInt(originalPdf.substring(originalPdf.lastIndexOf("/") + 1, originalPdf.length() - 4));
                nextPdf = originalPdf.substring(0, originalPdf.lastIndexOf("/")) + "-" + (curPdfComposeNum + 1) + ".pdf";
            }
        } catch (Exception e) {
            ToastUtils.showLong(e.getLocalizedMessage());
            int sec = (int) System.currentTimeMillis();
            nextPdf = originalPdf.substring(0, originalPdf.length() - 4) + "-" + (sec + 1) + ".pdf";
        }
        // The composer reads curPdf and writes nextPdf, so the source file is left unchanged.
        curPdf = originalPdf;
        ComposeSignatureToPdf composeSignatureToPdf = new ComposeSignatureToPdf(curPdf, nextPdf);
        // The composer expects a 1-based page number, while the reader index is 0-based.
        composeSignatureToPdf.setPageNum(readerView.getDisplayedViewIndex() + 1);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The reader is opened only to get the rotation of page 1; if an IOException occurs the
        // method returns with no message and the overlay stays on screen.
        PdfReader reader;
        try {
            reader = new PdfReader(curPdf,"".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Each scale is the reader's scroll offset divided by the displayed page size, giving the
        // overlay's position as a fraction of the page; for example, scrollX 300 on a
        // 1200-pixel-wide view gives 0.25.
        if (readerView.getDisplayedView().getWidth() > readerView.getDisplayedView().getHeight()) {
            isFatBoy = true;
            // For pages rotated by 90 or 270 degrees, width and height are swapped, so the x
            // offset is divided by the view's height and the y offset by its width.
            if (reader.getPageSizeWithRotation(1).getRotation() == 90 || reader.getPageSizeWithRotation(1).getRotation() == 270) {
                // When the page view is not larger than the overlay, the sign of the width scale
                // is flipped.
                if (readerView.getDisplayedView().getHeight() > signatureView.getWidth()) {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * 1f / readerView.getDisplayedView().getHeight());
                } else {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * -1f / readerView.getDisplayedView().getHeight());
                }
                if (readerView.getDisplayedView().getWidth() > signatureView.getHeight()) {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getWidth());
                } else {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getWidth());
                }
            } else {
                if (readerView.getDisplayedView().getWidth() > signatureView.getWidth()) {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * 1f / readerView.getDisplayedView().getWidth());
                } else {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * -1f / readerView.getDisplayedView().getWidth());
                }
                if (readerView.getDisplayedView().getHeight() > signatureView.getHeight()) {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getHeight());
                } else {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getHeight());
                }
            }

        } else {
            if (reader.getPageSizeWithRotation(1).getRotation() == 90 || reader.getPageSizeWithRotation(1).getRotation() == 270) {
                if (readerView.getDisplayedView().getHeight() > signatureView.getWidth()) {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * 1f / readerView.getDisplayedView().getHeight());
                } else {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * -1f / readerView.getDisplayedView().getHeight());
                }
                if (readerView.getDisplayedView().getWidth() > signatureView.getHeight()) {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getWidth());
                } else {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * -1f / readerView.getDisplayedView().getWidth());
                }
            } else {
                if (readerView.getDisplayedView().getWidth() > signatureView.getWidth()) {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * 1f / readerView.getDisplayedView().getWidth());
                } else {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * -1f / readerView.getDisplayedView().getWidth());
                }
                if (readerView.getDisplayedView().getHeight() > signatureView.getHeight()) {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getHeight());
                } else {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getHeight());
                }
            }

        }
        // A signature view that has not been laid out (width or height 0) saves nothing, and the
        // editing state is kept.
        if (signatureView.getWidth() != 0 && signatureView.getHeight() != 0) {
            // ARGB_8888 gives the overlay's transparent background an alpha channel in the bitmap
            // passed to the composer.
            Bitmap bitmap = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            signatureView.draw(canvas);
            // The image size is given as a fraction of the displayed page, with the axes swapped
            // for rotated pages: an overlay of 1080x1500 on a 1080x1527 view gives 1.0 and about
            // 0.982.
            if (reader.getPageSizeWithRotation(1).getRotation() == 90 || reader.getPageSizeWithRotation(1).getRotation() == 270) {
                composeSignatureToPdf.setImgPercent((float) bitmap.getWidth() / (float) readerView.getDisplayedView().getHeight(), (float) bitmap.getHeight() / (float) readerView.getDisplayedView().getWidth());
            } else {
                composeSignatureToPdf.setImgPercent((float) bitmap.getWidth() / (float) readerView.getDisplayedView().getWidth(), (float) bitmap.getHeight() / (float) readerView.getDisplayedView().getHeight());
            }
            composeSignatureToPdf.setBitmap(bitmap);
            // The task keeps a reference to the composer; the dialog shown here is the one its
            // onPostExecute dismisses.
            savePdfTask = new SavePdfTask(composeSignatureToPdf);
            progressDialog = ProgressDialog.show(this, null, "正在合成...");
            savePdfTask.execute();
            // The overlays are hidden and the toolbar is reset as soon as composing starts, before
            // the result is known.
            unSignatureViewState();

        }

    }

    /**
     * Same steps as composeSignature but using sealView. A bad name falls back to the time-based
     * name without a toast, and the PDF reader is opened before the composer is built.
     */
    private void composeSeal() {
        try {
            if (originalPdf.contains("-")) {
                int curPdfComposeNum = Integer.parseInt(originalPdf.substring(originalPdf.lastIndexOf("-") + 1, originalPdf.length() - 4));
                nextPdf = originalPdf.substring(0, originalPdf.lastIndexOf("-")) + "-" + (curPdfComposeNum + 1) + ".pdf";
            } else if (originalPdf.contains("_")) {
                int curPdfComposeNum = Integer.parseInt(originalPdf.substring(originalPdf.lastIndexOf("_") + 1, originalPdf.length() - 4));
                nextPdf = originalPdf.substring(0, originalPdf.lastIndexOf("_")) + "-" + (curPdfComposeNum + 1) + ".pdf";
            } else {
                int curPdfComposeNum = Integer.parseInt(originalPdf.substring(originalPdf.lastIndexOf("/") + 1, originalPdf.length() - 4));
                nextPdf = originalPdf.substring(0, originalPdf.lastIndexOf("/")) + "-" + (curPdfComposeNum + 1) + ".pdf";
            }
        } catch (Exception e) {
            int sec = (int) System.currentTimeMillis();
            nextPdf = originalPdf.substring(0, originalPdf.length() - 4) + "-" + (sec + 1) + ".pdf";
        }
        curPdf = originalPdf;

        // As in composeSignature, only page 1's rotation is read; an IOException returns without a
        // message.
        PdfReader reader;
        try {
            reader = new PdfReader(curPdf,"".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Built after the reader so that a failure to read the source does not create a composer.
        ComposeSignatureToPdf composeSignatureToPdf = new ComposeSignatureToPdf(curPdf, nextPdf);
        composeSignatureToPdf.setPageNum(readerView.getDisplayedViewIndex() + 1);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The scale and sign rules match composeSignature, measured against the seal view's size.
        if (readerView.getDisplayedView().getWidth() > readerView.getDisplayedView().getHeight()) {
            isFatBoy = true;
            if (reader.getPageSizeWithRotation(1).getRotation() == 90 || reader.getPageSizeWithRotation(1).getRotation() == 270) {
                if (readerView.getDisplayedView().getHeight() > sealView.getWidth()) {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * 1f / readerView.getDisplayedView().getHeight());
                } else {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * -1f / readerView.getDisplayedView().getHeight());
                }
                if (readerView.getDisplayedView().getWidth() > sealView.getHeight()) {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getWidth());
                } else {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getWidth());
                }
            } else {
                if (readerView.getDisplayedView().getWidth() > sealView.getWidth()) {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * 1f / readerView.getDisplayedView().getWidth());
                } else {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * -1f / readerView.getDisplayedView().getWidth());
                }
                if (readerView.getDisplayedView().getHeight() > sealView.getHeight()) {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getHeight());
                } else {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getHeight());
                }
            }

        } else {
            if (reader.getPageSizeWithRotation(1).getRotation() == 90 || reader.getPageSizeWithRotation(1).getRotation() == 270) {
                if (readerView.getDisplayedView().getHeight() > sealView.getWidth()) {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * 1f / readerView.getDisplayedView().getHeight());
                } else {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * -1f / readerView.getDisplayedView().getHeight());
                }
                if (readerView.getDisplayedView().getWidth() > sealView.getHeight()) {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getWidth());
                } else {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * -1f / readerView.getDisplayedView().getWidth());
                }
            } else {
                if (readerView.getDisplayedView().getWidth() > sealView.getWidth()) {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * 1f / readerView.getDisplayedView().getWidth());
                } else {
                    composeSignatureToPdf.setWidthScale(readerView.scrollX * -1f / readerView.getDisplayedView().getWidth());
                }
                if (readerView.getDisplayedView().getHeight() > sealView.getHeight()) {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getHeight());
                } else {
                    composeSignatureToPdf.setHeightScale(readerView.scrollY * 1f / readerView.getDisplayedView().getHeight());
                }
            }
        }
        // A seal view with zero size saves nothing and keeps seal mode.
        if (sealView.getWidth() != 0 && sealView.getHeight() != 0) {

            Bitmap bitmap = Bitmap.createBitmap(sealView.getWidth(), sealView.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            sealView.draw(canvas);


            if (reader.getPageSizeWithRotation(1).getRotation() == 90 || reader.getPageSizeWithRotation(1).getRotation() == 270) {
                composeSignatureToPdf.setImgPercent((float) bitmap.getWidth() / (float) readerView.getDisplayedView().getHeight(), (float) bitmap.getHeight() / (float) readerView.getDisplayedView().getWidth());
            } else {
                composeSignatureToPdf.setImgPercent((float) bitmap.getWidth() / (float) readerView.getDisplayedView().getWidth(), (float) bitmap.getHeight() / (float) readerView.getDisplayedView().getHeight());
            }
            composeSignatureToPdf.setBitmap(bitmap);
            savePdfTask = new SavePdfTask(composeSignatureToPdf);
            progressDialog = ProgressDialog.show(this, null, "正在合成...");
            savePdfTask.execute();
            unSignatureViewState();

        }

    }

    /**
     * Runs the composer's addText off the UI thread, then uploads nextPdf from onPostExecute; the
     * upload reply comes back as what_upfile.
     */
    class SavePdfTask extends AsyncTask {

        ComposeSignatureToPdf savePdf;

        public SavePdfTask(ComposeSignatureToPdf pdf) {
            this.savePdf = pdf;
        }

        /**
         * Both branches call addText; the only difference is that the landscape branch resets
         * isFatBoy for the next compose.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            if (isFatBoy) {
                savePdf.addText();
                isFatBoy = false;
            } else {
                savePdf.addText();
            }
            return null;
        }

        /**
         * Runs on the UI thread after composing. It swaps the compose dialog for an upload dialog
         * and hides the save button.
         */
        @Override
        protected void onPostExecute(Object o) {
            // Relies on the compose method having shown progressDialog before it started this
            // task.
            progressDialog.dismiss();
            progressDialog = ProgressDialog.show(PdfSignActivity.this, null, "合成成功，正在上传...");

            saveTx.setVisibility(View.GONE);

            try {
                boolean single = getIntent().getBooleanExtra("single", false);
                String action = getIntent().getStringExtra("action");

                String url;

                // The endpoint is chosen the same way as in back(): "single" picks the file
                // endpoint, and a non-empty "action" overrides both.
                if (single) {
                    url = Cloudsd.getapiurl("upload", "mPdfFileSign");
                } else {
                    url = Cloudsd.getapiurl("upload", "mPdfSign");
                }
                if (!StringUtils.isEmpty(action)) {
                    url = Cloudsd.getapiurl("upload", "mPdfSafeFileSign");
                }
                // The upload sends nextPdf as the "fileUpload" part; any exception in building the
                // URL is only logged, and the upload dialog then stays open.
                new RockHttp().upload(url + "&lnid=" + getIntent().getStringExtra("fileid") + "&filename=" + URLEncoder.encode(getIntent().getStringExtra("pdf_name"), "UTF-8"),
                        nextPdf, "fileUpload", myhandler, what_upfile);//将其上传
                LogUtils.e("-----------合成后的显示nextPdf --- " + nextPdf);
            } catch (Exception e) {
                LogUtils.e("合成后的显示nextPdf显示错误 ---- " + e);
                e.printStackTrace();
            }

        }
    }

    /**
     * Leaves editing mode by hiding the edit bar, the rotate button and both overlays, then shows
     * the action button for signType.
     */
    private void unSignatureViewState() {
        editRt.setVisibility(View.GONE);
        rotateImg.setVisibility(View.GONE);
        signatureView.setVisibility(View.GONE);
        sealView.setVisibility(View.GONE);
        // Only the signature strokes are cleared; the seal view is hidden but keeps its bitmap.
        signatureView.clear();
        saveTx.setVisibility(View.GONE);
        if (signType == 1) {
            signTx.setVisibility(View.VISIBLE);
            sealTx.setVisibility(View.GONE);
        } else if (signType == 2) {
            sealTx.setVisibility(View.VISIBLE);
            signTx.setVisibility(View.GONE);
        }
    }


}
