/*
 * Node list adapter with one TextNodeProvider registered. getItemType returns 1 for TextNode
 * items, matching that provider's view type, and -1 for any other node.
 */
package app.speedtest.nodes;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class NodeAdapter extends BaseNodeAdapter {

    public NodeAdapter() {
        super();
        addNodeProvider(new TextNodeProvider());
    }

    @Override
    public int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof TextNode) {
            return 1;
        }
        return -1;
    }
}
