/*
 * Lets the user save an image from a WebView by long-pressing it. setWebPhoto must be called
 * first: it installs a touch listener that records the touch position and a long-click listener.
 * On an image hit, the long-click listener stores the image address in saveImgUrl and shows a
 * bottom popup. The popup's save button loads that address as a Bitmap with Glide, falling back to
 * Base64 decoding for data:image strings. The bitmap then goes through getPermission to
 * saveBitmap, which writes a JPEG and registers it with the media store.
 */
package com.quavafen.webview.appinterface;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gardetor.bearbill.R;
import com.gardetor.bearbill.QuavafenApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import k.m.a.c_2;
import k.m.a.h_2;

public class WebSavePhotoUtils {

    /**
     * Public fields shared by the anonymous listeners; saveImgUrl is written on an image
     * long-press and read later by the popup's save button.
     */
    public Activity mActivity;
    public Context mContext;
    public WebView mWebView;
    public int downX;
    public int downY;
    public String saveImgUrl;

    public WebSavePhotoUtils(Activity mActivity,WebView mWebView) {
        this.mWebView = mWebView;
        this.mActivity = mActivity;
        // The application context outlives the activity and is used for inflation, toasts and
        // Glide, while mActivity is kept for resources, the content resolver and broadcasts.
        this.mContext = mActivity.getApplicationContext();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.0, 10dip gives
     * 20.5, stored as 20; at density 1.5, 3dip gives 5.0, stored as 5.
     */
    private int dip2px(int dipValue) {
        float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 保存
     */
    public void setWebPhoto() {
        //相对于WebView 获取触摸时X,Y坐标  监听WebView触摸事件
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Coordinates are stored on every touch event, including the press that later
                // becomes a long press.
                downX = (int) motionEvent.getX();//获取相对于WebView 的x坐标

                downY = (int) motionEvent.getY();//获取相对于WebView 的y坐标

                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // can detect the long press.
                return false;
            }
        });

        //监听web长按点击
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                //当WebView.HitTestResult.getType()等于5 时 代表为 图片
                final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                int type = hitTestResult.getType();
                // A long press on blank space is not consumed, so default handling continues.
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {//空白处
                    return false;
                }
                // A new popup and new button listeners are built on each long press of any known
                // hit type, even when the popup is not shown.
                final View popView = View.inflate(mContext, R.layout.sdh_web_popwindow, null);
                // The final true makes the popup focusable, so back presses and outside touches
                // reach it.
                final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setClippingEnabled(false);
                //通过反射设置mLayoutInScreen的参数为true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // If the private field is absent or inaccessible on a device, the trace is
                    // printed and the popup is still shown without that setting.
                    try {
                        Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                        mLayoutInScreen.setAccessible(true);
                        mLayoutInScreen.set(popupWindow, true);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                popupWindow.setAnimationStyle(R.style.popWindowAnim);
                popView.findViewById(R.id.iv_save_photo).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                                // The popup is only shown in the IMAGE_TYPE case, after saveImgUrl
                                // is set, so an empty value means the hit result carried no
                                // address.
                                if (TextUtils.isEmpty(saveImgUrl)) {
                                    Toast.makeText(mContext, "保存失败！", Toast.LENGTH_SHORT).show();
                                } else {
                                    //保存图片
                                    Glide.with(mContext).asBitmap().load(saveImgUrl).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            // Only data:image strings get a second attempt by
                                            // local decoding; stringtoBitmap may return null,
                                            // which saveBitmap turns into a failure toast.
                                            if (saveImgUrl.startsWith("data:image")) {
                                                Bitmap bitmap=stringtoBitmap(saveImgUrl);
                                                getPermission(bitmap);
                                            }
                                        }
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            getPermission(resource);
                                        }
                                    });
                                }
                            }
                        }
                );
                popView.findViewById(R.id.iv_cancel).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                            }
                        }
                );
                // Phone, geo, email and image hits all consume the long click, and so does every
                // other known type through the final return. Only the image case shows the popup.
                switch(type) {
                    case WebView.HitTestResult.PHONE_TYPE:
                        return true;
                    case WebView.HitTestResult.GEO_TYPE:
                        return true;
                    case WebView.HitTestResult.EMAIL_TYPE:
                        return true;
                    case WebView.HitTestResult.IMAGE_TYPE:
                        //保存此图片的附加参数为图片地址
                        saveImgUrl = hitTestResult.getExtra();
                        //让popWindow显示在界面的下方中间部分
                        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -20);
                        return true;
                }
                return true;
            }
        });
    }

    /**
     * If the first h_2.a call returns true, the bitmap is saved at once. Otherwise a c_2 callback
     * is passed on: hasPermission saves only when isAll is true, and noPermission shows a refusal
     * toast.
     */
    private void getPermission(final Bitmap bitmap) {
        if (h_2.a(QuavafenApplication.getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)) {
            saveBitmap(bitmap);
        }else{
            h_2.a(mActivity).a(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).a(new c_2() {
                @Override
                public void hasPermission(List<String> permissions, boolean isAll) {
                    if (isAll){
                        saveBitmap(bitmap);
                    }
                }

                @Override
                public void noPermission(List<String> permissions, boolean quick) {
                    Toast.makeText(mContext, "授权失败，不能保存图片", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }





    /**
     * 保存图片
     */
    private void saveBitmap(Bitmap bitmap) {
        // An error while writing is printed and shown as a failure. Past the write, the success
        // toast may already have been shown.
        try {
            //判断bitmap是否为空
            if (bitmap != null && !bitmap.equals("")) {
                // When external storage is not mounted, nothing is written and no toast is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdDownloadFolderPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + File.separator
                            + "SdhHitImage/";
                    File dir = new File(sdDownloadFolderPath);
                    if (!dir.exists()){
                        dir.mkdirs();
                    }
                    // Files are named by the current time in milliseconds, so two saves in the
                    // same millisecond would target the same file.
                    File dest = new File(sdDownloadFolderPath, System.currentTimeMillis()
                            + ".jpg");
                    FileOutputStream out = new FileOutputStream(dest);
                    //保存到文件
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                    //弹出提示
                    Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
                    Uri uri;
                    // A content URI from the provider is used only when the SDK level equals N. If
                    // no provider is configured with this authority, getUriForFile throws and the
                    // outer catch reports a failure.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N){
                        uri= FileProvider.getUriForFile(mContext,"com.gardetor.bearbill.fileprovider",dest);
                    }else{
                        uri=Uri.fromFile(dest);
                    }
                    // Writes the bitmap into the system gallery on its own, separately from the
                    // file already written to dest.
                    MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, "", "");
                    // Asks the media scanner to index the saved file through the URI chosen above.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    mActivity.sendBroadcast(intent);


                }
            } else {
                Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects a data URL such as "data:image/png;base64,<payload>" and decodes the part after the
     * first comma. A string without a comma makes split[1] throw, which is caught, and null is
     * returned. Undecodable bytes also yield null from BitmapFactory.
     */
    private Bitmap stringtoBitmap(String string){
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        String[] split = string.split(",");
        try {
            byte[] bitmapArray = Base64.decode(split[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
