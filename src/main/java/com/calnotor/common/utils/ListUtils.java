/*
 * Two list helpers. copyList creates one new instance per source element and copies same-named
 * properties onto it with Spring BeanUtils. splitList cuts a collection into consecutive pages of
 * a fixed size, in iteration order.
 */
package com.calnotor.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;

public class ListUtils {

    //将源集合的元素逐个复制属性到新对象，加入目标集合
    public static <T> void copyList(Object source, List<T> target, Class<T> classObj, String... ignoreProperties) throws Exception {

        // A null source or target makes the call do nothing. A source that is not a List is
        // rejected through ExceptionUtils.raise.
        if (!Objects.isNull(source) && !Objects.isNull(target)) {
            if (source instanceof List) {
                List sourceList = (List) source;

                for (Object item : sourceList) {
                    // classObj needs an accessible no-argument constructor, or newInstance throws
                    // and the exception reaches the caller.
                    T data = classObj.newInstance();
                    BeanUtils.copyProperties(item, data, ignoreProperties);
                    target.add(data);
                }
            } else {
                ExceptionUtils.raise("对象非集合！");
            }

        }
    }


    /**
     * 按pageSize将集合拆分为多个子列表
     */
    public static <E> List<List<E>> splitList(Collection<E> list, final Integer pageSize) {
        List<List<E>> result = new ArrayList<>();
        // The page count rounds up. For example, 10 elements with pageSize 3 give 3 + 1 = 4 pages
        // of sizes 3, 3, 3 and 1. A pageSize of 0 throws ArithmeticException here.
        int temp = list.size() % pageSize;
        int pageCount = list.size() / pageSize + (temp == 0 ? 0 : 1);

        for (int i = 0; i < pageCount; i++) {
            // Each page streams the collection again from the start, skipping i * pageSize
            // elements.
            List collect = list.stream().skip(i * pageSize).limit(pageSize).collect(Collectors.toList());
            result.add(collect);
        }
        return result;

    }

}
