/*
 * Checks form input for the login, password reset, registration, change-password and comment
 * screens. Each method tests its rules in a fixed order and stops at the first failure. On failure
 * it puts a message on the offending EditText, focuses that field and returns false; true means
 * every check passed. Messages come from string resources, except for comments, which use a
 * literal. Email format is judged by the private emailCheck regex.
 */
package quavatec.sportarena.login_register

import android.content.Context
import android.widget.EditText
import quavatec.sportarena.R
import java.util.regex.Pattern

class Validate(
        cntx: Context
) {
    /**
     * Used only to look up error strings.
     */
    val ctx: Context = cntx

    fun login(username: String, password: String, etUsername: EditText, etPassword: EditText): Boolean {
        // Only emptiness is checked here, so a whitespace-only entry passes and no password length
        // is enforced.
        if ("" == username) {
            etUsername.error = ctx.getString(R.string.inputLoginOrEmail)
            etUsername.requestFocus()
            return false
        }
        if ("" == password) {
            etPassword.error = ctx.getString(R.string.inputPassword)
            etPassword.requestFocus()
            return false
        }
        return true
    }

    fun emailPasswordReset(email: String, etEmail: EditText): Boolean {
        if ("" == email) {
            etEmail.error = ctx.getString(R.string.inputEmail)
            etEmail.requestFocus()
            return false
        }
        // Runs after the empty check, so an empty address gets the inputEmail message rather than
        // emailWrong.
        if (!emailCheck(email)) {
            etEmail.error = ctx.getString(R.string.emailWrong)
            etEmail.requestFocus()
            return false
        }
        return true
    }

    fun registration(
        username: String,
        email: String,
        password: String,
        passwordConfirm: String,
        etUsername: EditText,
        etEmail: EditText,
        etPassword: EditText,
        etPasswordConfirm: EditText
    ): Boolean {
        if ("" == username) {
            etUsername.error = ctx.getString(R.string.inputLogin)
            etUsername.requestFocus()
            return false
        }
        if ("" == email) {
            etEmail.error = ctx.getString(R.string.inputEmail)
            etEmail.requestFocus()
            return false
        }
        if (!emailCheck(email)) {
            etEmail.error = ctx.getString(R.string.emailWrong)
            etEmail.requestFocus()
            return false
        }
        if ("" == password) {
            etPassword.error = ctx.getString(R.string.inputPassword)
            etPassword.requestFocus()
            return false
        }
        // The minimum is 8 characters, so a seven-character password fails with inputPasswordLess.
        if (password.length < 8) {
            etPassword.error = ctx.getString(R.string.inputPasswordLess)
            etPassword.requestFocus()
            return false
        }
        if ("" == passwordConfirm) {
            etPasswordConfirm.error = ctx.getString(R.string.inputPasswordConfirm)
            etPasswordConfirm.requestFocus()
            return false
        }
        if (passwordConfirm.length < 8) {
            etPasswordConfirm.error = ctx.getString(R.string.inputPasswordLess)
            etPasswordConfirm.requestFocus()
            return false
        }
        // On a mismatch both password fields are emptied and the error goes on the first one, so
        // the user must retype both.
        if (passwordConfirm != password) {
            etPassword.setText("")
            etPasswordConfirm.setText("")
            etPassword.error = ctx.getString(R.string.inputPasswordNotMatch)
            etPassword.requestFocus()
            return false
        }
        return true
    }

    /**
     * Applies the same 8-character minimum to the old password as well as to both new entries.
     */
    fun changePassword(
        oldPassword: String,
        newPassword: String,
        newPasswordRepeat: String,
        etOldPassword: EditText,
        etNewPassword: EditText,
        etNewPasswordRepeat: EditText
    ): Boolean {
        if ("" == oldPassword) {
            etOldPassword.error = ctx.getString(R.string.inputPassword)
            etOldPassword.requestFocus()
            return false
        }
        if (oldPassword.length < 8) {
            etOldPassword.error = ctx.getString(R.string.inputPasswordLess)
            etOldPassword.requestFocus()
            return false
        }
        if ("" == newPassword) {
            etNewPassword.error = ctx.getString(R.string.inputPassword)
            etNewPassword.requestFocus()
            return false
        }
        if (newPassword.length < 8) {
            etNewPassword.error = ctx.getString(R.string.inputPasswordLess)
            etNewPassword.requestFocus()
            return false
        }
        if ("" == newPasswordRepeat) {
            etNewPasswordRepeat.error = ctx.getString(R.string.inputPassword)
            etNewPasswordRepeat.requestFocus()
            return false
        }
        if (newPasswordRepeat.length < 8) {
            etNewPasswordRepeat.error = ctx.getString(R.string.inputPasswordLess)
            etNewPasswordRepeat.requestFocus()
            return false
        }
        // Compared only after each entry has passed its own empty and length checks.
        if (newPassword != newPasswordRepeat) {
            etNewPassword.setText("")
            etNewPasswordRepeat.setText("")
            etNewPassword.error = ctx.getString(R.string.inputPasswordNotMatch)
            etNewPassword.requestFocus()
            return false
        }
        return true
    }


    /**
     * Rejects only an empty string; spaces alone pass.
     */
    fun comment(comment: String, etComment: EditText): Boolean {
        if ("" == comment) {
            etComment.error = "Так что вы хотели сказать?"
            etComment.requestFocus()
            return false
        }
        return true
    }

    // проверка email на соответствие паттерну
    private fun emailCheck(email: String): Boolean {
        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE).matcher(email)
            .matches()
    }
}
