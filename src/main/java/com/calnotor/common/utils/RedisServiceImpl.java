/*
 * Registers an empty Spring bean named redisService that declares no members.
 */
package com.calnotor.common.utils;

import org.springframework.stereotype.Service;

@Service("redisService")
public class RedisServiceImpl {
}
