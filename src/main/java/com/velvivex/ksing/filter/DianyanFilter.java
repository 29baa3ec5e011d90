/*
 * Passes a raw resource and true to MultiImageResFilter, then registers one more raw resource
 * through setRawRes.
 */
package com.velvivex.ksing.filter;

import com.velvivex.ksing.R;

public class DianyanFilter extends MultiImageResFilter{

	public DianyanFilter() {
        super(R.raw.f10022_2filter, true);
        setRes();
    }
    
    public void setRes() {
        setRawRes(new int[] {
                R.raw.f10022_2
        });
    }

}
