/*
 * Lists screenshots in groups through the adapter, lets the user select them, and deletes or
 * uploads the selection. Both actions go through showAlertDialog, which calls a private confirm
 * handler, found by name with reflection, once the user confirms. Deletion removes the files at
 * once. Uploading passes each existing file to the presenter on a background executor, and
 * finished files come back through onCodeSyncSuccessful, which deletes the local file and drops it
 * from the list, the selection and the database. A success dialog appears once the selection is
 * empty.
 */
package net.zallanor.ui.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import net.zallanor.R;
import net.zallanor.base.ui.BaseActivity;
import net.zallanor.base.util.concurrent.ApiExecutorFactory;
import net.zallanor.data.model.ScreenshotEntity;
import net.zallanor.data.model.ScreenshotGroupEntity;
import net.zallanor.db.zallaNorDBHelper;
import net.zallanor.logic.presenter.ScreenshotPresenter;
import net.zallanor.ui.adapter.ScreenshotGroupAdapter;
import net.zallanor.utils.AppInfoUtil;
import net.zallanor.utils.ListUtil;

public class SelectScreenshotActivity extends BaseActivity<ScreenshotPresenter> {

    private TextView tvRight;
    private ScreenshotGroupAdapter mAdapter;

    private boolean isUploadingInProcess;

    /**
     * Number of upload callbacks still expected for the current batch: it is set to the selection
     * size when a batch starts and decremented in onCodeSyncSuccessful. With 3 selected files, the
     * third callback brings it to 0 and clears the in-progress flag.
     */
    private int mUploadingCount;

