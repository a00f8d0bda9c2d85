/*
 * Reports an app start to the server and keeps the server's link between the logged-in user and
 * this device's push registration ids up to date. initDataInvoker stores the context and builds a
 * map with the device id, package name, system code, an optional user id and the JPush and Umeng
 * ids. Once location permission is granted or already held, location fields are added and
 * pushLogInvoker sends the map. The object registers with EventBus when first used, so each
 * LoginEvent reaches loginState, which binds or unbinds the ids. initDataInvoker must run before
 * any LoginEvent, because loginState reads the lateinit application.
 */
package com.fenralia.app.appfactory.utils

import android.content.Context
import android.location.Location
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.FragmentActivity

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.torvarex.jgpush.IUmPushSdk
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.DeviceInfo
import com.fenralia.app.user.utils.RxUtils
import com.tencent.mmkv.MMKV

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object JPushDataInvoker {
    /**
     * Reading this before initDataInvoker has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Context
    /**
     * Holds the user id from the last successful bind attempt in this process, so the unbind
     * branch can still name the user after logout; it stays empty if no bind happened.
     */
    var userId = ""

    /**
     * The init block runs on first access to the object, usually the initDataInvoker call, so
     * LoginEvents posted before that are not delivered here.
     */
    init {
        EventBus.getDefault().register(this@JPushDataInvoker)
    }

    fun initDataInvoker(application: Context) {
        JPushDataInvoker.application = application
        initPushLogStartAppParams(application)
    }

    /**
     * context must be a FragmentActivity, since the permission call casts it. The map is captured
     * by the callbacks below and filled later, when they run.
     */
    private fun initPushLogStartAppParams(context: Context) {
        val params = HashMap<String, String>()
        params["device_id"] = DeviceInfo.getDeviceInfo(context).deviceInfo4Server.device_flag
        params["package_name"] = context.packageName
        // "3" is sent for HarmonyOS and "2" for any other system.
        params["system_name"] = if (Utility.isHarmonyOs()) "3" else "2"
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin) {
            params["user_id"] = userInfo.userid
        }
        val jpushId = JPushInterface.getRegistrationID(context)
        // The key is left out when the registration id is null or empty.
        if (jpushId != null && jpushId.isNotEmpty()) {
            params["jpush_register_id"] = jpushId
        }
        // The Umeng service is looked up through ARouter. When no implementation is found, the
        // umeng_device_id key is omitted.
        val service = ARouter.getInstance().navigation(IUmPushSdk::class.java)
        if (service != null) {
            val umengId = service.getRegistrationId(context)
            if (umengId != null && umengId.isNotEmpty()) {
                params["umeng_device_id"] = umengId
            }
        }
        // onAgree and hasPermissions run the same location flow. onRefuse does nothing, so when
        // permission is refused no start log is sent at all.
        PermissionUtil.invokeLocationPermission(context as FragmentActivity, object : IPermissionsAgree {
            override fun onAgree() {
                PermissionUtil.getLocation(context, object : ILocation {
                    override fun onLocation(location: Location) {
                        val address = AppFactoryGlobalConfig.locationAddress
                        // The address fields come from the global config, not from the Location
                        // argument. When it is null, only long_lat is added.
                        if (address != null) {
                            params["province"] = address.adminArea
                            // City comes from locality when it contains "市", otherwise from
                            // subAdminArea. District comes from locality when it contains "区",
                            // otherwise from subLocality. If neither matches, or a field is null,
                            // the key is left out.
                            if (address.locality?.contains("市") == true) {
                                params["city"] = address.locality
                            } else if (address.subAdminArea?.contains("市") == true) {
                                params["city"] = address.subAdminArea
                            }
                            if (address.locality?.contains("区") == true) {
                                params["district"] = address.locality
                            } else if (address.subLocality?.contains("区") == true) {
                                params["district"] = address.subLocality
                            }
                        }
                        // Longitude comes first, e.g. longitude 116.4 and latitude 39.9 give
                        // "116.4,39.9".
                        params["long_lat"] = "" + location.longitude + "," + location.latitude
                        pushLogInvoker(params)
                    }

                    // A failed location lookup still sends the log, just without any location
                    // keys.
                    override fun onFail() {
                        pushLogInvoker(params)
                    }
                })
            }

            // Same flow as onAgree, for the case where permission was already granted.
            override fun hasPermissions() {
                PermissionUtil.getLocation(context, object : ILocation {
                    override fun onLocation(location: Location) {
                        val address = AppFactoryGlobalConfig.locationAddress
                        if (address != null) {
                            params["province"] = address.adminArea
                            if (address.locality?.contains("市") == true) {
                                params["city"] = address.locality
                            } else if (address.subAdminArea?.contains("市") == true) {
                                params["city"] = address.subAdminArea
                            }
                            if (address.locality?.contains("区") == true) {
                                params["district"] = address.locality
                            } else if (address.subLocality?.contains("区") == true) {
                                params["district"] = address.subLocality
                            }
                        }
                        params["long_lat"] = "" + location.longitude + "," + location.latitude
                        pushLogInvoker(params)
                    }

                    override fun onFail() {
                        pushLogInvoker(params)
                    }
                })
            }

            override fun onRefuse() {}
        })
    }

    /**
     * Joins the entries as key=value lines for the debug log, in HashMap iteration order, which is
     * unspecified. It then posts the map; the empty Observer ignores both the response and any
     * error.
     */
    internal fun pushLogInvoker(params: Map<String, String>) {
        val sb = StringBuffer()
        for ((key, value) in params) {
            sb.append("$key=$value\n")
        }
        Log.d("pushLogInvoker", "params:\n $sb")
        DataInvokeUtil.getLanmeLorApi().pushLogStartApp(params)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Any) {}

                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })
    }

    /**
     * Runs on the main thread. The event's content is ignored, and the login state is read from
     * UserInfo instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?) {
        val jPushId = JPushInterface.getRegistrationID(application)
        // The id is stored under "jPushId" on every event, before the login check.
        MMKV.defaultMMKV().putString("jPushId", jPushId)
        Log.d("CCC", "初始化 返回 regist_id : $jPushId")
        Log.d("JPushDataInvoker", "loginState")
        val service = ARouter.getInstance().navigation(IUmPushSdk::class.java)
        var umengId: String? = null
        if (service != null) {
            umengId = service.getRegistrationId(application)
        }
        val userInfo = UserInfo.getUserInfo(application)
        if (userInfo.isLogin) {
            //登录状态，绑定
            if (TextUtils.isEmpty(jPushId) && TextUtils.isEmpty(umengId)) {
                return
            }
            userId = userInfo.userid
            val params = HashMap<String, String>()
            params["user_id"] = userId
            if (!TextUtils.isEmpty(jPushId)) {
                params["jpush_id"] = jPushId
            }
            if (!TextUtils.isEmpty(umengId)) {
                // umengId is non-null here, since TextUtils.isEmpty returns true for null.
                params["umeng_id"] = umengId!!
            }
            params["package_name"] = application.packageName
            params["device_id"] = DeviceInfo.getDeviceInfo(application).deviceInfo4Server.device_flag
            DataInvokeUtil.getLanmeLorApi().bindJpush(params)
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {}

                        override fun onNext(t: Any) {}

                        override fun onError(e: Throwable) {}

                        override fun onComplete() {}
                    })
        } else {
            //非登录状态，解绑
            val params = HashMap<String, String>()
            // This sends the id stored at the last bind, or "" if no bind was made in this
            // process.
            params["user_id"] = userId
            params["package_name"] = application.packageName
            params["device_id"] = DeviceInfo.getDeviceInfo(application).deviceInfo4Server.device_flag
            DataInvokeUtil.getLanmeLorApi().unBindJpush(params)
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {}

                        override fun onNext(t: Any) {}

                        override fun onError(e: Throwable) {}

                        override fun onComplete() {}
                    })
        }
    }
}
