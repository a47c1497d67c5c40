/*
 * Asks the speed test scheduling service for a test node and returns its details, or null. The
 * request is posted as signed JSON. An I/O error or a non-empty response is also sent to a log
 * endpoint, tagged with the order number and the account.
 */
package unnamed;

import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.model.HttpResponse;
import com.galtaria.qaqc.nqdt.model.speedtest.SpeedTestDispatchDetail;
import com.galtaria.qaqc.nqdt.model.speedtest.SpeedTestDispatchRequest;
import com.galtaria.qaqc.nqdt.model.speedtest.SpeedTestLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

public class SpeedTestDispatcher {
    public static SpeedTestDispatchDetail dispatch(SpeedTestDispatchRequest speedTestDispatchRequest, String orderNo) {
        SpeedTestLog speedTestLog = new SpeedTestLog();
        speedTestLog.setOrderId(orderNo);
        speedTestLog.setAccount(speedTestDispatchRequest.getTel());

        String response = "";
        try {
            response = HttpUtil.postWithSign("http://speedtest.example/speedtest/abilityToSchedule/dispatch", new Gson().toJson(speedTestDispatchRequest));
        } catch (IOException e) {
            // A transport failure is logged and ends the call with null, which SpeedTester treats
            // as no node available.
            speedTestLog.setRespCode("50001");
            speedTestLog.setResponseMsg(e.getMessage());
            try {
                HttpUtil.postAsync("/sdc/data/saveSpeedTestLog", new Gson().toJson(speedTestLog));
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            e.printStackTrace();
            return null;
        }

        // An empty body skips both the log and parsing and falls through to null.
        if (!TextUtils.isEmpty(response)) {
            speedTestLog.setRespCode("200");
            speedTestLog.setResponseMsg(response);
            try {
                HttpUtil.postAsync("/sdc/data/saveSpeedTestLog",new Gson().toJson(speedTestLog));
            } catch (IOException e) {
                e.printStackTrace();
            }

            Type type = new TypeToken<HttpResponse<SpeedTestDispatchDetail>>() {
            }.getType();
            try {
                // Malformed JSON is caught, and a parsed body whose data is null is returned as
                // is, so both cases give null.
                HttpResponse<SpeedTestDispatchDetail> dispatchDetail = new Gson().fromJson(response, type);
                if (dispatchDetail != null) {
                    return dispatchDetail.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        return null;
    }
}
