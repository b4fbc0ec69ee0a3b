/*
 * A Spring bean-factory post-processor that reads a comma-separated list of database names from
 * configuration and registers one data source singleton per name in the bean factory.
 * setApplicationContext hands the Spring Environment to ConfigUtils, which buildDataSource then
 * reads from. postProcessBeanFactory keeps the factory in a field and calls buildDataSource, which
 * builds each source through DbFactory.
 */
package com.calnotor.common.utils;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.StaticLog;

import com.calnotor.common.config.ConfigUtils;
import com.calnotor.common.config.CoreProperties;

import java.util.Set;

import javax.sql.DataSource;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(999)
public class AutoDataSourceCreate implements BeanDefinitionRegistryPostProcessor, ApplicationContextAware {
    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry beanDefinitionRegistry) throws BeansException {

    }

    /**
     * Set in postProcessBeanFactory; buildDataSource needs it to be set before it runs.
     */
    ConfigurableListableBeanFactory beanFactory = null;

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory configurableListableBeanFactory) throws BeansException {
        System.out.println("postProcessBeanFactory----------------------------------------------------------------------");
        beanFactory = configurableListableBeanFactory;
        buildDataSource();

    }

    public void buildDataSource() {

        String dbKeys = CoreProperties.SYS_CONFIG.ds_dbKeys.getPropKey();

        // The app id is passed as the default value, so if the list property is unset, the app id
        // itself is read as the database list.
        String appId = CoreProperties.SYS_CONFIG.app_id.getVal(0L);

        String db = ConfigUtils.getEnvPra(0L, dbKeys, appId);

        StaticLog.info("需要创建数据源--->" + db);

        // With no names configured, nothing is registered.
        if (StrUtil.isEmpty(db)) {
            return;
        }

        // The list is comma-separated. Names are trimmed before the set drops duplicates.
        Set<String> dbs = CollUtil.newHashSet(StrUtil.splitTrim(db, ','));

        for (String dbName : dbs) {

            StaticLog.info("开始创建数据源----------->" + dbName);

            // The true argument stops createDataSource from throwing when a name has no settings.
            DataSource ds = DbFactory.createDataSource(dbName, true);

            // A failed build is skipped, so the other names still get registered.
            if (ds != null) {
                // Registered under the plain name, which lets CommBeanFactory.get(dbName) find the
                // source through Spring.
                beanFactory.registerSingleton(dbName, ds);
            }

        }
    }


    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

        System.out.println("setApplicationContext----------------------------------------------------------------------");

        AutoDataSourceCreate.applicationContext = applicationContext;

        // ConfigUtils is given the Environment here, so later configuration reads resolve Spring
        // properties.
        ConfigUtils.initSpringEnv(applicationContext.getEnvironment());
    }


}
