/*
 * Adapts the client's callback-based connection start into a Single. Each subscription calls
 * startConnection with a fresh listener, which emits true when setup finishes or an error on
 * disconnect.
 */
package app.billing

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class ConnectionObservable(val manager: BillingManager) : SingleOnSubscribe<Boolean> {
  companion object {
    class ConnectionListener<T>(val emitter: SingleEmitter<T>) : BillingClientStateListener {
      /**
       * The billingResult response code is not inspected, so any finished setup emits true.
       */
      override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (!emitter.isDisposed) {
          emitter.onSuccess(true as T)
        }
      }
      override fun onBillingServiceDisconnected() {
        if (!emitter.isDisposed) {
          emitter.onError(Throwable("disconnected"))
        }
      }
    }
  }

  override fun subscribe(emitter: SingleEmitter<Boolean>) {
    manager.billingClient.startConnection(ConnectionListener(emitter))
  }
}
