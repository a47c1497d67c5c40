/*
 * Runs one silent pass of experience probes as a chain of stages. run initialises WebViewManager
 * and stops unless Wi-Fi is connected. execExpCheck then downloads the probe config, parses it
 * with Gson and splits its items by task type into four lists. Each stage hands on to the next
 * through callbacks: one random web item, then the first video item on the UI thread, then every
 * game and social ping on a new thread. A stage moves on after success or error, and an empty list
 * skips ahead, so later stages still run. The lists and taskId are fields read from these
 * different threads.
 */
package com.galtaria.qaqc.nqdt.task;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.interfaces.GroupDetectTask;
import com.galtaria.qaqc.nqdt.interfaces.callback.IGroupTaskCallBack;
import com.galtaria.qaqc.nqdt.interfaces.impl.GroupDetectTaskImpl;
import com.galtaria.qaqc.nqdt.model.GroupDetectResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import unnamed.HttpUtil;
import unnamed.IteratorUtils;
import unnamed.NetworkUtils2;
import unnamed.SpeedTestResultList;
import unnamed.TaskItemBean;
import unnamed.ThreadUtils;
import unnamed.TypeMatchFilter;
import unnamed.WebViewManager;

public class NadSilentRunnable implements Runnable {
    private static final String TAG = "NadSilentRunnable";
    public List<TaskItemBean> webList;
    public List<TaskItemBean> videoList;
    public List<TaskItemBean> gameList;
    public List<TaskItemBean> socialList;
    public String taskId;
    public String tel;
    public String province;
    public GroupDetectTask groupDetectTask;

    /**
     * 构造函数
     */
    public NadSilentRunnable(String myTel, String myProvince) {
        // Logs the constructing thread; run logs its own thread the same way.
        this.tel = myTel;
        this.province = myProvince;
        Log.w(TAG, "NadWebExpTask: " + ThreadUtils.getThreadInfo());
    }

    public NadSilentRunnable() {
        this.tel = "";
        this.province = "Shandong";
    }

    //静默执行内网拨测
    private void execInnerCheck(final String cityCode) {
        // The group task is kept in groupDetectTask; each callback below is empty, so silenceExec
        // reports nothing back through this class.
        groupDetectTask = new GroupDetectTaskImpl(cityCode, taskId);
        groupDetectTask.silenceExec(new IGroupTaskCallBack() {
            @Override
            public void onGroupTaskFinished(GroupDetectResult detectResult) {
                //内网任务结束  忽略结果
            }

            @Override
            public <T> void onDetectItemResult(T t) {
                //内网任务结果
            }

            @Override
            public void onDetectItemChange(String currentOperator) {
                //内网采集回调
            }

            @Override
            public void onProcessError(String errInfo) {
                //测试异常
            }
        });
    }

