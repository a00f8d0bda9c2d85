/*
 * Full-screen image gallery: a comma-separated list of image URLs and a start index come from the
 * intent, and each URL becomes one PictureViewX page in a HackyViewPager, with a "n /total"
 * counter. As pages settle, setPrimaryItem writes the shared position field and redraws the
 * counter. The save button first asks for storage permission, then passes images[position] to a
 * new SaveImage task. That task downloads the image over HTTP into the Download folder, renames it
 * by its detected format, registers it with the media store and shows a toast with the result.
 */
package com.gardavia

import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.fenralia.app.assembly.util.FileFormatUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.view.HackyViewPager
import com.fenralia.app.newsmodule.view.PictureViewX
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

class HeBeiGroupDetailActivity : BaseBackActivity() {

    /**
     * Index into images of the page on screen; the save click reads it when permission is granted.
     */
    var position = 0
    var mViewPager: HackyViewPager? = null
    var downloadNumb: TextView? = null

    /**
     * Image URLs in pager order, filled once in initData; the adapter shares this same list.
     */
    var images = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    private fun initData() {
         // The starting page; setPrimaryItem keeps it on the page shown, which save downloads.
         position = intent.getIntExtra("CurrentPosition", 0)
        // A missing extra becomes "", and splitting "" gives one empty string, so the gallery then
        // has a single blank page, and saving it ends in the failure toast.
        val data = intent.getStringExtra("data")?:""
        val split = data.split(",")
        for (s in split) {
            images.add(s)
        }
        val saveImage = findViewById<TextView>(R.id.saveImage)
        saveImage.setOnClickListener { view ->
            AutoTrackerAgent.onViewClick(view)
            // The download starts only in agree, so nothing is fetched until storage permission is
            // granted.
            PermissionUtil.invokeStoragePermission(this, object : IPermissionsAgree {
                override fun agree(action: String, obj: Any?) {
                    // A new SaveImage is built for each save, because an AsyncTask instance can be
                    // executed only once.
                    SaveImage().execute(images[position])
                }
            })
        }
        val back = findViewById<ImageView>(R.id.Back)
        back.setOnClickListener { view ->
            AutoTrackerAgent.onViewClick(view)
            finish()
        }

        // The pager is built in code and added to photoContent; currentItem is set after the
        // adapter so the jump to the start page has pages to land on.
        mViewPager = HackyViewPager(this)
        findViewById<RelativeLayout>(R.id.photoContent).addView(mViewPager)
        mViewPager?.adapter = ViewPageAdaper(images)
        mViewPager?.currentItem = position

        downloadNumb = findViewById(R.id.downloadNumb)
    }

    override fun getLayoutResID(): Int {
        return R.layout.hebei_layout_groupdetail
    }

    override fun getStatusBarColor(): Int {
        return Color.BLACK
    }


