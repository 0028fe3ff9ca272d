package com.rendania.util;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.net.URI;

/**
 * 七牛图片上传
 * The upload server stands at the host of the base URL (R.string.base_url, see Constants), so
 * the UploadManager's zone is a FixedZone of that host:port, not Qiniu's default zone.
 */
public class UploadManagerUtil {

	public static UploadManager newUploadManager() {
		URI base = URI.create(Constants.IMG_URL);
		Configuration config = new Configuration.Builder()
				.zone(new FixedZone(new String[] { base.getRawAuthority() }))
				.useHttps("https".equals(base.getScheme()))
				.build();
		return new UploadManager(config);
	}
}