    private void execExpCheck() {
        String res = null;
        String url = "https://config.example/afb/sdk/querySilentExperConfig/";
        try {
            // The fixed config id is appended to the query URL; on IOException res stays null and
            // the empty check below ends the pass with no stage run.
            res = HttpUtil.get(url + "00030023");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(res)) {
            return;
        }
        SpeedTestResultList list = new Gson().fromJson(res, SpeedTestResultList.class);
        //更新体验拨测
        if (list != null) {
            // A null parse result or a null item list also ends the pass before any stage.
            List<TaskItemBean> tasks = list.getItems();
            if (tasks == null) {
                return;
            }
            //分类
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Streams need API 24 (N); older devices filter with IteratorUtils.select and
                // TypeMatchFilter on the same type codes. Items of type FILE_DOWNLOAD (3), or with
                // any other unlisted code, land in no list and are not run.
                webList = tasks.stream().filter(item -> ExperienceTaskType.WEB == item.getTaskType()).collect(Collectors.toList());
                videoList = tasks.stream().filter(item -> ExperienceTaskType.VIDEO == item.getTaskType()).collect(Collectors.toList());
                gameList = tasks.stream().filter(item -> ExperienceTaskType.GAME_PING == item.getTaskType()).collect(Collectors.toList());
                socialList = tasks.stream().filter(item -> ExperienceTaskType.SOCIAL_PING == item.getTaskType()).collect(Collectors.toList());
            } else {
                webList = IteratorUtils.select(tasks, new TypeMatchFilter(ExperienceTaskType.WEB));
                videoList = IteratorUtils.select(tasks, new TypeMatchFilter(ExperienceTaskType.VIDEO));
                gameList = IteratorUtils.select(tasks, new TypeMatchFilter(ExperienceTaskType.GAME_PING));
                socialList = IteratorUtils.select(tasks, new TypeMatchFilter(ExperienceTaskType.SOCIAL_PING));
            }
            // The chain starts on the thread that called run; later stages switch threads as each
            // one requires.
            execWebExpTask();
        }
    }


    private void execWebExpTask() {
        // No web items: go straight to the video stage.
        if (webList == null || webList.isEmpty()) {
            execVideoTest();
            return;
        }
        Random random = new Random();
        // nextInt(size) yields 0..size-1, so with 3 web items exactly one of index 0, 1 or 2 runs
        // in this pass.
        int index = random.nextInt(webList.size());
        // Both callbacks continue to the video stage, so a failed web probe does not stop the
        // chain.
        new NadWebExpTask(taskId, webList.get(index), new NqdtNetExpCallBack() {
            @Override
            public void onFinish() {
                execVideoTest();
            }

            @Override
            public void onError() {
                execVideoTest();
            }
        }).execute();
    }


    /**
     * Same random pick as execWebExpTask, but run through NadJsTask with the manager's shared
     * WebView on a ThreadUtils worker; both outcomes continue to the video stage.
     */
    private void execWebTest() {
        //Web 测试
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (webList == null || webList.isEmpty()) {
                    execVideoTest();
                    return;
                }
                Random random = new Random();
                int index = random.nextInt(webList.size());
                new NadJsTask(WebViewManager.getInstance().getOrCreateWebView(),
                        10, taskId, webList.get(index), new NqdtNetExpCallBack() {
                    @Override
                    public void onFinish() {
                        execVideoTest();
                    }

                    @Override
                    public void onError() {
                        execVideoTest();
                    }
                }).execute();
            }
        });
    }

    private void execVideoTest() {
        //Video 测试: WebView and CountDownTimer need the main thread
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoList == null || videoList.isEmpty()) {
                    execPingTest();
                    return;
                }
                // Only the first video item runs; NadVideoJsTask would raise any timeout below 20
                // to 20 seconds, so 20 stays 20.
                new NadVideoJsTask(WebViewManager.getInstance().getOrCreateWebView(),
                        20, taskId, videoList.get(0), new NqdtNetExpCallBack() {
                    @Override
                    public void onFinish() {
                        //完成
                        execPingTest();
                    }

                    @Override
                    public void onError() {
                        execPingTest();
                    }
                }).execute();
            }
        });
    }

    private void execPingTest() {
        //Ping 测试
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Pings run on their own thread because each NadPingExpTask.execute waits for its
                // ping; game probes go first, one after another, 100 ms apart.
                if (gameList != null && !gameList.isEmpty()) {
                    for (TaskItemBean pingBean : gameList) {
                        new NadPingExpTask(pingBean, taskId, 5).execute();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // An interrupt only prints the trace; the loop goes on with the next
                            // item.
                            e.printStackTrace();
                        }
                    }
                }
                // Social probes start after all game probes have returned, and run back to back
                // with no pause.
                if (socialList != null && !socialList.isEmpty()) {
                    for (TaskItemBean pingBean : socialList) {
                        new NadPingExpTask(pingBean, taskId, 5).execute();
                    }
                }
            }
        }).start();
    }

    @Override
    public void run() {
        try {
            // The WebView manager is initialized before any stage asks it for a WebView.
            WebViewManager.getInstance().init(NqdtSDK.getApplicationContext());
            Log.w(TAG, "NadWebExpTask: run method  " + ThreadUtils.getThreadInfo());
            // Without Wi-Fi the pass ends before any network probe. An exception thrown anywhere
            // in this block is swallowed, and execExpCheck then still runs.
            if (!NetworkUtils2.isWifiConnected()) {
                return;
            }
        } catch (Exception e) {
        }

        execExpCheck();
    }
}
