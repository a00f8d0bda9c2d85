/*
 * Runs JPushDataInvoker, LoginEvent posts and PushClickLocationCallback inside Robolectric, then
 * checks the records they leave on the local StubServer under pushlog, bind and unbind. setUp
 * resets the server and GeoShadow, builds a fresh FragmentActivity and reads this device's id.
 * locate grants location access and plants both a last known GPS fix and the address that every
 * Geocoder lookup returns. The sends finish asynchronously, so records polls the server while the
 * main looper runs, and it counts only this device's rows.
 */
package com.fenralia.app.appfactory.utils

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.user.utils.DeviceInfo
import com.tencent.mmkv.MMKV
import com.torvarex.jgpush.IUmPushSdk
import com.utils.PushClickLocationCallback
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubs.server.StubServer
import java.net.URL
import java.util.Locale

/** PermissionUtil makes a new Geocoder per lookup, so the test's address is kept here for all of them. */
@Implements(Geocoder::class)
class GeoShadow {
    /**
     * Ignores the coordinates and maxResults and returns the one stored address, or an empty list
     * when none is set.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = listOfNotNull(address)

    companion object {
        // This is static through the companion object, so setUp clears it to keep one test's
        // address out of the next.
        var address: Address? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GeoShadow::class])
class PushLogTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var activity: FragmentActivity
    private lateinit var deviceId: String

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        // Registers FragmentActivity as an activity of this package so Robolectric can build and
        // launch it.
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            name = FragmentActivity::class.java.name
            packageName = app.packageName
        })
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // This is the device_id every send carries, and records keeps only rows with this value.
        deviceId = DeviceInfo.getDeviceInfo(activity).deviceInfo4Server.device_flag
        GeoShadow.address = null
    }

    private fun locate(locality: String?, subAdminArea: String?, subLocality: String?) {
        // Granting both permissions first means no prompt appears, so the location is read
        // straight away.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // A fix at longitude 114.51 and latitude 38.04 is reported as long_lat "114.51,38.04",
        // longitude first.
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLastKnownLocation("gps",
            Location("gps").apply { longitude = 114.51; latitude = 38.04; time = 1 })
        GeoShadow.address = Address(Locale.CHINA).apply {
            adminArea = "河北省"; this.locality = locality; this.subAdminArea = subAdminArea
            this.subLocality = subLocality; countryCode = "CN"
        }
    }

    /**
     * Writes the user JSON under USER_INFO. Passing null is how the tests sign out.
     */
    private fun signIn(userId: String?) =
        MMKV.defaultMMKV().putString("USER_INFO", userId?.let { """{"userid":"$it"}""" })

