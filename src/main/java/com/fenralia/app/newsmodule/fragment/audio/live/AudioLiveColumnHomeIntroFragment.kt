/*
 * Shows a program introduction as HTML inside a WebView. The fragment reads an ArticleItem from
 * its arguments in initArgs, then sets up the WebView's settings in initView, and initOther passes
 * the item to updateUI. updateUI swaps two script placeholders in the item's content for strings
 * held in MMKV, loads the result and then shows the WebView. The WebView's timers and rendering
 * are resumed and paused with the fragment, and its cache is cleared when the view is destroyed.
 * Each method finds the WebView again through view!!, so each one needs the fragment's view to
 * exist when it runs.
 */
package com.fenralia.app.newsmodule.fragment.audio.live

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.util.WebViewUtils
import com.tencent.mmkv.MMKV

class AudioLiveColumnHomeIntroFragment : HqyNavFragment() {
    /**
     * Set from the "data" argument in initArgs and replaced on each updateUI call that gets past
     * its activity check; null when no item was passed.
     */
    private var programArticleItem: ArticleItem? = null

    companion object {
        /**
         * Stores title under "title" and the item under "data"; initArgs reads back only "data".
         */
        fun newInstance(
            title: String = "",
            articleItem: ArticleItem?
        ): AudioLiveColumnHomeIntroFragment {
            return AudioLiveColumnHomeIntroFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putParcelable("data", articleItem)
                }
            }
        }
    }

    override fun initArgs() {
        super.initArgs()
        // The key must match the one newInstance writes, or the item stays null and updateUI loads
        // an empty page.
        programArticleItem = arguments?.getParcelable<ArticleItem?>("data")
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_program_home_intro
    }

    override fun initView() {
        // loadingView is assigned before initStateView runs.
        loadingView = view!!.findViewById(R.id.mLoadingView)
        initStateView()
        initWebView()
    }

    fun initWebView() {
        val s: WebSettings = view!!.findViewById<WebView>(R.id.webView).settings
        s.javaScriptEnabled = true
        s.textSize = WebSettings.TextSize.NORMAL
        s.javaScriptCanOpenWindowsAutomatically = true
        s.setSupportZoom(true) //设置支持缩放
        s.builtInZoomControls = true
        s.displayZoomControls = false
        s.useWideViewPort = true
        s.loadWithOverviewMode = true
        s.savePassword = false
        s.saveFormData = true
        s.databaseEnabled=true
        s.loadsImagesAutomatically=true

        s.defaultTextEncodingName = "utf-8"
        s.defaultFontSize = 16
        s.minimumFontSize = 8

        // setAcceptThirdPartyCookies exists only from Lollipop, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager.getInstance()
                .setAcceptThirdPartyCookies(view!!.findViewById<WebView>(R.id.webView), true)
        }
        s.setGeolocationEnabled(true)
        s.pluginState = WebSettings.PluginState.ON_DEMAND
        s.setRenderPriority(WebSettings.RenderPriority.HIGH)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.mixedContentMode = WebSettings.LOAD_NORMAL
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            s.mediaPlaybackRequiresUserGesture = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            s.allowUniversalAccessFromFileURLs = false
            s.allowFileAccessFromFileURLs = false
            s.allowContentAccess = true
            s.setAppCacheEnabled(true)
        }
        WebViewUtils.setCache(requireContext(),view!!.findViewById<WebView>(R.id.webView))
    }

    override fun onResume() {
        super.onResume()
        view!!.findViewById<WebView>(R.id.webView).onResume()
        // resumeTimers and pauseTimers act on every WebView in the process, not just this one, so
        // each onResume needs a matching onPause.
        view!!.findViewById<WebView>(R.id.webView).resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<WebView>(R.id.webView).pauseTimers()
        view!!.findViewById<WebView>(R.id.webView).onPause()
    }

    // The view is still there in onDestroyView; by onDestroy it is gone.
    override fun onDestroyView() {
        super.onDestroyView()
        WebViewUtils.clearCache(view!!.findViewById<WebView>(R.id.webView))
    }

    override fun initOther() {
        super.initOther()

        initListener()
        updateUI(programArticleItem)
    }

    fun updateUI(data: ArticleItem?) {
        // Returns before any change when there is no activity or it is finishing, so
        // programArticleItem keeps its old value then.
        if (activity == null || requireActivity().isFinishing) return
        programArticleItem = data
        // Null or empty content becomes "", so content is non-null from here on.
        var content = if (!TextUtils.isEmpty(data?.content)) data?.content else ""

        try {
            // MMKV returns the "" default for a missing key, so an absent script string turns its
            // placeholder into nothing; for example "<head>#appfactoryContentJSHead#</head>" with
            // no stored head becomes "<head></head>".
            val textJs = MMKV.defaultMMKV().getString("BASE_JS_STRING", "")
            textJs?.let { js ->
                val textJsHead = MMKV.defaultMMKV().getString("BASE_JS_STRING_HEAD", "")
                textJsHead?.let { jsHead ->
                    content = content?.replace("#appfactoryContentJS#", js, false)
                    content = content?.replace("#appfactoryContentJSHead#", jsHead, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        view!!.findViewById<WebView>(R.id.webView)
            .loadDataWithBaseURL(null, content + "", "text/html", "UTF-8", null);

        // post waits until the work already queued on the UI thread is done, then hides the state
        // view and shows the WebView if it was GONE.
        view!!.findViewById<WebView>(R.id.webView).post {
            closeStateView()
            if (view!!.findViewById<WebView>(R.id.webView).visibility == View.GONE) {
                view!!.findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
            }
        }
    }

    private fun initListener() {

    }
}
