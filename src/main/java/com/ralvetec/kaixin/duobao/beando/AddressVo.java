package com.ralvetec.kaixin.duobao.beando;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvetec.kaixin.duobao.WeApplication;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The region table of the address pickers, read once from assets/region.json.
 */
public class AddressVo implements Serializable {

	private static List<Province> provinces;

	public static synchronized List<Province> getProvince() {
		if (provinces == null) {
			provinces = load();
		}
		return provinces;
	}

	private static List<Province> load() {
		Reader reader = null;
		try {
			reader = new InputStreamReader(WeApplication.getInstance().getAssets()
					.open("region.json"), "UTF-8");
			List<Province> list = new Gson().fromJson(reader,
					new TypeToken<List<Province>>() {
					}.getType());
			if (list != null) {
				return list;
			}
		} catch (IOException e) {
			KaiXinLog.e(AddressVo.class, "---地区数据读取失败---" + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return new ArrayList<Province>();
	}
}
