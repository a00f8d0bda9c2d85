/*
 * Shows a web page inside a fragment: onCreateView inflates the layout, finds its WebView and
 * loads the address passed in the fragment arguments under the key URL.
 */
package com.lanmelor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.fenralia.app.newsmodule.R

class LanmeLorLinkFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.lanmelor_link_fragment, container, false)
        val webView: WebView = view.findViewById(R.id.webView)
        // With no arguments or no URL entry, the template turns null into the literal text null,
        // and that text is what gets loaded.
        webView.loadUrl("${arguments?.getString("URL")}")
        return view
    }
}
