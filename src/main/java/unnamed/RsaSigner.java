package unnamed;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request params: the entries in key order joined as "k1=v1&k2=v2", signed by
 * RsaUtil.sign (SHA256withRSA, Base64). Returns null when the key can't be used.
 */
public class RsaSigner {

    public static String sign(Map<String, String> params, String privateKey) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return RsaUtil.sign(content.toString(), privateKey);
    }
}
