/*
 * Builds a bottom-sheet picker that lets the user take a photo, pick one from the gallery, or,
 * when asked for, open a separate cartoon-face screen. The camera and gallery entries each check
 * their own flag in the default MMKV store and the current permission state. Depending on these
 * they either ask PermissionUtil for permission right away, first explain the need in an alert and
 * ask only on confirmation, or just show a toast. Once permission is reported, the sheet closes
 * and control passes to CameraToolsKt.useCamera or to openPhoto, which launches PictureSelector.
 * No result is handled here.
 */
package com.fenralia.app.newsmodule.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.tencent.mmkv.MMKV
import com.umeng.socialize.utils.CommonUtil

object PhotoSelectKit {
    /**
     * Returns the sheet fully wired but not shown, so the caller must call show(). The context
     * must be a FragmentActivity, because the permission and launch paths cast it to
     * FragmentActivity and Activity and would throw otherwise. The type value is passed on
     * unchanged: as a boolean test type == 1 to useCamera, and as the gallery type to openGallery.
     */
    fun optBottomSheet(
        context: Context,
        type: Int,
        showCamera: Boolean,
        showAIEntry: Boolean = false
    ): BottomSheetDialog {
        val dialog = BottomSheetDialog(context, R.style.MBottomSheetDialog)
        val root = View.inflate(context, R.layout.jscn_avatar_dialog_bottomsheet, null)
        dialog.setContentView(root)
        // The parent exists only after setContentView has put root into the sheet's container, so
        // this lookup must come after that call.
        val mBehavior = BottomSheetBehavior.from(root.parent as View)
        mBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Swiping the sheet away closes the dialog
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss()
                    // Resetting the state from hidden means that showing this same dialog again
                    // brings the sheet back up instead of leaving it hidden off screen.
                    mBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        root.findViewById<View>(R.id.tv_cancel)
            .setOnClickListener { v: View? ->
                AutoTrackerAgent.onViewClick(v)
                dialog.dismiss()
            }
        root.findViewById<View>(R.id.camera)
            .setOnClickListener { v: View? ->
                AutoTrackerAgent.onViewClick(v)
                // Defaults to true, so the first tap always tries the request. After a refusal,
                // onRefuse stores false and later taps only show the toast, until the camera
                // permission is granted in the system settings.
                if (MMKV.defaultMMKV().decodeBool("permission_head_camera", true)
                    || CommonUtil.checkPermission(context, Manifest.permission.CAMERA)
                ) {
                    // This checks storage rather than camera. If storage is already granted, the
                    // request goes straight to PermissionUtil; if not, the alert in the else
                    // branch explains why first and asks only when the user confirms.
                    if (CommonUtil.checkPermission(
                            context,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        PermissionUtil.invokeTakePhotoPermission(
                            context as FragmentActivity,
                            object : IPermissionsAgree {
                                // onAgree and hasPermissions do the same thing: close the sheet
                                // and open the camera. So a fresh grant and an existing grant lead
                                // to the same place.
                                override fun onAgree() {
                                    dialog.dismiss()
                                    CameraToolsKt.useCamera(
                                        context as Activity,
                                        123023,
                                        type == 1
                                    )
                                }

                                override fun onRefuse() {
                                    // Storing false makes the check above fail on later taps while
                                    // the camera is still refused, so those taps end at the toast.
                                    MMKV.defaultMMKV().encode("permission_head_camera", false);

                                }

                                override fun hasPermissions() {
                                    dialog.dismiss()
                                    CameraToolsKt.useCamera(
                                        context as Activity,
                                        123023,
                                        type == 1
                                    )
                                }
                            })
                    } else {

                        AlertDialog.Builder(context)
                            .setTitle("权限申请提醒")
                            .setMessage("我们需要【相机】和【文件访问】权限以便通过拍摄并选取照片来作为您的头像.")
                            .setNegativeButton(
                                "取消"
                            ) { dialog, which ->
                                dialog?.dismiss()
                            }
                            .setPositiveButton("确认") { di, which ->
                                PermissionUtil.invokeTakePhotoPermission(
                                    context as FragmentActivity, object : IPermissionsAgree {
                                        override fun onAgree() {
                                            dialog.dismiss()
                                            CameraToolsKt.useCamera(
                                                context as Activity,
                                                123023,
                                                type == 1
                                            )
                                        }

                                        override fun onRefuse() {
                                            MMKV.defaultMMKV()
                                                .encode("permission_head_camera", false);

                                        }

                                        override fun hasPermissions() {
                                            dialog.dismiss()
                                            CameraToolsKt.useCamera(
                                                context as Activity,
                                                123023,
                                                type == 1
                                            )
                                        }
                                    })
                                // The alert is closed as soon as the request starts, without
                                // waiting for the outcome; the sheet stays open until a callback
                                // dismisses it.
                                di?.dismiss()

                            }.create().show()

                    }
                } else {
                    // This is reached only when a refusal has been stored and the camera is still
                    // not granted, so no request is made.
                    toast(context, "请在设置中开启相机权限")
                }
            }

        root.findViewById<View>(R.id.photo)
            .setOnClickListener { v: View? ->
                AutoTrackerAgent.onViewClick(v)
                // Same rule as the camera flag but with its own key, so refusing one does not
                // block the other; a storage grant in the settings opens it again.
                if (MMKV.defaultMMKV().decodeBool("permission_head_photo", true)
                    || CommonUtil.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                ) {
                    // This mirrors the camera flow: a direct request when storage is already
                    // granted, otherwise an explaining alert first.
                    if (CommonUtil.checkPermission(
                            context, Manifest.permission
                                .READ_EXTERNAL_STORAGE
                        )
                    ) {
                        PermissionUtil.invokeStoragePermission(
                            context as FragmentActivity,
                            object : IPermissionsAgree {
                                override fun onAgree() {
                                    dialog.dismiss()
                                    // The sheet is dismissed before the gallery opens, so
                                    // returning from the picker does not show the sheet again.
                                    openPhoto(context, type, showCamera)
                                }

                                override fun onRefuse() {
                                    // After this, later gallery taps show only the toast until
                                    // storage access is granted in the settings.
                                    MMKV.defaultMMKV().encode("permission_head_photo", false);
                                }

                                override fun hasPermissions() {
                                    dialog.dismiss()
                                    openPhoto(context, type, showCamera)
                                }
                            })
                    } else {
                        AlertDialog.Builder(context)
                            .setTitle("权限申请提醒")
                            .setMessage("我们需要【文件访问】权限以便通过选取您相册的图片来作为头像.")
                            .setNegativeButton(
                                "取消"
                            ) { dialog, which ->
                                dialog?.dismiss()
                            }
                            .setPositiveButton("确认") { di, which ->
                                PermissionUtil.invokeStoragePermission(
                                    context as FragmentActivity,
                                    object : IPermissionsAgree {
                                        override fun onAgree() {
                                            dialog.dismiss()
                                            openPhoto(context, type, showCamera)
                                        }

                                        override fun onRefuse() {
                                            MMKV.defaultMMKV().encode("permission_head_photo", false);
                                        }

                                        override fun hasPermissions() {
                                            dialog.dismiss()
                                            openPhoto(context, type, showCamera)
                                        }
                                    })
                                // As with the camera alert, only the confirmation dialog closes
                                // here; the permission callbacks decide whether the sheet closes.
                                di?.dismiss()
                            }.create().show()

                    }
                } else {
                    toast(context, "请在设置中开启内存访问权限")
                }

            }

        // The divider and the entry are made visible and wired only when showAIEntry is true.
        // Otherwise they keep whatever visibility the layout gives them.
        if (showAIEntry) {
            root.findViewById<View>(R.id.faceCartoonLine).visibility = View.VISIBLE;
            root.findViewById<View>(R.id.faceCartoon).run {
                visibility = View.VISIBLE;
                setOnClickListener {
                    AutoTrackerAgent.onViewClick(it)
                    dialog.dismiss()
                    val intent = Intent()
                    // The target is named by a string, so nothing checks it at build time. If that
                    // activity is not in the app, startActivity throws ActivityNotFoundException,
                    // after the sheet has already been dismissed.
                    intent.setClassName(
                        context,
                        "com.fenralia.app.appfactory.activity.cartoon.FaceCartoonActivity"
                    )
                    context.startActivity(intent)
                }
            }
        }
        return dialog
    }

    /**
     * Private and reached only after a storage grant. Every call passes showCamera explicitly, so
     * the default of true is not used here.
     */
    private fun openPhoto(context: Context, type: Int, showCamera: Boolean = true) {
        // It shows a three-column grid with single selection, no crop, no GIFs and no preview, and
        // compression is on. isCamera decides whether the grid also offers a capture tile. The
        // chosen file goes back through the library's result flow to the activity with code 1,
        // which is not handled in this object.
        PictureSelector.create(context as Activity)
            .openGallery(type)
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)// 每行显示个数 int
            .enableCrop(false)
            .cropCompressQuality(70)// 压缩后的图片是原图的百分比
            .compress(true)
            .minimumCompressSize(800)// 小于800kb的图片不压缩
            .isGif(false)
            .previewImage(false)
            .isCamera(showCamera)
            .selectionMode(1)// 单选
            .forResult(1)
    }
}
