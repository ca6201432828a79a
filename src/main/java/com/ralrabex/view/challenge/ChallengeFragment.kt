package com.ralrabex.view.challenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ralrabex.App
import com.ralrabex.R
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_challenge.*
import timber.log.Timber

/** Shows this week's challenge: its header and text in the device language. */
class ChallengeFragment : Fragment() {

    private var challengeDisposable: Disposable? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_challenge, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        challengeDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A failed load leaves the screen empty and is logged, as the home card does.
        challengeDisposable = App.challengeStore.loadChallenge(App.currentWeek.weekCode())
                .subscribeBy(onError = { e -> Timber.e(e, "challenge loaded failed ") }, onSuccess = {
                    challenge_header.text = it.challenge?.header
                    challenge_text.text = it.challenge?.text
                })
    }
}
