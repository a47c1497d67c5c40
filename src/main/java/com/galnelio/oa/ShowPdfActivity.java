/*
 * Opens a PDF whose path and display name arrive as intent extras, renders it in a PdfReaderView
 * through a MuPDFCore and PageAdapter, and keeps a page label, a second page counter and a seek
 * bar in step with the visible page. Loading waits for the external-storage permission: initView
 * loads at once when it is held, otherwise it requests it, and onRequestPermissionsResult retries
 * for request code 1. The seek bar and the reader view drive each other through mPageSliderRes,
 * which maps a page index to slider progress and back. The back button and the hardware back key
 * both just finish the activity.
 */
package com.galnelio.oa;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.viewer.MuPDFCore;
import com.artifex.mupdf.viewer.PageAdapter;
import com.blankj.utilcode.util.LogUtils;
import com.galnelio.oa.pdf.PdfReaderView;
import com.galnelio.oa.pdf.PermissionControl;
import com.lib.Rock;
import com.lib.RockActivity;

/**
 * 显示PDF文档
 */
public class ShowPdfActivity extends RockActivity implements PdfReaderView.PageChangeInterface {
    LinearLayout back;
    MuPDFCore muPDFCore;
    PdfReaderView readerView;
    TextView title,pageNumber,tv_page_num;
    /**
     * Path from the "pdf_address" extra, passed unchanged to MuPDFCore; any exception while
     * opening it is caught in initPdfReadView.
     */
    private String current_pdf;
    SeekBar mPageSlider;//pdf底部进度条控件

    /**
     * Slider progress units per page, set once in initPdfReadView; page index i corresponds to
     * progress i * mPageSliderRes.
     */
    private int mPageSliderRes;//pdf控件进度
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf);
        back  = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyBack();
            }
        });
        title = (TextView) findViewById(R.id.title);
        readerView = (PdfReaderView) findViewById(R.id.readerView);// pdf显示控件
        pageNumber = (TextView) findViewById(R.id.pageNumber);//显示页码
        tv_page_num = (TextView) findViewById(R.id.tv_page_num);//当前页数
        mPageSlider = (SeekBar) findViewById(R.id.pageSlider);//页码进度条

        Intent intent=getIntent();
        title.setText(intent.getStringExtra("pdf_name"));
        current_pdf = intent.getStringExtra("pdf_address");
        Rock.setStatusColor(this);//设置状态栏颜色
        // Registers this activity so onPageChange receives the reader view's page changes, which
        // update the labels and the slider.
        readerView.setPageChangeInterface(this);

        initView();
    }

    /**
     * 初始化视图:判断文件读写权限
     */
    private void initView(){
        // 初始化PDF
        if(PermissionControl.check(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            initPdfReadView();
        }else{
            // 申请文件读取权限
            PermissionControl.reqstPermission(this, "读取SD卡权限申请", Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries loading only when request 1 ends with the permission held; if it was refused,
        // nothing is loaded and the reader stays empty.
        if (requestCode == 1 && PermissionControl.check(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initPdfReadView();
        }
    }

    private void initPdfReadView(){
        //当前的pdf文档路径
        LogUtils.e(" --------------- "+current_pdf);
        try {
            //加载pdf
            muPDFCore =new MuPDFCore(current_pdf);//加载pdf文档流
            readerView.setAdapter(new PageAdapter(this, muPDFCore));//设置文档到显示流
            readerView.setDisplayedViewIndex(0);//显示pdf的第0页，从0开始

            // 最后一页的索引
            int last_index = muPDFCore.countPages() - 1;
            // Clamped to at least 1 so the division below never divides by zero when the document
            // has one page (last_index 0) or none (-1).
            int max = Math.max(last_index, 1);
            // Equals ceil(10 / max) * 2, so short documents get more progress units per page and
            // long ones at least 2: 3 pages gives max 2, (10+1)/2 = 5, so 10; 30 pages gives max
            // 29, 38/29 = 1, so 2.
            mPageSliderRes = ((10 + max - 1) / max) * 2;

            mPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                    // Rounds progress to the nearest page: with 10 units per page, progress 14
                    // gives (14+5)/10 = 1 and progress 15 gives 2.
                    int index = (progress + mPageSliderRes / 2) / mPageSliderRes;
                    updatePageNumView(index);//更新文档流显示页码
                }
                public void onStartTrackingTouch(SeekBar seekBar) {}
                // The reader only jumps when the drag ends, using the same rounding as
                // onProgressChanged, so dragging updates the label without changing pages.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // 设置当前页索引数
                    readerView.setDisplayedViewIndex((seekBar.getProgress() + mPageSliderRes / 2) / mPageSliderRes);
                }
            });
        } catch (Exception e) {
            // Any failure while opening or binding the document shows the exception message and
            // closes the activity.
            Toast.makeText(ShowPdfActivity.this,"此文件路径无效"+e.getMessage(),Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * 更新PDF文档流显示页码
     * @param pageIndex
     */
    private void updatePageNumView(int pageIndex) {

        // muPDFCore stays null until loading succeeds, for example while the permission is
        // pending, so label updates are skipped until then.
        if (muPDFCore == null)
            return;
        pageNumber.setText(String.format("%d / %d", pageIndex + 1, muPDFCore.countPages()));
    }

    /**
     * 文档显示页码变化，更新真实的显示页码
     * @param pageIndex 文档流
     */
    @Override
    public void onPageChange(int pageIndex) {

        if (muPDFCore == null)return;
        pageNumber.setText(String.format("%d / %d", pageIndex+1, muPDFCore.countPages()));
        //加载页码
        tv_page_num.setText(String.format("%d / %d",pageIndex+1,muPDFCore.countPages()));

        pageNumber.setText(String.format("%d / %d", pageIndex+1, muPDFCore.countPages()));
        // 更新进度条范围和当前位置
        mPageSlider.setMax((muPDFCore.countPages() - 1) * mPageSliderRes);
        mPageSlider.setProgress(pageIndex * mPageSliderRes);
    }

    @Override
    protected void handleCallback(Message msg, String json) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回按键
            keyBack();
            // The key is handled by finishing directly through keyBack instead of the default back
            // handling.
            return false;
        } else {//触发默认按键
            return super.onKeyDown(keyCode, event);
        }
    }

    private void keyBack() {
        finish();
    }
}
