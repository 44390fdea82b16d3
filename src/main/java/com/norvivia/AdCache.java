/*
 * Keeps a size-limited disk cache of ad resources with a JSON index, read from cfg.bin with
 * temp.bin as a fallback. Each index entry records name, time, useSize and url, and the index also
 * keeps a running total useSize. cacheAd loads the index through getFreeSpace, unpacks HTML into a
 * folder, then hands off to ensureCached. ensureCached evicts the earliest index entries until the
 * new size fits, stores the resource, then records it and rewrites cfg.bin. isCached matches
 * entries by url, and cleanExpired drops entries older than 30 days. The index lives in the config
 * and adList fields, so every method that reads them loads it first.
 */
package com.norvivia;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdCache {
	/**
	 * Limits are in KiB: 2048 KiB is used without external storage and 10240 KiB with it.
	 * getLimitBytes multiplies by 1024, so 2048 gives 2,097,152 bytes.
	 */
	private static double smallLimit = 2048.0D;
	private static double largeLimit = 10240.0D;
	private JSONObject config = null;
	private JSONArray adList = null;

	private static long getLimitBytes() {
		return (long) ((DeviceUtils.getInstance().isExternalStorageMounted() ? largeLimit
				: smallLimit) * 1024.0D);
	}

	/**
	 * Both paths are canonicalized, and an IOException is thrown unless the target equals the base
	 * or lies beneath it. An entry such as "../x" resolves above the base and is refused.
	 */
	private static File resolveEntry(String basePath, String entryName)
			throws IOException {
		String baseDir = new File(basePath).getCanonicalPath();
		File target = new File(basePath + File.separator + entryName);
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(baseDir)
				&& !targetPath.startsWith(baseDir + File.separator)) {
			throw new IOException("Zip entry outside target dir: " + entryName);
		}
		return target;
	}

	/**
	 * Returns the count of bytes written, since an entry header may leave its size to a trailing
	 * data descriptor.
	 */
	private static long unzip(InputStream in, String pathName)
			throws IOException {
		// The returned size sums the bytes written across all file entries. Directory entries add
		// nothing.
		ZipInputStream zipStream = new ZipInputStream(in);
		long size = 0L;
		while (true) {
			ZipEntry entry = zipStream.getNextEntry();
			if (entry == null) {
				break;
			}
			String fileName = entry.getName();
			if (entry.isDirectory()) {
				Log.d("norviVia SDK", fileName + "is a folder");
				// Directory entry names end in "/", which is stripped before resolving; for
				// example, "img/" becomes "img".
				File file = resolveEntry(pathName, fileName.substring(0, fileName.length() - 1));
				file.mkdirs();
				continue;
			} else {
				Log.d("norviVia SDK", fileName + "is a normal file");
				File file = resolveEntry(pathName, fileName);
				file.createNewFile();

				FileOutputStream out = new FileOutputStream(file);

				byte[] buffer = new byte[1024];
				try {
					while (true) {
						int num = zipStream.read(buffer);
						if (num == -1) {
							break;
						}
						out.write(buffer, 0, num);
						size += num;
						out.flush();
					}
				} finally {
					out.close();
				}
			}

		}
		zipStream.close();
		return size;
	}

	/**
	 * Only values in (0, 2048] are accepted, so this can lower the small limit but never raise it;
	 * other values are ignored.
	 */
	static void setSmallLimit(double limit) {
		if ((limit <= 2048.0D) && (limit > 0.0D))
			smallLimit = limit;
	}

	static boolean isUnderLimit(long freeSpace) {
		return freeSpace < getLimitBytes();
	}

	/**
	 * Writes adcfg.data under its cache file name: atomically to the storage dir when external
	 * storage is mounted, otherwise to internal storage. Any exception yields false.
	 */
	private static boolean saveFile(Context context,
			ConfigFile adcfg) {
		try {
			boolean saved;
			if (DeviceUtils.getInstance().isExternalStorageMounted()) {
				String dir = DeviceUtils.getInstance().getStorageDir(
						context);

				saved = DeviceUtils.saveFileAtomically(context, dir,
						adcfg.getCacheFileName(),
						adcfg.data);

			} else {
				saved = DeviceUtils.getInstance().writeInternalFile(
						context, adcfg.getCacheFileName(),
						adcfg.data);
			}
			return saved;
		}

		catch (Exception e) {
		}

		return false;
	}

	/**
	 * Needs config to be loaded already. It appends the entry, adds curSize to the total, and
	 * writes the index to cfg.bin. A JSON failure returns false before anything is written.
	 */
	private boolean recordEntry(Context context, ConfigFile adcfg,
			long curSize) {
		boolean result = false;
		JSONObject entry = new JSONObject();
		try {
			entry.put("name", adcfg.getCacheFileName());
			entry.put("time", System.currentTimeMillis());
			entry.put("useSize", curSize);
			entry.put("url", adcfg.getUrl());
			adList = config.getJSONArray("ad");
			adList.put(entry);
			config.put("ad", adList);
			long oldSize = config.getLong("useSize");

			config.put("useSize", oldSize + curSize);

		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		}

		if (DeviceUtils.getInstance().isExternalStorageMounted()) {
			String sdkpath = DeviceUtils.getInstance().getStorageDir(context);
			try {
				result = DeviceUtils.saveFileAtomically(context, sdkpath,
						"cfg.bin", config.toString().getBytes());

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			result = DeviceUtils.getInstance().writeInternalFile(context,
					"cfg.bin", config.toString().getBytes());
		}
		return result;

	}

	/**
	 * When the file does not fit, index entries are deleted from the front, adding their sizes to
	 * the freed space until it exceeds fileLength. The rest are kept with a recomputed total, and
	 * the method recurses. For example, with freeSpace 100, fileLength 500 and entries of 300 and
	 * 250, the freed space reaches 400 and then 650, so both entries go and the retry uses 650. An
	 * empty list returns false.
	 */
	private boolean ensureCached(NorviViaAdView adView, ConfigFile adcfg,
			long freeSpace, long fileLength) {
		boolean bCached = false;
		int heapLimit = 0;

		String basePath = DeviceUtils.getInstance().getStorageDir(
				adView.getContext());
		// 空间不足时先按顺序删除旧缓存
		if (fileLength > freeSpace) {

			try {
				// 没有可删除的缓存
				if (adList.length() == 0) {
					return false;
				}
				heapLimit = adList.length();
				long clearSpace = freeSpace;
				for (int i = 0; i < adList.length(); i++) {
					JSONObject adentry = adList.getJSONObject(i);
					long fsize = adentry.getLong("useSize");
					String name = adentry.getString("name");
					// Files are deleted before the index is rebuilt. The shrunken index reaches
					// disk only when recordEntry later writes it.
					DeviceUtils.getInstance().deleteFile(adView.getContext(), basePath+ "/" + name);
					clearSpace += fsize;
					if (clearSpace > fileLength) {
						heapLimit = i + 1;
						break;
					}
				}

				long curSize = 0;
				// 这儿重写缓存JSON
				JSONArray addlist = new JSONArray();
				for (int i = heapLimit; i < adList.length(); i++) {
					JSONObject adentry = adList.getJSONObject(i);
					curSize += adentry.getLong("useSize");
					addlist.put(adentry);
				}
				config.remove("ad");
				config.put("ad", addlist);
				config.put("useSize", curSize);
				adList = addlist;

				freeSpace = clearSpace;
				return ensureCached(adView, adcfg, freeSpace, fileLength);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				// HTML counts as cached only if its main file is found under the storage dir after
				// unzipping. Images are written here by saveFile.
				if (adcfg.resType == ConfigFile.ResType.Html) {

					if (DeviceUtils.getInstance().findFile(basePath,
							adcfg.resType.getMainClassName()) != null) {
						bCached = true;
					}
				} else if (adcfg.resType == ConfigFile.ResType.Image) {
					bCached = AdCache.saveFile(adView.getContext(), adcfg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				DeviceUtils.getInstance().deleteFile(adView.getContext(),
						adcfg.getCacheFileName());
				adcfg.data = null;
				return false;
			} catch (Error err) {
				DeviceUtils.getInstance().deleteFile(adView.getContext(),
						adcfg.getCacheFileName());
				adcfg.data = null;
				throw err;
			}
			// Success records the entry with fileLength, and failure deletes the cache file. In
			// both cases the in-memory data is then released.
			if (bCached) {
				recordEntry(adView.getContext(), adcfg, fileLength);
			} else {
				DeviceUtils.getInstance().deleteFile(
						adView.getContext(), adcfg.getCacheFileName());
			}
			adcfg.data = null;
			return bCached;
		}
		return bCached;
	}

	/**
	 * Falls back from cfg.bin to temp.bin. If neither parses with an "ad" array, the whole storage
	 * dir is deleted and an empty index with useSize 0 is started.
	 */
	private JSONObject loadConfig(Context context) {
		String basePath = DeviceUtils.getInstance().getStorageDir(context);
		byte[] bs = DeviceUtils.readFileBytes(basePath, "cfg.bin");

		try {
			config = new JSONObject(new String(bs));
			adList = config.getJSONArray("ad");
		} catch (Exception e) {

			bs = DeviceUtils.readFileBytes(basePath, "temp.bin");
			try {
				config = new JSONObject(new String(bs));
				adList = config.getJSONArray("ad");
			} catch (Exception e1) {
				DeviceUtils.getInstance().deleteRecursively(
						DeviceUtils.getInstance().getStorageDir(context));
				config = new JSONObject();
				try {
					config.put("useSize", 0L);
					adList = new JSONArray();
					config.put("ad", adList);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return config;
	}

	/**
	 * Gives the limit minus recorded usage, which can be negative when over the limit. It returns
	 * -1 if the index lacks useSize.
	 */
	private long getFreeSpace(Context context) {
		loadConfig(context);
		long res = getLimitBytes();
		long curSize = 0;
		try {
			curSize = config.getLong("useSize");
		} catch (JSONException e) {
			e.printStackTrace();

			return -1l;
		}
		return res - curSize;
	}

	/**
	 * Age in days is elapsed milliseconds divided by 1000, 60, 60 and 24. An entry 31 days old
	 * gives 31.0 > 30, so its file is deleted. The kept entries and their summed size are written
	 * to cfg.bin, and the in-memory index is cleared, so the next caller reloads it. On any
	 * exception it deletes the storage dir's children and still returns true.
	 */
	final boolean cleanExpired(Context context) {
		loadConfig(context);
		try {
			JSONArray arrayLeft = new JSONArray();
			long curSize = 0;

			for (int i = 0; i < adList.length(); i++) {
				JSONObject adentry = adList.getJSONObject(i);
				long timestamp = adentry.getLong("time");
				double n = (System.currentTimeMillis() - timestamp) / 1000.0 / 60.0
						/ 60.0 / 24.0;
				if (n > 30.0) {
					// delete expired cache files
					String name = adentry.getString("name");
					DeviceUtils.getInstance().deleteFile(
							context,
							DeviceUtils.getInstance().getStorageDir(
									context)
									+ "/" + name);
				} else {
					curSize += adentry.getLong("useSize");
					arrayLeft.put(adentry);
				}
			}
			config.put("ad", arrayLeft);
			config.put("useSize", curSize);
			if (DeviceUtils.getInstance().isExternalStorageMounted()) {
				DeviceUtils.saveFileAtomically(
						context,
						DeviceUtils.getInstance().getStorageDir(context),
						"cfg.bin", config.toString().getBytes());

			} else {
				DeviceUtils.getInstance().writeInternalFile(
						context,
						"cfg.bin",
						config.toString().getBytes());
			}
			adList = null;// release resources
			config = null;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.getInstance().deleteChildren(
					DeviceUtils.getInstance().getStorageDir(context));
			return true;
		}
	}

	/**
	 * An entry with a matching url counts only if its file still exists; otherwise the scan moves
	 * on to later entries.
	 */
	final boolean isCached(NorviViaAdView adView, ConfigFile adcfg) {
		boolean bCached = false;
		loadConfig(adView.getContext());
		try {
			for (int i = 0; i < adList.length(); i++) {
				JSONObject adentry = adList.getJSONObject(i);
				String url = adentry.getString("url");
				if (url.equals(adcfg.getUrl())) {
					String strFileName = adentry
							.getString("name");
					String strStorageDir = DeviceUtils.getInstance()
							.getStorageDir(adView.getContext());
					if (DeviceUtils.fileExists(strStorageDir, strFileName)) {
						bCached = true;
						break;
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bCached;
	}

	/**
	 * Free space is read first because getFreeSpace loads the index ensureCached relies on. HTML
	 * is unpacked into a folder named after the cache file, with the size of what it unpacked.
	 * If unpacking throws, dataLength is kept.
	 */
	final boolean cacheAd(NorviViaAdView adView, ConfigFile adcfg) {
		Context context = adView.getContext();
		String basePath = DeviceUtils.getInstance().getStorageDir(context);
		InputStream byteIS = new ByteArrayInputStream(adcfg.getData());
		long freeSpace = getFreeSpace(adView.getContext());
		long fileLength = adcfg.dataLength;
		try {
			// For HTML, fileLength becomes the unpacked byte count in place of the downloaded
			// length.
			if (adcfg.resType == ConfigFile.ResType.Html) {
				fileLength = unzip(byteIS, basePath +"/"+adcfg.getCacheFileName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ensureCached(adView, adcfg, freeSpace, fileLength);
	}

}
