package app.premium

import android.widget.Toast
import com.ralrabex.R
import com.ralrabex.view.premium.PremiumFragment
import timber.log.Timber

// Logs a failed unlock and tells the user about it.
class UnlockErrorHandler(
  private val fragment: PremiumFragment
) : (Throwable) -> Unit {
  override fun invoke(t: Throwable) {
    t.run {
      Timber.e(this)
      // Toast is best-effort; runCatching swallows the failure when activity is null.
      runCatching {
        Toast.makeText(fragment.activity!!, R.string.unlock_failed, Toast.LENGTH_SHORT).show()
      }
    }
  }
}
