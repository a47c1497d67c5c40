/*
 * Drives line dialing through the shared XdslManager session and restores the network card
 * afterwards. start() snapshots the card's power and settings once per entry, assigns a fixed
 * static address, powers the line hardware and starts the session. stop() stops the session and,
 * only if a snapshot exists, powers the hardware down, puts the card back as it was and clears the
 * snapshot. getState and isActived read the session state under its own lock, and isActived also
 * checks the queried Config. Config, ErrorStats and PhyParams wrap bundles queried by info type,
 * and their typed constants name the bundle keys to read.
 */
package com.ralvivan.support.openapi;

import app.device.DeviceControl;
import app.device.DslNames;
import app.device.InfoType;
import app.device.LogUtil2;
import app.device.XdslManager;
import app.common.log.LogUtils2;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * AD功能openapi
 */
public final class StXdsl {

	private static final String Tag = "StXdsl";

	/**
	 * Private, so getInstance is the only source of an instance.
	 */
	private StXdsl() {
	}
	
	/**
	 * 获取AD功能状态
	 */
	public State getState() {
		XdslManager.Session session = XdslManager.getInstance().session;
		XdslManager.State innerState;
		// The state holder is also the lock, so the read sees the value last set under that same
		// monitor; isActived reads it the same way.
		synchronized (session.state) {
			innerState = session.state.get();
		}
		// Callers always get one of the three shared State constants, so they can compare results
		// with ==.
		return State.getStatusByInner(innerState);
	}

	/**
	 * 
	 * @return 如果正在连接或已连接,
	 *         <code>true</code>;如果未连接或未运行任何线路拨号相关程序则
	 *         <code>false</code>.
	 */
	public boolean isActived() {
		XdslManager.Session session = XdslManager.getInstance().session;
		XdslManager.State innerState;
		synchronized (session.state) {
			innerState = session.state.get();
		}
		// A RUNNING session counts as active only when the queried Config exists and its oper
		// status contains "time". STARTING, IDLE and null all return false.
		if (innerState == XdslManager.State.RUNNING) {
			Config config = getConfig();
			return config != null && config.isActived();
		} else {
			return false;
		}
	}

	/**
	 * 启动ad功能
	 * 
	 * @return 启动成功返回true,启动失败返回false
	 * @throws InterruptedException
	 */
	public synchronized boolean start() throws InterruptedException {
		XdslManager manager = XdslManager.getInstance();
		boolean started;
		// Locks are taken in this order: this instance (the method is synchronized), then the
		// manager, then the backup. stop() takes only the backup lock, after stopping the session.
		synchronized (manager) {
			// Clears the previous session result before a new attempt.
			manager.session.result = null;
			XdslManager.NetcardBackup backup = manager.netcardBackup;
			synchronized (backup) {
				// 首次进入时记录网卡原状态,以便退出时恢复
				if (!backup.entered) {
					backup.entered = true;
					LogUtil2.verbose("AD\u8bbe\u5907\u8fdb\u5165\u65f6",
							" \u68c0\u6d4b\u5230\u539fAD\u72b6\u6001\u4e3a\u521d\u6b21\u8fdb\u5165");
					// If the card is powered, its current properties are saved for restoring
					// later. If it is off, savedInfo stays null and netcardWasOn is false, which
					// makes stop() shut the card down instead of reapplying settings.
					if (DeviceControl.getInstance().isNetcardPowered()) {
						LogUtil2.verbose("AD\u8bbe\u5907\u8fdb\u5165\u65f6",
								" \u5f53\u524d\u7f51\u5361\u5df2\u52a0\u7535\uff0c\u6545\u5728\u6b64\u4fdd\u5b58\u5f53\u524d\u4fe1\u606f");
						backup.netcardWasOn = true;
						backup.savedInfo = StNetMnger.getNCardProp();
					} else {
						LogUtil2.verbose("AD\u8bbe\u5907\u8fdb\u5165\u65f6",
								" \u5f53\u524d\u7f51\u5361\u672a\u52a0\u7535\uff0c\u6545\u5728\u6b64\u52a0\u7535");
						backup.netcardWasOn = false;
						backup.savedInfo = null;
					}
				}
				// Runs on every start, not just the first: a fixed address and netmask with no
				// gateway and no DNS servers.
				StNetCfgInfo info = new StNetCfgInfo();
				info.setIP("192.168.1.28");
				info.setGateway(null);
				info.setNetmask("255.255.255.0");
				info.setDNS1(null);
				info.setDNS2(null);
				StNetMnger.setStaticIP(info, null);
				// The returned instance is discarded; only the call is made before the static
				// hardware field is used.
				DeviceControl.getInstance();
				DeviceControl.hardware.powerOnXdsl();
			}
			// The result of the session start is what start() returns. It is computed while the
			// manager lock is still held.
			started = manager.session.start();
		}
		return started;
	}

