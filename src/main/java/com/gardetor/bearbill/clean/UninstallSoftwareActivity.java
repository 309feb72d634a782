/*
 * Shows the user-installed apps with their sizes, lets the user pick some, sort them by size or by
 * last update, and uninstall the picks one at a time through the system delete screen. loadApps
 * scans packages on an IO thread and hands the sorted list to the adapter on the main thread,
 * filling totalSize along the way. Each tap on a row goes through updateSelection, which keeps
 * selectedCount, selectedSize and the uninstall button in step. The uninstall button opens the
 * delete screen for the first selected app and records pendingPackage; each later onResume checks
 * that package, drops or deselects its row, and opens the next selected one. A removal broadcast
 * sets a flag that onDestroy turns into a bus event.
 */
package com.gardetor.bearbill.clean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardetor.bearbill.R;
import com.gardetor.bearbill.clean.adapter.AppInfoAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lib.adapter.base.listener.AppSelectListener;
import lib.app.core.data.model.AppInfo;
import app.util.ScreenUtil;
import lib.app.core.util.StatusBarUtil;
import lib.app.event.bus.AdEventBus;
import lib.log.core.AppLogger;
import lib.util.device.file.AssetFileUtil;
import lib.util.device.res.ResUtil;
import lib.util.pkg.AppPackageUtil;
import lib.widget.dialog.loading.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UninstallSoftwareActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.modify_back)
    public ImageView modifyBack;
    @BindView(R.id.modify_title)
    public TextView modifyTitle;
    @BindView(R.id.tv_sort)
    public TextView tvSort;
    @BindView(R.id.iv_arr)
    public ImageView ivArr;
    @BindView(R.id.ln_sort)
    public LinearLayout lnSort;
    @BindView(R.id.modify_top_rl)
    public FrameLayout modifyTopRl;
    @BindView(R.id.tv_total_app)
    public TextView tvTotalApp;
    @BindView(R.id.rv_app_list)
    public RecyclerView rvAppList;
    @BindView(R.id.tv_un_stall)
    public TextView tvUnStall;
    @BindView(R.id.ln_total)
    public LinearLayout lnTotal;
    @BindView(R.id.tv_total_space)
    public TextView tvTotalSpace;
    /**
     * Owns the displayed list; sorting, selection flags and removals all change the list returned
     * by getAppInfos in place, so each change is followed by a notify call.
     */
    public AppInfoAdapter adapter;
    public PackageRemovedReceiver packageReceiver;//监听卸载广播

    public long selectedSize = 0;//已经选择的大小
    public int selectedCount = 0;//选择的个数
    /**
     * Sum of the APK sizes of the listed apps, in bytes; data directory sizes are not included. It
     * grows on the scan thread in loadApps and shrinks in onResume when a pending app turns out to
     * be gone.
     */
    public long totalSize = 0;

    public LoadingDialog loadingDialog;
    /**
     * Set in onSubscribe so that onDestroy can dispose the scan.
     */
    public Disposable scanDisposable;

    /**
     * True from the moment a delete screen is opened until onResume walks the list to its last
     * item without opening another one.
     */
    public boolean uninstalling = false;

    public int sortType = 0;//0:按照占用空间排序，1：按照安装时间排序
    /**
     * Package whose delete screen was opened last; onResume compares it with each selected row to
     * tell the awaited app apart from the ones still to launch.
     */
    public String pendingPackage = "";
    /**
     * Set by PackageRemovedReceiver for a removal of any package, and read once in onDestroy.
     */
    public boolean packageRemoved = false;

    private void setupRecyclerView() {
        adapter = new AppInfoAdapter();
        adapter.setItemClickListener(new AppSelectListener() {
            @Override
            public void onAppSelected(int position) {
                // The state is read before the flip so that the size delta has the right sign: an
                // unselected 5 MB app passes +5 MB and raises the count, while a selected one
                // passes -5 MB and lowers it.
                boolean isSelected = adapter.getAppInfos().get(position).isSelected();
                updateSelection(isSelected ? -adapter.getAppInfos().get(position).getAppSize() : adapter.getAppInfos().get(position).getAppSize());
                adapter.getAppInfos().get(position).setSelected(!isSelected);
                adapter.notifyItemChanged(position);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvAppList.setLayoutManager(linearLayoutManager);
        rvAppList.setAdapter(adapter);
        rvAppList.setNestedScrollingEnabled(true);
    }

    /**
     * Runs the package scan off the main thread and delivers one sorted list. Because the
     * callbacks touch views, loadingDialog and adapter must exist before this is called, as
     * onCreate arranges.
     */
    public void loadApps() {

        Observable<List<AppInfo>> observable = Observable.create(new ObservableOnSubscribe<List<AppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AppInfo>> e) throws Exception {

                List<AppInfo> appInfos = new ArrayList<>();
                // Flag 0 asks for basic package info only; the label and icon are loaded for each
                // app from applicationInfo below.
                List<PackageInfo> packageInfos = getContext().getPackageManager().getInstalledPackages(0);
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo packageInfo = packageInfos.get(i);
                    //非系统应用加入
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.setName(packageInfo.applicationInfo.loadLabel(getContext().getPackageManager()).toString());
                        appInfo.setPackageName(packageInfo.packageName);
                        // Only the APK size from sourceDir counts toward totalSize and the size
                        // sort; the data directory size is stored on the item but never summed
                        // here.
                        long appSize = AssetFileUtil.getSize(new File(packageInfo.applicationInfo.sourceDir));
                        appInfo.setAppSize(appSize);
                        appInfo.setDataSize(AssetFileUtil.getSize(new File(packageInfo.applicationInfo.dataDir)));
                        appInfo.setIcon(packageInfo.applicationInfo.loadIcon(getContext().getPackageManager()));
                        appInfo.setLastUpdateTime(packageInfo.lastUpdateTime);
                        //该包名的应用不显示
                        if (!"example.cleaner.app".equalsIgnoreCase(packageInfo.packageName)) {
                            appInfos.add(appInfo);
                            // Added only for rows that are actually shown, so the skipped package
                            // never inflates the total.
                            totalSize += appSize;
                            AppLogger.log("总共"+totalSize);
                        }
                    }
                }
                //排序
                sortApps(appInfos, sortType);
                // A single emission carries the whole list, already ordered by the current
                // sortType.
                e.onNext(appInfos);
            }
        });
        Observer<List<AppInfo>> observer = new Observer<List<AppInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                scanDisposable = d;
            }

            @Override
            public void onNext(List<AppInfo> value) {
                loadingDialog.dismiss();
                tvTotalApp.setText("共" + value.size() + "应用");
                adapter.setAppInfos(value);
                // totalSize was written on the IO thread before onNext, so the value read here
                // includes every listed app.
                tvTotalSpace.setText(Formatter.formatFileSize(getContext(), totalSize));
            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog closes and the list stays empty; the error is only logged.
                loadingDialog.dismiss();
                AppLogger.log("报错", Log.getStackTraceString(e));
            }

            @Override
            public void onComplete() {

            }
        };
        // Scanning on the IO scheduler keeps the size walks and icon loading off the UI thread,
        // and observeOn moves all Observer callbacks back to the main thread.
        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(getWindow());
        setContentView(R.layout.activity_uninstall_software);
        // Views must be bound before the listeners and the padding below use them.
        ButterKnife.bind(this);
        modifyBack.setOnClickListener(this);
        lnSort.setOnClickListener(this);
        tvUnStall.setOnClickListener(this);
        // Padding by the status-bar height pushes the top bar below the translucent status bar set
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = ResUtil.getStatusBarHeight(getResources());
            modifyTopRl.setPadding(0, statusBarHeight, 0, 0);
        }
        packageReceiver = new PackageRemovedReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // Removal broadcasts carry a package: URI as their data, and an IntentFilter without a
        // matching data scheme would not receive them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        // The adapter is set up before loadApps, whose onNext hands the list to it.
        setupRecyclerView();
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("扫描中");
        loadingDialog.show();
        // The dialog shown just above is dismissed by the onNext or onError of loadApps.
        loadApps();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan still running is stopped, so it no longer reaches this screen's views.
        scanDisposable.dispose();
        // Paired with registerReceiver in onCreate.
        unregisterReceiver(packageReceiver);
        // Through the TO_UNSTALL event, other screens learn that at least one package was removed
        // while this one was open.
        if (packageRemoved) {
            AdEventBus.getInstance().with("TO_UNSTALL").postValue(true);
        }
    }

    /**
     * 按类型降序排序：0 按占用空间，1 按更新时间
     */
    public void sortApps(List<AppInfo> list, final int type) {
        // Sorts in descending order: comparing rhs with lhs puts larger sizes or newer update times
        // first, and equal ones keep their order. A type other than 0 or 1 returns 0 everywhere
        // and leaves the order unchanged.
        Collections.sort(list, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                switch (type) {
                    case 0:
                        // For example, sizes of 10, 30 and 20 MB come out as 30, 20, 10.
                        return Long.compare(rhs.getAppSize(), lhs.getAppSize());
                    case 1:
                        return Long.compare(rhs.getLastUpdateTime(), lhs.getLastUpdateTime());
                    default:
                        break;
                }
                return 0;
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_back:
                finish();
                break;
            case R.id.ln_sort:

                // The sort popup is rebuilt on every tap; its two options re-sort the adapter's
                // list in place.
                View contentView = LayoutInflater.from(this).inflate(R.layout.pv_app_sort_type, null, false);
                final PopupWindow popupWindow = new PopupWindow(contentView, ScreenUtil.dpToPx(getContext(), 100), LinearLayout.LayoutParams.WRAP_CONTENT, false);
                // A background together with outside touch lets a tap outside the popup close it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);

                final TextView tvSortBySpace = contentView.findViewById(R.id.tv_sort_by_space);
                final TextView tvSortByTime = contentView.findViewById(R.id.tv_sort_by_time);
                tvSortBySpace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The adapter mode, sortType and the sort all get the same value, so later
                        // scans and the popup's highlight follow the choice.
                        adapter.setMode(0);
                        sortType = 0;
                        sortApps(adapter.getAppInfos(), 0);
                        adapter.notifyDataSetChanged();
                        tvSort.setText("占用空间");
                        popupWindow.dismiss();
                        // Scrolling is skipped on an empty list, where position 0 does not exist.
                        if (adapter.getAppInfos().size() > 0) {
                            rvAppList.smoothScrollToPosition(0);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tvSortByTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        adapter.setMode(1);
                        sortType = 1;
                        sortApps(adapter.getAppInfos(), 1);
                        adapter.notifyDataSetChanged();
                        tvSort.setText("安装日期");
                        popupWindow.dismiss();
                        //滚动到顶部
                        if (adapter.getAppInfos().size() > 0) {
                            rvAppList.smoothScrollToPosition(0);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Based on sortType, the active option is drawn dark and the other grey.
                if (sortType == 0) {
                    tvSortBySpace.setTextColor(Color.parseColor("#333333"));
                    tvSortByTime.setTextColor(Color.parseColor("#999999"));
                } else {
                    tvSortBySpace.setTextColor(Color.parseColor("#999999"));
                    tvSortByTime.setTextColor(Color.parseColor("#333333"));
                }
                // Closing the popup by any route restores the grey label and the down arrow that
                // were changed while it was open.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        tvSort.setTextColor(Color.parseColor("#999999"));
                        ivArr.setImageResource(R.mipmap.ic_app_down_arr);
                    }
                });
                // Anchored below the sort control and shifted 12 dp to the left.
                popupWindow.showAsDropDown(v, -ScreenUtil.dpToPx(getContext(), 12), 0);
                tvSort.setTextColor(Color.parseColor("#333333"));
                ivArr.setImageResource(R.mipmap.ic_app_up_arr);
                break;
            case R.id.tv_un_stall:
                // With nothing selected, the tap does nothing beyond click tracking.
                if (selectedCount == 0) {
                    break;
                }
                //打开第一个选中应用的卸载界面，其余的在 onResume 中继续
                for (int i = 0; i < adapter.getAppInfos().size(); i++) {
                    AppInfo item = adapter.getAppInfos().get(i);
                    if (item.isSelected()) {
                        Uri packageURI = Uri.fromParts("package", item.getPackageName(), null);
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                        // Only one delete screen is opened per tap, because the loop breaks after
                        // the first selected row.
                        startActivity(uninstallIntent);
                        pendingPackage = item.getPackageName();
                        //记录等待状态
                        uninstalling = true;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every handled id, including the ones that break early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 删除应用之后，每次返回都去检测，
     */
    @Override
    public void onResume() {
        super.onResume();
        //延迟200毫秒执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果正在卸载
                if (uninstalling && selectedCount != 0) {
                    //遍历完整个列表，最后一个没有远程卸载的时候
                    for (int i = 0; i < adapter.getAppInfos().size(); i++) {
                        //根据包来删除
                        AppInfo item = adapter.getAppInfos().get(i);
                        // Unselected rows are passed over; only the end-of-list check below
                        // applies to them.
                        if (item.isSelected()) {
                            //卸载的那个不是自己记录的包，继续卸载
                            if (!pendingPackage.equalsIgnoreCase(item.getPackageName())) {
                                Uri packageURI = Uri.fromParts("package", item.getPackageName(), null);
                                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                                startActivity(uninstallIntent);
                                pendingPackage = item.getPackageName();
                                // Returning leaves uninstalling true, so the next resume starts
                                // the walk again from the top.
                                return;//等待下一个删除
                            } else {
                                //正准备卸载的应用
                                if (AppPackageUtil.isInstalled(getBaseContext(), pendingPackage)) {
                                    //还安装着的话，不进行删除操作
                                    item.setSelected(false);
                                    // A cancelled delete leaves the app installed, so its row is
                                    // unticked and its size leaves the selection.
                                    adapter.notifyItemChanged(i);
                                    updateSelection(-(item.getAppSize()));
                                } else {
                                    totalSize -= item.getAppSize();
                                    //要卸载的应用已经不在了，从集合中删除
                                    updateSelection(-(item.getAppSize()));//更新选择数据的变化
                                    // Removing a row shifts later rows down by one, so i is
                                    // stepped back to visit the row that now sits at index i.
                                    adapter.getAppInfos().remove(i);
                                    i--;
                                    //总应用数，总容量变化
                                    tvTotalApp.setText("共" + adapter.getAppInfos().size() + "应用");
                                    tvTotalSpace.setText(Formatter.formatFileSize(getContext(), totalSize));
                                    adapter.notifyDataSetChanged();
                                }
                                // Cleared so that the next selected row counts as a new app to
                                // launch rather than the awaited one.
                                pendingPackage = "";
                            }
                        }
                        //到了最后一个，都卸载过了，没有命中的选中包
                        if (i == adapter.getAppInfos().size() - 1) {
                            pendingPackage = "";
                            uninstalling = false;
                        }

                    }
                }

            }
        }, 200);
    }

    /**
     * Keeps the running selection totals and restyles the uninstall button. The sign of sizeAdd
     * decides the count, so any value not above zero counts as a deselection. Example: from 0
     * bytes, +5 MB gives 1 app and a label with the count and the formatted size; -5 MB then
     * brings the size back to 0 and restores the plain grey button.
     */
    public void updateSelection(long sizeAdd) {
        selectedSize += sizeAdd;
        selectedCount = sizeAdd > 0 ? selectedCount + 1 : selectedCount - 1;
        // The style depends on selectedSize, not on selectedCount.
        if (selectedSize == 0) {
            tvUnStall.setBackgroundResource(R.drawable.bg_uninstall_bt);
            tvUnStall.setText("一键卸载");
            tvUnStall.setTextColor(Color.parseColor("#999999"));
        } else {
            tvUnStall.setText("一键卸载 (" + selectedCount + "个，" + Formatter.formatFileSize(this, selectedSize) + ")");
            tvUnStall.setBackgroundResource(R.drawable.bg_uninstall_bt_select);
            tvUnStall.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Receives each package removal broadcast while the screen lives, and only records that a
     * removal happened.
     */
    public class PackageRemovedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getData().getSchemeSpecificPart();
            packageRemoved = true;
        }

    }

}
