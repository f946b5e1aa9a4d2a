/*
 * Extension properties on View that look up the views of layout mine_fragment_upload_info by id.
 * They are read on the inflated root or on any parent of these views, and each read searches the
 * tree again, as findViewById does.
 */
package kotlinx.android.synthetic.main.mine_fragment_upload_info.view

import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.photo.HeaderViewLayout
import hzy.app.networklibrary.view.photo.PhotoSelectLayout
import hzy.app.networklibrary.view.photo.PhotoUploadLayout

import zalneno.hzy.app.R

// The views of layout mine_fragment_upload_info, found by id.
val View.root_layout: NestedScrollView get() = findViewById(R.id.root_layout)
val View.header_view_layout: HeaderViewLayout get() = findViewById(R.id.header_view_layout)
val View.xingming_text: EditText get() = findViewById(R.id.xingming_text)
val View.jiatingzhuzhi_text: EditText get() = findViewById(R.id.jiatingzhuzhi_text)
val View.lianxidianhua_text: EditText get() = findViewById(R.id.lianxidianhua_text)
val View.chepaihao_text: EditText get() = findViewById(R.id.chepaihao_text)
val View.cheshenyanse_text: EditText get() = findViewById(R.id.cheshenyanse_text)
val View.cheliangxinghao_text: EditText get() = findViewById(R.id.cheliangxinghao_text)
/**
 * Two separate PhotoUploadLayout instances, told apart only by their ids.
 */
val View.layout_photo_upload: PhotoUploadLayout get() = findViewById(R.id.layout_photo_upload)
val View.layout_photo_upload_jsz: PhotoUploadLayout get() = findViewById(R.id.layout_photo_upload_jsz)
/**
 * Typed LinearLayout, so callers get its members and not only View's.
 */
val View.yyzz_layout: LinearLayout get() = findViewById(R.id.yyzz_layout)
val View.layout_photo_select: PhotoSelectLayout get() = findViewById(R.id.layout_photo_select)
/**
 * A TextViewApp from the library, not a plain button.
 */
val View.confirm_text: TextViewApp get() = findViewById(R.id.confirm_text)
