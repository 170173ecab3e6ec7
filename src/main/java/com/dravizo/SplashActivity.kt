/*
 * Shows a splash screen with a radar image turning once, then opens MainActivity and finishes
 * itself. installSplashScreen runs before super.onCreate, and the language default is applied
 * before setContentView so the layout inflates in the chosen locale.
 */
package com.dravizo

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

class SplashActivity : AppCompatActivity() {

    /**
     * Used both as the length of one 0 to 360 degree turn and as the handoff delay, so the switch
     * happens as the turn completes.
     */
    private val SPLASH_DURATION_MS = 3000L // 3초 동안 회전 (원하면 조절)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Splash API 설치 (아이콘만 잠깐 보이고 곧장 이 커스텀 레이아웃으로)
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // First launch: default the language to English (once).
        AppLanguage.applyDefault(this)

        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()

        val radar = findViewById<ImageView>(R.id.radarSweep)

        ObjectAnimator.ofFloat(radar, View.ROTATION, 0f, 360f).apply {
            duration = SPLASH_DURATION_MS
            interpolator = LinearInterpolator()
            start()
        }

        // 애니메이션 끝난 뒤 다음 화면 (MainActivity)로 전환
        Handler(Looper.getMainLooper()).postDelayed({
            // If the activity was closed during the 3000 ms wait, the delayed callback launches
            // nothing.
            if (!isDestroyed && !isFinishing) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }, SPLASH_DURATION_MS)
    }
}
