/*
 * Registers a new account. A click hands the login, email and both password entries, along with
 * their EditText views, to Validate. Only when Validate returns true are the login, email and
 * Base64-encoded password sent through a RegistrationRequest on a new Volley queue. In the reply
 * listener, status 1 means success and starts Authentication().loginProcess with the plain
 * password, and status 0 means the user already exists. Any other status, or a reply that cannot
 * be parsed, shows a generic error. The views bound in onCreateView must exist before the click
 * handler runs.
 */
package quavatec.sportarena.login_register

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import quavatec.sportarena.R
import quavatec.sportarena.requests.RegistrationRequest

import com.android.volley.toolbox.Volley

import org.json.JSONException
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 *
 */
class Registration : Fragment(), View.OnClickListener {
    private var etLogin : EditText? = null
    private var etEmail : EditText? = null
    private var etPassword : EditText? = null
    private var etPasswordConf : EditText? = null

    private var btnRegistration : Button? = null

    /**
     * This field is overwritten on each submission and holds the encoded form of the last password
     * sent.
     */
    private var password64: String? = null

    override fun onClick(v: View?) {
        if (Validate(context!!).registration(etLogin!!.text.toString(), etEmail!!.text.toString(), etPassword!!.text.toString(), etPasswordConf!!.text.toString(), etLogin!!, etEmail!!, etPassword!!, etPasswordConf!!)) {
            // The texts are read a second time here, and they match what Validate checked because
            // both reads happen in the same click.
            registration(context!!, etLogin!!.text.toString(), etEmail!!.text.toString(), etPassword!!.text.toString())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_registration, container, false)

        // Each cast throws if the layout id is missing or belongs to a different view type.
        etLogin = view.findViewById<View>(R.id.etLogin) as EditText
        etEmail = view.findViewById<View>(R.id.etEmail) as EditText
        etPassword = view.findViewById<View>(R.id.etPassword) as EditText
        etPasswordConf = view.findViewById<View>(R.id.etPasswordConf) as EditText

        btnRegistration = view.findViewById<View>(R.id.btnRegistration) as Button
        btnRegistration!!.setOnClickListener(this)

        return view
    }

    private fun registration (ctx: Context, login: String, email: String, password: String){
        //конвертируем пароль в base64
        password64 = Base64.encodeToString(password.toByteArray(), Base64.DEFAULT)

        //обработать ответ на запрос регистрации
        val responseListener = com.android.volley.Response.Listener<String> { response ->
            try {
                val jsonObj = JSONObject(response)
                // Here success is status 1 and status 0 means the user exists, which is the
                // reverse of the numbering in ChangePassword's reply.
                if (jsonObj.getInt("status") == 1) {
                    //в случае успеха уведомить об успешной регистрации
                    Toast.makeText(ctx, this.getString(R.string.successRegistration), Toast.LENGTH_LONG).show()
                    //выполнить авторизацию с указанными данными
                    Authentication().loginProcess(ctx, login, password)
                } else if (jsonObj.getInt("status") == 0) {
                    Toast.makeText(ctx, this.getString(R.string.userExist), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(ctx, this.getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
                }
            } catch (ejson: JSONException) {
                ejson.printStackTrace()
                Toast.makeText(ctx, this.getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
            }
        }
        //подготовить запрос с параметрами
        val registrationRequest = RegistrationRequest(login, email, password64!!, responseListener)
        //выполнить запрос
        val requestQueue = Volley.newRequestQueue(ctx)
        requestQueue.add(registrationRequest)
    }
}
