package com.ibm.jee.jpa.ddlgeneration.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Lazily created singleton that maps display names to vendor ids. Creation is unsynchronized, so
 * two threads calling instance() at once may each build an instance.
 */
public class DBVendor {
	private static DBVendor DBVendorInstance  = null;

	/**
	 * A TreeMap keeps keys sorted, so the list order and the index lookups stay stable, e.g. "DB2"
	 * is index 0 and "My SQL" index 3.
	 */
	private Map<String, String> databaseVendor = new TreeMap<String, String>();

	private DBVendor() {
		initialize();
	}

	public static DBVendor instance() {
		if (DBVendorInstance == null) {
			DBVendorInstance = new DBVendor();
		}
		return DBVendorInstance;
	}

	private void initialize() {
		databaseVendor.put("DB2", "db2");
		databaseVendor.put("Derby", "derby");
		databaseVendor.put("Informix", "informix");
		databaseVendor.put("Microsoft SQL server", "sqlserver");
		databaseVendor.put("Oracle", "oracle");
		databaseVendor.put("Sybase", "sybase");
		databaseVendor.put("My SQL", "mysql");
	}

	/**
	 * @return a String[] of list key to the databaseVendor data structure
	 */
	public String[] getDatabaseVendorList() {
		Object[] objects = databaseVendor.keySet().toArray();
		String[] dbList = new String[objects.length];
		for (int i = 0; i < dbList.length; i++) {
			dbList[i] = (String) objects[i];
		}
		return dbList;
	}

	/**
	 * Look up an entry of databaseVendor data structure by its display name
	 * 
	 * @param key
	 * @return the database vendor id
	 */
	public String getDatabaseVendorByName(String key) {
		// Returns null for an unknown display name.
		return (String) databaseVendor.get(key);
	}
	
	/**
	 * Get an index of databaseVendor data structure
	 * 
	 * @param index
	 * @return the database vendor id
	 */
	public String getDatabaseVendorByIndex(int index) {
		// The index is taken against the sorted key list, so it must come from
		// getDatabaseVendorList order. An out of range index throws
		// ArrayIndexOutOfBoundsException.
		String[] obj = getDatabaseVendorList();
		String key = obj[index];
		return (String) databaseVendor.get(key);
	}

}
