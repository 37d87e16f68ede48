/*
 * Shows the help screen by inflating fragment_help through data binding and returning its root; it
 * keeps no binding and sets no listeners.
 */
package com.vellerex.italk.settingsScreen.fragments

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.vellerex.italk.R
import com.vellerex.italk.databinding.HelpBinding
import org.koin.android.ext.android.getKoin

class HelpFragment : Fragment() {
    /**
     * Assigned in onCreateView, so reading it before the first view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tArray: Array<TextView>

    init {
        lazy {
            getKoin().get<ThemeColorsHelper>(ThemeColorsHelper::class, null)
        }
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The !! turns a null result from DataBindingUtil.inflate into a NullPointerException
        // rather than returning no view.
        val binding = DataBindingUtil.inflate<HelpBinding>(inflater, R.layout.fragment_help, container, false)!!
        tArray = emptyArray()
        // the help has no texts that take the theme's colour
        tArray

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
