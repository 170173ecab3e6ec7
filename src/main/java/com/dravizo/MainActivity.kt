/*
 * Hosts the main screen. On creation it requests location permission, inflates the view binding
 * and pads the root by the system-bar insets. It then asks for dark status-bar icons and binds the
 * bottom navigation view to the nav host's controller, so tab taps switch destinations and the
 * selected tab follows navigation.
 */
package com.dravizo

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentManager
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dravizo.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var fragmentManager: FragmentManager

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        // Both permissions are requested together when either one is missing. Request code 100
        // tags the result, and setup continues at once without waiting for the user's answer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            ), 100)
        }

        Log.d("NAV", "Main Activity On Create")
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Returning CONSUMED stops the insets from reaching child views, so the system-bar padding
        // is applied once, at the root only.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 시스템 바(상태바/네비게이션바)만큼 패딩을 주어 컨텐츠를 보호
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }

        // A light status-bar appearance means the status bar draws dark icons.
        WindowInsetsControllerCompat(window, binding.root).isAppearanceLightStatusBars = true

        // This lookup needs setContentView to have run first, so that the nav host fragment exists
        // in the view tree.
        val navController = findNavController(R.id.nav_host_fragment_activity_main)
        val navView: BottomNavigationView = binding.navView

        navView.setupWithNavController(navController)
    }

    private fun refreshFragment() {

    }




}
