/*
 * Uploads one local image file to a given server URL on a background thread and passes the
 * successful response to getReback, which subclasses implement. call checks that the file exists
 * and treats any response code other than "0" as failure. On failure the caller's progress dialog
 * is cancelled, an optional submit button is re-enabled, and a formatted error toast is shown.
 */
package com.talvetor.guahao.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Button;

import com.google.inject.Inject;
import com.talvetor.guahao.server.entity.CaseHistoryUploadImageEntity;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ToastUtils;

import java.io.File;

import roboguice.util.RoboAsyncTask;

public abstract class UploadImageTask extends
        RoboAsyncTask<CaseHistoryUploadImageEntity> {
    @Inject
    private IGuahaoServerStub mStub;
    private String imgPath;
    private Activity context;
    private String serverURL;
    private ProgressDialog progressDialog;
    private Button submitBtn;

    protected UploadImageTask(Activity context, String imgPath,
            String serverURL, ProgressDialog progressDialog) {
        super(context);
        this.imgPath = imgPath;
        this.context = context;
        this.serverURL = serverURL;
        this.progressDialog = progressDialog;
    }

    /**
     * Same as the other constructor, but it also keeps a button to re-enable on failure; the other
     * form leaves submitBtn null.
     */
    protected UploadImageTask(Activity context, String imgPath,
            String serverURL, ProgressDialog progressDialog, Button submitBtn) {
        super(context);
        this.imgPath = imgPath;
        this.context = context;
        this.serverURL = serverURL;
        this.progressDialog = progressDialog;
        this.submitBtn = submitBtn;
    }

    @Override
    public CaseHistoryUploadImageEntity call() throws Exception {
        File f = new File(imgPath);
        // Fails before any network call when the path does not exist. The message includes the
        // path, and it reaches the toast in onException.
        if (!f.exists()) {
            throw new OperationFailedException("路径为" + imgPath + "的图片不存在");
        }
        CaseHistoryUploadImageEntity resp = mStub
                .uploadImage(f, serverURL);
        // Code "0" is the only success value; any other code becomes an exception, so onException
        // handles it.
        if (!resp.getCode().equals("0")) {
            throw new OperationFailedException("图片上传失败");
        }
        return resp;
    }

    @Override
    public void onSuccess(CaseHistoryUploadImageEntity result) throws Exception {
        super.onSuccess(result);

        // 上传图片失败
        if (!"0".equals(result.getCode())) {
            throw new OperationFailedException("图片上传失败");
        }

        this.getReback(result);
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        // The button is re-enabled only inside this branch, so it stays as it is when the dialog
        // was already closed or never shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
            }
        }
        // ExceptionUtils.formatExceptionMessage builds the toast text from the exception, whatever
        // branch ran above.
        ToastUtils.show(context, ExceptionUtils.formatExceptionMessage(e));
    }

    /**
     * Receives the upload response whose code is "0"; it is called from onSuccess after the
     * superclass handling.
     */
    public abstract void getReback(CaseHistoryUploadImageEntity entity);
}
