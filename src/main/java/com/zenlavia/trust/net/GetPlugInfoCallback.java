package com.zenlavia.trust.net;

import android.util.Log;

import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnGetPlugInfoListener;

import java.util.List;

import org.tengxin.sv.L;
import org.tengxin.sv.S;

class GetPlugInfoCallback extends APSimpleHttpListener {

    final GetPlugInfoCmd cmd;
    final OnGetPlugInfoListener listener;

    GetPlugInfoCallback(final GetPlugInfoCmd cmd,
                        final OnGetPlugInfoListener listener) {
        super();
        this.cmd = cmd;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final int httpStatus,
                          final APSimpleHttpResponse response, String respBodyToStr) {
        Log.d("getpluginfosuc", response.getResult());
        // 解析请求结构
        L gson = new S().i().j();

        try {
            // 解序列化json字符串
            final GetPlugInfoResponseStructure responseStructure = gson.a(
                    response.getResult(), GetPlugInfoResponseStructure.class);
            // 校验结果
            if ("SUCCESS".equals(responseStructure.getReturn_code()) && responseStructure.getReturn_msg().getRecords_number() > 0) {
                // 处理targetList
                final List<PlugInfo> targetPubList = responseStructure.getReturn_msg().getList();
                cmd.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(targetPubList);
                    }
                });
            } else if (responseStructure.getReturn_msg() != null && responseStructure.getReturn_msg().getRecords_number() == 0) {
                cmd.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNoUpdate();
                    }
                });
            } else if (responseStructure.getErr_detail() != null) {
                cmd.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(responseStructure.getErr_detail());
                    }
                });
            } else {
                cmd.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure("unknown error");
                    }
                });
            }
        } catch (final Exception e) {
            e.printStackTrace();
            onFailure(httpStatus, response, e.toString());
        }
    }

    @Override
    public void onFailure(final int httpStatusCode,
                          final APSimpleHttpResponse response, final String errReason) {
        cmd.mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(errReason);
            }
        });
        Log.d("getpluginfoerror", errReason);

    }
}
