/*
 * Lazily created singleton that maps vendor display names to short vendor identifiers, with the
 * names kept in sorted order.
 */
package com.ibm.jee.jpa.ddlgeneration.utils;

import java.util.Map;
import java.util.TreeMap;

public class DBVendor
{
	private static DBVendor DBVendorInstance;
	/**
	 * A TreeMap sorts the names, so the list order and the indexes are fixed: 0 "DB2", 1 "Derby",
	 * 2 "Informix", 3 "Microsoft SQL server", 4 "My SQL", 5 "Oracle", 6 "Sybase".
	 */
	private Map<String, String> databaseVendor = new TreeMap<String, String>();
	private DBVendor()
	{
		initialize();
	}
	public static DBVendor instance()
	{
		// Created on the first call and reused afterwards.
		if (DBVendorInstance == null)
		{
			DBVendorInstance = new DBVendor();
		}
		return DBVendorInstance;
	}
	
	/**
	 * Fills the map of supported database vendor display names to their identifiers.
	 */
	private void initialize()
	{	
		databaseVendor.put("DB2","db2");
		databaseVendor.put("Derby","derby");
		databaseVendor.put("Informix","informix");
		databaseVendor.put("Microsoft SQL server","sqlserver");
		databaseVendor.put("Oracle","oracle");
		databaseVendor.put("Sybase","sybase");
		databaseVendor.put("My SQL","mysql");
	}
	
	public String[] getDatabaseVendorList()
	{		
		Object[] obj = databaseVendor.keySet().toArray();
		int i;
		String[] dbList = new String[obj.length];
		for (i = 0; i< dbList.length; i++)
		{
			dbList[i] = (String) obj[i];
		}
		return dbList;
	}

	public String getDatabaseVendorByName(String key)
	{		
		// An unknown display name yields null.
		return databaseVendor.get(key);
	}
	
	/**
	 * Looks up by position in the sorted list, so index 4 gives "My SQL", which maps to "mysql";
	 * an index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
	 */
	public String getDatabaseVendorByIndex(int index)
	{
		String[] obj = getDatabaseVendorList();
		String key = obj[index];
		return databaseVendor.get(key);
	}
}
