/*
 * Shows English, German and French as checkable rows and keeps at most one of them marked. The
 * first mark comes from the locale reported by App.generatorManager. Tapping a row rebuilds the
 * list with only that row selected and animates the change through DiffUtil. It then stores the
 * chosen locale in that manager's preferences.
 */
package app.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.support.DiffCallback
import com.ralrabex.App
import com.ralrabex.R
import timber.log.Timber
import java.util.Locale

class LanguageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  inner class LanguageViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val checkBox: CheckBox = rootView.findViewById(R.id.language_item_checkbox)
    val textView: TextView = rootView.findViewById(R.id.language_item_text)
  }

  data class LanguageItem(val locale: Locale, val selected: Boolean)

  private val items = ArrayList<LanguageItem>()

  /**
   * A row starts selected when its display language equals that of the current locale, so a
   * regional locale such as en_US still marks English. A current locale outside these three leaves
   * no row selected.
   */
  init {
    val list = listOf(Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH)
    val currentLocale = App.generatorManager.findLocale()
    Timber.d("currentLocale $currentLocale ${currentLocale.displayLanguage}")
    items.addAll(list.map {
      LanguageItem(it, it.displayLanguage == currentLocale.displayLanguage)
    })
  }

  override fun getItemCount() = items.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
    holder as LanguageViewHolder
    val item = items[index]
    holder.checkBox.isChecked = item.selected
    holder.textView.text = item.locale.displayLanguage
    holder.rootView.setOnClickListener {
      // Copies every row and marks only the tapped locale as selected, which keeps the selection
      // exclusive.
      val toBeUpdated = items.map {
        LanguageItem(it.locale, it.locale == item.locale)
      }
      val diff = DiffCallback(items, toBeUpdated).run {
        DiffUtil.calculateDiff(this)
      }
      // The diff is computed against the old contents first. items is then refilled before
      // dispatching, so rows rebound by the dispatched updates read the new selection.
      items.clear()
      items.addAll(toBeUpdated)
      diff.dispatchUpdatesTo(this)
      // The value is stored as Locale.toString(), for example "fr" for French, under PREF_LOCALE,
      // and apply() writes it asynchronously.
      App.generatorManager.prefs.edit().putString("PREF_LOCALE", item.locale.toString()).apply()
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
    return LanguageViewHolder(view)
  }
}
