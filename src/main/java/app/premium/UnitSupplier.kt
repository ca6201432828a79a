package app.premium

// No-op callback that just returns Unit.
object UnitSupplier : () -> Unit {
  /**
   * Shared stateless instance usable wherever a () -> Unit is expected.
   */
  override fun invoke() = Unit
}
