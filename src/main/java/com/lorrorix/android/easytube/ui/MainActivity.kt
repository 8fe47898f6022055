/*
 * Activity that only inflates R.layout.activity_main as its content view and adds no logic of its
 * own.
 */
package com.lorrorix.android.easytube.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import net.airplanez.android.adskip.R

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

}
