/*
 * Switches the speed test screen between the speedometer and the result list, depending on the
 * expanded flag fixed at construction. When not expanded, it hides the speedometer, shows the list
 * with its header view and fills the list from the UI's labels. When expanded, it shows the
 * speedometer again, hides the list and removes the header.
 */
package app.speed.ui.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.ralvivan.senterspeedlib.R;
import com.ralvivan.senterspeedlib.newui.NewSpeedTestUi;

import java.util.ArrayList;
import java.util.List;

import app.speedtest.nodes.TextNode;

public class ListToggleTask implements Runnable {

    public final NewSpeedTestUi ui;
    public final boolean expanded;

    public ListToggleTask(NewSpeedTestUi ui, boolean expanded) {
        this.ui = ui;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        if (!expanded) {
            //加返回的view
            ui.speedometer.setVisibility(View.GONE);
            ui.recyclerView.setVisibility(View.VISIBLE);
            ui.adapter.addHeaderView(ui.headView);
            //将返回的数据保存到列表
            List<BaseNode> list = new ArrayList<>();
            // A null or empty labels list leaves the adapter with an empty list instead of
            // failing.
            if (ui.labels != null && ui.labels.size() > 0) {
                for (int i = 0; i < ui.labels.size(); i++) {
                    // Each label becomes one TextNode whose first argument is left empty.
                    TextNode node = new TextNode("", ui.labels.get(i));
                    list.add(node);
                }
            }
            ui.adapter.setList(list);
            //创建动画 这里我用的是从底部弹出动画
            Animation animation = AnimationUtils.loadAnimation(ui.context, R.anim.item_animation_from_bottom);
            ui.recyclerView.setAnimation(animation);
        } else {
            ui.speedometer.setVisibility(View.VISIBLE);
            ui.recyclerView.setVisibility(View.GONE);
            ui.adapter.removeHeaderView(ui.headView);
        }
    }
}
