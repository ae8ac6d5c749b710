/*
 * Lets a signed-in user change their password. A click reads the three password fields and passes
 * them to Validate. Only when Validate returns true are the old and new passwords sent, each
 * Base64-encoded, together with the session's email, through a PasswordChangeRequest on a Volley
 * queue. The JSON reply is handled in a listener: status 0 means success and a move to Profile,
 * status 1 sets an error on the old-password field, and anything else, including a reply that
 * cannot be parsed, shows a generic error toast. The view fields are bound in onCreateView and
 * must exist before any click arrives.
 */
package quavatec.sportarena.login_register

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import quavatec.sportarena.C
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.R
import quavatec.sportarena.requests.PasswordChangeRequest

import com.android.volley.toolbox.Volley

import org.json.JSONException
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 *
 */
class ChangePassword : Fragment(), View.OnClickListener {
    private var etOldPassword : EditText? = null
    private var etNewPassword : EditText? = null
    private var etNewPasswordRepeat : EditText? = null

    private var btnChangePassword : Button? = null

    /**
     * These hold the Base64 forms of the last submitted passwords, and each submission overwrites
     * them before the request is built.
     */
    private var oldPassword64 : String? = null
    private var newPassword64 : String? = null

    override fun onClick(v: View?) {
        val oldPassword = etOldPassword!!.text.toString()
        val newPassword = etNewPassword!!.text.toString()
        val newPasswordRepeat = etNewPasswordRepeat!!.text.toString()

        // Validate gets both the texts and the EditText views themselves, and the request goes out
        // only when it returns true.
        if (Validate(context!!).changePassword(oldPassword, newPassword, newPasswordRepeat, etOldPassword!!, etNewPassword!!, etNewPasswordRepeat!!)) {
            changePassword(context!!, oldPassword, newPassword)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_change_password, container, false)

        etOldPassword = view.findViewById(R.id.etOldPassword)
        etNewPassword = view.findViewById(R.id.etNewPassword)
        etNewPasswordRepeat = view.findViewById(R.id.etNewPasswordRepeat)

        btnChangePassword = view.findViewById(R.id.btnPasswordChange)
        btnChangePassword!!.setOnClickListener(this)

        return view
    }
    private fun changePassword(ctx: Context, oldPassword: String, newPassword: String) {
        //определяем email пользователя из сессии (a session that has expired meanwhile sends nothing)
        val session = SessionHandler(ctx)
        // Returns without sending anything if the session gives no user details or the details
        // have a null email.
        val loginProfile = session.userDetails?.email ?: return

        //конвертируем пароль в base64
        oldPassword64 = Base64.encodeToString(oldPassword.toByteArray(), Base64.DEFAULT)
        newPassword64 = Base64.encodeToString(newPassword.toByteArray(), Base64.DEFAULT)

        //выполнить изменение пароля
        val responseListener = com.android.volley.Response.Listener<String> { response ->
            try {
                val jsonObj = JSONObject(response)
                // getInt throws JSONException when "status" is missing or not numeric, and that
                // case lands in the catch below.
                if (jsonObj.getInt("status") == 0) {
                    //в случае успеха уведомить об успешной смене пароля
                    Toast.makeText(ctx, this.getText(R.string.passwordChanged), Toast.LENGTH_LONG).show()
                    //перейти в профиль
                    LauncherFragment.fml("", ctx, "", Profile::class.java)
                } else if (jsonObj.getInt("status") == 1) {
                    Log.i(C.t,jsonObj.toString())
                    // Status 1 is the only reply tied to a single field, so focus and the error
                    // message go to the old-password input.
                    etOldPassword!!.requestFocus()
                    etOldPassword!!.error = this.getText(R.string.oldPasswordIncorrect)
                } else {
                    Toast.makeText(ctx, this.getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
                }
            } catch (ejson: JSONException) {
                ejson.printStackTrace()
                Toast.makeText(ctx, this.getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
            }
        }
        //подготовить запрос с параметрами
        val changeRequest = PasswordChangeRequest(loginProfile!!, oldPassword64!!, newPassword64!!, responseListener)
        //выполнить запрос
        val requestQueue = Volley.newRequestQueue(ctx)
        requestQueue.add(changeRequest)
    }
}
