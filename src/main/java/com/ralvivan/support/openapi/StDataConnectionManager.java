/*
 * Switches the data connection off or on through the CommandRunner instance obtained for the given
 * Context; IDataConnectionSwitch declares the same two operations.
 */
package com.ralvivan.support.openapi;

import app.device.CommandRunner;

import android.content.Context;

public class StDataConnectionManager {
	public static void closeDataConnection(Context context) {
        CommandRunner.getInstance(context).closeDataConnectionSwitch();
    }

	public static void openDataConnection(Context context) {
        CommandRunner.getInstance(context).openDataConnectionSwitch();
    }

    public interface IDataConnectionSwitch {
        public abstract void openDataConnectionSwitch();

        public abstract void closeDataConnectionSwitch();
    }
}
