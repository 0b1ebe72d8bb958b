package com.obdetix.sdk.api.http;

import android.util.Base64;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.log.KLog;
import com.obdetix.sdk.utils.AndroidUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Holds static request-signing helpers, parameter completion that uses the application context, a
 * local IPv4 lookup, and a listener type for byte-array responses. The Base64 MD5 signing here
 * builds the same "params:postfix:key" input as HttpProxy's signing, while authTokenSign and
 * reportSign return MD5 hex strings built from different inputs.
 */
public class HttpResponse {
  public static final String TAG=HttpResponse.class.getSimpleName();
  private static final String JSON_REQUEST_TYPE = "application/x-www-form-urlencoded";

  /**
   * Base64 of the MD5 of "params:postfix:key", with line breaks removed. This gives the same
   * output as HttpProxy's private Sign for the same arguments.
   */
  public static String Sign(String posfix, String strSign, String key) {
      return Base64
              .encodeToString(
                      DigestUtils.md5(strSign + ":" + posfix + ":"
                              + key),
                      Base64.DEFAULT).replace("\n", "")
              .replace("\r", "");
  }
  /**
   * Hex MD5 of time, appId and appKey joined with no separator. Changing the order of the three
   * inputs changes the token.
   */
  public static String authTokenSign(String time,String appId,String appKey){

      return DigestUtils.md5Hex(time + appId + appKey).replace("\n", "")
              .replace("\r", "");
  }
  /**
   * Hex MD5 of "postfix:key", a 32-character lowercase string.
   */
  public static String reportSign(String postfix,String key){
      return DigestUtils.md5Hex(postfix + ":" + key);
  }
  /**
   * Returns the last path segment without its query, for example "report" from "/v2/report?a=1",
   * after logging the full URL.
   */
  private static String getPostfix(String url) {
      KLog.info(HttpResponse.class.getSimpleName(),"getPostfix","url :"+url);
      String postfix = url.substring(url.lastIndexOf("/") + 1,
              url.length());
      if (postfix.indexOf("?") > -1) {
          postfix = postfix.substring(0, postfix.indexOf("?"));

      }
      return postfix;

  }

    /**
     * get complete params, the params is orgination!
     */
    private static KSRequestParams getCompletionParams(String posfix, KSRequestParams requestParams) {
        requestParams.add("appId", KingSoftConfig.getAppId());
        requestParams.add("version", KingSoftConfig.SDK_VERSION);
        requestParams.add("deviceId", AndroidUtil.getDeviceId(SdkApplication.getContext())
                + AndroidUtil.getMacAddress(SdkApplication.getContext()));
        requestParams.add("sign", Sign(posfix, requestParams.toString(), KingSoftConfig.getAppKey()));
        KLog.info(HttpResponse.class.getSimpleName(),"getParams",posfix +"?"+requestParams.toString());
        return requestParams;
    }

    /**
     * 获得本机Ipv4地址
     */
    public static String getLocalIpAddress(){
        String address = null;
        try
        {
            // Only interfaces whose display name is "eth0" or "wlan0" are examined. The last IPv4
            // address found wins, so if both have one, the interface enumerated later supplies the
            // result. If none is found or a SocketException occurs, null is returned.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces)
            {
                if (intf.getDisplayName().equals("eth0"))
                {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs)
                    {
                        if (addr instanceof Inet4Address)
                        {
                            address = addr.getHostAddress();
                        }
                    }
                }
                else if (intf.getDisplayName().equals("wlan0"))
                {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs)
                    {
                        if (addr instanceof Inet4Address)
                        {
                            address = addr.getHostAddress();
                        }
                    }
                }
            }
        }
        catch (SocketException e)
        {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Callback pair for responses delivered as raw bytes instead of a string, with a status code
     * on failure.
     */
    public abstract static class RequestStreamListener {
      public abstract void onSuccess(byte[] result);
      public abstract void onFailure(int statusCode) ;
    }
}
