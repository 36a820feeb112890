/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.AppWechatConfig;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface AppWechatConfigMapper extends CrudMapper<AppWechatConfig> {
}
