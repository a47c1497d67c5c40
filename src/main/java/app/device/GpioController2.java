package app.device;

import android.text.TextUtils;

import java.util.Objects;

public final class GpioController2 extends PowerController {

    /**
     * 根据管脚Id获取状态对象
     */
    @Override
    public BooleanCallback getPin(GpioService.GpioPinId gpioPinId) {
        return PowerGpio.valueOf(gpioPinId.name());
    }

    /**
     * 更新引脚
     */
    @Override
    public void reloadPins() {
        synchronized (PowerGpio.class) {
            PowerGpio.allPins.clear();
            final String result = CommandRunner.readFile(Constants.GPIO_PATH);

            String lineStr = Objects.requireNonNull(
                    System.getProperty("line.separator", "\r\n")
            );
            String[] strArr = result.split(lineStr);
            for (String str : strArr) {
                if(TextUtils.isEmpty(str)) continue;
                if(str.contains("(xt_") || str.contains("scan")){
                    if (str.contains("lo") || str.contains("hi")) {
                        PowerGpio.allPins.add(str.trim());
                    }
                }
            }

            for(String str : PowerGpio.allPins){
                String message = "update: str-->" + str;
            }
        }
    }

    private static class Constants {
        private final static String GPIO_PATH = "/d/gpio";
    }
}
