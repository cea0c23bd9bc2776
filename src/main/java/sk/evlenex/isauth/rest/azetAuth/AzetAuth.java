package sk.evlenex.isauth.rest.azetAuth;

import android.content.Context;

import sk.evlenex.isauth.rest.IsBaseException;

/**
 * Singleton trieda pre správu identifikatorov.
 */
public final class AzetAuth
{

  private static AzetAuth INSTANCE;

  /**
   * Konstruktor triedy. Pre singleton pattern je trieda instancovana v implementacii singleton ({@link #get(android.content.Context) method}
   *
   * @param context kontext
   */
  private AzetAuth(Context context)
  {
    appContext = context.getApplicationContext();
  }

  /**
   * Getter pre instanciu triedy.<br>
   * Pre singleton pattern je trieda instancovana od prveho zavolania tejto metody.
   *
   * @param context {@link android.content.Context Context} aktivity alebo fragmentu
   * @return Instancia triedy singleton.
   */
  public static AzetAuth get(Context context)
  {
    if (INSTANCE == null)
    {
      INSTANCE = new AzetAuth(context);
    }
    return INSTANCE;
  }

  private final Context appContext;

  /**
   * Metoda pre ziskanie tokenu ziskaneho zo servera pri prihlaseni pouzivatela
   *
   * @return access token
   */
  public String getAccessToken()
  {
    return Ids.getAccessToken(appContext);
  }

  /**
   * Metoda pre ziskanie id aplikacie
   *
   * @return id application
   */
  public String getApplicationId()
  {
    return Ids.getAppId();
  }

  /**
   * Metóda pre získanie device id
   *
   * @return Ziskane z {@link Ids#deviceID(Context) Ids.deviceId}
   */
  public String getDeviceId() throws IsBaseException
  {
    return Ids.deviceID(appContext);
  }

  /**
   * Metóda pre ziskanie instance id
   *
   * @return instance id
   */
  public String getInstanceId()
  {
    return Ids.instanceID(appContext);
  }

  /**
   * Metoda pre odhlasenie uzivatela
   */
  public void logOffUser()
  {
    Ids.removeAccessToken(appContext);
  }

}
