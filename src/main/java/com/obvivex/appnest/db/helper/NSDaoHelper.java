/*
 * Wraps one greenDAO DAO, which a subclass supplies through initDao, with insert, delete, update,
 * query and count methods, plus a channel for notifying message observers. Every data method first
 * calls checkDatabase. That check fetches the DAO again when it is missing and drops it when its
 * database has been closed, so a helper recovers once the subclass can return a fresh DAO. Most
 * methods run under one lock shared by all helper subclasses, catch any exception, print it, and
 * report failure as -1, 0 or null instead of throwing. Writes send no change notifications
 * themselves; callers must trigger them through the notify methods.
 */
package com.obvivex.appnest.db.helper;

import android.database.Cursor;
import android.util.Log;

import com.obvivex.appnest.db.storage.NSMessageObservable;
import com.obvivex.appnest.db.storage.NSOnMessageChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.EncryptedDatabase;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public abstract class NSDaoHelper<T> {

	private static final String tag = NSDaoHelper.class.getSimpleName();
	
	/**
	 * Static, so it serializes database work across every NSDaoHelper subclass and instance, not
	 * only within one table's helper.
	 */
	private static final Object LOCK_DB = new Object();

	/**
	 * Held per instance: observers registered on one helper receive only the notifications sent
	 * through that same helper.
	 */
	private final NSMessageObservable mMsgObservable = new NSMessageObservable();

	/**
	 * checkDatabase sets this to null when its database is found closed, and reloads it through
	 * initDao on the next check.
	 */
	private AbstractDao dao;
	
	public static final boolean ENCRYPTED = true;

	/**
	 * initDao is called here before any subclass constructor body or field initializer has run, so
	 * an implementation must not depend on subclass instance fields.
	 */
	protected NSDaoHelper() {
		synchronized (LOCK_DB) {
			dao = initDao();
		}
	}

	/**
	 * Returns true only when a DAO is present and its SQLite database is not found closed.
	 * Example: after the database closes, the first call logs, sets dao to null and returns false;
	 * the next call runs initDao again and succeeds if the subclass now returns a DAO on an open
	 * database. A database whose getSQLiteDatabase is null, or a database of another type, passes
	 * without the open check.
	 */
	protected boolean checkDatabase() {
		if(dao == null) {
			Log.e(tag, "DAO为空，尝试重新获取！ DAO = " + this.getClass().getSimpleName()) ;
			dao = initDao();
		}
		
		if(this.dao == null) {
			Log.e(tag, "重新获取DAO失败！ DAO = " + this.getClass().getSimpleName()) ;
			return false;
		}

		if (this.dao.getDatabase() instanceof EncryptedDatabase) {
			EncryptedDatabase encryptedDatabase = (EncryptedDatabase) this.dao.getDatabase();
			if (encryptedDatabase.getSQLiteDatabase() != null) {
				if (!encryptedDatabase.getSQLiteDatabase().isOpen()) {
					Log.e(tag, "正在查询或写入已关闭的数据库！ DAO: " + this.getClass().getSimpleName());
					// Dropping the stale DAO makes the next check fetch a new one instead of
					// reusing the closed connection.
					dao = null;	
					return false;
				}
			}
		} else if (this.dao.getDatabase() instanceof StandardDatabase) {
			StandardDatabase standardDatabase = (StandardDatabase) this.dao.getDatabase();
			if (standardDatabase.getSQLiteDatabase() != null) {
				if (!standardDatabase.getSQLiteDatabase().isOpen()) {
					Log.e(tag, "正在查询或写入已关闭的数据库！ DAO: " + this.getClass().getSimpleName());
					dao = null;	
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Returns null when the database is unavailable; the builder is created outside LOCK_DB, so
	 * callers run it without that lock.
	 */
	protected QueryBuilder getQueryBuilder() {
		if (!checkDatabase())
			return null;
		return dao.queryBuilder();
	}

	abstract protected AbstractDao initDao();

	/**
	 * Runs raw SQL without holding LOCK_DB; an unavailable database or a thrown exception is never
	 * reported back to the caller.
	 */
	protected void processexecSQL(String sql) {
		try {
			if (checkDatabase())
				dao.getDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if the database is unavailable or the query throws; a non-null cursor belongs
	 * to the caller, who must close it.
	 */
	protected Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			if (checkDatabase()) {
				cursor = dao.getDatabase().rawQuery(sql, selectionArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 插入一条数据
	 * 
	 * @param t
	 * @return 该条数据的Id
	 */
	public long insert(T t) {
		return insert(t, false);
	}

	/**
	 * Returns the new row id, or -1 when the database is unavailable or the insert throws. With
	 * replace false, a row whose key already exists makes greenDAO throw, which also gives -1;
	 * with replace true the existing row is overwritten.
	 */
	public long insert(T t, boolean replace) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return -1;
			try {
				if (replace) {
					return dao.insertOrReplace(t);
				} else {
					return dao.insert(t);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
	}

	/**
	 * 插入一批数据
	 * 
	 * @param list
	 */
	public void insert(List<T> list) {
		insert(list, false);
	}

	/**
	 * Inserts the whole list in one transaction, so a failure rolls back every row; the failure is
	 * only printed and the caller gets no signal.
	 */
	public void insert(List<T> list, boolean replace) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return;
			try {
				if (replace) {
					dao.insertOrReplaceInTx(list);
				} else {
					dao.insertInTx(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除一条数据
	 * 
	 * @param t
	 */
	public void delete(T t) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return;
			try {
				dao.delete(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除一批数据
	 * 
	 * @param list
	 */
	public void delete(List<T> list) {
		// deleteInTx removes all the given entities in a single transaction.
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return;
			try {
				dao.deleteInTx(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAll() {
		// Empties this DAO's entire table.
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return;
			try {
				dao.deleteAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新一条数据
	 * 
	 * @param t
	 */
	public void update(T t) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return;
			try {
				dao.update(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新一批数据
	 * 
	 * @param list
	 */
	public void update(List<T> list) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return;
			try {
				dao.updateInTx(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询该表所有数据
	 * 
	 * @return
	 */
	public List<T> query() {
		// Returns every row, or null on failure; an empty table gives an empty list, so null and
		// empty mean different things.
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				return dao.queryBuilder().list();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public List<T> query(WhereCondition where, List<WhereCondition> moreWheres) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			// moreWheres is converted before the try, so it must be non-null; an empty list leaves
			// where as the only condition.
			WhereCondition[] condiction = new WhereCondition[moreWheres.size()];
			moreWheres.toArray(condiction);
			try {
				// greenDAO joins where and each extra condition with AND.
				return dao.queryBuilder().where(where, condiction).list();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

	}

	/**
	 * 查询该表所有数据并排序 ascending be true for 升序else 降序
	 * 
	 * @param property
	 * @param ascending
	 * @return
	 */
	public List<T> query(Property property, boolean ascending) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().orderAsc(property).list();
				} else {
					return dao.queryBuilder().orderDesc(property).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * limit caps the rows after ordering, so ascending false with limit 10 returns the 10 rows
	 * with the highest values of property.
	 */
	public List<T> query(Property property, boolean ascending, int limit) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().orderAsc(property).limit(limit)
							.list();
				} else {
					return dao.queryBuilder().orderDesc(property).limit(limit)
							.list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * 查询该表满足where过滤条件的数据并排序 ascending be true for 升序else 降序
	 * 
	 * @param where
	 * @param ascending
	 * @param in
	 * @return
	 */
	public List<T> query(WhereCondition where, boolean ascending,
			Property... in) {
		// Each property in in becomes a sort key in the order given, and all of them use the same
		// direction.
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().where(where).orderAsc(in).list();
				} else {
					return dao.queryBuilder().where(where).orderDesc(in).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public List<T> query(WhereCondition where, boolean ascending, int limit,
			Property... in) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().where(where).orderAsc(in)
							.limit(limit).list();
				} else {
					return dao.queryBuilder().where(where).orderDesc(in)
							.limit(limit).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * 查询该表满足where过滤条件的数据
	 * 
	 * @param where
	 *            过滤条件
	 * @return
	 */
	public List<T> query(WhereCondition where) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				return dao.queryBuilder().where(where).list();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * All conditions are ANDed; with no extras this behaves like query(where).
	 */
	public List<T> query(WhereCondition where, WhereCondition... moreWheres) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				return dao.queryBuilder().where(where, moreWheres).list();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * A row matches when any one of cond1, cond2 or the extra conditions holds.
	 */
	public List<T> queryOr(WhereCondition cond1, WhereCondition cond2,
			WhereCondition... condMore) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				return dao.queryBuilder().whereOr(cond1, cond2, condMore)
						.list();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public List<T> query(WhereCondition where, Property property,
			boolean ascending) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().where(where).orderAsc(property)
							.list();
				} else {
					return dao.queryBuilder().where(where).orderDesc(property)
							.list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Only two alternatives are ORed here; a row matches when either condition holds.
	 */
	public List<T> queryOr(WhereCondition cond1, WhereCondition cond2,
			Property property, boolean ascending) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().whereOr(cond1, cond2)
							.orderAsc(property).list();
				} else {
					return dao.queryBuilder().whereOr(cond1, cond2)
							.orderDesc(property).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * A row must satisfy both whereAnd and whereAndMore and at least one of cond1, cond2 and
	 * cond3, since greenDAO ANDs the OR group with the earlier conditions.
	 */
	public List<T> queryAndOr(WhereCondition whereAnd,
			WhereCondition whereAndMore, WhereCondition cond1,
			WhereCondition cond2, WhereCondition cond3, Property property,
			boolean ascending) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {

					return dao.queryBuilder().where(whereAnd, whereAndMore)
							.whereOr(cond1, cond2, cond3).orderAsc(property)
							.list();
				} else {
					return dao.queryBuilder().where(whereAnd, whereAndMore)
							.whereOr(cond1, cond2, cond3).orderDesc(property)
							.list();
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public List<T> queryAnd(WhereCondition where, WhereCondition whereMore,
			Property property, boolean ascending) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().where(where, whereMore)
							.orderAsc(property).list();
				} else {
					return dao.queryBuilder().where(where, whereMore)
							.orderDesc(property).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public List<T> queryAnd(WhereCondition where, WhereCondition whereMore,
			Property property, boolean ascending, int limit) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().where(where, whereMore)
							.orderAsc(property).limit(limit).list();
				} else {
					return dao.queryBuilder().where(where, whereMore)
							.orderDesc(property).limit(limit).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Same as the seven-argument queryAndOr, except the extra AND conditions arrive as a list,
	 * which must be non-null because it is converted before the try.
	 */
	public List<T> queryAndOr(WhereCondition whereAnd,
			List<WhereCondition> whereAndMore, WhereCondition cond1,
			WhereCondition cond2, WhereCondition cond3, Property property,
			boolean ascending) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			WhereCondition[] wheres = new WhereCondition[whereAndMore.size()];
			whereAndMore.toArray(wheres);
			try {
				if (ascending) {
					return dao.queryBuilder().where(whereAnd, wheres)
							.whereOr(cond1, cond2, cond3).orderAsc(property)
							.list();
				} else {
					return dao.queryBuilder().where(whereAnd, wheres)
							.whereOr(cond1, cond2, cond3).orderDesc(property)
							.list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public List<T> queryAnd(WhereCondition where,
			List<WhereCondition> whereMore, Property property,
			boolean ascending) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			WhereCondition[] wheres = new WhereCondition[whereMore.size()];
			whereMore.toArray(wheres);
			try {
				if (ascending) {
					return dao.queryBuilder().where(where, wheres)
							.orderAsc(property).list();
				} else {
					return dao.queryBuilder().where(where, wheres)
							.orderDesc(property).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public List<T> queryAnd(WhereCondition where,
			List<WhereCondition> whereMore, Property property,
			boolean ascending, int limit) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			WhereCondition[] wheres = new WhereCondition[whereMore.size()];
			whereMore.toArray(wheres);
			try {
				if (ascending) {
					return dao.queryBuilder().where(where, wheres)
							.orderAsc(property).limit(limit).list();
				} else {
					return dao.queryBuilder().where(where, wheres)
							.orderDesc(property).limit(limit).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Unlike the other queryAndOr, whereAndMore is placed in the OR group: a row must satisfy
	 * whereAnd and any one of whereAndMore, cond1, cond2 and cond3. offset skips rows after
	 * ordering, so offset 20 with limit 10 returns the third page of ten.
	 */
	public List<T> queryAndOr(WhereCondition whereAnd,
			WhereCondition whereAndMore, WhereCondition cond1,
			WhereCondition cond2, WhereCondition cond3, Property property,
			boolean ascending, int limit, int offset) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().where(whereAnd)
							.whereOr(whereAndMore, cond1, cond2, cond3)
							.orderAsc(property).offset(offset).limit(limit)
							.list();
				} else {
					return dao.queryBuilder().where(whereAnd)
							.whereOr(whereAndMore, cond1, cond2, cond3)
							.orderDesc(property).offset(offset).limit(limit)
							.list();
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * cond1 and cond2 are always ANDed, and how condMore applies depends on its size. With zero
	 * extras the filter is cond1 AND cond2; with one, all three are ANDed; with two, cond1 AND
	 * cond2 AND (w0 OR w1). With three or more, every extra joins the OR group, so [a, b, c] gives
	 * cond1 AND cond2 AND (a OR b OR c), with entries from index 2 onward passed through
	 * Arrays.copyOfRange as the varargs tail.
	 */
	public List<T> queryOr(WhereCondition cond1, WhereCondition cond2,
			List<WhereCondition> condMore, Property property, boolean ascending) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			WhereCondition[] wheres = new WhereCondition[condMore.size()];
			condMore.toArray(wheres);
			try {
				if (ascending) {
					// A single extra is ANDed rather than ORed because whereOr needs at least two
					// conditions.
					if (wheres.length == 1)
						return dao.queryBuilder().where(cond1, cond2, wheres[0])
								.orderAsc(property).list();
					else if (wheres.length == 2)
						return dao.queryBuilder().where(cond1, cond2)
								.whereOr(wheres[0], wheres[1])
								.orderAsc(property).list();
					else if (wheres.length > 2)
						return dao
								.queryBuilder()
								.where(cond1, cond2)
								.whereOr(wheres[0], wheres[1],
										Arrays.copyOfRange(wheres, 2,
												wheres.length))
								.orderAsc(property).list();
					else
						return dao.queryBuilder().where(cond1, cond2)
								.orderAsc(property).list();
				} else {
					if (wheres.length == 1)
						return dao.queryBuilder().where(cond1, cond2, wheres[0])
								.orderDesc(property).list();
					else if (wheres.length == 2)
						return dao.queryBuilder().where(cond1, cond2)
								.whereOr(wheres[0], wheres[1])
								.orderDesc(property).list();
					else if (wheres.length > 2)
						return dao
								.queryBuilder()
								.where(cond1, cond2)
								.whereOr(wheres[0], wheres[1],
										Arrays.copyOfRange(wheres, 2,
												wheres.length))
								.orderDesc(property).list();
					else
						return dao.queryBuilder().where(cond1, cond2)
								.orderDesc(property).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Branches on the size of condMore exactly as the previous queryOr does, then applies limit
	 * after ordering.
	 */
	public List<T> queryOr(WhereCondition cond1, WhereCondition cond2,
			List<WhereCondition> condMore, Property property,
			boolean ascending, int limit) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			WhereCondition[] wheres = new WhereCondition[condMore.size()];
			condMore.toArray(wheres);
			try {
				if (ascending) {
					if (wheres.length == 1)
						return dao.queryBuilder().where(cond1, cond2, wheres[0])
								.orderAsc(property).limit(limit).list();
					else if (wheres.length == 2)
						return dao.queryBuilder().where(cond1, cond2)
								.whereOr(wheres[0], wheres[1])
								.orderAsc(property).limit(limit).list();
					else if (wheres.length > 2)
						return dao
								.queryBuilder()
								.where(cond1, cond2)
								.whereOr(wheres[0], wheres[1],
										Arrays.copyOfRange(wheres, 2,
												wheres.length))
								.orderAsc(property).limit(limit).list();
					else
						return dao.queryBuilder().where(cond1, cond2)
								.orderAsc(property).limit(limit).list();
				} else {
					if (wheres.length == 1)
						return dao.queryBuilder().where(cond1, cond2, wheres[0])
								.orderDesc(property).limit(limit).list();
					else if (wheres.length == 2)
						return dao.queryBuilder().where(cond1, cond2)
								.whereOr(wheres[0], wheres[1])
								.orderDesc(property).limit(limit).list();
					else if (wheres.length > 2)
						return dao
								.queryBuilder()
								.where(cond1, cond2)
								.whereOr(wheres[0], wheres[1],
										Arrays.copyOfRange(wheres, 2,
												wheres.length))
								.orderDesc(property).limit(limit).list();
					else
						return dao.queryBuilder().where(cond1, cond2)
								.orderDesc(property).limit(limit).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Only the single where condition filters rows here; nothing is ORed.
	 */
	public List<T> queryOr(WhereCondition where, Property property,
			boolean ascending, int limit) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().where(where).orderAsc(property)
							.limit(limit).list();
				} else {
					return dao.queryBuilder().where(where).orderDesc(property)
							.limit(limit).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public List<T> queryOr(WhereCondition where, Property property,
			boolean ascending) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().where(where).orderAsc(property)
							.list();
				} else {
					return dao.queryBuilder().where(where).orderDesc(property)
							.list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Counts rows matching where ANDed with every condition in whereMore, which must be non-null.
	 * Returns 0 for no matches and also for an unavailable database or a thrown exception.
	 */
	public long queryCount(WhereCondition where,
			List<WhereCondition> whereMore) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return 0;
			WhereCondition[] wheres = new WhereCondition[whereMore.size()];
			whereMore.toArray(wheres);
			try {
				return dao.queryBuilder().where(where, wheres).buildCount()
						.count();
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
	}

	/**
	 * Orders the rows, skips offset of them, then returns at most limit; offset 0 with limit 5
	 * gives the first five.
	 */
	public List<T> queryOr(WhereCondition where, Property property,
			boolean ascending, int limit, int offset) {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return null;
			try {
				if (ascending) {
					return dao.queryBuilder().where(where).orderAsc(property)
							.offset(offset).limit(limit).list();
				} else {
					return dao.queryBuilder().where(where).orderDesc(property)
							.offset(offset).limit(limit).list();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Clears the DAO's cached entities so later reads load fresh objects; unlike the other
	 * methods, an exception here reaches the caller.
	 */
	public void detachAll() {
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return;
			dao.detachAll();
		}
	}

	/**
	 * 获取数据表中的数据总条数
	 */
	public long getCount() {
		// Returns 0 for an empty table, an unavailable database and a failed count alike.
		synchronized (LOCK_DB) {
			if (!checkDatabase())
				return 0;
			try {
				return dao.count();
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
	}

	/**
	 * NSDaoMasterHelper.closeDatabase calls this on every registered helper.
	 */
	public abstract void resetDao();

	// 消息观察者
	public void registerObserver(NSOnMessageChange observer) {
		mMsgObservable.registerObserver(observer);
	}

	public void unregisterObserver(NSOnMessageChange observer) {
		mMsgObservable.unregisterObserver(observer);
	}

	public void unregisterAll() {
		mMsgObservable.unregisterAll();
	}

	/**
	 * Sends the ids with the delete flag set to false.
	 */
	public void notifyChanged(List<Long> ids) {
		this.notifyChanged(ids, false);
	}

	/**
	 * 消息全部刷新
	 */
	public void notifyDataChanged() {
		this.mMsgObservable.notifyChanged();
	}

	/**
	 * 删除消息更新，chatId:删除消息对应的会话ID
	 */
	public void notifyDeleteChanged(long chatId) {
		this.mMsgObservable.onClearMessageNotify(chatId);
	}

	/**
	 * Wraps one id in a list, so notifyChanged(42L, true) becomes notifyChanged([42], true). A
	 * boxed Long argument binds to the Object overload instead, because Java prefers reference
	 * widening to unboxing.
	 */
	public void notifyChanged(long id, boolean flag) {
		List<Long> ids = new ArrayList<Long>();
		ids.add(id);
		this.notifyChanged(ids, flag);
	}

	public void notifySessionReaded(long sessionId, long firstMsgId,
			long lastMsgId, int refreashType) {
		this.mMsgObservable.notifySessionReaded(sessionId, firstMsgId,
				lastMsgId, refreashType);
	}

	public void notifyChanged(Object obj, boolean flag) {
		this.mMsgObservable.notifyChanged(obj, flag);
	}

	public void notifyUpdateRevokeChanged(long chatId) {
		this.mMsgObservable.notifyUpdateRevokeChanged(chatId);
	}

	/**
	 * 消息数据改变，通知观察者
	 *
	 * @param ids
	 */
	public void notifyChanged(List<Long> ids, boolean delete) {
		this.mMsgObservable.notifyChanged(ids, delete);
	}
	
	public void onTimeChanged() {
		this.mMsgObservable.onTimeChanged();
	}

}
