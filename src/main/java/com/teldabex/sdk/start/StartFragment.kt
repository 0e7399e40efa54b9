package com.teldabex.sdk.start

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.enums.Language
import com.teldabex.sdk.language.LanguageSelectionListener
import com.teldabex.sdk.onedependency.OneDependencyViewModel
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The SDK's own start screen: an introduction, one button per language and a start button that
 * calls onContinue.
 */
internal class StartFragment : BaseFragment(R.layout.teldabex_fragment_start) {
    private val viewModel by viewModel<OneDependencyViewModel>()

    /** Set by DefaultStartScreenProvider; a recreated instance is replaced when the step is shown again. */
    var onContinue: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.findView<View>(R.id.teldabexStartButton)?.setOnClick { onContinue() }
        val languages = viewCache.findView<LinearLayout>(R.id.teldabexLanguages) ?: return
        Language.values().forEach { language ->
            val locale = Locale(language.languageString, language.country)
            languages.addView(Button(requireContext()).apply {
                text = locale.getDisplayLanguage(locale)
                isEnabled = language != viewModel.language
                setOnClick {
                    viewModel.selectLanguage(language)
                    (activity as? LanguageSelectionListener)?.setLanguage(language)
                }
            })
        }
    }
}