	/**
	 * 停止ad功能,并恢复网卡原状态
	 */
	public void stop() {
		XdslManager manager = XdslManager.getInstance();
		// The session is stopped first and outside the manager lock, even when no start ever ran.
		manager.session.stop();
		XdslManager.NetcardBackup backup = manager.netcardBackup;
		synchronized (backup) {
			// Without a snapshot, for example on a second stop in a row, nothing below runs. The
			// card and the hardware are left untouched.
			if (backup.entered) {
				DeviceControl.getInstance();
				// The XDSL power is switched off unless the power state reads 3.
				if (DeviceControl.hardware.getXdslPowerState() != 3) {
					DeviceControl.getInstance();
					DeviceControl.hardware.powerOffXdsl();
				}
				// Cleared before restoring, so the next start() takes a fresh snapshot.
				backup.entered = false;
				LogUtil2.verbose("AD\u9000\u51fa\u65f6", " \u6062\u590d\u539f\u72b6\u6001");
				// A card that was off before entry is stopped. Otherwise the saved properties are
				// reapplied through setStaticIP, even when savedInfo is null; only the log line is
				// skipped in that case.
				if (!backup.netcardWasOn) {
					LogUtil2.verbose("AD\u9000\u51fa\u65f6",
							" \u539f\u7f51\u5361\u672a\u52a0\u7535\uff0c\u6545\u5728\u6b64\u8fdb\u884c\u6389\u7535\u64cd\u4f5c");
					DeviceControl.getInstance();
					LogUtils2.logError("SystemOper", "stopNetcard");
					DeviceControl.hardware.stopNetcard();
				} else {
					StNetCfgInfo savedInfo = backup.savedInfo;
					if (savedInfo != null && savedInfo.getIP() != null) {
						LogUtil2.verbose("AD\u9000\u51fa\u65f6",
								" \u539f\u7f51\u5361\u5df2\u52a0\u7535\uff0c\u6545\u5728\u6b64\u8fdb\u884c\u6062\u590d\u7f51\u5361\u4fe1\u606f\uff1a"
										+ savedInfo.getIP());
					}
					StNetMnger.setStaticIP(savedInfo, null);
				}
				DeviceControl.getInstance();
				// Called last on both branches, after the card has been stopped or restored.
				DeviceControl.hardware.exitXdslMode();
			}
		}
	}

	/**
	 * Created lazily. Access is guarded by the class lock of the synchronized static getInstance.
	 */
	private static StXdsl mSinglton;

	synchronized public static StXdsl getInstance()
			throws IllegalStateException {
		// Runs on every call, before the null check, so DeviceControl is touched even when the
		// instance already exists.
		DeviceControl.getInstance();

		if (mSinglton == null)
			mSinglton = new StXdsl();
		return mSinglton;
	}

	/**
	 * Only the first bundle of the Condtion query is used. A null query result gives a null
	 * Config, which isActived treats as inactive.
	 */
	public Config getConfig() {
		final List<Bundle> bundles = XdslManager.getInstance().queryBundles(
				InfoType.Condtion);
		if (bundles == null) {
			return null;
		} else {
			return new Config(bundles.get(0));
		}
	}

	/**
	 * Unlike getConfig, keeps every bundle, since each error counter arrives in its own bundle.
	 */
	public ErrorStats getErrorStats() {
		final List<Bundle> bundles = XdslManager.getInstance().queryBundles(
				InfoType.ErrorStatistics);
		if (bundles == null) {
			return null;
		} else {
			return new ErrorStats(bundles);
		}
	}

