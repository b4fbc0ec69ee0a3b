/*
 * A commons-pool2 factory that builds Jersey clients with a default configuration. The pool calls
 * create to add one, wrap to track it, and destroyObject when removing it, which releases the
 * client's resources.
 */
package com.calnotor.common.utils;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class RestClientFactory extends BasePooledObjectFactory<Client> {
    @Override
    public Client create() throws Exception {
        ClientConfig config = new DefaultClientConfig();
        return Client.create(config);
    }

    @Override
    public PooledObject<Client> wrap(Client client) {
        return new DefaultPooledObject<>(client);
    }

    @Override
    public void destroyObject(PooledObject<Client> pooledObject) throws Exception {
        pooledObject.getObject().destroy();
    }
}
