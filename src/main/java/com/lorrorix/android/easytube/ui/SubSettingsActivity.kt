/*
 * Hosts a settings screen: the activity puts a SettingsFragment into R.id.settings and gives the
 * action bar an up arrow, the app name and a blue background. The fragment inflates a list of menu
 * rows, binds six of them to click listeners, fills the version row from the package info, and
 * empties the AppKeys.PREFS_NAME preferences. Up-arrow presses return through
 * onOptionsItemSelected as a back action.
 */
package com.lorrorix.android.easytube.ui

import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.util.AppKeys

import net.airplanez.android.adskip.R

import ui.MenuClickListener
import app.settings.tasks.FragmentClickListener
import app.settings.tasks.PolicyLinkClickListener
import app.settings.tasks.ShareTipClickListener

/**
 * 서브설정
 */
class SubSettingsActivity : AppCompatActivity() {

    /**
     * 생성
     * @param savedInstanceState 상태 저장 인스턴스
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_settings)
        // Runs on every onCreate, even when restoring a saved state, so a new fragment always
        // replaces whatever R.id.settings holds; commit schedules the change rather than running
        // it at once.
        supportFragmentManager.beginTransaction().replace(R.id.settings, SettingsFragment()).commit()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.app_name)
        
        val color = ColorDrawable(ContextCompat.getColor(this, R.color.color_menu_blue_main))
        supportActionBar?.setBackgroundDrawable(color)
    }
    
    /**
     * 옵션항목 선택시
     * @param item 항목
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home id is the up arrow enabled in onCreate; it is treated as a back press and
        // consumed by returning true, while other items go to the default handling.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 설정프래그먼트
     * 일반 프래그먼트를 사용
     */
    class SettingsFragment : Fragment() {
        /**
         * Bound in onCreateView; reading them before the view exists throws because they are
         * lateinit.
         */
        lateinit var mMainMenuUse: LinearLayout
        lateinit var mMainMenuFaq: LinearLayout
        lateinit var mMainMenuShare: LinearLayout
        lateinit var mMainMenuRating: LinearLayout
        lateinit var mMainMenuPrivacy: LinearLayout
        lateinit var mMainMenuApps: LinearLayout
        lateinit var mMainMenuVersion: LinearLayout

        /**
         * 뷰 생성
         * @param inflater 인플레이터
         * @param container 컨테이너
         * @param savedInstanceState 저장된 상태 인스턴스
         */
        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(R.layout.fragment_sub_settings, container, false)

            mMainMenuUse = view.findViewById(R.id.main_menu_use)
            mMainMenuFaq = view.findViewById(R.id.main_menu_faq)
            mMainMenuShare = view.findViewById(R.id.main_menu_share)
            mMainMenuRating = view.findViewById(R.id.main_menu_rating)
            mMainMenuPrivacy = view.findViewById(R.id.main_menu_privacy)
            mMainMenuApps = view.findViewById(R.id.main_menu_apps)
            mMainMenuVersion = view.findViewById(R.id.main_menu_version)

            // Each listener receives this fragment and an index, and several listener classes
            // serve two rows as index 0 and 1; the version row gets no listener.
            mMainMenuUse.setOnClickListener(PolicyLinkClickListener(this, 0))
            mMainMenuFaq.setOnClickListener(ShareTipClickListener(this, 0))
            mMainMenuShare.setOnClickListener(MenuClickListener(this, 1))
            mMainMenuRating.setOnClickListener(FragmentClickListener(this, 0))
            mMainMenuPrivacy.setOnClickListener(PolicyLinkClickListener(this, 1))
            mMainMenuApps.setOnClickListener(ShareTipClickListener(this, 1))

            val versionName = view.findViewById<TextView>(R.id.main_menu_version_name)
            try {
                // A missing package, a null PackageInfo at the !! below or a null versionName all
                // throw here, and the catch hides the whole version row.
                val pInfo: PackageInfo? = requireContext().packageManager?.getPackageInfo(requireContext().packageName, 0)
                val version: String = pInfo!!.versionName
                versionName.text = String.format(getString(R.string.main_menu_version), version)
            } catch (e: java.lang.Exception) {
                mMainMenuVersion.visibility = View.GONE
            }
            // On every view creation all entries in this preferences file are removed and apply
            // writes the empty state in the background; with no attached context nothing is
            // cleared.
            context?.let {
                val sp = it
                        .getSharedPreferences(AppKeys.PREFS_NAME,
                                Context.MODE_PRIVATE)
                val editor = sp.edit()
                editor.clear()
                editor.apply()
            }
            return view
        }
        
        companion object {
            const val INITIAL_VALUE = 0
        }
    }

}
