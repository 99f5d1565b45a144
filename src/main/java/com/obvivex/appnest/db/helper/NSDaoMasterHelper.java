/*
 * Holds the greenDAO master for one database and a registry of the NSDaoHelper instances built on
 * it. initDaoMaster opens this state, getDao serves DAOs while a master is set, and closeDatabase
 * closes the database, resets every registered helper and empties the registry.
 */
package com.obvivex.appnest.db.helper;

import android.util.Log;
import android.util.LongSparseArray;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;

public abstract class NSDaoMasterHelper {

	private static final String tag = NSDaoMasterHelper.class.getSimpleName();

	protected AbstractDaoMaster daoMaster;
	
	/**
	 * True until initDaoMaster runs, and true again once closeDatabase starts.
	 */
	boolean dbClosed = true;	

	protected LongSparseArray<NSDaoHelper<?>> array;
	
	public NSDaoMasterHelper() {
		array = new LongSparseArray<NSDaoHelper<?>>();
	}
	
	public void addCrudHelper(NSDaoHelper<?> helper){
		// Each key is the current size, so helpers sit at keys 0..n-1 in registration order, which
		// the index loop in closeDatabase depends on.
		array.append(array.size(), helper);
	}
	
	protected void initDaoMaster(AbstractDaoMaster daoMaster) {
		this.daoMaster = daoMaster;
		dbClosed = false;
	}

	protected void closeDatabase() {
		dbClosed = true;	
		if(daoMaster!=null && daoMaster.getDatabase()!=null){
			daoMaster.getDatabase().close();
		}
		daoMaster = null;
		int arraySize = array.size();
		if (arraySize == 0) {
			return;
		}
		for (int i = 0; i < arraySize; i++) {
			NSDaoHelper<?> helper = array.get(i);
			helper.resetDao();
		}
		// Helpers cleared here must be added again after the database is reopened.
		array.clear();
	}
	
	public AbstractDao getDao(Class<?> table) {
		if (daoMaster != null) {
			// Opens a new session on every call.
			return daoMaster.newSession().getDao(table);
		} else {
			Log.e(tag, "获取DAO错误，数据库尚未初始化！table = " + table.getName());
		}
		
		return null;
	}

    public boolean isDbClosed(){
        return dbClosed;
    }
}
