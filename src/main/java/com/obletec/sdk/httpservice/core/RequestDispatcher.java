package com.obletec.sdk.httpservice.core;

import android.os.Bundle;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.aidl.BlockParcel;
import com.obletec.sdk.httpservice.aidl.ResultCallback;
import com.obletec.sdk.httpservice.client.api.HttpClient;
import com.obletec.sdk.httpservice.client.api.RequestMethod;
import com.obletec.sdk.httpservice.request.HttpRequesterAdapter;
import com.obletec.sdk.presenter.request.PresenterRequest;
import com.obletec.sdk.util.AppLogger;
import com.obletec.sdk.util.ServerConfig;
import com.obletec.sdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a worker thread: POSTs its parameters with the user's token to
 * <server>/<interface>, caches a successful answer in the request's cache file and tells the
 * callback the result code. The code is the answer's "result-code" header, else "0" for HTTP 200 or
 * the HTTP status; "-1" when no answer came and "90013" while the SDK is not initialised.
 */
public class RequestDispatcher {
	private static final String TAG = "RequestDispatcher";
	private static RequestDispatcher instance;
	private ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized RequestDispatcher getInstance() {
		if (instance == null) {
			instance = new RequestDispatcher();
		}
		return instance;
	}

	public void dispatch(final PresenterRequest request, final ResultCallback resultCallback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bundle result = new Bundle(request.getParams());
				result.putString("reqInterfaceName", request.getInterfaceName());
				BlockParcel answer = execute(request, result);
				resultCallback.onResult(answer.code, answer, result);
			}
		});
	}

	/**
	 * Runs the request on the calling thread. A successful answer is cached (when the request
	 * names a cache file) and read into result.
	 */
	public BlockParcel execute(PresenterRequest request, Bundle result) {
		byte[] answer = null;
		String code;
		if (ObleTec.getInstance().getObleTecAppContext() == null) {
			code = "90013";
		} else {
			HttpClient client = new HttpRequesterAdapter();
			HashMap headers = new HashMap();
			headers.put("Content-Type", "application/x-www-form-urlencoded");
			if (!StringUtils.isEmpty(ObleTec.mSDK_uid)) {
				headers.put("Thirdparty_Uid", ObleTec.mSDK_uid);
			}
			if (!StringUtils.isEmpty(ServerConfig.getExtraInfo())) {
				headers.put("tokenId", ServerConfig.getExtraInfo());
			}
			client.setHeaders(headers);
			StringBuilder body = new StringBuilder(request.getBody());
			PresenterRequest.appendParam(body, "client_id", ObleTec.mSDK_client_id);
			PresenterRequest.appendParam(body, "access_token", ObleTec.mSDK_access_token);
			client.setCallback(null, body);
			if (!client.send(ServerConfig.getServerUrl() + "/" + request.getInterfaceName(),
					RequestMethod.HTTP_POST, false)) {
				code = "-1";
			} else {
				answer = read(client.getContent());
				code = client.getHeader("result-code");
				if (code == null) {
					code = client.getStatusCode() == 200 ? "0" : String.valueOf(client.getStatusCode());
				}
				if ("0".equals(code) && answer != null) {
					if (request.getCacheFilePath() != null) {
						save(request.getCacheFilePath(), answer);
					}
					request.readResult(new String(answer), result);
				}
			}
		}
		AppLogger.debug(TAG, request.getInterfaceName() + " result " + code);
		return new BlockParcel(code, answer);
	}

	private static byte[] read(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	private static void save(String path, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(data);
			out.close();
		} catch (Exception e) {
			AppLogger.error(TAG, "cache write failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
