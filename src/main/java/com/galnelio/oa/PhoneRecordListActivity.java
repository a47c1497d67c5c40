/*
 * Lists call-recording files found on the device, lets the user select, delete or upload them, and
 * marks which ones the server already holds. Reading starts by choosing a file-name parser: a
 * fixed one for two device brands, otherwise one built from saved index settings, with a settings
 * dialog shown when those settings are missing or invalid. Each file becomes a RecordFile that
 * starts as not uploaded, and the adapter is then replaced. After that, a background query fetches
 * the names of uploaded files and flips the matching entries to uploaded. Uploads run one file at
 * a time on a background task and end with the same status query, so the list reflects the server
 * after every batch.
 */
package com.galnelio.oa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnelio.oa.utils.RecordUtil;
import com.galnelio.oa.utils.RecordUtil_XiaoMi;
import com.galnelio.oa.utils.RecordUtil_ZTE;
import com.galnelio.oa.utils.ToastUtils;
import com.lib.RockActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRecordListActivity extends RockActivity {

    /**
     * Entries the RecyclerView shows; after a filter click it holds only part of the entries read
     * from disk.
     */
    private ArrayList<RecordFile> recordFileList = new ArrayList<>();
    /**
     * Unfiltered copy holding the same RecordFile objects, so check and status changes made
     * through either list are seen by both; the filter rebuilds the shown list from it.
     */
    private ArrayList<RecordFile> recordFileList_bak = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private PhoneRecordListAdapter recordListAdapter;
    /**
     * Display name to phone number, filled from the contacts provider; a repeated display name
     * keeps the last number read.
     */
    private Map<String,String> contactsMap = new HashMap<>();
    /**
     * Parser for the current recording file names; stays null when no usable configuration exists,
     * and then the list is left empty.
     */
    private RecordUtil recordUtil = null;
    /**
     * Path label of the most recently opened settings dialog, kept so the folder picker's result
     * can be written back into it.
     */
    private TextView optionPath = null;

    @Override
    protected void initCreate() {
        super.initCreate();
        setContentView(R.layout.activity_phone_record_list);
        findViewById(R.id.back).setOnClickListener(v->{
            finish();
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(divider);

        // Files are read, and the adapter and layout manager attached, before contacts are loaded,
        // so a slow contacts query does not delay the list.
        startReadRecordFile();
        readContacts();
    }

    private void startReadRecordFile() {
        // The brand string decides which parser is used, and showOptions compares it against the
        // same two literals.
        String brand = Build.BRAND;
        Log.e("Phone Record", brand+" "+Build.MODEL);
        startReadRecordFiles(brand);
    }

    private void startReadRecordFiles(String brand) {
        // The parser is built only once; later calls reuse it, and the settings dialog replaces it
        // directly instead of clearing it.
        if(recordUtil==null){
            switch (brand){
                case "ZTE":
                    recordUtil = new RecordUtil_ZTE();
                    break;
                case "xiaomi":
                    recordUtil = new RecordUtil_XiaoMi();
                    break;
                default:
                    try {
                        // These keys match the ones written by the settings dialog. On first run
                        // they are absent, so Integer.parseInt(null) throws, the catch leaves
                        // recordUtil null, and the settings dialog opens.
                        SharedPreferences sharedPreferences = getSharedPreferences("RecordUtilOption", MODE_PRIVATE);
                        String phoneStartIndex = sharedPreferences.getString("phoneStartIndex", null);
                        String phoneEndIndex = sharedPreferences.getString("phoneEndIndex", null);
                        String timeStartIndex = sharedPreferences.getString("timeStartIndex", null);
                        String timeEndIndex = sharedPreferences.getString("timeEndIndex", null);
                        String optionPath = sharedPreferences.getString("optionPath", null);
                        recordUtil = new RecordUtil( optionPath,
                                Integer.parseInt(phoneStartIndex),
                                Integer.parseInt(phoneEndIndex),
                                Integer.parseInt(timeStartIndex),
                                Integer.parseInt(timeEndIndex));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(recordUtil==null) showOptions();
                    break;
            }

        }
        // Both lists are emptied even without a parser, so a failed setup shows an empty list
        // instead of stale entries.
        recordFileList.clear();
        recordFileList_bak.clear();
        if(recordUtil!=null) {
            File[] fs = recordUtil.getRecordFiles();

            if (fs != null) {
                for (File f : fs) {
                    // A file whose name the parser cannot handle throws and is skipped; the others
                    // are still listed.
                    try {
                        RecordFile recordFile = new RecordFile();
                        recordFile.name = f.getName();
                        recordFile.file = f;
                        recordFile.phoneNumber = recordUtil.getPhoneNumber(recordFile.name);
                        recordFile.endTime = recordUtil.getEndTime(recordFile.name);
                        recordFile.isCheck = false;
                        // Every entry starts as not uploaded; the real status comes only from the
                        // server query that follows.
                        recordFile.uploadStatus = "未上传";
                        recordFileList.add(recordFile);
                        recordFileList_bak.add(recordFile);
                    } catch (Exception e) {
                    }
                }
            }
        }

        // This runs whether or not any files were found, so the adapter is always replaced and the
        // server status is always requested.
        onReadFilesFinished();
    }


    private void onReadFilesFinished() {
        // A new adapter is created on each read, and it binds against recordFileList directly.
        recordListAdapter = new PhoneRecordListAdapter();
        mRecyclerView.setAdapter(recordListAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The status query is started only after the adapter is attached, so its
        // notifyDataSetChanged reaches the new adapter.
        startQueryUpLoadedFileList();
    }

    @Override
    protected void handleCallback(Message msg, String cmd) {

    }

    /**
     * Opens the delete and settings menu anchored on the tapped view.
     */
    public void onMenuClick(View view){
        PopupMenu popupMenu = new PopupMenu(this,view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.phone_record_menu,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.delete:
                        Toast.makeText(PhoneRecordListActivity.this,"删除",Toast.LENGTH_SHORT).show();
                        showDeleteAlert();
                        break;
                    case R.id.option:
                        Toast.makeText(PhoneRecordListActivity.this,"设置",Toast.LENGTH_SHORT).show();
                        showOptions();
                        break;
                }

                // Returning false reports the click as not consumed; the actions above have
                // already run.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Confirmation dialog; only the positive button changes anything.
     */
    private void showDeleteAlert() {
        AlertDialog.Builder deleteAlert = new AlertDialog.Builder(this);
        deleteAlert.setTitle("文件删除").setMessage("确认删除选中的录音文件吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int success = 0 ;
                        int fail = 0 ;
                        // Only checked entries in the visible list are deleted from storage; each
                        // delete result is counted so the toast can report both totals.
                        for(int i=0;i<recordFileList.size();i++){
                            RecordFile recordFile = recordFileList.get(i);
                            if(recordFile.isCheck){
                                if(recordFile.file.delete()){
                                    success++;
                                }else{
                                    fail++;
                                }
                            }
                        }
                        ToastUtils.showShort(PhoneRecordListActivity.this,"删除完成 成功:"+success+" 失败:"+fail);
                        // Rereading the directory rebuilds both lists from disk, so deleted files
                        // drop out and every check mark is cleared.
                        startReadRecordFile();
                    }
                });
        deleteAlert.create().show();
    }

    /**
     * Builds the parser settings dialog. It is opened from the menu, when no parser can be built,
     * and again after an invalid entry.
     */
    private void showOptions() {

        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.phone_record_options,null);

        TextView path = (TextView) linearLayout.findViewById(R.id.path);
        EditText phoneStartIndex = (EditText) linearLayout.findViewById(R.id.phoneStartIndex);
        EditText phoneEndIndex = (EditText) linearLayout.findViewById(R.id.phoneEndIndex);
        EditText timeStartIndex = (EditText) linearLayout.findViewById(R.id.timeStartIndex);
        EditText timeEndIndex = (EditText) linearLayout.findViewById(R.id.timeEndIndex);

        // For the two fixed-parser brands the index fields are hidden, because those parsers take
        // no indexes.
        switch (Build.BRAND){
            case "xiaomi":
                linearLayout.findViewById(R.id.indexOptionLayout).setVisibility(View.GONE);
                break;
            case "ZTE":
                linearLayout.findViewById(R.id.indexOptionLayout).setVisibility(View.GONE);
                break;
            default:
                // Fields are prefilled from the current parser so the user edits the active
                // values; with no parser they stay at their layout defaults.
                if(recordUtil!=null) {
                    phoneStartIndex.setText(recordUtil.phoneStartIndex+"");
                    phoneEndIndex.setText(recordUtil.phoneEndIndex+"");
                    timeStartIndex.setText(recordUtil.timeStartIndex+"");
                    timeEndIndex.setText(recordUtil.timeEndIndex+"");
                }
                break;
        }


        // The field is overwritten on every call, so a picker result goes to the newest dialog.
        this.optionPath = path;
        Button setPath = (Button) linearLayout.findViewById(R.id.setPath);

        if(recordUtil!=null)
            path.setText(recordUtil.getRecordDirPath());

        setPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneRecordListActivity.this,SelectFolderActivity.class);
                // Request code 2457 is matched in onActivityResult, which writes the chosen folder
                // into the path label.
                PhoneRecordListActivity.this.startActivityForResult(intent,2457);
            }
        });
        AlertDialog.Builder optionDialog = new AlertDialog.Builder(this);
        optionDialog.setTitle("录音文件设置").setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button rebuilds the configurable parser and saves its preferences. The ZTE
                // and xiaomi parsers take no indexes, so for them it changes nothing.
                if(!"ZTE".equals(Build.BRAND) && !"xiaomi".equals(Build.BRAND)) {
                    try {
                        // Any blank or non-numeric index makes Integer.parseInt throw before
                        // anything is saved, so the stored preferences remain the last valid set.
                        recordUtil = createRecordUtil(optionPath.getText().toString().trim(),
                                Integer.parseInt(phoneStartIndex.getText().toString().trim()),
                                Integer.parseInt(phoneEndIndex.getText().toString().trim()),
                                Integer.parseInt(timeStartIndex.getText().toString().trim()),
                                Integer.parseInt(timeEndIndex.getText().toString().trim())
                        );
                        SharedPreferences sharedPreferences = getSharedPreferences("RecordUtilOption", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("phoneStartIndex",phoneStartIndex.getText().toString().trim());
                        edit.putString("phoneEndIndex",phoneEndIndex.getText().toString().trim());
                        edit.putString("timeStartIndex",timeStartIndex.getText().toString().trim());
                        edit.putString("timeEndIndex",timeEndIndex.getText().toString().trim());
                        edit.putString("optionPath",optionPath.getText().toString());
                        // commit writes synchronously, so the values are stored before the reread
                        // below.
                        edit.commit();
                    } catch (Exception e) {
                        ToastUtils.showShort(PhoneRecordListActivity.this,"录音文件名称解析规则配置错误，请重新配置");
                        // The dialog has already closed on the button press, so it is reopened to
                        // let the user correct the values.
                        showOptions();
                        return;
                    }
                    if(recordUtil==null) {
                        showOptions();
                        return;
                    }
                    // The chosen folder is applied to the parser before the reread, so the list
                    // comes from the new directory.
                    recordUtil.setRecordDirPath(optionPath.getText().toString());
                    startReadRecordFile();
                }
            }
        });
        optionDialog.setView(linearLayout);
        optionDialog.create().show();
    }

    /**
     * Builds the configurable parser from the dialog's path and four indexes.
     */
    private RecordUtil createRecordUtil(String text, int phoneStartIndex,int phoneEndIndex,int timeStartIndex,int timeEndIndex) {
        return new RecordUtil(text,phoneStartIndex,phoneEndIndex,timeStartIndex,timeEndIndex);
    }

    /**
     * Uploads the checked entries after checking their status and the name parse rule.
     */
    public void uploadClick(View view) {
        ArrayList<RecordFile> uploadRecordFileList = new ArrayList<>();
        boolean needAlert = false ;
        for (int i=0;i<recordFileList.size();i++){
            RecordFile recordFile = recordFileList.get(i);
            if(recordFile.isCheck){
                // One checked entry that is not in the not-uploaded state cancels the whole batch,
                // not just that file.
                if(!recordFile.uploadStatus.equals("未上传")){
                    needAlert = true;
                    break;
                }
                uploadRecordFileList.add(recordFile);
            }
        }

        if(needAlert){
            ToastUtils.showShort(this,"请勿重复上传");
            return;
        }

        // With nothing checked, no upload starts; this also means recordFileList is non-empty when
        // get(0) runs below.
        if(uploadRecordFileList.size()==0){
            ToastUtils.showShort(this,"没有被选择的录音文件");
            return;
        }


        // The parse rule is tested against the first entry of the visible list; if it fails, the
        // settings dialog opens and nothing is uploaded.
        RecordFile recordFile = recordFileList.get(0);
        if(this.recordUtil.checkDataParseRule(recordFile.name)){
            startUploadFiles(uploadRecordFileList);
        }else{
            ToastUtils.showShort(this,"请先设置录音文件名称解析规则");
            showOptions();
        }

    }

    /**
     * Runs the uploads sequentially on an AsyncTask; the counters live in the task and are read in
     * onPostExecute on the main thread.
     */
    private void startUploadFiles(ArrayList<RecordFile> uploadRecordFileList) {
        final String url =  Cloudsd.APIURL + "api.php?m=openAudio&a=uploadAudio&openkey=YOUR_OPEN_KEY";

        new AsyncTask<Void,Integer,Void>(){

            int success = 0;
            int fail = 0 ;
            ProgressDialog progressDialog ;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is indeterminate and cancelable; dismissing it does not stop the
                // background loop.
                progressDialog = ProgressDialog.show(PhoneRecordListActivity.this,null,"开始上传",true,true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                for(int i=0;i<uploadRecordFileList.size();i++){
                    RecordFile recordFile = uploadRecordFileList.get(i);
                    // uploadFile blocks on the network, which is why it is called here in
                    // doInBackground and not on the main thread.
                    JSONObject jsonObject = PhoneRecordListActivity.this.uploadFile(Build.BRAND,Build.MODEL,recordFile.phoneNumber,recordFile.endTime,recordFile.file,url);
                    // uploadFile has already shown the error when it returns null
                    if(jsonObject==null){
                        fail++;
                        continue;
                    }
                    try {
                        // The server's success flag decides the count; when it is false, the
                        // server's msg text is shown to the user.
                        if(jsonObject.getBoolean("success")){
                            success ++;
                        }else{
                            fail++;
                            PhoneRecordListActivity.this.showToastMainThread(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PhoneRecordListActivity.this.showToastMainThread("数据解析异常："+e.getMessage());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
                ToastUtils.showShort(PhoneRecordListActivity.this,"上传完成 成功:"+success+" 失败:"+fail);
                // Re-querying the server after the batch is what turns the uploaded entries'
                // status to uploaded; no local status is set here.
                startQueryUpLoadedFileList();
            }
        }.execute();
    }

    /**
     * Fetches the uploaded names and applies them to the list. The listener runs from
     * onPostExecute, so it is on the main thread.
     */
    private void startQueryUpLoadedFileList() {
        //查询已上传的文件名
        queryUpLoadedFileList(new QueryUploadedFileListListener() {
            public void onUploadedFinish(JSONObject jsonObject) {
                try {
                    // The data array holds file names; a response with success false only shows
                    // its msg, and no status changes.
                    if(jsonObject.getBoolean("success")){
                        JSONArray nameArray = jsonObject.getJSONArray("data");
                        updateRecordListStatus(nameArray);
                    }else{
                        showToastMainThread("错误提示："+jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastMainThread("解析已上传列表数据出错："+jsonObject.toString());
                }
            }
        });
    }

    /**
     * Each server name is compared against every visible entry by exact file name. Entries not
     * named are left as they are, so an entry is never reset to not uploaded here.
     */
    private void updateRecordListStatus(JSONArray nameArray) throws JSONException {
        for(int i=0;i<nameArray.length();i++){
            String name = nameArray.getString(i);
            for(int j=0;j<recordFileList.size();j++){
                RecordFile recordFile = recordFileList.get(j);
                if(recordFile.name.equals(name)){
                    recordFile.uploadStatus = "已上传";

                }
            }
        }
        // The adapter can be null only before the first read has finished.
        if(recordListAdapter!=null){
            recordListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Network and parse errors leave resultObject null; onPostExecute then skips the listener, so
     * the user sees only the error toast.
     */
    private void queryUpLoadedFileList(QueryUploadedFileListListener uploadedFileListListener) {
        final String url = Cloudsd.APIURL + "api.php?m=openAudio&a=audioList&openkey=YOUR_OPEN_KEY&adminid="+Cloudsd.adminid;
        new AsyncTask<Void,Void,JSONObject>(){
            @Override
            protected JSONObject doInBackground(Void... voids) {
                JSONObject resultObject = null;
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .header("Authorization", "Bearer " + UUID.randomUUID().toString())
                        .url(url)
                        .build();
                Call call = client.newCall(request);
                try {
                    Response response = call.execute();
                    // The body is read as a whole string and parsed as a JSON object, so a
                    // non-object response lands in the catch.
                    String str = response.body().string();
                    resultObject = new JSONObject(str);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastMainThread("数据解析出错："+e.getMessage());
                }
                return resultObject;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if(jsonObject!=null)
                    uploadedFileListListener.onUploadedFinish(jsonObject);
            }
        }.execute();
    }

    /**
     * Lets background code such as doInBackground and uploadFile show toasts, which must be shown
     * on the UI thread.
     */
    private void showToastMainThread(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(PhoneRecordListActivity.this,msg);
            }
        });
    }

    /**
     * Toggle filter that uses the clicked view's own text as state. With the label reading not
     * uploaded, uploaded entries are removed, so only not-uploaded ones stay, and the label
     * becomes uploaded. The next click removes the not-uploaded entries instead and sets the label
     * back, so each click swaps which group is shown.
     */
    public void showNouploadClick(View view) {
        TextView showNoUpload = (TextView) view;
        String noCheckTx = showNoUpload.getText().toString();
        recordFileList.clear();
        // The shown list is rebuilt from the full backup first, so each filter starts from every
        // entry read from disk.
        recordFileList.addAll(recordFileList_bak);
        String removeStatus = "未上传";
        if(noCheckTx.equals("未上传")){
            removeStatus = "已上传";
        }
        for (int i = 0; i < recordFileList.size(); i++) {
            RecordFile recordFile = recordFileList.get(i);
            if(recordFile.uploadStatus.equals(removeStatus)){
                recordFileList.remove(recordFile);
                // Stepping i back after a removal keeps the next element, which shifted into slot
                // i, from being skipped; for [A, B, C] with B and C removed, both removals happen
                // at index 1.
                i--;
            }
        }
        if(recordListAdapter!=null)
            recordListAdapter.notifyDataSetChanged();

        showNoUpload.setText(removeStatus);

    }

    /**
     * Binds rows from recordFileList, so filtering and status updates show once the list is
     * notified.
     */
    class PhoneRecordListAdapter extends RecyclerView.Adapter<PhoneRecordListViewHolder>{

        @Override
        public PhoneRecordListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's root layout params are not applied from the
            // RecyclerView.
            View inflate = View.inflate(PhoneRecordListActivity.this, R.layout.item_phone_record_list,null);
            PhoneRecordListViewHolder phoneRecordListViewHolder = new PhoneRecordListViewHolder(inflate);
            return phoneRecordListViewHolder;
        }

        @Override
        public void onBindViewHolder(PhoneRecordListViewHolder holder, int position) {
            final RecordFile recordFile = recordFileList.get(position);
            holder.chkBox.setChecked(recordFile.isCheck);
            holder.nameTx.setText(recordFile.name);
            holder.statusTx.setText(recordFile.uploadStatus);
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap flips the entry's check flag, which uploadClick and the delete
                    // dialog read later; the checkbox is updated at once and the row is rebound.
                    recordFile.isCheck = !recordFile.isCheck;
                    holder.chkBox.setChecked(recordFile.isCheck);
                    recordListAdapter.notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return recordFileList.size();
        }



    }

    /**
     * Caches the four row views so binding does not look them up again.
     */
    class PhoneRecordListViewHolder extends RecyclerView.ViewHolder{

        LinearLayout rootLayout;
        CheckBox chkBox;
        TextView nameTx;
        TextView statusTx;

        public PhoneRecordListViewHolder(View view){
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
            chkBox = (CheckBox) view.findViewById(R.id.chkBox);
            nameTx = (TextView) view.findViewById(R.id.nameTx);
            statusTx = (TextView) view.findViewById(R.id.statusTx);
        }

    }

    /**
     * One recording file: the name is what the server list is matched against, and phoneNumber and
     * endTime come from the parser and are sent with the upload.
     */
    class RecordFile{
        public String name;
        public String phoneNumber;
        public String endTime;
        public boolean isCheck;
        public String uploadStatus;
        public File file;
    }

    /**
     * Callback for a parsed response from the uploaded-files query; it is called only with a
     * non-null object.
     */
    interface QueryUploadedFileListListener{
        void onUploadedFinish(JSONObject jsonObject);
    }

    /**
     * Reads every phone entry from the contacts provider into contactsMap. Any failure, including
     * a denied permission, is caught and leaves the map as filled so far, and the finally block
     * always closes the cursor.
     */
    public void readContacts() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null,null);
            while (cursor.moveToNext()){
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contactsMap.put(displayName,number);
                Log.e("CONTACTS",displayName+" "+number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the folder picker's result is handled; a cancelled picker leaves the path label
        // unchanged.
        if(requestCode==2457){
            if(resultCode== RESULT_OK){
                optionPath.setText(data.getStringExtra("path"));
            }
        }
    }

    /**
     * Sends one recording as multipart form data together with its phone number, end time, brand
     * and model, and blocks until the server replies. It returns the parsed JSON only for HTTP 200
     * with a valid JSON body; in every other case it shows a toast and returns null, and callers
     * count null as a failure.
     */
    public JSONObject uploadFile(String brand, String model, String phoneNumber, String endTime, File file,String url) {
        JSONObject resultObject = null;
        OkHttpClient client = new OkHttpClient();
        MediaType MEDIA_TYPE_JPEG = MediaType.parse("multipart/form-data");
        // The file is attached under the form field "file" with its own name, which is the name
        // the uploaded-files query later returns.
        RequestBody request_body = RequestBody.create(MEDIA_TYPE_JPEG, file);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("adminid",Cloudsd.adminid);
        builder.addFormDataPart("another_mobile",phoneNumber);
        builder.addFormDataPart("end_time",endTime);
        builder.addFormDataPart("mobile_brand",brand);
        builder.addFormDataPart("mobile_model",model);
        builder.addFormDataPart("file", file.getName(), request_body);
        MultipartBody body = builder.build();
        Request request = new Request.Builder()
                .header("Authorization", "Bearer " + UUID.randomUUID().toString())
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);

        try {
            Response response = call.execute();
            int code = response.code();
            // Any status other than 200 is reported with its code, and the body is not read.
            if(code==200) {
                try {
                    String responseBody = response.body().string();
                    JSONObject responseJson = new JSONObject(responseBody);
                    resultObject = responseJson;
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastMainThread("发生异常："+e.getMessage());
                }
            }else{
                showToastMainThread("服务异常 :"+code);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToastMainThread("通信异常："+e.getMessage());
        }

        return resultObject;
    }
}
