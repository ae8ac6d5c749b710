/*
 * Login screen fragment: it validates the email and password fields and sends them to the server
 * through LoginRequest. On success it stores the returned user in SessionHandler and switches the
 * host activity to the main screen. onClick routes the four clickable views to login, Facebook
 * login, registration or password reset. loginProcess reaches the UI only through its ctx
 * argument. Facebook login registers a callback on a CallbackManager that onActivityResult feeds,
 * and an AccessTokenTracker loads the Facebook profile whenever the access token changes.
 */
package quavatec.sportarena.login_register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import quavatec.sportarena.C
import quavatec.sportarena.FragmentMain
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.R
import quavatec.sportarena.requests.LoginRequest

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

import org.json.JSONException
import org.json.JSONObject

class Authentication : Fragment(), View.OnClickListener {

    private lateinit var etEmail: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnLogin: Button
    private lateinit var session: SessionHandler
    private lateinit var txtLinkRegister: TextView
    private lateinit var txtLinkPasswordRestore: TextView
    private lateinit var btnLoginFB: Button
    private lateinit var callbackManager: CallbackManager
    /**
     * Set by loginProcess before the request is built; it holds the last Base64-encoded password.
     */
    private lateinit var password64:String
    /**
     * Assigned in onAttach; loginProcess casts ctx itself rather than using this field.
     */
    private var mOnMenuChangeProfile: OnMenuChangeProfile? = null

    /**
     * Dispatches on view id; a login request is sent only when Validate.login returns true for
     * both fields.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.btnLogin){

            val validate = Validate(context!!)
            val login = etEmail.text.toString()
            val password = etPassword.text.toString()
            if (validate.login(login, password, etEmail, etPassword)) {
                loginProcess(context!!, login, password)
            }
        } else if (v.id == R.id.btnFacebookLogin){
            fbLogin()

        } else if (v.id == R.id.txtLinkRegister) {
            LauncherFragment.fml("", context!!, "registration", Registration::class.java)

        } else if (v.id == R.id.txtLinkPasswordRestore) {
            LauncherFragment.fml("", context!!, "reset_password", ResetPassword::class.java)
        }
    }

    /**
     * Binds the views and makes this fragment the click listener for all four, so onClick must
     * handle each of their ids.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_authentification, container, false)

        session = SessionHandler(context!!)
        etEmail = view.findViewById(R.id.etEmail) as EditText
        etPassword = view.findViewById(R.id.etPassword) as EditText
        btnLogin = view.findViewById(R.id.btnLogin) as Button
        txtLinkRegister = view.findViewById(R.id.txtLinkRegister) as TextView
        txtLinkPasswordRestore = view.findViewById(R.id.txtLinkPasswordRestore)
        btnLoginFB = view.findViewById(R.id.btnFacebookLogin)

        txtLinkRegister.setOnClickListener(this)
        txtLinkPasswordRestore.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        btnLoginFB.setOnClickListener(this)

        etEmail.hint = getString(R.string.LoginOrEmail)
        etPassword.hint = getString(R.string.enterPassword)

        return view
    }

    fun loginProcess(ctx:Context, login: String, password: String) {
        val passwordBytes = password.toByteArray()
        // Base64.DEFAULT wraps long output and ends it with a newline, so a password such as
        // "secret" reaches LoginRequest as eight characters plus a line break; this is an
        // encoding, not a hash.
        password64 = Base64.encodeToString(passwordBytes, Base64.DEFAULT)

        val rListener: Response.Listener<String> = object : Response.Listener<String> {
            override fun onResponse(response: String) {
                try {
                    val jsonObject = JSONObject(response)
                    // Status 0 means logged in and 1 means a wrong login or password; any other
                    // value, or malformed JSON, shows the generic error toast.
                    val success = jsonObject.getInt("status")
                    if (success == 0) {
                        // A status 0 reply that lacks any of these fields throws before loginUser,
                        // so nothing is stored and the generic error toast appears.
                        val id = jsonObject.getInt("id")
                        val user_login = jsonObject.getString("user_login")
                        val user_email = jsonObject.getString("user_email")
                        val display_name = jsonObject.getString("display_name")
                        val avatar = jsonObject.getString("avatar")
                        val token = jsonObject.getString("token")
                        val sessionHandler = SessionHandler(ctx)
                        // The session is saved before the menu update and the navigation, so both
                        // run with the user already stored.
                        sessionHandler.loginUser(id, user_login, user_email, display_name, avatar, token)
                        // ctx is the host activity, also when Registration calls this on an
                        // instance that was never attached or the user has left this screen, so
                        // the texts below come from ctx and not from the fragment.
                        (ctx as OnMenuChangeProfile).onMenuChangeProfile(true,"Вы вошли в свой аккаунт")
                        LauncherFragment.fml(null, ctx, "main", FragmentMain::class.java)

                    } else if (success == 1) {
                        Toast.makeText(ctx, ctx.getString(R.string.wrongLoginOrPass), Toast.LENGTH_SHORT).show()

                    } else {
                        Toast.makeText(ctx, ctx.getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(ctx, ctx.getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
                }
            }
        }
        val loginRequest = LoginRequest(login, password64, rListener)
        // A new Volley queue is created on every call.
        val queue: RequestQueue = Volley.newRequestQueue(ctx)
        queue.add(loginRequest)
    }

    private fun fbLogin(){
        // A fresh CallbackManager replaces any earlier one, and onActivityResult forwards results
        // to whichever was created last.
        callbackManager = CallbackManager.Factory.create()
        val loginManager = LoginManager.getInstance()
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
            }
            override fun onCancel() {
            }
            override fun onError(error: FacebookException) {
            }
        })
    }

    /**
     * Logging out sets the current Facebook token to null, which the token tracker reports as a
     * logout toast.
     */
    private fun fbLogout(){
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().logOut()
    }