	public PhyParams getPhyParams() {
		// Synchronizes on the same monitor as start(), so a parameter query waits for a start in
		// progress and the reverse. notifyAll wakes any thread waiting on this instance.
		synchronized (this) {
			final List<Bundle> bundles = XdslManager.getInstance()
					.queryBundles(InfoType.Params);

			if (bundles == null) {
				return null;
			} else {
				// Logs each bundle's name, up and down values before wrapping them.
				for (Bundle bundle : bundles) {
					LogUtil2.verbose(
							Tag,
							bundle.getString("phy_name") + " "
									+ bundle.getString("phy_up") + " "
									+ bundle.getString("phy_down"));
				}
				PhyParams phyParams;
				phyParams = new PhyParams(bundles);

				this.notifyAll();
				return phyParams;
			}
		}

	}

	/**
	 * AD功能状态
	 */
	public static final class State {
		/**
		 * 停止
		 */
		public static final State Stoped = new State();
		/**
		 * 正在开始
		 */
		public static final State Starting = new State();
		/**
		 * 正常运行
		 */
		public static final State Running = new State();

		/**
		 * private constructor so no another independent object would be
		 * created.
		 */
		private State() {
		}

		/**
		 * inner State to outter State
		 */
		private static State getStatusByInner(XdslManager.State status) {
			// A null state, IDLE and any state not listed here all map to Stoped.
			if (status == null) {
				return Stoped;
			} else if (status == XdslManager.State.IDLE) {
				return Stoped;
			} else if (status == XdslManager.State.STARTING) {
				return Starting;
			} else if (status == XdslManager.State.RUNNING) {
				return Running;
			} else
				return Stoped;
		}

	}

	/**
	 * 静态共同方法和字段
	 */
	public static abstract class DataAbstract {

		/**
		 * Private, so only the classes nested in StXdsl can extend it.
		 */
		private DataAbstract() {
		}

		/**
		 * 随机打乱数组元素的顺序
		 */
		public static <T> T[] disorderArray(T[] types) {
			// Shuffles in place and returns the same array. Arrays of 0 or 1 elements come back
			// unchanged, and a null array throws NullPointerException. For length 3, it makes
			// three attempts, each swapping two randomly drawn slots; a pair with equal indexes is
			// skipped.
			int length = types.length;
			if (length < 2)
				return types;

			Random rand = new Random();

			for (int i = 0; i < types.length; i++) {
				int index1 = Math.abs(rand.nextInt()) % length;
				int index2 = Math.abs(rand.nextInt()) % length;
				if (index1 != index2) {
					T tempType = types[index1];
					types[index1] = types[index2];
					types[index2] = tempType;
				}
			}

			return types;
		}

		/**
		 * 
		 * @param bundles
		 * @param namesKey
		 *            if null,regard as don't care
		 * @param namesValue
		 *            if null,regard as don't care
		 * @param valuesKey
		 *            if null,regard as want the string which had the keys of
		 *            bundles had haven't check
		 */
		public String peekFistStringMatchKeyFromBundles(List<Bundle> bundles,
				String namesKey, String namesValue, String valuesKey) {
			// A null bundle list or a null valuesKey gives null at once. Null bundles inside the
			// list are skipped.
			if (bundles == null)
				return null;
			if (valuesKey == null)
				return null;
			for (int i = 0; i < bundles.size(); i++) {
				Bundle bundle = bundles.get(i);
				if (bundle == null)
					continue;
				// With no name filter, the result is the first non-null value stored under
				// valuesKey. Bundles that lack that key are passed over.
				if (namesKey == null) {// if don't care
					String string = bundle.getString(valuesKey);
					if (string == null) {
						continue;
					} else {
						return string;
					}
				} else {// if care
					// A bundle matches when its namesKey value equals namesValue, and both being
					// null also counts as a match. The first match ends the search, even if its
					// valuesKey value is null. Example: for the bundle {phy_name=NameVl_CRC,
					// phy_up=5}, the name NameVl_CRC with valuesKey phy_up returns "5".
					String nameMatchValue = bundle.getString(namesKey);
					if (nameMatchValue == null
							^ namesValue == null) {// 如果只有一方是null而另一方不为null,则两个字符串必为不相等
						continue;
					} else if (nameMatchValue != null) {// 如果到了此处则两方只有同时不为null或同时为null,只有同时不为null时才判断字符串是否相等
						if (!nameMatchValue.equals(namesValue)) {
							continue;
						} else {
							// do nothing the code will be continue executed
						}
					} else {
						// do nothing the code will be continue executed
					}
					return bundle.getString(valuesKey);
				}
			}// for end
			// Reached only when no bundle matched.
			return null;
		}// method end

	}// class DataAbstract end

