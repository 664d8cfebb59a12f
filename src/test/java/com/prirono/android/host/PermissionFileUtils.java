package com.prirono.android.host;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileUtils;

/**
 * The host's part: on a device android.os.FileUtils.setPermissions changes a file's mode, under
 * Robolectric it does nothing. This one sets the owner's and the others' read, write and execute
 * bits as the mode gives them.
 */
@Implements(className = "android.os.FileUtils", isInAndroidSdk = false)
public class PermissionFileUtils extends ShadowFileUtils {

	@Implementation
	protected static int setPermissions(String path, int mode, int uid, int gid) {
		File f = new File(path);
		boolean ok = f.setReadable((mode & 0004) != 0, false) & f.setReadable((mode & 0400) != 0, true)
				& f.setWritable((mode & 0002) != 0, false) & f.setWritable((mode & 0200) != 0, true)
				& f.setExecutable((mode & 0001) != 0, false) & f.setExecutable((mode & 0100) != 0, true);
		return ok ? 0 : -1;
	}
}