    /**
     * The page view itself is the key object returned by instantiateItem, so isViewFromObject is
     * an identity check and destroyItem only removes that view.
     */
    inner class ViewPageAdaper(val list: ArrayList<String>) : PagerAdapter() {

        override fun getCount(): Int {
            return list.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = PictureViewX(container.context)
            item.id = View.generateViewId()
            item.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            item.setImageURL(list[position])
            // Each page view is added to the container and returned, so the pager can match and
            // later remove it.
            container.addView(item, 0)
            return item
        }

        /**
         * The pager calls this for the current page, also when it settles after a swipe, so this
         * keeps position and the counter in step with what is shown.
         */
        override fun setPrimaryItem(container: View, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            this@HeBeiGroupDetailActivity.position = position
            // With no images, position is still recorded but the counter is left unchanged.
            if (list.size == 0) {
                return
            }
            val themeColor =
                AppFactoryGlobalConfig.getAppServerConfigInfo(this@HeBeiGroupDetailActivity).mainColor

            val sizeThirty = resources.getDimension(R.dimen.dimen30)
            val sizeThirteen = resources.getDimension(R.dimen.dimen13)

            // The page number is one-based, for example position 4 of 12 images gives "5 /12".
            val indexStr = SpannableString("${position + 1} /${list.size}")

            // 当前页码用主题色和大号字体显示
            indexStr.setSpan(
                ForegroundColorSpan(themeColor),
                0,
                if (position < 9) 1 else 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            indexStr.setSpan(
                AbsoluteSizeSpan(sizeThirty.toInt()),
                0,
                if (position < 9) 1 else 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The rest, " /12" in the example, is drawn in the smaller size.
            indexStr.setSpan(
                AbsoluteSizeSpan(sizeThirteen.toInt()),
                if (position < 9) 1 else 2,
                indexStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            downloadNumb?.text = indexStr
        }

    }

    /**
     * doInBackground runs on a worker thread and always returns a message; onPostExecute shows it
     * as a centred toast on the main thread.
     */
    inner class SaveImage : AsyncTask<String, Void, String>() {
        override fun onPostExecute(result: String) {
            toastCenter(applicationContext, result, false)
        }

        override fun doInBackground(vararg params: String): String {
            return try {
                var path = Environment.getExternalStorageDirectory().toString()
                val downloaddir = File("$path/Download")
                if (!downloaddir.exists()) downloaddir.mkdirs()
                // The target is <external storage>/Download/<tenantid>_<epoch millis>.imgtype; the
                // timestamp keeps repeated saves from overwriting each other.
                path += "/Download/" + resources.getString(R.string.tenantid) + "_" + Date().time + ".imgtype"
                var input: InputStream? = null
                //获取图片所在的URL
                val url = URL(params[0])
                //创建连接
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                // Only the connect wait is limited, to 20 seconds; no read timeout is set here.
                conn.connectTimeout = 20000
                conn.doInput = true
                conn.connect()
                Log.e("", "==dow== " + conn.responseCode)
                //得到图片的二进制数据
                if (conn.responseCode == 200) input = conn.inputStream
                else {
                    conn.disconnect()
                    throw IOException("HTTP " + conn.responseCode)
                }
                // The body is copied in 4 KB chunks until read returns -1.
                val buffer = ByteArray(4096)
                var len = 0
                val fos = FileOutputStream(File(path))
                try {
                    while (input!!.read(buffer).also { len = it } != -1) {
                        fos.write(buffer, 0, len)
                    }
                } catch (e: IOException) {
                    // A broken download leaves no partial file behind.
                    File(path).delete()
                    throw e
                } finally {
                    // This runs on both success and failure, so the file stream, the input stream
                    // and the connection are closed either way.
                    fos.close()
                    input?.close()
                    conn.disconnect()
                }
                var file = File(path)
                // 文件后缀名
                val ftype = FileFormatUtils.getType(path)
                if (ftype == FileFormatUtils.FileType.GIF) {
                    path = path.replace(".imgtype", ".gif")
                } else if (ftype == FileFormatUtils.FileType.JPEG) {
                    path = path.replace(".imgtype", ".jpg")
                } else if (ftype == FileFormatUtils.FileType.PNG) {
                    path = path.replace(".imgtype", ".png")
                } else if (ftype == FileFormatUtils.FileType.BMP) {
                    path = path.replace(".imgtype", ".bmp")
                }
                val f = File(path)
                file.renameTo(f)
                // From here, file refers to the renamed path, and that path is what gets
                // registered below.
                file = f
                val msg = resources.getString(R.string.image_besaved)
                applicationContext.apply {
                    // The file's last-modified time is passed as the timestamp when the saved
                    // image is registered in the media store.
                    Utility.insertIntoMediaStore(applicationContext, false, file, file.lastModified())
                }
                msg
            } catch (e: Exception) {
                // Every exception ends here, including a malformed URL, an HTTP error or a failed
                // write, so the task returns the failure text followed by the exception's message.
                resources.getString(R.string.image_save_failed) + e.localizedMessage
            }
        }
    }
}
