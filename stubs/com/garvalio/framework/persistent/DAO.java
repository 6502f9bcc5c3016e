/*
 * Stand-in for the platform's data access object. Entities go through JPA (Hibernate): the query
 * strings the code passes, with their ? marks numbered, save, find by id and paging. Statements by
 * id (code.sql.*) go through MyBatis.
 */
package com.garvalio.framework.persistent;

import com.garvalio.framework.persistent.entity.Domain;
import com.garvalio.framework.persistent.query.IWhereClause;
import com.garvalio.framework.util.PlatformTools;

import java.util.Date;
import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

import org.mybatis.spring.SqlSessionTemplate;

public class DAO<T> {

	private final EntityManagerFactory emf;

	private final SqlSessionTemplate sqlSession;

	public DAO(EntityManagerFactory emf, SqlSessionTemplate sqlSession) {
		this.emf = emf;
		this.sqlSession = sqlSession;
	}

	/** runs work in its own entity manager and transaction */
	private <R> R inTransaction(Function<EntityManager, R> work) {
		EntityManager em = emf.createEntityManager();
		try {
			em.getTransaction().begin();
			R result = work.apply(em);
			em.getTransaction().commit();
			return result;
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
		}
	}

	/** "a=? and b=?" becomes "a=?1 and b=?2"; marks inside quotes stay */
	static String numberMarks(String jpql) {
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		int n = 0;
		for (char c : jpql.toCharArray()) {
			sb.append(c);
			if (c == '\'') {
				quoted = !quoted;
			} else if (c == '?' && !quoted) {
				sb.append(++n);
			}
		}
		return sb.toString();
	}

	private static Query bind(Query query, Object[] params) {
		for (int i = 0; params != null && i < params.length; i++) {
			query.setParameter(i + 1, params[i]);
		}
		return query;
	}

	@SuppressWarnings("rawtypes")
	public List find(String jpql, Object... params) {
		return inTransaction(em -> bind(em.createQuery(numberMarks(jpql)), params).getResultList());
	}

	/** the first match, or null */
	public Object findOne(String jpql, Object[] params) {
		List<?> list = find(jpql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	public <E> E findById(Object id, Class<E> type) {
		return inTransaction(em -> em.find(type, id));
	}

	/** inserts, or updates the row with the same id; stamps the create and update times */
	public void save(Object entity) {
		inTransaction(em -> {
			if (entity instanceof Domain) {
				Domain domain = (Domain) entity;
				Date now = new Date();
				Domain stored = domain.getId() == null ? null : em.find(domain.getClass(), domain.getId());
				if (domain.getId() == null) {
					domain.setId(PlatformTools.getID());
				}
				if (stored == null) {
					domain.setCreateTime(now);
				} else if (domain.getCreateTime() == null) {
					domain.setCreateTime(stored.getCreateTime());
				}
				domain.setUpdateTime(now);
			}
			return em.merge(entity);
		});
	}

	public int executeJPQL(String jpql, Object[] params) {
		return inTransaction(em -> bind(em.createQuery(numberMarks(jpql)), params).executeUpdate());
	}

	/** the page that Pagination names (all rows when none is named) */
	public <E> QueryResult<E> getPage(Class<E> type, IWhereClause where) {
		return page(inTransaction(em -> em.createQuery("from " + em.getMetamodel().entity(type).getName(), type).getResultList()));
	}

	@SuppressWarnings("rawtypes")
	public List getBySql(String id, Object params) {
		return sqlSession.selectList(id, params);
	}

	/** the statement's rows, one page of them as Pagination names */
	public <E> QueryResult<E> query(String id, Object params) {
		return page(sqlSession.<E>selectList(id, params));
	}

	private static <E> QueryResult<E> page(List<E> all) {
		Integer pageNo = Pagination.pageNo.get();
		Integer pageSize = Pagination.pageSize.get();
		Pagination.pageNo.remove();
		Pagination.pageSize.remove();
		if (pageNo == null || pageSize == null) {
			return new QueryResult<E>(all, all.size());
		}
		int from = Math.min(Math.max(pageNo - 1, 0) * pageSize, all.size());
		return new QueryResult<E>(all.subList(from, Math.min(from + pageSize, all.size())), all.size());
	}
}
