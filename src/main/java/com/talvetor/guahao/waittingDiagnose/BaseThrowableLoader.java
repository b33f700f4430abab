package com.talvetor.guahao.waittingDiagnose;

import android.content.Context;
import android.util.Log;

import com.talvetor.guahao.util.AsyncLoader;

/** 执行任务. */
public abstract class BaseThrowableLoader<D> extends AsyncLoader<D> {

    /** 日志标签. */
    private static final String TAG = "ThrowableLoader";

    /** Exception */
    private Exception exception;

    /** 加载失败时返回的数据. */
    private final D data;

    /**
     * Instantiates a new base throwable loader.
     *
     * @param context
     *            the context
     * @param data
     *            the data
     */
    public BaseThrowableLoader(Context context, D data) {
        super(context);

        this.data = data;
    }

    /**
     * 后台方法.
     *
     * @return the d
     */
    @Override
    public D loadInBackground() {
        // Reset first so an error from an earlier load is not reported after a later success.
        exception = null;
        try {
            return loadData();
        } catch (Exception e) {
            this.exception = e;
            Log.d(TAG, "Exception loading data", exception);
            // On failure the caller gets the fallback given to the constructor. Only getException
            // tells it apart from real data.
            return data;
        }
    }

    /**
     * Gets the exception.
     *
     * @return the exception
     */
    public Exception getException() {
        return exception;
    }

    /**
     * 清除并返回异常.
     *
     * @return the exception
     */
    public Exception clearException() {
        // Read and reset together so each error is handled once.
        Exception throwable = exception;
        exception = null;
        return throwable;
    }

    /**
     * 实现方法.
     *
     * @return data
     * @throws Exception
     *             the exception
     */
    public abstract D loadData() throws Exception;
}
