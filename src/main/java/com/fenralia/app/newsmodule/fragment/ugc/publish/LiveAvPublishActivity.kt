/*
 * Lets a user publish a short video: it shows a cover image, a topic list, an optional location
 * and a title field, then uploads the video and the cover and posts their returned addresses with
 * the title and user data. The cover comes from the intent for edited videos, or from a frame of
 * the file for camera recordings, and the gallery picker can replace it. Tapping publish starts
 * uploadVideo and uploadImage together; each sets its own done flag, and whichever succeeds second
 * calls publish(). Every failure path found in those uploads re-enables the publish button and
 * hides the progress dialog, so the user can try again.
 */
package com.fenralia.app.newsmodule.fragment.ugc.publish

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import cc.cloudist.acplibrary.ACProgressFlower

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.torvarex.ugc.IUGCSDKProvider
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.load
import com.fenralia.app.then
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt
import com.fenralia.app.newsmodule.fragment.ugc.MediaScanner
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalogListResult
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.okpermission.PermissionLauncher
import com.utils.PopKit

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_liteav_publish.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import org.json.JSONObject
import org.xutils.common.util.MD5

/**
 * Acts as the ICatalogListener for the topic list adapter, which is built with this activity as
 * its listener and reports picks through onCatalog.
 */
class LiveAvPublishActivity : SwipeBackFragmentActivity(), ICatalogListener {

    override fun getLayoutResID(): Int = R.layout.activity_liteav_publish

    /**
     * Local path of the video to publish, read from the intent; uploadVideo and the metadata
     * fallback in publish() both read it.
     */
    var videoPath: String? = null
    /**
     * Local path of the cover image, set from the intent, from saveBitmap for camera recordings or
     * from the gallery pick in onActivityResult, and read by uploadImage.
     */
    var logoPath: String? = null

    // 是否是本地生成的视频
    var isLocalCamera = false

    // 视频时长
    var videoDuration = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoPath = intent.extras?.getString("key_video_editer_path")
        isLocalCamera = intent.extras?.getBoolean("local_camera") ?: false