	/**
	 * AD功能配置
	 */
	public static final class Config extends DataAbstract {
		/**
		 * May be null when the first queried bundle is null; getData and getAvailableTypes check
		 * for that.
		 */
		public Bundle mBundle;

		private Config(Bundle bundles) {
			mBundle = bundles;
		}

		/**
		 * Active means the oper status string contains the substring "time". A missing status is
		 * inactive.
		 */
		private boolean isActived() {
			String operStatus = getData(ConfigType.OperStatus);
			if (operStatus == null)
				return false;
			if (operStatus.contains("time")) {
				return true;
			} else
				return false;
		}

		/**
		 * Lists the known types whose keys appear in the bundle, in random order on each call.
		 * Unknown keys are ignored.
		 */
		public ConfigType[] getAvailableTypes() {
			ArrayList<ConfigType> types = new ArrayList<ConfigType>();
			if (mBundle != null) {
				for (String key : mBundle.keySet()) {
					ConfigType type = ConfigType.TypeOf(key);
					if (type != null) {
						types.add(type);
					}
				}

			}

			return disorderArray(types.toArray(new ConfigType[0]));
		}

		/**
		 * A null configType throws NullPointerException. A missing bundle or a missing key gives
		 * null.
		 */
		public String getData(ConfigType configType) {
			if (mBundle != null) {
				return mBundle.getString(configType.getNamesKey());
			} else
				return null;
		}

		public static final class ConfigType {
			/**
			 * Must be declared above the constants: static initializers run in text order, and
			 * each constructor adds itself to this list.
			 */
			private static final ArrayList<ConfigType> AllTypes = new ArrayList<StXdsl.Config.ConfigType>();
			// index of idConnStandard in the parameter keys
			public static final ConfigType ConnStandard = new ConfigType(
					DslNames.dslParamKeys[4]);
			// index of idOperStatus in the parameter keys
			public static final ConfigType OperStatus = new ConfigType(
					DslNames.dslParamKeys[24]);
			// index of idActivedTimes in the time keys
			public static final ConfigType ActivedTimes = new ConfigType(
					DslNames.activedTimesNames[0]);

			private String mNamesKey;

			private ConfigType(String typeName) {
				mNamesKey = typeName;
				AllTypes.add(this);
			}

			/**
			 * Linear search that returns the first type whose key equals the given key, or null if
			 * none does.
			 */
			private static ConfigType TypeOf(String key) {
				ConfigType[] enums = getAllTypes();
				for (ConfigType ecType : enums) {
					if (ecType.getNamesKey().equals(key)) {
						return ecType;
					}
				}
				return null;
			}

			private static ConfigType[] getAllTypes() {
				return AllTypes.toArray(new ConfigType[0]);
			}

			/**
			 * get key of the types
			 */
			private String getNamesKey() {
				return mNamesKey;
			}
		}
	}

	/**
	 * AD误码统计
	 */
	public static final class ErrorStats extends DataAbstract {
		public List<Bundle> mBundles;

		private ErrorStats(List<Bundle> bundles) {
			mBundles = bundles;
		}

		/**
		 * Each bundle contributes every type whose name equals its phy_name. For example, a
		 * NameVl_CRC bundle yields CrcUp and CrcDw. Two bundles with the same name add the types
		 * twice. The result is then shuffled.
		 */
		public ErrorStatsType[] getAvailableTypes() {
			ArrayList<ErrorStatsType> types = new ArrayList<ErrorStatsType>();
			if (mBundles != null) {
				for (Bundle indexBundle : mBundles) {
					ErrorStatsType[] indexTypes = ErrorStatsType
							.TypeOf(indexBundle);
					if (indexTypes != null) {
						for (int i = 0; i < indexTypes.length; i++) {
							types.add(indexTypes[i]);
						}
					}
				}
			}
			return disorderArray(types.toArray(new ErrorStatsType[0]));
		}

