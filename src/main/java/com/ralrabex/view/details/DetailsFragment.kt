/*
 * Builds the details screen from the pack currently selected in the shared palette repository. It
 * shows a grid of attributes bound to an AttributeAdapter and uses the pack's first colour on both
 * buttons. Shuffle and Undo clicks go to the adapter and to the shuffle history it shares with
 * App. The history's size stream is subscribed in onViewCreated and cleared in onDestroyView, and
 * it shows Undo only while more than one entry exists. With no current pack, the fragment pops
 * itself off the back stack and returns a blank view.
 */
package com.ralrabex.view.details

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.util.forEach
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.attribute.AttributeAdapter
import com.ralrabex.App
import com.ralrabex.R
import com.ralrabex.view.customviews.TextViewRalewayMedium
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import timber.log.Timber

  /**
   * [DetailsFragment] is a [Fragment] to show a generator pack: its name, image and attributes,
   * with Shuffle and Undo
   */
  class DetailsFragment : androidx.fragment.app.Fragment() {
    private val disposables = CompositeDisposable()
    private val generatorManager = App.generatorManager
    //Inflate the layout and set OnClickListeners
    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View? {
      // currentPack is read once for each view creation, so a later change to it does not update
      // this view.
      val pack = generatorManager.currentPack

      //Without a generator, leave this screen and return an empty view.
      if (pack == null) {
        Timber.i("DetailsFragment created with no generator $pack")
        // runCatching keeps a failed pop from crashing view creation; the error is only logged.
        val navError = runCatching { findNavController().popBackStack() }
        if (navError.isFailure) {
          Timber.e(navError.exceptionOrNull())
        }
        return View(context)
      }

      val detailView =
        inflater.inflate(R.layout.fragment_details, container, false)

      // container must be non-null here, because the view is used with a parent for its context.
      val context = container!!.context
      val orientation: Int = context.resources.configuration.orientation
      // Portrait gives two columns; landscape, or any other or undefined orientation, gives four.
      val spanCount = when (orientation) {
        Configuration.ORIENTATION_PORTRAIT -> 2
        else -> 4
      }

      // The adapter receives App.shuffleHistory, the same object the Undo listener and the size
      // subscription below work on.
      val attributeAdapter = AttributeAdapter(
        generatorManager.getGenerator(pack).attributes,
        App.shuffleHistory,
        pack.colors
      )
      val gridLayoutManager = GridLayoutManager(detailView.context, spanCount)
      gridLayoutManager.orientation = RecyclerView.VERTICAL

      detailView.findViewById<RecyclerView>(R.id.details_recyclerview).layoutManager =
        gridLayoutManager
      detailView.findViewById<RecyclerView>(R.id.details_recyclerview).adapter = attributeAdapter
      // With no item animator, the notifyDataSetChanged calls after Shuffle or Undo redraw the
      // items without change animations.
      detailView.findViewById<RecyclerView>(R.id.details_recyclerview).itemAnimator = null

      detailView.findViewById<TextViewRalewayMedium>(R.id.details_sub_toolbar_text).text =
        generatorManager.getGenerator(pack)
          .name

      detailView.findViewById<AppCompatImageView>(R.id.details_sub_toolbar).setImageResource(
        pack.imageResId
      )

      // pack.colors must not be empty, because first() throws on an empty list.
      detailView.findViewById<LinearLayoutCompat>(R.id.detail_regenerate_button)
        .setBackgroundColor(pack.colors.first())
      detailView.findViewById<LinearLayoutCompat>(R.id.detail_back)
        .setBackgroundColor(pack.colors.first())

      detailView.findViewById<LinearLayoutCompat>(R.id.detail_regenerate_button).setOnClickListener(
        DetailsClickListener(DetailsClickListener.Shuffle, attributeAdapter)
      )
      detailView.findViewById<LinearLayoutCompat>(R.id.detail_back).setOnClickListener(
        DetailsClickListener(DetailsClickListener.Undo, attributeAdapter)
      )
      return detailView
    }

    override fun onDestroyView() {
      super.onDestroyView()
      // clear, unlike dispose, leaves the CompositeDisposable usable, so a recreated view can add
      // its subscription again while the fragment lives on.
      disposables.clear()
    }

    override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
    ) {
      // Undo shows only when the history holds more than one entry: size 1 hides it and size 2
      // shows it, because Undo pops one entry and then restores the one beneath.
      disposables.add(
        App.shuffleHistory.sizeSubject
          .subscribe(
            {
              requireView().findViewById<LinearLayoutCompat>(
                R.id.detail_back
              ).isVisible = it > 1
            },
            Functions.ON_ERROR_MISSING,
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
          )
      )
    }

    /**
     * action should be one of the companion constants; any other value does nothing on click.
     */
    class DetailsClickListener(
      val action: Int,
      private val attributeAdapter: AttributeAdapter
    ) :
      View.OnClickListener {
      override fun onClick(v: View) {
        when (action) {
          Shuffle -> {
            attributeAdapter.initAttributeValues()
          }
          Undo -> {
            // When the history has entries, the newest is popped and each key and value of the
            // entry now on top is written into the adapter's values, leaving keys it lacks
            // unchanged.
            if (attributeAdapter.shuffleHistory.size > 0) {
              attributeAdapter.shuffleHistory.pop()
              val lastValues = attributeAdapter.shuffleHistory.peek()
              lastValues.forEach { key, value ->
                attributeAdapter
                  .attributeValues
                  .put(key, value)
              }
            }
            // The adapter is refreshed even when the history was empty, which rebinds every item.
            attributeAdapter.notifyDataSetChanged()
          }
        }
      }

      companion object {
        const val Shuffle = 0
        const val Undo = 1
      }
    }
  }
