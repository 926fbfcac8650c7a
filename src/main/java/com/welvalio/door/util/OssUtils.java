/*
 * Uploads files to Alibaba OSS. withClient fetches temporary STS credentials from the web service
 * in the background, builds an OSSClient from the endpoint, keys and bucket in the response, and
 * hands the client and bucket to the caller. uploadFile starts an asynchronous put and relays
 * success or failure to the caller's actions through WeakHandlerUtils.post. OssHost pairs each
 * named endpoint with its bucket name, and OssCredit is a plain holder for an access id, secret,
 * token and timestamp.
 */
package com.welvalio.door.util;

import androidx.Action;
import androidx.Action2;
import androidx.app.AppLog;
import androidx.content.ContextUtils;
import androidx.os.WeakHandlerUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;

import java.io.File;

public final class OssUtils {
	/**
	 * Setters return this, so a credential can be filled in with one chained expression.
	 */
	public static class OssCredit {
		private String access, secret, token;
		private long timestamp;

		public String getAccess() {
			return access;
		}

		public String getSecret() {
			return secret;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public String getToken() {
			return token;
		}

		public OssCredit setAccess(final String access) {
			this.access = access;
			return this;
		}

		public OssCredit setSecret(final String secret) {
			this.secret = secret;
			return this;
		}

		public OssCredit setTimestamp(final long timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public OssCredit setToken(final String token) {
			this.token = token;
			return this;
		}
	}

	public enum OssHost {
		Image("https://acs-image.oss.example/", "acs-image"),
		Screen("https://acs-screen.oss.example/", "acs-screen"),
		Log("https://acs-logger.oss.example/", "acs-logger"),
		Video("https://acs-video.oss.example/", "acs-video");

		/**
		 * These fields are package-private, so only code in this package reads the endpoint and
		 * bucket.
		 */
		final String endpoint;
		final String bucket;

		OssHost(final String endpoint, final String bucket) {
			this.endpoint = endpoint;
			this.bucket = bucket;
		}
	}

	private static final ClientConfiguration _configs;

	static {
		_configs = new ClientConfiguration();
		OSSLog.enableLog();
		_configs.setConnectionTimeout(15000);// 连接超时 15s
		_configs.setSocketTimeout(15000);// Socket 超时 15s
		_configs.setMaxConcurrentRequest(5);// 最大并发请求数 5 个
		_configs.setMaxErrorRetry(2);// 失败后最大重试次数 2 次
	}

	/**
	 * Starts the upload and returns the SDK task at once; the caller can keep it to cancel the
	 * upload or wait for it. The file is read by its absolute path.
	 */
	public static OSSAsyncTask<PutObjectResult> uploadFile(final OSSClient client, final String bucket, final String key, final File file, final ObjectMetadata metadata,
		final Action<PutObjectResult> success,
		final Action<Exception> error, final Action2<Long/* currentSize */, Long/* totalSize */> progress) {
		final PutObjectRequest request = new PutObjectRequest(bucket, key, file.getAbsolutePath());
		request.setMetadata(metadata);
		if (null != progress) request.setProgressCallback((request_, currentSize, totalSize) ->
			AppLog.d("OssManager", "PutObject: currentSize: " + currentSize + " totalSize: " + totalSize));
		return client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onFailure(final PutObjectRequest request_, final ClientException clientException, final ServiceException serviceException) {
				// When both exceptions are set, the client exception wins: client exceptions cover
				// local or network failures, and service exceptions cover requests the server
				// rejected.
				Exception ex = serviceException;
				if (null != clientException) ex = clientException;
				AppLog.d("OssManager", "PutObject onFailure: %s", ex);
				if (null != error) {
					final Exception failure = ex; // lambda 需要 effectively final 的引用
					// The action runs later through WeakHandlerUtils.post, not inside the SDK
					// callback, and any exception it throws is printed rather than passed on.
					WeakHandlerUtils.post(() -> {
						try {
							error.call(failure);
						} catch (Exception err) {
							err.printStackTrace();
						}
					});
				}
			}

			@Override
			public void onSuccess(final PutObjectRequest request_, final PutObjectResult result) {
				AppLog.d("OssManager", "PutObject onSuccess");
				if (null != success) {
					WeakHandlerUtils.post(() -> {
						try {
							success.call(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					});
				}
			}
		});
	}

	/**
	 * The bucket argument only names what the token is requested for; the bucket given to the
	 * callback is the one from the response, which shadows it.
	 */
	public static void withClient(final String bucket, final Action2<OSSClient, String> callback) {
		AsyncRunner.submit(future -> {
			WebClient.fileToken(bucket, future);
			return true;
		}, false, new AsyncHandler() {
			@Override
			protected boolean success(final String message, final JSONObject content) {
				try {
					final OSSClient client = new OSSClient(ContextUtils.getAppContext(), content.getString("endPoint"),
						new OSSStsTokenCredentialProvider(content.getString("accessKeyId"), content.getString("accessKeySecret"), content.getString("securityToken")));
					final String bucket = content.getString("bucket");
					callback.call(client, bucket);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}
}
