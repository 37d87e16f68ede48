package com.vellerex.italk.settingsScreen.fragments

import aa.ThemeColorsHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.vellerex.italk.R
import dl.e_2
import hs.g
import js.b_2
import uc.x9_2
import w8.HelpBinding

class HelpFragment : Fragment() {
    private lateinit var tArray: Array<TextView>

    /**
     * Runs during construction, before any lifecycle callback.
     */
    init {
        e_2.b {
            x9_2.P(this).a.c(g("", ThemeColorsHelper::class, null, b_2.a))
        }
    }

    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The non-null assertion turns a null result into a NullPointerException before the root
        // is returned.
        val binding = ViewDataBinding.e<HelpBinding>(inflater, R.layout.fragment_help, container, false, null)!!
        u1()
        // tArray is never assigned, so reading it throws
        tArray

        return binding.root
    }

    /**
     * Nothing is released here because the binding is only a local in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
