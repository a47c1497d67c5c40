package app.speedtest.config;

import com.ralvivan.senterspeedlib.bean.SpeedResultMbps;
import com.ralvivan.senterspeedlib.bean.UiDisplayInfo;
import com.ralvivan.support.openapi.androidspeed.SpeedResult;

/**
 * Receives a tester's reports: the code, the texts to show, the raw result and the Mbps figures.
 */
public interface ResultCallback {
    void onResult(int resultCode, UiDisplayInfo uiDisplay, SpeedResult speedResult, SpeedResultMbps displayMbps);
}
