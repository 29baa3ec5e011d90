/*
 * Serializable holder for a list of selected face zips.
 */
package com.velvivex.ksing.changeface;

import com.velvivex.ksing.bean.ChangeFaceList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeFaceCacheSelect implements Serializable{
	public List<ChangeFaceList.Content.Result.Face.Zip> mList_select_zips = new ArrayList<ChangeFaceList.Content.Result.Face.Zip> ();
}
