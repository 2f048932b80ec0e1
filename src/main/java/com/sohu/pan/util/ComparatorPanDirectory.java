/*
 * Orders PanDirectory objects by their createTime text, parsed as "yyyy-MM-dd HH:mm:ss" in the
 * default time zone. compare casts both arguments and delegates to compareTime; if either time
 * fails to parse, the exception is printed and the pair counts as equal (0).
 */
package com.sohu.pan.util;

import com.sohu.pan.db.model.PanDirectory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ComparatorPanDirectory implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		PanDirectory fileOne = (PanDirectory)o1;
		PanDirectory fileTow = (PanDirectory)o2;
		int result = 0;
		try {
			result = compareTime(fileOne,fileTow);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return   result;
		
	}
	
	private int compareTime(PanDirectory fileOne, PanDirectory fileTow) throws ParseException{
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = df.parse(fileOne.getCreateTime());
		Date d2 = df.parse(fileTow.getCreateTime());
		long longd1 = d1.getTime();
		long longd2 = d2.getTime();
		// The millisecond values are compared as decimal strings, which matches numeric order only
		// when both have the same digit count; 999 would sort after 1000.
		return  Long.toString(longd1).compareTo(Long.toString(longd2));
	}

}
