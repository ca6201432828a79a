/*
 * Runs a single activity around a navigation host and keeps its toolbar in step with the current
 * destination. A destination listener sets the back button, title and language-settings icon each
 * time navigation changes. Two click listeners pass back and settings taps to the nav controller.
 * Toolbar state is chosen by comparing destination labels with string literals, so the labels in
 * the navigation graph must match them exactly.
 */
package com.ralrabex

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.ralrabex.view.customviews.TextViewRalewayMedium

  class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_main)
      val host =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
      val navController = host.findNavController()
      // The back button shows on every destination except the one labelled fragment_home.
      val listener =
        NavController.OnDestinationChangedListener { _, destination, _ ->
          findViewById<AppCompatImageView>(R.id.home_toolbar_back).isVisible =
            destination.label != "fragment_home"
          // A label not listed here, including a null label, falls through to the challenge title,
          // so those screens share ChallengeFragment's title.
          when (destination.label) {
            "SurveyFragment" ->
              findViewById<TextViewRalewayMedium>(R.id.home_toolbar_title)
                .setText(R.string.survey_toolbar_title)
            "PremiumFragment" -> findViewById<TextViewRalewayMedium>(
              R.id.home_toolbar_title
            )
              .setText(R.string.toolbar_unlock_generators)
            "ChallengeFragment" ->
              findViewById<TextViewRalewayMedium>(R.id.home_toolbar_title)
                .setText(R.string.challenge_app_bar_title)
            else ->
              findViewById<TextViewRalewayMedium>(R.id.home_toolbar_title)
                .setText(R.string.challenge_app_bar_title)
          }
          // The language-settings icon shows only on the details destination, where the action id
          // used by ToLanguageSettings starts.
          findViewById<AppCompatImageView>(
            R.id.home_toolbar_language_settings
          ).isVisible = destination.label == "fragment_details"
        }
      navController.addOnDestinationChangedListener(listener)
      findViewById<AppCompatImageView>(R.id.home_toolbar_back).setOnClickListener(
        ToolbarClickListener(ToolbarClickListener.NavigateUp, this)
      )
      findViewById<AppCompatImageView>(R.id.home_toolbar_language_settings).setOnClickListener(
        ToolbarClickListener(ToolbarClickListener.ToLanguageSettings, this)
      )
    }

    /**
     * Dispatches on toolBarAction, which should be one of the companion constants; any other value
     * makes onClick do nothing. The nav controller is looked up on each click, not stored.
     */
    class ToolbarClickListener(
      val toolBarAction: Int,
      val context: MainActivity
    ) :
      View.OnClickListener {
      override fun onClick(v: View) {
        when (toolBarAction) {
          NavigateUp -> {
            val navController = context.supportFragmentManager
              .findFragmentById(R.id.nav_host_fragment)!!
              .findNavController()
            navController.navigateUp()
          }
          // navigate throws if the current destination has no such action, so this tap relies on
          // the icon being visible only on the details screen.
          ToLanguageSettings -> {
            val navController = context.supportFragmentManager
              .findFragmentById(R.id.nav_host_fragment)!!
              .findNavController()
            navController
              .navigate(R.id.action_detailsFragment_to_settingsFragment)
          }
        }
      }

      companion object {
        const val NavigateUp = 0
        const val ToLanguageSettings = 1
      }
    }
  }
