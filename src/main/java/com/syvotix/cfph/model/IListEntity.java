/*
 * Adds a row list and total count to the status fields.
 */
package com.syvotix.cfph.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvotix.cfph.library.util.AppUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class IListEntity<T> extends BaseStatus {

	private int				Total;
	private ArrayList<T>	Rows	= new ArrayList<T>();

	public int getTotal() {
		return Total;
	}

	public void setTotal(int count) {
		this.Total = count;
	}

	public ArrayList<T> getRows() {
		return Rows;
	}

	@SuppressWarnings("unchecked")
	public void setRows(ArrayList<T> strList) {
		try {
			// Null or empty input leaves Rows untouched.
			if(strList != null && strList.size() > 0)
			{
				// Only the first element is checked: if it is a JSONObject, every element is
				// re-parsed into the type AppUtil.getIAqCallBackType gives for the runtime class
				// and appended to Rows; if that type is null, nothing is added.
				if(strList.get(0) instanceof JSONObject)
				{
					Type t = AppUtil.getIAqCallBackType(this.getClass());
					if( t != null)
					{
						for (T jsobj : strList) {
							JSONObject js = (JSONObject) jsobj;
							T obj = JSON.parseObject(js.toJSONString(), t);
							Rows.add(obj);
						}
					}
					
					return;				
				}
				
				Rows = strList;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
