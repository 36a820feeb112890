/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.persistence;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * Generic statements of every mapper, built by CrudSqlProvider from the entity's @Table, @Id and
 * @Transient. All values are bound as parameters.
 */
public interface CrudMapper<T> {

    @SelectProvider(type = CrudSqlProvider.class, method = "select")
    T select(JpaCriteria criteria);

    @SelectProvider(type = CrudSqlProvider.class, method = "select")
    List<T> selectList(JpaCriteria criteria);

    @SelectProvider(type = CrudSqlProvider.class, method = "selectById")
    T selectById(String id);

    @SelectProvider(type = CrudSqlProvider.class, method = "selectCount")
    Integer selectCount(JpaCriteria criteria);

    @InsertProvider(type = CrudSqlProvider.class, method = "insert")
    int insert(T entity);

    @InsertProvider(type = CrudSqlProvider.class, method = "insertBatch")
    int insertBatch(@Param("list") List<T> list);

    @UpdateProvider(type = CrudSqlProvider.class, method = "update")
    int update(T entity);

    @UpdateProvider(type = CrudSqlProvider.class, method = "updateSelective")
    int updateSelective(T entity);

    /** Bulk update: SET from criteria.set, WHERE from its conditions. */
    default int updateSelective(JpaCriteria criteria) {
        return updateByCriteria(criteria);
    }

    @UpdateProvider(type = CrudSqlProvider.class, method = "updateByCriteria")
    int updateByCriteria(JpaCriteria criteria);

    @DeleteProvider(type = CrudSqlProvider.class, method = "delete")
    int delete(JpaCriteria criteria);

    @DeleteProvider(type = CrudSqlProvider.class, method = "deleteById")
    int deleteById(String id);

    /** Rows as column maps, for projections into other classes. */
    @SelectProvider(type = CrudSqlProvider.class, method = "select")
    List<Map<String, Object>> selectMaps(JpaCriteria criteria);

    /** The page's criteria, paged by PageInterceptor. */
    @SelectProvider(type = CrudSqlProvider.class, method = "selectPage")
    List<T> selectPage(Page page);

    @SelectProvider(type = CrudSqlProvider.class, method = "selectPage")
    List<Map<String, Object>> selectPageMaps(Page page);
}
