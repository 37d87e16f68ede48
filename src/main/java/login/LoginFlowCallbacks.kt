package login

/** What the one-time-code login screens hand their host: the number to send a code to, the code typed, a resend, a change of number. */
interface LoginFlowCallbacks {
    fun sendVerificationCode(countryCode: String, phoneNumber: String?)
    fun onOtpEntered(code: String)
    fun onResendOtpPressed()
    fun onChangeNumberPressed()
}
