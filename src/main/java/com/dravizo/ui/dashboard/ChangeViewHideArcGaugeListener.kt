/*
 * Hides the dashboard arc gauge once the animation it listens to has ended, using the fragment's
 * view binding.
 */
package com.dravizo.ui.dashboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ChangeViewHideArcGaugeListener(private val fragment: DashboardFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.binding.arcGauge.visibility = View.GONE
    }
}
