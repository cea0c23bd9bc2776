/*
 * Robolectric tests of the authentication library, run against the ApiServer held in TestSupport.
 * The call helper runs each request through RetrofitManager with a SimpleRequestListener, records
 * the result or error in an Outcome and fails the test if neither arrives. The tests cover
 * anonymous token creation and renewal, failure when the server is gone, password and Facebook
 * login, logout, API versions and phone verification. Signed-in state lives in the library's
 * shared preferences, so it is deleted both before and after every test.
 */
package sk.evlenex.autobazar.isauth

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.stubserver.ApiServer
import sk.evlenex.autobazarapi.rest.request.MobNumberVerificationIfVerifiedRequest
import sk.evlenex.autobazarapi.rest.request.MobNumberVerificationRequest
import sk.evlenex.autobazarapi.rest.request.MobNumberVerificationResponseRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.LookupTablesVersionGetRequest
import sk.evlenex.isauth.core.IsBasePrefs
import sk.evlenex.isauth.core.SignedUser
import sk.evlenex.isauth.rest.IsBaseException
import sk.evlenex.isauth.rest.SimpleRequestListener
import sk.evlenex.isauth.rest.azetAuth.BaseResult
import sk.evlenex.isauth.rest.azetAuth.Ids
import sk.evlenex.isauth.rest.azetAuth.request.AccessTokenRequest
import sk.evlenex.isauth.rest.azetAuth.request.ApiVersionRequest
import sk.evlenex.isauth.rest.azetAuth.request.LoginRequest
import sk.evlenex.isauth.rest.azetAuth.request.LogoutRequest
import sk.evlenex.isauth.rest.azetAuth.request.RenewAccessToken
import sk.evlenex.isauth.rest.azetAuth.request.RenewAccessTokenCallback
import sk.evlenex.isauth.rest.request.AccountPrivateGetRequest
import sk.evlenex.isauth.rest.request.FBLoginRequest
import org.robolectric.shadows.ShadowToast
import sk.evlenex.isauth.rest.request.ApiVersionGetRequest
import sk.evlenex.isauth.rest.request.FBLogoutRequest
import sk.evlenex.isauth.rest.request.RetrofitManager
import sk.evlenex.isauth.rest.request.parents.CoreRequest

