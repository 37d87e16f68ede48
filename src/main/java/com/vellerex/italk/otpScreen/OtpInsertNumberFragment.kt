/*
 * Collects a country calling code and a phone number, checks the code against a table loaded from
 * a string array, and passes both to the hosting LoginFlowCallbacks so it can send a verification
 * code. onCreateView builds the binding, attaches the text watchers and editor actions, fills the
 * two lookup tables, and may pre-fill the code from the network country ISO or from a value sent
 * back through the navigation saved state. Every edit ends in updateNextButtonState, which gates
 * the Next button. onNextClicked shows a dialog when there is no internet and otherwise starts the
 * send on the IO dispatcher. binding is non-null only between onCreateView and onDestroyView.
 */
package com.vellerex.italk.otpScreen

import ba.AccountViewModel
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.vellerex.italk.R
import com.vellerex.italk.gui.activities.LegalAspectsActivity_
import com.vellerex.italk.gui.activities.PrivacyPolicySettingsActivity_
import com.google.android.material.appbar.MaterialToolbar
import com.pelberen.sdk.models.Connectivity
import com.vellerex.italk.databinding.FragmentOtpInsertNumberBinding
import java.util.Hashtable
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.pelberen.sdk.common.Logger
import login.LoginFlowCallbacks
import org.koin.android.ext.android.get
import wi.ConnectivityState
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper

class OtpInsertNumberFragment : Fragment() {
    private val TAG: String = OtpInsertNumberFragment::class.java.simpleName

    /**
     * Set in onAttach only when the attaching context implements LoginFlowCallbacks; if it stays
     * null, Next records the number and then does nothing more.
     */
    private var host: LoginFlowCallbacks? = null

    /**
     * Watchers and handlers read this with !!, so they must only run while the view exists.
     */
    private var binding: FragmentOtpInsertNumberBinding? = null
    private var enteredNumber: String? = null

    /**
     * Resolved from Koin on first access, which happens only in onNextClicked.
     */
    private val connectivityLazy: ConnectivityState by lazy {
        get<ConnectivityState>()
    }
    private val verifierLazy: ThemeColorsHelper by lazy {
        get<ThemeColorsHelper>()
    }
    private val accountViewModel: AccountViewModel by viewModels()

    /**
     * Both tables are filled in onCreateView and never cleared, so a recreated view writes the
     * same entries again, and a later duplicate array entry overwrites an earlier one.
     */
    private val codeToCountry: Hashtable<String, String> = Hashtable<String, String>()
    private val countryToCode: Hashtable<String, String> = Hashtable<String, String>()

    private val countryCodeWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {
        }

        override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {
        }