    /**
     * Each change of the current Facebook token is logged; a non-null token triggers
     * loadUserProfileFB.
     */
    var tokenTracker: AccessTokenTracker = object : AccessTokenTracker() {
        override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken?) {
            Log.i(C.t, "currentAccessToken: $currentAccessToken")
            Log.i(C.t, "oldAccessToken: $oldAccessToken")
            if (currentAccessToken == null) {
                // onDestroy stops the tracker, so this runs only while the fragment lives.
                Toast.makeText(context!!, "User logged out", Toast.LENGTH_LONG).show()
            } else {
                loadUserProfileFB(currentAccessToken)
            }

        }
    }


    private fun loadUserProfileFB(newAccessToken: AccessToken?) {
        // The callback runs after the Graph API answers, and profile holds only the fields
        // requested below. getString throws if a field is absent, for example email when it was
        // not granted, and the catch only prints the error.
        val request: GraphRequest = GraphRequest.newMeRequest(newAccessToken) { profile, response ->
            try {
                val first_name: String = profile.getString("first_name")
                val last_name: String = profile.getString("last_name")
                val email: String = profile.getString("email")
                val id: String = profile.getString("id")
                val image_url = "https://graph.facebook.com/$id/picture?type=normal"
                Log.i(C.t, "fb-id: $id")
                Log.i(C.t, "fb-email: $email")

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val parameters = Bundle()
        // Without this fields list the me request returns only default fields, so first_name,
        // last_name and email must be named here.
        parameters.putString("fields", "first_name,last_name,email,id")
        request.parameters = parameters
        request.executeAsync()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This forwarding is what lets the Facebook login result reach the callback registered in
        // fbLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        tokenTracker.stopTracking()
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The nullable cast still throws ClassCastException if the host activity does not
        // implement OnMenuChangeProfile, so every host must implement it.
        mOnMenuChangeProfile = activity as OnMenuChangeProfile?
    }
}
