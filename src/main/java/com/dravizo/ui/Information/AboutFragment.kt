/*
 * Shows a device and network information screen with links to other screens. When the view is
 * created, it fills the fixed values once: memory, SDK level, model and CPU, and the external IP
 * from SpeedParam. It then subscribes to LiveData on HomeViewModel so the network fields refresh
 * whenever the model posts new values. The view model is taken from the host activity, so this
 * screen reads the same instance as other fragments of that activity. The buttons start
 * ExplainActivity or CompanyWebActivity, or open the viewCompanyActivity dialog or
 * AppSettingsDialog.
 */
package com.dravizo.ui.Information

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dravizo.databinding.FragmentAboutBinding
import com.dravizo.ui.home.HomeViewModel
import com.dravizo.ui.intent.CompanyWebActivity
import com.dravizo.ui.intent.ExplainActivity
import com.dravizo.utils.MobileUtils
import com.dalvetix.SpeedParam

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class AboutFragment : Fragment() {

    private var _binding: FragmentAboutBinding? = null
    /**
     * The getter throws if _binding is still null, so it may only be used once onCreateView has
     * assigned it.
     */
    private val binding get() = _binding!!



    private var param1: String? = null
    private var param2: String? = null
    val companyWeb = CompanyWebActivity()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is built without newInstance, and then both params
        // stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }



    fun showCompanyWeb() {
        // The instance is used only to name the target class in the Intent.
        val intent = Intent(context, companyWeb.javaClass)
        startActivity(intent)
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        _binding = FragmentAboutBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // Scoping to requireActivity() makes every fragment of the activity get the same
        // HomeViewModel.
        val model = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
        val conntype = model.conntype
        println("ConnType : " + conntype)

        val mem = MobileUtils.getMemory(context).toString()

        val explainActivity = ExplainActivity()

        val btnShowDictionary = binding.btnShowDictionary
        val btnShowCompany = binding.btnShowCompany
        val btnShowAboutUs = binding.btnShowAboutUs


        // This Intent is built once and reused on every click of the dictionary button.
        val intent = Intent(context, explainActivity.javaClass)

        btnShowDictionary.setOnClickListener { startActivity(intent) }
        btnShowCompany.setOnClickListener { viewCompanyActivity().show(parentFragmentManager, "") }
        btnShowAboutUs.setOnClickListener { showCompanyWeb() }
        binding.btnShowSettings.setOnClickListener {
            AppSettingsDialog().show(parentFragmentManager, "app_settings")
        }



        // onCreateView runs on the main thread, so Activity.runOnUiThread runs this block at once,
        // before the observers below are registered.
        requireActivity().runOnUiThread {

            //ExternalIP
            binding.tvExternalIP.setText(SpeedParam.externalIP)
            //Memory
            binding.tvMem.text = "$mem KB"
            //SDK Ver.
            binding.tvSDKVer.text = "${Build.VERSION.SDK_INT}"
            //Machine Name
            binding.tvMachineName.text = "${Build.MODEL} / " + MobileUtils.getCpu()

        }


        //Network Type
        conntype.observe(viewLifecycleOwner, Observer {
            // Using viewLifecycleOwner removes the observers when the view is destroyed, and an
            // existing value is delivered when the view starts.
            binding.tvNetworkType.text = it
        })
        //WiFi BSSID
        val bssid = model.bssid
        bssid.observe(viewLifecycleOwner, Observer {
            binding.tvWifiBssid.text = it
        })
        //WiFi SSID
        val ssid = model.ssid
        ssid.observe(viewLifecycleOwner, Observer {
            binding.tvWifiSsid.text = it
        })
        //WiFi RSSI
        val rssi = model.rssi
        rssi.observe(viewLifecycleOwner, Observer {
            binding.tvWifiRssi.text = "$it dBm"
        })
        //Internal IP
        val internalip = model.internalip
        internalip.observe(viewLifecycleOwner, Observer {
            binding.tvInternalIP.text = it
        })
        //External IP
        val externalip = model.externalip
        externalip.observe(viewLifecycleOwner, Observer {
            binding.tvExternalIP.text = it
        })
        //WiFi Negotiated LinkSpeed
        val linkspeed = model.linkspeed
        linkspeed.observe(viewLifecycleOwner, Observer {
            binding.tvWifiLinkSpeed.text = "$it Mbps"
        })

        //WiFi Frequency
        var tempFreq = "0"
        // Both observers below capture tempFreq and tempChannel, so each one redraws the line with
        // the latest value of the other. For example, if frequency "5180" arrives before any
        // channel, the text reads "5180 MHz / CH 0".
        var tempChannel = "0"
        val frequency = model.frequency
        frequency.observe(viewLifecycleOwner, Observer {
            tempFreq = it
            binding.tvFrequency.text = "$tempFreq MHz / CH $tempChannel"
        })
        //WiFi Channel
        val channel = model.channel
        channel.observe(viewLifecycleOwner, Observer {
            tempChannel = it
            binding.tvFrequency.text = "$tempFreq MHz / CH $tempChannel"
        })





        return root
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AboutFragment().apply {
                // The arguments are attached before the fragment is added and are read back in
                // onCreate.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
