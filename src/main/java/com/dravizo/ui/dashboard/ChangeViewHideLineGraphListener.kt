/*
 * Hides the dashboard line graph once the animation it listens to has ended, using the fragment's
 * view binding.
 */
package com.dravizo.ui.dashboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ChangeViewHideLineGraphListener(private val fragment: DashboardFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.binding.lineGraph.visibility = View.GONE
    }
}
