/*
 * Lets the user ask for a password reset by email. onCreateView inflates the layout, binds the
 * four views and sets the fragment as the button's click listener. onClick checks the address with
 * Validate and, only if it passes, resetPassword posts a PasswordResetRequest on a new Volley
 * queue. The integer status in the JSON reply picks the outcome: 0 hides the form and runs a
 * nine-second countdown before calling LauncherFragment.fml with the Authentication class, and any
 * other value shows a toast. The view fields are set in onCreateView and read with !! afterwards,
 * so clicks and replies depend on that having run.
 */
package quavatec.sportarena.login_register

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.R
import quavatec.sportarena.requests.PasswordResetRequest
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject

class ResetPassword : Fragment(), View.OnClickListener {

    private var btnPasswordReset: Button? = null
    private var txtPasswordReset: TextView? = null
    private var etPasswordReset: EditText? = null
    private var txtCountdown: TextView? = null

    override fun onClick(v: View?) {
        // Only the reset button is registered with this listener, so any other id falls through
        // and nothing happens.
        when (v!!.id) {
            R.id.btnPasswordReset -> {
                val validate = Validate(this!!.context!!)
                // If this fails, Validate has already put the error on the field and focused it,
                // so nothing more is done here.
                if (validate.emailPasswordReset(etPasswordReset!!.text.toString(), etPasswordReset!!)) {
                    resetPassword(this!!.context!!, etPasswordReset!!.text.toString())
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val v: View = inflater.inflate(R.layout.fragment_reset_password, container, false)

        btnPasswordReset = v.findViewById(R.id.btnPasswordReset)
        txtPasswordReset = v.findViewById(R.id.txtPasswordReset)
        etPasswordReset = v.findViewById(R.id.etEmailPasswordReset)
        txtCountdown = v.findViewById(R.id.txtCountdownPasswordReset)

        // Kept hidden so the countdown appears only after a status 0 reply.
        txtCountdown!!.visibility = View.GONE

        btnPasswordReset!!.setOnClickListener(this)

        return v
    }

    private fun resetPassword(ctx: Context, email: String) {
        // Runs when Volley delivers the reply body as a string. A body that is not JSON, or has no
        // integer status, goes to the JSONException branch and shows the generic error toast.
        val responseListener = Response.Listener<String> { response ->
            try {
                val jsonResponse = JSONObject(response)
                val status = jsonResponse.getInt("status")
                if (status == 0) {
                    txtPasswordReset!!.text = getText(R.string.txtResetPassword)
                    etPasswordReset!!.visibility = View.GONE
                    btnPasswordReset!!.visibility = View.GONE
                    // таймер для возврата обратно
                    txtCountdown!!.visibility = View.VISIBLE
                    // Counts down 9000 ms in 1000 ms steps. onTick shows whole seconds left by
                    // integer division, so 4999 ms shows 4. onFinish sets 0 and hides the counter
                    // before moving on.
                    object : CountDownTimer(9000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            txtCountdown!!.text = "${millisUntilFinished/1000}"
                        }
                        override fun onFinish() {
                            txtCountdown!!.text = "0"
                            txtCountdown!!.visibility = View.GONE
                            // после окончания времени переходим на страницу авторизации
                            LauncherFragment.fml("", ctx, "", Authentication::class.java)
                        }
                    }.start()
                } else if (status == 1) {
                    Toast.makeText(ctx, getString(R.string.failEmail), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(ctx, getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Toast.makeText(ctx, getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
            } catch (e: Error) {
                e.printStackTrace()
                Toast.makeText(ctx, getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
            }
        }
        val resetPasswordRequest = PasswordResetRequest(email, responseListener)
        // A new request queue is created on each call, built from the context passed in.
        val queue = Volley.newRequestQueue(ctx)
        queue.add(resetPasswordRequest)
    }

}
