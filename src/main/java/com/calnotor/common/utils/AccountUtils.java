/*
 * Static account helpers. Two methods read account rows of enterprise '1' from ucsdb.account and
 * bind them to Account objects. The other two post JSON to user-center REST endpoints, either to
 * check a password or to look for station code 999 among an account's stations. Both database
 * reads fetch the persistence template from the Spring context at call time, so the context must
 * be ready before any call. The REST methods turn the reply into a ServiceResponse success or
 * failure and rethrow any exception unchecked. getAccountUsernameMap builds on getAccountList.
 */
package com.calnotor.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.model.Account;
import com.product.model.ServiceResponse;
import com.product.storage.template.FMybatisTemplate;
import com.product.util.RestUtils;
import com.product.util.SpringContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AccountUtils {
    private static final Logger log = LoggerFactory.getLogger(AccountUtils.class);

    /**
     * 获取账户信息
     * @param userCode 账户编码
     * @return 账户信息
     */
    public static List<Account> getAccountByUserCode(String userCode){
        // A blank code is replaced by the literal "N", so the query still runs instead of binding
        // an empty or null value.
        userCode = StringUtils.isNotBlank(userCode)?userCode:"N";
        FMybatisTemplate template = SpringContext.getBean(FMybatisTemplate.class);
        // Takes the raw DataSource behind the template's MyBatis configuration so the lookup runs
        // as plain JDBC with a bound parameter.
        DataSource dataSource = template.getSqlSessionTemplate().getConfiguration().getEnvironment().getDataSource();
        // The aliases match Account property names, because each row map is keyed by column label
        // and later bound to Account through JSON.
        String sql = "select id as aid, "
                + "entid as entId, usercode as userCode, accounttype as accountType, accountname as userName, mobileno as mobileNo from ucsdb.account where entid = '1' and usercode = ?";
        List<Map> mapList = new ArrayList<>();
        // Try-with-resources closes the statement and the connection even when the query throws.
        try (Connection conn = dataSource.getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, userCode);
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                int columnCount = md.getColumnCount();
                while (rs.next()) {
                    Map<String, Object> row = new HashMap<>();
                    // JDBC columns are 1-based, so the loop runs from 1 through columnCount
                    // inclusive.
                    for (int i = 1; i <= columnCount; i++) {
                        row.put(md.getColumnLabel(i), rs.getObject(i));
                    }
                    mapList.add(row);
                }
            }
        } catch (SQLException e) {
            // SQLException is wrapped unchecked, so callers get a RuntimeException rather than an
            // empty list.
            throw new RuntimeException(e);
        }

        // Round-trips the row maps through a JSON string so fastjson maps labels onto Account
        // fields; no rows yield an empty list.
        return JSONObject.parseArray(JSON.toJSONString(mapList),Account.class);
    }

    /**
     * 获取账户信息-全部
     * @return 账户信息
     */
    public static List<Account> getAccountList(){
        FMybatisTemplate template = SpringContext.getBean(FMybatisTemplate.class);
        // The SQL text is passed to the mybatis.sql.select statement and holds no caller input; it
        // has no user-code filter, so it covers every account of enterprise 1.
        List<Map> mapList = template.getSqlSessionTemplate().selectList("mybatis.sql.select","select id as aid, "
                + "entid as entId, usercode as userCode, accounttype as accountType, accountname as userName, mobileno as mobileNo from ucsdb.account where entid = '1'");

        return JSONObject.parseArray(JSON.toJSONString(mapList),Account.class);
    }

    /**
     * 校验账户密码
     * @param userCode 账户编码
     * @param passWord 账户密码
     * @return 结果
     */
    public static ServiceResponse checkAccount(String userCode, String passWord){
        ServiceResponse response = null;

        JSONObject param = new JSONObject();
        param.put("erpCode", "");
        param.put("locale", "CN");
        param.put("password", passWord);
        param.put("tag", "*#06#");
        param.put("shopCode", "");
        // Blank user codes become "N" here too, so the request is still sent.
        param.put("userCode", StringUtils.isNotBlank(userCode)?userCode:"N");

        String accountUrl = "http://amp-user/rest?method=usercenter.authentication.signInNoEnt";
        try {
            // 日志中不输出密码
            JSONObject logParam = JSON.parseObject(param.toJSONString());
            logParam.remove("password");
            log.info("------获取账户信息，查询条件："+"{}",logParam.toJSONString());
            String res = RestUtils.doPost(accountUrl, param.toString());
            log.info("获取账户信息查询结果："+"{}",res);
            if (!StringUtils.isEmpty(res)) {
                JSONObject obj = JSON.parseObject(res);

                // Success only when returncode is the string "0", with the data object as payload;
                // any other code uses the data field's text as the failure message.
                if ("0".equals(obj.getString("returncode"))) {
                    response = ServiceResponse.buildSuccess(obj.getJSONObject("data"));
                }else{
                    response = ServiceResponse.buildFailure(null,obj.getString("data"));
                }
            } else {
                // An empty reply is reported as a failure response, not an exception.
                response = ServiceResponse.buildFailure(null,"验证账号错误");
            }

            return response;
        }catch (Exception e){
            // Network and parse errors are rethrown wrapped, so callers get an exception rather
            // than a failure response.
            throw new RuntimeException(e);
        }
    }

    /**
     * 校验主管权限
     * @param aid 账户id
     * @return 权限标识
     */
    public static ServiceResponse verifyAuthority(long aid){
        ServiceResponse response = null;

        JSONObject param = new JSONObject();
        // aid is sent as a JSON number.
        param.put("aid",aid );

        String accountUrl = "http://amp-user/rest?method=usercenter.accountStationRef.searchStationByAid";
        try {
            log.info("------获取账户对应角色信息，查询条件："+"{}",param.toJSONString());
            String res = RestUtils.doPost(accountUrl, param.toString());
            log.info("获取账户对应角色查询结果："+"{}",res);
            if (!StringUtils.isEmpty(res)) {
                JSONObject obj = JSON.parseObject(res);

                // The reply must contain data.accountStationRef; otherwise the resulting exception
                // is rethrown by the catch below.
                JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("accountStationRef");
                // An empty or absent station list returns the no-supervisor failure message.
                if(CollectionUtils.isEmpty(jsonArray)){
                    log.info("查询所有账户信息为空！"+"{}",param.toJSONString());
                    response = ServiceResponse.buildFailure(null,"未查询到账户角色权限");
                    return ServiceResponse.buildFailure(null,"账号无主管权限，请检查");
                }

                // Returns success at the first station whose stationCode is "999"; e.g. stations
                // [100, 999] pass at index 1, while [100, 200] fall through to failure.
                for(int i=0;i<jsonArray.size();i++){
                    // Each entry must hold a station object; a missing one throws and is rethrown
                    // by the catch.
                    String stationCode = jsonArray.getJSONObject(i).getJSONObject("station").getString("stationCode");
                    if("999".equals(stationCode)){
                        return ServiceResponse.buildSuccess("校验成功");
                    }
                }
                return ServiceResponse.buildFailure(null,"账号无主管权限，请检查");
            } else {
                // An empty reply means no account roles were found.
                return ServiceResponse.buildFailure(null,"未查询到账户角色权限");
            }
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取账户编码对应账户名称
     * @return 编码：名称
     */
    public static Map<String,String> getAccountUsernameMap(){
        List<Account> accountList = getAccountList();
        // Collectors.toMap throws IllegalStateException on a duplicate user code and
        // NullPointerException on a null user name, so every account needs a distinct code and a
        // non-null name.
        return accountList.stream().collect(Collectors.toMap(Account::getUserCode, Account::getUserName));
    }

}