@RunWith(RobolectricTestRunner::class)
class IsAuthTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    private class Outcome<R>(val result: R?, val error: Throwable?) {
        // The exception's code takes precedence over the result's. With neither present the code
        // is null, so assertEquals(0, code) fails.
        val code get() = (error as? IsBaseException)?.code ?: (result as? BaseResult<*>)?.code
    }

    /** Runs the request as the library's callers do and waits for its listener. */
    private fun <R : BaseResult<*>> call(request: CoreRequest<R>): Outcome<R> {
        // Written by whichever listener callback runs, and read by the wait below.
        var outcome: Outcome<R>? = null
        RetrofitManager(app, request).execute(object : SimpleRequestListener<R>(app) {
            override fun onRequestSuccess(result: R) { outcome = Outcome(result, null) }
            override fun onRequestFailure(error: Throwable, result: R?) {
                // The superclass handler still runs; the login test reads the toast shown after a
                // failed login.
                super.onRequestFailure(error, result)
                outcome = Outcome(result, error)
            }
        })
        // Fails the test instead of returning when no callback ever arrives.
        assertTrue(TestSupport.idleUntil { outcome != null })
        return outcome!!
    }

    /**
     * The tests read token keys straight from the library's private preferences file.
     */
    private fun authPrefs() = app.getSharedPreferences(IsBasePrefs.AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE)

    private fun login(user: String, password: String): String? {
        // The result is cast to AccessTokenRequest.Result, so any other result type throws. Its
        // pswd_code is what SignedUser.create receives later.
        val token = call(LoginRequest(app, user, null, password))
        assertNull(token.error)
        return (token.result as AccessTokenRequest.Result).data.pswd_code
    }

    private fun loadUserData(user: SignedUser): Int? {
        // Success is recorded as 0 and a failure as its code, so callers compare the result with
        // 0.
        var outcome: Int? = null
        user.loadUserData(object : SignedUser.OnSignedUserDataLoadListener {
            override fun onUserDataLoaded() { outcome = 0 }
            override fun onUserDataLoadFailed(code: Int) { outcome = code }
        })
        assertTrue(TestSupport.idleUntil { outcome != null })
        return outcome
    }

    /** Each test has a new application, but the library's singletons outlive it: start them afresh. */
    @Before
    fun setUp() {
        // Deleting the signed user after the reset means no login survives from an earlier test.
        TestSupport.freshProcess()
        SignedUser.delete(app)
    }

    @After
    fun signOut() = SignedUser.delete(app)

    @Test
    fun firstRequestGetsAnonymousTokenAndRenewsAnUnknownOne() {
        // No token exists at first, yet the first request must succeed and leave the instance key,
        // the instance id and an access token in the preferences.
        assertNull(Ids.getAccessToken(app))
        val version = call(LookupTablesVersionGetRequest(app))
        assertEquals(0, version.code)
        assertEquals(8, version.result!!.data.version)
        assertNotNull(authPrefs().getString("preference_name_ins_key", null))
        assertNotNull(authPrefs().getString("preference_name_instance_id", null))
        val token = authPrefs().getString("preference_name_access_token", null)
        assertNotNull(token)

        // the server no longer knows the token (201): ids cleared, token renewed, request retried
        Ids.storeAccessToken(app, "forgotten")
        assertEquals(0, call(ApiVersionGetRequest(app)).code)
        assertNotEquals("forgotten", Ids.getAccessToken(app))
        assertNotEquals(token, Ids.getAccessToken(app))
    }

    @Test
    fun aRenewalThatCannotReachTheServerFailsTheWaitingRequest() {
        // Reflection reads TestSupport's private server field. Stopping the server and nulling the
        // field leaves requests nothing to reach, and the finally block restarts it even when the
        // assertion fails.
        val server = TestSupport::class.java.getDeclaredField("server").apply { isAccessible = true }
        (server.get(TestSupport) as ApiServer).stop()
        server.set(TestSupport, null)
        try {
            assertNotNull(call(ApiVersionGetRequest(app)).error) // told, not left waiting
        } finally {
            TestSupport.startServer()
        }
    }

    @Test
    fun loginLoadsPrivateOrFirmAccountAndLogsOut() {
        call(LoginRequest(app, "jan.novak", null, "zle-heslo")).let {
            assertEquals(108, it.code) // the renewal's failure; its 401 is told by the message
            assertEquals(app.getString(sk.evlenex.isauth.R.string.login_wrong), ShadowToast.getTextOfLatestToast())
        }
        val code = login("jan.novak", "Heslo123")
        assertNotNull(code)
        // save stores the user in the library, which is where later requests and renewals read it
        // from.
        val jan = SignedUser.create(app, "jan.novak", code, 1)
        jan.save(app)
        assertEquals(0, loadUserData(jan))
        // A plain user resolves to a PRIVATE account, and its name comes from the private data.
        assertEquals(SignedUser.AccountType.PRIVATE, jan.userAccountType)
        assertEquals("Ján Novák", jan.data.name)

        // a firm account answers the private call with 412, so the firm account is loaded
        val firm = SignedUser.create(app, "autocentrum", login("autocentrum", "Firma2024"), 1)
        assertEquals(0, loadUserData(firm))
        assertTrue(firm.isFirm)
        assertEquals("AutoCentrum Bratislava s.r.o.", firm.data.name)

        // After logout, code 0 from AccountPrivateGetRequest is the proof that the renewal
        // described below worked.
        assertEquals(0, call(LogoutRequest(app)).code)
        // the ended session is renewed with the stored login and password code of the signed user
        SignedUser.delete(app)
        jan.save(app)
        assertEquals(0, call(AccountPrivateGetRequest(app)).code)
    }

    @Test
    fun facebookSessionIsRenewedWithLongTermTokenAndLoggedOut() {
        assertEquals(0, call(ApiVersionGetRequest(app)).code) // an anonymous session first
        // The stored long-term token must be replaced once FBrenew succeeds; the assertion after
        // the wait checks this.
        Ids.storeLongTermToken(app, "fb-long-token-jan")
        SignedUser.create(app, "jan.novak", null, 2).save(app)
        var renewed: Boolean? = null
        RenewAccessToken.getInstance(app).FBrenew(object : RenewAccessTokenCallback {
            override fun onRenewSuccess() { renewed = true }
            override fun onRenewFailure(e: IsBaseException) { renewed = false }
        })
        assertTrue(TestSupport.idleUntil { renewed != null })
        assertEquals(true, renewed)
        assertNotEquals("fb-long-token-jan", Ids.getLongTermToken(app))
        call(AccountPrivateGetRequest(app)).let {
            // The error text is the assertion message, so a failure shows why the request failed.
            assertEquals(it.error.toString(), 0, it.code)
            assertEquals("Ján Novák", it.result!!.name)
        }

        val logout = call(FBLogoutRequest(app))
        assertEquals(0, logout.code)
        // The Facebook logout result carries the user's nick.
        assertEquals("janko", logout.result!!.data.nick)
        // the used long-term token is no longer good: 306 deletes the signed user
        assertEquals(306, call(FBLoginRequest(app, "fb-long-token-jan")).code)
        // A null SignedUser.get confirms that the 306 answer removed the stored user.
        assertNull(SignedUser.get(app))
    }

    @Test
    fun apiVersionsAndPhoneVerification() {
        // The two version requests ask different endpoints and expect different answers: "1" and
        // "1.2".
        assertEquals("1", call(ApiVersionRequest(app)).result!!.data.version)
        assertEquals("1.2", call(ApiVersionGetRequest(app)).result!!.data.version)

        val phone = "+421900123456"
        assertEquals(0, call(MobNumberVerificationRequest(app, MobNumberVerificationRequest.Request(app).apply { this.phone = phone })).code)
        val server = TestSupport::class.java.getDeclaredField("server").apply { isAccessible = true }.get(TestSupport) as ApiServer
        // The SMS code is read from the server object, so no real message is needed.
        val sms = server.sentSmsCode(phone)
        fun verify(code: String) = call(MobNumberVerificationResponseRequest(app, MobNumberVerificationResponseRequest.Request(app).apply {
            this.phone = phone; smsCode = code }))
        // A wrong SMS code gets 417. The right one returns verifyCrypt, which then passes the
        // check while a forged value gets 417.
        assertEquals(417, verify("wrong").code)
        val crypt = verify(sms).result!!.data.verifyCrypt
        fun check(crypt: String) = call(MobNumberVerificationIfVerifiedRequest(app, MobNumberVerificationIfVerifiedRequest.Request(app).apply {
            this.phone = phone; verifyCrypt = crypt })).code
        assertEquals(0, check(crypt))
        assertEquals(417, check("forged"))
    }
}
