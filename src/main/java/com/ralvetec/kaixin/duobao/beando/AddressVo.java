/*
 * Builds Province, City and Country objects from the region JSON on the first getProvince call and
 * keeps them in a static list that every later call returns. The asset is opened through
 * WeApplication.getInstance, so the first call must come after the application's onCreate.
 */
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
import java.util.Map;

/**
 * The region table of the address pickers, read once from assets/region.json: province name ->
 * city name -> the city's district names, separated by spaces.
 */
public class AddressVo implements Serializable {

	private static List<Province> provinces;

	/**
	 * Declared synchronized, so two threads making the first call load the file only once. It
	 * returns the cached list itself, so a caller that changes it changes it for every other
	 * caller.
	 */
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
			// Gson reads JSON objects into a map that keeps the file's key order, so provinces and
			// cities come out in the order they are written.
			Map<String, Map<String, String>> map = new Gson().fromJson(reader,
					new TypeToken<Map<String, Map<String, String>>>() {
					}.getType());
			List<Province> list = new ArrayList<Province>();
			for (Map.Entry<String, Map<String, String>> p : map.entrySet()) {
				Province province = new Province();
				province.setProvinceName(p.getKey());
				province.setCities(new ArrayList<City>());
				for (Map.Entry<String, String> c : p.getValue().entrySet()) {
					City city = new City();
					city.setName(c.getKey());
					city.setCounties(new ArrayList<Country>());
					// Splits on single spaces, so two spaces in a row produce a Country with an
					// empty name.
					for (String name : c.getValue().split(" ")) {
						Country country = new Country();
						country.setName(name);
						city.getCounties().add(country);
					}
					province.getCities().add(city);
				}
				list.add(province);
			}
			return list;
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
		// Reached only after an IOException. getProvince still caches this empty list, so a failed
		// read is not retried.
		return new ArrayList<Province>();
	}
}
