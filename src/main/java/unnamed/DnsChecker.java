/*
 * Checks DNS health, but only while Wi-Fi is connected. It first resolves a probe domain. If that
 * fails, it pings a probe host and reads the DHCP state to choose between a missing DHCP server
 * (50002), a resolver problem (50001) and no connectivity (50003); a successful lookup gives 200.
 * Messages come from localized strings through ResourceUtils, so an uninitialized SDK throws
 * ContextUninitializedException. The result is wrapped in a DetectResult, serialized with Gson and
 * posted, and then handed to the callback. System properties can override the domain and the probe
 * host.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;

import com.galtaria.qaqc.nqdt.R;
import com.galtaria.qaqc.nqdt.interfaces.callback.IDnsResultCallBack;
import com.galtaria.qaqc.nqdt.model.DetectResult;
import com.galtaria.qaqc.nqdt.model.DnsResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

public class DnsChecker {
    /**
     * Times are milliseconds from System.currentTimeMillis. Each duration below is the end
     * callback's time minus the matching start field.
     */
    public long dnsStartTime = 0;
    public long dnsDuration;
    public long connectDuration;
    public long connectStartTime = 0;


    public DnsChecker() {
        new EventListener() {
            @Override
            public void dnsStart(Call call, String domainName) {
                super.dnsStart(call, domainName);
                dnsStartTime = System.currentTimeMillis();
            }

            @Override
            public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                super.dnsEnd(call, domainName, inetAddressList);
                dnsDuration = System.currentTimeMillis() - dnsStartTime;
            }

            @Override
            public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                super.connectStart(call, inetSocketAddress, proxy);
                connectStartTime = System.currentTimeMillis();
            }

            @Override
            public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                super.connectEnd(call, inetSocketAddress, proxy, protocol);
                connectDuration = System.currentTimeMillis() - connectStartTime;
            }
        };
    }

    /**
     * 检测域名解析是否正常，上报检测结果并通过回调返回
     */
    public void checkDomainParse(final IDnsResultCallBack callBack) throws ContextUninitializedException {
        // Without Wi-Fi the check stops here: only onError runs, and nothing is resolved or
        // posted.
        if (!NetworkUtils2.isWifiConnected()) {
            callBack.onError(ResourceUtils.getString(R.string.nqdt_wifi_closed_error));
            return;
        }
        DnsResult result;
        try {
            // A failed lookup yields null, which leads to the ping and DHCP diagnosis below.
            InetAddress address = lookupOrNull(System.getProperty("nqdt.dnsDomain", "www.baidu.com"));
            if (address == null) {
                // The timeout 2500 goes to Pinger. isReachable on its result decides between the
                // router-side diagnosis and a general internet failure.
                boolean isReachable = Pinger.pingWithTimeout(System.getProperty("nqdt.probeHost", "114.114.114.144"), 2500).isReachable();
                if (isReachable) {
                    // Probe reachable and a DHCP server address of 0 gives 50002. A reachable
                    // probe with a DHCP server present points at the resolver, giving 50001.
                    if (NetworkUtils2.hasNoDhcpServer()) {
                        //路由器通，开启DHCP服务异常
                        result = new DnsResult(ResourceUtils.getString(R.string.nqdt_dns_router_or_gateway_error), 50002);
                    } else {
                        //datacall通，DNS异常
                        result = new DnsResult(ResourceUtils.getString(R.string.nqdt_dns_mobile_error), 50001);
                    }
                } else {
                    String item = ResourceUtils.getString(R.string.nqdt_dns_item);
                    // The localized DNS item name is substituted into the internet-error format
                    // text.
                    String message = String.format(ResourceUtils.getString(R.string.nqdt_internet_error), item);
                    result = new DnsResult(message, 50003);
                }
            } else {
                result = new DnsResult(ResourceUtils.getString(R.string.nqdt_dns_normal), 200);
            }

        } catch (UnknownHostException e) {
            e.printStackTrace();
            int code = 50003;
            result = new DnsResult(e.getMessage(), code);
        }

        DetectResult<DnsResult> dnsResultDetectResult = new DetectResult<>(result);
        // Fields marked static, transient or volatile are left out of the posted JSON.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(
                        Modifier.STATIC,
                        Modifier.TRANSIENT,
                        Modifier.VOLATILE)
                .create();
        try {
            // An IOException from posting is only printed. The callback below still receives the
            // result.
            HttpUtil.postAsync("/sdc/result/saveDns", gson.toJson(dnsResultDetectResult));
        } catch (IOException e) {
            e.printStackTrace();
        }
        callBack.onSuccess(result);
    }

    /**
     * Turns an unresolvable host into null so the caller can branch on it instead of catching. The
     * exception is printed before returning null.
     */
    private static InetAddress lookupOrNull(String host) throws UnknownHostException {
        try {
            return InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }

}
