/*
 * Adds two hooks around BaseFragment's view creation: initArgs runs before the inflation, and
 * initOther runs once the view exists.
 */
package com.fenralia.app.nav2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenralia.app.model.fragment.BaseFragment

/**
 * A BaseFragment that reads its arguments in initArgs() before the view is inflated, and runs
 * initOther() after initView().
 */
abstract class HqyNavFragment : BaseFragment() {

    open fun initArgs() {
    }

    open fun initOther() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs each time the view is created, e.g. again on return from the back stack, not once
        // per fragment.
        initArgs()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initOther()
    }
}
