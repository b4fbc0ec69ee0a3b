/*
 * Serves configuration values over HTTP: "/" and "/info" map each key listed in calnotor.info.key,
 * plus calnotor.build.version, to its property value, and "/ver" returns the raw build version.
 */
package com.calnotor.common.web.controller;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/")
public class SysInfo {

	@Autowired 
	Environment env;
	
	@RequestMapping(value={"/","/info"})
	public Map<String,String> versions() {
		Map<String,String> map=new HashMap<String,String>();
		String infoKeys=env.getProperty("calnotor.info.key");
		// When the property is unset, concatenation gives "null,calnotor.build.version", and the
		// "null" key is skipped below.
		infoKeys+=",calnotor.build.version";
		String[] keys=infoKeys.split(",");
		for(String key:keys) {
			if (StrUtil.isEmpty(key)) {
				continue;
			}
			// Trimming lets a list such as "a, b" resolve " b" as "b".
			key=StrUtil.trim(key);
			if ("null".equalsIgnoreCase(key)) {
				continue;
			}
			String val=env.getProperty(key);
			if ("calnotor.build.version".equalsIgnoreCase(key) && val != null) {
				// The build version is parsed in the "yyyy-MM-dd HH:mm:ss" pattern, shifted
				// forward 8 hours and reformatted, so 12:00:00 becomes 20:00:00 on the same day.
				val=DateUtil.formatDateTime(DateUtil.offsetHour(DateUtil.parse(val, DatePattern.NORM_DATETIME_PATTERN), 8));
			}
			// A key with no property value is still put, with a null value.
			map.put(key, val);
		}
		return map;
	}

	/*
	 * 输出版本信息
	 */
	@RequestMapping(value = "/ver")
	public String version() {
		// Yields null when the property is not set.
		return env.getProperty("calnotor.build.version");
	}
}
