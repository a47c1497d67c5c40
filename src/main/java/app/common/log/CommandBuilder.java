package app.common.log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A command for a firmware service: the broadcast action it goes to and its string extras.
 */
public class CommandBuilder {
    public String target;
    public final Map<String, String> extras = new LinkedHashMap<>();

    public CommandBuilder setTarget(String target) {
        this.target = target;
        return this;
    }

    public CommandBuilder put(String key, String value) {
        extras.put(key, value);
        return this;
    }

    /**
     * The "am broadcast" line that delivers it.
     */
    public String toShellLine() {
        StringBuilder line = new StringBuilder("am broadcast -a ").append(target);
        for (Map.Entry<String, String> e : extras.entrySet()) {
            line.append(" --es ").append(e.getKey()).append(' ').append(e.getValue());
        }
        return line.toString();
    }
}
