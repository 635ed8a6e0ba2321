/*
 * Static RSA helpers that work on Base64 text. Keys arrive as Base64 strings (PKCS#8 for private,
 * X.509 for public), and signatures and ciphertexts leave as Base64. sign makes a SHA256withRSA
 * signature and returns null on any failure. The encrypt and decrypt methods use PKCS#1 v1.5
 * padding and let exceptions reach the caller.
 */
package unnamed;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

  /**
   * 签名
   * @param content 要签名的数据内容
   * @param pkcs8_pri_key 私钥
   */
  public static String sign(String content, String pkcs8_pri_key) {
    PrivateKey priKey = null;
    try {
      // The key string's default-charset bytes are Base64-decoded into PKCS#8 DER before the RSA
      // factory parses them.
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Util.decode(pkcs8_pri_key.getBytes()));
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      priKey = keyFactory.generatePrivate(keySpec);
      Signature signature = Signature.getInstance("SHA256WithRSA");
      signature.initSign(priKey);
      // The content is signed as UTF-8 bytes, so the verifier must hash the same encoding.
      signature.update(content.getBytes("UTF-8"));
      byte[] signed = signature.sign();
      return new String(Base64Util.encode(signed));

    } catch (Exception e) {
    }
    return null;
  }

  public static String encryptWithPublicKey(String content, String publicKey) throws Exception {
    PublicKey pubKey = getPublicKey(publicKey);
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.ENCRYPT_MODE, pubKey);
    // A single doFinal call caps the input at one RSA block minus 11 bytes of padding, for example
    // 245 bytes with a 2048-bit key. The text is encoded with the default charset, which
    // decryptWithPrivateKey also uses to rebuild it.
    byte[] doFinal = cipher.doFinal(content.getBytes());
    return new String(Base64Util.encode(doFinal), "UTF-8");
  }

  public static String decryptWithPrivateKey(String content, String privateKey) throws Exception {
    PrivateKey priKey = getPrivateKey(privateKey);
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.DECRYPT_MODE, priKey);
    // Reverses encryptWithPublicKey: Base64 text is decoded first, then decrypted in one block.
    byte[] doFinal = cipher.doFinal(Base64Util.decode(content.getBytes()));
    return new String(doFinal);
  }

  public static PrivateKey getPrivateKey(String privateKey) throws Exception {
    PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Util.decode(privateKey.getBytes()));
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    return keyFactory.generatePrivate(keySpec);
  }

  public static PublicKey getPublicKey(String publicKey) throws Exception {
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64Util.decode(publicKey.getBytes()));
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    return keyFactory.generatePublic(keySpec);
  }
}
