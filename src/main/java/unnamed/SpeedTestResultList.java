/*
 * Serializable wrapper around a list of task items, which its getter returns as stored.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class SpeedTestResultList implements Serializable {
    public static final long serialVersionUID = 190673183424048231L;

    public List<TaskItemBean> items;

    public List<TaskItemBean> getItems() {
        return items;
    }
}
