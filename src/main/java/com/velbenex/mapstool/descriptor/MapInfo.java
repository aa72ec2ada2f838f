package com.velbenex.mapstool.descriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.vfs.FileObject;

/*
 * Information extracted from descriptor file
 */
public final class MapInfo {	
	
		
	/**
	 * Set by callers; populate does not touch it.
	 */
	public FileObject file;
	
	public long size;
        
        public List items = new ArrayList();

	// CD_XXXX
	public String cdName;
	
	public Region region;

	// Volume - Customer Version, Database, Customer Info, Supplier, Date
	public String title;
	
	public String[] versions;
	
	public List languages;
		
	/**
	 * Keys and values come from readProperties; populate reads its fields from here and fails if
	 * this is null.
	 */
	public Map properties;
}