		/**
		 * Looks up the first bundle whose phy_name equals the type's name, then reads the type's
		 * phy_up or phy_down value from it.
		 */
		public String getData(ErrorStatsType type) {

			return peekFistStringMatchKeyFromBundles(mBundles,
					ErrorStatsType.getNamesKey(), type.getName(),
					type.getValuesKey());

		}

		public static final class ErrorStatsType {

			/**
			 * Declared before the constants for the same initialization-order reason as
			 * ConfigType.AllTypes.
			 */
			private static final ArrayList<ErrorStatsType> AllTypes = new ArrayList<ErrorStatsType>();
			public static final ErrorStatsType CrcUp = new ErrorStatsType(
					"NameVl_CRC", "phy_up");
			public static final ErrorStatsType CrcDw = new ErrorStatsType(
					"NameVl_CRC", "phy_down");
			public static final ErrorStatsType HecUp = new ErrorStatsType(
					"NameVl_HEC", "phy_up");
			public static final ErrorStatsType HecDw = new ErrorStatsType(
					"NameVl_HEC", "phy_down");
			public static final ErrorStatsType FecUp = new ErrorStatsType(
					"NameVl_FEC", "phy_up");
			public static final ErrorStatsType FecDw = new ErrorStatsType(
					"NameVl_FEC", "phy_down");
			public static final ErrorStatsType NcdUp = new ErrorStatsType(
					"NameVl_NCD", "phy_up");
			public static final ErrorStatsType NcdDw = new ErrorStatsType(
					"NameVl_NCD", "phy_down");
			/**
			 * The OCD counter has only a downstream constant, so a NameVl_OCD bundle yields just
			 * OcdDw.
			 */
			public static final ErrorStatsType OcdDw = new ErrorStatsType(
					"NameVl_OCD", "phy_down");
			public static final ErrorStatsType SFErrUp = new ErrorStatsType(
					"NameVl_SFERR", "phy_up");
			public static final ErrorStatsType SFErrDw = new ErrorStatsType(
					"NameVl_SFERR", "phy_down");
			private static final String NamesKey = "phy_name";

			private String name;
			private String valuesKey;

			private ErrorStatsType(String typeName, String valuesKey) {
				this.name = typeName;
				this.valuesKey = valuesKey;
				AllTypes.add(this);
			}

			/**
			 * Always returns an array, never null. It is empty for a null bundle, a missing
			 * phy_name or a null phy_name value.
			 */
			private static ErrorStatsType[] TypeOf(Bundle bundle) {
				ArrayList<ErrorStatsType> results = new ArrayList<StXdsl.ErrorStats.ErrorStatsType>();
				if (bundle == null)
					return results.toArray(new ErrorStatsType[0]);
				if (!bundle.containsKey(getNamesKey()))
					return results.toArray(new ErrorStatsType[0]);

				String namesKeyValue = bundle.getString(getNamesKey());
				if (namesKeyValue == null)
					return results.toArray(new ErrorStatsType[0]);

				ErrorStatsType[] allValues = getAllValues();
				for (int i = 0; i < allValues.length; i++) {
					String name = allValues[i].getName();
					if (name.equals(namesKeyValue))
						results.add(allValues[i]);
					else
						continue;
				}

				return results.toArray(new ErrorStatsType[0]);
			}

			private static ErrorStatsType[] getAllValues() {
				return AllTypes.toArray(new ErrorStatsType[0]);
			}

			/**
			 * get name of the type
			 */
			private String getName() {
				return name;
			}

			private static String getNamesKey() {
				return NamesKey;
			}

			private String getValuesKey() {
				return valuesKey;
			}

		}

	}

	/**
	 * 物理参数配置
	 */
	public static final class PhyParams extends DataAbstract {
		public List<Bundle> mBundles;

		private PhyParams(List<Bundle> bundles) {
			mBundles = bundles;
		}

