/*
 * Drives a fragment's view life: onCreateView inflates the layout and clears isDispose,
 * onViewCreated calls initView, and onDestroyView sets isDispose. The state content is inflated
 * into loadingView the first time a state is shown and is reused after that.
 */
package com.fenralia.app.model.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenralia.app.newsmodule.R

/**
 * Inflates getLayoutResID() and calls initView() once the view exists. loadingView, set by the
 * subclass, hosts the state view: a spinner and a text that show loading, no content or a
 * network error.
 */
abstract class BaseFragment : Fragment() {
    lateinit var loadingView: View

    /** True once the view is destroyed; late callbacks must not touch it. */
    var isDispose = false

    abstract fun getLayoutResID(): Int

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reset because a fragment's view can be created again after onDestroyView, for example
        // when it returns from the back stack.
        isDispose = false
        return inflater.inflate(getLayoutResID(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        isDispose = true
        super.onDestroyView()
    }

    /**
     * requireView throws IllegalStateException when there is no view, that is before onCreateView
     * or after onDestroyView.
     */
    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    /** Puts the state content into loadingView (once) and shows the loading state. */
    fun initStateView() {
        showStateView(TYPE_LOADING, false)
    }

    private fun addStateContent() {
        // Only a ViewGroup can take the inflated content; for any other view nothing is added and
        // the lookups below find nothing, so only background and visibility change.
        val group = loadingView as? ViewGroup ?: return
        // The stateText check makes the inflation happen once per loadingView, however often a
        // state is shown.
        if (group.findViewById<View>(R.id.stateText) == null) {
            LayoutInflater.from(group.context).inflate(R.layout.lists_state_view, group, true)
        }
    }

    /** Shows the state [type] over the content. Every caller passes [translucent] false: it is not used. */
    fun showStateView(type: Int, translucent: Boolean) {
        // Calls made before loadingView is assigned, or after the view is destroyed, do nothing.
        if (isDispose || !this::loadingView.isInitialized) return
        addStateContent()
        // Type 2 hides the spinner and shows the no-content text; an unknown type such as 5 hides
        // the spinner but shows the loading text.
        loadingView.findViewById<ProgressBar>(R.id.stateProgress)?.visibility =
            if (type == TYPE_LOADING) View.VISIBLE else View.GONE
        loadingView.findViewById<TextView>(R.id.stateText)?.setText(
            when (type) {
                TYPE_NO_CONTENT -> R.string.lists_state_no_content
                TYPE_NET_NOT_GIVE_FORCE -> R.string.lists_state_net_error
                else -> R.string.lists_state_loading
            }
        )
        loadingView.setBackgroundResource(R.color.lists_state_background)
        loadingView.visibility = View.VISIBLE
    }

    fun closeStateView() {
        // Unlike showStateView, it does not check isDispose.
        if (this::loadingView.isInitialized) loadingView.visibility = View.GONE
    }

    companion object {
        const val TYPE_LOADING = 1
        const val TYPE_NO_CONTENT = 2
        const val TYPE_NET_NOT_GIVE_FORCE = 3
    }
}
