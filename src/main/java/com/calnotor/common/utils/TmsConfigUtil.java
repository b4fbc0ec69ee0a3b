/*
 * Looks up TmsConfig documents in MongoDB by their configprefix field, using the MongoTemplate
 * handed to the factory method. getConfig returns the matching document as is, while getValue
 * returns only its configstr and calls ExceptionUtils.raise when the document or its text is
 * missing.
 */
package com.calnotor.common.utils;

import com.calnotor.common.model.TmsConfig;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class TmsConfigUtil {

	private static final Logger log = LoggerFactory.getLogger(TmsConfigUtil.class);

	private MongoTemplate mongoTemplate;

	private TmsConfigUtil(MongoTemplate mongoTemplate) {
		this.mongoTemplate = mongoTemplate;
	}

	/**
	 * 获取TmsConfigUtil实例
	 */
	public static TmsConfigUtil getInstance(MongoTemplate mongoTemplate) {

		// Each call builds a new instance around the given template; nothing is cached or shared.
		return new TmsConfigUtil(mongoTemplate);
	}

	public TmsConfig getConfig(String configprefix) {

		Query q = new Query(Criteria.where("configprefix").is(configprefix));
		// findOne yields null when no document matches, so callers must handle a null result.
		return mongoTemplate.findOne(q, TmsConfig.class);
	}

	/**
	 * 查询配置
	 */
	public String getValue(String configprefix) {

		Query q = new Query(Criteria.where("configprefix").is(configprefix));
		TmsConfig tmsConfig = mongoTemplate.findOne(q, TmsConfig.class);

		if (null == tmsConfig || StringUtils.isBlank(tmsConfig.getConfigstr())) {
			ExceptionUtils.raise(String.format("[%s]配置信息未找到", configprefix));
		}

		return tmsConfig.getConfigstr();
	}

}
