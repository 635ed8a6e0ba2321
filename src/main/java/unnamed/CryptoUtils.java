/*
 * Encrypts outgoing request parameters and decrypts incoming data, with small hex and MD5 helpers
 * alongside. encryptParams signs the map with RsaSigner, serializes it to JSON, encrypts it under
 * a fresh random AES key, and RSA-encrypts that key with a public key. decryptData reverses this
 * by recovering the AES key with a private key and decoding the AES output. md5 passes its digest
 * through bytesToHex.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.garrilix.wifi.utils.LogUtils;

import java.security.MessageDigest;
import java.util.TreeMap;

public class CryptoUtils {
    // Recovers the AES key with the RSA private key, then decrypts the data with it
    public static String decryptData(String encryptedData, String encryptKey) throws Exception {
        // The string recovered here is used directly as the AES key, so encryptKey must be an
        // RSA-wrapped key in the form encryptParams sends under "token".
        String key = RsaUtil.decryptWithPrivateKey(encryptKey, "YOUR_RSA_PRIVATE_KEY");
        byte[] aesData = AesCipher.decrypt(encryptedData, key);
        String data = ByteCodec.decode(aesData);
        LogUtils.logDebug("QdRequestUtil", "解密后的明文 :data =" + data);
        return data;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int length = bytes.length;
        for (int i = 0; i < length; ++i) {
            byte b = bytes[i];
            // Each byte becomes exactly two lowercase hex digits, so the result is twice the array
            // length; a negative byte is printed unsigned, e.g. -1 gives "ff".
            sb.append(String.format("%02x", Byte.valueOf(b)));
        }
        return sb.toString();
    }

    /**
     * Adds "sign" (RsaSigner over the params in key order) and returns the same map, in plain
     * form. Without a usable private key the sign is "".
     */
    public static TreeMap<String, String> buildSignedParams(TreeMap<String, String> treeMap) {
        String sign = RsaSigner.sign(treeMap, "YOUR_RSA_PRIVATE_KEY");
        treeMap.put("sign", sign == null ? "" : sign);
        return treeMap;
    }

    // Signs the params, AES-encrypts them as JSON and RSA-encrypts the random AES key
    public static TreeMap<String, String> encryptParams(TreeMap<String, String> treeMap) throws Exception {
        TreeMap<String, String> destParams = new TreeMap<>();
        String sign = RsaSigner.sign(treeMap, "YOUR_RSA_PRIVATE_KEY");
        // The caller's map is changed, and unlike buildSignedParams a null sign is stored as is,
        // since TreeMap accepts null values.
        treeMap.put("sign", sign);
        String s = JSON.toJSONString(treeMap);
        // A new 16-character key is made on each call, and it leaves only in RSA-wrapped form
        // under "token".
        String aesKey = RandomKeyGenerator.generate(16);
        String crp = AesCipher.encrypt(ByteCodec.encode(s), aesKey);
        String aesKeyEncrypt = RsaUtil.encryptWithPublicKey(aesKey, "MIIBIjANBgkqhkiG9w0TZVIDODLFHU6JTDPVSzJNKQWDqnIghEX/rogo64paKq1LAH/59dkqBtPShzi5fNu0WSBywWOOBMZcTenFqcxmm97UFeL2HyfEyA4khwzkR7pAd6vfJhpkozpEb5p8PQnqUaIFU3a9ySDogYUrl7iRFSmIc8Vz1vd4LKQGW9we++dEbCEcO/BhybvyBnQojuXEuDW5L+lLLObuS025Nmf2E4SEq4RRpnUZ/ifagXjzxZiXsVEl7jljGLeGJkr6bibml4RD9GBUmF3x5/AOJJFI2FORgmEs20bSd35ikG43dqt8blB7DBc+mwccdgUyM3ZUefqUuSTRNX034YjII5EmMlSRa/0cELLJHwIx+Dog7sT4dxCWHRJL");
        LogUtils.logDebug("QdRequestUtil", "加密前的请求数据 info = " + s);
        LogUtils.logDebug("QdRequestUtil", "加密后的请求数据 sign = " + sign);
        LogUtils.logError("QdRequestUtil", "加密后的请求数据 data = " + crp);
        LogUtils.logError("QdRequestUtil", "加密后的请求数据 encryptkey = " + aesKeyEncrypt);
        // The returned map holds only data, token and app_id, so the plain parameters and sign
        // travel only inside the AES payload.
        destParams.put("data", crp);
        destParams.put("token", aesKeyEncrypt);
        destParams.put("app_id", "YOUR_APP_ID");
        return destParams;
    }

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            return bytesToHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get an empty string instead of an exception when the digest cannot be
            // created.
            return "";
        }
    }
}
