package com.vellalix.common.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvovo.tools.okhttp.request.RequestCall;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.rsbean.base.RSBaseDataList;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests to the server: the request object as JSON by HTTP POST, the JSON answer read into
 * the callback's answer class, the callback called on the main thread.
 */
public class ApiUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * Posts request to url. The answer is read into the type argument the callback's class gives
     * BaseModelCallback (e.g. RSBaseData&lt;AwardOrderDetailVO&gt;), RSBase when it gives none.
     * Outcomes: success(rs); failed(1, e, null) when the server cannot be reached; failed(3, e, rs)
     * when it fails (HTTP error, empty or unreadable answer) or refuses (success false, rs.desc says
     * why); failed(2, null, rs) when an RSBaseData / RSBaseDataList answer holds no data. after()
     * follows either.
     */
    public static RequestCall post(Context context, String url, Object request, final BaseModelCallback callback) {
        Request httpRequest = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, GSON.toJson(request)))
                .build();
        final Call call = CLIENT.newCall(httpRequest);
        final Type answerType = answerType(callback);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, callback, 1, e, null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                RSBase rs;
                try {
                    rs = GSON.fromJson(response.body().string(), answerType);
                } catch (IOException e) {
                    deliver(call, callback, 1, e, null);
                    return;
                } catch (JsonParseException e) {
                    deliver(call, callback, 3, e, null);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliver(call, callback, 3, new IOException("HTTP " + response.code()), rs);
                } else if (rs == null || !rs.success) {
                    deliver(call, callback, 3, null, rs);
                } else if ((rs instanceof RSBaseData && ((RSBaseData) rs).data == null)
                        || (rs instanceof RSBaseDataList && ((RSBaseDataList) rs).data == null)) {
                    deliver(call, callback, 2, null, rs);
                } else {
                    deliver(call, callback, 0, null, rs);
                }
            }
        });
        return new RequestCall(call);
    }

    private static Type answerType(BaseModelCallback callback) {
        Type type = callback.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return RSBase.class;
    }

    /**
     * Calls the callback on the main thread unless the call was cancelled meanwhile; errorType 0
     * means success.
     */
    private static void deliver(final Call call, final BaseModelCallback callback, final int errorType,
            final Exception e, final RSBase rs) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (errorType == 0) {
                    callback.success(rs);
                } else {
                    callback.failed(errorType, e, rs);
                }
                callback.after();
            }
        });
    }
}
