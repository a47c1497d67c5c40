/*
 * List node carrying a title and subtitle string; getChildNode returns null, so it declares no
 * child nodes.
 */
package app.speedtest.nodes;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class TextNode extends BaseNode {

    public String title;
    public String subtitle;

    public TextNode(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
