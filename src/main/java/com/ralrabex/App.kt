/*
 * Keeps app-wide services as static fields on App and creates them in onCreate, before any
 * activity or fragment starts, so screens read them straight from App. Reading a lateinit field
 * before onCreate has run throws. The shuffle history is built when the companion object is first
 * loaded, not in onCreate.
 */
package com.ralrabex

import android.app.Application
import app.palette.PaletteRepository
import app.billing.BillingManager
import app.promotion.BoundedHistory
import app.challenge.loader.ChallengeLoader
import app.challenge.loader.CurrentWeek
import app.support.ChallengeAnalytics
import app.support.LogTree
import app.survey.SurveyProvider
import timber.log.Timber

  class App : Application() {
    companion object {
      lateinit var tracker: ChallengeAnalytics
      lateinit var billing: BillingManager

      lateinit var surveyManager: SurveyProvider

      lateinit var challengeStore: ChallengeLoader

      lateinit var currentWeek: CurrentWeek
      lateinit var generatorManager: PaletteRepository
      val shuffleHistory = BoundedHistory(5)
    }

    override fun onCreate() {
      super.onCreate()
      Timber.plant(LogTree())
      billing = BillingManager(this)
      generatorManager = PaletteRepository(this)
      tracker = ChallengeAnalytics(this)
      surveyManager = SurveyProvider(this)
      currentWeek = CurrentWeek(0)
      challengeStore = ChallengeLoader(this, "challenges")
    }
  }
