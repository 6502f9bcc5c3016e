/*
 * Stand-in for the platform's bean tools.
 */
package com.garvalio.framework.util;

import org.springframework.beans.BeanUtils;

public class BeanTools {

	/** a new type holding the values of source's properties of the same names */
	public static <T> T copyBean(Object source, Class<T> type) {
		T target = BeanUtils.instantiateClass(type);
		BeanUtils.copyProperties(source, target);
		return target;
	}
}
