/*
 * Stores serializable objects in app-private files named after their key, using Java object
 * streams. A period for each key is recorded in PreferenceManager. getObject asks checkPeriod
 * before loading, and deletes the file and returns null when the check fails. I/O and class errors
 * are only printed, so load returns null and save writes nothing rather than throwing. Callers
 * must use getInstance first.
 */
package com.belvetia.open.sdk.manager;

import android.content.Context;

import com.belvetia.open.sdk.constant.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 数据持久化管理
 * 利用Java序列化持久化数据到Internal Storage
 * 数据会由PreferenceManager.getInstance(Context).checkPeriod(...)检测
 * 每存放一个数据都需要一个key，获取数据的时候传递对应的key。
 * 建议将key存放到一个类似Constants的类中一块管理。
 * <p>
 * 此类必须先调用getInstance(Context)获取对象，再进行其他操作。
 * 存放的数据类型必须是可序列化的。
 *
 */
public class PersistenceManager implements Constants {

	private static PersistenceManager instance = null;

	private Context mContext;

	private PersistenceManager(Context context) {
		// Keeping the application context stops the singleton from holding on to an Activity.
		mContext = context.getApplicationContext();
	}

	private void delete(String key) {
		// The key is used directly as the file name in the app's private files directory.
		File file = mContext.getFileStreamPath(key);
		if (file.exists())
			file.delete();
	}

	public static synchronized PersistenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new PersistenceManager(context);
		}
		return instance;
	}

	private Object load(String key) {
		FileInputStream fileIn = null;
		ObjectInputStream objectIn = null;
		Object object = null;
		try {
			// A key that was never saved throws FileNotFoundException here, and null is returned.
			fileIn = mContext.openFileInput(key);
			objectIn = new ObjectInputStream(fileIn);
			object = objectIn.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// The object stream is closed before the underlying file stream it wraps.
				if (objectIn != null)
					objectIn.close();
				if (fileIn != null)
					fileIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null means either no readable data or a stored null; callers cannot tell these apart.
		return object;
	}

	private void save(String key, Object object) {
		FileOutputStream fileOut = null;
		ObjectOutputStream objectOut = null;
		try {
			// MODE_PRIVATE replaces any earlier file for the same key.
			fileOut = mContext.openFileOutput(key, Context.MODE_PRIVATE);
			objectOut = new ObjectOutputStream(fileOut);
			objectOut.writeObject(object);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOut != null)
					objectOut.close();
				if (fileOut != null)
					fileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据key获取对应的数据。
	 * 如果设置key对应的数据了持久化间隔时间
	 * 则在该间隔时间内数据可以获取，否则删除数据并返回null
	 *
	 * @return 数据，可能为null
	 */
	public Object getObject(String key) {
		// The file is loaded only when checkPeriod passes; otherwise it is removed, so a later
		// read also finds nothing.
		if (PreferenceManager.getInstance(mContext).checkPeriod(key)) {
			return load(key);
		} else {
			delete(key);
			return null;
		}
	}

	/**
	 * 创建以key关联的数据
	 * 默认持久化间隔时间为-1
	 */
	public void putObject(String key, Object object) {
		// -1 is passed on to putPeriod; what it means is decided by PreferenceManager.
		putObject(key, object, -1L);
	}

	/**
	 * 创建以key关联的数据
	 *
	 * @param period 持久化时间
	 */
	public void putObject(String key, Object object, long period) {
		// The period is recorded even when save failed, because save reports errors only by
		// printing them.
		save(key, object);
		PreferenceManager.getInstance(mContext).putPeriod(key, period);
	}

}
