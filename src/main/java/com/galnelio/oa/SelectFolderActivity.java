/*
 * Full-screen browser that lists one directory at a time and returns the chosen directory path to
 * the caller. Each listing shows non-hidden sub-directories first, then image and video files.
 * refreshListItems rebuilds the list from getFolderList for the current path. onItemClick either
 * descends into a directory or, for the entry with an empty path, calls goToParent. The path field
 * holds the current location, while the text in fullPath is what the confirm button sends back as
 * the path extra with RESULT_OK; cancel returns RESULT_CANCELED with no data.
 */
package com.galnelio.oa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelio.oa.dao.FolderInfo;
import com.galnelio.oa.utils.MediaFileUtil;
import com.galnelio.oa.utils.ToastUtils;
import com.lib.RockActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SelectFolderActivity extends RockActivity implements AdapterView.OnItemClickListener {

    private Button btnCancel,btnComfirm;

    private TextView fullPath, tvSettingTitle;
    private ImageView ivBack;

    private ListView mlistview;
    /**
     * Start location when the caller passes no path extra; initView replaces it before the first
     * listing.
     */
    String path = "/sdcard";

    /**
     * The top of navigation. When path equals this exact text, no parent entry is listed and
     * goToParent stays where it is.
     */
    private static final String rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Entries of the current listing, at the same positions as the list rows.
     */
    List<FolderInfo> folderlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_folder);
        // initView reads the path extra, so it must run before the first refreshListItems.
        initView();
        refreshListItems(path);
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_setting_back);
        tvSettingTitle = (TextView) findViewById(R.id.tv_setting_title);

        mlistview = (ListView) findViewById(R.id.folder_list);

        fullPath = (TextView) findViewById(R.id.tv_path_select);
        btnCancel = (Button) findViewById(R.id.btn_folder_cancel);
        btnComfirm = (Button) findViewById(R.id.btn_folder_comfirm);

        tvSettingTitle.setText("选择存储目录");

        ivBack.setOnClickListener(backListener);
        btnCancel.setOnClickListener(cancelListener);
        btnComfirm.setOnClickListener(comfirmListener);

        path = getIntent().hasExtra("path") ? getIntent().getStringExtra("path") : path;
    }

    private void refreshListItems(String path) {
        // The displayed path is updated together with the list, and this text is what the confirm
        // button returns.
        fullPath.setText(path);
        folderlist = getFolderList(path);
        // A new adapter is built each time, and the selection is set back to the first row of the
        // new folder.
        FolderAdapter adapter = new FolderAdapter(folderlist, this);
        mlistview.setAdapter(adapter);
        mlistview.setOnItemClickListener(this);
        mlistview.setSelection(0);
    }

    /**
     * 返回
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            SelectFolderActivity.this.finish();
        }
    };

    /**
     * 确定选择文件夹地址
     */

    private View.OnClickListener comfirmListener = view -> {
        Intent cameraIntent = new Intent();
        // Returns the text currently shown, which is the last folder listed, not necessarily the
        // last item tapped.
        cameraIntent.putExtra("path", fullPath.getText().toString().trim());
        setResult(RESULT_OK, cameraIntent);
        finish();
    };

    //取消选择
    private View.OnClickListener cancelListener = view -> {
        setResult(RESULT_CANCELED);
        finish();
    };

    private List<FolderInfo> getFolderList(String path) {
        File[] files = new File(path).listFiles();
        List<FolderInfo> folderlist = new ArrayList<>();

        // Every folder except the root starts with a pseudo-entry named "...". Its empty path is
        // how onItemClick recognises a step up.
        if (!rootDirectory.equals(path)) {
            FolderInfo folderInfo = new FolderInfo();
            folderInfo.setFolderIcon(R.drawable.zm_ic_filetype_folder);
            folderInfo.setFolderName("...");
            folderInfo.setFolderPath("");
            folderInfo.setFolderToTal("父目录");
            folderlist.add(folderInfo);
        }
        // A folder that cannot be listed yields only the parent entry, or an empty list at the
        // root.
        if (files == null) {
            return folderlist;
        }
        //排序
        Collections.sort(Arrays.asList(files), new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                if (f1.isDirectory() && f2.isFile()) {
                    return -1;
                } else if (f1.isFile() && f2.isDirectory()) {
                    return 1;
                } else {
                    return f1.getName().compareTo(f2.getName());
                }
            }
        });
        for (File file : files) {
            // Names starting with a dot are not listed as folders; everything else falls through
            // to the media checks.
            if (file.isDirectory() && !(file.getName().indexOf(".") == 0)) {
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.setFolderIcon(R.drawable.zm_ic_filetype_folder);
                folderInfo.setFolderName(file.getName());
                folderInfo.setFolderPath(file.getPath());
                folderInfo.setFolderTime(longDateToString(file.lastModified()));
                folderInfo.setFolderToTal(getSubfolder(file.getPath()));
                folderlist.add(folderInfo);
            } else {
                // A file is listed only if MediaFileUtil classes it as an image or a video; each
                // check that passes adds its own row.
                if (MediaFileUtil.isImageFileType(file.getPath())) {
                    FolderInfo folderInfo = new FolderInfo();
                    folderInfo.setFolderIcon(R.drawable.zm_ic_filetype_folder);
                    folderInfo.setFolderName(file.getName());
                    folderInfo.setFolderPath(file.getPath());
                    folderInfo.setFolderTime(longDateToString(file.lastModified()));
                    // Shows the size in bytes, as returned by File.length.
                    folderInfo.setFolderToTal("大小:" + file.length());
                    folderlist.add(folderInfo);
                }
                if (MediaFileUtil.isVideoFileType(file.getPath())) {
                    FolderInfo folderInfo = new FolderInfo();
                    folderInfo.setFolderIcon(R.drawable.icon_video);
                    folderInfo.setFolderName(file.getName());
                    folderInfo.setFolderPath(file.getPath());
                    folderInfo.setFolderTime(longDateToString(file.lastModified()));
                    folderInfo.setFolderToTal("大小:" + file.length());
                    folderlist.add(folderInfo);
                }

            }
        }
        return folderlist;
    }

    private void goToParent() {
        // At the root, and also when the current path has no parent, a toast is shown and the same
        // folder is listed again.
        if (!rootDirectory.equals(path)) {
            File file = new File(path);
            File parentFile = file.getParentFile();
            if (parentFile == null || parentFile.equals(rootDirectory)) {
                Toast.makeText(this, "已经是根目录", Toast.LENGTH_SHORT).show();
                refreshListItems(path);
            } else {
                // Moving up stores the parent in absolute form.
                path = parentFile.getAbsolutePath();
                refreshListItems(path);
            }
        } else {
            Toast.makeText(this, "已经是根目录", Toast.LENGTH_SHORT).show();
            refreshListItems(path);
        }
    }

    /**
     * @return 获取目录文件个数
     */
    private String getSubfolder(String path) {
        // count covers all children, while i counts only the entries that pass the same filter as
        // getFolderList.
        int count = 0;
        int i = 0;
        File f = new File(path);
        File[] files = f.listFiles();// 列出所有文件
        if (files != null) {
            count = files.length;
            // 统计非隐藏目录及图片、视频文件
            for (int k = 0; k < count; k++) {
                File ff = files[k];
                // && binds tighter than ||, so the test reads as (visible directory) or image or
                // video.
                if (ff.isDirectory() && !(ff.getName().indexOf(".") == 0)
                        || MediaFileUtil.isImageFileType(ff.getPath())
                        || MediaFileUtil.isVideoFileType(ff.getPath())) {
                    i += 1;
                }
            }
        } else {
            // A folder that cannot be listed shows a toast and reports 共0项.
            ToastUtils.showShort(this, "没有访问权限");
        }
        return "共" + i + "项";
    }

    //转换文件修改时间

    private String longDateToString(long longType) {
        try {
            // A new formatter is made on each call, precise to the day only.
            SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(longType);
            return simple.format(date);
        } catch (Exception ex) {
            return "";
        }
    }

    //条目点击

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent pseudo-entry is the only entry with an empty path.
        if (folderlist.get(position).getFolderPath().isEmpty()) {
            //返回上级目录
            goToParent();
        } else {
            // path moves to the tapped entry even for a file, but the list and the shown path
            // change only when it is a directory.
            path = folderlist.get(position).getFolderPath();
            File file = new File(path);
            if (file.isDirectory()) {
                refreshListItems(path);
            }
        }
    }

    @Override
    protected void handleCallback(Message msg, String json) {

    }

    //选择存储目录Adapter
    public class FolderAdapter extends BaseAdapter {
        /**
         * The same list object the activity held when this adapter was created.
         */
        private List<FolderInfo> folderlist;
        private LayoutInflater inflater;
        private Context mContext;

        public FolderAdapter(List<FolderInfo> folderlist, Context mContext) {
            this.folderlist = folderlist;
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return folderlist.size();
        }

        @Override
        public Object getItem(int position) {
            return folderlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when the ListView has no recycled view, and its child views
            // are kept in a ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_folder, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_folderIcon);
                holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_folderTotal);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_folderTime);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_folderName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // All four fields are set on every call, so a recycled row never keeps text from its
            // previous position.
            holder.ivIcon.setImageResource(folderlist.get(position).getFolderIcon());
            holder.tvName.setText(folderlist.get(position).getFolderName());
            holder.tvTotal.setText(folderlist.get(position).getFolderToTal());
            holder.tvTime.setText(folderlist.get(position).getFolderTime());
            return convertView;
        }

        class ViewHolder {
            public ImageView ivIcon;
            public TextView tvName;
            public TextView tvTotal;
            public TextView tvTime;
        }
    }
}