        // Empty text shows the choose-country prompt, a code found in codeToCountry shows its
        // lowercased country name, and any other text shows the not-valid label.
        override fun afterTextChanged(s: Editable?) {
            if (s.isNullOrEmpty()) {
                binding!!.countryNameText.setText(resources.getString(R.string.choose_country))
            } else {
                if (codeToCountry.containsKey(s.toString())) {
                    binding!!.countryNameText.text = codeToCountry[s.toString()]
                } else {
                    binding!!.countryNameText.text = resources.getString(R.string.not_valid_country_code)
                }
            }
            updateNextButtonState()
        }
    }

    private val phoneNumberWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {
        }

        override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButtonState()
        }
    }

    private fun updateNextButtonState() {
        val b = binding!!
        // The match is exact on the whole field text, so the code must be typed exactly as its key
        // appears in the table, with no extra characters.
        val isCodeValid = b.countryCodeEditText.text != null && codeToCountry.containsKey(b.countryCodeEditText.text.toString())
        val isNumberValid = b.phoneNumberEditText.text != null && b.phoneNumberEditText.text.toString().isNotEmpty()

        b.nextButton.isEnabled = isCodeValid && isNumberValid
    }

    private fun onNextClicked() {
        // Stored before the connectivity check, so an attempt made while offline still updates
        // enteredNumber.
        enteredNumber = binding!!.phoneNumberEditText.text.toString()
        if (connectivityLazy.connectivity == Connectivity.No_Internet) {
            AlertDialog.Builder(context, R.style.AlertDialogStyle).apply {
                setMessage(getString(R.string.NoConnectionDialogMEssage))
                setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
            }.create().apply {
                show()
                // Styling happens after show() because getButton returns null until the dialog's
                // views exist.
                getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
                    val fragmentContext = this@OtpInsertNumberFragment.context
                    if (fragmentContext != null) {
                        setBackgroundColor(ContextCompat.getColor(fragmentContext, R.color.transparent))
                        setTextColor(ThemeColorsHelper.getPrimaryColor(fragmentContext))
                    }
                }
            }
        } else {
            val countryCode = binding!!.countryCodeEditText.text.toString()
            // The coroutine reads enteredNumber from the field when it runs, not when the click
            // happened.
            GlobalScope.launch(Dispatchers.IO) { host?.sendVerificationCode(countryCode, enteredNumber) }
        }
    }

    private val privacyPolicySpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(textView: View) {
            PrivacyPolicySettingsActivity_.intent(textView.context).start()
        }
    }

    private val termsSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(textView: View) {
            LegalAspectsActivity_.intent(textView.context).start()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = context as? LoginFlowCallbacks
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOtpInsertNumberBinding.inflate(inflater, container, false)
        binding?.let { b ->
            b.nextButton.setOnClickListener { onNextClicked() }
            b.countryCodeEditText.addTextChangedListener(countryCodeWatcher)
            b.phoneNumberEditText.addTextChangedListener(phoneNumberWatcher)

            val toolbar = activity?.findViewById<MaterialToolbar>(R.id.AP_toolbar)
            // The activity toolbar is hidden here, and nothing in this fragment shows it again.
            toolbar?.visibility = View.GONE

            //region Implement privacy policy text
            val part1: String = resources.getString(R.string.login_text_you_agree) + " "
            val part2: String = resources.getString(R.string.terms) + " "
            val part3: String = resources.getString(R.string.login_text_and) + " "
            val part4: String = resources.getString(R.string.privacy_policy)
            // Span offsets follow from the part lengths: if part1 has 10 characters and part2 is
            // "Terms " with 6, the terms span covers 10 to 16, including the trailing space. The
            // privacy span covers only the last part4.length characters.
            val spannable = SpannableString(part1 + part2 + part3 + part4)
            spannable.setSpan(
                termsSpan,
                part1.length,
                part1.length + part2.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                privacyPolicySpan,
                spannable.length - part4.length,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            b.termsText.text = spannable
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            b.termsText.movementMethod = LinkMovementMethod.getInstance()
            b.phoneNumberEditText.requestFocus()
            //endregion

            //region Load country codes into hashMap
            resources.getStringArray(R.array.CountryCodes).forEach { c ->
                if (c == null || c.isEmpty()) return@forEach

                // Everything before the first comma is the code and the rest is the country, so
                // "A,B,C" gives code "A" and country "B,C".
                val code = c.substring(0, c.indexOf(','))
                val country = c.substring(c.indexOf(',') + 1)

                if (country.isEmpty() || code.isEmpty()) return@forEach

                // The country is lowercased so that it can match the network ISO, which is
                // lowercased below before the lookup.
                codeToCountry[code] = country.lowercase(Locale.ROOT)
                countryToCode[country.lowercase(Locale.ROOT)] = code
            }
            //endregion

            //region Load country code if available
            var getDataFromCountry: String? = null
            val fragmentContext = context
            if (fragmentContext != null) {
                getDataFromCountry =
                    (fragmentContext
                        .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)
                        ?.networkCountryIso?.lowercase(Locale.getDefault())
            }
            // When the ISO is null or not in the table, the lookup gives null and the field stays
            // empty. setText fires countryCodeWatcher, which updates the label and the button.
            if (countryToCode[getDataFromCountry] != null) b.countryCodeEditText.setText(countryToCode[getDataFromCountry])

            b.nextIcon.setOnClickListener { onNextClicked() }
            b.countryNameText.setOnClickListener { b.countryCodeEditText.requestFocus() }
            b.countryCodeEditText.setOnEditorActionListener { v, id, event ->
                b.phoneNumberEditText.requestFocus()
                // Returning false lets the default editor-action handling run after focus moves.
                return@setOnEditorActionListener false
            }
            // Called explicitly because, when no code was pre-filled, no watcher has fired yet and
            // the button would keep its layout state.
            updateNextButtonState()

            b.phoneNumberEditText.setOnEditorActionListener { v, id, event ->
                if (b.nextButton.isEnabled) onNextClicked()
                return@setOnEditorActionListener false
            }

            // country code picked on another screen comes back through the saved state
            findNavController().currentBackStackEntry?.savedStateHandle
                ?.getLiveData<String>("countryPhoneCode")
                ?.observe(viewLifecycleOwner) { code -> b.countryCodeEditText.setText(code) }

            //endregion
            b.setThemeColors(verifierLazy)
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view. Any later watcher or handler call that
        // uses binding!! would throw.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.log(TAG, "onResume()")
    }


}
