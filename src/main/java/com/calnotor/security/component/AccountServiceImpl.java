/*
 * Changes an account's stored password in MongoDB. changePassword first validates the JSON params,
 * then finds the account by the session's ent_id together with the given code and old password,
 * and finally overwrites the password and audit fields on the matching documents. Every failure
 * comes back as a failure ServiceResponse rather than propagating, including thrown exceptions.
 */
package com.calnotor.security.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.component.BaseServiceComponent;
import com.calnotor.common.entity.ServiceResponse;
import com.calnotor.common.entity.ServiceSession;
import com.calnotor.security.entity.AccountBean;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * The bean is created only when the spring.data.mongodb property is set to a value other than
 * false; with matchIfMissing false it is absent when the property is missing.
 */
@ConditionalOnProperty(name = "spring.data.mongodb", matchIfMissing = false)
@Component("accountservice")
public class AccountServiceImpl extends BaseServiceComponent {

	@Autowired
	MongoTemplate mongoTemplate;

	public ServiceResponse changePassword(ServiceSession session,String params){

		boolean valid =true;

		try{
			this.AssertNotNullSession(session, "通用企业修改密码操作");
			this.AssertNotNullParams(params, "通用企业修改密码操作");
			this.AssertInformation(session, params, "通用企业修改密码操作信息");

			valid =true;

			JSONObject paramsObject = JSON.parseObject(params);

			// valid stays true only if all three keys exist, old_password and new_password1 are
			// non-null, and new_password2 equals new_password1. For example, new_password1 "a"
			// with new_password2 null fails the equals test.
			if(paramsObject.containsKey("old_password")==false
					|| paramsObject.containsKey("new_password1")==false
					|| paramsObject.containsKey("new_password2")==false) valid =false;


			if(paramsObject.get("old_password")==null) valid =false;
			if(paramsObject.get("new_password1")==null) valid =false;
			if(valid && paramsObject.get("new_password1").equals(paramsObject.get("new_password2"))==false) valid =false;


			if(valid ==false) return ServiceResponse.buildFailure(session,"50003");

			// Matching on the old password is what authenticates the request: a wrong old password
			// finds no document and returns the 50000 failure below.
			Criteria criteria=Criteria.where("ent_id").is(session.getEnt_id());
			criteria.and("code").is(paramsObject.getString("code"));
			criteria.and("password").is(paramsObject.getString("old_password"));


			Query query= new Query(criteria);
			query.fields().include("aid");
			query.fields().include("code");
			query.fields().include("name");
			query.fields().include("ent_id");
			query.fields().include("extData");
			query.fields().include("expires");

			Sort sort = Sort.by(Sort.Direction.DESC, "code");
			PageRequest pageRequest = PageRequest.of(0, 1, sort);

			query.with(pageRequest);

			Assert.notNull(this.mongoTemplate, "MongoTemplate must not be null!");

			List<AccountBean> dataList = this.mongoTemplate.find(query, AccountBean.class);
			if (dataList == null || dataList.size()<1) return ServiceResponse.buildFailure(session,"50000", "非法用户资料");

			AccountBean accountBean = dataList.get(0)  ;

			// The bean's new password and update members are only set in memory; what reaches the
			// database is the explicit Update built below.
			accountBean.setPassword((String)paramsObject.get("new_password1"));
			accountBean.initUpdateMember(session);

			Update update = new Update();
			update.set("password",   accountBean.getPassword() );

			update.set("modifier",   session.getUser_name() );
			update.set("modifier_id",   session.getUser_id() );
			update.set("timestamp",   new Date() );
			update.set("note",   "修改密码");

			// updateMulti reuses the lookup query, so its filter still requires the old password
			// and applies to whatever documents that filter selects.
			this.mongoTemplate.updateMulti(query, update, AccountBean.class);

			JSONObject respdata = new JSONObject();
			respdata.put("aid",  accountBean.getAid() );

			return ServiceResponse.buildSuccess(respdata);
		}
		catch(Exception ex){
			getLogger().error(ex.getMessage(),ex);
			return ServiceResponse.buildFailure(session,ex.getMessage());
		}

	}


}
