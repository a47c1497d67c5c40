/*
 * Binds TextNode items to the item_section_content layout under view type 1, the type NodeAdapter
 * gives TextNode. convert puts the title into the iv view and the subtitle into the tv view.
 * Clicks change nothing.
 */
package app.speedtest.nodes;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralvivan.senterspeedlib.R;

public class TextNodeProvider extends BaseNodeProvider {

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        BaseNode item = data;
        if (item != null) {
            // The cast holds because NodeAdapter maps only TextNode items to view type 1.
            TextNode entity = (TextNode) item;
            helper.setText(R.id.iv, entity.title);
            helper.setText(R.id.tv, entity.subtitle);
        }
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_section_content;
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        BaseNode entity = data;
    }
}
