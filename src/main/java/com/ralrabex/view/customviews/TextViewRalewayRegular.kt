/*
 * Text view that loads the Raleway regular font from resources on API 26 and newer; older versions
 * keep the theme typeface, and a failed font load is logged and ignored.
 */
package com.ralrabex.view.customviews

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ralrabex.R
import timber.log.Timber

  class TextViewRalewayRegular(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(
      context,
      attrs,
      0
    ) {
    init {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
          typeface = resources.getFont(R.font.raleway_regular)
        } catch (e: Exception) {
          Timber.e(e)
        }
      }
    }
  }
