/*
 * Pairs building a shell command string with parsing that command's text reply into a
 * caller-chosen type.
 */
package app.device;

import java.text.ParseException;

/**
 * shell命令操作模板
 */
public interface CommandTemplate {

    <V> V parseResponse(String cmdResponse) throws ParseException;

    String buildCommand(final Object... parameters);
}
