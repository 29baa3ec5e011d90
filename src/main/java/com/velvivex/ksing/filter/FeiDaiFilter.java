/*
 * Passes -1 and a raw resource to MultiImageResFilter, then registers one more raw resource
 * through setRawRes.
 */
package com.velvivex.ksing.filter;

import com.velvivex.ksing.R;

public class FeiDaiFilter extends MultiImageResFilter{

	public FeiDaiFilter() {
        super(-1, R.raw.f10024_3filter);
        setRes();
    }
    
    public void setRes() {
        setRawRes(new int[] {
        		R.raw.f10024_3
        });
    }

}
