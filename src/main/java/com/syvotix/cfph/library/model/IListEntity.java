/*
 * Wraps a page of results as a Total count plus typed Rows, on top of the status fields from
 * BaseStatus.
 */
package com.syvotix.cfph.library.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvotix.cfph.library.util.AppUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class IListEntity<T> extends BaseStatus {
	private int Total;
	public int getTotal() {
		return Total;
	}

	public void setTotal(int count) {
		Total = count;
	}

	private ArrayList<T> Rows;
	public ArrayList<T> getRows() {
		return Rows;
	}

	/**
	 * Leaves Rows unchanged for a null or empty list. When the first element is a JSONObject,
	 * every element is re-serialised and parsed into the Type that AppUtil resolves from
	 * this.getClass(), because T itself is erased at runtime. If that Type is null, Rows is left
	 * unchanged.
	 */
	public void setRows(ArrayList<T> StrList) {
        try {
            if (StrList != null && StrList.size() > 0) {
                if (StrList.get(0) instanceof JSONObject) {
                    Type t = AppUtil
                            .getIAqCallBackType(this.getClass());
                    if (t != null) {
                        Rows = new ArrayList<T>();
                        // A later element that is not a JSONObject throws ClassCastException,
                        // which the catch prints, leaving Rows with only the rows parsed so far.
                        for (T jsobj : StrList) {
                            JSONObject js = (JSONObject) jsobj;
                            T obj = JSON.parseObject(js.toJSONString(), t);
                            Rows.add(obj);
                        }
                    }
                } else {
                    Rows = StrList;
                }

            }
        }catch (Exception ex){ex.printStackTrace();}
	}
}
