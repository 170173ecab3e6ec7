/*
 * Shows the dictionary of terms in two parts. The first radio button shows the first part and the
 * second shows the other; the back button finishes the activity.
 */
package com.dravizo.ui.intent

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dravizo.R
import com.dravizo.databinding.ExplainLayoutBinding

class ExplainActivity : AppCompatActivity() {

    private lateinit var binding: ExplainLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ExplainLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        val first = findViewById<View>(R.id.text_explain)
        val second = findViewById<View>(R.id.textview_second)
        binding.radioButton.setOnCheckedChangeListener { _, checked ->
            first.visibility = if (checked) View.VISIBLE else View.GONE
            second.visibility = if (checked) View.GONE else View.VISIBLE
        }
        binding.radioButton.isChecked = true
        binding.btnBack.setOnClickListener { finish() }
    }
}
