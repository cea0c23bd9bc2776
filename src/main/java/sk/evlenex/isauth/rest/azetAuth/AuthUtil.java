/*
 * Signing and encryption helpers for access requests: an HMAC-SHA256 hex digest, AES-CBC
 * encryption with zero padding, and password encryption that uses the API key held in Ids. init
 * and removeInstanceIdAndKey forward to Ids.
 */
package sk.evlenex.isauth.rest.azetAuth;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.Hex;

public class AuthUtil<T extends BaseResult>
{
  private static final String MAC_ALGORITHM = "HmacSHA256";
  private static final ReadWriteLock lock = new ReentrantReadWriteLock();
  private static Context context;
  private final T result = null;

  /**
   * message is the HMAC key and salt is the data; both are turned into bytes with the platform
   * default charset. Returns null on any failure.
   */
  public static String encodeHmacSHA256(String message, String salt)
  {
    try
    {
      final Mac mac = Mac.getInstance(MAC_ALGORITHM);
      final SecretKeySpec secret = new SecretKeySpec(message.getBytes(), MAC_ALGORITHM);
      mac.init(secret);
      mac.update(salt.getBytes());
      byte[] hash = mac.doFinal();
      // lowercase hex encoding of the MAC
      char[] digits = Hex.DIGITS;
      // Two hex characters per byte, so a 32-byte SHA-256 MAC yields 64 characters.
      char[] hex = new char[hash.length << 1];
      int pos = 0;
      for (int i = 0; i < hash.length; i++)
      {
        // High nibble first: byte 0x3C maps to digits[3], then digits[12].
        hex[pos++] = digits[(hash[i] & 0xf0) >>> 4];
        hex[pos++] = digits[hash[i] & 0xf];
      }
      return String.valueOf(hex);
    } catch (Exception e)
    {
      Log.e("azet-loginBase64", "Error encoding request data", e);
      return null;
    }
  }

  public static byte[] encrypt(byte[] ivBytes, byte[] keyBytes, byte[] text)
  {
    try
    {
      IvParameterSpec iv = new IvParameterSpec(ivBytes);
      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

      int blockSize = cipher.getBlockSize();
      int plaintextLength = text.length;
      // NoPadding needs whole blocks, so the text is zero-filled up to the next multiple of the
      // 16-byte AES block: 20 bytes become 32, and 32 stay 32. The key must be 16, 24 or 32 bytes
      // long and the IV 16, or null is returned.
      if (plaintextLength % blockSize != 0)
      {
        plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
      }

      byte[] plaintext = new byte[plaintextLength];
      System.arraycopy(text, 0, plaintext, 0, text.length);

      cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
      return cipher.doFinal(plaintext);

    } catch (Exception e)
    {
      Log.e("azet-loginBase64", "Error encrypting data", e);
      return null;
    }
  }

  /**
   * Uses the session bytes as the AES key and the first 16 characters of the API key as the IV,
   * then encodes in Base64 without line breaks. A null password gives null. An API key under 16
   * characters throws, as does calling this before Ids is initialized.
   */
  public static String encyptPassword(String password, String session)
  {
    byte[] data = null;
    if (password != null)
    {
      data = encrypt(Ids.getApiKey().substring(0, 16).getBytes(), session.getBytes(), password.getBytes());
    }
    return data != null ? Base64.encodeToString(data, Base64.NO_WRAP) : null;
  }

  public static void init(String appId, String apiKey)
  {
    Ids.init(appId, apiKey);
  }

  public static void removeInstanceIdAndKey(Context ctx)
  {
    Ids.removeInstanceIdAndKey(ctx);
  }
}
