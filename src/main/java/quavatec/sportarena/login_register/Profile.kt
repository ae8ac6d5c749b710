/*
 * Shows the signed-in user's avatar, display name and login from the session, and offers two
 * actions: logging out and opening ChangePassword. onAttach must run before any click, because it
 * captures the host activity as the OnMenuChangeProfile callback. onCreateView creates the session
 * and binds the views that onClick later uses. Logging out clears the session, tells the host with
 * status false and a message, and then hands FragmentMain to LauncherFragment.
 */
package quavatec.sportarena.login_register

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import quavatec.sportarena.FragmentMain
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.R

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

/**
 * A simple [Fragment] subclass.
 *
 */
class Profile : Fragment(), View.OnClickListener {

    private var mOnMenuChangeProfile: OnMenuChangeProfile? = null

    private var logout: TextView? = null
    private var changePassword: TextView? = null
    private var session: SessionHandler? = null
    private var imgAvatar: CircleImageView? = null
    private var txtDisplayName: TextView? = null
    private var txtLogin: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val myView = inflater.inflate(R.layout.fragment_profile, container, false)
        session = SessionHandler(context!!)
        val userProfile = session!!.userDetails



        logout = myView.findViewById(R.id.txtLogout)
        changePassword = myView.findViewById(R.id.txtChangePassword)
        logout!!.setOnClickListener(this)
        changePassword!!.setOnClickListener(this)


        imgAvatar = myView.findViewById(R.id.imgAvatarUserProfile)
        txtDisplayName = myView.findViewById(R.id.txtDisplayNameProfile)
        txtLogin = myView.findViewById(R.id.txtLoginProfile)

        // A session that has expired while the app ran gives no user: the fields stay empty.
        if (userProfile != null) {
            // The avatar value is appended directly to a fixed prefix to form the address that
            // Glide loads into the circular image.
            Glide.with(context!!).load("https://avatars.example${userProfile.avatar}").into(imgAvatar!!)
            txtDisplayName!!.text = userProfile.displayName
            txtLogin!!.text = userProfile.login
        }

        return myView
    }

    override fun onClick(v: View?) {
        // Clicks from any view other than the two registered text views fall through and do
        // nothing.
        when(v!!.id){
            R.id.txtLogout ->{
                // The order is fixed: the session is cleared first, then the host is notified,
                // then the main fragment is launched.
                session!!.logoutUser()
                mOnMenuChangeProfile!!.onMenuChangeProfile(false,"Вы вышли из своего аккаунта")
                LauncherFragment.fml("", context!!, "", FragmentMain::class.java)
            }
            R.id.txtChangePassword ->{
                LauncherFragment.fml("", context!!, "", ChangePassword::class.java)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casts the host activity, so a host that does not implement OnMenuChangeProfile throws
        // ClassCastException here, while a null activity gives null.
        mOnMenuChangeProfile = activity as OnMenuChangeProfile?
    }
}
