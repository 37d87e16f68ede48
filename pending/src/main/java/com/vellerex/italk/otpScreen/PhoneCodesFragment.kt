/*
 * Shows a searchable list of country phone codes and returns the chosen code to the previous
 * screen. onCreateView parses a string-array resource into allCountryCodes and copies it into
 * filteredCountryCodes, the list given to the adapter. The search watcher added in onResume
 * rebuilds filteredCountryCodes from allCountryCodes on each keystroke, and a tap reported through
 * onCountryCodeSelected stores the code and navigates up.
 */
package com.vellerex.italk.otpScreen

import aa.ThemeColorsHelper
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.vellerex.italk.R
import g9.CountryCode
import h9.CountryCodeAdapter
import org.koin.android.ext.android.inject
import w8.PhoneCodesBinding
import com.pelberen.sdk.common.Logger
import java.util.ArrayList

class PhoneCodesFragment : Fragment(), CountryCodeAdapter.CountryCodeSelectionListener {
	
	private var binding: PhoneCodesBinding? = null
	private var searchQuery: CharSequence? = null
	private var isSearching = false
	
	/**
	 * Full parsed list; it is only ever added to, so each search starts again from every entry.
	 */
	private val allCountryCodes = ArrayList<CountryCode>()
	/**
	 * Passed to the adapter; searches clear and refill it in place and then notify the adapter.
	 */
	private val filteredCountryCodes = ArrayList<CountryCode>()
	private lateinit var phoneCountryCodesAdapter: CountryCodeAdapter
	
	private val verificationViewModel: ThemeColorsHelper by inject()
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		binding = PhoneCodesBinding.inflate( inflater, container , false )
		
		// get the string array from our xml resource file
		var rawList = resources.getStringArray(R.array.CountryCodes)
		
		// parse the raw string resource list into CountryCodes:
		var codeSetPiece = ""
		var codeString = ""
		
		for ( item in rawList )
		{
			if ( item.isNullOrEmpty() ) continue
			
			// Each entry is split at its first comma, with the code before it and the name after,
			// e.g. "56,Chile" gives code "56" and name "Chile"; any later commas stay in the name.
			codeString = item.substring(0, item.indexOf(','))
			codeSetPiece = item.substring(item.indexOf(',')+1)
			
			// Entries with an empty code or an empty name, such as ",Chile", are dropped.
			if ( codeSetPiece.isNotEmpty() && codeString.isNotEmpty() )
			{
				val countryCode = CountryCode()
				countryCode.phoneCode = codeString
				countryCode.name = codeSetPiece
				allCountryCodes.add(countryCode)
			}
		}
		
		filteredCountryCodes.addAll(allCountryCodes)
		phoneCountryCodesAdapter = CountryCodeAdapter(filteredCountryCodes, this)
		binding!!.countryCodesList.layoutManager = LinearLayoutManager(context)
		binding!!.countryCodesList.adapter = phoneCountryCodesAdapter
		
		binding!!.viewModel = verificationViewModel
		return binding!!.root
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}
	
	override fun onCountryCodeSelected(countryCode: CountryCode)
	{
		// The code is stored under "countryPhoneCode" in the previous back stack entry's saved
		// state, where the screen returned to can read it; if there is no previous entry, nothing
		// is stored.
		findNavController().previousBackStackEntry?.savedStateHandle?.set("countryPhoneCode", countryCode.phoneCode)
		findNavController().navigateUp()
	}
	
	override fun onResume()
	{
		super.onResume()
		Logger.debug( "PhoneCodesFragment", "onResume()" )
		
		binding!!.backButton.setOnClickListener { findNavController().navigateUp() }
		binding!!.closeButton.setOnClickListener { findNavController().navigateUp() }
		
		binding!!.searchInput.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {}
			
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			
			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int)
			{
				// Punctuation and currency symbols are stripped before matching, so typing "+56"
				// searches for "56".
				searchQuery = text.toString().replace("([\\[\\]\\\\\\=\\-\\+\\.\\^\\|\\?:,><₪¥€£!@#\$%^&*()~/;_\"'`±§{}])".toRegex(), "")
				isSearching = true
				if ( isSearching )
				{
					filteredCountryCodes.clear()
					// Keeps an entry when its name contains the query ignoring case, or its phone
					// code contains it; e.g. "chi" matches "Chile" by name and "5" matches code
					// "56". An empty query keeps every entry.
					filteredCountryCodes.addAll( allCountryCodes.filterNot { item: CountryCode -> !item.name.lowercase().contains(searchQuery.toString().lowercase()) && item.phoneCode?.contains(searchQuery.toString()) != true })
					phoneCountryCodesAdapter.notifyDataSetChanged()
				}
			}
		})
	}
}
