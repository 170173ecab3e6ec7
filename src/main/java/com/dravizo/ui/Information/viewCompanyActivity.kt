/*
 * Shows the company card (logo, slogan and detail rows, all given by the layout) as a dialog; the
 * close button dismisses it.
 */
package com.dravizo.ui.Information

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dravizo.databinding.LayoutCompanyBinding

class viewCompanyActivity : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LayoutCompanyBinding.inflate(inflater, container, false)
        binding.btnCompanyClose.setOnClickListener { dismiss() }
        return binding.root
    }
}
