/*
 * Lets the user type a six-digit one-time code for the phone number passed in the arguments and
 * forwards it to the host activity. A text watcher auto-submits once six characters are entered
 * and toggles the submit button. The submit, resend and change-number buttons are wired in
 * onResume. submitCode either shows a no-connection dialog or hides the keyboard and calls the
 * LoginFlowCallbacks listener obtained in onAttach.
 */
package com.vellerex.italk.otpScreen

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.vellerex.italk.R
import com.pelberen.sdk.models.Connectivity
import login.LoginFlowCallbacks
import l8.DismissDialogListener
import org.koin.android.ext.android.inject
import com.vellerex.italk.databinding.OtpVerifyCodeBinding
import wi.ConnectivityState
import com.pelberen.sdk.common.Logger

class OtpVerifyCodeFragment : Fragment() {
	
	/**
	 * Set in onAttach only when the host context implements LoginFlowCallbacks; otherwise it stays
	 * null and every callback call is skipped.
	 */
	private var listener: LoginFlowCallbacks ? = null
	private var binding: OtpVerifyCodeBinding ? = null
	private var phoneNumber: String ? = null
	private var countryZipCode: String ? = null
	/**
	 * Last code auto-submitted by the watcher, so the same six characters are not sent twice in a
	 * row.
	 */
	private var lastCode: String = ""
	
	private val connectivityViewModel: ConnectivityState by inject()
	private val verificationViewModel: ThemeColorsHelper by inject()
	
	
	private val otpTextWatcher = object : TextWatcher {
		override fun afterTextChanged(text: Editable?) {
			// a complete code has 6 digits
			if (binding!!.otpInput.text.length == 6) {
				if ( lastCode == binding!!.otpInput.text.toString() )
					return
				
				binding!!.submitButton.isEnabled = true
				binding!!.submitButton.alpha = 1.0f
				lastCode = binding!!.otpInput.text.toString()
				submitCode( lastCode )
			}
			else {
				binding!!.submitButton.isEnabled = false
				binding!!.submitButton.alpha = 0.3f
			}
		}
		
		
		override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
		
		override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
	}
	
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		binding = OtpVerifyCodeBinding.inflate( inflater, container , false )
		phoneNumber = arguments?.getString("PHONE_NUMBER")
		countryZipCode = arguments?.getString("COUNTRY_ZIP_CODE")
		
		binding!!.titleText.text = getString(R.string.verify_number)
		// Shown as "+", then the country code, a space and the number, e.g. "+56 912345678".
		binding!!.phoneText.text = "+" + countryZipCode + " " + phoneNumber
		
		binding!!.otpInput.requestFocus()
		binding!!.otpInput.addTextChangedListener(otpTextWatcher)
		showKeyboard()
		
		binding!!.viewModel = verificationViewModel
		return binding!!.root
	}
	
	
	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}
	
	override fun onResume() {
		super.onResume()
		Logger.debug( "OtpVerifyCodeFragment", "onResume()" )
		// Keeps the soft keyboard visible whenever this screen resumes, alongside the explicit
		// focus request and showKeyboard call below.
		activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

		binding!!.otpInput.requestFocus()
		showKeyboard()
		
		// A manual submit goes through the same submitCode path and does not update lastCode.
		binding!!.submitButton.setOnClickListener { submitCode( binding!!.otpInput.text.toString() ) }
		binding!!.resendButton.setOnClickListener { listener?.onResendOtpPressed() }
		binding!!.changeNumberButton.setOnClickListener { listener?.onChangeNumberPressed() }
	}
	
	
	private fun showKeyboard()
	{
		val inputMethodManager = activity?.getSystemService( Context.INPUT_METHOD_SERVICE ) as InputMethodManager
		inputMethodManager.showSoftInput( binding!!.otpInput , InputMethodManager.SHOW_FORCED )
	}
	
	
	private fun submitCode( code: String )
	{
		// With no internet the code is not sent; a dialog with a transparent OK button is shown
		// instead, and the code has to be submitted again later.
		if ( connectivityViewModel.connectivity == Connectivity.No_Internet )
		{
			val dlgAlert = AlertDialog.Builder(context, R.style.AlertDialogStyle )
			dlgAlert.setMessage(getString(R.string.NoConnectionDialogMEssage))
			dlgAlert.setPositiveButton(getString(R.string.ok), DismissDialogListener(4))
			val mDialog: AlertDialog = dlgAlert.create()
			mDialog.show()
			context?.let { (mDialog.getButton(DialogInterface.BUTTON_POSITIVE))?.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent)) }
		}
		else {
			// The keyboard is hidden through the currently focused view's window token before the
			// code is handed to the listener.
			val imm = activity?.getSystemService( Context.INPUT_METHOD_SERVICE ) as InputMethodManager
			imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0 )
			listener?.onOtpEntered(code)
		}
	}
	
	
	override fun onAttach(context: Context) {
		super.onAttach(context)
		listener = context as? LoginFlowCallbacks
	}
}
