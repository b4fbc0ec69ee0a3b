package com.product.util;

import org.slf4j.Logger;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
public class DumpMsg {
    public static void printStack(Logger logger, String name, String message, String stopClass) {
        logger.debug("{}: {} (until {})", name, message, stopClass);
    }
}
