/*
 * Shows a dialog for switching the app language between Korean and English. The radio group starts
 * on the language that AppLanguage.current() reports. Picking a different language dismisses the
 * dialog and passes the new tag to AppLanguage.set. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.dravizo.ui.Information

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dravizo.AppLanguage
import com.dravizo.R
import com.dravizo.databinding.DialogAppSettingsBinding

class AppSettingsDialog : DialogFragment() {

    private var _binding: DialogAppSettingsBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAppSettingsBinding.inflate(inflater, container, false)
        binding.settingsClose.setOnClickListener { dismiss() }

        // Any current tag other than "ko" preselects English.
        binding.settingsLanguageGroup.check(
            if (AppLanguage.current() == AppLanguage.KOREAN) R.id.settings_lang_ko else R.id.settings_lang_en
        )
        // The check() call above runs before this listener is attached, so the initial selection
        // does not fire it.
        binding.settingsLanguageGroup.setOnCheckedChangeListener { _, checkedId ->
            val newTag = if (checkedId == R.id.settings_lang_ko) AppLanguage.KOREAN else AppLanguage.ENGLISH
            // Re-selecting the active language does nothing.
            if (newTag != AppLanguage.current()) {
                // The dialog is dismissed before the language is applied. Allowing state loss
                // keeps the dismissal from throwing if the fragment manager has already saved its
                // state.
                dismissAllowingStateLoss()
                AppLanguage.set(newTag)
            }
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Transparent window background so only the card is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroyView() {
        // Clearing the binding releases the destroyed view, so binding access after this point
        // throws.
        _binding = null
        super.onDestroyView()
    }
}
