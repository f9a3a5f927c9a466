package jallogin;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;

/**
 * 接続先CA環境ごとのリスク判定SDK接続情報: {client ID, base URL}, passed to
 * TSAccountProtection.initialize. The values are settings, not code: system properties
 * "jallogin.&lt;ENV&gt;.clientId" and "jallogin.&lt;ENV&gt;.baseUrl" (ENV as the constant's name). The base
 * URL defaults to the risk SDK's service URL; an environment without a client ID gets an empty
 * entry, which the client factory rejects with code "1".
 */
public final class CAEnvironmentInfo {
    private static final String DEFAULT_BASE_URL = "https://api.riskservice.example/";

    public static final Map<JATargetCAEnvironment, String[]> INFO_MAP;

    static {
        Map<JATargetCAEnvironment, String[]> map = new EnumMap<>(JATargetCAEnvironment.class);
        for (JATargetCAEnvironment env : JATargetCAEnvironment.values()) {
            String clientId = System.getProperty("jallogin." + env.name() + ".clientId");
            String baseUrl = System.getProperty("jallogin." + env.name() + ".baseUrl", DEFAULT_BASE_URL);
            map.put(env, clientId == null || clientId.isEmpty() ? new String[0] : new String[] {clientId, baseUrl});
        }
        INFO_MAP = Collections.unmodifiableMap(map);
    }

    private CAEnvironmentInfo() {
    }
}
