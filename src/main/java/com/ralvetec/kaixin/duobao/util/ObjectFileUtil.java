/*
 * Saves a user token to disk by serializing a Machine object that holds it into kaixin.txt under
 * FileCache's directory, and reads it back the same way. writeObject overwrites the file each
 * time; getObject returns the stored token, or an empty string when the file is missing or cannot
 * be read.
 */
package com.ralvetec.kaixin.duobao.util;

import android.content.Context;

import com.ralvetec.kaixin.duobao.beando.Machine;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * @title 文件工具
 */
public class ObjectFileUtil {

	/**
	 * 从文件中获取原始数据
	 * 
	 * @Title: getObject
	 */
	public static String getObject(Context context) {
		Machine mac = null;
		FileInputStream fis = null;
		ObjectInputStream is = null;
		String fileName = FileCache.getFileDir(context) + "/kaixin.txt";
		try {
			fis = new FileInputStream(fileName);
			is = new ObjectInputStream(fis);
			mac = (Machine) is.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Closing the ObjectInputStream also closes the FileInputStream under it, so fis is
			// closed directly only when the object stream was never created.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return (mac != null) ? mac.getUserToken() : "";
	}

	public static void writeObject(Context context, String token) {
		Machine mac = new Machine();
		mac.setUserToken(token);
		ObjectOutputStream os = null;
		try {
			String fileName = FileCache.getFileDir(context) + "/kaixin.txt";
			// FileOutputStream truncates any existing file, so only the latest token is kept.
			os = new ObjectOutputStream(new FileOutputStream(fileName));
			os.writeObject(mac);
			os.close();
			KaiXinLog.e(ObjectFileUtil.class, "--身份写入文件成功--");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