        // Edited videos arrive with a cover path and a duration in the extras; camera recordings
        // have neither here, so their duration stays 0 and publish() reads it from the file
        // instead.
        if (!isLocalCamera) {
            logoPath = intent.extras?.getString("coverpath")
            videoDuration = intent.extras?.getLong("duration") ?: 0
            Glide.with(this).load(logoPath).into(logo)
        } else {
            // Glide's frame option is in microseconds, so 1000000 takes the frame at the
            // one-second mark as the cover.
            val options = RequestOptions()
                .frame(1000000)
                .centerCrop()

            Glide.with(this).asBitmap()
                .load(videoPath)
                .apply(options)
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Camera recordings get their cover file only here; logoPath stays null
                        // until saveBitmap's then block runs, and a publish before that ends at
                        // uploadImage's missing-file check.
                        saveBitmap(resource)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                })
                .into(logo)
        }

        // The title bar is pushed down by one and a half status bar heights, for example 36 px for
        // a 24 px bar.
        val params = titleBar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = (StatusBarUtil.getStatusBarHeight(this@LiveAvPublishActivity) * 1.5).toInt()
        titleBar.layoutParams = params

        // Progress dialog shared by both uploads and publish(); each finished or failed path
        // dismisses it.
        dialog = ACProgressFlower.Builder(this@LiveAvPublishActivity)
            .direction(100)
            .bgColor(Color.parseColor("#ffffff"))
            .bgAlpha(1.0f)
            .sizeRatio(0.18f)
            .themeColor(Color.WHITE)
            .fadeColor(Color.DKGRAY).build()

        mRecyclerView.layoutManager = LinearLayoutManager(this@LiveAvPublishActivity)
        catalogAdapter = LiteCmsCatalogListAdapter(this@LiveAvPublishActivity, this)
        mRecyclerView.adapter = catalogAdapter
        // The topic list toggles on its visibility; the keyboard is hidden first so it does not
        // cover the list while it opens.
        hotSelected.setOnClickListener {
            if (hotListLayout.visibility == View.VISIBLE) {
                close()
            } else {
                hintKeyBoard()
                open()
            }
        }
        back.setOnClickListener {
            PopKit.chose(this@LiveAvPublishActivity, "是否退出发布?", "退出后视频编辑内容将无法保存",
                PopKit.ChoseItem("取消", Color.parseColor("#333333")) { },
                PopKit.ChoseItem("确认", Color.parseColor("#4ca9f7")) {
                    finish()
                }
            )
        }
        logoChose.setOnClickListener { openPhoto() }

        locationLayout.setOnClickListener {

            // The location text changes only once the permissions are granted; a denial leaves it
            // untouched.
            PermissionLauncher().with(this).denied { }.granted {
                var selected = false
                var address = AppFactoryGlobalConfig.getAddressStr()
                // An empty address or the hide-location value shows the placeholder unselected;
                // any other stored address is shown and the icon, text and cancel mark are
                // selected.
                if (address.isNullOrEmpty() || "不显示位置" == address) {
                    address = "我在哪里"
                } else {
                    if ("我的地址" == address) {
                        address = AppFactoryGlobalConfig.getAddressStr()
                    }
                    selected = true
                }
                location.text = address
                locationIco.isSelected = selected
                location.isSelected = selected
                locationCancel.isSelected = selected
            }.run {

                request(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                    ),
                    arrayOf("位置信息授权提示"),
                    arrayOf("为了小视频发布地点位置反馈，须访问位置相关权限。您如果拒绝开启，将无法使用地点选择功能。")
                )
            }
        }
        // Cancel resets only the text to the placeholder; the selected states set above are left
        // as they are.
        locationCancel.setOnClickListener { location.text="我在哪里" }

        // Topics load as soon as the screen opens; until they return, selectedCatalog is null and
        // publish refuses with the topic toast.
        getCmsCatalogList()

        publish.setOnClickListener {
            val title = titleView.text.toString()
            if (title.isBlank()) {
                toast(this@LiveAvPublishActivity, "视频标题不能为空")
                return@setOnClickListener
            }
            // Once the list has loaded its first entry is preselected, so this check fails only
            // when the list is empty or has not arrived yet.
            if (selectedCatalog == null) {
                toast(this@LiveAvPublishActivity, "话题不能为空")
                return@setOnClickListener
            }

            dialog?.show()
            dialog?.setCanceledOnTouchOutside(false)

            // The button stays disabled for the whole attempt; the failure branches of the uploads
            // and the end of publish() turn it back on.
            publish.isEnabled = false
            // Both uploads start together and can finish in any order; the done flags in their
            // then blocks decide which one calls publish().
            uploadVideo(videoPath)
            uploadImage(logoPath)
        }

        saveVideo.setOnClickListener {
            PopKit.chose(this@LiveAvPublishActivity, null, "是否将此作品保存至手机？",
                PopKit.ChoseItem("不保存", Color.parseColor("#333333")) { },
                PopKit.ChoseItem("保存", Color.parseColor("#333333")) {
                    // Camera recordings already exist as CameraToolsKt.file and only get a media
                    // scan; edited videos are handed to the UGC SDK provider looked up through
                    // ARouter, and the safe call skips the save if none is found.
                    if (isLocalCamera) {
                        val mediaScanner = MediaScanner(this@LiveAvPublishActivity)
                        mediaScanner.scanFile(CameraToolsKt.file, null)
                    } else {
                        ARouter.getInstance().navigation(IUGCSDKProvider::class.java)?.saveVideoToDCIM(
                            this,
                            videoPath,
                            videoDuration,
                            logoPath
                        )
                    }
                    // The toast follows right after either branch returns, without checking any
                    // result.
                    toast(this, "视频已保存到手机相册")
                }
            )

        }
    }

    /**
     * Hides the soft keyboard only when the input method is active and the focused view still has
     * a window token.
     */
    private fun hintKeyBoard() {
        val inputMgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val focus = currentFocus
        // 拿到InputMethodManager
        if (inputMgr.isActive && focus != null) {
            if (focus.windowToken != null) {
                inputMgr.hideSoftInputFromWindow(focus.windowToken, 0)
            }
        }

    }

    /**
     * Built in onCreate; the nullable type lets every use go through a safe call.
     */
    private var dialog: ACProgressFlower? = null

    /**
     * Opens the gallery for a single image with the camera option on; the pick comes back to
     * onActivityResult under request code 1.
     */
    private fun openPhoto() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .enableCrop(false)
            .cropCompressQuality(70)
            .compress(true)
            .minimumCompressSize(800)
            .isGif(false)// 是否显示gif图片
            .previewImage(false)
            .isCamera(true)
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
            .forResult(1)
    }

    /**
     * Back shows the same exit prompt as the back button and is consumed, so only the prompt's
     * confirm closes the screen. Other keys go on to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PopKit.chose(this@LiveAvPublishActivity, "是否退出发布?", "退出后视频编辑内容将无法保存",
                PopKit.ChoseItem("取消", Color.parseColor("#333333")) { },
                PopKit.ChoseItem("确认", Color.parseColor("#4ca9f7")) {
                    finish()
                }
            )
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Writes the extracted cover frame as a JPEG under the app's external files dir, in a camera
     * folder made on demand. A null bitmap or a missing external dir writes nothing and leaves
     * logoPath unchanged.
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        val sdcardDir = getExternalFilesDir(null)
        if (sdcardDir == null) {
            Log.e(TAG, "sdcardDir is null")
            return
        }
        val cameraPcitureDir = sdcardDir.toString() + File.separator + "camera"
        val temp = File(cameraPcitureDir)
        if (!temp.exists()) {
            temp.mkdirs()
        }
        // The millisecond timestamp gives each save its own file name, so repeated saves do not
        // overwrite one another.
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(temp, fileName)

        // The file is written inside load and the path is stored in then, so logoPath points at
        // the file only after the write step has run; an IOException is swallowed and the path is
        // still set.
        load {
            try {
                val out = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.close()
                out.flush()
            } catch (e: IOException) {

            }

        }.then {
            logoPath = file.toString()
            try {
                val mMediaScanner = MediaScanner(this)
                // The scan registers the saved frame with the media store; any error from it is
                // ignored.
                mMediaScanner.scanFile(file, "")
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Fetches topic catalog 31 and hands it to the adapter. The first entry is renamed to the
     * no-topic label and preselected, which is why position 0 means no topic in onCatalog.
     */
    private fun getCmsCatalogList() {
        DataInvokeUtil.getLanmeLorApi().getCmsCatalogList(31)
            .compose(TransUtils.fastJSonTransform(CmsCatalogListResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe { data ->
                if (data.data.meta.isNotEmpty()) {
                    data.data.meta[0].name = "不选择话题"
                    selectedCatalog = data.data.meta[0]
                }
                catalogAdapter?.setData(data.data.meta)
            }
    }

    /**
     * Created in onCreate with this activity as listener and filled by getCmsCatalogList.
     */
    var catalogAdapter: LiteCmsCatalogListAdapter? = null

    /**
     * Only the gallery request (code 1) is handled; a null data intent is ignored, so a cancelled
     * pick keeps the current cover.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            when (requestCode) {
                1 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList.isNotEmpty()) {
                        logoPath = selectList[0].path
                        // Both caches are skipped so the newly picked image is loaded fresh from
                        // its path.
                        val options = RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                        Glide.with(this).load(logoPath).apply(options).into(logo)
                    }
                }
            }
        }
    }

    /**
     * The list is hidden only when the close animation ends, so it stays VISIBLE while closing and
     * a tap in that time starts close again.
     */
    private fun close() {
        val myAnim: Animation =
            AnimationUtils.loadAnimation(this, R.anim.edit_nav_close)
        myAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                hotListLayout.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        hotListLayout.startAnimation(myAnim)
    }

    /**
     * The list becomes visible as the open animation starts, so it is drawn during the whole
     * slide-in.
     */
    private fun open() {
        val myAnim: Animation =
            AnimationUtils.loadAnimation(this, R.anim.edit_nav_show)
        myAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                hotListLayout.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        hotListLayout.startAnimation(myAnim)
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int = Color.WHITE

    /**
     * The chosen topic; its id goes into both the upload form and the publish map.
     */
    var selectedCatalog: CmsCatalog? = null

    /**
     * Closes the list, stores the pick and updates the label: position 0, the no-topic entry,
     * restores the grey placeholder, and any other shows "#" plus its name in blue.
     */
    override fun onCatalog(position: Int, catalog: CmsCatalog) {
        close()
        selectedCatalog = catalog
        if (position == 0) {
            hotSelected.setTextColor(Color.parseColor("#666666"))
            hotSelected.text = "#选择话题"
        } else {
            hotSelected.setTextColor(Color.parseColor("#7095F7"))
            hotSelected.text = "#" + catalog.name
        }
    }

    /**
     * Set true when the cover upload succeeds and reset to false at the start of each uploadImage.
     */
    var imageOver = false

    /**
     * Set true when the video upload succeeds and reset to false at the start of each uploadVideo.
     */
    var videoOver = false

    /**
     * Address from the upload answer's data field; optString gives an empty string when the field
     * is missing.
     */
    var remoteVideo: String? = null

    var remoteImage: String? = null


    /**
     * Sends the final post once both uploads have succeeded. It builds the form map from the
     * uploaded addresses, title, user profile and topic id, adds an mm:ss duration, runs
     * saveShortVideo in load and ends the attempt in then.
     */
    fun publish() {
        val map = HashMap<String, String>()
        map["video_url"] = remoteVideo.toString()
        map["title"] = titleView.text.toString()
        val userInfo = UserInfo.getUserInfo(this@LiveAvPublishActivity)
        map["tip_image"] = remoteImage.toString()
        map["user_id"] = userInfo.userid
        map["nickname"] = userInfo.nickname
        map["logo"] = userInfo.avatar
        map["catalog_id"] = selectedCatalog?.id.toString()
        // Duration starts empty; a nonzero intent duration is used, otherwise the file's metadata
        // is read, and if that throws (for example when no duration is stored) the field is sent
        // empty.
        map["duration"] = ""
        if (videoDuration != 0L) {
            map["duration"] = durationFormat(videoDuration)
        }
        if (map["duration"].isNullOrEmpty()) {
            try {
                val mmr = MediaMetadataRetriever()
                mmr.setDataSource(videoPath)
                val duration =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
                mmr.release()
                map["duration"] = durationFormat(duration)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Logs every field before the call, one key=value per line.
        load {
            val stringBuffer = StringBuffer()
            stringBuffer.append("\n")
            map.entries.iterator().forEach {
                stringBuffer.append(it.key + "=" + it.value + "\n")
            }
            Log.d("LiveAvPublish", stringBuffer.toString())
            // A failed call gives null, so the dialog still closes.
            try {
                DataInvokeUtil.getLanmeLorApi().saveShortVideo(map).execute()
            } catch (e: Exception) {
                null
            }
        }.then {
            publish.isEnabled = true
            dialog?.dismiss()
            // A failed call or a non-successful HTTP response only re-enables the button and hides
            // the dialog, with no toast.
            if (it != null && it.isSuccessful) {
                // A successful HTTP response still needs state true in the body; only then does
                // the screen close and the small-video list open.
                val published = it.body()!!.optBoolean("state")
                if (published) {
                    toast(this@LiveAvPublishActivity, "发布成功")
                    finish()
                    // The target screen is named by a class string, so renaming that class is not
                    // caught at compile time.
                    val intent = Intent()
                    intent.putExtra("POSITION", 1)
                    intent.putExtra("SHOW_LOADING", false)
                    intent.setClassName(
                        this,
                        "com.fenralia.app.appfactory.activity.smallvideo.MySmallVIdeo"
                    )
                    startActivity(intent)
                } else {
                    toast(this@LiveAvPublishActivity, "发布失败")
                }
            }
        }
    }

    /**
     * Uploads the video file; a success stores the returned address and sets videoOver, then calls
     * publish() if the cover is done too.
     */
    private fun uploadVideo(path: String?) {
        videoOver = false
        // A missing path or file ends the attempt: the dialog closes and publish is enabled again.
        val file = File(path.orEmpty())
        if (!file.exists()) {
            publish.isEnabled = true
            dialog?.dismiss()
            return
        }
        // upload returns null on any exception, which the else branch below handles like a failed
        // answer.
        load { upload(file) }
            .then {
                if (it != null) {
                    // The response body can be read only once, so it is parsed into a single
                    // JSONObject. Success needs both state 200 and success true.
                    // An answer that is not JSON (an error page, say) counts as a failed upload.
                    val jsonObject = try {
                        JSONObject(it.body()?.string().toString())
                    } catch (e: Exception) {
                        JSONObject()
                    }
                    if (jsonObject.optInt("state") == 200 && jsonObject.optBoolean("success")) {
                        remoteVideo = jsonObject.optString("data")
                        videoOver = true
                        // imageOver may still be false here; in that case uploadImage's then block
                        // makes the call when it succeeds.
                        if (videoOver && imageOver) {
                            publish()
                        }
                    } else {
                        publish.isEnabled = true
                        dialog?.dismiss()
                    }
                } else {
                    publish.isEnabled = true
                    dialog?.dismiss()
                }
            }
    }

    /**
     * Mirrors uploadVideo for the cover: the same missing-file exit and the same test on state 200
     * plus success true, storing the address in remoteImage and setting imageOver.
     */
    private fun uploadImage(path: String?) {
        imageOver = false
        val file = File(path.orEmpty())
        if (!file.exists()) {
            publish.isEnabled = true
            dialog?.dismiss()
            return
        }
        load { upload(file) }
            .then {
                if (it != null) {
                    val jsonObject = try {
                        JSONObject(it.body()?.string().toString())
                    } catch (e: Exception) {
                        JSONObject()
                    }
                    if (jsonObject.optInt("state") == 200 && jsonObject.optBoolean("success")) {
                        remoteImage = jsonObject.optString("data")
                        imageOver = true
                        if (videoOver && imageOver) {
                            publish()
                        }
                    } else {
                        publish.isEnabled = true
                        dialog?.dismiss()
                    }
                } else {
                    publish.isEnabled = true
                    dialog?.dismiss()
                }
            }
    }

    /**
     * Posts one file as a multipart form to the upload endpoint and returns the raw response, or
     * null on any exception; both callers read its body once with string().
     */
    private fun upload(file: File): okhttp3.Response? {
        val multipartBody = MultipartBody.Builder()
        multipartBody.setType(MultipartBody.FORM)
        // The server-side name is the MD5 of the file name, not of its contents, plus the original
        // suffix, so two files both called clip.mp4 get the same upload name.
        var md5 = MD5.md5(file.name)
        val fileName = md5 + "." + fileSuffix(file.absolutePath)
        multipartBody.addFormDataPart(
            "file", fileName, RequestBody.create(
                MediaType.parse("application/octet-stream"),
                file
            )
        )
        // The topic id goes with the file; with no topic selected it is the text "null".
        multipartBody.addFormDataPart(
            "catalogId", selectedCatalog?.id.toString()
        )
        // A new client is built for every call; 300 * 1000 ms gives 300-second connect and read
        // timeouts.
        val builder = OkHttpClient.Builder()
        builder.readTimeout(300 * 1000, TimeUnit.MILLISECONDS)
        builder.connectTimeout(300 * 1000, TimeUnit.MILLISECONDS)
        val client = builder.build()
        // The endpoint is the server's spider_cms base with the path appended directly, so that
        // base must end with a slash.
        val url = AppFactoryGlobalConfig.getAppServerConfigInfo(this).spider_cms + "api/tipoff/uploadFile"
        val body: MultipartBody = multipartBody.build()
        return try {
            val requestBuilder = okhttp3.Request.Builder()
                .url(url)
                .post(body)
            // The tenantId header comes from the app's string resources.
            requestBuilder.addHeader("tenantId", resources.getString(R.string.tenantid))
            val call = client.newCall(requestBuilder.build())
            call.execute()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the text after the last dot of the file name: clip.mp4 gives mp4, while a name with
     * no dot comes back whole because lastIndexOf returns -1 and substring then starts at 0.
     */
    private fun fileSuffix(filePath: String): String {
        val file: File = File(filePath)
        val fileName: String = file.getName()
        return fileName.substring(fileName.lastIndexOf(".") + 1)
    }

    /**
     * Formats milliseconds as mm:ss with minutes taken mod 60: 125000 ms gives 02:05, and 3725000
     * ms also gives 02:05 because the hour is dropped.
     */
    private fun durationFormat(millisecond: Long): String {
        val second = millisecond / 1000 % 60
        val minute = millisecond / 1000 / 60 % 60
        return String.format(java.util.Locale.getDefault(), "%02d:%02d", minute, second)
    }

}
