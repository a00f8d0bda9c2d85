/*
 * Uploads files as one multipart form POST to the crms server's mulFileUpload endpoint and reports
 * the result through a callback. uploadVide sends any number of files and returns one CrmsMode per
 * entry of the response's "data" array. uploadVideSingle sends one file and keeps only the first
 * entry. Both add the same tenant and user fields and run the call through OkHttp's enqueue. The
 * callback therefore runs on an OkHttp worker thread, not the main thread, so callers that update
 * views must switch threads themselves. A CrmsMode's url joins previewDomain, storageId and
 * resourceUrl with no separator between them.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.net.AppfacUserSDK
import com.mediaclound.appfactnet.basic.OkHttpFactory

import java.io.File
import java.io.IOException
import java.util.ArrayList

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

object CrmsKit {
    /**
     * Every file goes into one request under the same part name "file"; an empty list still posts
     * the tenant and user fields.
     */
    fun uploadVide(
        context: Context,
        files: List<File>,
        callBack: (success: Boolean, message: String?, resources: List<CrmsMode>?) -> Unit
    ) {
        // The server config comes from the SDK's application, while the context argument is used
        // only for the tenant string and the user info.
        val service = AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application)

        var api: String = "${service.crms}/client/productMainResource/mulFileUpload"

        val body = MultipartBody.Builder();
        body.setType(MultipartBody.FORM)
        for (f in files) {
            body.addFormDataPart(
                "file", f.name, RequestBody.create(
                    MediaType.parse("multipart/form-data"), f
                )
            )
        }
        body.addFormDataPart("sourceSystemId", "1")
        body.addFormDataPart("tenantId", context.resources.getString(R.string.tenantid))
        val userInfo = UserInfo.getUserInfo(context)
        body.addFormDataPart("userId", userInfo.userid)
        // userName falls back to nickname when username is null or empty; for example, username ""
        // and nickname "Ann" send "Ann" for both userName and userNick.
        body.addFormDataPart(
            "userName",
            if (TextUtils.isEmpty(userInfo.username)) userInfo.nickname else userInfo.username
        );
        body.addFormDataPart("userNick", userInfo.nickname)

        val request = Request.Builder().url(api).post(body.build()).build()
        // enqueue returns at once, so uploadVide returns before any callback runs.
        OkHttpFactory.getClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Called for connection failures, timeouts and cancellation; e.message can be
                // null.
                callBack(
                    false,
                    e.message,
                    null
                )
            }

            override fun onResponse(call: Call, response: Response) {
                // Logs the success flag for every response that arrives, whatever its status.
                Log.e("CACACAC", response.isSuccessful.toString())
                if (response.isSuccessful) {
                    // string() reads the whole body into memory and closes it, so this branch
                    // needs no close call.
                    val body = (response.body())?.string();
                    body?.let {
                        // A body that is not JSON (a gateway page, say) is a failure.
                        val jsonObject = try {
                            JSONObject(body)
                        } catch (e: JSONException) {
                            callBack(false, e.message, null)
                            return@let
                        }
                        // message is read before the success check so both outcomes pass it on;
                        // optString gives "" when the key is absent.
                        val message = jsonObject.optString("message")
                        // optBoolean is false when "success" is missing or not a boolean, which
                        // sends the call to the failure branch.
                        if (jsonObject.optBoolean("success")) {
                            val resources = ArrayList<CrmsMode>()
                            // A missing or non-array "data" leaves the list empty, and the
                            // callback still reports success with that empty list.
                            val dataArray = jsonObject.optJSONArray("data")
                            dataArray?.let {
                                for (i in 0 until dataArray.length()) {
                                    val item = dataArray.optJSONObject(i)
                                    // Missing keys give "", so the url keeps only the parts
                                    // present; "A/", "B/" and "c.mp4" give "A/B/c.mp4".
                                    val previewDomain = item.optString("previewDomain")
                                    val storageId = item.optString("storageId")
                                    val resourceUrl = item.optString("resourceUrl")
                                    val contentSourceId =
                                        item.optString("contentSourceId")
                                    val title = item.optString("title")
                                    resources.add(
                                        CrmsMode(
                                            contentSourceId = contentSourceId,
                                            title = title,
                                            // 预览视频
                                            url = "$previewDomain$storageId$resourceUrl"
                                        )
                                    )
                                }
                            }

                            callBack(true, message, resources)
                        } else {
                            callBack(false, message, null)
                        }
                    }
                } else {
                    // The body is never read on this path, so it is closed here to free the
                    // connection.
                    response.close()
                    callBack(
                        false,
                        response.message(),
                        null
                    )
                }
            }

        })
    }

    /**
     * Posts to the same endpoint with the same form fields as uploadVide, but with a single "file"
     * part.
     */
    fun uploadVideSingle(
        context: Context,
        file: File,
        callBack: (success: Boolean, message: String?, resource: CrmsMode?) -> Unit
    ) {
        val service = AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application)

        var api: String = "${service.crms}/client/productMainResource/mulFileUpload"

        val body = MultipartBody.Builder();
        body.setType(MultipartBody.FORM)
        body.addFormDataPart(
            "file", file.name, RequestBody.create(
                MediaType.parse("multipart/form-data"), file
            )
        )
        body.addFormDataPart("sourceSystemId", "1")
        body.addFormDataPart("tenantId", context.resources.getString(R.string.tenantid))
        val userInfo = UserInfo.getUserInfo(context)
        // userName and userNick follow the same rules as in uploadVide.
        body.addFormDataPart("userId", userInfo.userid)

        body.addFormDataPart(
            "userName",
            if (TextUtils.isEmpty(userInfo.username)) userInfo.nickname else userInfo.username
        );
        body.addFormDataPart("userNick", userInfo.nickname)

        val request = Request.Builder().url(api).post(body.build()).build()
        // The callback runs on an OkHttp worker thread, as it does in uploadVide.
        OkHttpFactory.getClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callBack(
                    false,
                    e.message,
                    null
                )
            }

            override fun onResponse(call: Call, response: Response) {
                // Logs the success flag for every response that arrives, whatever its status.
                Log.e("CACACAC", response.isSuccessful.toString())
                if (response.isSuccessful) {
                    // string() reads and closes the body.
                    val body = (response.body())?.string();
                    body?.let {
                        // A body that is not JSON (a gateway page, say) is a failure.
                        val jsonObject = try {
                            JSONObject(body)
                        } catch (e: JSONException) {
                            callBack(false, e.message, null)
                            return@let
                        }
                        // message is passed on in both outcomes; optString gives "" when it is
                        // absent.
                        val message = jsonObject.optString("message")
                        if (jsonObject.optBoolean("success")) {
                            // Stays null unless index 0 of "data" is a JSON object.
                            var  crms:CrmsMode?=null
                            val dataArray = jsonObject.optJSONArray("data")
                            dataArray?.let {
                                    // Only index 0 is read, and any further entries are ignored;
                                    // an empty array gives no item.
                                    val item = dataArray.optJSONObject(0) ?: return@let
                                    // Missing keys give "", so the url keeps only the parts that
                                    // are present.
                                    val previewDomain = item.optString("previewDomain")
                                    val storageId = item.optString("storageId")
                                    val resourceUrl = item.optString("resourceUrl")
                                    val contentSourceId =
                                        item.optString("contentSourceId")
                                    val title = item.optString("title")
                                    crms=
                                        CrmsMode(
                                            contentSourceId = contentSourceId,
                                            title = title,
                                            // 预览视频
                                            url = "$previewDomain$storageId$resourceUrl"
                                        )

                            }

                            // success is true even when "data" is absent or empty; crms is then null.
                            callBack(true, message, crms)
                        } else {
                            callBack(false, message, null)
                        }
                    }
                } else {
                    // The unread body is closed here to free the connection.
                    response.close()
                    callBack(
                        false,
                        response.message(),
                        null
                    )
                }
            }

        })
    }


}
