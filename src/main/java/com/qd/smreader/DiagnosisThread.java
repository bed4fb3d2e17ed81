/*
 * Runs a network diagnosis on a worker thread and builds an HTML log for NetDiagnosisActivity. It
 * records the environment: package, version, channel, model, SDK level, connection type, local IP,
 * DNS servers and, on Wi-Fi, the gateway. It then sends a GET to each interface URL from
 * DomainUrlConvertor and notes success or failure. After each step it posts a ShowResultRunnable
 * holding the shared diagnosisLog builder to the UI thread, so the builder is written here and
 * read there. Failed requests also go to LogReporter, and responseLog gathers every response
 * summary.
 */
package com.qd.smreader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.app.coolreader.R;
import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.http.okhttp.interceptor.DomainUrlConvertor;
import com.qd.smreader.util.LogReporter;

import java.net.InetAddress;

import okhttp3.Response;

final class DiagnosisThread extends Thread{

        final DiagnosisStartListener diagnosis;

        DiagnosisThread(DiagnosisStartListener diagnosis) {
            this.diagnosis = diagnosis;
        }

        @Override
        public final void run() {
            // The active network decides both the early exit below and whose DNS servers are
            // listed.
            ConnectivityManager connManager = (ConnectivityManager) diagnosis.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // A new builder for each run, so the log starts empty; this same object is handed to
            // every ShowResultRunnable posted below.
            diagnosis.activity.diagnosisLog = new StringBuilder();
            diagnosis.activity.diagnosisLog.append(diagnosis.activity.getResources().getString(R.string.start_diagnosis) + "...<br/>");
            // No active connection ends the run and clears the flag that the start button set.
            if (networkInfo == null || !networkInfo.isConnected()) {
                // 当前网络断开，或没有网络
                diagnosis.activity.isDiagnosing = false;
                diagnosis.activity.runOnUiThread(diagnosis.activity.new ShowResultRunnable(diagnosis.activity.resultView, diagnosis.activity.diagnosisLog.append("网络断开或者没有可用网络<br/>").append(diagnosis.activity.getResources().getString(R.string.end_diagnosis))));
                return;
            }

            // 诊断环境信息
            String subDesc = TextUtils.isEmpty(networkInfo.getSubtypeName()) ? "" : "-" + networkInfo.getSubtypeName();
            // Type name plus subtype when one exists, e.g. type "MOBILE" with subtype "LTE" gives
            // "MOBILE-LTE", while Wi-Fi without a subtype stays "WIFI".
            String networkType = networkInfo.getTypeName() + subDesc;
            String dnsListStr = "";

            //获取DNS列表
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getAllNetworks and getLinkProperties need API 21, so on older systems the DNS
                // line is empty.
                Network[] networks = connManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo info = connManager.getNetworkInfo(network);
                    // Only networks of the active network's type add DNS servers; if several
                    // match, all of their servers are joined.
                    if (info != null && info.getType() == networkInfo.getType()) {
                        LinkProperties linkProperties = connManager.getLinkProperties(network);
                        for (int i = 0; i < linkProperties.getDnsServers().size(); i++) {
                            InetAddress address = linkProperties.getDnsServers().get(i);
                            // Joins with commas and no leading comma, e.g. two servers give "a,b".
                            dnsListStr = dnsListStr.length() != 0 ? (dnsListStr + "," + address.getHostAddress()) : (dnsListStr + address.getHostAddress());
                        }
                    }
                }
            }

            // Reset for each run, then gets one response summary per interface, each followed by "
            // | ".
            diagnosis.activity.responseLog = "";
            diagnosis.activity.diagnosisLog.append("应用名称:" + ApplicationInit.packageName + "<br/>");
            try {
                // A missing package only prints the stack trace, and the version line is left out.
                diagnosis.activity.diagnosisLog.append("应用版本:" + diagnosis.activity.getPackageManager().getPackageInfo(ApplicationInit.packageName, 0).versionName + "<br/>");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            diagnosis.activity.diagnosisLog.append("渠道标识:" + ApplicationInit.channel + "<br/>");
            diagnosis.activity.diagnosisLog.append("设备类型:" + Build.MODEL + "<br/>");
            diagnosis.activity.diagnosisLog.append("系统版本:" + Build.VERSION.SDK_INT + "<br/>");
            diagnosis.activity.diagnosisLog.append("当前联网类型:" + networkType + "<br/>");
            diagnosis.activity.diagnosisLog.append("当前IP地址:" + diagnosis.activity.getLocalIpAddress() + "<br/>");
            diagnosis.activity.diagnosisLog.append("DNS:" + dnsListStr + "<br/>");


            // Gateway is added only on Wi-Fi; formatIpAddress turns the DHCP int into dotted form.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) diagnosis.activity.getSystemService(Context.WIFI_SERVICE);
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                diagnosis.activity.diagnosisLog.append("网关:" + Formatter.formatIpAddress(dhcpInfo.gateway) + "<br/>");
            }

            // Shows the environment section before any request starts, since the requests below
            // can take a while.
            diagnosis.activity.runOnUiThread(diagnosis.activity.new ShowResultRunnable(diagnosis.activity.resultView, diagnosis.activity.diagnosisLog));

            // Requests run one after another and each is caught on its own, so one failing
            // endpoint does not stop the rest.
            for (DomainUrlConvertor.InterfaceUrl interfaceUrl : DomainUrlConvertor.getInstance().getInterfaces()) {
                try {
                    diagnosis.activity.diagnosisLog.append("<br/>" + diagnosis.activity.getString(R.string.connecting) + ": "+diagnosis.activity.getString(interfaceUrl.titleRes) + "<br/>");
                    diagnosis.activity.runOnUiThread(diagnosis.activity.new ShowResultRunnable(diagnosis.activity.resultView, diagnosis.activity.diagnosisLog));

                    // execute blocks until the response arrives, which is why this work runs off
                    // the UI thread; the activity is used as the request tag.
                    Response response = OkHttpRequestBuilder.get().url(interfaceUrl.url).tag(diagnosis.activity).build().execute();
                    if (response.isSuccessful()) {
                        diagnosis.activity.diagnosisLog.append(diagnosis.activity.getResources().getString(R.string.connecting_success) + "<br/>");
                    } else {
                        // The raw response text goes to LogReporter, while the on-screen copy
                        // swaps the URL for the interface's title string.
                        String responseText = response.toString();
                        LogReporter reporter = new LogReporter();
                        reporter.message = responseText;
                        reporter.report();

                        if (!TextUtils.isEmpty(responseText)) {
                            responseText = responseText.replace(interfaceUrl.url,diagnosis.activity.getString(interfaceUrl.titleRes));
                        }

                        diagnosis.activity.diagnosisLog.append(diagnosis.activity.getResources().getString(R.string.connecting_failed) + ":" +responseText+ "<br/>");
                    }

                    // Successful and failed responses are both summarised here before the response
                    // is closed to release its body.
                    diagnosis.activity.responseLog+=response.toString()+" | ";
                    response.close();

                    diagnosis.activity.runOnUiThread(diagnosis.activity.new ShowResultRunnable(diagnosis.activity.resultView, diagnosis.activity.diagnosisLog));

                } catch (Exception e) {
                    // The report carries the URL and the full exception text; the screen shows
                    // only the exception message.
                    StringBuilder sb = new StringBuilder();
                    sb.append("url:").append(interfaceUrl.url).append(" | ");
                    sb.append("exception:").append(e.toString());
                    LogReporter reporter = new LogReporter();
                    reporter.message = sb.toString();
                    reporter.report();

                    // A destroyed activity ends the run here, with no further log lines or UI
                    // posts.
                    if (diagnosis.activity.isDestroyed()) {
                        return;
                    }

                    //通信过程中发生异常
                    diagnosis.activity.diagnosisLog.append(diagnosis.activity.getResources().getString(R.string.connecting_failed) + ":" + e.getMessage() + "<br/>");

                    diagnosis.activity.runOnUiThread(diagnosis.activity.new ShowResultRunnable(diagnosis.activity.resultView, diagnosis.activity.diagnosisLog));
                }

            }

            // Same check after the loop, so a destroyed activity never gets the closing line.
            if (diagnosis.activity.isDestroyed()) {
                return;
            }

            // 收尾工作
            diagnosis.activity.diagnosisLog.append("<br/>" + diagnosis.activity.getResources().getString(R.string.end_diagnosis));
            diagnosis.activity.runOnUiThread(diagnosis.activity.new ShowResultRunnable(diagnosis.activity.resultView, diagnosis.activity.diagnosisLog));

            // Cleared here and at the no-network exit; the returns for a destroyed activity leave it set.
            diagnosis.activity.isDiagnosing = false;

        }
    }
