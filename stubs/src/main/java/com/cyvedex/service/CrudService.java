/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.service;

import com.alibaba.fastjson.util.TypeUtils;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.persistence.EntityInfo;
import com.cyvedex.web.util.GuidGenerator;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Generic service over a CrudMapper. insert gives a BaseDomain row an id when it has none, its
 * createTime and isDeleted=false, and the current appId where the subclass knows one.
 */
public abstract class CrudService<T> {

    public abstract CrudMapper<T> getMapper();

    public T select(JpaCriteria criteria) {
        return getMapper().select(criteria);
    }

    /** One row of the projection as resultType: a single column for simple types. */
    public <R> R select(JpaCriteria criteria, Class<R> resultType) {
        List<R> list = selectList(criteria, resultType);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> selectList(JpaCriteria criteria) {
        return getMapper().selectList(criteria);
    }

    public <R> List<R> selectList(JpaCriteria criteria, Class<R> resultType) {
        return convert(getMapper().selectMaps(criteria), resultType);
    }

    public <R> List<R> selectList(Page page, Class<R> resultType) {
        return convert(getMapper().selectPageMaps(page), resultType);
    }

    public List<T> selectPage(Page page) {
        return getMapper().selectPage(page);
    }

    public T selectById(String id) {
        return getMapper().selectById(id);
    }

    public int insert(T entity) {
        if (entity instanceof BaseDomain) {
            BaseDomain domain = (BaseDomain) entity;
            if (StringUtils.isBlank(domain.getId())) {
                domain.setId(GuidGenerator.generate());
            }
            if (domain.getAppId() == null) {
                domain.setAppId(currentAppId());
            }
            if (domain.getCreateTime() == null) {
                domain.setCreateTime(new Date());
            }
            if (domain.getIsDeleted() == null) {
                domain.setIsDeleted(false);
            }
        }
        return getMapper().insert(entity);
    }

    public int insertBatch(List<T> list) {
        return getMapper().insertBatch(list);
    }

    public int update(T entity) {
        return getMapper().update(entity);
    }

    public int updateSelective(T entity) {
        return getMapper().updateSelective(entity);
    }

    /** Soft delete: isDeleted and updateTime set on the row. */
    public int updateDelete(String id) {
        return getMapper().updateSelective(JpaCriteria.builder().set("isDeleted", true).set("updateTime", new Date())
                .eq("id", id));
    }

    public int delete(JpaCriteria criteria) {
        return getMapper().delete(criteria);
    }

    public int deleteById(String id) {
        return getMapper().deleteById(id);
    }

    /** The tenant a new row belongs to; none at this level. */
    protected String currentAppId() {
        return null;
    }

    private static <R> List<R> convert(List<Map<String, Object>> rows, Class<R> resultType) {
        List<R> list = new ArrayList<>(rows.size());
        boolean simple = resultType.getName().startsWith("java.");
        for (Map<String, Object> row : rows) {
            if (row == null) {
                list.add(null);
            } else if (simple) {
                list.add(TypeUtils.castToJavaBean(row.values().iterator().next(), resultType));
            } else {
                Map<String, Object> bean = new HashMap<>();
                row.forEach((column, value) -> bean.put(EntityInfo.property(column), value));
                list.add(TypeUtils.castToJavaBean(bean, resultType));
            }
        }
        return list;
    }
}
