package m8

import androidx.fragment.app.Fragment

/** The OAuth login page is done: its screen closes (the login goes on in the service, whose state the other screens follow). */
class LoginResultCallback(private val fragment: Fragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.finish()
    }
}

/** The OAuth sign-out page is done: its screen closes. */
class LogoutResultCallback(private val fragment: Fragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.finish()
    }
}
