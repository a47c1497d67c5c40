/*
 * Pings a list of hop nodes in parallel on a small pool and writes each result back into the same
 * node objects. A latch sized to the list counts down as each ping ends, and traceNodes waits on
 * it for at most 15 seconds before shutting the pool down, so an instance can trace only once.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.interfaces.callback.ILinkRseultCallBack;
import com.galtaria.qaqc.nqdt.model.link.LinkNodeInfo;
import com.galtaria.qaqc.nqdt.model.ping.PingResult;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LinkTraceTask {
    public List<LinkNodeInfo> nodeInfoList;
    public CountDownLatch pingLatch;
    public ILinkRseultCallBack callback;

    /**
     * At most 31 tasks are submitted, which fits within seven threads plus the 32-slot queue.
     */
    public ExecutorService executor = new ThreadPoolExecutor(3, 7, 5, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(32));

    public LinkTraceTask(List<LinkNodeInfo> nodes) {
        this.nodeInfoList = nodes;
        pingLatch = new CountDownLatch(nodes.size());
    }

    public LinkTraceTask(List<LinkNodeInfo> nodes, ILinkRseultCallBack callback) {
        this.nodeInfoList = nodes;
        pingLatch = new CountDownLatch(nodes.size());
        this.callback = callback;
    }

    public List<LinkNodeInfo> traceNodes() {

        try {

            int count = 0;
            for (LinkNodeInfo node : nodeInfoList) {
                // 限制提交的节点数量
                if (count > 30) {
                    break;
                }
                if (!executor.isShutdown()) {
                    executor.execute(new PingNodeTask(pingLatch, node));
                }
                count++;
            }
            //超时之后，等待的任务还会执行
            pingLatch.await(15, TimeUnit.SECONDS);
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
        }

        return nodeInfoList;
    }


    public class PingNodeTask implements Runnable {
        public CountDownLatch latch;
        public LinkNodeInfo node;

        public PingNodeTask(CountDownLatch latch, LinkNodeInfo node) {
            this.latch = latch;
            this.node = node;
        }

        @Override
        public void run() {
            if ("*".equals(node.getRouterIp())) {
                node.setPkLoss(0);
                node.setTimeTaken(1);
                node.setReachable(false);
            } else {
                PingResult pingResult = ShellPinger.pingWithCount(node.getRouterIp(), 5, 2);
                node.setDetail(pingResult.getFullString());
                node.setTimeTaken(pingResult.getDelay());
                node.setPkLoss(pingResult.getPkLoss());
                node.setReachable(pingResult.isReachable());
            }
            // updateNode runs on a pool thread before countDown, so a slow callback delays the
            // latch.
            if (callback != null) {
                callback.updateNode(node);
            }
            latch.countDown();
        }
    }
}