    private AlertDialog mUploadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.zallanor_act_select_screenshot;
    }

    @Override
    public void initView() {
        setupTitleLayout();
        RecyclerView rv = findViewById(R.id.zallanor_rv_pictures);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter = new ScreenshotGroupAdapter(this));
        mAdapter.setOnCheckStatusChangedListener(new ScreenshotGroupAdapter.OnCheckStatusChangedListener() {

            @Override
            public void onCheckChanged() {
                // The title's right-hand action reads "全选" (select all) while any item is
                // unchecked, and "取消" (cancel) once every item is checked.
                tvRight.setText(!mAdapter.isAllItemChecked()
                        ? "全选"
                        : "取消");
            }
        });

        mPresenter.getAllImages(mAdapter.getSelectedImages());
    }

    private void setupTitleLayout() {
        ((TextView) findViewById(R.id.zallanor_tv_title)).setText("选择图片");
        tvRight = findViewById(R.id.zallanor_tv_right);
        tvRight.setText("全选");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items there is nothing to toggle, so a toast reports that no screenshots
                // were found.
                if (mAdapter.getTotalItemCount() == 0) {
                    Toast.makeText(SelectScreenshotActivity.this, "没有检测到截图！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every item is set the same way: if all are checked, all become unchecked and the
                // label returns to select all; otherwise all become checked and the label changes
                // to cancel. notifyDataSetChanged then redraws the check marks.
                boolean hasCheckedAll = mAdapter.isAllItemChecked();
                for (ScreenshotGroupEntity group : mAdapter.getDataList()) {
                    for (ScreenshotEntity screenshot : group.getScreenshots()) {
                        screenshot.setSelect(!hasCheckedAll);
                    }
                }

                tvRight.setText(hasCheckedAll
                        ? "全选"
                        : "取消");
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void deleteSelected(View view) {
        Method onConfirmDeleteImages = null;
        try {
            // The handler is looked up by its declared name so that showAlertDialog can call a
            // private method later; if the lookup fails, the stack trace is printed and null is
            // passed on.
            onConfirmDeleteImages = getClass().getDeclaredMethod("onConfirmDeleteSelectedImages");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        showAlertDialog(String.format("确定要删除选中的 %s 项内容吗？", mAdapter.getSelectedImages().size()), onConfirmDeleteImages);
    }

    public void uploadSelected(View view) {
        Method onConfirmUploadImages = null;
        try {
            onConfirmUploadImages = getClass().getDeclaredMethod("onConfirmUploadSelectedImages");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        showAlertDialog(String.format("确定要上传选中的 %s 项内容吗？", mAdapter.getSelectedImages().size()), onConfirmUploadImages);
    }

    private void onConfirmUploadSelectedImages() {

        // Only one upload batch at a time; the flag is set when the progress dialog opens and
        // cleared on the batch's last successful file callback, and when the batch gives up.
        if (isUploadingInProcess) {
            Toast.makeText(mContext, "后台有上传任务正在执行，请稍候再试", Toast.LENGTH_LONG).show();
            return;
        }
        showUploadingDialog();
        final ArrayList<ScreenshotEntity> selectedImages = new ArrayList<>(mAdapter.getSelectedImages());
        // The copied list fixes the batch, and its size becomes the number of callbacks to wait
        // for.
        mUploadingCount = selectedImages.size();
        ApiExecutorFactory.getHandlerExecutor().runAsync(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread over a copy of the selected list, since the UI thread
                // changes the adapter's live list as each upload completes.
                for (ScreenshotEntity screenshot : selectedImages) {
                    // Paths whose file no longer exists are skipped and never reach the presenter.
                    File f = new File(screenshot.getPath());
                    if (f.exists()) {
                        mPresenter.uploadScreenshotToCDN(f);
                    }
                }
            }
        });
    }

    private void showUploadingDialog() {
        mUploadingDialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(AppInfoUtil.getAppName(mContext))
                .setPositiveButton("后台运行", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage("截图正在上传，请稍候...")
                .show();
        // Set after the dialog opens; the "后台运行" (run in background) button only closes the dialog
        // and leaves the flag set and the uploads running.
        isUploadingInProcess = true;
    }

    public void onCodeSyncSuccessful(File f) {
        // Pre-decrement, so the callback that takes the count from 1 to 0 ends the batch.
        if (--mUploadingCount <= 0) {
            isUploadingInProcess = false;
        }

        // If the local delete fails, the entry stays in the list and in the selection.
        if (f != null && f.exists()) {
            if (f.delete()) {
                // update local DB and UI
                removeSpecificFileAfterDelete(f);
            }
        }

        // No dialogs are shown while the activity is finishing or while any selected item remains;
        // the selection only empties through removeSpecificFileAfterDelete calls.
        if (isFinishing() || !ListUtil.isListEmpty(mAdapter.getSelectedImages())) {
            return;
        }

        // If all selected screenshots have been sync successfully, the uploading dialog can be dismissed.
        if (mUploadingDialog != null && mUploadingDialog.isShowing()) {
            mUploadingDialog.dismiss();
        }
        tvRight.setText("全选");
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(AppInfoUtil.getAppName(mContext))
                .setMessage("上传成功，您可前往Go2Global后台查看")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void onConfirmDeleteSelectedImages() {
        File f;
        // Walks the selection with its iterator so entries can be removed during the walk; files
        // that are missing or fail to delete stay selected.
        Iterator<ScreenshotEntity> iterator = mAdapter.getSelectedImages().iterator();
        while (iterator.hasNext()) {
            ScreenshotEntity screenshot = iterator.next();
            f = new File(screenshot.getPath());
            if (f.exists()) {
                if (f.delete()) {
                    iterator.remove();
                    removeSpecificFileAfterDelete(f);
                }
            }
        }

        // Once nothing is selected, the header action goes back to select all.
        if (ListUtil.isListEmpty(mAdapter.getSelectedImages())) {
            tvRight.setText("全选");
        }

        mAdapter.notifyDataSetChanged();
    }

    private void removeSpecificFileAfterDelete(File f) {
        // Once the activity is finishing, the list, selection and database are left untouched.
        if (isFinishing()) {
            return;
        }
        groups:
        for (ScreenshotGroupEntity group : mAdapter.getDataList()) {
            Iterator<ScreenshotEntity> iterator = group.getScreenshots().iterator();
            while (iterator.hasNext()) {
                ScreenshotEntity localScreenshot = iterator.next();
                String localPath = localScreenshot.getPath();
                // Matches by path string, and the labelled break stops at the first match across
                // all groups, so each call removes at most one entry and one database record,
                // keyed by absolute path.
                if (localPath.equals(f.getPath())) {
                    iterator.remove();
                    // delete screenshot from DB
                    zallaNorDBHelper.getInstance().deleteScreenshotRecord(f.getAbsolutePath());
                    mAdapter.getSelectedImages().remove(localScreenshot);
                    break groups;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void showAlertDialog(String message, final Method method) {

        // Both delete and upload are refused with a toast when nothing is selected, before any
        // confirmation is shown.
        if (ListUtil.isListEmpty(mAdapter.getSelectedImages())) {
            Toast.makeText(this, "请先选择截图！", Toast.LENGTH_SHORT).show();
            return;
        }

        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(AppInfoUtil.getAppName(mContext))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls the handler on this activity; setAccessible is needed because both
                        // handlers are private. Any exception is printed, and the dialog still
                        // closes.
                        try {
                            method.setAccessible(true);
                            method.invoke(SelectScreenshotActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                })
                .setMessage(message)
                .show();
    }

    @Override
    public boolean isApplyPendingTransition() {
        return true;
    }

    public void updateScreenshotGroupList(ArrayList<ScreenshotGroupEntity> groupList) {
        mAdapter.update(groupList, true);
    }

    public void dismissUploadingDialog() {
        // Ends the batch without waiting for the remaining callbacks: clearing the flag lets a new
        // upload start, and the progress dialog closes if it is still showing.
        isUploadingInProcess = false;
        if (mUploadingDialog != null && mUploadingDialog.isShowing()) {
            mUploadingDialog.dismiss();
        }
    }
}
