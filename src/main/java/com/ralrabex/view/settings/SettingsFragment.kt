/*
 * Shows the language choices in a vertical RecyclerView driven by LanguageAdapter, set up once the
 * view exists.
 */
package com.ralrabex.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrabex.R
import app.language.LanguageAdapter
import kotlinx.android.synthetic.main.fragment_settings.*

class SettingsFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here; the Fragment adds it to the container.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new adapter is made for each view, so no adapter state carries over from an earlier
        // view.
        val languageAdapter = LanguageAdapter()
        val layoutManager = LinearLayoutManager(view.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        settings_recyclerview.layoutManager = layoutManager
        settings_recyclerview.adapter = languageAdapter
        // With no item animator, rows redraw at once when the adapter reports changes, with no
        // change animation.
        settings_recyclerview.itemAnimator = null
    }
}
