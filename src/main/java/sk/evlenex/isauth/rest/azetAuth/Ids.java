package sk.evlenex.isauth.rest.azetAuth;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import sk.evlenex.isauth.core.IsBasePrefs;

import unnamed.Builders;
import unnamed.Strings;

/**
 * Class to store identification keys received from server and to generate some keys for identification like device or instance identification key.
 */
public class Ids
{

  private static String apiKey;
  private static String appId;

  public static String deviceID(Context ac)
  {
    String devId = IsBasePrefs.getDeviceId(ac);
    String android_id;
    if (devId == null)
    {
      android_id = Settings.Secure.getString(ac.getContentResolver(), Settings.Secure.ANDROID_ID);
      String deviceId = Builders.create("35").append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10).append(Build.CPU_ABI.length() % 10).append(Build.DEVICE.length() % 10).append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10).append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10).append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10).append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10).append(Build.USER.length() % 10).toString();
      deviceId = Strings.concat(deviceId, android_id);
      byte[] digest = null;
      try
      {
        MessageDigest m = MessageDigest.getInstance("MD5");
        m.update(deviceId.getBytes(), 0, deviceId.length());
        digest = m.digest();
      } catch (NoSuchAlgorithmException e)
      {
        e.printStackTrace();
      }

      String hexString = "";
      for (byte digest1 : digest)
      {
        int digest2 = digest1 & 0xFF;
        if (digest2 <= 0x0F)
          hexString = Strings.concat(hexString, "0");

        hexString = Builders.create(hexString).append(Integer.toHexString(digest2)).toString();
      }
      devId = hexString.toUpperCase();
      IsBasePrefs.setDeviceId(ac, devId);
    } else
    {
      return IsBasePrefs.getDeviceId(ac);
    }

    return devId;
  }

  public static String getAccessToken(Context ac)
  {
    return IsBasePrefs.getAccessToken(ac);
  }

  public static String getApiKey()
  {
    if (apiKey == null)
    {
      throw new IllegalStateException("AuthUtil was not initialized. Call init method in onCreate");
    }
    return apiKey;
  }

  public static String getAppId()
  {
    if (appId == null)
    {
      throw new IllegalStateException("AuthUtil was not initialized. Call init method in onCreate");
    }
    return appId;
  }

  public static String getInstanceKey(Context ac)
  {
    return IsBasePrefs.getInstanceKey(ac);
  }

  public static String getLongTermToken(Context ac)
  {
    return IsBasePrefs.getLongTermAccessToken(ac);
  }

  /**
   * Initialization method for application secret keys which is the keys application obtain from login server on registration.<br>
   * This method must be call on application startup, best in Application.onCreate method or in every activity OnCreate method.<br>
   * This two keys are needed for identification requests.
   *
   * @param app_id application id
   * @param api    application password
   */
  public static void init(String app_id, String api)
  {
    appId = app_id;
    apiKey = api;
  }


  /**
   * Method to generate new or get stored instance id/key used for identification
   *
   * @param ac
   * @return instance key
   */
  public static String instanceID(Context ac)
  {
    if (!IsBasePrefs.containsInstanceId(ac))
    {
      String id = UUID.randomUUID().toString();
      id = id.replace("-", "");
      IsBasePrefs.setInstanceId(ac, id);

    }
    return IsBasePrefs.getInstanceId(ac);
  }

  public static void removeAccessToken(Context ac)
  {
    IsBasePrefs.clearAccessToken(ac);
  }

  public static void removeInstanceIdAndKey(Context ac)
  {
    IsBasePrefs.clearInstanceIdAndKey(ac);
  }

  public static void storeAccessToken(Context ac, String instanceKey)
  {
    IsBasePrefs.setAccessToken(ac, instanceKey);
  }

  public static void storeInstanceKey(Context ac, String key)
  {
    IsBasePrefs.setInstanceKey(ac, key);
  }


  public static void storeLongTermToken(Context ac, String accessToken)
  {
    IsBasePrefs.setLongTermAccessToken(ac, accessToken);
  }

}
