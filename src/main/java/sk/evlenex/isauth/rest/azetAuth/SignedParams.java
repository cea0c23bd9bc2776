package sk.evlenex.isauth.rest.azetAuth;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import sk.evlenex.isauth.core.SignedUser;
import sk.evlenex.isauth.rest.BaseRequestData;
import sk.evlenex.isauth.rest.IsBaseException;

/**
 * Trieda parametrov je vyuzitelna pre autorizovane volania api servera, ktore generuju signed parametre id aplikacie,
 * id instancie, id zariadenia, hesla uzivatela a tokenu uzivatela ziskaneho pri prihlaseni. Parametre sa generuju v trieda v konstruktore.
 */
public abstract class SignedParams implements BaseRequestData
{

  @SerializedName("access_token")
  private String access_token;
  @SerializedName("app_id")
  private String app_id;
  @SerializedName("dev_id")
  private String dev_id;
  @SerializedName("ins_id")
  private String ins_id;
  @SerializedName("login")
  private String login;
  @Expose(serialize = false, deserialize = false)
  private transient String requiredPermission;
  @Expose(serialize = false, deserialize = false)
  private transient Boolean isValid = true;

  /**
   * Konstruktor triedy. Volanim konstruktora dojde k nastaveniu jednotlivych atributov hodnotami
   *
   * @param context
   */
  public SignedParams(Context context)
  {
    setSignParams(context);
  }

  /**
   * Metoda pre ziskanie tokenu ziskaneho zo servera pri prihlaseni pouzivatela
   *
   * @return access token
   */
  public String getAccess_token()
  {
    return access_token;
  }

  /**
   * Metoda pre ziskanie id aplikacie
   *
   * @return application id
   */
  public String getApp_id()
  {
    return app_id;
  }

  /**
   * Method for getting device id
   *
   * @return device id
   */
  public String getDev_id()
  {
    return dev_id;
  }

  /**
   * Metoda pre ziskanie id instancie
   *
   * @return instance id
   */
  public String getIns_id()
  {
    return ins_id;
  }


  /**
   * Getter pre login pouzivatela v base64
   *
   * @return login za enkodovany v base64
   */
  public String getLogin()
  {
    return login;
  }

  @Override
  public String getRequiredPermission()
  {
    return requiredPermission;
  }

  @Override
  public boolean isRequestParamValid()
  {
    if (isValid == null)
    {
      isValid = true;
    }
    return isValid;
  }

  @Override
  public void refreshAccessData(Context context)
  {
    setSignParams(context);
  }

  /**
   * Nastavi jednotlive parametre hodnotami
   *
   * @param context context
   */
  public void setSignParams(Context context)
  {
    SignedUser user = SignedUser.get(context);
    AzetAuth azetAuth = AzetAuth.get(context);
    app_id = azetAuth.getApplicationId();
    ins_id = azetAuth.getInstanceId();
    try
    {
      dev_id = azetAuth.getDeviceId();
      isValid = true;
    } catch (IsBaseException e)
    {
      e.printStackTrace();
      isValid = false;
    }
    access_token = azetAuth.getAccessToken() == null ? "" : azetAuth.getAccessToken();
    login = user == null ? null : user.getAzetLoginBase64();
  }

  @Override
  public String toString()
  {
    return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
  }

}
