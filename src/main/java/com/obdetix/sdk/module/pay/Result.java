/*
 * Turns the raw text returned by an Alipay payment into resultStatus and result values by scanning
 * it with one regular expression. memo is matched but not kept. A later repeat of a key overwrites
 * the earlier value, and instances are created only through getResult.
 */
package com.obdetix.sdk.module.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：解析 "resultStatus={..};memo={..};result={..}"
 */
public class Result {

    /**
     * 一项为 key={value}，value到下一项的 ";key={" 或字符串末尾的 "}" 为止（value中可含 ";" 与括号）
     */
    private static final Pattern ITEM = Pattern.compile(
            "(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    private Result() {
    }

    /**
     * @return 解析结果；raw为null或没有resultStatus时返回null
     */
    public static Result getResult(String raw) {
        if (raw == null) {
            return null;
        }
        Result parsed = new Result();
        Matcher matcher = ITEM.matcher(raw.trim());
        // For "resultStatus={ok};memo={};result={a;b}" the matches give resultStatus "ok" and
        // result "a;b". The lazy value runs on until the lookahead sees a known key or the end.
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                parsed.resultStatus = matcher.group(2);
            } else if ("result".equals(matcher.group(1))) {
                parsed.result = matcher.group(2);
            }
        }
        return parsed.resultStatus == null ? null : parsed;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