    /** This device's records of [kind], waiting up to 10 s for [count] of them. */
    private fun records(kind: String, count: Int = 1): List<Map<String, String>> {
        // Polls every 50 ms. After 10 s it returns whatever it has, so a missing record fails the
        // assertion instead of hanging.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            val data = JSONObject(URL("http://127.0.0.1:8765/api/stored?kind=$kind").readText()).getJSONArray("data")
            val found = (0 until data.length()).map { data.getJSONObject(it) }
                .map { r -> r.keys().asSequence().associateWith { r.getString(it) } }
                .filter { it["device_id"] == deviceId }
            if (found.size >= count || System.currentTimeMillis() > end) return found
            // Lets work queued on the main looper run between polls, since nothing else drives the
            // looper while this loop blocks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * Replays the last prompt's request code and permissions with every result set to result, then
     * idles the looper so the code reacting to the answer runs.
     */
    private fun answerPermissionRequest(result: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startLogCarriesDeviceUserPushIdsAndLocation() {
        signIn("u1")
        locate("石家庄市", "石家庄市", "长安区")
        JPushDataInvoker.initDataInvoker(activity)
        // The !! makes the test fail at once if ARouter finds no IUmPushSdk or it has no token
        // yet.
        val umengId = ARouter.getInstance().navigation(IUmPushSdk::class.java)!!.getRegistrationId(activity)!!
        assertEquals(listOf(mapOf("device_id" to deviceId, "package_name" to app.packageName, "system_name" to "2",
            "user_id" to "u1", "jpush_register_id" to JPushInterface.getRegistrationID(activity),
            "umeng_device_id" to umengId, "province" to "河北省", "city" to "石家庄市", "district" to "长安区",
            "long_lat" to "114.51,38.04")), records("pushlog"))
    }

    @Test
    fun cityAndDistrictFallBackOrAreLeftOut() {
        locate("朝阳区", "北京市", "望京")
        JPushDataInvoker.initDataInvoker(activity)
        records("pushlog")
        locate("Springfield", "Sangamon", "Downtown")
        JPushDataInvoker.initDataInvoker(activity)
        records("pushlog", 2)
        // Geocoders often leave these fields null: they match nothing.
        locate(null, null, null)
        JPushDataInvoker.initDataInvoker(activity)
        val (first, second, third) = records("pushlog", 3)
        // With locality and subAdminArea both set, this address gives subAdminArea as city and
        // locality as district.
        assertEquals(listOf("北京市", "朝阳区"), listOf(first["city"], first["district"]))
        // None of the second address's names is used, so city and district are left out while
        // province still comes from adminArea.
        assertEquals(listOf(null, null, "河北省"), listOf(second["city"], second["district"], second["province"]))
        assertEquals(listOf(null, null, "114.51,38.04"), listOf(third["city"], third["district"], third["long_lat"]))
    }

    @Test
    fun refusalSendsNothingAndAFailedLocationSendsNoLocationFields() {
        // The denied first prompt sends nothing, as the single record after the second activity's
        // grant shows. With no fix or address planted, that grant yields only the six id fields.
        JPushDataInvoker.initDataInvoker(activity)
        answerPermissionRequest(PERMISSION_DENIED)
        // Answering through onRequestPermissionsResult skips the system's dispatch, which would free the
        // activity for its next request, so the next request comes from a new activity.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        signIn("u2")
        JPushDataInvoker.initDataInvoker(activity)
        answerPermissionRequest(PERMISSION_GRANTED)
        val logs = records("pushlog")
        assertEquals(1, logs.size)
        assertEquals(setOf("device_id", "package_name", "system_name", "user_id", "jpush_register_id", "umeng_device_id"),
            logs[0].keys)
        // Granted at the prompt, with an address whose other fields are null.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        JPushDataInvoker.initDataInvoker(activity)
        // The address is planted after the prompt appears but before it is answered, and it still
        // reaches the record, so the location is read after the grant.
        locate(null, "石家庄市", null)
        answerPermissionRequest(PERMISSION_GRANTED)
        // A null locality gives subAdminArea as city and no district.
        assertEquals(listOf("石家庄市", null), records("pushlog", 2)[1].let { listOf(it["city"], it["district"]) })
    }

    @Test
    fun loginBindsWhenPushIdsExistAndLogoutUnbindsTheLastUser() {
        // A login with empty push ids sends no bind, so the single bind comes from the second
        // LoginEvent. The bind names its ids jpush_id and umeng_id, unlike the start log.
        JPushDataInvoker.initDataInvoker(activity)
        signIn("u9")
        // Registration not done yet: both push services still give an empty id.
        activity.getSharedPreferences("jpush", 0).edit().putString("registration_id", "").commit()
        activity.getSharedPreferences("umeng_push", 0).edit().putString("device_token", "").commit()
        EventBus.getDefault().post(LoginEvent())
        // Clearing the empty values lets both services report their ids again.
        activity.getSharedPreferences("jpush", 0).edit().clear().commit()
        activity.getSharedPreferences("umeng_push", 0).edit().clear().commit()
        EventBus.getDefault().post(LoginEvent())
        val umengId = ARouter.getInstance().navigation(IUmPushSdk::class.java)!!.getRegistrationId(activity)!!
        assertEquals(listOf(mapOf("user_id" to "u9", "jpush_id" to JPushInterface.getRegistrationID(activity),
            "umeng_id" to umengId, "package_name" to app.packageName, "device_id" to deviceId)), records("bind"))
        // After sign-out, the unbind still names u9, the last signed-in user, and carries no push
        // ids.
        signIn(null)
        EventBus.getDefault().post(LoginEvent())
        assertEquals(listOf(mapOf("user_id" to "u9", "package_name" to app.packageName, "device_id" to deviceId)),
            records("unbind"))
    }

    @Test
    fun pushClickSendsItsParamsWithTheLocationOrUnchanged() {
        // Before locate there is neither a permission nor an address, so the params go out exactly
        // as given.
        PermissionUtil.getLocation(activity, PushClickLocationCallback(mutableMapOf("device_id" to deviceId, "msg" to "m1")))
        assertEquals(listOf(mapOf("device_id" to deviceId, "msg" to "m1")), records("pushlog"))
        locate("石家庄市", "石家庄市", "长安区")
        PermissionUtil.getLocation(activity, PushClickLocationCallback(mutableMapOf("device_id" to deviceId, "msg" to "m2")))
        // A located click adds province, city, district, code taken from countryCode, and long_lat
        // to its own params.
        assertEquals(mapOf("device_id" to deviceId, "msg" to "m2", "province" to "河北省", "city" to "石家庄市",
            "district" to "长安区", "code" to "CN", "long_lat" to "114.51,38.04"), records("pushlog", 2)[1])
        // A new location without an address fails, rather than send the previous place.
        GeoShadow.address = null
        PermissionUtil.getLocation(activity, PushClickLocationCallback(mutableMapOf("device_id" to deviceId, "msg" to "m3")))
        assertEquals(mapOf("device_id" to deviceId, "msg" to "m3"), records("pushlog", 3)[2])
        locate(null, "石家庄市", null)
        // As in the start log, a null locality gives subAdminArea as city and no district.
        PermissionUtil.getLocation(activity, PushClickLocationCallback(mutableMapOf("device_id" to deviceId, "msg" to "m4")))
        assertEquals(listOf("石家庄市", null), records("pushlog", 4)[3].let { listOf(it["city"], it["district"]) })
    }
}