		/**
		 * Works like ErrorStats.getAvailableTypes: each bundle yields the up and down types for
		 * its phy_name, and the result is shuffled.
		 */
		public PhyParamsType[] getAvailableTypes() {
			ArrayList<PhyParamsType> types = new ArrayList<PhyParamsType>();
			if (mBundles != null) {
				for (Bundle phyBundle : mBundles) {
					PhyParamsType[] phyTypes = PhyParamsType.TypeOf(phyBundle);
					if (phyTypes != null) {
						for (int i = 0; i < phyTypes.length; i++) {
							types.add(phyTypes[i]);
						}
					}
				}
			}

			return disorderArray(types.toArray(new PhyParamsType[0]));
		}

		/**
		 * Reads the first bundle matching the type's name, taking its phy_up or phy_down value.
		 */
		public String getData(PhyParamsType phyParamsType) {

			return peekFistStringMatchKeyFromBundles(mBundles,
					PhyParamsType.getNamesKey(), phyParamsType.getName(),
					phyParamsType.getValuesKey());

		}

		/**
		 * 物理参数类型
		 */
		public static final class PhyParamsType {

			/**
			 * Must stay above the constants, because each constructor adds itself here during
			 * static initialization.
			 */
			private static final ArrayList<PhyParamsType> AllTypes = new ArrayList<PhyParamsType>();

			public static final PhyParamsType FastChannelRateUp = new PhyParamsType(
					"NameVl_FastChannelRate", "phy_up");
			public static final PhyParamsType FastChannelRateDw = new PhyParamsType(
					"NameVl_FastChannelRate", "phy_down");
			public static final PhyParamsType InterleavedRateUp = new PhyParamsType(
					"NameVl_InterleavedRate", "phy_up");
			public static final PhyParamsType InterleavedRateDw = new PhyParamsType(
					"NameVl_InterleavedRate", "phy_down");
			public static final PhyParamsType MaxSpeedUp = new PhyParamsType(
					"NameVl_MaxSpeed", "phy_up");
			public static final PhyParamsType MaxSpeedDw = new PhyParamsType(
					"NameVl_MaxSpeed", "phy_down");
			public static final PhyParamsType SNRMarginUp = new PhyParamsType(
					"NameVl_SnrMargin", "phy_up");
			public static final PhyParamsType SNRMarginDw = new PhyParamsType(
					"NameVl_SnrMargin", "phy_down");
			public static final PhyParamsType LineAttnUp = new PhyParamsType(
					"NameVl_LineAttn", "phy_up");
			public static final PhyParamsType LineAttnDw = new PhyParamsType(
					"NameVl_LineAttn", "phy_down");
			public static final PhyParamsType TxPowerUp = new PhyParamsType(
					"NameVl_TxPower", "phy_up");
			public static final PhyParamsType TxPowerDw = new PhyParamsType(
					"NameVl_TxPower", "phy_down");

			private static final String NamesKey = "phy_name";

			private String name;
			private String valuesKey;

			private PhyParamsType(String typeName, String valuesKey) {
				this.name = typeName;
				this.valuesKey = valuesKey;
				AllTypes.add(this);
			}

			/**
			 * Same matching as ErrorStatsType.TypeOf. The result is never null and is empty when
			 * the bundle or its phy_name is missing.
			 */
			private static PhyParamsType[] TypeOf(Bundle bundle) {
				ArrayList<PhyParamsType> results = new ArrayList<PhyParamsType>();
				if (bundle == null)
					return results.toArray(new PhyParamsType[0]);
				if (!bundle.containsKey(getNamesKey()))
					return results.toArray(new PhyParamsType[0]);

				String namesKeyValue = bundle.getString(getNamesKey());
				if (namesKeyValue == null)
					return results.toArray(new PhyParamsType[0]);

				PhyParamsType[] allValues = getAllTypes();
				for (int i = 0; i < allValues.length; i++) {
					String name = allValues[i].getName();
					if (name.equals(namesKeyValue))
						results.add(allValues[i]);
					else
						continue;
				}

				return results.toArray(new PhyParamsType[0]);
			}

			private static PhyParamsType[] getAllTypes() {
				return AllTypes.toArray(new PhyParamsType[0]);
			}

			/**
			 * get name of the type
			 */
			private String getName() {
				return name;
			}

			private static String getNamesKey() {
				return NamesKey;
			}

			private String getValuesKey() {
				return valuesKey;
			}

		}

	}

}
