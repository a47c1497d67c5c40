/*
 * Starts and stops multi-threaded HTTP download or upload speed tests on one SpeedTester held by a
 * singleton. Each start call sets the test mode, calls reset and copies the warmup time. It then
 * installs fresh latches, submits one worker per requested thread and finally one checker task,
 * which gets the parameters and the listener. Worker futures go into the tester's futures list and
 * the checker's future into testFuture, which is how stopSpeedtest finds and cancels them; since
 * every call shares one tester, a new start reassigns these for any earlier run.
 */
package com.ralvivan.support.openapi.androidspeed;

import app.device.CommandRunner;
import app.device.SpeedTester;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class SpeedKit
{

    private Context context;
    /**
     * Created by the first getInstance call; later calls reuse it whatever context they pass.
     */
    private static SpeedKit speedKit;

    /**
     * http下载
     *
     * @param testParam    测试需要的参数
     * @param speedStateCb 信息回调
     */
    public void httpDownload(TestParam testParam, TestListener speedStateCb)
    {
        SpeedTester baseSpeed = this.baseSpeed;
        CommandRunner.prepare();
        // 测试类型：下载
        baseSpeed.testMode = 17;
        baseSpeed.reset();
        baseSpeed.warmupSeconds = testParam.abandonStartTimes;
        // connectLatch takes one count and doneLatch one per requested worker; both are built
        // before the parameter check, so they are replaced even when the test is refused.
        baseSpeed.connectLatch = new CountDownLatch(1);
        baseSpeed.doneLatch = new CountDownLatch(testParam.threadCount);
        Log.i("BaseSpeed2", "download: 开始下载,param-->" + testParam);
        // All three must hold, otherwise no task is submitted and the listener gets code 229 with
        // a null result; 229 is the same value as StateType.endIllegalUrl (0x00E5).
        if (testParam.threadCount > 0 && testParam.testSecond > 0 && !testParam.urls.isEmpty())
        {
            for (int i = 0; i < testParam.threadCount; i++)
            {
                // 各线程轮流分配测速地址
                List<String> urls = testParam.urls;
                // Example: threadCount 5 with 2 urls gives url indexes 0, 1, 0, 1, 0.
                String url = urls.get(i % urls.size());
                SpeedTester.DownloadTask worker = baseSpeed.new DownloadTask("Thread-" + i, url, testParam.ignoreHttpCode);
                try
                {
                    // The future is kept so stopSpeedtest can cancel it; a rejected worker is
                    // logged and skipped, and the loop moves on to the next one.
                    baseSpeed.futures.add(baseSpeed.executor.submit(worker));
                }
                catch (RejectedExecutionException e)
                {
                    Log.w("BaseSpeed2", "addWorker: 线程池满了");
                }
            }
            SpeedTester.CheckerTask checker = baseSpeed.new CheckerTask(testParam, speedStateCb);
            // The checker is submitted after all workers, with 1 as its fixed result value, and
            // its future is the one stopSpeedtest cancels separately.
            baseSpeed.testFuture = baseSpeed.executor.submit(checker, 1);
        }
        else
        {
            Log.e("BaseSpeed2", "httpDownload: 参数错误" + testParam);
            baseSpeed.notifyListener(speedStateCb, 229, "配置参数错误", null);
        }
    }

    /**
     * http上传
     *
     * @param testParam    测试需要的参数
     * @param speedStateCb 信息回调
     */
    public void httpUpload(TestParam testParam, TestListener speedStateCb)
    {
        // Follows httpDownload step for step; only the mode value and the UploadTask worker type
        // differ.
        SpeedTester baseSpeed = this.baseSpeed;
        CommandRunner.prepare();
        // 测试类型：上传
        baseSpeed.testMode = 34;
        baseSpeed.reset();
        baseSpeed.warmupSeconds = testParam.abandonStartTimes;
        baseSpeed.connectLatch = new CountDownLatch(1);
        baseSpeed.doneLatch = new CountDownLatch(testParam.threadCount);
        Log.i("BaseSpeed2", "upload: 开始上传,param-->" + testParam);
        if (testParam.threadCount > 0 && testParam.testSecond > 0 && !testParam.urls.isEmpty())
        {
            for (int i = 0; i < testParam.threadCount; i++)
            {
                // 各线程轮流分配测速地址
                List<String> urls = testParam.urls;
                String url = urls.get(i % urls.size());
                SpeedTester.UploadTask worker = baseSpeed.new UploadTask("Thread-" + i, url, testParam.ignoreHttpCode);
                try
                {
                    baseSpeed.futures.add(baseSpeed.executor.submit(worker));
                }
                catch (RejectedExecutionException e)
                {
                    Log.w("BaseSpeed2", "addWorker: 线程池满了");
                }
            }
            SpeedTester.CheckerTask checker = baseSpeed.new CheckerTask(testParam, speedStateCb);
            baseSpeed.testFuture = baseSpeed.executor.submit(checker, 1);
        }
        else
        {
            Log.e("BaseSpeed2", "httpUpload: 参数错误:" + testParam);
            baseSpeed.notifyListener(speedStateCb, 229, "配置参数错误", null);
        }
    }


    /**
     * <p>紧急停止测速</p>
     */
    public void stopSpeedtest()
    {
        SpeedTester baseSpeed = this.baseSpeed;
        // Worker futures are cancelled first; the checker is then cancelled with interruption only
        // when testFuture exists and has neither finished nor been cancelled, so with no started
        // test only cancelFutures and the log run.
        baseSpeed.cancelFutures();
        Future checkerFuture = baseSpeed.testFuture;
        if (checkerFuture != null && !checkerFuture.isDone() && !baseSpeed.testFuture.isCancelled())
        {
            Log.d("BaseSpeed2", "Checker 终止结果: " + baseSpeed.testFuture.cancel(true));
        }
        Log.i("BaseSpeed2", "触发了停止测试");
    }

    private SpeedTester baseSpeed;

    private SpeedKit(Context context)
    {
        this.context = context;
        baseSpeed = new SpeedTester(context);
    }

    public static SpeedKit getInstance(Context context)
    {
        if (speedKit == null)
        {
            speedKit = new SpeedKit(context);
        }
        return speedKit;
    }

}
