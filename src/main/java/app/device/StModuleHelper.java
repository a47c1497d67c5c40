/*
 * Answers whether a speed-test module is present and, through the shared moduleProxy, whether it
 * is running. Legacy devices decide from a system property label read through a shell command;
 * others ask StModuleManager after reloading its configuration, and that answer counts only for
 * the listed device models.
 */
package app.device;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StModuleManager;
import com.ralvivan.support.openapi.SuperModuleConst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StModuleHelper {

	public static SpeedTestManager2 moduleProxy = null;


	public static boolean isLegacyModuleAvailable(SpeedTestOpenApi.VersionEnum version) {

		if (version == SpeedTestOpenApi.VersionEnum.LEGACYVERSION) {
			// Starts as "ST-300" so that a failed command leaves a value the check below rejects.
			String isModuleEnable = "ST-300";
			String cmdGetProp = "getprop | busybox grep \"pt.label\"";
			List<String> commandResult = new ArrayList<>();
			String[] args = new String[]{"sh", "-c", cmdGetProp};
			Process process;
			try {
				//执行指令“getprop | busybox grep “pt.label” cmd获取
				process = Runtime.getRuntime().exec(args);
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				// Only the first output line is read; no output gives null, which also yields
				// false.
				isModuleEnable = reader.readLine();

			} catch (IOException e) {
				e.printStackTrace();
			}

			// True only for a label containing "ST" but not "ST-300".
			if (isModuleEnable != null && !isModuleEnable.contains("ST-300") && isModuleEnable.contains("ST")) {
				return true;
			}

		} else  {

			try {
				boolean isModuleEnable = false;
				StModuleManager.getInstance().reloadConfig();
				isModuleEnable = StModuleManager.getInstance().isHaveModule(StModuleManager.IStModuleManager.STModuleType.Q);




				// Models outside these lists get false even when the Q module is found; any
				// exception also gives false.
				DeviceControl.Model model = DeviceControl.getInstance().model;
				if (model == DeviceControl.Model.ST306B ||
						model == DeviceControl.Model.ST307 ||
						model == DeviceControl.Model.ST317 ||
						model == DeviceControl.Model.ST327 ||
						model == DeviceControl.Model.ST327A ||
						model == DeviceControl.Model.ST327V2 ||
						model == DeviceControl.Model.ST327V3) {
					return isModuleEnable;
				}

				if (model == DeviceControl.Model.ST327V4) {
					return isModuleEnable;
				}
			}catch (Exception e){

			}
		}
		return false;

	}


	public static boolean isModuleActive() {
		// Both checks return false while moduleProxy is null.
		if (moduleProxy != null) {
			return moduleProxy.checkProcess(SuperModuleConst.currentProcess);
		} else {
			return false;
		}
	}

	public static boolean isModuleEnabled(int taskName) throws IOException {
		if (moduleProxy != null) {
			// Returns what moduleProxy.disconnect gives for the task and passes on its
			// IOException.
			return moduleProxy.disconnect(taskName);
		} else {
			return false;
		}
	}





}
