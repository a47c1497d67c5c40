/*
 * Cuts power to single hardware features by turning off their GPIO feature flag through the
 * SharedConfig provider.
 */
package com.ralvivan.support.openapi;

import app.device.GpioService;
import app.device.PowerControl;
import app.device.SharedConfig;

public class StPowerMnger {
    //------运行模式下功能芯片关断模块
public static PowerControl mIFuncPowerOff;
    //关闭Xdsl功能模块供电
   public static void xDSLFuncPowerShutdown(){
	   mIFuncPowerOff = SharedConfig.getInstance();
	   ((SharedConfig) mIFuncPowerOff).provider.setFeature(GpioService.Feature.XDSL, false);
   }

    //关闭测速功能模块供电
   public static void speedTestFuncPowerShutdown(){
	   mIFuncPowerOff = SharedConfig.getInstance();
	   ((SharedConfig) mIFuncPowerOff).provider.setFeature(GpioService.Feature.SPEED, false);

   }

    //关闭OnuFsm模块供电
   public static void fsmFuncPowerShutdown(){
	   mIFuncPowerOff = SharedConfig.getInstance();
	   ((SharedConfig) mIFuncPowerOff).provider.setFeature(GpioService.Feature.FSM, false);
   }

    //关闭Onu模块供电
   public static void onuFuncPowerShutdown(){
	   mIFuncPowerOff = SharedConfig.getInstance();
	   ((SharedConfig) mIFuncPowerOff).provider.setFeature(GpioService.Feature.ONU, false);
   }

    //关闭Netcard模块供电
   public static void netcardFuncPowerShutdown(){
	   mIFuncPowerOff = SharedConfig.getInstance();
	   ((SharedConfig) mIFuncPowerOff).provider.setFeature(GpioService.Feature.LAN, false);
   }
}
