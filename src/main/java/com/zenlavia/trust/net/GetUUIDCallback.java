package com.zenlavia.trust.net;

import com.zenlavia.trust.net.listeners.OnGetUUIDListener;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.tengxin.sv.A;
import org.tengxin.sv.L;
import org.tengxin.sv.S;
import org.tengxin.sv.a;
import org.tengxin.sv.x;
import org.tengxin.sv.y;

class GetUUIDCallback extends APSimpleHttpListener {

    final GetUUIDCmd cmd;
    final OnGetUUIDListener listener;

    GetUUIDCallback(final GetUUIDCmd cmd,
                    final OnGetUUIDListener listener) {
        super();
        this.cmd = cmd;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final int httpStatus,
                          final APSimpleHttpResponse response, String respBodyToStr) {
        y.a(response.getResult());
        // 解析
        L parser = new S().i().j();

        GetUUIDResponseStructure responseStructure = parser.a(
                response.getResult(), GetUUIDResponseStructure.class);
        // 请求网络成功，根据自定义返回码处理后续业务逻辑
        if (GetUUIDResponseStructure.RETURN_CODE_SUCCESS.equals(responseStructure.getReturn_code()) && responseStructure.getReturn_msg() != null) {
            // 返回的uuid
            String apuuid = responseStructure.getReturn_msg().getApuuid();
            y.a(responseStructure.getReturn_code());
            // 返回错误，通知调用者
            if (apuuid == null && listener != null) {
                listener.onFailure("uuid is null");
            } else {
                // 将返回的apuuid保存到文件
                try {
                    A.a(a.a().getContext(), x.G, apuuid);
                    // 同时多塞一份uuid
                    A.a(a.a().getContext(), x.F, apuuid);
                } catch (IOException e) {
                    e.printStackTrace();
                    // 保存文件失败，通知调用者
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    if (listener != null) {
                        listener.onFailure("write file fail:" + sw.toString());
                    }
                    return;
                }
                // 通知调用者
                if (listener != null) {
                    listener.onSuccess(apuuid);
                }
            }
        } else {
            // 返回错误，通知调用者
            if (responseStructure.getErr_detail() != null) {
                listener.onFailure(responseStructure.getErr_detail());
            } else {
                listener.onFailure("unknown error");
            }
        }
    }

    @Override
    public void onFailure(final int httpStatusCode,
                          final APSimpleHttpResponse response, final String errReason) {
        // 返回错误，通知调用者
        listener.onFailure(errReason);
    }
}
